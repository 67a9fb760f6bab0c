/*
 * Defines the single answer_memo table in answer_memo.db at version 1 and recreates it empty
 * whenever the stored version differs.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.LogUtils;

public class AnswerMemoDbHelper extends SQLiteOpenHelper {
    /**
     * The time, size and expiry columns are declared LONG, which does not contain INT, so SQLite
     * gives them NUMERIC affinity rather than INTEGER; the heard, priority and deleted columns are
     * INTEGER.
     */
    private static final String CREATE_TABLE = "CREATE TABLE answer_memo (_id INTEGER PRIMARY KEY,memo_contact_name TEXT,memo_display_name TEXT,memo_create_time LONG,memo_duration INTEGER,memo_heard INTEGER,memo_priority INTEGER,memo_data TEXT,memo_mime_type TEXT,memo_size LONG,memo_expiry LONG,memo_deleted INTEGER);";
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS answer_memo";
    private static final String TAG = "CP.AnswerMemoDbHelper";

    public AnswerMemoDbHelper(Context context) {
        super(context, "answer_memo.db", null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        LogUtils.logInfo(TAG, "onCreate");
        db.execSQL(CREATE_TABLE);
        LogUtils.logInfo(TAG, "End onCreate method");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StringBuilder sb = new StringBuilder();
        sb.append("Upgrading database from version ");
        sb.append(oldVersion);
        sb.append(" to ");
        sb.append(newVersion);
        sb.append(", with out destroying old data");
        LogUtils.logInfo(TAG, sb.toString());
        // Any upgrade drops the table with every stored memo and rebuilds it through onCreate, so
        // no rows survive a version change.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }
}
