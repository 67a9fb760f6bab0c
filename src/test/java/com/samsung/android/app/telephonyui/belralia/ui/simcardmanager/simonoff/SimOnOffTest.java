package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SubscriptionManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.init.ModuleInitializer;
import app.simcard.ViewIds;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.EnabledSubscriptionShadow;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardMgrActivity;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff.preference.AbstractSimOnOffPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** E2: a SIM turned on and off through its on/off row, on the SIM's own page of the SIM manager. */
@RunWith(AppTestRunner.class)
@Config(shadows = EnabledSubscriptionShadow.class)
public class SimOnOffTest {

    /** Opens SIM 1's page (the SIM manager at its key, as its row opens it) and returns its on/off row. */
    private static AbstractSimOnOffPreference openRow(Application app, BelraLiaKey key) {
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY")
                .setPackage(app.getPackageName()).putExtra("root_key", "SIMCARD_GENERAL_SETTING_1");
        AppCompatActivity activity = Robolectric.buildActivity(SimCardMgrActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout);
        Preference row = ((PreferenceFragmentCompat) page).findPreference(key.name());
        assertNotNull(row);
        return (AbstractSimOnOffPreference) row;
    }

    /** The sequence resumes on worker threads and reports back on the main thread. */
    private static void settle(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void psimTurnedOffThroughItsRowEndsDisabled() {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        ModuleInitializer.initialize(app);
        SubscriptionManager sm = app.getSystemService(SubscriptionManager.class);
        int subId = sm.getActiveSubscriptionInfoForSimSlotIndex(0).getSubscriptionId();

        AbstractSimOnOffPreference row = openRow(app, BelraLiaKey.SIMCARD_GENERAL_SETTING_1_MASTER_SWITCH);
        assertTrue(row.isChecked());
        // asking for the state the SIM already has asks nothing and changes nothing
        row.callChangeListener(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());

        row.callChangeListener(false);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> !row.isChecked());

        assertFalse(sm.isSubscriptionEnabled(subId));
        assertFalse(row.isChecked());
    }

    /** A pSIM that is off is turned on through its row: the turn-on dialog, then the enable sequence. */
    @Test
    public void psimTurnedOnThroughItsRowEndsEnabled() {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        ModuleInitializer.initialize(app);
        SubscriptionManager sm = app.getSystemService(SubscriptionManager.class);
        sm.setSubscriptionEnabled(1, false);
        shadowOf(Looper.getMainLooper()).idle();

        AbstractSimOnOffPreference row = openRow(app, BelraLiaKey.SIMCARD_GENERAL_SETTING_1_MASTER_SWITCH);
        assertFalse(row.isChecked());
        row.callChangeListener(true);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(row::isChecked);

        assertTrue(sm.isSubscriptionEnabled(1));
        assertTrue(row.isChecked());
    }
}
