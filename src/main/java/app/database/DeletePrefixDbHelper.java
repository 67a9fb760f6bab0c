/*
 * Creates the delete_prefix table and seeds it with the entries of DeletePrefixDefaults; any
 * upgrade drops the table and reseeds it, so rows added later are lost.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.LogUtils;

public class DeletePrefixDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "CP.DeletePrefixDbHelper";

    public DeletePrefixDbHelper(Context context) {
        super(context, "delete_prefix.database", null, 1);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        LogUtils.logInfo(TAG, "onCreate");
        // edit_checked is NOT NULL without a default, so every insert must set it.
        db.execSQL("CREATE TABLE delete_prefix (_id INTEGER PRIMARY KEY AUTOINCREMENT, deleteprefix_number TEXT NOT NULL,edit_checked INTEGER NOT NULL);");
        insertDefaultPrefixes(db);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS delete_prefix");
        onCreate(db);
    }

    /**
     * Writes one row per default prefix with edit_checked 1. The upper-case column names in the
     * statement still match the lower-case schema because SQLite column names are
     * case-insensitive.
     */
    public final void insertDefaultPrefixes(SQLiteDatabase db) {
        LogUtils.logInfo(TAG, "init");
        for (String deletePrefix : DeletePrefixDefaults.deletePrefixes) {
            StringBuilder sb = new StringBuilder();
            sb.append("INSERT INTO delete_prefix (");
            sb.append("DELETEPREFIX_NUMBER");
            sb.append(", ");
            sb.append("EDIT_CHECKED");
            sb.append(") values ('");
            sb.append(deletePrefix);
            sb.append("' , 1);");
            db.execSQL(sb.toString());
        }
    }
}
