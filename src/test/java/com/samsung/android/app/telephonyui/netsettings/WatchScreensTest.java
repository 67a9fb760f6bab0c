package com.samsung.android.app.telephonyui.netsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.EnabledSubscriptionShadow;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardMgrActivity;
import com.samsung.android.app.telephonyui.netsettings.ui.esim.ESimMoreInformationActivity;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.NetworkModeListActivity;
import com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager.WpcSetupMobilePlanActivity;
import com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager.util.EsimDialogs;
import com.samsung.euicc.lpaService.LpaService;
import com.samsung.euicc.wmservice.lookup.LookUpService;

import app.carrier2.NtModeUtil;
import app.esim.NetworkModeListManager;
import app.simcard.ViewIds;
import app.sim2.EsimAddProgressState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** F11: the watch's screens, opened by their explicit intents. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = EnabledSubscriptionShadow.class)
public class WatchScreensTest {

    /** A new process has no eSIM progress dialog (an earlier test's window is gone). */
    @Before
    public void dropProgressDialog() throws Exception {
        Field progress = EsimDialogs.class.getDeclaredField("progressDialog");
        progress.setAccessible(true);
        progress.set(null, null);
    }

    /** Lets the phone process's worker answer and the main looper run until the answer is there (30 s at most). */
    private static void idle(BooleanSupplier answered) {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !answered.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** An eSIM phone (online or not) whose eUICC holds one plan, turned off (the start's device). */
    private static Application startWithAPlan(boolean online) {
        StartSupport.Device device = online ? StartSupport.Device.onlineEsimPhone() : StartSupport.Device.phone(1);
        device.esim = true;
        device.euiccProfile = "89820000000000000012:Operator A";
        return StartSupport.start(device);
    }

    /** The row of the list whose mode name is the given one. */
    private static RecyclerView.ViewHolder row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.network_name);
            if (text != null && name.equals(text.getText().toString().trim())) {
                return list.getChildViewHolder(list.getChildAt(i));
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * The network mode list shows the phone's modes with the one in force checked; a tapped mode
     * is set in the phone and checked alone. Airplane mode turning on closes the screen.
     */
    @Test
    public void networkModeListSetsTheTappedMode() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        Activity screen = Robolectric.buildActivity(NetworkModeListActivity.class,
                new Intent().setClassName(app, NetworkModeListActivity.class.getName())).setup().get();
        RecyclerView list = screen.findViewById(R.id.nu_list_view);
        int[] modes = NetworkModeListManager.getNetworkTypes(0);
        idle(() -> ((RadioButton) list.getChildAt(1).findViewById(R.id.button)).isChecked());
        assertEquals(modes.length + 2, list.getAdapter().getItemCount());
        assertTrue(((RadioButton) list.getChildAt(1).findViewById(R.id.button)).isChecked());

        row(list, "WCDMA only").itemView.performClick();
        idle(() -> NtModeUtil.getPreferredNetworkModeValue(app, 0) == modes[2]);

        // the modes of the phone (its default LTE/WCDMA/GSM): LTE/WCDMA/GSM, WCDMA/GSM, WCDMA only, GSM only
        assertEquals(modes[2], NtModeUtil.getPreferredNetworkModeValue(app, 0));
        assertTrue(((RadioButton) row(list, "WCDMA only").itemView.findViewById(R.id.button)).isChecked());
        assertFalse(((RadioButton) row(list, "GSM only").itemView.findViewById(R.id.button)).isChecked());

        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        idle(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }

    /**
     * eSIM information lists the profile's details from the eUICC's profile database, with the
     * eUICC's EID; a profile update by another app closes it with OK. No ICCID: it closes at once.
     */
    @Test
    public void esimInformationShowsTheProfile() {
        Application app = startWithAPlan(false);
        Intent intent = new Intent().setClassName(app, ESimMoreInformationActivity.class.getName())
                .putExtra("ICCID", "89820000000000000012");
        Activity screen = Robolectric.buildActivity(ESimMoreInformationActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.nu_list_view);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Operator A", content(list, 2));
        assertEquals("89820000000000000012", content(list, 3));
        assertEquals("89049032000000000000000000001234", content(list, 4));
        assertEquals("None", content(list, 5));

        app.sendBroadcast(new Intent("com.samsung.euicc.action.EUICC_PROFILE_UPDATED").putExtra("requester", "other.app"));
        idle(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        assertTrue(Robolectric.buildActivity(ESimMoreInformationActivity.class,
                new Intent().setClassName(app, ESimMoreInformationActivity.class.getName())).setup().get().isFinishing());
    }

    private static String content(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(NetSettingsResources.id.recycler_item_title_content_content)).getText().toString();
    }

    /**
     * Setting up a plan: Next asks the lookup service for the countries, then for the carriers of
     * the picked country; the picked carrier's plan is found on its SM-DP+ through the LPA, and the
     * add-plan screen's Add adds it.
     * Offline, Next opens the Wi-Fi settings instead.
     */
    @Test
    public void setUpAPlanLooksUpCountriesAndCarriers() {
        StartSupport.Device device = StartSupport.Device.onlineEsimPhone();
        Application app = StartSupport.start(device);
        LpaService.reset();
        EsimAddProgressState.FOUND.data = null; // kept in memory only: empty in a new process
        LpaService.offer("1$smdp.bluebay.example$MATCH-1");
        Activity screen = Robolectric.buildActivity(WpcSetupMobilePlanActivity.class,
                new Intent().setClassName(app, WpcSetupMobilePlanActivity.class.getName())).setup().get();

        screen.findViewById(R.id.btn_next).performClick();
        assertEquals("country", lookUp(app).getStringExtra("type"));
        assertEquals("United States", pickerRow(0));
        pick(0);
        Intent carriers = lookUp(app);
        assertEquals("operators", carriers.getStringExtra("type"));
        assertEquals("US", carriers.getStringExtra("code"));
        assertEquals("Bluebay Wireless", pickerRow(1));
        pick(1);
        idle(() -> shadowOf(screen).peekNextStartedActivity() != null);

        // the LPA found the carrier's plan on its SM-DP+; the add-plan screen asks for consent
        assertEquals(EsimAddProgressState.FOUND, EsimAddProgressState.getCurrent());
        Intent addPlan = shadowOf(screen).getNextStartedActivity();
        assertEquals("SIMCARD_ESIM_ADD_MOBILE_PLAN", addPlan.getStringExtra("root_key"));
        // its Add registers the plan that the watch screen's handler found
        Activity adding = Robolectric.buildActivity(SimCardMgrActivity.class, addPlan.setClass(app, SimCardMgrActivity.class)).setup().get();
        adding.findViewById(ViewIds.esim_search_primary_button).performClick();
        idle(() -> !LpaService.profiles().isEmpty());
        assertEquals("smdp.bluebay.example", LpaService.profiles().get(0).serviceProviderName);

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
    }

    /** Next again, once the countries were looked up: the countries are listed anew, and a country's carriers once. */
    @Test
    public void setUpAPlanAgainListsTheCountriesAnew() {
        Application app = StartSupport.start(StartSupport.Device.onlineEsimPhone());
        Activity screen = Robolectric.buildActivity(WpcSetupMobilePlanActivity.class,
                new Intent().setClassName(app, WpcSetupMobilePlanActivity.class.getName())).setup().get();
        screen.findViewById(R.id.btn_next).performClick();
        lookUp(app);
        pick(0);
        lookUp(app);
        int carriers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount();

        screen.findViewById(R.id.btn_next).performClick();
        assertEquals("country", lookUp(app).getStringExtra("type"));
        assertEquals("United States", pickerRow(0));
        pick(0);
        lookUp(app);
        assertEquals(carriers, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
    }

    /**
     * The server holds plans of two carriers: the picked carrier's SM-DP+ offers its own, and one
     * whose SM-DP+ holds none finds nothing (the add-plan screen opens without a plan).
     */
    @Test
    public void setUpAPlanFindsThePickedCarriersPlan() {
        Application app = StartSupport.start(StartSupport.Device.onlineEsimPhone());
        LpaService.reset();
        EsimAddProgressState.FOUND.data = null; // kept in memory only: empty in a new process
        LpaService.offer("1$smdp.northwind.example$NW-1");
        LpaService.offer("1$smdp.ridgeline.example$RL-1");

        assertEquals("Add mobile plan", addPlanTitle(app, 3, "Summit Wireless"));
        assertEquals("Mobile plan from smdp.ridgeline.example found", addPlanTitle(app, 4, "Ridgeline Mobile"));
    }

    /** The screen opened, Next, the country and the carrier picked: the title of the add-plan screen that it opens. */
    private static String addPlanTitle(Application app, int row, String carrier) {
        Activity screen = Robolectric.buildActivity(WpcSetupMobilePlanActivity.class,
                new Intent().setClassName(app, WpcSetupMobilePlanActivity.class.getName())).setup().get();
        screen.findViewById(R.id.btn_next).performClick();
        lookUp(app);
        pick(0);
        lookUp(app);
        assertEquals(carrier, pickerRow(row));
        pick(row);
        idle(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent addPlan = shadowOf(screen).getNextStartedActivity();
        Activity adding = Robolectric.buildActivity(SimCardMgrActivity.class, addPlan.setClass(app, SimCardMgrActivity.class)).setup().get();
        idle(() -> adding.findViewById(ViewIds.esim_search_title).isShown());
        return ((TextView) adding.findViewById(ViewIds.esim_search_title)).getText().toString();
    }

    /** With a plan on the eUICC, Next offers it and "Add mobile plan", which looks up the countries. */
    @Test
    public void setUpAPlanOffersTheStoredPlans() {
        Application app = startWithAPlan(true);
        Activity screen = Robolectric.buildActivity(WpcSetupMobilePlanActivity.class,
                new Intent().setClassName(app, WpcSetupMobilePlanActivity.class.getName())).setup().get();

        screen.findViewById(R.id.btn_next).performClick();
        idle(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog plans = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, plans.getListView().getCount());
        assertEquals("Add mobile plan", plans.getListView().getItemAtPosition(1));
        pick(1);
        assertEquals("country", lookUp(app).getStringExtra("type"));
    }

    /** The next request the app sent the watch lookup service. */
    private static Intent lookupRequest(Application app) {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && (started.getComponent() == null || !"com.samsung.euicc.wmservice.lookup.LookUpService".equals(started.getComponent().getClassName())));
        return started;
    }

    /** The system starts the lookup service (another app's, its stand-in) for the request. */
    private static Intent lookUp(Application app) {
        Intent request = lookupRequest(app);
        Robolectric.buildService(LookUpService.class, request).create().startCommand(0, 1);
        idle(() -> !EsimDialogs.isProgressDialogShowing());
        return request;
    }

    private static String pickerRow(int row) {
        return String.valueOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getItemAtPosition(row));
    }

    private static void pick(int row) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, row, row);
    }
}
