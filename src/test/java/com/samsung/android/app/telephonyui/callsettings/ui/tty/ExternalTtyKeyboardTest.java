package com.samsung.android.app.telephonyui.callsettings.ui.tty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.carrier2.ImsFeature;

/** B13: the prompt to use an external TTY keyboard, as telecom opens it when one is plugged in or out. */
@RunWith(AppTestRunner.class)
public class ExternalTtyKeyboardTest {
    private static Intent ask(Application app, boolean pluggedIn) {
        return new Intent("com.samsung.android.app.telephonyui.action.ASK_USE_EXTERNAL_TTY_KEYBOARD_DIALOG")
                .setPackage(app.getPackageName()).putExtra("com.samsung.telecom.extra.NEW_IS_PLUGGED_IN", pluggedIn);
    }

    @Test
    public void pluggedInKeyboardIsOfferedAndUnpluggingTurnsTtyOff() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        // a device whose IMS offers real time text (read once a process)
        Field rtt = ImsFeature.class.getDeclaredField("rttSupported");
        rtt.setAccessible(true);
        boolean was = rtt.getBoolean(ImsFeature.INSTANCE);
        rtt.set(ImsFeature.INSTANCE, true);
        try {
            CallSettingsDataStore store = CallSettingsApi.getInstance().getDataStore();
            store.putInt("USE_EXTERNAL_TTY_KEYBOARD", 1);
            Intent plugged = ask(app, true);
            assertEquals(UseExternalTtyKeyboardActivity.class.getName(),
                    app.getPackageManager().resolveActivity(plugged, 0).activityInfo.name);

            UseExternalTtyKeyboardActivity activity = Robolectric.buildActivity(UseExternalTtyKeyboardActivity.class, plugged).setup().get();
            StartSupport.settle(app);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.use_external_tty_keyboard_message), ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StartSupport.settle(app);
            assertEquals(app.getString(R.string.tty_enabled_toast), ShadowToast.getTextOfLatestToast());
            assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(27));
            assertTrue(activity.isFinishing());

            // unplugged: the TTY mode that was set goes off, and nothing is asked
            store.putInt("TTY_MODE", 2);
            ShadowDialog.reset();
            activity = Robolectric.buildActivity(UseExternalTtyKeyboardActivity.class, ask(app, false)).setup().get();
            StartSupport.settle(app);
            assertEquals(0, store.getInt("TTY_MODE", -1));
            assertNull(ShadowDialog.getLatestDialog());
            assertTrue(activity.isFinishing());
        } finally {
            rtt.set(ImsFeature.INSTANCE, was);
        }
    }
}
