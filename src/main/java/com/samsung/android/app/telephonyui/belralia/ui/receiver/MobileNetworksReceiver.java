/*
 * Handles two broadcast actions. When the phone process is created, band selection is set to auto
 * once. When the device config is updated, the VoNR and 5G toggle-display flags in the BelraLia
 * data store are refreshed. The band selection path writes SET_BAND_MODE_AUTO as a live value;
 * when its observer fires, the one-time flag is stored and a roaming-changed broadcast is sent
 * within this package. The config path reads the previous VoNR display flag before overwriting it,
 * so that it can reset the VoNR call setting when support goes away.
 */
package com.samsung.android.app.telephonyui.belralia.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.provider.Settings;

import app.carrier2.NtModeUtil;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.context.AppContext;
import app.awaiter.EntitlementConfigReader;
import app.log.LogUtils;
import app.solrarex.BelraLiaApi;
import app.sim.SimPreferenceUtils;
import app.telephony.NetworkProxy;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

public class MobileNetworksReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.logInfo("NU.MobileNetworksReceiver", "onReceive Action: %s", action);
        // A null action is logged and then ignored.
        if (action == null) {
            return;
        }

        switch (action) {
            case "com.samsung.android.app.telephonyui.action.PHONE_PROCESS_CREATED":
                initBandSelection();
                break;

            case "com.samsung.nsds.action.DEVICE_CONFIG_UPDATED":
                onDeviceConfigUpdated(intent);
                break;
            default:
                break;
        }
    }

    // Sets band selection to auto once, when the current network mode is the default one
    public final void initBandSelection() {
        // init_band_selection is set only in onBandSelectionCallback. Any early exit below leaves
        // it false, so the check runs again on the next phone-process-created broadcast.
        if (!SimPreferenceUtils.getFlag(AppContext.getContext(), "init_band_selection")) {
            // Nothing is done on Korean devices or Qualcomm chipsets, and the flag stays unset
            // there.
            if (!SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()
                    && !TuiUtilFeature.INSTANCE.isQualcommChipset()) {
                if (!isMaxCapaNetworkMode()) {
                    // Do not trigger onBandSelectionCallback
                    return;
                }
                // The observer marks the work as done only after the live write reports back.
                BelraLiaApi.getInstance().getDataStore().putLiveBoolean(
                        BelraLiaDataKey.SET_BAND_MODE_AUTO.name(), true).observe(
                        this::onBandSelectionCallback);
            }
        }
    }

    public final boolean isMaxCapaNetworkMode() {
        // Returns true only when the preferred-mode value equals the value from
        // getCurrentNetworkModeForSlot(0). Both values are logged for diagnosis.
        int currentNetworkMode = NtModeUtil.getPreferredNetworkModeValue(AppContext.getContext(), 0);
        int defNetwork = NtModeUtil.getCurrentNetworkModeForSlot(0);

        LogUtils.logInfo("NU.MobileNetworksReceiver",
                "isNetworkModeMaxCapaForBandSelection : currentNetworkMode = %s, defNetwork = %s",
                currentNetworkMode, defNetwork);

        return (currentNetworkMode == defNetwork);
    }

    private void onBandSelectionCallback(Boolean needSet) {
        // The flag is stored whatever value needSet holds, so band selection is never initialized
        // again.
        SimPreferenceUtils.putBooleanPreference(AppContext.getContext(), "init_band_selection",true);
        sendRoamingChangedBroadcast();
    }

    public final void sendRoamingChangedBroadcast() {
        LogUtils.logInfo("NU.MobileNetworksReceiver", "updateBandSelectionSetting");

        Intent roamingIntent = new Intent("com.samsung.android.app.telephonyui.action.NetworkRoamingChanged");
        // setPackage limits delivery to receivers in this app's own package.
        roamingIntent.setPackage(AppContext.getContext().getPackageName());
        AppContext.getContext().sendBroadcast(new Intent(roamingIntent));
    }

    public final void onDeviceConfigUpdated(Intent intent) {
        BaseBundle bundle = intent.getExtras();

        // The extras must exist and request_status must be true; a missing key reads as false, and
        // nothing is updated.
        if (bundle != null && bundle.getBoolean("request_status")) {
            boolean isVonrSupported = isVoNrSupported();
            boolean isNr5GSupported = EntitlementConfigReader.isNr5gUserToggleSettingSupported();

            LogUtils.logInfo("NU.MobileNetworksReceiver", "DEVICE_CONFIG_UPDATED : "
                    + "isVonrSupported = %s, isNr5GSupported = %s",
                    isVonrSupported, isNr5GSupported);

            // The old display flag is read before it is overwritten below. If VoNR was shown but
            // is no longer supported, the VONR_CALL system setting is reset to -1.
            if (!isVonrSupported && BelraLiaApi.getInstance().getDataStore().getBoolean(
                    BelraLiaKey.VONR_USER_TOGGLE_DISPLAY.name(), false)) {
                Settings.System.putInt(AppContext.getContext().getContentResolver(),
                        BelraLiaDataKey.VONR_CALL.rawKey, -1);
            }
            BelraLiaApi.getInstance().getDataStore().putBoolean(
                    BelraLiaKey.VONR_USER_TOGGLE_DISPLAY.name(), isVonrSupported);

            BelraLiaApi.getInstance().getDataStore().putBoolean(
                    BelraLiaKey.NR_5G_USER_TOGGLE_DISPLAY.name(), isNr5GSupported);
        }
    }

    public boolean isVoNrSupported() {
        // Both strings are parsed before the toggle check. Text that is not an integer makes
        // Integer.valueOf throw NumberFormatException, even when the toggle is off.
        final int voNrMinSVValue = Integer.valueOf(EntitlementConfigReader.getVonrMinSv());
        final int svnValue = Integer.valueOf(NetworkProxy.getDeviceSoftwareVersion());
        final boolean isVoNrUserToggleDisplayEnabled =
                "true".equals(EntitlementConfigReader.getVonrToggleDisplay());
        final boolean isVoNrDefaultValueEnabled =
                "true".equals(EntitlementConfigReader.getVonrDefault());
        boolean isVonrSupported = false;

        LogUtils.logInfo("NU.MobileNetworksReceiver", "isVoNrUserToggleSettingSupported : "
                        + "voNrMinSVValue = %s, svnValue = %s, isVoNrUserToggleDisplayEnabled = %s, "
                        + "isVoNrDefaultValueEnabled = %s, ",
                voNrMinSVValue, svnValue, isVoNrUserToggleDisplayEnabled, isVoNrDefaultValueEnabled);

        // The toggle-display string must be exactly "true"; any other value, including null, gives
        // false.
        if (!isVoNrUserToggleDisplayEnabled) {
            // User toggle is only displayed if it's true.
            return false;
        }

        // Example with minSv 5: if the default is enabled, svn 3 is supported (5 > 3) and svn 7 is
        // not. If the default is disabled, it is the other way round. A minSv of 0 is supported in
        // both branches; a negative minSv is supported in neither.
        if (isVoNrDefaultValueEnabled) {
            // Supported when voNrMinSVValue is not set (0) or greater than svnValue.
            isVonrSupported = voNrMinSVValue == 0
                    || (voNrMinSVValue > 0 && voNrMinSVValue > svnValue) ? true : false;
        } else {
            // Supported when voNrMinSVValue is not set (0) or not greater than svnValue.
            isVonrSupported = voNrMinSVValue == 0
                    || (voNrMinSVValue > 0 && voNrMinSVValue <= svnValue) ? true : false;
        }
        return isVonrSupported;
    }
}
