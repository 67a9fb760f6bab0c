package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

/** The SIM card manager's jobs, each started the way the program starts it. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SimCardManagerTest {

    /** E6: the multi-SIM broadcast, delivered through the manifest, opens the dual-SIM-always-on parser. */
    @Test
    public void multiSimBroadcastOpensDualSimAlwaysOn() {
        Application app = StartSupport.start(StartSupport.Device.phone(2));
        app.sendBroadcast(new Intent("com.samsung.android.app.telephonyui.action.OPEN_MULTISIM_PREFERENCES")
                .setPackage(app.getPackageName())
                .putExtra("extra_changed_imsi", true));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.samsung.android.app.telephonyui.action.OPEN_DSA_MAIN_PARSER", started.getAction());
        assertEquals(app.getPackageName(), started.getPackage());
        assertTrue(started.getBooleanExtra("extra_changed_imsi", false));
    }
}
