package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.UiccCardInfo;
import android.telephony.UiccPortInfo;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.feature.SemFloatingFeature;

import app.carrier2.MultiSimFeature;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.List;

/** E8: the phone process tells the SIM manager, through the internal provider, that a SIM's state changed. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = EnabledSubscriptionShadow.class)
public class SimInsertionTest {
    private static final Uri PROVIDER = Uri.parse("content://com.samsung.android.app.telephonyui.internal");

    /** The phone's call for a SIM state, then the SIM manager's 5 s wait before it opens. */
    private static Intent simState(Application app, String state, int phoneId) {
        Bundle extras = new Bundle();
        extras.putString("icc_state", state);
        extras.putInt("phone_id", phoneId);
        app.getContentResolver().call(PROVIDER, "sim_state_changed_for_simcard_manager", null, extras);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void newSimsOpenTheSimManagerOnce() {
        StartSupport.Device device = StartSupport.Device.phone(2);
        device.provisioned = true;
        Application app = StartSupport.start(device);
        while (shadowOf(app).getNextStartedActivity() != null) { }

        // a SIM still being read is not acted on
        assertNull(simState(app, "NOT_READY", 1));

        // two SIMs not seen before: the SIM manager opens by itself
        Intent opened = simState(app, "LOADED", 1);
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY", opened.getAction());
        assertTrue(opened.getBooleanExtra("launched_by_auto_start", false));
        assertEquals(SimCardMgrActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);

        // the same SIMs loaded again (a restart of the phone process): it stays closed
        assertNull(simState(app, "LOADED", 1));
    }

    private static Intent tray(Application app, boolean inserted) {
        Bundle extras = new Bundle();
        extras.putBoolean("dismiss", inserted);
        app.getContentResolver().call(PROVIDER, "sim_card_tray_protection_popup", null, extras);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return shadowOf(app).getNextStartedActivity();
    }

    /** A tray put back with the data SIM changed meanwhile opens the SIM manager while an eSIM is on. */
    @Test
    public void trayBackWithAnotherDataSimOpensTheSimManager() {
        StartSupport.Device device = StartSupport.Device.phone(2);
        device.provisioned = true;
        Application app = StartSupport.start(device);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // slot 2 holds an eSIM, its port active
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setUiccCardsInfo(List.of(
                new UiccCardInfo(false, 0, null, 0, true, false, List.of(new UiccPortInfo("89000000000000000000", 0, 0, true))),
                new UiccCardInfo(true, 1, "EID", 1, false, false, List.of(new UiccPortInfo("89000000000000000001", 0, 1, true)))));

        // the tray out and back with the same data SIM: nothing opens
        assertNull(tray(app, false));
        assertNull(tray(app, true));

        assertNull(tray(app, false));
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(2);
        Intent opened = tray(app, true);
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY", opened.getAction());
    }

    /**
     * The tray put back on a two-SIM slot-switch phone whose eSIM holds slot 2: SIM 2's card can't be seen, so the app
     * posts "Second SIM card detected", naming the eSIM as the one using that slot (not as the card inserted).
     */
    @Test
    public void trayBackWhileTheEsimHoldsSlot2PostsTheDetection() throws ReflectiveOperationException {
        SemFloatingFeature.getInstance().put("SEC_FLOATING_FEATURE_COMMON_CONFIG_EMBEDDED_SIM_SLOTSWITCH", "TSDS");
        StartSupport.Device device = StartSupport.Device.phone(2);
        device.esim = true;
        device.provisioned = true;
        Application app = StartSupport.start(device);
        setEsimSwitching(true);
        // the radio reports slot 2 as the eSIM's, which the app has named after it
        ShadowSystemProperties.override("ril.simslottype2", "1");
        Settings.Global.putString(app.getContentResolver(), "select_name_2", "eSIM 1");

        tray(app, false);
        tray(app, true);
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(310);
        assertEquals("A SIM card was inserted in the second slot, which eSIM 1 is using. Open SIM manager to use it.",
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** The slot-switch feature is read once a process: put back as a process without it reads it. */
    @After
    public void restoreDevice() throws ReflectiveOperationException {
        SemFloatingFeature.getInstance().put("SEC_FLOATING_FEATURE_COMMON_CONFIG_EMBEDDED_SIM_SLOTSWITCH", null);
        setEsimSwitching(false);
    }

    private static void setEsimSwitching(boolean on) throws ReflectiveOperationException {
        java.lang.reflect.Field field = MultiSimFeature.class.getField("esimSwitching");
        field.setAccessible(true);
        field.set(MultiSimFeature.INSTANCE, on);
    }
}
