/*
 * SQLite helper for radio.db at schema version 1, plus one static handle shared by the app.
 * onCreate builds the audios table only when the file is first made, and insert writes through the
 * static handle.
 */
package wseemann.media.bragadosport1039.libs;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database; db is open once BaseAudioRecord has been created.
 */
public class Database extends SQLiteOpenHelper {

    public static SQLiteDatabase db;

    public Database(Context context) {
        super(context, "radio.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE audios (id INTEGER PRIMARY KEY AUTOINCREMENT, fecha TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 when SQLite reports an error.
        return db.insert(table, null, values);
    }
}
