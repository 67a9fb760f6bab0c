package com.samsung.android.app.telephonyui.callsettings.ui.phoneprocesscreated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;
import com.samsung.android.app.telephonyui.callsettings.ui.spamprotection.RallaTorNotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * A2: the phone process's start broadcast writes an activated single-SKU phone's operator defaults
 * once, and clears the settings a device without their service keeps.
 */
@RunWith(AppTestRunner.class)
public class PhoneProcessCreateReceiverTest {

    private static void phoneProcessCreated(Application app) {
        app.sendBroadcast(new Intent("com.samsung.android.app.telephonyui.action.PHONE_PROCESS_CREATED")
                .setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneStartWritesOperatorDefaultsOnceAndClearsWhatTheDeviceDoesNotOffer() {
        Application app = StartSupport.start(StartSupport.Device.phone(1));
        ShadowSystemProperties.override("mdc.singlesku", "true");
        ShadowSystemProperties.override("mdc.singlesku.activated", "true");
        Settings.Global.putInt(app.getContentResolver(), "spam_call_enable", 1);
        Settings.System.putString(app.getContentResolver(), "area_code_value", "03");

        phoneProcessCreated(app);
        // not a VZW phone: call reminders default on; a later choice survives the next start
        assertEquals("true", Settings.Global.getString(app.getContentResolver(), "call_reminder"));
        Settings.Global.putString(app.getContentResolver(), "call_reminder", "false");
        phoneProcessCreated(app);
        assertEquals("false", Settings.Global.getString(app.getContentResolver(), "call_reminder"));

        // no smart-call provider or spam-call service on this phone, and it is not a DCM phone
        assertEquals(-1, Settings.Global.getInt(app.getContentResolver(), "spam_call_enable", -1));
        assertNull(Settings.System.getString(app.getContentResolver(), "area_code_value"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, RallaTorNotificationReceiver.class)));
    }
}
