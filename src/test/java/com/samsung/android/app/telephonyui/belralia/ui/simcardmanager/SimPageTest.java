package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import app.init.ModuleInitializer;
import app.simcard.ViewIds;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.esim.EditSimInformationActivity;
import com.samsung.android.app.telephonyui.belralia.ui.preference.PreferenceKeys;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff.preference.AbstractSimOnOffPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The SIM manager's deeper rows: a SIM's own page (E3) and "more SIM card settings" (E5), reached by tapping rows. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = EnabledSubscriptionShadow.class)
public class SimPageTest {

    private static AppCompatActivity openSimManager() {
        return openSimManager(StartSupport.Device.phone(2));
    }

    private static AppCompatActivity openSimManager(StartSupport.Device device) {
        Application app = StartSupport.start(device);
        ModuleInitializer.initialize(app);
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY").setPackage(app.getPackageName());
        AppCompatActivity activity = Robolectric.buildActivity(SimCardMgrActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the row of the shown screen and returns the screen shown afterwards. */
    private static PreferenceKeys tap(AppCompatActivity activity, String key) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout);
        Preference row = ((PreferenceKeys) shown).findPreference(key);
        assertNotNull(key, row);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceKeys) activity.getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout);
    }

    /**
     * E3: SIM 2's row opens its page; "edit SIM information" opens the editor for slot 2, where a
     * picked icon is saved and announced; an emptied name is ignored and the stored name stays.
     */
    @Test
    public void simPageEditsTheIconAndKeepsTheNameWhenEmptied() {
        AppCompatActivity manager = openSimManager();
        BelraLiaDataStore settings = BelraLiaApi.getInstance().getDataStore();
        settings.putString(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name(), "Work");

        PreferenceKeys page = tap(manager, "SIMCARD_GENERAL_SETTING_2");
        assertEquals("SIMCARD_GENERAL_SETTING_2", page.getTag());
        tap(manager, "SIMCARD_GENERAL_SETTING_2_EDIT_SIM_INFORMATION");
        Intent edit = shadowOf(manager).getNextStartedActivity();
        assertEquals(EditSimInformationActivity.class.getName(), edit.getComponent().getClassName());

        EditSimInformationActivity editor = Robolectric.buildActivity(EditSimInformationActivity.class, edit).setup().get();
        EditText name = editor.findViewById(ViewIds.simNameEdit);
        assertEquals("Work", name.getText().toString());
        RecyclerView grid = editor.findViewById(ViewIds.iconGrid);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(ViewIds.frame_image).performClick();
        name.setText("");
        editor.findViewById(ViewIds.menuDone).performClick();

        assertEquals(3, settings.getInt(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_ICON.name(), -1));
        assertEquals("Work", settings.getString(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name(), null));
        List<Intent> sent = shadowOf(editor.getApplication()).getBroadcastIntents();
        Intent announced = sent.get(sent.size() - 1);
        assertEquals("com.samsung.settings.SIMCARD_MGT", announced.getAction());
        assertEquals(1, announced.getIntExtra("simcard_sim_id", -1));
        assertEquals("3", announced.getStringExtra("simcard_sim_icon"));
        assertTrue(editor.isFinishing());
    }

    /**
     * E5: "more SIM card settings" lists auto data switching, carrier matching and SIM security;
     * carrier matching opens the carrier-matching app (its manager when the app is absent) and
     * SIM security the settings app's SIM lock screen.
     */
    @Test
    public void moreSimCardSettingsRowsOpenTheirScreens() {
        AppCompatActivity manager = openSimManager();
        PreferenceKeys more = tap(manager, "MORE_SIM_CARD_SETTINGS");
        assertEquals("MORE_SIM_CARD_SETTINGS", more.getTag());
        assertNotNull(more.findPreference("AUTO_DATA_SWITCHING"));

        tap(manager, "CARRIER_MATCHING");
        assertEquals("com.samsung.android.app.omcagent",
                shadowOf(manager).getNextStartedActivity().getComponent().getPackageName());
        tap(manager, "SIMCARD_SECURITY");
        assertEquals("com.samsung.settings.SIM_LOCK_SETTINGS", shadowOf(manager).getNextStartedActivity().getAction());
    }

    /** E5: the carrier-matching app installed without a launcher screen: its row opens nothing and the screen stays. */
    @Test
    public void carrierMatchingAppWithoutLauncherOpensNothing() {
        AppCompatActivity manager = openSimManager();
        tap(manager, "MORE_SIM_CARD_SETTINGS");
        android.content.pm.PackageInfo carrierMatching = new android.content.pm.PackageInfo();
        carrierMatching.packageName = "com.samsung.android.carriermatching";
        carrierMatching.applicationInfo = new android.content.pm.ApplicationInfo();
        carrierMatching.applicationInfo.packageName = carrierMatching.packageName;
        shadowOf(manager.getPackageManager()).installPackage(carrierMatching);

        tap(manager, "CARRIER_MATCHING");
        assertNull(shadowOf(manager).getNextStartedActivity());
    }

    /** E5: a SIM locked to a network offers no SIM lock setting, so "more SIM card settings" lists no SIM security row. */
    @Test
    public void networkLockedSimHasNoSimSecurityRow() {
        AppCompatActivity manager = openSimManager();
        android.os.SemSystemProperties.set("gsm.sim.state", "NETWORK_LOCKED");
        try {
            PreferenceKeys more = tap(manager, "MORE_SIM_CARD_SETTINGS");
            assertNotNull(more.findPreference("CARRIER_MATCHING"));
            assertNull(more.findPreference("SIMCARD_SECURITY"));
        } finally {
            android.os.SemSystemProperties.set("gsm.sim.state", "");
        }
    }

    /**
     * E3, the SIM page's name row: its dialog's OK is off while the name is empty; it refuses the
     * other SIM's name with a message and keeps the stored one; a new name is stored and becomes
     * the page's title.
     */
    @Test
    public void nameRowRefusesTheOtherSimsName() {
        AppCompatActivity manager = openSimManager();
        BelraLiaDataStore settings = BelraLiaApi.getInstance().getDataStore();
        settings.putString(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_NAME.name(), "Home");
        settings.putString(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name(), "Work");
        tap(manager, "SIMCARD_GENERAL_SETTING_2");

        for (String typed : new String[] {"Home", "Travel"}) {
            tap(manager, "SIMCARD_GENERAL_SETTING_2_NAME");
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            EditText field = dialog.findViewById(android.R.id.edit);
            field.setText("");
            assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
            field.setText(typed);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(manager.getString(app.simcard.StringRes.DUPLICATE_NAME_MESSAGE), ShadowToast.getTextOfLatestToast());
        assertEquals("Travel", settings.getString(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name(), null));
        assertEquals("Travel", manager.getTitle().toString());
    }

    /**
     * E3, an eSIM's page: turned on, its name row (in the page's tree as on SIM 1's page) renames
     * the eSIM, and the page's title reads the new name.
     */
    @Test
    public void esimPageNameRowRenamesTheEsim() throws Exception {
        StartSupport.Device device = StartSupport.Device.phone(1);
        device.esim = true;
        device.euiccProfile = "89820000000000000012:Operator A";
        AppCompatActivity manager = openSimManager(device);
        PreferenceKeys page = tap(manager, "SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC");
        AbstractSimOnOffPreference onOff = page.findPreference("SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_MASTER_SWITCH");
        onOff.callChangeListener(true);
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (long end = System.currentTimeMillis() + 30_000; !onOff.isChecked(); Thread.sleep(10)) {
            assertTrue("the eSIM is turned on", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        tap(manager, "SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_NAME");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("Work");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Work", manager.getTitle().toString());
        assertNotNull(page.findPreference("SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_EDIT_SIM_INFORMATION"));
    }
}
