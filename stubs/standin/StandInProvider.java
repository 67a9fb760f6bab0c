/*
 * Not outside code itself: the common base of the stand-ins in stubs/ for other apps' content
 * providers that the app only calls (ContentProvider.call) or only queries. The members that a
 * provider must have and that their callers never use answer nothing: no rows, no type, nothing
 * inserted, deleted or updated. A stand-in overrides what its callers use; one that keeps rows keeps
 * them in an in-memory database for the process.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public abstract class StandInProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    /** An in-memory database for the process, its tables made by the statements given. */
    protected SQLiteOpenHelper inMemoryDatabase(String... create) {
        return new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : create) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
