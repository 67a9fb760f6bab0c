/*
 * Owns enhanced_selected_table in selected_number.database at version 1, a list of numbers with an
 * autoincrement id.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.LogUtils;

public class EnhancedVoiceRecordNumberDbHelper extends SQLiteOpenHelper {
    /**
     * enhanced_selected_number is NOT NULL, so an insert without a number fails.
     */
    private static final String CREATE_TABLE = "CREATE TABLE enhanced_selected_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, enhanced_selected_number TEXT NOT NULL);";
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS enhanced_selected_table";
    private static final String TAG = "CP.EnhancedVoiceRecordNumberDbHelper";

    public EnhancedVoiceRecordNumberDbHelper(Context context) {
        super(context, "selected_number.database", null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        LogUtils.logInfo(TAG, "onCreate");
        db.execSQL(CREATE_TABLE);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade drops the table with every stored number before recreating it empty.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }
}
