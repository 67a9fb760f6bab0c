/*
 * Drives the mobile-network settings activity and the data-roaming command handler on simulated
 * devices built by StartSupport. Each screen test sets carrier feature values, starts the app,
 * opens the activity that the manifest resolves for the settings intent, and reads rows from the
 * preference fragment held in main_content. Writes go through a worker, so tests poll with await
 * and idle. These run the main looper between short real sleeps until a condition holds or 30
 * seconds pass. clearCarrierMenu resets the carrier values after each test so one test's menu does
 * not carry into the next.
 */
package com.samsung.android.app.telephonyui.belralia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;
import com.samsung.android.app.telephonyui.belralia.ui.preference.PreferenceKeys;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.EnabledSubscriptionShadow;
import com.samsung.android.feature.SemCarrierFeature;
import com.samsung.android.sdk.command.Command;
import com.samsung.android.sdk.command.CommandSdk;
import com.samsung.android.sdk.command.action.BooleanAction;
import com.samsung.android.sdk.command.provider.ICommandActionHandler;
import com.samsung.android.sdk.command.template.ToggleTemplate;

import app.simcard.StringRes;
import app.simcard.ViewIds;
import app.solrarex.BelraLiaApi;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.NetworkModePreference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** G1 (the mobile-network settings screen) and G7 (the data-roaming automation commands). */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = EnabledSubscriptionShadow.class)
public class NetworkSettingsTest {
    /**
     * The action of the activity's intent filter; open and the APN test resolve the activity by
     * this action together with the app's package.
     */
    private static final String OPEN_NET_SETTINGS = "com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS";
    /**
     * Per-slot carrier key whose value lists menu items as "+name" tokens, for example
     * "+dataenabled+wificall+vonrcall" in the first screen test.
     */
    private static final String CARRIER_MENU = "CarrierFeature_VoiceCall_ConfigOpStyleMobileNetworkSettingMenu";
    /**
     * Per-slot carrier key; the dual-roaming test sets it to "SupportDualDataRoam" on both slots.
     */
    private static final String CARRIER_NETWORK_SETTING = "CarrierFeature_VoiceCall_ConfigOpStyleForNetworkSetting";
    /**
     * The command id the handler must list and answer; unknownCommandIsUnavailable uses an id of
     * the same form that the handler does not offer.
     */
    private static final String ROAMING_COMMAND = "command://com.samsung.android.app.telephonyui/DATA_ROAMING";

    /** Opens the activity that the manifest resolves for the settings intent. */
    private static AppCompatActivity open(Application app) throws Exception {
        // setPackage limits resolution to this app, so another app's activity for the same action
        // cannot be picked.
        Intent intent = new Intent(OPEN_NET_SETTINGS).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // A missing intent filter fails here with a plain assertion rather than a
        // NullPointerException on the next line.
        assertNotNull(info);
        // asSubclass throws if the resolved activity is not an AppCompatActivity, which screen
        // needs for getSupportFragmentManager.
        Class<? extends AppCompatActivity> cls = Class.forName(info.activityInfo.name).asSubclass(AppCompatActivity.class);
        // setup drives the activity through create, start, post-create and resume, and makes it
        // visible.
        AppCompatActivity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs tasks posted during setup, such as fragment transactions, so the preference rows
        // exist when callers look them up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The cast holds only while the fragment in main_content implements PreferenceKeys; any other
     * fragment there throws ClassCastException.
     */
    private static PreferenceKeys screen(AppCompatActivity activity) {
        return (PreferenceKeys) activity.getSupportFragmentManager().findFragmentById(ViewIds.main_content);
    }

    /** The switch that the key's row shows on screen. */
    private static CompoundButton shownSwitch(PreferenceKeys settings, String key) {
        // The list has view holders only after measure and layout.
        RecyclerView list = settings.getListView();
        // Measuring with 0, 0 (UNSPECIFIED) and laying out a 1000 by 3000 pixel box binds the rows
        // that fit in that height. A row placed beyond it has no holder, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        // The preference list's adapter maps a key to its adapter position through this callback.
        // Laying out again on each call picks up any rebinding since the last read.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        return switchIn(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Depth-first, pre-order search that returns the view itself or the first CompoundButton among
     * its descendants, or null when there is none.
     */
    private static CompoundButton switchIn(View view) {
        if (view instanceof CompoundButton) {
            return (CompoundButton) view;
        }
        // The instanceof test comes before the cast, so a leaf view runs no iterations and the
        // method falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CompoundButton found = switchIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the phone process's worker answer (the data-roaming write goes through it). */
    private static void awaitRoaming(boolean expected) {
        // An absent key reads as false, so awaiting false returns at once when nothing has been
        // written.
        await(() -> BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaDataKey.DATA_ROAMING.name(), false) == expected);
    }

    /** Lets the phone process's worker and the main looper run until the answer is there (30 s at most). */
    private static void await(java.util.function.BooleanSupplier answered) {
        // The condition is checked before each round, so one that already holds costs no idling.
        // Past the wall-clock deadline the loop just ends, and the caller's next assertion reports
        // the failure.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !answered.getAsBoolean(); ) {
            idle();
        }
    }

    private static void idle() {
        // Five rounds of idle with 20 ms sleeps give background threads real time to post their
        // results to the main looper.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it, then carries on idling.
                Thread.currentThread().interrupt();
            }
        }
        // Runs whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void clearCarrierMenu() {
        SemCarrierFeature.getInstance().put(0, CARRIER_MENU, null);
        // Both slots are cleared because the dual-roaming test sets this key on slots 0 and 1.
        for (int slot = 0; slot < 2; slot++) {
            SemCarrierFeature.getInstance().put(slot, CARRIER_NETWORK_SETTING, null);
        }
    }

    /** G1: the screen lists the mobile-network rows that the SIM's carrier and IMS offer, and no other; a toggled row shows its value when the screen opens again. */
    @Test
    public void toggledRowKeepsItsValueWhenTheScreenOpensAgain() throws Exception {
        SemCarrierFeature.getInstance().put(0, CARRIER_MENU, "+dataenabled+wificall+vonrcall");
        // IMS over Wi-Fi: the Wi-Fi calling app offers Wi-Fi calling for the SIM
        StartSupport.Device device = StartSupport.Device.phone(1);
        // Sets the device's IMS to "wifi", under which the Wi-Fi calling row is offered.
        device.ims = "wifi";
        Application app = StartSupport.start(device);
        AppCompatActivity first = open(app);
        assertEquals("Mobile networks", first.getTitle().toString());
        PreferenceKeys settings = screen(first);
        // Passing the key as the assertion message names the failing row.
        for (String key : new String[]{"MOBILE_DATA", "DATA_ROAMING", "VONR_CALL", "WI_FI_CALLING", "NETWORK_MODE_PREFERENCE", "NETWORK_OPERATORS"}) {
            Preference row = settings.findPreference(key);
            assertNotNull(key, row);
            assertTrue(key, row.isVisible());
        }
        // one data roaming row and one system select row: the national-roaming list, the GSM (global
        // mode) one and the auto-data-switching links are not this device's
        for (String key : new String[]{"PREFERED_DATA_ROAMING", "GSM_SYSTEM_SELECT", "AUTO_DATA_SWITCHING_RELATIVE_LINK_CATEGORY"}) {
            // assertNull shows these rows are not built at all, rather than built and hidden.
            assertNull(key, settings.findPreference(key));
        }
        TwoStatePreference roaming = settings.findPreference("DATA_ROAMING");
        assertFalse(roaming.isChecked());

        // Checks the switch drawn on screen as well as the preference's state, since the two can
        // differ until the row is rebound.
        assertFalse(shownSwitch(settings, "DATA_ROAMING").isChecked());
        roaming.performClick();
        awaitRoaming(true);
        // Runs the looper again after the store changes so the list rebinds before the shown
        // switch is read.
        idle();
        assertTrue(shownSwitch(settings, "DATA_ROAMING").isChecked());
        // Finishing first makes the reopened screen a new activity that must read the stored
        // value.
        first.finish();

        PreferenceKeys reopened = screen(open(app));
        TwoStatePreference again = reopened.findPreference("DATA_ROAMING");
        assertTrue(again.isChecked());
        assertTrue(shownSwitch(reopened, "DATA_ROAMING").isChecked());
        assertTrue(BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaDataKey.DATA_ROAMING.name(), false));
    }

    /** G1 on a two-SIM phone: SIM 2's network mode row is listed too, for the second slot. */
    @Test
    public void secondSimHasItsOwnNetworkModeRow() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        // SIM 2's row uses the same key with a "_SIM_2" suffix.
        Preference sim2 = screen(open(app)).findPreference("NETWORK_MODE_PREFERENCE_SIM_2");
        assertNotNull(sim2);
        assertTrue(sim2.isVisible());
        // Slot ids start at 0, so SIM 2 is slot 1.
        assertEquals(1, ((NetworkModePreference) sim2).getSlotId());
    }

    /** G1 on a two-SIM phone: the screen opened for SIM 2 ("sim_id" 1) opens SIM 2's access point names. */
    @Test
    public void apnRowOpensTheShownSimsApns() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        // "sim_id" 1 picks the second slot as the screen's shown SIM.
        Intent intent = new Intent(OPEN_NET_SETTINGS).setPackage(app.getPackageName()).putExtra("sim_id", 1);
        Class<? extends AppCompatActivity> cls = Class.forName(app.getPackageManager().resolveActivity(intent, 0).activityInfo.name).asSubclass(AppCompatActivity.class);
        AppCompatActivity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen(activity).findPreference("ACCESS_POINT_NAMES").performClick();
        // Returns the intent the row's click asked to start. Nothing is launched, so the test
        // reads the intent alone.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APN_SETTINGS", started.getAction());
        // The expected value is slot 1's subscription id. With a -1 default, a missing "sub_id"
        // extra fails the assertion.
        int sim2 = app.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoForSimSlotIndex(1).getSubscriptionId();
        assertEquals(sim2, started.getIntExtra("sub_id", -1));
    }

    /** G1 on a two-SIM phone with dual data roaming: SIM 2's data roaming turned on leaves SIM 1's off. */
    @Test
    public void secondSimDataRoamingLeavesFirstSimsOff() throws Exception {
        // Both slots carry the value so that each SIM gets its own data roaming row.
        for (int slot = 0; slot < 2; slot++) {
            SemCarrierFeature.getInstance().put(slot, CARRIER_NETWORK_SETTING, "SupportDualDataRoam");
        }
        PreferenceKeys settings = screen(open(StartSupport.start(StartSupport.Device.phone(2))));
        settings.findPreference("DATA_ROAMING_SIM_2").performClick();
        // Polls the shown switch, which re-lays out the list each round, until SIM 2's row draws
        // as on.
        await(() -> shownSwitch(settings, "DATA_ROAMING_SIM_2").isChecked());
        idle();
        assertTrue(shownSwitch(settings, "DATA_ROAMING_SIM_2").isChecked());
        // The unsuffixed key is SIM 1's row.
        assertFalse(shownSwitch(settings, "DATA_ROAMING").isChecked());
    }

    /** G1: the VoLTE row of a SIM registered for voice over LTE reads as VoLTE. */
    @Test
    public void volteRowShowsItsTitleAndSummary() throws Exception {
        StartSupport.Device device = StartSupport.Device.phone(1);
        // Sets the device's IMS to "lte".
        device.ims = "lte";
        Application app = StartSupport.start(device);
        Preference volte = screen(open(app)).findPreference("VOLTE_CALL");
        assertEquals("VoLTE calls", volte.getTitle().toString());
        assertEquals("Use LTE for voice calls", volte.getSummary().toString());
    }

    /** G1: without a SIM the screen says so and closes; airplane mode turned on closes it too. */
    @Test
    public void screenClosesWithoutSimAndInAirplaneMode() throws Exception {
        // phone(0) builds a device with no SIM.
        Application app = StartSupport.start(StartSupport.Device.phone(0));
        // The activity finishes while it is being created, so isFinishing already holds when open
        // returns.
        assertTrue(open(app).isFinishing());
        assertEquals(app.getString(StringRes.sim_absent_toast), ShadowToast.getTextOfLatestToast());

        // A second start builds a fresh one-SIM device for the airplane-mode half.
        Application withSim = StartSupport.start(StartSupport.Device.phone(1));
        Activity activity = open(withSim);
        assertFalse(activity.isFinishing());
        withSim.sendBroadcast(new Intent("android.intent.action.AIRPLANE_MODE").putExtra("state", true));
        // Delivers the broadcast to the screen's receiver before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Captures the callback's result, message and command at indexes 0, 1 and 2 so callers can
     * inspect them after the callback runs.
     */
    private static Object[] perform(ICommandActionHandler handler, boolean state) {
        Object[] out = new Object[3];
        handler.performCommandAction(ROAMING_COMMAND, new BooleanAction(state), (result, message, command) -> {
            out[0] = result;
            out[1] = message;
            out[2] = command;
        });
        return out;
    }

    /** G7: the handler set in onCreate offers data roaming and writes it through the data store. */
    @Test
    public void roamingCommandWritesDataRoaming() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        // Takes the handler from the command SDK's instance, where the test expects the app's
        // startup to have registered it.
        ICommandActionHandler handler = CommandSdk.getInstance().getHandler();
        List<String> ids = new ArrayList<>();
        for (Command c : handler.createStatelessCommands()) {
            ids.add(c.getCommandId());
        }
        // The id list is the failure message, showing which commands were offered.
        assertTrue(ids.toString(), ids.contains(ROAMING_COMMAND));
        // loadStatefulCommand returns the command's status and its toggle template, which reflects
        // the current roaming value.
        Command before = handler.loadStatefulCommand(ROAMING_COMMAND);
        assertEquals(1, before.getStatus());
        assertFalse(((ToggleTemplate) before.getCommandTemplate()).isChecked());

        perform(handler, true);
        // The result in perform's array is not checked; the test waits for the stored value
        // instead.
        awaitRoaming(true);

        assertTrue(BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaDataKey.DATA_ROAMING.name(), false));
        // Reloading the command shows that its toggle state follows the store.
        assertTrue(((ToggleTemplate) handler.loadStatefulCommand(ROAMING_COMMAND).getCommandTemplate()).isChecked());
    }

    /** G7: in airplane mode the command is blocked (status 4) and the action is refused, roaming unchanged. */
    @Test
    public void roamingCommandIsBlockedInAirplaneMode() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        // Airplane mode is turned on before the command is loaded or performed, so the status and
        // the action both see it.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        ICommandActionHandler handler = CommandSdk.getInstance().getHandler();

        assertEquals(4, handler.loadStatefulCommand(ROAMING_COMMAND).getStatus());
        Object[] out = perform(handler, true);
        // Runs the looper so a callback posted there has set out[0] before it is read.
        idle();

        assertEquals(2, out[0]);
        assertFalse(BelraLiaApi.getInstance().getDataStore().getBoolean(BelraLiaDataKey.DATA_ROAMING.name(), false));
    }

    /** G7: a command id the handler does not offer answers result 0 with no command. */
    @Test
    public void unknownCommandIsUnavailable() {
        StartSupport.start(StartSupport.Device.phone(1));
        // Prefilled with -1 and "unset", values the callback must overwrite. A result of 0 and a
        // null command therefore show that the callback ran; the message slot is left as it is.
        Object[] out = new Object[]{-1, null, "unset"};
        CommandSdk.getInstance().getHandler().performCommandAction("command://com.samsung.android.app.telephonyui/MOBILE_DATA",
                new BooleanAction(true), (result, message, command) -> {
                    out[0] = result;
                    out[2] = command;
                });
        assertEquals(0, out[0]);
        assertNull(out[2]);
    }
}
