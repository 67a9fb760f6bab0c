package com.samsung.android.app.telephonyui.callsettings.ui.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.callsettings.ui.callingaccounts.MakeCallsWithDialogActivity;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.EnabledSubscriptionShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.callsettings2.CallSettingsApi;
import app.res.ResourceIds2;

/**
 * The call-settings sub-screens of voicemail, calling accounts, dialing helpers, answering
 * message and about phone, opened as a user opens them: the main screen, then a tap on its rows.
 */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = EnabledSubscriptionShadow.class)
public class MoreCallSettingsScreensTest {
    private Application app;
    private CallSettingsActivity activity;

    private void open(StartSupport.Device device) {
        if (app == null) {
            app = StartSupport.start(device);
        }
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS")
                .setPackage(app.getPackageName());
        activity = Robolectric.buildActivity(CallSettingsActivity.class, intent).setup().get();
        StartSupport.settle(app);
    }

    /** Taps the row of the key on the screen that shows now. */
    private Preference tap(String key) {
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(ResourceIds2.fragmentContainer);
        Preference row = screen.findPreference(key);
        assertNotNull(key + " is not on the screen", row);
        row.performClick();
        StartSupport.settle(app);
        return row;
    }

    private AlertDialog shownDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void voicemailNumberTypedInItsDialogIsStoredWithoutSeparators() {
        open(StartSupport.Device.phone(1));
        tap("VOICE_MAIL");
        Preference number = tap("VOICE_MAIL_NUMBER");
        AlertDialog dialog = shownDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("+1 650-555-0100");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartSupport.settle(app);

        assertEquals("+16505550100", CallSettingsApi.getInstance().getDataStore().getString("VOICE_MAIL_NUMBER", null));
        assertEquals("+16505550100", number.getSummary().toString());
    }

    @Test
    public void accountPickedInTheMakeCallsWithDialogIsTheOneTelecomCallsWith() {
        StartSupport.Device device = StartSupport.Device.phone(2);
        app = StartSupport.start(device);
        // telephony registers one calling account per SIM
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        PhoneAccountHandle[] sims = new PhoneAccountHandle[2];
        for (int i = 0; i < 2; i++) {
            sims[i] = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), String.valueOf(i + 1));
            telecom.registerPhoneAccount(PhoneAccount.builder(sims[i], "SIM " + (i + 1))
                    .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        }
        open(device);
        tap("OTHER_CALL_SETTINGS");
        tap("CALLING_ACCOUNTS");
        tap("MAKE_CALLS_WITH");

        // the row asks the platform for the chooser: opened as the manifest resolves it
        Intent chooser = Shadows.shadowOf(app).getNextStartedActivity();
        Intent resolved = new Intent(chooser).setPackage(app.getPackageName());
        String name = app.getPackageManager().queryIntentActivities(resolved, 0).get(0).activityInfo.name;
        assertEquals(MakeCallsWithDialogActivity.class.getName(), name);
        MakeCallsWithDialogActivity picker = Robolectric.buildActivity(MakeCallsWithDialogActivity.class, chooser).setup().get();
        AlertDialog dialog = picker.mDialog;
        // SIM 1, SIM 2 and "ask every time", which is checked while no account is chosen
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        assertEquals(2, MakeCallsWithDialogActivity.getDefaultIndex());
        Shadows.shadowOf(dialog.getListView()).performItemClick(1);
        StartSupport.settle(app);

        assertEquals(sims[1], telecom.getUserSelectedOutgoingPhoneAccount());
        assertTrue(picker.isFinishing());
    }
}
