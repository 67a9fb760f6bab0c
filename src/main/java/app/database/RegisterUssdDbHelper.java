/*
 * Keeps two tables of the same shape, register_ussd and register_reply_msg, in
 * registerussd.database at version 1. onCreate builds both, and onUpgrade drops both before
 * calling onCreate.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.LogUtils;

public class RegisterUssdDbHelper extends SQLiteOpenHelper {
    /**
     * The ussd_code columns have INTEGER affinity, so text that reads as a whole number is stored
     * as an integer; '021' would come back as 21.
     */
    private static final String CREATE_TABLE_REGISTER_REPLY_MSG = "CREATE TABLE register_reply_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, registerreplymsg_service_name TEXT NOT NULL,registerreplymsg_ussd_code INTEGER);";
    private static final String CREATE_TABLE_REGISTER_USSD = "CREATE TABLE register_ussd (_id INTEGER PRIMARY KEY AUTOINCREMENT, registerussd_service_name TEXT NOT NULL,registerussd_ussd_code INTEGER);";
    private static final String DROP_TABLE_REGISTER_REPLY_MSG = "DROP TABLE IF EXISTS register_reply_msg";
    private static final String DROP_TABLE_REGISTER_USSD = "DROP TABLE IF EXISTS register_ussd";
    private static final String TAG = "CP.RegisterUssdDbHelper";

    public RegisterUssdDbHelper(Context context) {
        super(context, "registerussd.database", null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        LogUtils.logInfo(TAG, "onCreate");
        db.execSQL(CREATE_TABLE_REGISTER_USSD);
        db.execSQL(CREATE_TABLE_REGISTER_REPLY_MSG);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped on every upgrade, so all rows in each are lost before onCreate
        // recreates them.
        db.execSQL(DROP_TABLE_REGISTER_USSD);
        db.execSQL(DROP_TABLE_REGISTER_REPLY_MSG);
        onCreate(db);
    }
}
