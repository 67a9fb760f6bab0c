/*
 * Answers boolean video-calling settings by combining IMS provisioning, VoLTE and video-calling
 * checks per SIM slot. Each key first goes through resolveSimKey, which swaps SIM1 and SIM2 keys
 * when the logical slots are out of order. getBoolean then picks a check by the constant's
 * ordinal, using slot 0, slot 1 or the default data phone. canEnableVoLteVideoCall combines
 * isVideoCallEnabled and isLvcBlocked with a video-call-type check.
 */
package callsettings.datastore;

import androidx.annotation.NonNull;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.callsettings2.CallSettingsDataStore;
import app.calls.VideoCallingUtils;
import app.carrier2.ImsFeature;
import app.carrier2.SlotUtils;
import app.carrier2.VolteFeature;
import app.log.LogUtils;
import app.telephony.TelephonyUtils;
import app.context.AppContext;

public class VideoCallSettingDataStore extends CallSettingsDataStore {
    private static final String TAG = "VideoCallSettingDataStore";

    @Override
    public void addChangeListener(@NonNull Listener listener) {
        // Does nothing
    }

    @Override
    public void removeChangeListener(@NonNull Listener listener) {
        // Does nothing
    }

    @Override
    public void putBoolean(@NonNull String key, boolean value) {
        CallSettingsDataKey dataKey = resolveSimKey(key);

        switch (dataKey) {

        }
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defValue) {
        // Ordinals not listed below leave the caller's default in place.
        boolean value = defValue;
        CallSettingsDataKey dataKey = resolveSimKey(key);

        // Cases are ordinals of CallSettingsDataKey constants.
        switch (dataKey.ordinal()) {

            case 76:
                value = isLvcBlocked(TelephonyUtils.getDefaultDataPhoneId());
                break;
            case 69:
                value = canEnableVoLteVideoCall(TelephonyUtils.getDefaultDataPhoneId());
                break;
            case 70:
                value = canEnableVoLteVideoCall(0);
                break;
            case 71:
                value = canEnableVoLteVideoCall(1);
                break;
            case 77:
                value = VideoCallingUtils.isVoLteOnForSlot(0) && VideoCallingUtils.isVideoCallEnabledForSlot(0);
                break;
            case 78:
                value = VideoCallingUtils.isVoLteOnForSlot(1) && VideoCallingUtils.isVideoCallEnabledForSlot(1);
                break;
            case 75:
                value = VideoCallingUtils.isVoLteOnDefault() && VideoCallingUtils.isVideoCallEnabledDefault();
                break;
        }

        LogUtils.logVerbose(TAG, "getBoolean(%s): %s", dataKey.rawKey, value);
        return value;
    }

    public final boolean canEnableVoLteVideoCall(int phoneId) {
        boolean ret = false;
        // The conditions are checked in order and evaluation stops at the first false one, so
        // isLvcBlocked, which queries provisioning and logs, runs only when the other three pass.
        if (VolteFeature.isVerizonOrVolteForSlot(phoneId)
                && new VideoCallingUtils().isVideoCallTypeEnabled(phoneId)
                && isVideoCallEnabled(phoneId)
                && !isLvcBlocked(phoneId)) {
            ret = true;
        }
        LogUtils.logVerbose(TAG, "canEnableVoLteVideoCall(): %s", ret);
        return ret;
    }

    // Swaps SIM1/SIM2 video calling keys when the logical slots are not in order.
    public final CallSettingsDataKey resolveSimKey(String key) {
        CallSettingsKey firstCarrierKey = CallSettingsKey.VIDEO_CALLING_VZW_SIM1;
        CallSettingsKey secondCarrierKey = CallSettingsKey.VIDEO_CALLING_ATT_SIM1;
        CallSettingsKey defaultKey = CallSettingsKey.VIDEO_CALLING_SIM1;
        // Example: with slots out of order, "VIDEO_CALLING_SIM1" becomes "VIDEO_CALLING_SIM2" and
        // the reverse; a key in none of the three pairs passes through unchanged to valueOf.
        if (!SlotUtils.isLogicalSlotOrdered(AppContext.getContext())) {
            if (firstCarrierKey.name().equals(key) || CallSettingsKey.VIDEO_CALLING_VZW_SIM2.name().equals(key)) {
                // Within a pair, the key is mapped to its partner, so applying the swap twice
                // gives back the original key.
                key = firstCarrierKey.name().equals(key) ? CallSettingsKey.VIDEO_CALLING_VZW_SIM2.name() : firstCarrierKey.name();
            } else if (secondCarrierKey.name().equals(key) || CallSettingsKey.VIDEO_CALLING_ATT_SIM2.name().equals(key)) {
                key = secondCarrierKey.name().equals(key) ? CallSettingsKey.VIDEO_CALLING_ATT_SIM2.name() : secondCarrierKey.name();
            } else if (defaultKey.name().equals(key) || CallSettingsKey.VIDEO_CALLING_SIM2.name().equals(key)) {
                key = defaultKey.name().equals(key) ? CallSettingsKey.VIDEO_CALLING_SIM2.name() : defaultKey.name();
            }
        }
        return CallSettingsDataKey.valueOf(key);
    }

    public final boolean isVideoCallEnabled(int phoneId) {
        // Both checks are per slot; canEnableVoLteVideoCall already tests the first one, so there
        // this call only adds the VoLTE-on test.
        return VolteFeature.isVerizonOrVolteForSlot(phoneId)
                && VideoCallingUtils.isVoLteOnForSlot(phoneId);
    }

    public final boolean isLvcBlocked(int phoneId) {
        ImsFeature imsFeature = ImsFeature.INSTANCE;
        boolean voLteEnabled = imsFeature.isVoLteProvisioned(phoneId);
        boolean lvcEnabled = imsFeature.isPsvtProvisioned(phoneId);
        // Blocked means VoLTE is provisioned but PSVT is not: provisioned VoLTE without PSVT gives
        // true, while unprovisioned VoLTE gives false whatever PSVT says.
        boolean ret = voLteEnabled && !lvcEnabled;
        LogUtils.logInfo(TAG, "isLvcBlock(): %s, voLteEnabled=%s, lvcEnabled=%s",
                ret, voLteEnabled, lvcEnabled);
        return ret;
    }
}
