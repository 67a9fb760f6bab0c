/*
 * Checks that the broadcast receiver for the headset's in-band ringtone state changes
 * call_read_caller_id in global settings in one case only. ringtoneSync builds the broadcast,
 * asserts that the manifest registers exactly one receiver for it in this package, and then calls
 * onReceive directly. After each call the test reads back the setting and the latest toast.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.readcallernamesaloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.AppTestRunner;
import com.samsung.android.app.telephonyui.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** B7: the headset's in-band ringtone going off turns reading caller names aloud off. */
@RunWith(AppTestRunner.class)
public class ReadCallerNamesAloudReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        // the device and the app's own start (its Launcher hands the call-settings API its provider)
        app = StartSupport.start(StartSupport.Device.phone(1));
    }

    private void ringtoneSync(boolean on) {
        Intent intent = new Intent("com.samsung.bt.hfp.intent.action.INBAND_RINGTONE_STATE_CHANGED")
                .putExtra("com.samsung.bt.hfp.intent.extra.INBAND_RINGTONE_STATE", on);
        // Delivered as the manifest declares the receiver for this action.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(intent.setPackage(app.getPackageName()), 0).size());
        // onReceive runs synchronously here, so the setting can be read straight after without
        // idling a looper.
        new ReadCallerNamesAloudReceiver().onReceive(app, intent);
    }

    @Test
    public void ringtoneSyncOffTurnsTheSettingOffOnlyForTheAlwaysReadType() {
        Settings.Global.putInt(app.getContentResolver(), "call_read_caller_id", 1);
        Settings.Global.putInt(app.getContentResolver(), "call_read_caller_id_type", 1);
        // With type 1, the off state leaves the setting at 1 and shows no toast.
        ringtoneSync(false);
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "call_read_caller_id", -1));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Type 0 is the case the receiver acts on. Turning sync on still leaves the setting at 1;
        // turning it off writes 0 and shows the turned-off toast.
        Settings.Global.putInt(app.getContentResolver(), "call_read_caller_id_type", 0);
        ringtoneSync(true);
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "call_read_caller_id", -1));

        ringtoneSync(false);
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), "call_read_caller_id", -1));
        assertEquals(app.getString(com.samsung.android.app.telephonyui.R.string.read_caller_names_aloud_turned_off),
                ShadowToast.getTextOfLatestToast());
    }
}
