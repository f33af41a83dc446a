/*
 * Fetches up to three text messages for Constants.email on a background thread and delivers them
 * to a listener as a list. Common HTML entities are turned into characters. Empty messages are
 * left out, and the order mensaje1, mensaje2, mensaje3 is kept.
 */
package wseemann.media.bragadosport1039.Models;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wseemann.media.bragadosport1039.interfaces.GetMensajes;
import wseemann.media.bragadosport1039.libs.Constants;
import wseemann.media.bragadosport1039.libs.JSONParser;

public class Mensaje{


    public static void Getmensajes(final GetMensajes listener) {
        new AsyncTask<Void,Void,Void>(){
            // These start as empty strings, so a failed fetch leaves them empty and the listener
            // gets an empty list rather than null entries.
            String mensaje1 = "";
            String mensaje2 = "";
            String mensaje3 = "";

            ArrayList<String> mensaje = new ArrayList<>();
            @Override
            protected Void doInBackground(Void... voids) {

                JSONParser parser = new JSONParser();
                new Constants();
                try{
                    String url = "http://radio-host.example/index.php?apartado=app&action=getmensaje&email="+Constants.email;
                    String json = parser.getJSONFromUrl(url);
                    JSONArray arrayJSON = new JSONArray(json);
                    // Only the first element of the returned array is read.
                    JSONObject c = arrayJSON.getJSONObject(0);
                    mensaje1 = c.getString("mensaje1");
                    mensaje2 = c.getString("mensaje2");
                    mensaje3 = c.getString("mensaje3");
                } catch (JSONException e){
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (!mensaje1.isEmpty()){
                    mensaje.add(replace_html(mensaje1));
                }
                if (!mensaje2.isEmpty()){
                    mensaje.add(replace_html(mensaje2));
                }
                if (!mensaje3.isEmpty()){
                    mensaje.add(replace_html(mensaje3));
                }
                // Called on the UI thread whether or not the fetch worked.
                listener.SetMensajes(mensaje);
            }
        }.execute();
    }
    /**
     * Replaces only the listed entities, in order, and passes others through unchanged. So
     * "ma&ntilde;ana" becomes "mañana", but "&amp;" stays as it is.
     */
    private static String replace_html(String text){
        return text.replaceAll("&aacute;","á")
                .replaceAll("&eacute;","é")
                .replaceAll("&iacute;","í")
                .replaceAll("&oacute;","ó")
                .replaceAll("&uacute;","ú")
                .replaceAll("&Aacute;","Á")
                .replaceAll("&Eacute;","É")
                .replaceAll("&Iacute;","Í")
                .replaceAll("&Oacute;","Ó")
                .replaceAll("&Uacute;","Ú")
                .replaceAll("&ntilde;","ñ")
                .replaceAll("&Ntilde;","Ñ")
                .replaceAll("&ordm;","º")
                .replaceAll("&#8226;","•");

    }
}
