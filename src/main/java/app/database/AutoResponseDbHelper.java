/*
 * Creates screen_call_auto_response in its own database and seeds it with the keyword and response
 * pairs from AutoResponseDefaults. onUpgrade drops the table and runs onCreate again, so custom
 * rows are replaced by the seeds.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.LogUtils;

public class AutoResponseDbHelper extends SQLiteOpenHelper {
    /**
     * order_in_list and edit_checked are NOT NULL with no default, so each insert has to supply
     * both.
     */
    private static final String CREATE_TABLE = "CREATE TABLE screen_call_auto_response (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT NOT NULL,response TEXT NOT NULL,order_in_list INTEGER NOT NULL,edit_checked INTEGER NOT NULL);";
    private static final String DELETE_TABLE = "DROP TABLE IF EXISTS screen_call_auto_response";
    private static final String INSERT_AUTO_RESP = "INSERT INTO screen_call_auto_response ('keyword', 'response', 'order_in_list', 'edit_checked') values ('";
    private static final String SQL_APO = "', '";
    private static final String SQL_END = "');";
    private static final String TAG = "CP.AutoResponseDbHelper";

    public AutoResponseDbHelper(Context context) {
        super(context, "screen_call_auto_response.database", null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        LogUtils.logInfo(TAG, "onCreate");
        db.execSQL(CREATE_TABLE);
        insertDefaultResponses(db);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DELETE_TABLE);
        onCreate(db);
    }

    /**
     * Pairs keywords and responses by index, so defaultResponses must be at least as long as
     * defaultKeywords. Row i gets order_in_list i and edit_checked 0; the third pair, for example,
     * is stored with order 2.
     */
    public final void insertDefaultResponses(SQLiteDatabase db) {
        LogUtils.logInfo(TAG, "init");
        String[] defaultKeywords = AutoResponseDefaults.defaultKeywords;
        String[] defaultResponses = AutoResponseDefaults.defaultResponses;
        // The seed inserts share one transaction: an SQLiteException skips
        // setTransactionSuccessful, so endTransaction leaves none of the seed rows committed and
        // the failure only reaches the log.
        db.beginTransaction();
        try {
            for (int i = 0; i < defaultKeywords.length; i++) {
                StringBuilder sb = new StringBuilder();
                sb.append(INSERT_AUTO_RESP);
                sb.append(defaultKeywords[i]);
                sb.append(SQL_APO);
                sb.append(defaultResponses[i]);
                sb.append(SQL_APO);
                sb.append(i);
                sb.append(SQL_APO);
                sb.append("0");
                sb.append(SQL_END);
                db.execSQL(sb.toString());
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException se) {
            LogUtils.logError(TAG, "Fail to insert default items", se);
        } finally {
            db.endTransaction();
        }
    }
}
