/*
 * Keeps the reject_msg table and seeds it with RejectMessageDefaults.rejectMessageListDream on
 * creation. Constructing the helper immediately opens the database through rebuildRejectMessageDb,
 * which runs onCreate or onUpgrade as needed. It then replaces any rows holding the literal text
 * default_message with the defaults and closes the database again. insertDefaultMessages checks
 * isDuplicatedRow before each insert, so rerunning it adds only messages not yet present.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.LogUtils;

public class RejectCallMessageDbHelper extends SQLiteOpenHelper {
    /**
     * Only the upgrade log reads this; the constructor passes the literal 2.
     */
    private static final int DATABASE_VER = 2;
    private static final String TAG = "CP.RejectCallMessageDbHelper";

    public RejectCallMessageDbHelper(Context context) {
        super(context, "rejectmessage.database", null, 2);
        // Runs during construction, so creating the helper already creates or upgrades the file on
        // disk.
        rebuildRejectMessageDb();
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE reject_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, reject_message TEXT NOT NULL,edit_checked INTEGER NOT NULL,remind_time INTEGER NOT NULL);");
        insertDefaultMessages(db);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
        if (oldversion < 2) {
            // Files from before version 2 get remind_time added with default 0 instead of a
            // rebuild, so existing messages are kept.
            db.execSQL("ALTER TABLE reject_msg ADD COLUMN remind_time INTEGER DEFAULT 0;");
        }
        // The logged target is DATABASE_VER, not the newversion argument.
        LogUtils.logInfo(TAG, "onUpgrade : %s to %s", Integer.valueOf(oldversion), Integer.valueOf(DATABASE_VER));
        // An old version above 2 drops the table and recreates it with default messages.
        if (oldversion > 2) {
            db.execSQL("DROP TABLE IF EXISTS reject_msg");
            onCreate(db);
        }
    }

    /**
     * remindTime starts at 0, becomes 60 on the first pass and never changes back, so each
     * inserted message gets remind_time 60. The three defaults yield three rows with edit_checked
     * 0 and remind_time 60, unless one already exists.
     */
    public final void insertDefaultMessages(SQLiteDatabase db) {
        LogUtils.logInfo(TAG, "init");
        String[] rejectMessageList = RejectMessageDefaults.rejectMessageListDream;
        int remindTime = 0;
        int length = rejectMessageList.length;
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                remindTime = 60;
            }
            // Skipping existing text keeps repeated calls, such as those from
            // rebuildRejectMessageDb, from duplicating messages.
            if (!isDuplicatedRow(db, rejectMessageList[i])) {
                StringBuilder sb = new StringBuilder();
                sb.append("INSERT INTO reject_msg ('REJECT_MESSAGE', 'EDIT_CHECKED' , 'REMIND_TIME') values ('");
                sb.append(rejectMessageList[i]);
                sb.append("' , 0 ,");
                sb.append(remindTime);
                sb.append(");");
                db.execSQL(sb.toString());
            }
        }
    }

    // Replaces rows holding the placeholder message with the default messages.
    public final void rebuildRejectMessageDb() {
        LogUtils.logInfo(TAG, "rebuildRejectMessageDb");
        try {
            // Opening the writable database here runs onCreate or onUpgrade first when the file is
            // new or older.
            SQLiteDatabase writableDatabase = getWritableDatabase();
            try {
                Cursor cursor = writableDatabase.rawQuery("SELECT * FROM reject_msg WHERE reject_message=?", new String[]{"default_message"});
                if (cursor != null) {
                    try {
                        // The delete removes all placeholder rows in one statement, and
                        // isDuplicatedRow keeps any further pass from adding the defaults twice.
                        while (cursor.moveToNext()) {
                            LogUtils.logInfo(TAG, "Exist wrong message : %s", LogUtils.logSafe(cursor.getString(1)));
                            writableDatabase.execSQL("DELETE FROM reject_msg WHERE reject_message='default_message'");
                            insertDefaultMessages(writableDatabase);
                        }
                    } catch (Throwable throwable) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            throwable.addSuppressed(closeError);
                        }
                        throw throwable;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable throwable) {
                if (writableDatabase != null) {
                    try {
                        writableDatabase.close();
                    } catch (Throwable closeError) {
                        throwable.addSuppressed(closeError);
                    }
                }
                throw throwable;
            }
            // Closing here means later callers of getWritableDatabase cause the helper to open the
            // file again.
            writableDatabase.close();
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, e, "rebuildRejectMessageDb fail!");
        }
    }

    /**
     * Returns true when at least one row's reject_message equals message exactly; a query failure
     * is logged and reported as false, so the caller goes on to insert.
     */
    public final boolean isDuplicatedRow(SQLiteDatabase db, String message) {
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM reject_msg WHERE reject_message=?", new String[]{message});
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        LogUtils.logInfo(TAG, "duplicated row %s", LogUtils.logSafe(message));
                        cursor.close();
                        return true;
                    }
                } catch (Throwable throwable) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        throwable.addSuppressed(closeError);
                    }
                    throw throwable;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return false;
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(TAG, e, "isDuplicatedRow fail!");
            return false;
        }
    }
}
