/*
 * Owns the reject_outgoingcall_num table in autorejectoutgoingcall.database at version 1, with the
 * same columns as reject_num.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.LogUtils;

public class AutoRejectOutgoingCallDbHelper extends SQLiteOpenHelper {
    /**
     * Only reject_number is required; reject_checked and reject_match default to NULL when
     * omitted.
     */
    private static final String CREATE_TABLE = "CREATE TABLE reject_outgoingcall_num (_id INTEGER PRIMARY KEY AUTOINCREMENT, reject_number TEXT NOT NULL,reject_checked INTEGER,reject_match INTEGER);";
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS reject_outgoingcall_num";
    private static final String TAG = "CP.AutoRejectOutgoingCallDbHelper";

    public AutoRejectOutgoingCallDbHelper(Context context) {
        super(context, "autorejectoutgoingcall.database", null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        LogUtils.logInfo(TAG, "onCreate");
        db.execSQL(CREATE_TABLE);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rebuilds the table, losing every stored number, only when the old version is at least 1.
        if (oldVersion >= 1) {
            db.execSQL(DROP_TABLE);
            onCreate(db);
        }
    }
}
