/*
 * Owns the reject_num table in autoreject.database at version 2.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.LogUtils;

public class AutoRejectDbHelper extends SQLiteOpenHelper {
    /**
     * Only reject_number is required; reject_checked and reject_match have no default, so inserts
     * that omit them store NULL.
     */
    private static final String CREATE_TABLE = "CREATE TABLE reject_num (_id INTEGER PRIMARY KEY AUTOINCREMENT, reject_number TEXT NOT NULL,reject_checked INTEGER,reject_match INTEGER);";
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS reject_num";
    private static final String TAG = "CP.AutoRejectDbHelper";

    public AutoRejectDbHelper(Context context) {
        super(context, "autoreject.database", null, 2);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        LogUtils.logInfo(TAG, "onCreate");
        db.execSQL(CREATE_TABLE);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates the table only when the old version is 2 or higher; older files keep
        // their rows unchanged.
        if (oldVersion >= 2) {
            db.execSQL(DROP_TABLE);
            onCreate(db);
        }
    }
}
