package com.samsung.android.app.telephonyui.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import app.networkselection.DataRoamingNotificationMgr;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.R;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.carrierui.galsarel.view.GalsaRelLockDialogActivity;
import com.samsung.telephony.phone.service.internalservice.PhoneInternalServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** H6: the phone process sends a carrier event through the internal provider's call(). */
@RunWith(AppTestRunner.class)
public class CarrierEventTest {
    private static final Uri PROVIDER = Uri.parse("content://com.samsung.android.app.telephonyui.internal");

    /** The event runs on the app's worker and then on the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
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

    /**
     * The phone process's events, each matched by its exact name and run after call() has returned
     * null: the caller's bundle reaches the handler; a rule of the handler decides what shows.
     */
    @Test
    public void eachEventRunsItsOwnHandlerWithTheCallersExtras() throws InterruptedException {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        DataRoamingNotificationMgr.instance = null;
        Bundle lock = new Bundle();
        lock.putInt("phone_id", 0);
        lock.putInt("retry_count_for_tlp", 3);
        Bundle absent = new Bundle();
        absent.putString("icc_state", "ABSENT");
        Bundle reject = new Bundle();
        reject.putString("domain", "3G");
        reject.putBoolean("show", true);
        shadowOf(app).clearBroadcastIntents();

        // the SIM-lock tries left open the unlock screen, whose panel shows them
        galsarel.GalsaRelDepersonalizationPanelManager.instance = null;
        assertNull(app.getContentResolver().call(PROVIDER, "network_lock_retry_count_for_tlp_loaded", null, lock));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent unlock = shadowOf(app).getNextStartedActivity();
        assertEquals(GalsaRelLockDialogActivity.class.getName(),
                app.getPackageManager().resolveActivity(unlock, 0).activityInfo.name);
        Robolectric.buildActivity(GalsaRelLockDialogActivity.class, unlock).setup();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        assertEquals(app.getString(R.string.galsarel_retries_left_many, 3),
                ((TextView) panel.findViewById(R.id.panel_retry_count)).getText().toString());
        panel.dismiss();
        ShadowDialog.reset();

        // every SIM state is handed to the unlock screen; a name in another case is no event
        app.getContentResolver().call(PROVIDER, "SIM_STATE_CHANGED", null, absent);
        app.getContentResolver().call(PROVIDER, "sim_state_changed", null, absent);
        await(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        assertEquals("ABSENT", shadowOf(app).getBroadcastIntents().get(0).getStringExtra("icc_state"));

        // the allow-data prompt, where data can't be held back (not a Korean or Chinese carrier):
        // the press is cleared and the prompt retried in a minute
        Settings.Global.putInt(app.getContentResolver(), "mobile_data_pressed", 1);
        app.getContentResolver().call(PROVIDER, "allow_data_popup_create", null, null);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        await(() -> alarms.peekNextScheduledAlarm() != null);
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), "mobile_data_pressed", -1));
        assertEquals("com.samsung.android.app.telephonyui.action.EVENT_ALLOW_DATA_DIALOG_RETRY",
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getAction());

        // the roaming data prompt shows once, however often it is asked; its "Not now" keeps roaming off
        app.getContentResolver().call(PROVIDER, "roaming_data_popup", null, null);
        app.getContentResolver().call(PROVIDER, "roaming_data_popup_skt", null, null);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog roaming = (AlertDialog) ShadowDialog.getLatestDialog();
        roaming.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(roaming.isShowing());
        assertFalse(app.getSystemService(android.telephony.TelephonyManager.class).isDataRoamingEnabled());

        // a registration-reject notice is for Korean devices only
        app.getContentResolver().call(PROVIDER, "update_rts_reject_dialog", null, reject);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    /** The device manager turns 5G off on a two-SIM phone whose SIM 2 alone is in 5G, then on again: SIM 2 gets its mode back, SIM 1 keeps its own. */
    @Test
    public void deviceManagerGives5gBackToTheSimItTookItFrom() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        PhoneInternalServiceStandIn phone = PhoneInternalServiceStandIn.running;
        phone.setPreferredNetworkType(0, 9, null); // LTE/WCDMA/GSM
        phone.setPreferredNetworkType(1, 26, null); // NR/LTE/WCDMA/GSM
        Bundle off = new Bundle();
        off.putBoolean("enabled", true);
        app.getContentResolver().call(PROVIDER, "turn_off_5g_network_mode", null, off);
        await(() -> Integer.valueOf(9).equals(phone.getPreferredNetworkType(1)));
        assertEquals(Integer.valueOf(9), phone.getPreferredNetworkType(1));

        app.getContentResolver().call(PROVIDER, "turn_off_5g_network_mode", null, new Bundle());
        await(() -> !Integer.valueOf(9).equals(phone.getPreferredNetworkType(0)) || Integer.valueOf(26).equals(phone.getPreferredNetworkType(1)));
        assertEquals(Integer.valueOf(9), phone.getPreferredNetworkType(0));
        assertEquals(Integer.valueOf(26), phone.getPreferredNetworkType(1));
    }

    /** A SIM state event without extras still reaches the unlock screen. */
    @Test
    public void simStateEventWithoutExtrasIsHandedOn() throws InterruptedException {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        shadowOf(app).clearBroadcastIntents();

        app.getContentResolver().call(PROVIDER, "sim_state_changed", null, null);
        await(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        assertEquals("com.samsung.android.app.telephonyui.action.SIM_STATE_CHANGED",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
