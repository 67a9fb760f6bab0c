package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.supplementaryservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.EnabledSubscriptionShadow;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callforwarding.CallForwardEditTextPreference;

import app.callsettings3.FdnContactEditorFragment;
import app.res.ResourceIds2;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * B9: call forwarding, call barring, call waiting and caller ID, opened from the call-settings
 * screen's supplementary-services row as a user taps through, set through the phone process.
 */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {EnabledSubscriptionShadow.class, com.samsung.android.app.telephonyui.DeviceToastShadow.class})
public class SupplementaryServicesTest {
    private AppCompatActivity activity;

    @Before
    public void openSupplementaryServices() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        open(app, new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS").setPackage(app.getPackageName()));
        tap("SUPPLEMENTARY_SERVICE_COMMON");
    }

    /** Opens the call-settings activity that the intent resolves to. */
    private void open(Application app, Intent intent) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(AppCompatActivity.class), intent)
                .setup().get();
        idle();
    }

    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Preference row(String key) {
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(ResourceIds2.fragmentContainer);
        Preference row = screen.findPreference(key);
        assertNotNull(key, row);
        return row;
    }

    private Preference tap(String key) {
        Preference row = row(key);
        row.performClick();
        idle();
        return row;
    }

    private static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** A number set for "when busy" is forwarded to; turned off, the row says so and keeps the number. */
    @Test
    public void forwardingWhenBusyIsSetAndTurnedOff() {
        tap("CALL_FORWARDING_ONLY_VOICECALL");
        CallForwardEditTextPreference busy = (CallForwardEditTextPreference) tap("CALL_FORWARDING_VOICE_OPT_BUSY");
        busy.mNumberEdit.setText("+1 555 010 1234");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Forward to +15550101234", String.valueOf(busy.getSummary()));
        assertEquals("Off", String.valueOf(row("CALL_FORWARDING_VOICE_OPT_ALWAYS").getSummary()));

        tap("CALL_FORWARDING_VOICE_OPT_BUSY");
        press(DialogInterface.BUTTON_POSITIVE); // turn off
        assertEquals("Off", String.valueOf(busy.getSummary()));
    }

    /** Barring all outgoing calls takes the barring password; a wrong one is refused and changes nothing. */
    @Test
    public void barringAllOutgoingCallsNeedsTheRightPassword() {
        tap("CALL_BARRING_ONLY_VOICECALL");
        TwoStatePreference outgoing = (TwoStatePreference) tap("CB_VOICE_ALL_OUTGOING_CALLS");
        EditText password = dialog().findViewById(app.res.ViewIds.passwordInput);
        password.setText("1234");
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(outgoing.isChecked());
        dialog().dismiss();

        tap("CB_VOICE_ALL_OUTGOING_CALLS");
        ((EditText) dialog().findViewById(app.res.ViewIds.passwordInput)).setText("0000");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(outgoing.isChecked());
    }

    /** Call waiting turned on stays on when the screen asks the phone again. */
    @Test
    public void callWaitingIsTurnedOn() {
        TwoStatePreference waiting = (TwoStatePreference) tap("CALL_WAITING");
        assertTrue(waiting.isChecked());
    }

    /** CDMA call waiting: the feature code typed in the dialog is the one dialled. */
    @Test
    public void cdmaCallWaitingDialsTheCodeTyped() throws Exception {
        Application application = StartSupport.start(cdmaPhone());
        openScreen(application, "CALL_WAITING_CDMA");
        tap("CW_CDMA_ENABLE");
        ((EditText) dialog().findViewById(android.R.id.edit)).setText("*82");
        press(DialogInterface.BUTTON_POSITIVE);
        java.util.List<org.robolectric.shadows.ShadowTelecomManager.OutgoingCallRecord> calls =
                shadowOf(application.getSystemService(android.telecom.TelecomManager.class)).getAllOutgoingCalls();
        long deadline = System.currentTimeMillis() + 30_000;
        while (calls.isEmpty() && System.currentTimeMillis() < deadline) {
            idle();
        }
        assertEquals("tel:*82", String.valueOf(calls.get(calls.size() - 1).address));
    }

    /** CDMA call barring: a choice whose password is too short, or left with Back, is not taken. */
    @Test
    public void cdmaBarringChoiceWithoutPasswordIsNotTaken() throws Exception {
        Application application = StartSupport.start(cdmaPhone());
        openScreen(application, "CALL_BARRING_CDMA");
        Preference outgoing = row("CB_CDMA_OUTGOING");
        String off = String.valueOf(outgoing.getSummary());
        for (String step : new String[] {"12", "back"}) {
            tap("CB_CDMA_OUTGOING");
            android.widget.ListView choices = dialog().getListView();
            choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1); // all outgoing calls
            idle();
            if (step.equals("back")) {
                dialog().onBackPressed();
                idle();
            } else {
                ((EditText) dialog().findViewById(app.res.ViewIds.passwordInput)).setText(step);
                press(DialogInterface.BUTTON_POSITIVE);
            }
            assertEquals(step, off, String.valueOf(outgoing.getSummary()));
        }
    }

    private static StartSupport.Device cdmaPhone() {
        StartSupport.Device device = StartSupport.Device.phone(1);
        device.cdma = true;
        return device;
    }

    /** Opens the call-settings screen that root_key names, as a deep link does. */
    private void openScreen(Application app, String rootKey) throws Exception {
        open(app, new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS")
                .setPackage(app.getPackageName()).putExtra("root_key", rootKey));
    }

    /** Caller ID set to hidden is what the phone answers back. */
    @Test
    public void callerIdIsHidden() {
        Preference callerId = row("SHOW_MY_CALLER_ID_DROPDOWN");
        assertTrue(callerId.callChangeListener("1"));
        idle();
        assertEquals(activity.getString(app.res.StringRes.callerIdHide), String.valueOf(callerId.getSummary()));
    }

    /** B10: FDN turns on with the SIM's PIN2; a short or wrong PIN2 is refused and FDN stays off. */
    @Test
    public void fixedDiallingTurnsOnWithPin2() {
        tap("FIXED_DIALING_NUMBERS");
        Preference turnOn = row("TURN_ON_FDN");
        String off = String.valueOf(turnOn.getSummary());
        for (String pin2 : new String[] {"12", "1111", "0000"}) {
            tap("TURN_ON_FDN");
            ((EditText) dialog().findViewById(android.R.id.edit)).setText(pin2);
            press(DialogInterface.BUTTON_POSITIVE);
            if (!pin2.equals("0000")) {
                assertEquals(off, String.valueOf(turnOn.getSummary()));
            }
        }
        assertNotEquals(off, String.valueOf(turnOn.getSummary()));
    }

    /** B10: contacts added with the PIN2 are on the SIM's FDN list, one with a wrong PIN2 is not; one is edited. */
    @Test
    public void fixedDiallingContactsAreAddedWithPin2() {
        tap("FIXED_DIALING_NUMBERS");
        tap("FDN_LIST");
        String[][] contacts = {{"Home", "5550100", "0000"}, {"Office", "5550199", "0000"}, {"Shop", "5550123", "9999"}};
        for (String[] contact : contacts) {
            addFdnContact(contact[0], contact[1], contact[2]);
        }
        // the wrong PIN2 leaves its contact in the editor; back on the list, the SIM's two show
        assertTrue(current() instanceof FdnContactEditorFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();
        StringBuilder shown = new StringBuilder();
        StartSupport.printViewTree(current().getView(), "", shown);
        assertTrue(shown.toString(), shown.indexOf("Home") >= 0 && shown.indexOf("Office") >= 0);
        assertFalse(shown.toString(), shown.indexOf("Shop") >= 0);

        // the first contact tapped and its number edited with the PIN2
        tapFdnRow("Home");
        FdnContactEditorFragment editor = (FdnContactEditorFragment) current();
        editor.numberEditText.setText("5550111");
        editor.pin2EditText.setText("0000");
        editor.bottomNavigation.setSelectedItemId(app.res.ResourceIds2.menu_fdn_save);
        idle();
        assertTrue(current() instanceof app.callsettings3.FdnListFragment);
        shown.setLength(0);
        StartSupport.printViewTree(current().getView(), "", shown);
        assertTrue(shown.toString(), shown.indexOf("5550111") >= 0 && shown.indexOf("5550100") < 0 && shown.indexOf("Office") >= 0);
    }

    /**
     * B10: a contact tapped in the FDN list, its editor's delete entry, the PIN2: the contact leaves
     * the SIM's list; a wrong PIN2 is refused ("Check the PIN2") and the editor comes back.
     */
    @Test
    public void fixedDiallingContactIsDeletedWithPin2() {
        tap("FIXED_DIALING_NUMBERS");
        tap("FDN_LIST");
        addFdnContact("Home", "5550100", "0000");

        tapFdnRow("Home");
        for (String pin2 : new String[] {"9999", "0000"}) {
            current().onOptionsItemSelected(new RoboMenuItem(app.res.ResourceIds2.menu_fdn_show_list));
            idle();
            View delete = current().requireView();
            ((android.widget.EditText) delete.findViewById(com.samsung.android.app.telephonyui.R.id.edit_text_field)).setText(pin2);
            delete.findViewById(com.samsung.android.app.telephonyui.R.id.lower_b_del_btn).performClick();
            idle();
            if (pin2.equals("9999")) {
                assertEquals("Couldn't save the number. Check the PIN2.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                assertTrue(String.valueOf(current()), current() instanceof FdnContactEditorFragment);
            }
        }
        assertTrue(String.valueOf(current()), current() instanceof app.callsettings3.FdnListFragment);
        StringBuilder shown = new StringBuilder();
        StartSupport.printViewTree(current().getView(), "", shown);
        assertFalse(shown.toString(), shown.indexOf("Home") >= 0);
    }

    /** B10: a contact selected in the FDN list (with the keys) and the menu's Delete: its PIN2 deletes the contact. */
    @Test
    public void fixedDiallingContactSelectedInTheListIsDeleted() {
        tap("FIXED_DIALING_NUMBERS");
        tap("FDN_LIST");
        addFdnContact("Home", "5550100", "0000");

        android.widget.ListView list = (android.widget.ListView) current().requireView().findViewById(android.R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.setSelection(0);
        current().onOptionsItemSelected(new RoboMenuItem(app.res.ResourceIds2.menuDeleteFdn));
        idle();
        assertTrue(String.valueOf(current()), current() instanceof app.callsettings3.DeleteFdnContactFragment);
        View delete = current().requireView();
        ((EditText) delete.findViewById(com.samsung.android.app.telephonyui.R.id.edit_text_field)).setText("0000");
        delete.findViewById(com.samsung.android.app.telephonyui.R.id.lower_b_del_btn).performClick();
        idle();
        assertTrue(String.valueOf(current()), current() instanceof app.callsettings3.FdnListFragment);
        StringBuilder shown = new StringBuilder();
        StartSupport.printViewTree(current().getView(), "", shown);
        assertFalse(shown.toString(), shown.indexOf("Home") >= 0);
    }

    /** Adds a contact from the FDN list's menu: its editor filled in and saved with the PIN2. */
    private void addFdnContact(String name, String number, String pin2) {
        current().onOptionsItemSelected(new RoboMenuItem(app.res.ResourceIds2.menuAddFdn));
        idle();
        FdnContactEditorFragment editor = (FdnContactEditorFragment) current();
        editor.nameEditText.setText(name);
        editor.numberEditText.setText(number);
        editor.pin2EditText.setText(pin2);
        editor.bottomNavigation.setSelectedItemId(app.res.ResourceIds2.menu_fdn_save);
        idle();
    }

    /** Taps the FDN list's row that shows the text: the clickable view under the finger takes it. */
    private void tapFdnRow(String text) {
        android.widget.ListView list = (android.widget.ListView) current().requireView().findViewById(android.R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text, found.isEmpty());
        View touched = found.get(0);
        while (!touched.isClickable() && touched.getParent() != list) {
            touched = (View) touched.getParent();
        }
        touched.performClick();
        idle();
        assertTrue(String.valueOf(current()), current() instanceof FdnContactEditorFragment);
    }

    private androidx.fragment.app.Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(ResourceIds2.fragmentContainer);
    }
}
