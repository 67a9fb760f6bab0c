package app.blocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.BlockedNumberContract;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** C3: the "blocking is suppressed" notification (id 828), posted at the phone process's start and cleared from the block numbers screen. */
@RunWith(AppTestRunner.class)
public class BlockNumbersNotificationMgrTest {

    @Test
    public void suppressionAfterAnEmergencyCallIsShownOpensBlockNumbersAndIsClearedThere() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        // "block unknown callers" is on (the setting its row writes)
        Settings.System.putInt(app.getContentResolver(), "unknown_mode", 1);
        // the phone tells the block list of an emergency call: blocking is suppressed
        app.getContentResolver().call(BlockedNumberContract.AUTHORITY_URI, "notify_emergency_contact", null, null);
        assertTrue(BlockedNumberUtils.isSuppressed(app));

        app.sendBroadcast(new Intent("com.samsung.android.app.telephonyui.action.PHONE_PROCESS_CREATED").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // the manager the app posts through (the process keeps the first one it made)
        NotificationManager manager = BlockNumbersNotificationMgr.getInstance().notificationManager;
        Notification n = shadowOf(manager).getNotification(828);
        assertEquals("Call blocking is off", shadowOf(n).getContentTitle().toString());
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);

        // its tap opens the block numbers screen, whose banner's close ends the suppression and clears it
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("BLOCK_NUMBERS", open.getStringExtra("root_key"));
        CallSettingsActivity activity = Robolectric.buildActivity(CallSettingsActivity.class, open.setPackage(app.getPackageName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.banner_close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BlockedNumberUtils.isSuppressed(app));
        assertNull(shadowOf(manager).getNotification(828));
    }
}
