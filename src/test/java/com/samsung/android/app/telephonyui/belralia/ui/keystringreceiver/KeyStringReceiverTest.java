package com.samsung.android.app.telephonyui.belralia.ui.keystringreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.samsung.android.app.telephonyui.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** G2: the dialer code 232580 opens the network mode row of the network settings; 47359 needs its feature. */
@RunWith(AppTestRunner.class)
public class KeyStringReceiverTest {

    /**
     * Delivers the dialer's secret-code broadcast to the receiver that the manifest resolves for it
     * (Robolectric resolves it but does not deliver manifest broadcasts that carry data).
     */
    private Intent dial(Application app, String code) throws Exception {
        Intent intent = new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://" + code));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
                .getDeclaredConstructor().newInstance();
        receiver.onReceive(app, intent);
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
