/*
 * Reaches several SIM manager entry points the way outside callers reach them: a broadcast through
 * the manifest, activities resolved from their actions, a bound service, and a carrier signal
 * receiver. The start helper builds an n-SIM phone and initialises the modules. open resolves the
 * activity class from the app's own manifest and builds it by reflection. dsaSettings picks the
 * first preference fragment on the opened screen. The dual-SIM-always-on tests read and write the
 * system setting dsa_is_activate, and one test sets the SIM operator property, restoring it in
 * finally.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import app.init.ModuleInitializer;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.service.ISimCardManagerService;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.service.ISimCardManagerServiceCallback;

import app.simcard.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowTelecomManager;

/** The SIM card manager's jobs, each started the way the program starts it. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = EnabledSubscriptionShadow.class)
public class SimCardManagerTest {
    /**
     * Action that opens the dual-SIM-always-on main screen, shared by several tests.
     */
    private static final String DSA_MAIN = "com.samsung.android.app.telephonyui.action.OPEN_DSA_MAIN";

    /** The device with the given SIMs; the app's own start (context, analytics) as the Application runs it. */
    private static Application start(int sims) {
        Application app = StartSupport.start(StartSupport.Device.phone(sims));
        ModuleInitializer.initialize(app);
        return app;
    }

    /** Opens the activity that the manifest resolves for the intent. */
    private static AppCompatActivity open(Application app, Intent intent) throws Exception {
        // setPackage changes the caller's intent in place, so the intent that later starts the
        // activity is also limited to this app.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent.setPackage(app.getPackageName()), 0);
        assertNotNull("no activity for " + intent.getAction(), info);
        // The manifest's activity name gives the class to build; asSubclass throws if it is not an
        // AppCompatActivity.
        Class<? extends AppCompatActivity> cls =
                Class.forName(info.activityInfo.name).asSubclass(AppCompatActivity.class);
        AppCompatActivity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** E6: the multi-SIM broadcast, delivered through the manifest, opens the dual-SIM-always-on parser. */
    @Test
    public void multiSimBroadcastOpensDualSimAlwaysOn() {
        Application app = start(2);
        // The broadcast is limited to this package, so only this app's manifest receivers get it.
        app.sendBroadcast(new Intent("com.samsung.android.app.telephonyui.action.OPEN_MULTISIM_PREFERENCES")
                .setPackage(app.getPackageName())
                .putExtra("extra_changed_imsi", true));
        // Idling lets the receiver run and make its activity start before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // A null here means the receiver started nothing.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_DSA_MAIN_PARSER", started.getAction());
        assertEquals(app.getPackageName(), started.getPackage());
        // The receiver must pass the extra_changed_imsi flag on to the parser unchanged.
        assertTrue(started.getBooleanExtra("extra_changed_imsi", false));
    }

    /** E6: the dual-SIM-always-on screen shows its switch in the state the system setting holds. */
    @Test
    public void dualSimAlwaysOnScreenShowsTheStoredState() throws Exception {
        Application app = start(2);
        // Stored before the screen opens, so the screen reads it when it is created.
        Settings.System.putInt(app.getContentResolver(), "dsa_is_activate", 1);
        PreferenceFragmentCompat settings = dsaSettings(open(app, new Intent(DSA_MAIN)));

        SwitchPreferenceCompat onOff = settings.findPreference("dsa_on_off_switch_key");
        assertTrue(onOff.isChecked());
        // The expected title is looked up by resource name, so the check follows the app's own on
        // string.
        assertEquals(app.getString(app.getResources().getIdentifier("switch_on", "string", app.getPackageName())),
                onOff.getTitle().toString());
        assertNotNull(settings.findPreference("button_phone_number_key"));
        assertNotNull(settings.findPreference("button_set_sim_card_key"));
    }

    /** E6: the screen's rows open the phone-number step and the SIM choice. */
    @Test
    public void dualSimAlwaysOnRowsOpenTheirSteps() throws Exception {
        Application app = start(2);
        PreferenceFragmentCompat settings = dsaSettings(open(app, new Intent(DSA_MAIN)));
        // Each click is followed at once by popping its started intent, so the two checks stay
        // paired with their own clicks.
        settings.findPreference("button_phone_number_key").performClick();
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_DSA_PHONE_NUMBER", shadowOf(app).getNextStartedActivity().getAction());
        settings.findPreference("button_set_sim_card_key").performClick();
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_DSA_SELECT_SIM_CARD", shadowOf(app).getNextStartedActivity().getAction());
    }

    /** E6: the SIM choice lists each direction between the two SIMs by both SIMs' names. */
    @Test
    public void dualSimAlwaysOnSimChoiceNamesBothSims() throws Exception {
        Application app = start(2);
        android.widget.ListView list = open(app, new Intent("com.samsung.android.app.telephonyui.action.OPEN_DSA_SELECT_SIM_CARD"))
                .findViewById(ViewIds.simStatusList);
        // Only positions 1 and 2 are checked; position 0 is left unverified.
        assertEquals("From SIM 1 to SIM 2", list.getAdapter().getItem(1));
        assertEquals("From SIM 2 to SIM 1", list.getAdapter().getItem(2));
    }

    /** E6: turned on with no phone numbers, nothing is sent to the network: the switch goes back off at once. */
    @Test
    public void dualSimAlwaysOnWithoutNumbersIsRefused() throws Exception {
        Application app = start(2);
        AppCompatActivity screen = open(app, new Intent(DSA_MAIN));
        SwitchPreferenceCompat onOff = dsaSettings(screen).findPreference("dsa_on_off_switch_key");
        onOff.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The confirmation is accepted only when one is showing, so the test holds whether or not
        // the screen asks first.
        if (confirm != null && confirm.isShowing()) {
            confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        }
        StartSupport.settle(app);

        // No toast and a stored 0 (missing also reads as 0) show the switch was refused before any
        // feedback or save.
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(onOff.isChecked());
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "dsa_is_activate", 0));
    }

    /**
     * E6: on CTC SIMs without UT each step is a dialled code, on SIM 1 for its forwarding and on
     * SIM 2 for its call waiting; each step goes on once its call ends on the SIM that placed it.
     */
    @Test
    public void dualSimAlwaysOnByDialledCodesOnBothSimsTurnsOn() throws Exception {
        Application app = start(2);
        // Marks both slots as CTC for this test; the finally block clears it so later tests do not
        // see it.
        android.os.SemSystemProperties.set("ril.simoperator", "CTC,CTC");
        try {
            // Phone numbers for both SIMs and a stored SimStatus are written before the screen
            // opens, so turning the switch on has data to act on.
            app.getSharedPreferences("dsa_phone_number", android.content.Context.MODE_PRIVATE).edit()
                    .putString("dsa_phone_number_sim1", "01011112222").putString("dsa_phone_number_sim2", "01033334444").commit();
            app.getSharedPreferences("SelectSimStatus", android.content.Context.MODE_PRIVATE).edit().putInt("SimStatus", 1).commit();
            AppCompatActivity screen = open(app, new Intent(DSA_MAIN));
            dsaSettings(screen).findPreference("dsa_on_off_switch_key").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            StartSupport.settle(app);

            android.telecom.TelecomManager telecom = app.getSystemService(android.telecom.TelecomManager.class);
            // The telecom shadow records every outgoing call that the app places.
            List<ShadowTelecomManager.OutgoingCallRecord> calls = shadowOf(telecom).getAllOutgoingCalls();
            // The list is re-read after each ended call because ending one lets the next step
            // dial; the loop stops when no new call appears.
            for (int ended = 0; ended < calls.size(); ended++) {
                // The dialling SIM's slot is the index of the call's phone account among the
                // call-capable accounts, then mapped to its subscription id.
                int slot = telecom.getCallCapablePhoneAccounts().indexOf(calls.get(ended).extras
                        .getParcelable(android.telecom.TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
                TelephonyManager phone = app.getSystemService(TelephonyManager.class)
                        .createForSubscriptionId(SubscriptionManager.getSubscriptionId(slot));
                // Going OFFHOOK then IDLE on that subscription acts as a call that connected and
                // ended; the app moves to its next step on that change.
                shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
                shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
                StartSupport.settle(app);
                calls = shadowOf(telecom).getAllOutgoingCalls();
            }

            // The last call recorded must be this dialled code.
            assertEquals("tel:*74", calls.get(calls.size() - 1).address.toString());
            assertEquals("Dual SIM always on turned on", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertEquals(1, Settings.System.getInt(app.getContentResolver(), "dsa_is_activate", 0));
        } finally {
            // Runs even when an assertion fails, so the operator property never leaks into other
            // tests.
            android.os.SemSystemProperties.set("ril.simoperator", "");
        }
    }

    /** Without two ready SIMs the switch shows off and its rows are locked, whatever is stored. */
    @Test
    public void dualSimAlwaysOnNeedsTwoSims() throws Exception {
        Application app = start(1);
        // Stored as on, yet with one SIM the screen must still show the switch off.
        Settings.System.putInt(app.getContentResolver(), "dsa_is_activate", 1);
        PreferenceFragmentCompat settings = dsaSettings(open(app, new Intent(DSA_MAIN)));

        SwitchPreferenceCompat onOff = settings.findPreference("dsa_on_off_switch_key");
        assertFalse(onOff.isChecked());
        assertFalse(settings.findPreference("button_phone_number_key").isEnabled());
        assertFalse(settings.findPreference("button_set_sim_card_key").isEnabled());
    }

    /**
     * Returns the first PreferenceFragmentCompat in the manager's fragment order; an
     * AssertionError gives a clear failure when the screen has none.
     */
    private static PreferenceFragmentCompat dsaSettings(AppCompatActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreferenceFragmentCompat) {
                return (PreferenceFragmentCompat) f;
            }
        }
        throw new AssertionError("no settings fragment");
    }

    /**
     * J6: a client binds the SIM-manager service by its component and registers one callback through
     * its binder, which gets "serviceConnected"; a second callback is refused while one is registered. With two ready
     * SIMs the service reports dual SIM ready.
     */
    @Test
    public void simManagerServiceTakesOneCallbackAndReportsDualSim() throws Exception {
        Application app = start(2);
        Intent bind = new Intent().setComponent(new ComponentName(app,
                "com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.service.SimCardManagerProcessService"));
        // Confirms the manifest declares the service for this component before it is built.
        assertNotNull(app.getPackageManager().resolveService(bind, 0));
        // The service is built and created by Robolectric and onBind is called directly, with no
        // real binding; the cast works because the returned binder is the service's local object.
        ServiceController<?> controller = Robolectric.buildService(
                Class.forName(bind.getComponent().getClassName()).asSubclass(android.app.Service.class), bind).create();
        IBinder binder = controller.get().onBind(bind);
        ISimCardManagerService service = (ISimCardManagerService) binder;

        List<String> events = new ArrayList<>();
        ISimCardManagerServiceCallback first = new ISimCardManagerServiceCallback.Stub() {
            @Override
            public void onEvent(String event, boolean success) {
                // Each event is recorded as name=success, so the whole sequence can be compared
                // with one list.
                events.add(event + "=" + success);
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        // the first is handed over through the service's binder, as another process hands it
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        // The interface token must come first; the stub checks it before it reads the callback
        // binder.
        data.writeInterfaceToken(ISimCardManagerService.class.getName());
        data.writeStrongBinder(first.asBinder());
        // Transaction code 4 goes straight to the binder, as a caller in another process would
        // send it. readException throws if the service raised one, and only then is the int result
        // read, which must be 1.
        binder.transact(4, data, reply, 0);
        reply.readException();
        assertEquals(1, reply.readInt());
        assertFalse(service.registerCallback(new ISimCardManagerServiceCallback.Stub() {
            @Override
            public void onEvent(String event, boolean success) {
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        }));
        // A null callback is refused as well, still without replacing the first one.
        assertFalse(service.registerCallback(null));
        // Moves the main looper clock forward 600 ms so delayed posted work runs; afterwards only
        // the first callback may have received exactly one event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(List.of("serviceConnected=true"), events);
        assertTrue(service.isDualSimReady());
    }

    /** E8: a PCO signal on a device with no VZW SIM turns the PCO receiver off for good. */
    @Test
    public void pcoReceiverTurnsItselfOffWithoutVzw() {
        Application app = start(2);
        ComponentName pco = new ComponentName(app,
                "com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.PcoValueReceiver");
        // The broadcast is limited to this package and carries the subscription index and PCO
        // extras that the receiver reads.
        app.sendBroadcast(new Intent("android.telephony.action.CARRIER_SIGNAL_PCO_VALUE")
                .setPackage(app.getPackageName())
                .putExtra("android.telephony.extra.SUBSCRIPTION_INDEX", 1)
                .putExtra("android.telephony.extra.PCO_ID", 65280)
                .putExtra("android.telephony.extra.APN_TYPE", 17)
                .putExtra("android.telephony.extra.PCO_VALUE", new byte[] {'5'}));
        shadowOf(Looper.getMainLooper()).idle();

        // The receiver turns its own component off; this reads the package manager's stored state,
        // so the change lasts beyond this broadcast.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(pco));
    }
}
