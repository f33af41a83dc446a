/*
 * Records each new text the msj view shows until three appear, and expects the ticker to cycle
 * back to its first text. It then blanks mensaje1 on the server and sets mensaje3 to text with an
 * HTML entity. After a fetch run by hand, it waits for the decoded text to show.
 */
package wseemann.media.bragadosport1039;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import wseemann.media.bragadosport1039.Models.Mensaje;

public class TickerTest extends WithHost {

    @Test
    public void tickerShowsTheDecodedMessagesInTurnAndFollowsTheServer() throws Exception {
        MainActivity main = host.player();
        TextView msj = main.findViewById(R.id.msj);
        List<String> shown = new ArrayList<>();
        host.until(() -> {
            String text = msj.getText().toString();
            // Adds only text that differs from the last entry, so one message shown across several
            // polls counts once.
            if (!text.isEmpty() && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text))) shown.add(text);
            return shown.size() == 3;
        }, 20000);
        String first = "Bienvenidos a la radio del deporte • Escuchanos todo el día";
        assertEquals(List.of(first, "Mañana transmisión del partido desde el estadio", first), shown);

        JsonObject mensajes = host.server.data.getAsJsonObject("mensajes");
        mensajes.addProperty("mensaje1", "");
        mensajes.addProperty("mensaje3", "Gol de &Aacute;lvarez");
        Mensaje.Getmensajes(main); // the minute's fetch
        assertTrue(host.until(() -> msj.getText().toString().equals("Gol de Álvarez"), 7000));
    }
}
