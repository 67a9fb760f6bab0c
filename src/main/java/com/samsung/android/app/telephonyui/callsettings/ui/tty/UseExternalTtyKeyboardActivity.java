/*
 * Reacts to a wired TTY keyboard being plugged in or out. onCreate checks feature flags, the
 * NEW_IS_PLUGGED_IN extra and cached preferences, then either asks the user in a dialog or resets
 * stored TTY modes through turnOffTtyMode and finishes. Confirming the dialog runs enableRttTty.
 * It broadcasts the turned-on action, registers an audio device callback, and copies per-slot TTY
 * modes into prefs through saveTtyMode, which also notifies TtyModeNotifier. The headset receiver
 * is registered in onResume and unregistered in onPause, and it finishes the activity on unplug.
 * The audio callback cancels the call settings notification when a device is removed.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.tty;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import notification.tty.TtyNotificationManager;

import calls.settings.TtyModeUtils;

import app.log.LogUtils;

import res.LayoutRes;
import app.res.StringRes;
import res.ViewIds;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import app.feature.CallSettingsMenuFeature;

import app.telephony.TelephonyUtils;

import app.carrier2.NtModeUtil;
import app.carrier2.SalesCodeFeature;

import app.calls.TtyModeNotifier;
import app.calls.VideoCallingUtils;

import app.context.AppContext;

/**
 * UseExternalTtyKeyboardActivity is a Activity that shows a dialog asking to
 * set 'Use external TTY keyboard' when external TTY keyboard is plugged in.
 */
public class UseExternalTtyKeyboardActivity extends AppCompatActivity {
    /**
     * onAudioDevicesRemoved compares active notification IDs with this value to decide whether to
     * cancel the call settings notification.
     */
    private static final int NOTIFICATION_ID_CALL_SETTINGS = 27;

    public Context appContext;

    public AudioManager audioManager;

    public NotificationManager notificationManager;

    public TtyNotificationManager ttyController;

    /**
     * Maps phone IDs to preference keys and reads per-slot TTY mode values. A value of -1 from
     * getTtyModeValue is treated as invalid throughout.
     */
    public TtyModeUtils slotHelper = new TtyModeUtils();

    public AlertDialog dialog;

    /**
     * Read in onCreate and in the enable methods, and written by saveTtyMode and turnOffTtyMode.
     */
    public CallSettingsDataStore prefs = CallSettingsApi.getInstance().getDataStore();

    public VideoCallingUtils rttHelper;

    public final BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (AudioManager.ACTION_HEADSET_PLUG.equals(action)) {
                // Only state 1 counts as plugged in. A missing extra defaults to 0, so it is
                // treated as an unplug and finishes the activity.
                int state = intent.getIntExtra("state", 0);
                boolean newState = state == 1;
                if (!newState) {
                    LogUtils.logInfo("CU.UseExternalTtyKeyboardActivity", "isPluggedIn is false");
                    finish();
                }
            }
        }
    };

    /**
     * Holds the output device found by findWiredHeadsetInfo. device is null when no wired headset
     * output exists.
     */
    public static final class WiredDeviceInfo {
        public final AudioDeviceInfo device;

        public WiredDeviceInfo(AudioDeviceInfo device) {
            this.device = device;
        }
    }

    public AudioDeviceCallback audioDeviceCallback = new AudioDeviceCallback() {

        // Null until the first callback, so the first event always logs. After that only a change
        // from the previous value is logged.
        public Boolean lastState;

        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            super.onAudioDevicesAdded(addedDevices);
            boolean newState = isWiredHeadsetPlugged();

            LogUtils.logInfo("CU.UseExternalTtyKeyboardActivity", "onAudioDevicesAdded()");

            if (lastState == null || lastState != newState) {
                lastState = newState;
                LogUtils.logInfo("CU.UseExternalTtyKeyboardActivity", "onAudioDevicesAdded = " + lastState);
            }

        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
            super.onAudioDevicesRemoved(removedDevices);
            boolean newState = isWiredHeadsetPlugged();
            // The returned info is discarded here.
            findWiredHeadsetInfo();

            LogUtils.logInfo("CU.UseExternalTtyKeyboardActivity", "onAudioDevicesRemoved()");

            if (notificationManager != null) {
                // Scans the app's active notifications for ID 27. On a match it cancels the call
                // settings notification and unregisters this callback, so later removals do not
                // repeat the work.
                StatusBarNotification activeNotis[] = notificationManager.getActiveNotifications();
                for (StatusBarNotification activeNoti : activeNotis) {
                    if (activeNoti.getId() == NOTIFICATION_ID_CALL_SETTINGS) {
                        ttyController.cancelCallSettingsNotification();

                        if (audioManager != null)
                            audioManager.unregisterAudioDeviceCallback(audioDeviceCallback);

                        break;
                    }
                }
            }

            if (lastState == null || lastState != newState) {
                lastState = newState;
                LogUtils.logInfo("CU.UseExternalTtyKeyboardActivity", "onAudioDevicesRemoved = " + lastState);
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo("CU.UseExternalTtyKeyboardActivity", "onCreate");

        ttyController = TtyNotificationManager.getInstance();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The feature counts as available when the multi-SIM flag is on, or when the per-SIM flag
        // for the default data phone is on. Phone ID 1 checks the SIM2 flag, and any other ID
        // checks the SIM1 flag.
        boolean isExternalTtyKeyboardEnabled = CallSettingsMenuFeature.USE_EXTERNAL_TTY_KEYBOARD_MULTI_SIM
                .isEnabled(null) || ((TelephonyUtils.getDefaultDataPhoneId() == 1)
                        ? CallSettingsMenuFeature.USE_EXTERNAL_TTY_KEYBOARD_SIM2
                                .isEnabled(CallSettingsKey.REAL_TIME_TEXT_ROUNDED_CORNER_CATEGORY.name())
                        : CallSettingsMenuFeature.USE_EXTERNAL_TTY_KEYBOARD
                                .isEnabled(CallSettingsKey.REAL_TIME_TEXT_ROUNDED_CORNER_CATEGORY.name()));
        // finish() does not return from onCreate, so the code below still runs for a disabled
        // feature.
        if (!isExternalTtyKeyboardEnabled) {
            finish();
        }

        appContext = AppContext.getContext();
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

        if (CallSettingsMenuFeature.USE_EXTERNAL_TTY_KEYBOARD_MULTI_SIM
                .isEnabled(null)) {
            // On multi-SIM, the dialog depends only on the plug extra. An unplug, or a missing
            // extra that defaults to false, resets the cached modes.
            boolean newIsPluggedIn = getIntent().getBooleanExtra(
                    "com.samsung.telecom.extra.NEW_IS_PLUGGED_IN", false);
            if (newIsPluggedIn) {
                showAskExternalKeyboardDialog();
            } else {
                turnOffTtyMode();
            }
        } else {
            boolean isUseExternalTtyKeyboard;
            isUseExternalTtyKeyboard = (TelephonyUtils.getDefaultDataPhoneId() == 1)
                    ? CallSettingsMenuFeature.USE_EXTERNAL_TTY_KEYBOARD_SIM2
                            .isEnabled(CallSettingsKey.REAL_TIME_TEXT_ROUNDED_CORNER_CATEGORY.name())
                    : CallSettingsMenuFeature.USE_EXTERNAL_TTY_KEYBOARD
                            .isEnabled(CallSettingsKey.REAL_TIME_TEXT_ROUNDED_CORNER_CATEGORY.name());

            if (isUseExternalTtyKeyboard) {
                boolean newIsPluggedIn = getIntent().getBooleanExtra(
                        "com.samsung.telecom.extra.NEW_IS_PLUGGED_IN", false);
                // On single SIM, the dialog also needs a nonzero cached value under the default
                // data phone's key. For example, a plug-in with a cached value of 0 goes to
                // turnOffTtyMode.
                int cachedUseExternalTtyKeyboardValue = prefs.getInt(slotHelper.getExternalTtyKeyboardKey(
                        TelephonyUtils.getDefaultDataPhoneId()), 0);
                boolean isCachedUseExternalTtyKeyboardEnabled = cachedUseExternalTtyKeyboardValue != 0;

                if (newIsPluggedIn && isCachedUseExternalTtyKeyboardEnabled) {
                    showAskExternalKeyboardDialog();
                } else {
                    turnOffTtyMode();
                }
            } else {
                turnOffTtyMode();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed here so the dialog window does not outlive the destroyed activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerHeadsetReceiver in onResume, so the receiver is only active while the
        // activity is in the foreground.
        unregisterHeadsetReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerHeadsetReceiver();
    }

    public final void showAskExternalKeyboardDialog() {
        LogUtils.logInfo("CU.UseExternalTtyKeyboardActivity", "showAskUseExternalTtyKeyboardDialog");

        // The dismiss listener finishes the activity on any dismissal, including the one that
        // follows a button click.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(StringRes.useExternalTtyKeyboardTitle)
                .setPositiveButton(StringRes.useExternalTtyKeyboardConfirm,
                        (dialog, which) -> onEnableClicked(dialog, which))
                .setCancelable(false)
                .setNegativeButton(StringRes.cancel,
                        (dialog, which) -> onNegativeClicked(dialog, which))
                .setOnDismissListener(
                        (dialog) -> onDialogDismissed(dialog));
        // For the SPR operator, a custom layout replaces the plain message. It has three optional
        // lines, shown for RTT enabled, the Wi-Fi calling switch on, and 5G network mode.
        if (SalesCodeFeature.CarrierOperator.SPR.isCurrentOperator()) {
            View view = View.inflate(this, LayoutRes.useExternalTtyKeyboardDialog, null);
            TextView tvRTT = view.findViewById(ViewIds.rttText);
            TextView tvWC = view.findViewById(ViewIds.wifiCallingText);
            TextView tv5G = view.findViewById(ViewIds.fiveGText);
            tvRTT.setVisibility(isRttEnabled() ? View.VISIBLE : View.GONE);
            tvWC.setVisibility(isWifiCallingOn() ? View.VISIBLE : View.GONE);
            tv5G.setVisibility(isRttSupported() ? View.VISIBLE : View.GONE);

            TextView interim = view.findViewById(ViewIds.messageText);
            interim.setText(StringRes.useExternalTtyKeyboardSprMessage);

            builder.setView(view);
        } else {
            builder.setMessage(StringRes.useExternalTtyKeyboardMessage);
        }
        dialog = builder.create();
        dialog.show();
    }

    private void onEnableClicked(DialogInterface dialog, int which) {
        enableRttTty();
        // The toast uses the application context, so it does not depend on this activity, which
        // finishes on the next line.
        Toast.makeText(appContext, StringRes.ttyEnabledToast, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void onNegativeClicked(DialogInterface dialog, int which) {
        LogUtils.logInfo("CU.UseExternalTtyKeyboardActivity", "showAskUseExternalTtyKeyboardDialog clicked negativeButton");
        finish();
    }

    private void onDialogDismissed(DialogInterface dialog) {
        finish();
    }

    public final void registerHeadsetReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    public final void enableRttTty() {
        LogUtils.logInfo("CU.UseExternalTtyKeyboardActivity", "enableRttTty");
        // TtyNotificationReceiver handles this action by showing the call settings notification.
        // setPackage limits delivery to this app's package.
        Intent turnedOnIntent = new Intent("com.samsung.android.app.telephonyui.action.TTY_TURNED_ON_DIALOG_CLICK");
        turnedOnIntent.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(turnedOnIntent);

        if (audioManager != null) {
            // Registered before the headset check, so the callback is in place even when the
            // method returns early below.
            audioManager.registerAudioDeviceCallback(audioDeviceCallback, null);
        }

        // Without a plugged wired headset, no TTY mode is written.
        if (!slotHelper.isWiredHeadsetPluggedIn(this)) {
            LogUtils.logInfo("CU.UseExternalTtyKeyboardActivity", "enableRttTty() : isWiredHeadsetPluggedIn is false");
            return;
        }

        if (CallSettingsMenuFeature.USE_EXTERNAL_TTY_KEYBOARD_MULTI_SIM.isEnabled(null)) {
            enableRttTtyMultiSim();
        } else {
            enableRttTtySingleSim();
        }
    }

    public final void enableRttTtyMultiSim() {
        int ttyModeSlot0 = slotHelper.getTtyModeValue(0);
        int ttyModeSlot1 = slotHelper.getTtyModeValue(1);

        int cachedTtyModeSlot0 = prefs.getInt(slotHelper.getExternalTtyKeyboardKey(0), 0);
        int cachedTtyModeSlot1 = prefs.getInt(slotHelper.getExternalTtyKeyboardKey(1), 0);

        // Here a cached value counts as enabled only when it is exactly 1.
        boolean isCachedUseExternalTtyKeyboardEnabledSlot0 = cachedTtyModeSlot0 == 1;
        boolean isCachedUseExternalTtyKeyboardEnabledSlot1 = cachedTtyModeSlot1 == 1;

        // When both slots have a valid mode and a cached enable, both are saved. On SPR, no toast
        // is shown, and if RTT is enabled the voice call type is set to false on each slot.
        if (ttyModeSlot0 != -1 && ttyModeSlot1 != -1
                && isCachedUseExternalTtyKeyboardEnabledSlot0 && isCachedUseExternalTtyKeyboardEnabledSlot1) {
            saveTtyMode(ttyModeSlot0, 0);
            saveTtyMode(ttyModeSlot1, 1);

            if (!SalesCodeFeature.CarrierOperator.SPR.isCurrentOperator()) {
                showDefaultToast();
            } else {
                if (isRttEnabled()) {
                    getRttHelper().setVoiceCallType(false, 0);
                    getRttHelper().setVoiceCallType(false, 1);
                }
            }
        } else if ((ttyModeSlot0 != -1 || ttyModeSlot1 != -1)
                && (isCachedUseExternalTtyKeyboardEnabledSlot0 || isCachedUseExternalTtyKeyboardEnabledSlot1)) {
            // Slot 0 is used when it has a value and is cached, otherwise slot 1
            boolean useSlot0 = ttyModeSlot0 != -1 && isCachedUseExternalTtyKeyboardEnabledSlot0;
            int ttyModeValue = useSlot0 ? ttyModeSlot0 : ttyModeSlot1;
            int slotId = useSlot0 ? 0 : 1;
            // This guards the mixed case. For example, slot 0 is valid but not cached, and slot 1
            // is -1 but cached. useSlot0 is then false, the value is -1, and nothing is saved.
            if (ttyModeValue != -1) {
                LogUtils.logInfo("CU.UseExternalTtyKeyboardActivity", "enableRttTty value : %s ", ttyModeValue);
                saveTtyMode(ttyModeValue, slotId);

                if (!SalesCodeFeature.CarrierOperator.SPR.isCurrentOperator()) {
                    showDefaultToast();
                } else {
                    if (isRttEnabled()) {
                        getRttHelper().setVoiceCallType(false, slotId);
                    }
                }
            } else {
                LogUtils.logInfo("CU.UseExternalTtyKeyboardActivity", "enableRttTty() : invalid value");
            }
        }
    }

    public final void enableRttTtySingleSim() {
        // Single SIM handles only the default data phone's slot.
        int defaultDataPhoneId = TelephonyUtils.getDefaultDataPhoneId();
        int ttyModeValue = slotHelper.getTtyModeValue(defaultDataPhoneId);

        if (ttyModeValue != -1) {
            LogUtils.logInfo("CU.UseExternalTtyKeyboardActivity", "enableRttTty value : %s ", ttyModeValue);
            saveTtyMode(ttyModeValue, defaultDataPhoneId);

            if (!SalesCodeFeature.CarrierOperator.SPR.isCurrentOperator()) {
                showDefaultToast();
            } else {
                if (isRttEnabled()) {
                    getRttHelper().setVoiceCallTypeDefault(false);
                }
            }
        } else {
            LogUtils.logInfo("CU.UseExternalTtyKeyboardActivity", "enableRttTty() : invalid value");
        }
    }

    public final void turnOffTtyMode() {
        LogUtils.logInfo("CU.UseExternalTtyKeyboardActivity", "turnOffTtyMode");

        // A slot counts as cached when its TTY_MODE or TTY_MODE_SIM2 entry exists with a value
        // other than -1. Each such slot is saved as mode 0 and notified, and absent entries are
        // left alone.
        boolean isCachedUseExternalTtyKeyboardEnabledSlot0 = prefs.getInt(CallSettingsKey.TTY_MODE.name(),
                -1) != -1;
        boolean isCachedUseExternalTtyKeyboardEnabledSlot1 = prefs.getInt(CallSettingsKey.TTY_MODE_SIM2.name(),
                -1) != -1;

        if (isCachedUseExternalTtyKeyboardEnabledSlot0) {
            saveTtyMode(0, 0);
        }

        if (isCachedUseExternalTtyKeyboardEnabledSlot1) {
            saveTtyMode(0, 1);
        }

        // Every caller in onCreate therefore ends the activity without showing any UI.
        finish();
    }

    public final void showDefaultToast() {
        showToast(StringRes.ttyDefaultToast);
    }

    public final void showToast(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
    }

    public final boolean isRttSupported() {
        // Reports whether the current network mode is 5G. This drives the 5G line in the SPR
        // dialog.
        return NtModeUtil.isCurrentMode5g(appContext);
    }

    public final boolean isWifiCallingOn() {
        // Reads the WIFI_CALLING_SWITCH preference, which defaults to false when unset.
        return CallSettingsApi.getInstance().getDataStore().getBoolean(CallSettingsKey.WIFI_CALLING_SWITCH.name(), false);
    }

    public final VideoCallingUtils getRttHelper() {
        // Created lazily and reused by isRttEnabled and by both enable methods.
        if (rttHelper == null) {
            rttHelper = new VideoCallingUtils();
        }
        return rttHelper;
    }

    public final boolean isRttEnabled() {
        return getRttHelper().isVoiceCallTypeEnabledDefault();
    }

    public final WiredDeviceInfo findWiredHeadsetInfo() {
        AudioDeviceInfo wiredHeadsetDevice = null;

        if (audioManager != null) {
            // If several wired headset outputs are listed, the last one in the list is kept.
            for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                    wiredHeadsetDevice = device;
                }
            }
        }

        return new WiredDeviceInfo(wiredHeadsetDevice);
    }

    public final void unregisterHeadsetReceiver() {
        // unregisterReceiver throws if the receiver is not registered, so this relies on the
        // onResume and onPause pairing.
        unregisterReceiver(headsetPlugReceiver);
    }

    public final void saveTtyMode(int ttyMode, int phoneId) {
        // The key depends on phoneId, so slot 0 and slot 1 are stored separately. The preference
        // is written before the notifier is told about the change.
        String key = slotHelper.getTtyModeKey(phoneId);

        prefs.putInt(key, ttyMode);

        TtyModeNotifier.notifyTtyPreferredModeChangedForSlot(this, ttyMode, phoneId);
    }

    public boolean isWiredHeadsetPlugged() {
        // True only when findWiredHeadsetInfo found a TYPE_WIRED_HEADSET output.
        return findWiredHeadsetInfo().device != null;
    }
}
