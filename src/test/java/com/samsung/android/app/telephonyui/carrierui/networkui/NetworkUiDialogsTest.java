/*
 * Opens the carrier roaming warning and the automatic-time offer by their actions and checks what
 * each button does. In the roaming warning, the positive button starts the network settings
 * activity and finishes its host. Cancel on the time offer leaves auto_time unset. The time offer
 * is also reached through NetworkUiReceiver from a manual time change, and accepting it turns on
 * both automatic time and automatic time zone in Settings.Global.
 */
package com.samsung.android.app.telephonyui.carrierui.networkui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.carrierui.networkui.app.AutoTimeSetDialogActivity;
import com.samsung.android.app.telephonyui.carrierui.networkui.app.TmoDataRoamDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** H1 roaming warning and H5 automatic-time offer, opened by their actions. */
@RunWith(AppTestRunner.class)
public class NetworkUiDialogsTest {
    /** Until the Application builds, the test does what its onCreate starts with. */

    private static AlertDialog latest() {
        // Robolectric keeps the most recently shown dialog. Each test calls this right after the
        // setup or click that opened one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void roamingWarningSettingsOpensNetworkSettings() {
        ActivityController<TmoDataRoamDialogActivity> controller = Robolectric.buildActivity(TmoDataRoamDialogActivity.class,
                new Intent("com.samsung.android.app.telephonyui.action.SHOW_TMO_DATAROAM_DIALOG")).setup();
        AlertDialog dialog = latest();
        // This dialog uses the platform's android.R.id.message view for its text.
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.data_roam_disabled_message),
                message.getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The start is read from the dialog's activity, not from the application, because the
        // activity is what starts it.
        Intent started = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        // The network settings screen is identified by its full class name.
        assertEquals("com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity", started.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void autoTimeOfferCancelChangesNothing() {
        ActivityController<AutoTimeSetDialogActivity> controller = Robolectric.buildActivity(AutoTimeSetDialogActivity.class,
                new Intent("com.samsung.android.app.telephonyui.action.SHOW_AUTO_TIME_SET_DIALOG")).setup();
        AlertDialog dialog = latest();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(controller.get().isFinishing());
        // The default of 0 also stands for unset, so this passes whether cancel writes 0 or writes
        // nothing.
        assertEquals(0, Settings.Global.getInt(RuntimeEnvironment.getApplication().getContentResolver(), "auto_time", 0));
    }

    /** The time set by hand (the settings app's broadcast) offers automatic time through NetworkUiReceiver. */
    @Test
    public void autoTimeOfferAcceptTurnsAutomaticTimeOn() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // setPackage sends the settings app's broadcast straight to this app's manifest receiver.
        app.sendBroadcast(new Intent("com.samsung.android.intent.action.MANUAL_SET_TIME").setPackage(app.getPackageName()));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The receiver's start is taken from the application's recorded starts and then resolved
        // through the manifest.
        Intent offer = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AutoTimeSetDialogActivity.class.getName(),
                app.getPackageManager().resolveActivity(offer.setPackage(app.getPackageName()), 0).activityInfo.name);
        // Building the activity with the captured intent means the dialog is the one the broadcast
        // asked for.
        Robolectric.buildActivity(AutoTimeSetDialogActivity.class, offer).setup();
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Accepting writes two settings: automatic time here and automatic time zone on the next
        // line.
        assertEquals(1, Settings.Global.getInt(RuntimeEnvironment.getApplication().getContentResolver(), "auto_time", 0));
        assertEquals(1, Settings.Global.getInt(RuntimeEnvironment.getApplication().getContentResolver(), "auto_time_zone", 0));
    }
}
