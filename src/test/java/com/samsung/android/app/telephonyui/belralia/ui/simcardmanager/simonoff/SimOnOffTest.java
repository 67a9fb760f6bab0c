package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import app.carrier2.DeviceFeatures;
import app.carrier2.MultiSimFeature;
import app.init.ModuleInitializer;
import app.sim2.DeviceInfo;
import app.sim2.SlotMappingManager;
import app.simcard.ViewIds;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.EnabledSubscriptionShadow;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardMgrActivity;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff.preference.AbstractSimOnOffPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff.preference.EsimOnOffMainPreference;
import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.euicc.lpaService.LpaService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** E2: a SIM turned on and off through its on/off row, on the SIM's own page of the SIM manager. */
@RunWith(AppTestRunner.class)
@Config(shadows = EnabledSubscriptionShadow.class)
public class SimOnOffTest {
    private static final String SLOT_SWITCH = "SEC_FLOATING_FEATURE_COMMON_CONFIG_EMBEDDED_SIM_SLOTSWITCH";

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
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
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

    /** The slot-switch and MEP features are read once a process: put back as a process without them reads them. */
    @After
    public void restoreDevice() throws ReflectiveOperationException {
        SemFloatingFeature.getInstance().put(SLOT_SWITCH, null);
        setEsimSwitching(false);
        setField(DeviceFeatures.INSTANCE, "euiccMep", false);
    }

    private static void setEsimSwitching(boolean on) throws ReflectiveOperationException {
        setField(MultiSimFeature.INSTANCE, "esimSwitching", on);
    }

    /** The features read once a process, put in line with this test's device. */
    private static void setField(Object feature, String name, boolean on) throws ReflectiveOperationException {
        Field field = feature.getClass().getField(name);
        field.setAccessible(true);
        field.set(feature, on);
    }

    /** Runs the main looper (its clock too: the app's time limits) until the condition holds, for at most 30 s. */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue(what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * On a slot-switch phone the SIM manager maps slot 2 to the eUICC (the platform's
     * setSimSlotMapping) under its progress dialog; then the eSIM, turned on through its page
     * and the dialog, is enabled by the LPA and the page reads "On".
     */
    @Test
    public void esimTurnedOnOnASlotSwitchPhoneEndsEnabled() throws Exception {
        SemFloatingFeature.getInstance().put(SLOT_SWITCH, "TSDS");
        turnEsimOn(StartSupport.Device.phone(1), true);
    }

    /** A two-slot slot-switch phone: its eUICC is the third physical slot, which slot 2 is mapped to (not SIM 2's card). */
    @Test
    public void esimTurnedOnOnATwoSimSlotSwitchPhoneEndsEnabled() throws Exception {
        SemFloatingFeature.getInstance().put(SLOT_SWITCH, "TSDS");
        turnEsimOn(StartSupport.Device.phone(2), true);
    }

    /** An MEP phone with no profile enabled: the eSIM is enabled on the slot its port serves, beside SIM 1. */
    @Test
    public void esimTurnedOnOnAnMepPhoneEndsEnabled() throws Exception {
        StartSupport.Device device = StartSupport.Device.phone(1);
        device.mep = true;
        turnEsimOn(device, false);
        assertTrue(SubscriptionManager.from(RuntimeEnvironment.getApplication()).isSubscriptionEnabled(1));
    }

    private static void turnEsimOn(StartSupport.Device device, boolean slotSwitch) throws Exception {
        device.euiccProfile = "89820000000000000012:Operator A";
        turnOn(openEsimManager(device, slotSwitch), 0);
        assertTrue(LpaService.profiles().get(0).enabled);
    }

    /** The eSIM at this place of "SIMs on this device" turned on through its page and the dialog: the page reads "On". */
    private static void turnOn(AppCompatActivity manager, int place) throws Exception {
        Fragment list = manager.getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout);
        ((PreferenceGroup) ((PreferenceFragmentCompat) list).findPreference("SIMCARD_ESIM_CATEGORY")).getPreference(place).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = manager.getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout);
        AbstractSimOnOffPreference row = ((PreferenceFragmentCompat) page).findPreference("SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_MASTER_SWITCH");
        assertFalse(row.isChecked());
        row.callChangeListener(true);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the eSIM is turned on", row::isChecked);
        assertEquals("On", ((TextView) page.requireView().findViewById(ViewIds.STATUS_TEXT)).getText().toString());
    }

    /** Back from the page to the SIM manager's list: its "SIMs on this device" rows, each row's operator and whether it reads on. */
    private static String back(AppCompatActivity manager) throws Exception {
        manager.getOnBackPressedDispatcher().onBackPressed();
        waitFor("the SIM manager's list", () -> manager.getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout)
                instanceof PreferenceFragmentCompat list && list.findPreference("SIMCARD_ESIM_CATEGORY") != null);
        PreferenceGroup rows = ((PreferenceFragmentCompat) manager.getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout))
                .findPreference("SIMCARD_ESIM_CATEGORY");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getPreferenceCount(); i++) {
            if (rows.getPreference(i) instanceof EsimOnOffMainPreference row && row.isVisible()) {
                out.append(row.getSimName()).append(row.isChecked() ? " on; " : " off; ");
            }
        }
        return out.toString();
    }

    /**
     * An MEP phone's mapping of both logical slots to the eSIM ports changes both slots' SIM state: the platform broadcasts
     * each change, and the app's slot-mapping receiver, which unregisters on the first, is not handed the second.
     */
    @Test
    public void slotMappingThatChangesBothSlotsCompletesOnce() throws Exception {
        StartSupport.Device device = StartSupport.Device.phone(1);
        device.mep = true;
        openEsimManager(device, false);
        int[] completed = {0};
        SlotMappingManager.getInstance().requestSlotMapping(DeviceInfo.EP2_EP1, () -> completed[0]++);
        waitFor("the slot mapping completes", () -> completed[0] > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, completed[0]);
    }

    /**
     * A two-SIM slot-switch phone switched from eSIM 2 to eSIM 1 (on a screen tall enough to lay out each row): each row keeps
     * its profile, and only eSIM 1 reads on.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void esimSwitchedOnATwoSimSlotSwitchPhoneLeavesOneOn() throws Exception {
        SemFloatingFeature.getInstance().put(SLOT_SWITCH, "TSDS");
        AppCompatActivity manager = openEsimManager(StartSupport.Device.phone(2), true);
        turnOn(manager, 1);
        back(manager);
        turnOn(manager, 0);
        assertEquals("Operator A on; Operator B off; ", back(manager));
    }

    /** An MEP phone with both eSIMs on (SIM 1 off): SIM 1 turned on and "eSIM 1" picked to turn off; eSIM 2 stays on. */
    @Test
    public void simOneTurnedOnOnAnMepPhoneTurnsThePickedEsimOff() throws Exception {
        StartSupport.Device device = StartSupport.Device.phone(1);
        device.mep = true;
        AppCompatActivity manager = openEsimManager(device, false);
        turnOn(manager, 0);
        back(manager);
        turnOn(manager, 1);
        assertEquals("Operator A on; Operator B on; ", back(manager));
        AbstractSimOnOffPreference row = openRow(manager.getApplication(), BelraLiaKey.SIMCARD_GENERAL_SETTING_1_MASTER_SWITCH);
        row.callChangeListener(true);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString().endsWith("eSIM 1"));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor("the turn-on ends", () -> !dialog.isShowing());
        assertTrue(row.isChecked());
        assertFalse(LpaService.profiles().get(0).enabled);
        assertTrue(LpaService.profiles().get(1).enabled);
        // eSIM 2's port stays active on its slot
        assertTrue(manager.getSystemService(android.telephony.TelephonyManager.class).getUiccCardsInfo().stream().anyMatch(card -> card.isEuicc()
                && card.getPorts().stream().anyMatch(port -> port.getIccId().equals(LpaService.profiles().get(1).iccid) && port.isActive())));
    }

    /**
     * A two-SIM slot-switch MEP phone with eSIM 2 on slot 1 and SIM 1 on slot 2 (SIM 1 turned on in place of eSIM 1): eSIM 2's
     * turn-off dialog tells that eSIM 2 can be turned back on.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void esimTurnedOffBesideSimOneOnAnMepPhoneNamesItselfInTheNotice() throws Exception {
        SemFloatingFeature.getInstance().put(SLOT_SWITCH, "TSDS");
        StartSupport.Device device = StartSupport.Device.phone(2);
        device.mep = true;
        AppCompatActivity manager = openEsimManager(device, true);
        turnOn(manager, 0);
        back(manager);
        turnOn(manager, 1);
        back(manager);
        AbstractSimOnOffPreference sim1 = openRow(manager.getApplication(), BelraLiaKey.SIMCARD_GENERAL_SETTING_1_MASTER_SWITCH);
        sim1.callChangeListener(true);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        pick.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor("SIM 1 is on", () -> !pick.isShowing() && sim1.isChecked());
        assertEquals("Operator A off; Operator B on; ", back(manager));

        Fragment list = manager.getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout);
        ((PreferenceGroup) ((PreferenceFragmentCompat) list).findPreference("SIMCARD_ESIM_CATEGORY")).getPreference(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = manager.getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout);
        ((AbstractSimOnOffPreference) ((PreferenceFragmentCompat) page).findPreference("SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_MASTER_SWITCH"))
                .callChangeListener(false);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog turnOff = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You can turn eSIM 2 back on at any time in SIM manager.",
                ((TextView) turnOff.findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * A two-SIM slot-switch phone whose eSIM is turned on, then off through its page: slot 2 is SIM 2's card's again, and
     * back in the SIM manager, once its eSIM check (a switch to the eUICC and back, under a progress dialog) has ended,
     * the eSIM's row is enabled again.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void esimOnThenOffOnATwoSimSlotSwitchPhoneGivesSim2BackAndLeavesItsRowEnabled() throws Exception {
        SemFloatingFeature.getInstance().put(SLOT_SWITCH, "TSDS");
        StartSupport.Device device = StartSupport.Device.phone(2);
        device.euiccProfile = "89820000000000000012:Operator A";
        AppCompatActivity manager = openEsimManager(device, true);
        turnOn(manager, 0);
        back(manager);
        Fragment list = manager.getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout);
        PreferenceGroup rows = ((PreferenceFragmentCompat) list).findPreference("SIMCARD_ESIM_CATEGORY");
        rows.getPreference(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = manager.getSupportFragmentManager().findFragmentById(ViewIds.frame_tablet_layout);
        AbstractSimOnOffPreference row = ((PreferenceFragmentCompat) page).findPreference("SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_MASTER_SWITCH");
        row.callChangeListener(false);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog turnOff = (AlertDialog) ShadowDialog.getLatestDialog();
        turnOff.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SubscriptionManager sm = SubscriptionManager.from(RuntimeEnvironment.getApplication());
        waitFor("SIM 2 is on slot 2 again", () -> !row.isChecked() && sm.getActiveSubscriptionInfoForSimSlotIndex(1) != null
                && "89000000000000000001".equals(sm.getActiveSubscriptionInfoForSimSlotIndex(1).getIccId()));
        assertEquals("Operator A off; ", back(manager));
        waitFor("the SIM manager's eSIM check ends", () -> ShadowDialog.getLatestDialog() != turnOff
                && ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(rows.getPreference(0).isEnabled());
    }

    /**
     * An eSIM phone (with two profiles unless the device names its own), its SIM manager open; on a one-slot slot-switch phone
     * once the slot mapping's progress has ended (a two-slot one keeps slot 2 for SIM 2 until an eSIM is turned on).
     */
    private static AppCompatActivity openEsimManager(StartSupport.Device device, boolean slotSwitch) throws Exception {
        device.esim = true;
        if (device.euiccProfile == null) {
            device.euiccProfile = "89820000000000000012:Operator A;89820000000000000013:Operator B";
        }
        Application app = StartSupport.start(device);
        setEsimSwitching(slotSwitch);
        setField(DeviceFeatures.INSTANCE, "euiccMep", device.mep);
        ModuleInitializer.initialize(app);
        AppCompatActivity manager = Robolectric.buildActivity(SimCardMgrActivity.class,
                new Intent("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY").setPackage(app.getPackageName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (slotSwitch && device.sims == 1) {
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            waitFor("the slot mapping's progress ends", () -> !ShadowDialog.getLatestDialog().isShowing());
        }
        return manager;
    }
}
