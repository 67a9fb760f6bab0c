package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.SubscriptionManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import app.init.ModuleInitializer;
import app.simcard.ViewIds;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.ui.preference.SimPreferenceKeys;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim.PreferredSimCallPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim.PreferredTextMessagePreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim.PrimarySimPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff.preference.PsimOnOffMainPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** The SIM card manager's main screen (E1) and its preferred-SIM rows (E4), opened by their intents. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = EnabledSubscriptionShadow.class)
public class SimCardMgrScreenTest {
    private static final String OPEN_SIMCARD = "com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY";

    private static Application start(int sims) {
        Application app = StartSupport.start(StartSupport.Device.phone(sims));
        ModuleInitializer.initialize(app);
        return app;
    }

    /** Opens the activity the manifest resolves for the intent and returns the fragment it shows. */
    private static SimPreferenceKeys open(Application app, Intent intent) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent.setPackage(app.getPackageName()), 0);
        assertNotNull("no activity for " + intent.getAction(), info);
        AppCompatActivity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(AppCompatActivity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout);
        assertTrue(String.valueOf(shown), shown instanceof SimPreferenceKeys);
        return (SimPreferenceKeys) shown;
    }

    /** E1: with two SIMs the main screen has a row for each slot holding a SIM, and the preferred-SIM rows can be used. */
    @Test
    public void simManagerShowsBothSims() throws Exception {
        Application app = start(2);
        SimPreferenceKeys screen = open(app, new Intent(OPEN_SIMCARD));

        assertEquals("SIMCARD_MANAGER", screen.getTag());
        for (String key : new String[] {"SIMCARD_GENERAL_SETTING_1", "SIMCARD_GENERAL_SETTING_2"}) {
            PsimOnOffMainPreference sim = screen.findPreference(key);
            assertNotNull(key, sim);
            assertFalse(key, sim.isAbsent());
        }
        assertTrue(screen.findPreference("SELECT_CALL").isEnabled());
        assertTrue(screen.findPreference("SELECT_TEXT_MESSAGE").isEnabled());
    }

    /**
     * E1 from Settings: MANAGE_ALL_SIM_PROFILES_SETTINGS opens the main screen whatever root_key
     * it carries; with one SIM there is nothing to prefer, so the preferred-SIM rows are off.
     */
    @Test
    public void settingsEntryOpensMainScreenAndOneSimLeavesNothingToPrefer() throws Exception {
        Application app = start(1);
        SimPreferenceKeys screen = open(app, new Intent("android.settings.MANAGE_ALL_SIM_PROFILES_SETTINGS")
                .putExtra("root_key", "MORE_SIM_CARD_SETTINGS"));

        assertEquals("SIMCARD_MANAGER", screen.getTag());
        assertNotNull(screen.findPreference("SIMCARD_GENERAL_SETTING_1"));
        assertFalse(screen.findPreference("SELECT_CALL").isEnabled());
        assertFalse(screen.findPreference("SELECT_TEXT_MESSAGE").isEnabled());
    }

    /** E4: picking SIM 2 for calls and for texts makes its subscription the default voice and SMS one. */
    @Test
    public void preferredSimRowsSetTheDefaultSubscriptions() throws Exception {
        Application app = start(2);
        SimPreferenceKeys screen = open(app, new Intent(OPEN_SIMCARD));

        PreferredSimCallPreference calls = screen.findPreference("SELECT_CALL");
        calls.onItemClick(null, null, 2, 2);
        PreferredTextMessagePreference texts = screen.findPreference("SELECT_TEXT_MESSAGE");
        texts.onItemClick(null, null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, SubscriptionManager.getDefaultVoiceSubscriptionId());
        assertEquals(2, SubscriptionManager.getDefaultSmsSubscriptionId());
    }

    /**
     * E4 on a Korean device: the SIM manager lists the Korean preferred-SIM rows in place of the
     * global drop-downs; the text-message row opens its list, where SIM 2 applied becomes the
     * default SMS subscription and the list goes back.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void koreanTextRowOpensItsListWhereApplySetsTheDefault() throws Exception {
        Application app = start(2);
        android.os.SemSystemProperties.set("ro.csc.countryiso_code", "KR");
        try {
            SimPreferenceKeys screen = open(app, new Intent(OPEN_SIMCARD));
            assertNull(screen.findPreference("SELECT_TEXT_MESSAGE"));
            Preference row = screen.findPreference("SELECT_TEXT_MESSAGE_KOR");
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AppCompatActivity activity = (AppCompatActivity) screen.requireActivity();
            SimPreferenceKeys list = (SimPreferenceKeys) activity.getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout);
            assertEquals("SELECT_TEXT_MESSAGE_KOR", list.getTag());

            java.util.ArrayList<android.view.View> sim2 = new java.util.ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(sim2, "SIM 2", android.view.View.FIND_VIEWS_WITH_TEXT);
            StartSupport.tap(sim2.get(0));
            activity.findViewById(ViewIds.apply_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, SubscriptionManager.getDefaultSmsSubscriptionId());
            assertEquals("SIMCARD_MANAGER", activity.getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout).getTag());
        } finally {
            android.os.SemSystemProperties.set("ro.csc.countryiso_code", "");
        }
    }

    /** E4: confirming SIM 2 as the primary SIM makes it the default for calls, texts and data. */
    @Test
    public void primarySimSetsAllDefaults() throws Exception {
        Application app = start(2);
        SimPreferenceKeys screen = open(app, new Intent(OPEN_SIMCARD));

        PrimarySimPreference primary = screen.findPreference("PRIMARY_SIM");
        primary.onItemClick(null, null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = primary.mDialog;
        assertTrue(dialog.isShowing());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, SubscriptionManager.getDefaultVoiceSubscriptionId());
        assertEquals(2, SubscriptionManager.getDefaultSmsSubscriptionId());
        assertEquals(2, SubscriptionManager.getDefaultDataSubscriptionId());
    }

    /**
     * F8: an eSIM phone has its ODA configuration loaded before its screens open, so SIM 1's page
     * offers converting the SIM, whose operator (00101, Northwind Mobile) converts SIMs there.
     */
    @Test
    public void simPageOffersConvertingTheSimWhereItsOperatorConvertsIt() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.onlineEsimPhone());
        ModuleInitializer.initialize(app);
        Intent intent = new Intent(OPEN_SIMCARD).setPackage(app.getPackageName()).putExtra("root_key", "SIMCARD_GENERAL_SETTING_1");
        AppCompatActivity activity = Robolectric.buildActivity(SimCardMgrActivity.class, intent).setup().get();
        StartSupport.settle(app);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout);

        assertTrue(((androidx.preference.PreferenceFragmentCompat) page).findPreference("SIMCARD_GENERAL_SETTING_1_TRANSFER_TO_ESIM").isVisible());
    }
}
