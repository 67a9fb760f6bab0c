/*
 * Controls a switch that turns video calling on or off, either for the default data SIM or, when
 * its key is a per-SIM key, for SIM 1 or SIM 2 by ordered slot. query() sets visibility, title,
 * icon and checked state from the preference data store, then calls updateEnabled().
 * updateEnabled() decides whether the switch can be used, from TTY state, the carrier checks, the
 * slot's voice call type, the video_calling_mode system setting and whether a video call is
 * reported. A sibling with the VIDEO_CALLING_MODE key locks the switch while it is being checked.
 * Toggling writes the call-setting flag and the slot's video call type, then shows a toast.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.videocalls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.callsettings.codes.CallSettingsSetter;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.telephonyui.multisimicons.MultiSimIcons;

import app.res.StringRes;

import app.util2.StorageUtil;

import java.util.Optional;

import app.telephony.TelephonyUtils;

import app.calls.VideoCallingUtils;

import zenrora.ZenroRaWrapper;

import app.carrier2.SalesCodeFeature;
import app.carrier2.SlotUtils;
import app.carrier2.MultiSimUtils;
import app.carrier2.TuiUtilFeature;

import app.callbacks.CreateCondition;
import app.callbacks.Queryable;
import app.callbacks.SiblingChangeRegistry;
import app.callbacks.OnUpdateEnabledListener;

import app.log.LogUtils;

public class VideoCallingPreference extends SwitchPreferenceCompat
        implements CreateCondition, Queryable, OnUpdateEnabledListener, SiblingChangeRegistry {
    private static final String TAG = "CU.VideoCallingPreference";
    /**
     * Per-slot helper for TTY, voice call type and video call type; updateEnabled reads from it
     * and onPreferenceChange writes to it.
     */
    public VideoCallingUtils simRules = new VideoCallingUtils();

    public VideoCallingPreference(Context context) {
        super(context);
        // Sends framework change callbacks to onPreferenceChange, whose true result lets the
        // framework store the new checked value.
        setOnPreferenceChangeListener((preference, newValue) -> onPreferenceChange(preference, newValue));
    }

    @Override
    public void dispatchSiblingChanged(Preference p, Object newValue, boolean isChecking) {
        LogUtils.logInfo(TAG, "dispatchSiblingChanged(%s, %s, %s)", Optional.ofNullable(p).map(pp -> pp.getKey()), newValue, isChecking);
        // Only the VIDEO_CALLING_MODE sibling matters. While it is being checked this switch is
        // locked off, and once it settles the full enable rules run again instead of simply
        // re-enabling.
        if (p.getKey().equals(CallSettingsKey.VIDEO_CALLING_MODE.name())) {
            if (isChecking) {
                setEnabled(false);
            } else {
                updateEnabled();
            }
        }
    }

    @Override
    public void addSiblingChangeListener(SiblingChangeRegistry.SiblingChangeListener listener) {

    }

    public final boolean isOmcNwCodeSupported(int slotId) {
        // Supported when the slot's sales code is USC, TEL or VAU, or when the ViLTE settings menu
        // is supported on that slot whatever the operator.
        boolean isSupported = SalesCodeFeature.fromSlotId(slotId).isOperator(
                SalesCodeFeature.CarrierOperator.USC) ||
                SalesCodeFeature.fromSlotId(slotId).isOperator(
                        SalesCodeFeature.CarrierOperator.TEL) ||
                SalesCodeFeature.fromSlotId(slotId).isOperator(
                        SalesCodeFeature.CarrierOperator.VAU) ||
                TuiUtilFeature.INSTANCE.isViLteSettingsMenuSupported(slotId);
        LogUtils.logInfo(TAG, "checkCurrentOmcNwCode: ", isSupported);
        return isSupported;
    }

    public final Drawable getSimLargeIcon(int slotId) {
        int iconIndex = MultiSimUtils.getSimIconIndex(slotId);

        // The same icon index picks from the eSIM set when the slot has an active eUICC port, and
        // from the physical SIM set otherwise.
        if (SlotUtils.hasActiveEuiccPortOnSlot(getContext(), slotId)) {
            return getContext().getDrawable(MultiSimIcons.getEsimLargeIcon(iconIndex));
        } else {
            return getContext().getDrawable(MultiSimIcons.getPsimLargeIcon(iconIndex));
        }
    }

    public final int getSimSlot() {
        // Keys other than the two per-SIM ones, VIDEO_CALLING included, fall back to the default
        // data phone; SIM1 and SIM2 map through toOrderedSlot positions 0 and 1.
        int slotId = TelephonyUtils.getDefaultDataPhoneId();
        if (CallSettingsKey.VIDEO_CALLING_SIM1.name().equals(getKey())) {
            slotId = SlotUtils.toOrderedSlot(getContext(), 0);
        } else if (CallSettingsKey.VIDEO_CALLING_SIM2.name().equals(getKey())) {
            slotId = SlotUtils.toOrderedSlot(getContext(), 1);
        }
        return slotId;
    }

    public final void updateEnabled() {
        // A stored video_calling_mode of 1 keeps the switch disabled; a missing value reads as 2,
        // which does not.
        int modeSettings = Settings.System.getInt(getContext().getContentResolver(),
                "video_calling_mode", 2);

        // When the test file exists and make_test_folder is unset, the marker is written as 0 and
        // mode 1 is forced for this call only; later calls find 0 and read the mode normally.
        if (StorageUtil.isDuoTestFileExisting() &&
                Settings.System.getInt(getContext().getContentResolver(),
                        "make_test_folder", -1) == -1) {
            Settings.System.putInt(getContext().getContentResolver(),
                    "make_test_folder", 0);
            modeSettings = 1;
        }

        final int subId = getSimSlot();

        // All three conditions must hold before the switch can be enabled. Even then it is enabled
        // only when the mode is not 1 and ZenroRaWrapper.hasVideoCall reports no video call.
        if (!simRules.isTtyEnabled() && isOmcNwCodeSupported(subId)
                && (simRules.isVoiceCallTypeEnabled(subId))) {
            if (modeSettings != 1) {
                LogUtils.logInfo(TAG, "updateEnabled : ", ZenroRaWrapper.hasVideoCall(getContext()));
                setEnabled(!ZenroRaWrapper.hasVideoCall(getContext()));
            } else {
                setEnabled(false);
            }
        } else {
            setEnabled(false);
        }
    }

    @Override
    public void onUpdateEnabled() {
        updateEnabled();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // The switch passes its new checked state as a Boolean.
        boolean enable = (boolean) newValue;
        // Writes the VIDEO_CALLING flag even for the per-SIM keys, then the video call type for
        // the slot this preference resolves to.
        new CallSettingsSetter().setCallSettingFlag(CallSettingsKey.VIDEO_CALLING, enable);
        /* set video call status for the SIM */
        simRules.setVideoCallType(enable, getSimSlot());
        Toast.makeText(getContext(), StringRes.videoCallingChangedToast, Toast.LENGTH_LONG).show();
        return true;
    }

    @Override
    public void query() {
        int slotId = getSimSlot();

        // Read before the key switch so the checked state can be matched to it at the end; a
        // missing entry reads as false.
        boolean isEnabled = getPreferenceDataStore().getBoolean(getKey(), false);
        // Enum.valueOf throws IllegalArgumentException if the key is not a CallSettingsKey
        // constant.
        CallSettingsKey key = CallSettingsKey.valueOf(getKey());
        boolean visible;
        switch (key) {
            case VIDEO_CALLING:
                // The single entry is hidden whenever dual SIM is on, so that the per-SIM entries
                // can take its place.
                visible = !MultiSimUtils.isDualSimTurnedOn()
                        && TuiUtilFeature.INSTANCE.isViLteSettingsMenuSupported(slotId);
                break;
            case VIDEO_CALLING_SIM1:
            case VIDEO_CALLING_SIM2:
                visible = TuiUtilFeature.INSTANCE.isViLteSettingsMenuSupported(slotId);
                // Only the per-SIM entries get a SIM name, with the default names as fallbacks,
                // and a SIM icon.
                setTitle(MultiSimUtils.getSimName(slotId,
                        getContext().getString(StringRes.sim1DefaultName),
                        getContext().getString(StringRes.sim2DefaultName)));
                setIcon(getSimLargeIcon(slotId));
                break;
            default:
                visible = false;
                break;
        }
        LogUtils.logInfo(TAG, "query (visible : %s)(key : %s)", visible, key);
        setVisible(visible);
        // setChecked runs only on a mismatch. updateEnabled runs last so the enabled state
        // reflects current settings after visibility and check are set.
        if (isChecked() != isEnabled) {
            setChecked(isEnabled);
        }
        updateEnabled();
    }

}
