package com.samsung.android.app.telephonyui.callsettings.ui.callsettingsreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The voicemail and call-forwarding broadcasts open the call settings screen at their row. */
@RunWith(AppTestRunner.class)
public class CallSettingsReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        // the device and the app's own start (its Launcher hands the call-settings API its provider)
        app = StartSupport.start(StartSupport.Device.phone(1));
    }

    private Intent send(String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void voicemailAndForwardingBroadcastsOpenTheirRows() {
        Intent voicemail = send("com.samsung.android.app.telephonyui.action.OPEN_VOICEMAIL_SETTINGS");
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS", voicemail.getAction());
        // no stored voicemail providers: straight to the voicemail screen of SIM 1
        assertEquals("VOICE_MAIL", voicemail.getStringExtra("root_key"));

        Intent forwarding = send("com.samsung.android.app.telephonyui.action.OPEN_CALLFORWARDING_SETTINGS");
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS", forwarding.getAction());
        // without video calling on the slot only voice calls are forwarded
        assertEquals("CALL_FORWARDING_ONLY_VOICECALL", forwarding.getStringExtra("root_key"));
        assertTrue(forwarding.getBooleanExtra("is_from_call_settings_receiver", false));
    }
}
