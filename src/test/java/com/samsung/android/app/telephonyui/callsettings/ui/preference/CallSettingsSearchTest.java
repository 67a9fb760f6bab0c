/*
 * Checks the call-settings search content provider the way a settings search would reach it. Each
 * test starts a one-SIM phone, then queries the provider's table paths through the
 * ContentResolver, or invokes its call methods with a Bundle holding "preference_key". rows turns
 * a table cursor into a key map, so assertions can check which keys are indexed or non-indexable,
 * and how that changes after a data-store write or a ringer-mode change.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;

import app.callsettings2.CallSettingsApi;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.HashMap;
import java.util.Map;

/** J4: the settings app's search reads the call-settings rows through CallSettingsSearchProvider. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CallSettingsSearchTest {
    /**
     * Table queries append "/settings/<path>" to this; call() uses it bare.
     */
    private static final String AUTHORITY = "content://com.samsung.android.app.telephonyui.callsettings.ui.preference.callsettingssearchprovider";

    /** key -> screen title of each indexed row, or null when the provider gives no cursor. */
    private static Map<String, String> rows(Application app, String path, String valueColumn) {
        // The language skips close() on a null resource, so the early null return needs no extra
        // guard; a non-null cursor is closed once the map is built.
        try (Cursor cursor = app.getContentResolver().query(Uri.parse(AUTHORITY + "/settings/" + path), null, null, null, null)) {
            if (cursor == null) {
                return null;
            }
            Map<String, String> rows = new HashMap<>();
            while (cursor.moveToNext()) {
                // A repeated key keeps the last row's value, and a missing column throws
                // IllegalArgumentException. With a null valueColumn every value is "", so only
                // containsKey tells anything.
                rows.put(cursor.getString(cursor.getColumnIndexOrThrow("key")),
                        valueColumn == null ? "" : cursor.getString(cursor.getColumnIndexOrThrow(valueColumn)));
            }
            return rows;
        }
    }

    @Test
    public void callSettingsRowsAreIndexedWithTheScreenThatHoldsThem() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));

        // no dialer app to open call settings from: nothing is indexed
        assertNull(rows(app, "indexables_raw", "screenTitle"));

        // Only after the dialer is installed does indexables_raw give a cursor instead of null.
        StartSupport.installDialer(app);
        Map<String, String> indexed = rows(app, "indexables_raw", "screenTitle");
        assertEquals("Supplementary services", indexed.get("CALL_WAITING"));
        assertEquals("Call alerts and ringtones", indexed.get("VIBRATE_WHEN_ANSWERED"));
        assertEquals("Call settings", indexed.get("BLOCK_NUMBERS"));

        // "block unwanted calls" is hidden from search until it is switched on
        assertTrue(rows(app, "non_indexables_key", null).containsKey("BLOCK_UNWANTED_CALLS"));
        // The next query already leaves the key out, so each call to rows reflects the data store
        // as it stands at that moment.
        CallSettingsApi.getInstance().getDataStore().putBoolean("BLOCK_UNWANTED_CALLS", true);
        assertFalse(rows(app, "non_indexables_key", null).containsKey("BLOCK_UNWANTED_CALLS"));
    }

    @Test
    public void vibrateWhileRingingIsUnavailableWhenSilentWithoutDoNotDisturb() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        Bundle key = new Bundle();
        key.putString("preference_key", "VIBRATE_WHILE_RINGING");
        Uri provider = Uri.parse(AUTHORITY);

        // Availability reads 0 under the default ringer mode; after silent it reads 1, and the key
        // also joins the non-indexable list.
        assertEquals(0, app.getContentResolver().call(provider, "queryAvailability", null, key).getInt("availability"));
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertEquals(1, app.getContentResolver().call(provider, "queryAvailability", null, key).getInt("availability"));
        // The expected fingerprint is the version joined to the locale, so "1.0" with a default
        // locale of en_US gives "1.0en_US".
        assertTrue(rows(app, "non_indexables_key", null).containsKey("VIBRATE_WHILE_RINGING"));
        // the index is made again when the app's version or the language changes
        assertEquals("1.0" + java.util.Locale.getDefault(),
                app.getContentResolver().call(provider, "getFingerprint", null, null).getString("fingerprint"));
    }

    @Test
    public void availabilityOfAKeyThatIsNoCallSettingIsZero() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        // the live-translate alias key, which the provider itself lists while translation is off
        String alias = "sec_alias_group_alias_live_translate";
        // Although the provider lists the alias as non-indexable, its availability is 0, the same
        // value VIBRATE_WHILE_RINGING gives before silent mode.
        assertTrue(rows(app, "non_indexables_key", null).containsKey(alias));
        Bundle key = new Bundle();
        key.putString("preference_key", alias);

        assertEquals(0, app.getContentResolver().call(Uri.parse(AUTHORITY), "queryAvailability", null, key).getInt("availability"));
    }
}
