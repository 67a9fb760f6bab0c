package com.samsung.android.app.telephonyui.belralia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.ui.preference.PreferenceKeys;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.SearchManuallyForFemtoCellPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.SelectNetworkBasePreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.EnabledSubscriptionShadow;
import com.samsung.android.feature.SemCarrierFeature;

import app.belralia.ui.PreferredNetworkEditorFragment;
import app.belralia.ui.PreferredNetworkListFragment;
import app.carrier2.NtModeUtil;
import app.simcard.R;
import app.simcard.ViewIds;
import app.solrarex.BelraLiaApi;
import app.telephony.NetworkModeDefaults;

import java.time.Duration;
import java.util.HexFormat;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The network screens opened by root_key (G3 operators, G4 preferred networks, G5 roaming and its
 * reset) and the network-mode switches, which show the mode the phone holds.
 */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = EnabledSubscriptionShadow.class)
public class NetworkScreensTest {
    private static final String CARRIER_MENU = "CarrierFeature_VoiceCall_ConfigOpStyleMobileNetworkSettingMenu";
    private static final String OPEN_NET_SETTINGS = "com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS";

    /** Opens the screen of rootKey (none: the main screen) as the settings intent does. */
    private static AppCompatActivity open(Application app, String rootKey) throws Exception {
        return open(app, rootKey, new Intent(OPEN_NET_SETTINGS));
    }

    /** The same, with the intent's other extras (the operators screen's "slot_id"). */
    private static AppCompatActivity open(Application app, String rootKey, Intent intent) throws Exception {
        intent.setPackage(app.getPackageName());
        if (rootKey != null) {
            intent.putExtra("root_key", rootKey);
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(info);
        AppCompatActivity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(AppCompatActivity.class), intent).setup().get();
        return activity;
    }

    private static PreferenceKeys screen(AppCompatActivity activity) {
        return (PreferenceKeys) activity.getSupportFragmentManager().findFragmentById(ViewIds.main_content);
    }

    /** Lets the phone process's worker answer and the main looper run (its clock on by a 40th of the time given a round) until the answer is there (30 s at most). */
    private static void idle(Duration time, BooleanSupplier answered) {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !answered.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(time.dividedBy(40));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row of the screen is built by its registered class (a key with none shows its own name). */
    private static void assertRowsRegistered(PreferenceKeys screen) {
        assertFalse(screen.getRows().isEmpty());
        for (Preference row : screen.getRows()) {
            assertNotEquals(row.getKey(), String.valueOf(row.getTitle()));
        }
    }

    @After
    public void clearCarrierMenu() {
        SemCarrierFeature.getInstance().put(0, CARRIER_MENU, null);
    }

    /** The network-mode switches show the mode the phone holds, and a switch turned off stays off. */
    @Test
    public void modeSwitchesFollowThePhonesNetworkMode() throws Exception {
        // the SIM's carrier offers both switches
        SemCarrierFeature.getInstance().put(0, CARRIER_MENU, "+allow2gService+allow5gService");
        // the modem's default mode: LTE/WCDMA/GSM
        Application app = StartSupport.start(StartSupport.Device.phone(1));

        PreferenceKeys settings = screen(open(app, null));
        TwoStatePreference allow2g = settings.findPreference("ALLOW_2G_SERVICE");
        assertTrue(allow2g.isChecked());
        assertFalse(((TwoStatePreference) settings.findPreference("ALLOW_5G_SERVICE")).isChecked());

        allow2g.performClick();
        idle(Duration.ofSeconds(1), () -> BelraLiaApi.getInstance().getDataStore().getInt("ALLOW_2G_SERVICE", -1) == NtModeUtil.toDeviceNetworkMode(12));

        assertEquals(NtModeUtil.toDeviceNetworkMode(12), BelraLiaApi.getInstance().getDataStore().getInt("ALLOW_2G_SERVICE", -1));
        assertFalse(((TwoStatePreference) screen(open(app, null)).findPreference("ALLOW_2G_SERVICE")).isChecked());
    }

    /**
     * G3: the operators screen has the network selection row, on while the phone chooses
     * automatically; turned off, it searches and lists the networks in range; a forbidden one is
     * refused with a message (automatic again), the home network is taken by hand.
     */
    @Test
    public void networkOperatorsSearchAndSelectByHand() throws Exception {
        StartSupport.Device device = StartSupport.Device.phone(1);
        device.networks = "00102:Other Operator:forbidden";
        Application app = StartSupport.start(device);
        AppCompatActivity activity = open(app, "NETWORK_OPERATORS");
        PreferenceKeys operators = screen(activity);

        assertRowsRegistered(operators);
        SelectNetworkBasePreference select = operators.findPreference("SELECT_NETWORK_OPERATOR");
        assertTrue(select.isChecked());

        select.performClick();
        idle(Duration.ofSeconds(5), () -> !select.mNetworkListMap.isEmpty());
        Preference home = null;
        Preference other = null;
        for (Preference row : select.mNetworkListMap.keySet()) {
            if ("00101".equals(select.mNetworkListMap.get(row).name)) {
                home = row;
            } else {
                other = row;
            }
        }
        assertEquals(2, select.mNetworkListMap.size());

        other.performClick();
        String refused = "This network can't be used with your SIM card.";
        idle(Duration.ofSeconds(5), () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(StartSupport.phone.getSelectedNetwork(0));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertTrue(select.isChecked());

        home.performClick();
        idle(Duration.ofSeconds(5), () -> StartSupport.phone.getSelectedNetwork(0) != null);
        assertEquals("00101", StartSupport.phone.getSelectedNetwork(0));
        TwoStatePreference again = screen(open(app, "NETWORK_OPERATORS")).findPreference("SELECT_NETWORK_OPERATOR");
        assertFalse(again.isChecked());
    }

    /** G3 on a two-SIM phone: the operators screen opened for SIM 2 ("slot_id" 1) selects on SIM 2. */
    @Test
    public void networkOperatorsOfSim2SelectOnSim2() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        SelectNetworkBasePreference select = screen(open(app, "NETWORK_OPERATORS", new Intent(OPEN_NET_SETTINGS).putExtra("slot_id", 1)))
                .findPreference("SELECT_NETWORK_OPERATOR");
        select.performClick();
        idle(Duration.ofSeconds(5), () -> !select.mNetworkListMap.isEmpty());
        select.mNetworkListMap.keySet().iterator().next().performClick();
        idle(Duration.ofSeconds(5), () -> StartSupport.phone.getSelectedNetwork(1) != null);
        assertEquals("00101", StartSupport.phone.getSelectedNetwork(1));
        assertNull(StartSupport.phone.getSelectedNetwork(0));
    }

    /**
     * G3: on a carrier with the femtocell search, the search lists the networks in range with
     * their state; a forbidden one is refused, another is taken by hand.
     */
    @Test
    public void femtocellSearchListsTheNetworksInRange() throws Exception {
        SemCarrierFeature.getInstance().put(0, CARRIER_MENU, "+femtoexpand");
        StartSupport.Device device = StartSupport.Device.phone(1);
        device.networks = "00102:Harbor Mobile;00103:Closed Net:forbidden";
        Application app = StartSupport.start(device);
        AppCompatActivity activity = open(app, "NETWORK_EXPAND");
        SearchManuallyForFemtoCellPreference search = screen(activity).findPreference("SEARCH_MANUALLY_FOR_FEMTO_CELL");
        idle(Duration.ofSeconds(5), () -> !search.preferenceNetworkMap.isEmpty());
        java.util.Map<String, Preference> found = new java.util.TreeMap<>();
        for (Preference row : search.preferenceNetworkMap.keySet()) {
            found.put(row.getTitle() + ": " + row.getSummary(), row);
        }
        assertEquals("[Closed Net: Unknown, Harbor Mobile: Allowed, Test Operator: Connected]", found.keySet().toString());

        found.get("Closed Net: Unknown").performClick();
        idle(Duration.ofSeconds(5), () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(StartSupport.phone.getSelectedNetwork(0));
        found.get("Harbor Mobile: Allowed").performClick();
        idle(Duration.ofSeconds(5), () -> StartSupport.phone.getSelectedNetwork(0) != null);
        assertEquals("00102", StartSupport.phone.getSelectedNetwork(0));
    }

    /** G3: System select shows the phone's CDMA roaming preference, and the one chosen is kept by the phone. */
    @Test
    public void systemSelectKeepsTheChoice() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        ListPreference select = screen(open(app, null)).findPreference("CDMA_SYSTEM_SELECT");
        idle(Duration.ofSeconds(1), () -> "2".equals(select.getValue()));
        assertEquals("2", select.getValue());

        // "Home only" picked in its dialog
        if (select.callChangeListener("0")) {
            select.setValue("0");
        }
        idle(Duration.ofSeconds(1), () -> Settings.Global.getInt(app.getContentResolver(), "roaming_settings", -1) == 0);
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), "roaming_settings", -1));
        ListPreference again = screen(open(app, null)).findPreference("CDMA_SYSTEM_SELECT");
        idle(Duration.ofSeconds(1), () -> "0".equals(again.getValue()));
        assertEquals("0", again.getValue());
    }

    /** G4: a network added in the preferred networks editor is kept on the SIM's list and listed; the next Add's editor shows. */
    @Test
    public void preferredNetworksListTheSimsNetworks() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        AppCompatActivity activity = open(app, "PREFERRED_NETWORKS");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());

        Fragment host = activity.getSupportFragmentManager().findFragmentById(ViewIds.main_content);
        PreferredNetworkListFragment list = (PreferredNetworkListFragment) host.getChildFragmentManager().getFragments().get(0);
        list.onOptionsItemSelected(new RoboMenuItem(1));
        idle(Duration.ZERO, () -> !list.getChildFragmentManager().getFragments().isEmpty());
        PreferredNetworkEditorFragment editor = (PreferredNetworkEditorFragment) list.getChildFragmentManager().getFragments().get(0);
        // the network id, typed into its row's dialog
        editor.idPref.performClick();
        AlertDialog idDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) idDialog.findViewById(ViewIds.ID_EDIT_TEXT)).setText("00102");
        idDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO, () -> "00102".equals(String.valueOf(editor.idPref.getSummary())));
        assertEquals("00102", String.valueOf(editor.idPref.getSummary()));
        editor.gsmActPref.performClick();
        editor.onOptionsItemSelected(new RoboMenuItem(editor.MENU_SAVE));
        idle(Duration.ofSeconds(1), () -> ((ListView) activity.findViewById(R.id.list_view)).getAdapter().getCount() == 1);

        ListView networks = activity.findViewById(R.id.list_view);
        assertEquals(1, networks.getAdapter().getCount());
        assertEquals("00102 (GSM)", String.valueOf(networks.getAdapter().getItem(0)));
        assertEquals("Preferred networks", String.valueOf(activity.getSupportActionBar().getTitle()));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());

        // the next Add's editor shows below the listed network
        list.onOptionsItemSelected(new RoboMenuItem(1));
        idle(Duration.ofSeconds(1), () -> list.getChildFragmentManager().getFragments().stream().anyMatch(shown -> shown.getView() != null && shown.getView().getHeight() > 0));
        PreferredNetworkEditorFragment next = (PreferredNetworkEditorFragment) list.getChildFragmentManager().getFragments().get(0);
        assertTrue(next.getView().getHeight() > 0);
    }

    /** G4 on a two-SIM phone: a network added on SIM 2's tab is listed there, and not on SIM 1's. */
    @Test
    public void preferredNetworksOfSim2ListedOnItsTab() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        AppCompatActivity activity = open(app, "PREFERRED_NETWORKS");
        com.google.android.material.tabs.TabLayout tabs = activity.findViewById(ViewIds.sim_tabs);
        tabs.getTabAt(1).select();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(ViewIds.main_content);
        idle(Duration.ZERO, () -> host.getChildFragmentManager().getFragments().stream().anyMatch(page -> page.getArguments().getInt("sim_id") == 1));
        PreferredNetworkListFragment sim2 = null;
        for (Fragment page : host.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("sim_id") == 1) {
                sim2 = (PreferredNetworkListFragment) page;
            }
        }
        sim2.onOptionsItemSelected(new RoboMenuItem(1));
        idle(Duration.ZERO, () -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(shown -> shown instanceof PreferredNetworkEditorFragment));
        PreferredNetworkEditorFragment editor = (PreferredNetworkEditorFragment) activity.getSupportFragmentManager().getFragments()
                .get(activity.getSupportFragmentManager().getFragments().size() - 1);
        editor.idPref.setSummary("00102");
        editor.onOptionsItemSelected(new RoboMenuItem(editor.MENU_SAVE));
        idle(Duration.ofSeconds(1), () -> ((ListView) activity.findViewById(R.id.list_view)).getAdapter().getCount() == 1);
        ListView networks = activity.findViewById(R.id.list_view);
        assertEquals(1, networks.getAdapter().getCount());

        tabs.getTabAt(0).select();
        idle(Duration.ofSeconds(1), () -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    /**
     * G5: the roaming screens' rows are built; "Reset roaming settings", once confirmed, has the
     * Korea event receiver reset: the default network mode, 4G on, the SIM's location files, and
     * the phone restarted.
     */
    @Test
    public void roamingSettingsAndReset() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        assertRowsRegistered(screen(open(app, "T_GLOBAL_ROAMING")));
        // the screens that its "Network operators" and "Advanced settings" open
        assertRowsRegistered(screen(open(app, "ROAMING_SELECT_NETWORK")));
        assertRowsRegistered(screen(open(app, "ROAMING_ADVANCED_SETTINGS")));
        BelraLiaApi.getInstance().getDataStore().putLiveInt("NETWORK_MODE_PREFERENCE", NtModeUtil.toDeviceNetworkMode(12));
        idle(Duration.ofSeconds(1), () -> NtModeUtil.getPreferredNetworkModeValue(app, 0) == NtModeUtil.toDeviceNetworkMode(12));

        PreferenceKeys more = screen(open(app, "ROAMING_MORE_SETTINGS"));
        assertRowsRegistered(more);
        assertNull(StartSupport.phone.getSimFile(0, "EpsLoci"));
        more.findPreference("ROAMING_RESET_SETTINGS").performClick();
        idle(Duration.ZERO, () -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ofSeconds(60), () -> shadowOf(app.getSystemService(PowerManager.class)).getRebootReasons().size() == 1);

        assertEquals(NetworkModeDefaults.DEFAULT_NETWORK_MODE, NtModeUtil.getPreferredNetworkModeValue(app, 0));
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "lte_mode_on", 0));
        assertEquals(1, shadowOf(app.getSystemService(PowerManager.class)).getRebootReasons().size());
        // the SIM's last 4G location is cleared (no tracking area, "not updated")
        assertEquals("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFF000001", HexFormat.of().withUpperCase().formatHex(StartSupport.phone.getSimFile(0, "EpsLoci")));
    }
}
