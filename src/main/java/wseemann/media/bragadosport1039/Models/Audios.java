/*
 * Keeps audio records in a local SQLite table through the shared Database.db handle, each row
 * holding a date string. Crear writes a row, GetToday reads back the rows whose fecha equals
 * today's date, and Borrar drops the table.
 */
package wseemann.media.bragadosport1039.Models;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.format.Time;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import wseemann.media.bragadosport1039.libs.Database;

public class Audios {

    public static String table = "audios";

    public int id;
    public String fecha;


    public Audios(){

    }

    public Audios(int id, String fecha){
        this.id = id;
        this.fecha = fecha;
    }

    /**
     * Drops the entire table rather than one record. It returns true whether or not a database is
     * open, and does nothing when Database.db is null.
     */
    public boolean Borrar(){
        if (Database.db != null){
            Database.db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        return true;
    }


    /**
     * Only fecha is written, so the database assigns id; the result is whatever Database.insert
     * returns.
     */
    public long Crear(){
        /*Insertar audio*/
        ContentValues values = new ContentValues();
        values.put("fecha", fecha);

        return Database.insert(table, values);
    }

    public List<Audios> GetToday(){
        List<Audios> mlist = new ArrayList<Audios>();
        Cursor cursor = null;
        Time currentTime = new Time(Time.getCurrentTimezone());
        currentTime.setToNow();
        // Time.month counts from zero, so the fifth day of the third month builds "5-2-" followed
        // by the year. Only rows stored in this same form match.
        String fecha = currentTime.monthDay+"-"+currentTime.month+"-"+currentTime.year;
        try{
            String selectQuery = "SELECT * FROM " + table + " WHERE fecha='" + fecha+"'";
            cursor = Database.db.rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst()){
                while (!cursor.isAfterLast()) {
                    mlist.add(new Audios(
                            cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("fecha"))
                    ));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.i("error GetAll Audios", e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return mlist;
    }

}
