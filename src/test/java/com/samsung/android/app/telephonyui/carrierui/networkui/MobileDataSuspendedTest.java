/*
 * Follows the data-suspended notice from the during-call internet alert broadcast to its dialog.
 * NetworkUiReceiver turns the broadcast into an activity start with the SHOW_MOBILE_DATA_SUSPEND
 * action. The manifest resolves that action to MobileDataSuspended. Its dialog shows the suspended
 * message, and OK closes the dialog and finishes the activity.
 */
package com.samsung.android.app.telephonyui.carrierui.networkui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.carrierui.networkui.controller.MobileDataSuspended;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** H1: the data-suspended notice opened by its action. */
@RunWith(AppTestRunner.class)
public class MobileDataSuspendedTest {
    /** Until the Application builds, the test does what its onCreate starts with. */

    private static final String ACTION = "com.samsung.android.app.telephonyui.action.SHOW_MOBILE_DATA_SUSPEND";

    /** The alert asked for during a call (SHOW_INTERNET_ALERT_POPUP_DURING_CALL) reaches NetworkUiReceiver, which opens the notice. */
    @Test
    public void actionOpensTheNoticeAndOkClosesIt() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // setPackage aims the broadcast at this app's own manifest receiver.
        app.sendBroadcast(new Intent("com.samsung.android.app.telephonyui.action.SHOW_INTERNET_ALERT_POPUP_DURING_CALL").setPackage(app.getPackageName()));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the start instead of launching the activity, so the test builds the
        // activity itself below.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ACTION, started.getAction());
        // Resolving within this package checks that the manifest's intent filter maps the action
        // to MobileDataSuspended.
        ResolveInfo info = app.getPackageManager().resolveActivity(started.setPackage(app.getPackageName()), 0);
        assertEquals(MobileDataSuspended.class.getName(), info.activityInfo.name);

        ActivityController<MobileDataSuspended> controller =
                Robolectric.buildActivity(MobileDataSuspended.class, new Intent(ACTION)).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message sits in the custom dialog_message view, not in the platform's
        // android.R.id.message.
        TextView message = dialog.findViewById(R.id.dialog_message);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.data_suspended_message),
                message.getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Both checks are needed: the dialog has closed, and its host activity is finishing too.
        assertFalse(dialog.isShowing());
        assertTrue(controller.get().isFinishing());
    }
}
