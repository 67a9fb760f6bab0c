package com.samsung.android.app.telephonyui.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import app.networkselection.DataRoamingNotificationMgr;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.function.BooleanSupplier;

/** H6: the phone process sends a carrier event through the internal provider's call(). */
@RunWith(AppTestRunner.class)
public class CarrierEventTest {
    private static final Uri PROVIDER = Uri.parse("content://com.samsung.android.app.telephonyui.internal");

    /** The event runs on the app's worker and then on the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void roamingDataDisconnectedNotificationIsShownAndHiddenByEvents() throws InterruptedException {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        DataRoamingNotificationMgr.instance = null; // made once a process, with that process's context
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Bundle extras = new Bundle();
        extras.putInt("subId", 1);

        assertNull(app.getContentResolver().call(PROVIDER, "data_disconnected_roaming_notification", null, extras));
        await(() -> shadowOf(notifications).getNotification(801) != null);
        Notification shown = shadowOf(notifications).getNotification(801);
        assertNotNull(shown);
        // tapping it opens the network settings for the roaming subscription
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity", opens.getComponent().getClassName());
        assertEquals(1, opens.getIntExtra("sub_id", -1));

        app.getContentResolver().call(PROVIDER, "hide_data_disconnected_roaming_notification", null, null);
        await(() -> shadowOf(notifications).getNotification(801) == null);
        assertNull(shadowOf(notifications).getNotification(801));
    }
}
