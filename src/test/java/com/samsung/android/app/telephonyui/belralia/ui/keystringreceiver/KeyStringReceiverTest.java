package com.samsung.android.app.telephonyui.belralia.ui.keystringreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** G2: the dialer code 232580 opens the network mode row of the network settings; 47359 needs its feature. */
@RunWith(AppTestRunner.class)
public class KeyStringReceiverTest {

    /** The dialer's secret-code broadcast, delivered as the start's device delivers it (by the manifest's filter, data included). */
    private Intent dial(Application app, String code) {
        StartSupport.deliverAsThePlatform(app);
        app.sendBroadcast(new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://" + code)));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void secretCodeOpensNetworkMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = dial(app, "232580");
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS", started.getAction());
        assertEquals("NETWORK_MODE_PREFERENCE", started.getStringExtra(":settings:fragment_args_key"));

        // The KT code opens nothing while HIDDEN_DATA_NETWORK_KT is off.
        assertNull(dial(app, "47359"));
    }
}
