/*
 * Checks that turning the block-unknown-callers switch sends a broadcast carrying the switch's new
 * value, and that the app's own receiver gets it only once the app holds the permission. A
 * receiver registered on the app records each block_unknown extra it gets. Before the grant, a
 * change accepted by the listener reaches nothing. After the grant, two changes arrive in order.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import app.analytics.SamsungAnalyticsLog;
import app.context.AppContext;

import com.samsung.android.app.telephonyui.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** "Block unknown callers": the switch tells the messaging side through a guarded broadcast. */
@RunWith(AppTestRunner.class)
public class BlockUnknownCallerPreferenceTest {
    /**
     * The receiver in this test gets the broadcast only after the app is granted this permission,
     * halfway through the test.
     */
    private static final String PERMISSION = "com.samsung.android.app.telephonyui.permission.CALL_SETTING_MSG_BROADCAST";

    @Test
    public void switchingTellsOnlyHoldersOfThePermission() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.set(app);
        SamsungAnalyticsLog.initialize(app); // as the Application does at its start
        List<Boolean> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra defaults to false, so a broadcast without it would still be recorded,
                // as false.
                received.add(intent.getBooleanExtra("block_unknown", false));
            }
        }, new IntentFilter("com.samsung.android.app.telephonyui.action.BLOCK_UNKNOWN"), Context.RECEIVER_EXPORTED);
        BlockUnknownCallerPreference preference = new BlockUnknownCallerPreference(app);
        preference.setKey("BLOCK_UNKNOWN_CALLERS");

        // The listener accepts the change even though nobody can receive the broadcast yet.
        assertTrue(preference.callChangeListener(true));
        // Broadcasts are delivered on the main looper, so idling it flushes any pending delivery
        // before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), received);

        shadowOf(app).grantPermissions(PERMISSION);
        preference.callChangeListener(true);
        preference.callChangeListener(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Both values arrive in the order the switch changed: on, then off.
        assertEquals(List.of(true, false), received);
    }
}
