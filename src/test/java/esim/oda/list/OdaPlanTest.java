package esim.oda.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.OdaMenuPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import app.belralia.ui.PreferenceFactory;
import app.esim.option.EsimAddIntentBuilder;
import app.oda.event2.OdaServiceManager;
import app.sim2.EsimNetworkLock;
import app.simcard.StringRes;
import app.simcard.StyleRes;
import app.simcard.ViewIds;

/** F7: plans from the operator, opened from the SIM manager's ODA rows. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OdaPlanTest {

    private static AppCompatActivity host() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        return controller.setup().get();
    }

    /**
     * Opens the fragment that the row names, with the arguments the SIM manager gives it
     * (SimCardMgrActivity.onPreferenceStartFragment: its intent's extras and the row's key as
     * rootKey), in a plain host until the SIM manager itself starts under the tests.
     */
    private static Fragment openRow(BelraLiaKey key) {
        AppCompatActivity host = host();
        Preference row = PreferenceFactory.getInstance().createPreference(
                new ContextThemeWrapper(host, StyleRes.preferenceTheme), key);
        Bundle args = new Bundle();
        args.putString("rootKey", key.name());
        Fragment fragment = Fragment.instantiate(host, row.getFragment(), args);
        host.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, key.name()).commitNow();
        StartSupport.settle(host.getApplication());
        return fragment;
    }

    /** Starts the eSIM device, which has its ODA configuration loaded (the start's device, as a device that has been on). */
    public static Application startWithOdaConfig(StartSupport.Device device) throws InterruptedException {
        return StartSupport.start(device);
    }

    /** The SIM manager's add-plan screen (SimCardMgrActivity with its root key), as its add-plan row opens it. */
    private static androidx.preference.PreferenceFragmentCompat addPlanScreen(Application app) {
        android.content.Intent intent = new EsimAddIntentBuilder(EsimAddIntentBuilder.ActivationRequest.JUST_DISPLAY,
                EsimAddIntentBuilder.StartPoint.SIM_MANAGER).putRootKey(BelraLiaKey.SIMCARD_ESIM_ADD_MOBILE_PLAN).createIntent(app);
        androidx.fragment.app.FragmentActivity manager = Robolectric.buildActivity(
                com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardMgrActivity.class,
                intent.setClass(app, com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardMgrActivity.class)).setup().get();
        StartSupport.settle(app);
        return (androidx.preference.PreferenceFragmentCompat)
                manager.getSupportFragmentManager().findFragmentByTag(BelraLiaKey.SIMCARD_ESIM_ADD_MOBILE_PLAN.name());
    }

    /**
     * On an ODA device the add-plan screen shows the new-plan and recover rows; the old-plan and
     * device-to-device rows stay hidden (no number-transfer policy). A tap on the new-plan row
     * lists the operators of the device's ODA configuration (the ODA service's information
     * provider) for the first allowed country, less the one the policy refuses.
     */
    @Test
    public void newPlanRowListsTheConfiguredOperatorsThroughTheOdaService() throws InterruptedException {
        StartSupport.Device device = StartSupport.Device.onlineEsimPhone();
        Application app = startWithOdaConfig(device);
        androidx.preference.PreferenceFragmentCompat screen = addPlanScreen(app);
        assertTrue(screen.findPreference(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_RECOVER_PLAN.name()).isVisible());
        assertFalse(screen.findPreference(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OLD_PLAN.name()).isVisible());
        assertFalse(screen.findPreference(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN.name()).isVisible());
        OdaMenuPreference newPlan = screen.findPreference(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_NEW_PLAN.name());
        assertTrue(newPlan.isVisible());
        newPlan.performClick(new View(screen.requireActivity()));
        StartSupport.settle(app);
        Fragment list = screen.requireActivity().getSupportFragmentManager().findFragmentByTag(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_NEW_PLAN.name());

        assertTrue(String.valueOf(list), list instanceof OperatorListFragment);
        assertEquals(app.getString(StringRes.newPlanTitle),
                ((TextView) list.getView().findViewById(ViewIds.subtitleText)).getText().toString());
        OdaServiceManager oda = OdaServiceManager.getInstance();
        assertTrue(oda.isOdaBound());
        assertTrue(oda.getHandler().mOdaServiceClient.isOdaConnected());
        assertEquals(Arrays.asList("Northwind Mobile", "Bluebay Wireless"), names(list.getView()));
    }

    /** The names the screen's list shows. */
    private static List<String> names(View screen) {
        ViewGroup rows = screen.findViewById(ViewIds.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.list_item_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Taps the shown row whose name is the text. */
    private static void tapRow(androidx.fragment.app.FragmentActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text, found.isEmpty());
        StartSupport.tap(found.get(0));
        StartSupport.settle(activity.getApplication());
    }

    /**
     * The eSIM client app is on the device or not: BelraLiaMenuFeatureUtils reads it once a process
     * (a constant of the class), so the tests' one process keeps what the first device had.
     * Returns what it was.
     */
    private static boolean setEsimClientInstalled(boolean installed) throws ReflectiveOperationException {
        boolean was = solrarex.BelraLiaMenuFeatureUtils.isEsimClientInstalled;
        java.lang.reflect.Field field = solrarex.BelraLiaMenuFeatureUtils.class.getField("isEsimClientInstalled");
        java.lang.reflect.Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        unsafe.putBoolean(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), installed);
        return was;
    }

    /**
     * On an unlocked ODA device, "Other carrier" on the operator list opens the country list; the
     * United Kingdom picked there lists its operator, and the list stays on it once the screen has
     * joined the ODA service again.
     */
    @Test
    public void operatorsOfAnotherCountryStayListedOnceItIsPicked() throws Exception {
        StartSupport.Device device = StartSupport.Device.onlineEsimPhone();
        device.networkLock = 0;
        Application app = startWithOdaConfig(device);
        boolean was = setEsimClientInstalled(true);
        try {
            pickUnitedKingdom(app);
        } finally {
            setEsimClientInstalled(was);
        }
    }

    private static void pickUnitedKingdom(Application app) {
        androidx.preference.PreferenceFragmentCompat screen = addPlanScreen(app);
        assertTrue(EsimNetworkLock.UNLOCKED.isCurrent());
        ((OdaMenuPreference) screen.findPreference(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_NEW_PLAN.name())).performClick(new View(screen.requireActivity()));
        StartSupport.settle(app);
        androidx.fragment.app.FragmentActivity activity = screen.requireActivity();
        tapRow(activity, app.getString(StringRes.menu_other_operator));
        tapRow(activity, "United Kingdom");

        Fragment list = activity.getSupportFragmentManager().findFragmentByTag(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_NEW_PLAN.name());
        assertEquals(app.getString(StringRes.otherCountryTitle),
                ((TextView) list.getView().findViewById(ViewIds.subtitleText)).getText().toString());
        assertEquals(Arrays.asList("Harbour Telecom", app.getString(StringRes.menu_other_operator)), names(list.getView()));
    }

    /** The old plan asks first: cancelling the prompt leaves the user on the SIM manager's screen. */
    @Test
    public void oldPlanAsksBeforeOpeningAndCancelOpensNothing() {
        StartSupport.start(StartSupport.Device.phone(1));
        AppCompatActivity host = host();
        Preference row = PreferenceFactory.getInstance().createPreference(
                new ContextThemeWrapper(host, StyleRes.preferenceTheme), BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OLD_PLAN);
        assertEquals(OperatorListFragment.TAG, row.getFragment());

        ((OdaMenuPreference) row)
                .performClick(new View(host));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(host.getString(StringRes.old_plan_confirm_message_phone),
                shadowOf(prompt).getMessage().toString());

        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertTrue(host.getSupportFragmentManager().getFragments().isEmpty());
    }

    /**
     * The ODA service's answers to a cancel and a token delete come across processes in the reply's
     * bundle, as the service writes them: each keeps its result code and token.
     */
    @Test
    public void cancelAndDeleteTokenRepliesKeepTheirResultAndTokenAcrossAParcel() {
        for (com.samsung.oda.lib.message.OdaResponse sent : new com.samsung.oda.lib.message.OdaResponse[] {
                new com.samsung.oda.lib.message.OdaCancelResponse(), new com.samsung.oda.lib.message.OdaDeleteTokenResponse()}) {
            sent.setResultCode(com.samsung.oda.lib.message.data.ResultCode.SUCCESS);
            sent.setToken(3);
            Bundle bundle = new Bundle();
            bundle.putParcelable("MESSAGE_OBJECT", sent);
            android.os.Parcel parcel = android.os.Parcel.obtain();
            parcel.writeBundle(bundle);
            parcel.setDataPosition(0);
            Bundle read = parcel.readBundle(OdaServiceManager.class.getClassLoader());
            com.samsung.oda.lib.message.OdaResponse received = read.getParcelable("MESSAGE_OBJECT");
            parcel.recycle();
            assertEquals(sent.getClass(), received.getClass());
            assertEquals(com.samsung.oda.lib.message.data.ResultCode.SUCCESS, received.getResultCode());
            assertEquals(3, received.getToken());
        }
    }

    /**
     * SMS OTP, opened after the operator list as the list opens it: the code entry stays off
     * until a number is sent; sending an empty number does nothing.
     */
    @Test
    public void smsOtpTakesTheCodeOnlyAfterANumberIsSent() {
        StartSupport.start(StartSupport.Device.phone(1));
        openRow(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OLD_PLAN);
        View otp = openRow(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OLD_PLAN_SMS_OTP).getView();
        EditText number = otp.findViewById(ViewIds.phoneNumberInput);
        View send = otp.findViewById(ViewIds.sendPhoneNumberButton);
        View code = otp.findViewById(ViewIds.otpCodeInput);
        assertFalse(code.isEnabled());

        send.performClick();
        assertFalse(code.isEnabled());

        number.setText("5551234567");
        send.performClick();
        assertTrue(code.isEnabled());
    }

    /**
     * F7 to its end: the operator picked on the SIM manager's new-plan list and the consent agreed,
     * the ODA service gets the plan from the operator's entitlement server (init, authentication,
     * subscription) and the add-plan flow starts with the activation code on the operator's SM-DP+;
     * the SIM manager, open and single-top, gets it as a new intent and its add-plan screen finds
     * the plan there through the LPA.
     */
    @Test
    public void newPlanPickedGetsAnActivationCodeFromTheOperator() throws InterruptedException {
        StartSupport.Device device = StartSupport.Device.onlineEsimPhone();
        Application app = startWithOdaConfig(device);
        androidx.preference.PreferenceFragmentCompat screen = addPlanScreen(app);
        androidx.fragment.app.FragmentActivity manager = screen.requireActivity();
        ((OdaMenuPreference) screen.findPreference(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_NEW_PLAN.name())).performClick(new View(manager));
        StartSupport.settle(app);
        tapRow(manager, "Northwind Mobile");
        androidx.appcompat.app.AlertDialog consent = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartSupport.settle(app);

        android.content.Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY", add.getAction());
        assertTrue(add.getStringExtra("INTENT_EXTRA_ACTIVATION_CODE").matches("1\\$smdp\\.northwind\\.example\\$[0-9A-F]{16}"));
        ((com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardMgrActivity) manager).onNewIntent(add);
        StartSupport.settle(app);
        assertEquals("Mobile plan from smdp.northwind.example found",
                ((TextView) manager.findViewById(ViewIds.esim_search_title)).getText().toString());
        com.samsung.euicc.lpaService.LpaService.reset();
    }

    /**
     * SMS OTP with the operator's server: the number sent, the operator texts it a code; a code
     * other than the one it sent is refused, and the flow ends on the error with its ES code.
     */
    @Test
    public void smsOtpWrongCodeIsRefusedByTheOperator() throws InterruptedException {
        StartSupport.Device device = StartSupport.Device.onlineEsimPhone();
        Application app = startWithOdaConfig(device);
        ViewGroup rows = openRow(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OLD_PLAN).getView().findViewById(ViewIds.listView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.list_item_name);
            if (name != null && name.getText().toString().equals("Northwind Mobile")) {
                rows.getChildAt(i).performClick();
            }
        }
        View otp = openRow(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_OLD_PLAN_SMS_OTP).getView();
        ((EditText) otp.findViewById(ViewIds.phoneNumberInput)).setText("5551234567");
        otp.findViewById(ViewIds.sendPhoneNumberButton).performClick();
        StartSupport.settle(app);
        String sms = com.samsung.oda.service.EntitlementServer.lastSms("5551234567");
        assertTrue(String.valueOf(sms), sms != null && sms.matches("Northwind Mobile code: [0-9]{6}"));
        char last = sms.charAt(sms.length() - 1);
        String wrong = sms.substring(sms.length() - 6, sms.length() - 1) + (char) ('0' + (last - '0' + 1) % 10);
        ((EditText) otp.findViewById(ViewIds.otpCodeInput)).setText(wrong);
        otp.findViewById(ViewIds.otpDoneButton).performClick();
        StartSupport.settle(app);

        androidx.appcompat.app.AlertDialog error = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(app.getString(StringRes.error_title),
                ((TextView) error.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(((TextView) error.findViewById(android.R.id.message)).getText().toString().endsWith("8:401"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /**
     * Unpark: on a device the modem reports locked to its carrier (carrier id 1187, which parked a
     * line for it), the SIM manager's add-plan screen shows "Reactivate ... plan"; a tap runs the
     * ODA service with the carrier's server, which hands the parked line's code to the LPA.
     */
    @Test
    public void unparkOnALockedDeviceGetsTheParkedLine() throws InterruptedException {
        StartSupport.Device device = StartSupport.Device.onlineEsimPhone();
        device.networkLock = 1187;
        Application app = startWithOdaConfig(device);
        androidx.preference.PreferenceFragmentCompat screen = addPlanScreen(app);
        androidx.fragment.app.FragmentActivity manager = screen.requireActivity();
        assertTrue(EsimNetworkLock.LOCKED.isCurrent());
        OdaMenuPreference unpark = screen.findPreference(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_UNPARK_PLAN.name());
        assertTrue(unpark.isVisible());
        assertEquals("Reactivate your carrier plan", unpark.getTitle().toString());

        unpark.performClick(new View(manager));
        StartSupport.settle(app);

        // the parked line's code, found on the carrier's SM-DP+ by the LPA, waits for the user's confirmation
        assertEquals("Mobile plan from smdp.summit.example found",
                ((TextView) manager.findViewById(ViewIds.esim_search_title)).getText().toString());
    }

    /**
     * Delayed download: the operator prepares the ordered profile later (oda.profilePreparation).
     * Asked at once it answers "delayed"; the app polls, is told "not yet", shows the delayed
     * dialog and notification. When the profile is ready the operator's push (ODA_PUSH_EVENT)
     * turns it into the ready notification (the plan's code), and the delayed notification's
     * action (ODA_DELAYED_PROFILE_POLLING) downloads the plan from the operator's SM-DP+.
     */
    @Test
    public void delayedPlanIsDownloadedOnceTheOperatorHasItReady() throws InterruptedException {
        StartSupport.Device device = StartSupport.Device.onlineEsimPhone();
        device.provisioned = true;
        Application app = startWithOdaConfig(device);
        System.setProperty("oda.profilePreparation", "3000");
        try {
            android.app.Notification waiting = orderDelayedPlan(app);
            assertEquals(app.getString(StringRes.delayedDownloadAction), waiting.actions[0].title.toString());
            awaitPush(app, waiting);
            // the profile ready: the operator's push, then the user's tap on the delayed notification's action
            waiting.actions[0].actionIntent.send();
            StartSupport.settle(app);
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        } finally {
            System.clearProperty("oda.profilePreparation");
        }
        // the push turned the notification into "ready", which opens the add-plan flow with the plan's code
        android.content.Intent ready = shadowOf(onlyNotification(app).contentIntent).getSavedIntent();
        assertTrue(ready.getStringExtra("INTENT_EXTRA_ACTIVATION_CODE").matches("1\\$smdp\\.northwind\\.example\\$[0-9A-F]{16}"));
        // the tap polled the operator's SM-DP+ (the address the data file gives), where the LPA finds the plan
        android.content.Intent poll = shadowOf(app).getNextStartedActivity();
        assertEquals("smdp.northwind.example", poll.getStringExtra("INTENT_EXTRA_ACTIVATION_CODE"));
        androidx.fragment.app.FragmentActivity manager = Robolectric.buildActivity(
                com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardMgrActivity.class,
                poll.setClass(app, com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardMgrActivity.class)).setup().get();
        StartSupport.settle(app);
        assertEquals("Mobile plan from smdp.northwind.example found",
                ((TextView) manager.findViewById(ViewIds.esim_search_title)).getText().toString());
        com.samsung.euicc.lpaService.LpaService.reset();
    }

    /**
     * The operator fails to prepare the delayed plan: its push (PUSH_EVENT_TYPE 11) replaces the
     * delayed notification with "failed", whose Cancel (ODA_DELAYED_PROFILE_CANCEL) removes it.
     */
    @Test
    public void delayedPlanTheOperatorFailsToPrepareEndsOnACancelledNotice() throws Exception {
        StartSupport.Device device = StartSupport.Device.onlineEsimPhone();
        device.provisioned = true;
        Application app = startWithOdaConfig(device);
        System.setProperty("oda.profilePreparation", "3000");
        System.setProperty("oda.profilePreparationFails", "true");
        try {
            awaitPush(app, orderDelayedPlan(app));
        } finally {
            System.clearProperty("oda.profilePreparation");
            System.clearProperty("oda.profilePreparationFails");
        }
        android.app.Notification failed = onlyNotification(app);
        assertEquals(app.getString(StringRes.cancelAction), failed.actions[0].title.toString());
        failed.actions[0].actionIntent.send();
        StartSupport.settle(app);
        assertTrue(shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications().isEmpty());
    }

    /**
     * A new plan of Northwind Mobile, which the operator answers "delayed" and then "not yet": the
     * delayed dialog agreed, returns the delayed notification.
     */
    private static android.app.Notification orderDelayedPlan(Application app) {
        Fragment list = openRow(BelraLiaKey.SIMCARD_ESIM_ADD_ODA_NEW_PLAN);
        ((ViewGroup) list.getView().findViewById(ViewIds.listView)).getChildAt(0).performClick();
        StartSupport.settle(app);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartSupport.settle(app);
        androidx.appcompat.app.AlertDialog delayed = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your mobile plan will be downloaded to this phone when it is ready.", ((TextView) delayed.findViewById(android.R.id.message)).getText().toString());
        delayed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartSupport.settle(app);
        return onlyNotification(app);
    }

    /** Waits (10 s at most) for the operator's push to replace the notification shown. */
    private static void awaitPush(Application app, android.app.Notification shown) throws InterruptedException {
        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && shadowOf(manager).getAllNotifications().equals(List.of(shown)); ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static android.app.Notification onlyNotification(Application app) {
        List<android.app.Notification> posted = shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }
}
