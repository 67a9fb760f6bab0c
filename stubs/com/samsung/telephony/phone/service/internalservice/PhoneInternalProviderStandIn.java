// Stand-in for the phone process's internal call-settings provider (a host outside this app,
// authority com.android.phone.internal.callsettings, which the app calls through ZenroRaCaller). It
// answers getPreferredNetworkType and getVoiceMailNumber from the phone's internal service stand-in,
// as the one process holds both; continueOperation (an eUICC resolution's result, which the phone hands
// to the eUICC service) is kept as the last resolution; getKeyguardStoredPasswordQuality answers from
// the device's screen lock (KeyguardManager): a secure lock has at least "something" quality, none 0;
// other methods get no answer (null), as when the phone does not reply.
package com.samsung.telephony.phone.service.internalservice;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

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
        PhoneInternalServiceStandIn phone = PhoneInternalServiceStandIn.running;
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

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
