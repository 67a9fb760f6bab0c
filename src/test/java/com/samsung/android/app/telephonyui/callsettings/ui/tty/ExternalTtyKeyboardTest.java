/*
 * Tests the activity that telecom opens to offer an external TTY keyboard, and the setting that
 * allows it. Both tests force ImsFeature's rttSupported flag on by reflection and restore the
 * earlier value in finally, because the flag lives on a process-wide singleton and would otherwise
 * carry into later tests. The first test turns the keyboard on through the settings screens, then
 * opens the prompt plugged in and unplugged, checking the toast, the notification, the stored
 * TTY_MODE and that the activity finishes. The second uses two SIMs and a wired headset and checks
 * that accepting leaves both SIMs' TTY modes as they were. StartSupport.settle follows each step
 * so that pending work finishes before the checks.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.tty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.carrier2.ImsFeature;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsActivity;

/** B13: the prompt to use an external TTY keyboard, as telecom opens it when one is plugged in or out. */
@RunWith(AppTestRunner.class)
public class ExternalTtyKeyboardTest {
    /**
     * Builds the intent telecom sends, pinned to this package, with the plug state in the
     * NEW_IS_PLUGGED_IN extra.
     */
    private static Intent ask(Application app, boolean pluggedIn) {
        return new Intent("com.samsung.android.app.telephonyui.action.ASK_USE_EXTERNAL_TTY_KEYBOARD_DIALOG")
                .setPackage(app.getPackageName()).putExtra("com.samsung.telecom.extra.NEW_IS_PLUGGED_IN", pluggedIn);
    }

    /** The settings screen shown last. */
    private static PreferenceFragmentCompat shown(AppCompatActivity activity) {
        java.util.List<androidx.fragment.app.Fragment> shown = activity.getSupportFragmentManager().getFragments();
        // The last fragment is the one on top after a sub-screen is pushed or popped; an empty
        // list would throw here.
        return (PreferenceFragmentCompat) shown.get(shown.size() - 1);
    }

    /**
     * The keyboard is allowed on the real time text screen (the RTT call button's sub-screen set
     * to always visible, then the keyboard row turned on); telecom then asks when one is plugged in.
     */
    @Test
    public void pluggedInKeyboardIsOfferedAndUnpluggingTurnsTtyOff() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        // a device whose IMS offers real time text (read once a process)
        Field rtt = ImsFeature.class.getDeclaredField("rttSupported");
        // rttSupported is not public, so access is opened before it is read and set.
        rtt.setAccessible(true);
        // The earlier value is kept so that finally can put it back.
        boolean was = rtt.getBoolean(ImsFeature.INSTANCE);
        rtt.set(ImsFeature.INSTANCE, true);
        try {
            CallSettingsDataStore store = CallSettingsApi.getInstance().getDataStore();
            // the real time text screen: the keyboard row is off until the RTT call button is always visible
            AppCompatActivity settings = Robolectric.buildActivity(CallSettingsActivity.class, new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS")
                    .setPackage(app.getPackageName()).putExtra("root_key", "REAL_TIME_TEXT")).setup().get();
            StartSupport.settle(app);
            assertFalse(shown(settings).findPreference("USE_EXTERNAL_TTY_KEYBOARD").isEnabled());
            // Opens the RTT call button sub-screen, which is pushed on the back stack.
            shown(settings).findPreference("RTT_CALL_BUTTON").performClick();
            StartSupport.settle(app);
            shown(settings).findPreference("ALWAYS_VISIBLE").performClick();
            // Popping returns to the real time text screen, where the keyboard row is looked up
            // again after settling.
            settings.getSupportFragmentManager().popBackStackImmediate();
            StartSupport.settle(app);
            Preference keyboard = shown(settings).findPreference("USE_EXTERNAL_TTY_KEYBOARD");
            assertTrue(keyboard.isEnabled());
            keyboard.performClick();
            // The click turns the row on, storing 1 in the call-settings data store.
            assertEquals(1, store.getInt("USE_EXTERNAL_TTY_KEYBOARD", 0));

            Intent plugged = ask(app, true);
            // The plugged-in intent must resolve to this activity through the manifest.
            assertEquals(UseExternalTtyKeyboardActivity.class.getName(),
                    app.getPackageManager().resolveActivity(plugged, 0).activityInfo.name);

            UseExternalTtyKeyboardActivity activity = Robolectric.buildActivity(UseExternalTtyKeyboardActivity.class, plugged).setup().get();
            StartSupport.settle(app);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.use_external_tty_keyboard_message), ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StartSupport.settle(app);
            // Accepting shows the TTY-enabled toast, posts notification 27 and finishes the
            // activity.
            assertEquals(app.getString(R.string.tty_enabled_toast), ShadowToast.getTextOfLatestToast());
            assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(27));
            assertTrue(activity.isFinishing());

            // unplugged: the TTY mode that was set goes off, and nothing is asked
            store.putInt("TTY_MODE", 2);
            // Clearing the dialog record lets the null check below prove this start showed no
            // dialog.
            ShadowDialog.reset();
            activity = Robolectric.buildActivity(UseExternalTtyKeyboardActivity.class, ask(app, false)).setup().get();
            StartSupport.settle(app);
            assertEquals(0, store.getInt("TTY_MODE", -1));
            assertNull(ShadowDialog.getLatestDialog());
            assertTrue(activity.isFinishing());
        } finally {
            rtt.set(ImsFeature.INSTANCE, was);
        }
    }

    /** Two SIMs, the keyboard turned on for neither: Use, with a wired headset in, sets no SIM's TTY mode. */
    @Test
    @org.robolectric.annotation.Config(shadows = com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.EnabledSubscriptionShadow.class)
    public void useSetsNoTtyModeWhereTheKeyboardIsOffOnBothSims() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        Field rtt = ImsFeature.class.getDeclaredField("rttSupported");
        rtt.setAccessible(true);
        boolean was = rtt.getBoolean(ImsFeature.INSTANCE);
        rtt.set(ImsFeature.INSTANCE, true);
        try {
            CallSettingsDataStore store = CallSettingsApi.getInstance().getDataStore();
            // Both SIMs' modes are captured before the prompt, so the test compares against
            // whatever values they start with.
            int sim1 = store.getInt("TTY_MODE", -1);
            int sim2 = store.getInt("TTY_MODE_SIM2", -1);
            // The audio output list holds only a wired headset.
            shadowOf(app.getSystemService(android.media.AudioManager.class)).setOutputDevices(java.util.List.of(
                    org.robolectric.shadows.AudioDeviceInfoBuilder.newBuilder().setType(android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET).build()));

            Robolectric.buildActivity(UseExternalTtyKeyboardActivity.class, ask(app, true)).setup();
            StartSupport.settle(app);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StartSupport.settle(app);

            // Each SIM's key must still hold the value read before the prompt.
            assertEquals(sim1, store.getInt("TTY_MODE", -1));
            assertEquals(sim2, store.getInt("TTY_MODE_SIM2", -1));
        } finally {
            rtt.set(ImsFeature.INSTANCE, was);
        }
    }
}
