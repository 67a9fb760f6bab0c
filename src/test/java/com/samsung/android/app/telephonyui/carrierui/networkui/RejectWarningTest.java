/*
 * Drives the registration-reject warning screen under Robolectric. One test launches
 * RtsWarningDailogActivity by intent, then sends it show and dismiss broadcasts, checking the
 * dialog swap and the NetworkUiUtils flag. The other checks that the data-off notice broadcast
 * sets mobile_data back to 1. Broadcasts go out with setPackage and reach receivers only once the
 * main looper is idled.
 */
package com.samsung.android.app.telephonyui.carrierui.networkui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.carrierui.networkui.controller.rtscontrol.common.RtsWarningDailogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import nordenia.NetworkUiUtils;

/** H3 registration-reject warning screen and the network UI's own broadcasts. */
@RunWith(AppTestRunner.class)
public class RejectWarningTest {
    /**
     * Prefix of every action string the tests send, e.g. PKG + "SHOW_RTS_WARNING_DIALOG".
     */
    private static final String PKG = "com.samsung.android.app.telephonyui.action.";

    private static CharSequence message(AlertDialog dialog) {
        // Reads the text of the framework message view inside the AlertDialog, which is where the
        // dialog's message text is shown.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    @Test
    public void rejectWarningShowsThenTakesUpdatesAndDismissByBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        Intent show = new Intent(PKG + "SHOW_RTS_WARNING_DIALOG").putExtra("rtsMessage", "Network rejected SIM (2)")
                .putExtra("slotId", 0).putExtra("rejectNumber", 2);
        // setup() runs create, start and resume, so the dialog is already showing when
        // getLatestDialog is read.
        ActivityController<RtsWarningDailogActivity> controller = Robolectric.buildActivity(RtsWarningDailogActivity.class, show).setup();
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Network rejected SIM (2)", message(first).toString());
        // While the screen is open, a later warning goes to it by broadcast.
        assertTrue(NetworkUiUtils.isDialogShownByBroadcast());

        app.sendBroadcast(new Intent(PKG + "SHOW_RTS_WARNING_DIALOG").setPackage(app.getPackageName())
                .putExtra("rtsMessage", "Network busy (22)").putExtra("slotId", 0).putExtra("rejectNumber", 22));
        // The broadcast is only queued; idling the main looper delivers it and runs whatever the
        // receiver posts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second warning replaces the first: the old dialog is no longer showing, and the
        // latest dialog carries the message with reject number 22.
        assertFalse(first.isShowing());
        assertEquals("Network busy (22)", message(second).toString());

        app.sendBroadcast(new Intent(PKG + "DISMISS_RTS_WARNING_DIALOG").setPackage(app.getPackageName()).putExtra("slotId", 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());

        controller.destroy();
        // Destroying the screen clears the flag that was true while it was open.
        assertFalse(NetworkUiUtils.isDialogShownByBroadcast());
    }

    @Test
    public void dataOffNoticeTurnsMobileDataOn() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), "mobile_data", 0);
        app.sendBroadcast(new Intent(PKG + "NOTICE_USER_DATA_OFF_TO_TURN_ON").setPackage(app.getPackageName()));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // With a fallback of 0, this passes only if the receiver wrote 1.
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "mobile_data", 0));
    }
}
