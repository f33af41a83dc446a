package wseemann.media.bragadosport1039.libs;

/**
 * Settings of the radio's account on its host. ip and puerto (the live stream) come from the
 * profile that Cliente.GetProfile loads.
 */
public class Constants {

    public static String server_url = "http://radio-host.example/";
    public static String email = "radio@radio-host.example";
    public static String nombre_radio = "Radio 103.9";
    public static String logo_eo = "http://radio-host.example/img/logo_eo.png";
    public static String ip;
    public static String puerto;
}
