package com.samsung.android.app.telephonyui.netsettings.ui.preference.support;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/** Small lookups shared by the network settings screens. */
public final class PreferenceUtils {
    private PreferenceUtils() {
    }

    /** The name the user gave this device, or its model when none is set. */
    public static String getDeviceName(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), "device_name");
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }
}
