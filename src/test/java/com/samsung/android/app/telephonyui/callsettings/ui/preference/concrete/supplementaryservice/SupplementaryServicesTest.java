package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.supplementaryservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.EnabledSubscriptionShadow;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.CallForwardEditTextPreference;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.res.ResourceIds2;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * B9: call forwarding, call barring, call waiting and caller ID, opened from the call-settings
 * screen's supplementary-services row as a user taps through, set through the phone process.
 */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = EnabledSubscriptionShadow.class)
public class SupplementaryServicesTest {
    private AppCompatActivity activity;

    /** A new process has no phone-process binding; an earlier test's may be left half made. */
    @Before
    public void openSupplementaryServices() throws Exception {
        Field helper = SemTelephoneSDK.class.getDeclaredField("sServiceBindHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS").setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(AppCompatActivity.class), intent)
                .setup().get();
        idle();
        tap("SUPPLEMENTARY_SERVICE_COMMON");
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Preference row(String key) {
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(ResourceIds2.fragmentContainer);
        Preference row = screen.findPreference(key);
        assertNotNull(key, row);
        return row;
    }

    private Preference tap(String key) {
        Preference row = row(key);
        row.performClick();
        idle();
        return row;
    }

    private static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** A number set for "when busy" is forwarded to; turned off, the row says so and keeps the number. */
    @Test
    public void forwardingWhenBusyIsSetAndTurnedOff() {
        tap("CALL_FORWARDING_ONLY_VOICECALL");
        CallForwardEditTextPreference busy = (CallForwardEditTextPreference) tap("CALL_FORWARDING_VOICE_OPT_BUSY");
        busy.mNumberEdit.setText("+1 555 010 1234");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Forward to +15550101234", String.valueOf(busy.getSummary()));
        assertEquals("Off", String.valueOf(row("CALL_FORWARDING_VOICE_OPT_ALWAYS").getSummary()));

        tap("CALL_FORWARDING_VOICE_OPT_BUSY");
        press(DialogInterface.BUTTON_POSITIVE); // turn off
        assertEquals("Off", String.valueOf(busy.getSummary()));
    }

    /** Barring all outgoing calls takes the barring password; a wrong one is refused and changes nothing. */
    @Test
    public void barringAllOutgoingCallsNeedsTheRightPassword() {
        tap("CALL_BARRING_ONLY_VOICECALL");
        TwoStatePreference outgoing = (TwoStatePreference) tap("CB_VOICE_ALL_OUTGOING_CALLS");
        EditText password = dialog().findViewById(app.res.ViewIds.passwordInput);
        password.setText("1234");
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(outgoing.isChecked());
        dialog().dismiss();

        tap("CB_VOICE_ALL_OUTGOING_CALLS");
        ((EditText) dialog().findViewById(app.res.ViewIds.passwordInput)).setText("0000");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(outgoing.isChecked());
    }

    /** Call waiting turned on stays on when the screen asks the phone again. */
    @Test
    public void callWaitingIsTurnedOn() {
        TwoStatePreference waiting = (TwoStatePreference) tap("CALL_WAITING");
        assertTrue(waiting.isChecked());
    }
}
