package wseemann.media.bragadosport1039.libs;

import android.content.Context;
import android.text.format.Time;

import wseemann.media.bragadosport1039.Models.Audios;

/**
 * Records in the audios table each day on which the app played, one row a day.
 */
public class BaseAudioRecord {

    public BaseAudioRecord(Context context) {
        // Opens the shared static handle only when it is missing or closed, so every instance uses
        // one connection.
        if (Database.db == null || !Database.db.isOpen()) {
            Database.db = new Database(context).getWritableDatabase();
        }
    }

    public void inicioAudio() {
        Audios audios = new Audios();
        // Inserts only when today has no row yet, which keeps one row per day.
        if (audios.GetToday().isEmpty()) {
            // Same day-month-year key that Audios.GetToday looks up.
            Time currentTime = new Time(Time.getCurrentTimezone());
            currentTime.setToNow();
            // Time.month counts from 0, so March is stored as month 2 in the key.
            audios.fecha = currentTime.monthDay + "-" + currentTime.month + "-" + currentTime.year;
            audios.Crear();
        }
    }
}
