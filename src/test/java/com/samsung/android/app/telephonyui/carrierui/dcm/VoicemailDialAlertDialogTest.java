/*
 * Checks the exported activity that the dialer opens by component to dial voicemail. With a SIM
 * voicemail number it shows a dialog naming that number, and the dialog's negative button finishes
 * the activity. With no number it shows a toast and finishes at once. start builds a one-SIM phone
 * with the chosen number before the activity is built.
 */
package com.samsung.android.app.telephonyui.carrierui.dcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** B11: the voicemail dial prompt (DCM), started by the dialer by its component. */
@RunWith(AppTestRunner.class)
public class VoicemailDialAlertDialogTest {
    /**
     * Set by start. A test must call start before it reads this field or open.
     */
    private Application app;
    private Intent open;

    /** The SIM's voicemail number, as the phone process set it (null: none). */
    private void start(String voiceMail) {
        // One SIM, so the voicemail number set below belongs to the only slot.
        StartSupport.Device device = StartSupport.Device.phone(1);
        device.voiceMail = voiceMail;
        app = StartSupport.start(device);
        open = new Intent().setComponent(new ComponentName(app, VoicemailDialAlertDialog.class));
        // The dialer reaches the activity from another package, so the manifest must keep it
        // exported. This check fails first if that ever changes.
        assertTrue(app.getPackageManager().resolveActivity(open, 0).activityInfo.exported);
    }

    @Test
    public void asksBeforeCallingTheSimsVoicemailNumber() {
        // on the start's test network 001/01, which keeps the SIM's own number
        start("1417");
        ActivityController<VoicemailDialAlertDialog> controller = Robolectric.buildActivity(VoicemailDialAlertDialog.class, open).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Passing the message as the assertion text shows the whole dialog text when the check
        // fails.
        assertTrue(message, message.contains("1417"));

        // The negative button must finish the host activity, not only dismiss the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void withoutAVoicemailNumberItSaysSoAndCloses() {
        start(null);
        VoicemailDialAlertDialog activity = Robolectric.buildActivity(VoicemailDialAlertDialog.class, open).setup().get();
        // No dialog is asserted here: with a null number the activity already finishes during
        // setup.
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.voicemail_number_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
