/*
 * Owns the office_link table in prefix_settings.database at version 2, holding a name, number,
 * start number and auto flag per row.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.LogUtils;

public class PrefixSettingsDbHelper extends SQLiteOpenHelper {
    /**
     * The table declares no _id column, so rows have only SQLite's implicit rowid; name and number
     * are required.
     */
    private static final String CREATE_PREFIX_SETTINGS_TABLE = "CREATE TABLE office_link (name TEXT NOT NULL,number TEXT NOT NULL,start_number TEXT,set_auto INTEGER);";
    private static final String DROP_PREFIX_SETTINGS_TABLE = "DROP TABLE IF EXISTS office_link";
    private static final String TAG = "CP.PrefixSettingsDbHelper";

    public PrefixSettingsDbHelper(Context context) {
        super(context, "prefix_settings.database", null, 2);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase database) {
        LogUtils.logInfo(TAG, "onCreate");
        database.execSQL(CREATE_PREFIX_SETTINGS_TABLE);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only files older than version 2 are rebuilt, and that loses their rows; the table is
        // recreated empty.
        if (oldVersion < 2) {
            database.execSQL(DROP_PREFIX_SETTINGS_TABLE);
            onCreate(database);
        }
    }
}
