/*
 * Tests that starting the app on a simulated device from StartSupport runs
 * TelephonyUiApplication's onCreate. On a one-SIM phone, onCreate leaves the network settings
 * activity enabled and installs a SettingsProvider as the CallSettingsApi instance. On a
 * Wi-Fi-only model, it disables that activity. Each test reads the activity's state from the
 * package manager.
 */
package com.samsung.android.app.telephonyui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import app.callsettings2.CallSettingsApi;
import app.launcher.SettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

/** The Application as the manifest names it: what its onCreate sets up. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TelephonyUiApplicationTest {
    /**
     * getComponentEnabledSetting matches by package and class, so both strings must name the
     * activity exactly as the manifest declares it.
     */
    private static final ComponentName NETWORK_SETTINGS = new ComponentName("com.samsung.android.app.telephonyui",
            "com.samsung.android.app.telephonyui.belralia.ui.BelraLiaActivity");

    @Test
    public void onCreateEnablesNetworkSettingsOnAPhoneAndInjectsTheCallSettingsApi() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));

        assertTrue(app instanceof TelephonyUiApplication);
        // The package manager reports DEFAULT for a component whose state was never set, so
        // expecting ENABLED shows that onCreate set the state explicitly.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(NETWORK_SETTINGS));
        assertTrue(CallSettingsApi.getInstance() instanceof SettingsProvider);
    }

    @Test
    public void onCreateDisablesNetworkSettingsOnAWifiOnlyModel() {
        Application app = StartSupport.start(StartSupport.Device.wifiOnlyModel());

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(NETWORK_SETTINGS));
    }
}
