package com.samsung.android.app.telephonyui.callsettings.ui.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.EnabledSubscriptionShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import app.res.ResourceIds2;

/**
 * The call display screens as the call-settings app opens them: call alerts and ringtones (D2) and
 * call layout (D3) from their rows on the main screen.
 */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = EnabledSubscriptionShadow.class)
public class CallDisplayScreensTest {
    private static final String ACTION = "com.samsung.android.app.telephonyui.action.";

    private static AppCompatActivity open(Application app, String action, String rootKey) throws Exception {
        Intent intent = new Intent(ACTION + action).setPackage(app.getPackageName());
        if (rootKey != null) {
            intent.putExtra("root_key", rootKey);
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(info);
        AppCompatActivity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(AppCompatActivity.class), intent).setup().get();
        StartSupport.settle(app);
        return activity;
    }

    private static Fragment screen(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(ResourceIds2.fragmentContainer);
    }

    /** Taps the main screen's row of key and returns the screen it opened. */
    private static PreferenceFragmentCompat openRow(Application app, AppCompatActivity main, String key) {
        Preference row = ((PreferenceFragmentCompat) screen(main)).findPreference(key);
        assertNotNull(key, row);
        row.performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        StartSupport.settle(app);
        return (PreferenceFragmentCompat) screen(main);
    }

    /** D2: a call alert turned on from its screen is stored, and the screen shows it on when opened again. */
    @Test
    public void callAlertToggledOnItsScreenKeepsItsValue() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        PreferenceFragmentCompat alerts = openRow(app, open(app, "OPEN_CALL_SETTINGS", null), "CALL_ALERTS_AND_RINGTONES");
        TwoStatePreference answered = alerts.findPreference("VIBRATE_WHEN_ANSWERED");
        assertFalse(answered.isChecked());

        answered.performClick();
        StartSupport.settle(app);

        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "call_answer_vib", -1));
        PreferenceFragmentCompat again = openRow(app, open(app, "OPEN_CALL_SETTINGS", null), "CALL_ALERTS_AND_RINGTONES");
        assertTrue(((TwoStatePreference) again.findPreference("VIBRATE_WHEN_ANSWERED")).isChecked());
    }

    /** D3: the caller-information switch of the call layout screen turned off is stored. */
    @Test
    public void callerInformationTurnedOffOnTheCallLayoutScreenIsStored() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        PreferenceFragmentCompat layout = openRow(app, open(app, "OPEN_CALL_SETTINGS", null), "CALL_LAYOUT");
        TwoStatePreference info = layout.findPreference("SHOW_CALLER_INFORMATION");
        assertTrue(info.isChecked());

        info.performClick();
        StartSupport.settle(app);

        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "display_caller_info_card", -1));
        PreferenceFragmentCompat again = openRow(app, open(app, "OPEN_CALL_SETTINGS", null), "CALL_LAYOUT");
        assertFalse(((TwoStatePreference) again.findPreference("SHOW_CALLER_INFORMATION")).isChecked());
    }
}
