/*
 * Reads TTY settings from the shared call-settings data store and detects wired or USB audio
 * output. Per-SIM key helpers return the primary key for any index other than 1 and the SIM2 key
 * for 1. The dialog check and the mode lookup both go through those helpers, so changing a key
 * name in one place changes what the others read.
 */
package calls.settings;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.carrier2.MultiSimUtils;
import app.log.LogUtils;

public class TtyModeUtils {
    /**
     * Obtained once per instance from the CallSettingsApi singleton; every read in this class goes
     * through it.
     */
    public CallSettingsDataStore settings = CallSettingsApi.getInstance().getDataStore();

    /**
     * With dual SIM on, the dialog is needed only when both SIMs have TTY mode 0 (unset also reads
     * as 0); with dual SIM off the answer is always true.
     */
    public boolean isNeedShowTtyEnableDialog() {
        boolean isNeedShowTtyEnableDialog;
        if (MultiSimUtils.isDualSimTurnedOn()) {
            int primaryTtyRtt = this.settings.getInt(getTtyModeKey(0), 0);
            boolean secondaryTtyRtt = false;
            boolean primaryTtyMode = primaryTtyRtt != 0;
            if (this.settings.getInt(getTtyModeKey(1), 0) != 0) {
                secondaryTtyRtt = true;
            }
            isNeedShowTtyEnableDialog = !primaryTtyMode && !secondaryTtyRtt;
        } else {
            isNeedShowTtyEnableDialog = true;
        }
        LogUtils.logInfo("CU.TtyModeUtils", "isNeedShowTtyEnableDialog : %s", Boolean.valueOf(isNeedShowTtyEnableDialog));
        return isNeedShowTtyEnableDialog;
    }

    public String getTtyRttKey(int simIndex) {
        String ttyRttKey = CallSettingsKey.TTY_MODE_IN_RTT.name();
        if (simIndex == 1) {
            return CallSettingsKey.TTY_MODE_IN_RTT_SIM2.name();
        }
        return ttyRttKey;
    }

    public String getTtyModeKey(int simIndex) {
        String ttyModeKey = CallSettingsKey.TTY_MODE.name();
        if (simIndex == 1) {
            return CallSettingsKey.TTY_MODE_SIM2.name();
        }
        return ttyModeKey;
    }

    /**
     * Returns true as soon as one output device has a wired headset, wired headphones, USB device
     * or USB headset type; no devices means false.
     */
    public boolean isWiredHeadsetPluggedIn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        boolean isPluggedIn = false;
        // Output devices; wired headset/headphones and USB device/headset types count as plugged in
        for (AudioDeviceInfo audioDeviceInfo : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            int type = audioDeviceInfo.getType();
            if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || type == AudioDeviceInfo.TYPE_USB_DEVICE || type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                isPluggedIn = true;
            }
            if (isPluggedIn) {
                break;
            }
        }
        LogUtils.logInfo("CU.TtyModeUtils", "isWiredHeadsetPluggedIn", Boolean.valueOf(isPluggedIn));
        return isPluggedIn;
    }

    /**
     * Maps the stored string "0" → 1, "1" → 2, "2" → 3; an unset key reads as "0" and so gives 1,
     * while null or any other string gives -1.
     */
    public int getTtyModeValue(int simIndex) {
        String mode = this.settings.getString(getTtyRttKey(simIndex), "0");
        if (mode == null) {
            return -1;
        }
        char c = 65535;
        // Switching on hashCode first, then confirming with equals, matches single-character
        // strings cheaply: "0", "1" and "2" hash to 48, 49 and 50.
        switch (mode.hashCode()) {
            case 48:
                if (mode.equals("0")) {
                    c = 0;
                    break;
                }
                break;
            case 49:
                if (mode.equals("1")) {
                    c = 1;
                    break;
                }
                break;
            case 50:
                if (mode.equals("2")) {
                    c = 2;
                    break;
                }
                break;
        }
        if (c == 0) {
            return 1;
        }
        if (c == 1) {
            return 2;
        }
        if (c != 2) {
            return -1;
        }
        return 3;
    }

    /**
     * Follows the same rule as the other key helpers: index 1 gives the SIM2 key and any other
     * index the primary key.
     */
    public String getExternalTtyKeyboardKey(int simIndex) {
        String externalTtyKeyboardKey = CallSettingsKey.USE_EXTERNAL_TTY_KEYBOARD.name();
        if (simIndex == 1) {
            return CallSettingsKey.USE_EXTERNAL_TTY_KEYBOARD_SIM2.name();
        }
        return externalTtyKeyboardKey;
    }
}
