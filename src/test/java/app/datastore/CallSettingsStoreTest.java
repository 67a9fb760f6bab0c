package app.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.context.AppContext;

/**
 * A call setting is read and written under its CallSettingsDataKey name; the key's raw key type
 * picks where the value lives and its on/off codes are what is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallSettingsStoreTest {

    @Test
    public void settingKeepsItsValueWhereItsKeySaysWithTheKeysOwnCodes() {
        AppContext.set(RuntimeEnvironment.getApplication());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        CallSettingsStore store = CallSettingsStore.getInstance();

        // Settings.Secure, on = 2 and off = 1
        store.putBoolean("PRESS_POWER_KEY_TO_END_CALLS", true);
        assertEquals(2, Settings.Secure.getInt(resolver, "incall_power_button_behavior", -1));
        assertTrue(store.getBoolean("PRESS_POWER_KEY_TO_END_CALLS", false));
        store.putBoolean("PRESS_POWER_KEY_TO_END_CALLS", false);
        assertEquals(1, Settings.Secure.getInt(resolver, "incall_power_button_behavior", -1));
        assertFalse(store.getBoolean("PRESS_POWER_KEY_TO_END_CALLS", true));

        // a stored code that is neither on nor off reads as the caller's default
        Settings.Secure.putInt(resolver, "incall_power_button_behavior", 7);
        assertTrue(store.getBoolean("PRESS_POWER_KEY_TO_END_CALLS", true));
        assertFalse(store.getBoolean("PRESS_POWER_KEY_TO_END_CALLS", false));

        // shared preferences, under the raw key
        store.putBoolean("US_DIALING", true);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("toggle_country_name", false));
        assertTrue(store.getBoolean("US_DIALING", false));

        // a name that is no CallSettingsDataKey is refused
        assertThrows(IllegalArgumentException.class, () -> store.getBoolean("NO_SUCH_SETTING", false));
    }
}
