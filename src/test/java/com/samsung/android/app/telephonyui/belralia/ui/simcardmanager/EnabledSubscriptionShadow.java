package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.telephony.SubscriptionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSubscriptionManager;

/**
 * Host stand-in (test scope): the telephony framework's answer to the hidden
 * SubscriptionManager.isSubscriptionEnabled, which Robolectric does not shadow (it answers false
 * for every SIM). A SIM that the device reports as active is enabled. The hidden default-SIM
 * setters that the phone process calls (its stand-in in stubs/) set what the platform reports.
 */
@Implements(SubscriptionManager.class)
public class EnabledSubscriptionShadow extends ShadowSubscriptionManager {
    @Implementation
    protected boolean isSubscriptionEnabled(int subId) {
        return getActiveSubscriptionInfo(subId) != null;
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
