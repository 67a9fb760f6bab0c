/*
 * Reads and writes call-background settings in the global system settings table and reports
 * whether the call-background provider package is enabled. Each method is independent and
 * stateless: the video-ringtone sound flag is kept per SIM under two separate keys, while the
 * caller-information layout uses a single shared key. Every read or write is logged with its
 * inputs and result.
 */
package calls.settings;

import android.content.Context;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.log.LogUtils;

import app.util2.PackageUtil;

public class CallBackgroundUtils {
    /**
     * The result comes straight from PackageUtil's enabled check for the provider package, so it
     * reflects package state at call time and is not cached.
     */
    public static boolean isCyneLorProviderEnabled() {
        boolean isEnabled = PackageUtil.isPackageEnabled2("com.samsung.android.callbgprovider");
        LogUtils.logInfo("CU.CallBackgroundUtils", "isCyneLorProviderEnabled() / CyneLorProvider enabled = %s", Boolean.valueOf(isEnabled));
        return isEnabled;
    }

    /**
     * simIndex only appears in the log line; the value goes to one global key, so setting it for
     * either SIM overwrites the same stored layout type.
     */
    public static void setCallerInformationLayout(Context context, int simIndex, int type) {
        Settings.Global.putInt(context.getContentResolver(), CallSettingsDataKey.CALLER_INFORMATION.rawKey, type);
        LogUtils.logInfo("CU.CallBackgroundUtils", "setCallerInformationLayout() / simIndex = %s , type = %s", Integer.valueOf(simIndex), Integer.valueOf(type));
    }

    public static boolean getUseVideoSoundForRingtone(Context context, int simIndex) {
        String rawKey;
        // Index 0 selects the primary key and any other index, not just 1, selects the SIM2 key.
        if (simIndex == 0) {
            rawKey = CallSettingsDataKey.USE_VIDEO_SOUND_FOR_RINGTONE.rawKey;
        } else {
            rawKey = CallSettingsDataKey.USE_VIDEO_SOUND_FOR_RINGTONE_SIM2.rawKey;
        }
        // An unset key reads as 0, so the flag is false until something stores exactly 1; any
        // other stored number also counts as false.
        boolean isSoundEnabled = Settings.Global.getInt(context.getContentResolver(), rawKey, 0) == 1;
        LogUtils.logInfo("CU.CallBackgroundUtils", "getUseVideoSoundForRingtone() / simIndex = %s , rawKey = %s, ret = %s", Integer.valueOf(simIndex), rawKey, Boolean.valueOf(isSoundEnabled));
        return isSoundEnabled;
    }

    public static void setUseVideoSoundForRingtone(Context context, int simIndex, boolean isSoundEnabled) {
        String rawKey;
        if (simIndex == 0) {
            rawKey = CallSettingsDataKey.USE_VIDEO_SOUND_FOR_RINGTONE.rawKey;
        } else {
            rawKey = CallSettingsDataKey.USE_VIDEO_SOUND_FOR_RINGTONE_SIM2.rawKey;
        }
        // Stores 1 or 0 so the getter's "== 1" test reads it back; the key choice matches the
        // getter (0 → primary, anything else → SIM2).
        Settings.Global.putInt(context.getContentResolver(), rawKey, isSoundEnabled ? 1 : 0);
        LogUtils.logInfo("CU.CallBackgroundUtils", "setUseVideoSoundForRingtone() / simIndex = %s , rawKey = %s, enable = %s", Integer.valueOf(simIndex), rawKey, Boolean.valueOf(isSoundEnabled));
    }
}
