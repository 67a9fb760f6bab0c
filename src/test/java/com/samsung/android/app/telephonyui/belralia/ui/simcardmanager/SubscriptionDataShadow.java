package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in (test scope): the telephony framework keeps the user's mobile data on or off for
 * each subscription, in the global setting mobile_data&lt;subId&gt; (Robolectric keeps it for each
 * TelephonyManager object). A SIM's own manager acts on its subscription, the default manager on
 * the default data subscription. Registered for the start and every test in robolectric.properties.
 */
@Implements(TelephonyManager.class)
public class SubscriptionDataShadow extends ShadowTelephonyManager {
    @RealObject
    private TelephonyManager manager;

    private String setting() {
        int subId = ReflectionHelpers.getField(manager, "mSubId");
        return "mobile_data" + (SubscriptionManager.isUsableSubscriptionId(subId) ? subId : SubscriptionManager.getDefaultDataSubscriptionId());
    }

    @Override
    @Implementation
    public void setDataEnabledForReason(int reason, boolean enabled) {
        if (reason != TelephonyManager.DATA_ENABLED_REASON_USER) {
            super.setDataEnabledForReason(reason, enabled);
            return;
        }
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), setting(), enabled ? 1 : 0);
    }

    @Override
    @Implementation
    protected boolean isDataEnabledForReason(int reason) {
        return reason != TelephonyManager.DATA_ENABLED_REASON_USER ? super.isDataEnabledForReason(reason)
                : Settings.Global.getInt(RuntimeEnvironment.getApplication().getContentResolver(), setting(), 0) == 1;
    }

    @Override
    @Implementation
    protected boolean isDataEnabled() {
        return isDataEnabledForReason(TelephonyManager.DATA_ENABLED_REASON_USER);
    }
}
