/*
 * Checks the VIP-mode call-blocking rows. First, with the firewall app installed and the carrier's
 * block-call style set to VIPMODE, the call-blocking screen shows the allow-list row, and a tap on
 * the block-list row starts the firewall app's BlockedNumbers activity. Second, with the firewall
 * app installed but disabled, a tap starts nothing and a dialog shows instead. installFirewall
 * registers the package with Robolectric's package manager and hands back a plain activity for the
 * rows.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callblocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import app.context.AppContext;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsActivity;
import com.samsung.android.feature.SemCscFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The call-blocking rows that open the firewall app's VIP lists. */
@RunWith(AppTestRunner.class)
public class VipModePreferenceTest {
    /**
     * This package name is used both for the fake install and for the component the block-list row
     * is expected to start.
     */
    private static final String FIREWALL = "com.sec.android.app.firewall";

    /**
     * Installs the firewall package, with an enabled state the caller picks, and returns an empty
     * activity that rows can be built on. AppContext is set first, so code reading it sees the
     * test application.
     */
    private Activity installFirewall(boolean enabled) {
        AppContext.set(RuntimeEnvironment.getApplication());
        PackageInfo info = new PackageInfo();
        info.packageName = FIREWALL;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = FIREWALL;
        info.applicationInfo.enabled = enabled;
        // FLAG_SYSTEM marks the package as part of the system image.
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the call settings screen that shows these rows has an AppCompat theme
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_DayNight);
        return activity;
    }

    /** C2: on a VIP-mode device the blocking screen lists the firewall app's lists, and a row opens it. */
    @Test
    public void vipModeScreenOpensTheFirewallApp() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        installFirewall(true);
        // Setting the block-call style to VIPMODE makes the call-blocking screen use the VIP-mode
        // rows; the finally block resets it even when an assertion fails.
        SemCscFeature.getInstance().put("CscFeature_VoiceCall_ConfigOpStyleForBlockCall", "VIPMODE");
        try {
            // The root_key extra opens the activity directly on the call-blocking screen instead
            // of the top call-settings list.
            Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS")
                    .setPackage(app.getPackageName()).putExtra("root_key", "CALL_BLOCKING");
            FragmentActivity activity = Robolectric.buildActivity(CallSettingsActivity.class, intent).setup().get();
            // Idling lets the fragment transactions started during setup finish before the
            // fragments are read.
            shadowOf(Looper.getMainLooper()).idle();
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            // The last fragment added is taken as the screen on show.
            PreferenceFragmentCompat screen = (PreferenceFragmentCompat) fragments.get(fragments.size() - 1);
            assertTrue(screen.findPreference("VIP_MODE_ALLOW_LIST").isVisible());
            screen.findPreference("VIP_MODE_BLOCK_LIST").performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // The block-list row starts the firewall app by an explicit component, the package
            // plus ".BlockedNumbers".
            assertEquals(new ComponentName(FIREWALL, FIREWALL + ".BlockedNumbers"), started.getComponent());
        } finally {
            SemCscFeature.getInstance().put("CscFeature_VoiceCall_ConfigOpStyleForBlockCall", null);
        }
    }

    @Test
    public void aTurnedOffFirewallAppAsksToTurnItOnInstead() {
        // The row is built straight on the plain activity, so no settings screen or carrier
        // feature is needed here.
        Activity activity = installFirewall(false);
        new VipModeBlockListPreference(activity).performClick();
        // With the app disabled, no activity is started; a dialog shows in its place.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
