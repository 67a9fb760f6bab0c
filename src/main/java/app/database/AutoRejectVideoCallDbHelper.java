/*
 * Owns the reject_videocall_num table in autorejectvideocall.database at version 1, with the same
 * columns as reject_num.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.LogUtils;

public class AutoRejectVideoCallDbHelper extends SQLiteOpenHelper {
    /**
     * Only reject_number is NOT NULL; the other two columns store NULL when an insert leaves them
     * out.
     */
    private static final String CREATE_TABLE = "CREATE TABLE reject_videocall_num (_id INTEGER PRIMARY KEY AUTOINCREMENT, reject_number TEXT NOT NULL,reject_checked INTEGER,reject_match INTEGER);";
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS reject_videocall_num";
    private static final String TAG = "CP.AutoRejectVideoCallDbHelper";

    public AutoRejectVideoCallDbHelper(Context context) {
        super(context, "autorejectvideocall.database", null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        LogUtils.logInfo(TAG, "onCreate");
        db.execSQL(CREATE_TABLE);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade drops the table unconditionally, so all stored numbers are lost before
        // onCreate recreates it.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }
}
