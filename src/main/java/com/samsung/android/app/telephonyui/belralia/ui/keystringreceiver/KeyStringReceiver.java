/*
 * Receives key-string broadcasts and takes the entered code from the host part of the intent's
 * data URI. When that code matches one of the two fixed codes allowed for the current carrier
 * setup, it opens the network settings screen at the network mode preference. Which code counts
 * depends on the sales-code operator, the inserted SIMs and the HIDDEN_DATA_NETWORK_KT feature
 * flag.
 */
package com.samsung.android.app.telephonyui.belralia.ui.keystringreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.log.LogUtils;

import app.carrier.CarrierOperator;
import app.carrier2.NetworkFeatures;
import app.carrier2.SalesCodeFeature;

public class KeyStringReceiver extends BroadcastReceiver {
    private static final String KT_NUMBER_PAD = "47359";
    private static final String LOG_TAG = "NU.KeyStringReceiver";
    private static final String SKT_NUMBER_PAD = "232580";

    /**
     * Equality is exact, so null or any other string never matches; each call logs its result.
     */
    public final boolean isDataNetworkModeKeyStringKT(String keyString) {
        boolean matches = KT_NUMBER_PAD.equals(keyString);
        LogUtils.logInfo(LOG_TAG, "isDataNetworkModeKeyStringKT : %s", Boolean.valueOf(matches));
        return matches;
    }

    public final boolean isDataNetworkModeKeyStringSKT(String keyString) {
        boolean matches = SKT_NUMBER_PAD.equals(keyString);
        LogUtils.logInfo(LOG_TAG, "isDataNetworkModeKeyStringSKT : %s", Boolean.valueOf(matches));
        return matches;
    }

    public final void startDataNetworkModeActivity(Context context) {
        LogUtils.logInfo(LOG_TAG, "startDataNetworkModeActivity");
        // The fragment args key extra names the preference the settings screen should show, using
        // the enum constant's name.
        Intent intent = new Intent("com.samsung.android.app.telephonyui.action.OPEN_NET_SETTINGS");
        intent.putExtra(":settings:fragment_args_key", BelraLiaKey.NETWORK_MODE_PREFERENCE.name());
        // A new task is required when starting an activity from a receiver
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void onReceive(Context context, Intent intent) {
        String keyString;
        LogUtils.logInfo(LOG_TAG, "handleKeyString : %s", intent);
        // Without data the key string stays null, and no code can match.
        if (intent.getData() != null) {
            keyString = intent.getData().getHost();
        } else {
            keyString = null;
        }
        boolean matches = false;
        // On the LGT operator each code also needs a SIM from its own carrier: the SKT code needs
        // an SKT SIM, and the KT code needs a KT SIM plus the feature flag.
        if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()) {
            boolean sktMatches = isDataNetworkModeKeyStringSKT(keyString) && CarrierOperator.KOREA_SKT.isAnySimInserted();
            boolean ktMatches = isDataNetworkModeKeyStringKT(keyString) && CarrierOperator.KOREA_KT.isAnySimInserted();
            if (NetworkFeatures.NetworkSettingMenu.HIDDEN_DATA_NETWORK_KT.isEnabled()) {
                sktMatches |= ktMatches;
            }
            matches = sktMatches;
        } else {
            // On other operators the SKT code matches whatever SIM is inserted, and the KT code
            // matches only when the feature flag is enabled.
            matches = isDataNetworkModeKeyStringSKT(keyString);
            if (NetworkFeatures.NetworkSettingMenu.HIDDEN_DATA_NETWORK_KT.isEnabled()) {
                matches |= isDataNetworkModeKeyStringKT(keyString);
            }
        }
        if (matches) {
            startDataNetworkModeActivity(context);
        } else {
            LogUtils.logInfo(LOG_TAG, "handleKeyString: isDataNetworkMode - false");
        }
    }
}
