/*
 * Binds the network-mode service by its explicit component, as another app would, after checking
 * that the manifest has exactly one exported match. It then uses the object returned by onBind as
 * a BixbyRoutineNetworkModeService. The test reads the offered modes and their types, asks for the
 * last type and polls until a result broadcast for the routines package appears. It then turns
 * airplane mode on and checks that a second change is refused. lastResult scans every broadcast
 * the application has sent and reports the latest matching one as outcome:networkType.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.EnabledSubscriptionShadow;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** G7: the routines app binds the network-mode service by its class name, reads the modes and sets one. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = EnabledSubscriptionShadow.class)
public class BixbyRoutineNetworkSetServiceTest {
    /**
     * Result broadcasts carry this prefix followed by the outcome. lastResult cuts the prefix off,
     * leaving for example "SUCCESS".
     */
    private static final String ACTION = "com.samsung.android.app.telephonyui.action.BIXBY_ROUTINE_PUT_NETWORK_MODE_";

    /** Binds the service that the manifest names, as another app binds it by component. */
    private static BixbyRoutineNetworkModeService bind(Application app) throws Exception {
        Intent intent = new Intent().setComponent(new ComponentName(app.getPackageName(), BixbyRoutineNetworkSetService.class.getName()));
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
        assertEquals(1, found.size());
        assertTrue(found.get(0).serviceInfo.exported);
        // The service is only created, not bound through a connection. onBind is called directly,
        // so the returned binder is the same in-process object the cast expects.
        Service service = Robolectric.buildService(BixbyRoutineNetworkSetService.class, intent).create().get();
        return (BixbyRoutineNetworkModeService) service.onBind(intent);
    }

    /** The results sent to the routines app (the first of the two packages told). */
    private static String lastResult(Application app) {
        String action = null;
        // getBroadcastIntents keeps every broadcast sent since start, in order, so later matches
        // overwrite earlier ones. For example, after SUCCESS for type 9 and then FAIL for type 1,
        // the result is "FAIL:1". An intent without the networkType extra shows as -1.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.samsung.android.app.routines".equals(sent.getPackage()) && sent.getAction().startsWith(ACTION)) {
                action = sent.getAction().substring(ACTION.length()) + ":" + sent.getIntExtra("networkType", -1);
            }
        }
        return action;
    }

    @Test
    public void routineSetsTheNetworkModeAndIsRefusedInAirplaneMode() throws Exception {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        BixbyRoutineNetworkModeService service = bind(app);

        List<String> modes = service.getAvailableNetworks();
        int[] types = service.getAvailableNetworkTypes();
        assertTrue(modes.toString(), modes.size() > 1);
        assertEquals(modes.size(), types.length);

        // Because there is more than one mode, the last type and types[0] are separate entries.
        // One is the value set here and the other is the value refused later.
        int wanted = types[types.length - 1];
        service.setPreferredNetworkType(wanted);
        // The result arrives through work posted to the main looper, which runs only when idled
        // here. The loop gives up after 30 seconds, and the assertion below then reports null.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && lastResult(app) == null; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("SUCCESS:" + wanted, lastResult(app));
        assertEquals(wanted, service.getPreferredNetworkType());

        // in airplane mode the phone refuses a change: the routine hears so and the mode stays
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        service.setPreferredNetworkType(types[0]);
        // Nothing is idled before this check, so the FAIL broadcast has already been sent when
        // setPreferredNetworkType returns. Being the latest broadcast, it replaces the earlier
        // SUCCESS in lastResult.
        assertEquals("FAIL:" + types[0], lastResult(app));
        assertEquals(wanted, service.getPreferredNetworkType());
    }
}
