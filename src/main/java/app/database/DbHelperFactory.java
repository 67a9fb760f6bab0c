/*
 * Maps a database file name to a new helper for that database; SQLiteManager calls it through
 * openHelper and keeps the result per name.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public final class DbHelperFactory {
    /**
     * Builds a fresh helper on each call, with no caching of its own; the case names equal the
     * file names the shown helpers pass to their constructors, so autoreject.database yields
     * AutoRejectDbHelper. A null name throws NullPointerException from the string switch, and any
     * unlisted name throws UnsupportedOperationException.
     */
    public static SQLiteOpenHelper createHelper(Context context, String databaseName) {
        switch (databaseName) {
            case "assist_international_call.database":
                return new AssistInternationalCallDbHelper(context);
            case "selected_number.database":
                return new EnhancedVoiceRecordNumberDbHelper(context);
            case "delete_prefix.database":
                return new DeletePrefixDbHelper(context);
            case "registerussd.database":
                return new RegisterUssdDbHelper(context);
            case "autorejectvideocall.database":
                return new AutoRejectVideoCallDbHelper(context);
            case "screen_call_auto_response.database":
                return new AutoResponseDbHelper(context);
            case "rejectmessage.database":
                return new RejectCallMessageDbHelper(context);
            case "prefix_settings.database":
                return new PrefixSettingsDbHelper(context);
            case "photoring.database":
                return new PhotoRingRejectDbHelper(context);
            case "call_translate.database":
                return new DordeZaDbHelper(context);
            case "autorejectoutgoingcall.database":
                return new AutoRejectOutgoingCallDbHelper(context);
            case "autoreject.database":
                return new AutoRejectDbHelper(context);
            case "vcid.database":
                return new VcidDbHelper(context);
            default:
                throw new UnsupportedOperationException();
        }
    }
}
