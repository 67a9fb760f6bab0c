/*
 * Opens the eSIM profile SQLite database, a fixed file on the EFS partition at schema version 1,
 * and defines the table and column names that ProfileDbManager builds its SQL from. onConfigure
 * switches the connection to write-ahead logging. onOpen reruns the idempotent CREATE TABLE IF NOT
 * EXISTS so the table exists after every open. Any version change, up or down, drops and recreates
 * the table and discards the stored profiles.
 */
package app.sim.transfer2;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import app.log.LogUtils;

public class ProfileDbOpenHelper extends SQLiteOpenHelper {

    public static String tag = "ClientDbOpenHelper";

    public static final String TABLE_NAME = "ESimProfile";
    public static final String ICCID_COL = "ICCID";

    public static final String NAME_COL = "NAME";
    public static final String PROF_NAME_COL = "PROFNAME";
    public static final String PROVIDER_COL = "PLMN";
    public static final String PPR_ID_COL = "PPRID";
    public static final String PROFILE_CLASS_COL = "CLASS";
    public static final String ENABLE_COL = "ENABLE";
    public static final String ICON_COL = "ICON";

    public static final String LAST_UPDATED = "LAST_UPDATED";


    /**
     * ProfileDbManager passes this URI to ContentResolver.notifyChange after resets and deletes.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.android.phone.internal.callsettings/" + TABLE_NAME);

    /**
     * Moving this number in either direction reaches onUpgrade, which drops all rows.
     */
    private static final int SQLITE_VERSION = 1;

    public ProfileDbOpenHelper(Context context) {
        super(context
                , "/efs/sec_efs/sim_profile.db"
                , null
                , SQLITE_VERSION
        );
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        if (!db.isWriteAheadLoggingEnabled()) {
            LogUtils.logInfo(tag, "Sqlite WAL mode is disabled. enabling it.");
            db.enableWriteAheadLogging();
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // The file may already be at version 1 when TransferredSimInfoHelper opened it first.
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.logError(tag, "onCreate");
        // A failed CREATE is logged and swallowed, so opening still succeeds; the manager's
        // queries then catch their own errors.
        try {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                    + ICCID_COL + " TEXT NOT NULL PRIMARY KEY,"
                    + NAME_COL + " TEXT NOT NULL,"
                    + PROF_NAME_COL + " TEXT NOT NULL,"
                    + PROVIDER_COL + " TEXT NOT NULL,"
                    + PPR_ID_COL + " TEXT NOT NULL,"
                    + PROFILE_CLASS_COL + " INTEGER NOT NULL,"
                    + ENABLE_COL + " INTEGER NOT NULL,"
                    + ICON_COL + " INTEGER NOT NULL,"
                    + LAST_UPDATED + " LONG NOT NULL"
                    + " )"
                );
        } catch (SQLException e) {
            LogUtils.logError(tag, "message : %s", e);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Use onUpgrade to drop existing table.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing rows are lost; no data is carried over to the recreated table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
