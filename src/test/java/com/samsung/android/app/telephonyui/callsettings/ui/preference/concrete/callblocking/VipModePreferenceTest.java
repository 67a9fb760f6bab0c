package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callblocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import app.context.AppContext;

import com.samsung.android.app.telephonyui.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The call-blocking rows that open the firewall app's VIP lists. */
@RunWith(AppTestRunner.class)
public class VipModePreferenceTest {
    private static final String FIREWALL = "com.sec.android.app.firewall";

    private Activity installFirewall(boolean enabled) {
        AppContext.set(RuntimeEnvironment.getApplication());
        PackageInfo info = new PackageInfo();
        info.packageName = FIREWALL;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = FIREWALL;
        info.applicationInfo.enabled = enabled;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the call settings screen that shows these rows has an AppCompat theme
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_DayNight);
        return activity;
    }

    @Test
    public void blockListOpensTheFirewallApp() {
        Activity activity = installFirewall(true);
        new VipModeBlockListPreference(activity).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(FIREWALL, FIREWALL + ".BlockedNumbers"), started.getComponent());
    }

    @Test
    public void aTurnedOffFirewallAppAsksToTurnItOnInstead() {
        Activity activity = installFirewall(false);
        new VipModeBlockListPreference(activity).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
