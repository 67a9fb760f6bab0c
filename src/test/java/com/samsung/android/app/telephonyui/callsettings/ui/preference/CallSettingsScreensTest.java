package com.samsung.android.app.telephonyui.callsettings.ui.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.UserManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import app.callsettings2.CallSettingsApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/** B1: the call settings screens as OPEN_CALL_SETTINGS opens them, by root_key or at the top. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CallSettingsScreensTest {
    private static final String OPEN_CALL_SETTINGS = "com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS";

    /** Opens the screen of rootKey (none: the main screen) as a row or a deep link does. */
    private static PreferenceFragmentCompat open(Application app, String rootKey) throws Exception {
        Intent intent = new Intent(OPEN_CALL_SETTINGS).setPackage(app.getPackageName());
        if (rootKey != null) {
            intent.putExtra("root_key", rootKey);
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(info);
        AppCompatActivity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(AppCompatActivity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PreferenceFragmentCompat) {
                return (PreferenceFragmentCompat) fragment;
            }
        }
        throw new AssertionError("no settings screen for " + rootKey);
    }

    @Test
    public void deepLinkedSwitchKeepsItsValueAndDebugShowsHiddenRows() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));

        // the main screen lists its rows; recording is off without the CSC setting
        PreferenceFragmentCompat main = open(app, null);
        assertNotNull(main.findPreference("BLOCK_NUMBERS"));
        assertNotNull(main.findPreference("CALL_ALERTS_AND_RINGTONES"));
        assertNull(main.findPreference("RECORD_CALLS"));

        // a deep link opens the sub-screen; a switch turned on there is kept for the next opening
        TwoStatePreference tone = open(app, "CALL_ALERTS_AND_RINGTONES").findPreference("PLAY_TONE_WHEN_CALL_CONNECTS");
        boolean before = tone.isChecked();
        tone.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!before, CallSettingsApi.getInstance().getDataStore().getBoolean("PLAY_TONE_WHEN_CALL_CONNECTS", before));
        TwoStatePreference again = open(app, "CALL_ALERTS_AND_RINGTONES").findPreference("PLAY_TONE_WHEN_CALL_CONNECTS");
        assertEquals(!before, again.isChecked());
        // a sub-screen headed by its on/off bar binds that bar
        assertNotNull(open(app, "VOICE_MESSAGE").findPreference("VOICE_MESSAGE_SUB_APP_BAR"));

        // ROOT_DEBUG shows every row, the hidden one too, until the main screen opens again
        assertNotNull(open(app, "ROOT_DEBUG").findPreference("RECORD_CALLS"));
        assertNull(open(app, null).findPreference("RECORD_CALLS"));
    }

    /** A3: an administrator's restriction of the settings app's vibration pattern, applied when it changes, takes the row away. */
    @Test
    public void restrictedVibrationPatternLeavesTheScreen() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        StartSupport.setRestrictions(app, "com.android.settings:phone_vibration_pattern=hide");

        PreferenceFragmentCompat screen = open(app, "CALL_ALERTS_AND_RINGTONES");
        assertNull(screen.findPreference("VIBRATION_PATTERN"));
        assertNotNull(screen.findPreference("VIBRATE_WHILE_RINGING"));
    }

    /** B1: block numbers, which the policy blocks for a user other than the device's owner, stays shut to a receiver's new intent too. */
    @Test
    public void blockedScreenDoesNotOpenThroughANewIntent() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        shadowOf(app.getSystemService(UserManager.class)).setIsSystemUser(false);
        Intent intent = new Intent(OPEN_CALL_SETTINGS).setPackage(app.getPackageName());
        ActivityController<CallSettingsActivity> controller = Robolectric.buildActivity(CallSettingsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        controller.newIntent(new Intent(intent).putExtra("root_key", "BLOCK_NUMBERS")
                .putExtra("is_from_call_settings_receiver", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("BLOCK_NUMBERS"));
    }

    @Test
    public void searchLookupFindsEachRowsScreen() throws Exception {
        StartSupport.start(StartSupport.Device.phone(1));
        // the lookup builds every screen's row list the loader reads; each parent must be in the tree
        assertEquals("ROOT", CallSettingsSearchProvider.getParentKey("CALL_ALERTS_AND_RINGTONES"));
        assertEquals("CALL_ALERTS_AND_RINGTONES", CallSettingsSearchProvider.getParentKey("PLAY_TONE_WHEN_CALL_CONNECTS"));
        assertEquals("VOICE_MAIL", CallSettingsSearchProvider.getParentKey("VOICE_MAIL_NUMBER"));
        assertNull(CallSettingsSearchProvider.getParentKey("NO_SUCH_KEY"));
    }
}
