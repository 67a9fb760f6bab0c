/*
 * Drives the SIM choice dialogs through a Robolectric activity: clickEach starts a two-slot phone,
 * names its SIMs, then for each requested button shows a new dialog from the builder, checks that
 * both SIM names appear on its buttons, clicks, and collects the Action the builder reports, so
 * each test reads the results in click order.
 */
package app.sim.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * E2: turning on a newly added pSIM while both slots are in use asks which SIM to turn off; the
 * dialog the SIM on/off row shows names both SIMs and reports the user's choice.
 */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SimCardManagerDialogTest {

    private static List<BaseSimDialog.Action> clickEach(BaseSimDialog builder, int... buttons) {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        // These two names are what the neutral and negative button labels are checked against
        // below.
        Settings.Global.putString(app.getContentResolver(), "select_name_1", "Work");
        Settings.Global.putString(app.getContentResolver(), "select_name_2", "Home");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<BaseSimDialog.Action> results = new ArrayList<>();
        for (int button : buttons) {
            AlertDialog dialog = builder.show(activity, null, results::add).get();
            dialog.show();
            // Idles the main looper so the dialog's pending work runs before its buttons are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString().contains("Work"));
            assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString().contains("Home"));
            dialog.getButton(button).performClick();
            // Idles again so the click's Action reaches results before the next dialog is shown.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results;
    }

    @Test
    public void newPsimAsksWhichSimToTurnOff() {
        List<BaseSimDialog.Action> results = clickEach(new SlotAddPsimBuilder(0, "New SIM"),
                DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE);

        // Neutral turns off slot 1, negative turns off slot 2, and positive adds the new pSIM as
        // turned off.
        assertEquals(BaseSimDialog.Action.ENABLE_AFTER_TURNING_OFF_SLOT1, results.get(0));
        assertEquals(BaseSimDialog.Action.ENABLE_AFTER_TURNING_OFF_SLOT2, results.get(1));
        assertEquals(BaseSimDialog.Action.ADD_NEW_PSIM1_TURNED_OFF, results.get(2));
    }

    /** Only the third button differs between the builders: a plain turn-off choice cancels there. */
    @Test
    public void thirdButtonOfPlainChoiceCancels() {
        // Only the positive button is clicked here, the one the test's note says differs between
        // builders.
        List<BaseSimDialog.Action> results = clickEach(new SlotCancelBuilder(1, "New SIM"),
                DialogInterface.BUTTON_POSITIVE);

        assertEquals(BaseSimDialog.Action.CANCEL, results.get(0));
    }
}
