/*
 * Reads and writes per-SIM video and voice call type flags, where a stored 0 means enabled and any
 * other value means disabled. The static methods read Settings.System directly using the rawKey of
 * CallSettingsDataKey, while the instance methods go through the call settings data store using
 * the name() of CallSettingsKey. In both paths slot 1 selects the SIM2 key and any other slot
 * number selects the primary key.
 */
package app.calls;

import android.provider.Settings;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.carrier2.ImsFeature;
import app.carrier2.SalesCodeFeature;
import app.carrier2.VolteFeature;
import app.context.AppContext;
import app.log.LogUtils;
import app.telephony.TelephonyUtils;

public class VideoCallingUtils {

    /**
     * Fetched once per instance when it is constructed.
     */
    public CallSettingsDataStore callSettingsStore = CallSettingsApi.getInstance().getDataStore();

    /**
     * @return true if video calling is enabled in the db
     * for the default data slot
     */
    public static boolean isVideoCallEnabledDefault() {
        final int slot = TelephonyUtils.getDefaultDataPhoneId();
        final String key = slot == 1 ?
                CallSettingsDataKey.DB_VIDEO_CALL_TYPE_SIM2.rawKey :
                CallSettingsDataKey.DB_VIDEO_CALL_TYPE.rawKey;
        final int dbValue = Settings.System.getInt(
                AppContext.getContext().getContentResolver(), key, 0);
        // A missing entry defaults to 0, so an unset video flag reads as enabled.
        final boolean result = dbValue == 0;
        LogUtils.logInfo("CU.VideoCallingUtils",
                "isVideoCallEnabled DefaultDataPhoneId %s result %s", slot, result);
        return result;
    }

    /**
     * @return true if video calling is enabled in the db
     * for the given slot
     */
    public static boolean isVideoCallEnabledForSlot(int slot) {
        final String key = slot == 1 ?
                CallSettingsDataKey.DB_VIDEO_CALL_TYPE_SIM2.rawKey :
                CallSettingsDataKey.DB_VIDEO_CALL_TYPE.rawKey;
        final int dbValue = Settings.System.getInt(
                AppContext.getContext().getContentResolver(), key, 0);
        final boolean result = dbValue == 0;
        LogUtils.logInfo("CU.VideoCallingUtils",
                "isVideoCallEnabled slotId %s result %s", slot, result);
        return result;
    }


    /**
     * Check for prerequisites to activate Video-Calling
     */
    public static boolean isVideoCallAvailable(int slot) {
        // The checks run in order and the first failing one returns false; true needs VoLTE
        // support, a current operator other than TFN, and PSVT both provisioned and enabled for
        // the slot.
        if (!VolteFeature.isVerizonOrVolteForSlot(slot)) {
            return false;
        }
        if (SalesCodeFeature.CarrierOperator.TFN.isCurrentOperator()) {
            return false;
        }
        if (!ImsFeature.INSTANCE.isPsvtProvisioned(slot)) {
            return false;
        }
        if (!ImsFeature.INSTANCE.isPsvtEnabled(slot)) {
            return false;
        }
        return true;
    }

    /**
     * Static interface to get Volte status
     * */
    public static boolean isVoLteOnDefault() {
        final int slot = TelephonyUtils.getDefaultDataPhoneId();
        final String key = slot == 1 ?
                CallSettingsDataKey.DB_VOICE_CALL_TYPE_SIM2.rawKey :
                CallSettingsDataKey.DB_VOICE_CALL_TYPE.rawKey;
        // Unlike the video flag, a missing voice entry defaults to 1, so it reads as VoLTE off.
        final int dbValue = Settings.System.getInt(
                AppContext.getContext().getContentResolver(), key, 1);
        final boolean result = dbValue == 0;
        LogUtils.logInfo("CU.VideoCallingUtils",
                "isVoLteOn DefaultDataPhoneId %s result %s", slot, dbValue);
        return result;
    }

    public static boolean isVoLteOnForSlot(int slot) {
        final String key = slot == 1 ?
                CallSettingsDataKey.DB_VOICE_CALL_TYPE_SIM2.rawKey :
                CallSettingsDataKey.DB_VOICE_CALL_TYPE.rawKey;
        final int dbValue = Settings.System.getInt(
                AppContext.getContext().getContentResolver(), key, 1);
        final boolean result = dbValue == 0;
        LogUtils.logInfo("CU.VideoCallingUtils",
                "isVoLteOn slotId %s result %s", slot, dbValue);
        return result;
    }

    public final String videoCallTypeKey(int phoneId) {
        // Any phoneId other than 1, including 0 or a negative id, maps to the first-SIM key.
        if (phoneId != 1) {
            return CallSettingsKey.DB_VIDEO_CALL_TYPE.name();
        }
        return CallSettingsKey.DB_VIDEO_CALL_TYPE_SIM2.name();
    }

    public final String voiceCallTypeKey(int phoneId) {
        if (phoneId != 1) {
            return CallSettingsKey.DB_VOICE_CALL_TYPE.name();
        }
        return CallSettingsKey.DB_VOICE_CALL_TYPE_SIM2.name();
    }

    public boolean isTtyEnabled() {
        String key = CallSettingsKey.TTY_MODE.name();
        // Any nonzero TTY mode counts as enabled; a missing entry defaults to 0, which is off.
        return callSettingsStore.getInt(key, 0) != 0;
    }

    public boolean isVideoCallTypeEnabled(final int phoneId) {
        String key = videoCallTypeKey(phoneId);
        boolean isVideoCallTypeEnabled = callSettingsStore.getInt(key, 0) == 0;
        LogUtils.logInfo("CU.VideoCallingUtils", "isVideoCallTypeEnabled", isVideoCallTypeEnabled);
        return isVideoCallTypeEnabled;
    }

    public boolean isVoiceCallTypeEnabledDefault() {
        int phoneId = TelephonyUtils.getDefaultDataPhoneId();
        return isVoiceCallTypeEnabled(phoneId);
    }

    public boolean isVoiceCallTypeEnabled(final int phoneId) {
        String key = voiceCallTypeKey(phoneId);
        // The store default here is 0, so a missing voice entry reads as enabled, the opposite of
        // the Settings.System default in isVoLteOnForSlot.
        return callSettingsStore.getInt(key, 0) == 0;
    }

    public void setVideoCallType(boolean isVideoCallEnabled, final int phoneId) {
        // Inverts the boolean to the stored encoding: true is written as 0 and false as 1.
        int value = isVideoCallEnabled ? 0 : 1;
        String key = videoCallTypeKey(phoneId);
        callSettingsStore.putInt(key, value);
        LogUtils.logInfo("CU.VideoCallingUtils", "setVideoCallType: %s", value);
    }

    public void setVoiceCallTypeDefault(boolean enabled) {
        int phoneId = TelephonyUtils.getDefaultDataPhoneId();
        setVoiceCallType(enabled, phoneId);
    }

    public void setVoiceCallType(boolean enabled, final int phoneId) {
        String key = voiceCallTypeKey(phoneId);
        int value = enabled ? 0 : 1;
        callSettingsStore.putInt(key, value);
    }
}
