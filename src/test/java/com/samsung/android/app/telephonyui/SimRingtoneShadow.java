package com.samsung.android.app.telephonyui;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's default sounds, as Robolectric keeps them (one system setting a sound type), with
 * the vendor's sound type of SIM 2's ringtone (128) kept per SIM too: in its own setting,
 * ringtone_2 (a name of this device model), beside SIM 1's "ringtone". Registered for the start
 * and every test in robolectric.properties.
 */
@Implements(RingtoneManager.class)
public class SimRingtoneShadow {
    /** The vendor's ringtone type of SIM 2. */
    static final int TYPE_RINGTONE_SIM2 = 128;

    @Implementation
    protected static void setActualDefaultRingtoneUri(Context context, int type, Uri uri) {
        Settings.System.putString(context.getContentResolver(), getSettingForType(type), uri == null ? null : uri.toString());
    }

    @Implementation
    protected static String getSettingForType(int type) {
        if (type == TYPE_RINGTONE_SIM2) {
            return "ringtone_2";
        } else if ((type & RingtoneManager.TYPE_RINGTONE) != 0) {
            return Settings.System.RINGTONE;
        } else if ((type & RingtoneManager.TYPE_NOTIFICATION) != 0) {
            return Settings.System.NOTIFICATION_SOUND;
        } else if ((type & RingtoneManager.TYPE_ALARM) != 0) {
            return Settings.System.ALARM_ALERT;
        }
        return null;
    }
}
