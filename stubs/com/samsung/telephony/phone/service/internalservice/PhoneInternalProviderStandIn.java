// Stand-in for the phone process's internal call-settings provider (a host outside this app,
// authority com.android.phone.internal.callsettings, which the app calls through ZenroRaCaller). It
// answers getPreferredNetworkType and getVoiceMailNumber from the phone's internal service stand-in,
// as the one process holds both; continueOperation (an eUICC resolution's result, which the phone hands
// to the eUICC service) is kept as the last resolution; getKeyguardStoredPasswordQuality answers from
// the device's screen lock (KeyguardManager): a secure lock has at least "something" quality, none 0;
// the default SIM for calls, texts and data is set in the platform (SubscriptionManager) as the phone
// sets it, a data change (refreshSubscription: the subscription the data choice names) then reported
// with ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS and the data connection's change (ANY_DATA_STATE); getSubIdForPhoneAccount answers the SIM whose
// subscription id is the telecom account's id (the phone registers one account a SIM under it);
// getSimApplicationState reads LOADED (10) for a ready SIM, else the SIM's state; isUtEnabled (arg: the
// slot) answers whether the slot's phone is registered with IMS, over which supplementary services go;
// getDataRegState and getDataRoamingType answer the data registration and roaming type of the service
// state handed over (extra "state"); getSimLockInfo (arg: the slot) reports the phone's network-unlock
// tries left to the app's internal provider (network_lock_retry_count_for_tlp_loaded);
// other methods get no answer (null), as when the phone does not reply.
package com.samsung.telephony.phone.service.internalservice;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.content.Intent;
import android.os.Bundle;
import android.telecom.PhoneAccount;
import android.telephony.ServiceState;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.samsung.android.ims.SemImsManager;

public class PhoneInternalProviderStandIn extends ContentProvider {
    /** The result extras of the last eUICC resolution that came through continueOperation. */
    public static volatile Bundle lastResolution;

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if ("continueOperation".equals(method) && extras != null) {
            lastResolution = extras.getParcelable("resolutionExtras");
            Bundle result = new Bundle();
            result.putBoolean("success", true);
            return result;
        }
        if ("getKeyguardStoredPasswordQuality".equals(method)) {
            boolean secure = getContext().getSystemService(KeyguardManager.class).isDeviceSecure();
            Bundle result = new Bundle();
            result.putBoolean("success", true);
            result.putInt("result", secure ? DevicePolicyManager.PASSWORD_QUALITY_SOMETHING : DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
            return result;
        }
        Bundle answer = subscriptionCall(method, arg, extras);
        if (answer != null) {
            return answer;
        }
        PhoneInternalServiceStandIn phone = PhoneInternalServiceStandIn.running;
        if ("getSimLockInfo".equals(method) && phone != null && arg != null) {
            Bundle tries = new Bundle();
            tries.putInt("phone_id", Integer.parseInt(arg));
            tries.putInt("retry_count_for_tlp", phone.getNetworkUnlockTries(Integer.parseInt(arg)));
            getContext().getContentResolver().call(Uri.parse("content://com.samsung.android.app.telephonyui.internal"),
                    "network_lock_retry_count_for_tlp_loaded", null, tries);
            Bundle result = new Bundle();
            result.putBoolean("success", true);
            return result;
        }
        if ("getVoiceMailNumber".equals(method) && phone != null && extras != null) {
            Bundle result = new Bundle();
            result.putBoolean("success", true);
            result.putString("result", phone.getVoiceMailNumber(extras.getInt("phoneId")));
            return result;
        }
        if (!"getPreferredNetworkType".equals(method) || phone == null || extras == null) {
            return null;
        }
        Integer type = phone.getPreferredNetworkType(extras.getInt("slotId"));
        if (type == null) {
            return null;
        }
        Bundle result = new Bundle();
        result.putBoolean("success", true);
        result.putInt("result", type);
        return result;
    }

    /** The phone's subscription calls: default SIMs, the telecom account's SIM, SIM state, UT. */
    private Bundle subscriptionCall(String method, String arg, Bundle extras) {
        SubscriptionManager subscriptions = getContext().getSystemService(SubscriptionManager.class);
        Bundle result = new Bundle();
        result.putBoolean("success", true);
        int subId = extras == null ? SubscriptionManager.INVALID_SUBSCRIPTION_ID : extras.getInt("subId", SubscriptionManager.INVALID_SUBSCRIPTION_ID);
        if ("setDefaultVoiceSubId".equals(method)) {
            subscriptions.setDefaultVoiceSubId(subId);
        } else if ("setDefaultSmsSubId".equals(method)) {
            subscriptions.setDefaultSmsSubId(subId);
        } else if ("setDefaultDataSubId".equals(method) || ("refreshSubscription".equals(method) && extras != null)) {
            int dataSubId = "refreshSubscription".equals(method) ? extras.getInt("slotId") : subId;
            SubscriptionInfo info = subscriptions.getActiveSubscriptionInfo(dataSubId);
            if (info != null && info.areUiccApplicationsEnabled() && dataSubId != SubscriptionManager.getDefaultDataSubscriptionId()) {
                subscriptions.setDefaultDataSubId(dataSubId);
                getContext().sendBroadcast(new Intent("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS"));
                getContext().sendBroadcast(new Intent("android.intent.action.ANY_DATA_STATE").putExtra("subscription", dataSubId));
            }
            result.putBoolean("result", true);
        } else if ("getSubIdForPhoneAccount".equals(method) && extras != null) {
            PhoneAccount account = extras.getParcelable("phoneAccount");
            int found = SubscriptionManager.INVALID_SUBSCRIPTION_ID;
            for (SubscriptionInfo info : account == null ? java.util.List.<SubscriptionInfo>of() : subscriptions.getActiveSubscriptionInfoList()) {
                if (String.valueOf(info.getSubscriptionId()).equals(account.getAccountHandle().getId())) {
                    found = info.getSubscriptionId();
                }
            }
            result.putInt("result", found);
        } else if ("getSimApplicationState".equals(method)) {
            SubscriptionInfo info = subscriptions.getActiveSubscriptionInfo(subId);
            int state = info == null ? TelephonyManager.SIM_STATE_ABSENT
                    : getContext().getSystemService(TelephonyManager.class).getSimState(info.getSimSlotIndex());
            result.putInt("result", state == TelephonyManager.SIM_STATE_READY ? TelephonyManager.SIM_STATE_LOADED : state);
        } else if (("getDataRegState".equals(method) || "getDataRoamingType".equals(method)) && extras != null
                && extras.getParcelable("state") instanceof ServiceState) {
            ServiceState state = extras.getParcelable("state");
            result.putInt("result", "getDataRegState".equals(method) ? state.getDataRegistrationState() : state.getDataRoamingType());
        } else if ("isUtEnabled".equals(method) && arg != null) {
            result.putBoolean("result", new SemImsManager(getContext(), null, Integer.parseInt(arg)).getImsRegistration() != null);
        } else {
            return null;
        }
        return result;
    }

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
