package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.app.Application;
import android.content.Intent;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in (test scope): the telephony framework's answer to the hidden
 * SubscriptionManager.isSubscriptionEnabled and setSubscriptionEnabled, which Robolectric does not
 * shadow (it answers false for every SIM). A SIM that the device reports as active is enabled
 * while its UICC applications are; turned off or on, its applications go down or come up, which
 * the radio reports as a SIM state change. The hidden default-SIM setters that the phone process
 * calls (its stand-in in stubs/) set what the platform reports.
 */
@Implements(SubscriptionManager.class)
public class EnabledSubscriptionShadow extends ShadowSubscriptionManager {
    @Implementation
    protected boolean isSubscriptionEnabled(int subId) {
        return getActiveSubscriptionInfo(subId) != null && getAllSubscriptionInfoList().stream()
                .anyMatch(info -> info.getSubscriptionId() == subId && info.areUiccApplicationsEnabled());
    }

    /**
     * A pSIM's subscription turned off keeps its info with its UICC applications disabled; one on no slot (inactive) keeps
     * the choice for when its card is back, and no SIM state changes.
     */
    @Implementation
    protected boolean setSubscriptionEnabled(int subId, boolean enable) {
        List<SubscriptionInfo> all = new ArrayList<>();
        for (SubscriptionInfo info : getAllSubscriptionInfoList()) {
            all.add(info.getSubscriptionId() != subId ? info
                    : new SubscriptionInfo.Builder(info).setUiccApplicationsEnabled(enable).build());
        }
        setAllSubscriptionInfoList(all);
        if (getActiveSubscriptionInfo(subId) == null) {
            return true;
        }
        int slot = getActiveSubscriptionInfo(subId).getSimSlotIndex();
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(slot,
                enable ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_NOT_READY);
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED")
                .putExtra("phone", slot).putExtra("ss", enable ? "READY" : "NOT_READY"));
        return true;
    }

    @Implementation
    protected void setDefaultVoiceSubId(int subId) {
        setDefaultVoiceSubscriptionId(subId);
    }

    @Implementation
    protected void setDefaultSmsSubId(int subId) {
        setDefaultSmsSubscriptionId(subId);
    }

    @Implementation
    protected void setDefaultDataSubId(int subId) {
        setDefaultDataSubscriptionId(subId);
    }
}
