package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import app.belralia.ui.PreferenceFactory;
import app.callback.PreferenceChangeController;
import app.init.ModuleInitializer;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff.preference.AbstractSimOnOffPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager;

/** E2: a SIM turned on and off through its on/off row, as the SIM page hosts it. */
@RunWith(AppTestRunner.class)
@Config(shadows = SimOnOffTest.SubscriptionEnableShadow.class)
public class SimOnOffTest {

    /**
     * Host stand-in (test scope): the framework's hidden subscription enable call and its state,
     * which Robolectric does not shadow; a SIM is enabled while active and not turned off.
     */
    @Implements(SubscriptionManager.class)
    public static class SubscriptionEnableShadow extends ShadowSubscriptionManager {
        public static final java.util.Set<Integer> disabled = new java.util.HashSet<>();

        @Implementation
        protected boolean isSubscriptionEnabled(int subId) {
            return getActiveSubscriptionInfo(subId) != null && !disabled.contains(subId);
        }

        /** A pSIM's subscription turned off keeps its info with its UICC applications disabled. */
        @Implementation
        protected boolean setSubscriptionEnabled(int subId, boolean enable) {
            if (enable) {
                disabled.remove(subId);
            } else {
                disabled.add(subId);
            }
            List<SubscriptionInfo> all = new ArrayList<>();
            for (SubscriptionInfo info : getAllSubscriptionInfoList()) {
                all.add(info.getSubscriptionId() != subId ? info
                        : new SubscriptionInfo.Builder(info).setUiccApplicationsEnabled(enable).build());
            }
            setAllSubscriptionInfoList(all);
            // the SIM's applications go down (or come up), which the radio reports as a SIM state change
            int slot = getActiveSubscriptionInfo(subId).getSimSlotIndex();
            Application app = org.robolectric.RuntimeEnvironment.getApplication();
            shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(slot,
                    enable ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_NOT_READY);
            app.sendBroadcast(new android.content.Intent("android.intent.action.SIM_STATE_CHANGED")
                    .putExtra("phone", slot).putExtra("ss", enable ? "READY" : "NOT_READY"));
            return true;
        }
    }

    /** The SIM page's screen: the row of the key, built by the program's factory. */
    public static class RowScreen extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
            BelraLiaKey key = BelraLiaKey.valueOf(requireArguments().getString("rootKey"));
            Preference row = PreferenceFactory.getInstance().createPreference(requireContext(), key);
            screen.addPreference(row);
            // the SIM page hands each row its change listener
            ((PreferenceChangeController) row).setChangeListener((pref, value) -> { });
            setPreferenceScreen(screen);
        }
    }

    private static AbstractSimOnOffPreference openRow(BelraLiaKey key) {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller =
                Robolectric.buildActivity(AppCompatActivity.class);
        // the SIM manager's theme, as its manifest entry names it
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_DayNight_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        RowScreen screen = new RowScreen();
        Bundle args = new Bundle();
        args.putString("rootKey", key.name());
        screen.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        Preference row = screen.findPreference(key.name());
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
        SubscriptionEnableShadow.disabled.clear();
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        ModuleInitializer.initialize(app);
        SubscriptionManager sm = app.getSystemService(SubscriptionManager.class);
        int subId = sm.getActiveSubscriptionInfoForSimSlotIndex(0).getSubscriptionId();

        AbstractSimOnOffPreference row = openRow(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_MASTER_SWITCH);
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
        SubscriptionEnableShadow.disabled.clear();
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        ModuleInitializer.initialize(app);
        SubscriptionManager sm = app.getSystemService(SubscriptionManager.class);
        sm.setSubscriptionEnabled(1, false);
        shadowOf(Looper.getMainLooper()).idle();

        AbstractSimOnOffPreference row = openRow(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_MASTER_SWITCH);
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
