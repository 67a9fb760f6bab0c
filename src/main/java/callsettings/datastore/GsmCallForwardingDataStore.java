/*
 * Connects call-forwarding preferences to the telephony SDK. getLiveString and putLiveString split
 * the enum key into a phone slot, a video flag and a numeric forwarding reason, start an
 * asynchronous query or update, and return a live preference. The result callbacks later fill that
 * preference with a number or an error. The callbacks also cache the reported number in valueMap
 * and, when a user timer applies, the reported seconds in timeSeconds, so getBoolean, getString
 * and getInt answer from what the last callback stored. putInt stages a time that
 * getCallForwardingTime uses up on the next update.
 */
package callsettings.datastore;

import android.text.TextUtils;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.callsettings2.CallSettingsDataStore;
import app.callsettings2.LivePreference;
import app.carrier.CarrierOperator;
import app.almetia.CallSettingsLiveData;
import app.log.LogUtils;
import oem.command.SimOperator;
import app.carrier2.TuiGuiFeature;
import app.carrier2.SalesCodeFeature;

import java.util.HashMap;
import java.util.Map;

public class GsmCallForwardingDataStore extends CallSettingsDataStore {

    public SemTelephoneSDK telephonySdk;
    /**
     * Keyed by the enum name passed as rawKey, each entry holds the number last reported active,
     * or "" when reported inactive; until a callback has run there is no entry.
     */
    public Map<String, String> valueMap;
    /**
     * Seconds per enum name, either staged by putInt or reported by a callback;
     * getCallForwardingTime removes the entry it uses, so a staged time applies to a single
     * update.
     */
    public Map<String, Integer> timeSeconds;

    public GsmCallForwardingDataStore(SemTelephoneSDK telephonySdk) {
        this.telephonySdk = telephonySdk;
        valueMap = new HashMap<>();
        timeSeconds = new HashMap<>();
    }

    @Override
    public void addChangeListener(Listener listener) {
        // Unsupported
    }

    @Override
    public void removeChangeListener(Listener listener) {
        // Unsupported
    }

    @Override
    public void putInt(String rawKey, int value) {
        timeSeconds.put(rawKey, value);
    }

    @Override
    public LivePreference<String> getLiveString(String rawKey) {
        // rawKey must be an enum constant name, while the constant's own rawKey field holds the
        // forwarding reason as a decimal string; a non-numeric field makes parseInt throw
        // NumberFormatException.
        CallSettingsDataKey key = CallSettingsDataKey.valueOf(rawKey);
        int phoneId = key.phoneId;
        boolean isVideo = isVideoKey(key);
        int reason = Integer.parseInt(key.rawKey);

        CallSettingsLiveData<String> pref = new CallSettingsLiveData<>();
        LogUtils.logInfo("CM.GsmCallForwardingDataStore", ">> getCallForwardingOption(%s, %s, %s)", phoneId, isVideo, reason);
        telephonySdk.getCallForwardingOption(phoneId, isVideo, reason, (success, status, timeSecond, number, errorName) ->
                onGetCallForwardingResult(pref, phoneId, reason, rawKey, success, status, timeSecond, number, errorName));
        return pref;
    }

    @Override
    public LivePreference<String> putLiveString(String rawKey, String value) {
        LogUtils.logInfo("CM.GsmCallForwardingDataStore", "putLiveBoolean: key=%s, value=%s", rawKey,
                LogUtils.logSafe(value));
        CallSettingsDataKey key = CallSettingsDataKey.valueOf(rawKey);
        CallSettingsLiveData<String> pref = new CallSettingsLiveData<>();

        int phoneId = key.phoneId;
        boolean isVideo = isVideoKey(key);
        int reason = Integer.parseInt(key.rawKey);
        // An empty or null value means deactivate, and the number sent is then the one cached for
        // this key, which is null if no result has been cached yet.
        boolean onOff = !TextUtils.isEmpty(value);

        String number;
        if(onOff) {
            number = value;
        } else {
            number = valueMap.get(rawKey);
        }
        // Read before the request is sent, because this call also removes any time staged with
        // putInt.
        int time = getCallForwardingTime(phoneId, reason, key);
        LogUtils.logInfo("CM.GsmCallForwardingDataStore", ">> setCallForwardingOption(%s, %s, %s, %s, %s, %s, %s, %s)",
                phoneId, isVideo, reason, onOff, LogUtils.logSafe(value), time, "", "");
        telephonySdk.setCallForwardingOption(phoneId, isVideo, reason,
                onOff,
                number,
                time,
            (boolean success, Integer status, Integer timeSecond, String returnedNumber, String errorName) ->
                onSetCallForwardingResult(pref, onOff, rawKey, phoneId, reason, success,
                    status, timeSecond, returnedNumber, errorName));

        return pref;
    }

    @Override
    public boolean getBoolean(String rawKey, boolean def) {
        // def is ignored: forwarding counts as on only when a non-empty number is cached, so this
        // is false before the first result arrives.
        boolean onOff = !TextUtils.isEmpty(valueMap.get(rawKey));
        LogUtils.logInfo("CM.GsmCallForwardingDataStore", "getBoolean(%s, %s): %s", rawKey, def, onOff);
        return onOff;
    }

    @Override
    public int getInt(String rawKey, int def) {
        int timeSecond = timeSeconds.getOrDefault(rawKey, def);
        LogUtils.logInfo("CM.GsmCallForwardingDataStore", "getInt(%s, %s) : %s", rawKey, def, timeSecond);
        return timeSecond;
    }

    @Override
    public String getString(String rawKey, String def) {
        // def is ignored here too, and a key with no cached result yields "".
        String number = valueMap.getOrDefault(rawKey, "");
        LogUtils.logInfo("CM.GsmCallForwardingDataStore", "getString(%s, %s) : %s", rawKey, LogUtils.logSafe(
                def), LogUtils.logSafe(number));
        return number;
    }

    private void onSetCallForwardingResult(CallSettingsLiveData<String> pref, boolean onOff,
                                   String rawKey, int phoneId, int reason, boolean success,
                                   Integer status, Integer timeSecond, String number, String errorName) {
        LogUtils.logInfo("CM.GsmCallForwardingDataStore", "<< setCallForwardingOption(%s, %s, %s, %s, %s)",
                success, status, timeSecond, LogUtils.maskSensitive(number), errorName);
        if (!success) {
            pref.postError(CallSettingsCommandException.from(errorName));
            return;
        }
        // A status of 1 after a request to turn forwarding off means it is still reported active.
        // Unless the feature flag suppresses the popup, the number is cached again and a
        // CALL_FORWARDING_SET_FAILED error is posted instead of a value; with the flag set, the
        // code falls through and caches the number as active.
        boolean isNeedPopup = !onOff && status == 1;
        if (isNeedPopup
                && !TuiGuiFeature.disablePopupDeactivatingCallForwarding) {
            CallSettingsCommandException exception =
                    new CallSettingsCommandException(CommandException.Error.CALL_FORWARDING_SET_FAILED);
            valueMap.put(rawKey, number);
            pref.postError(exception);
            return;
        }
        if (needToUseTimeByUser(phoneId, reason)) {
            timeSeconds.put(rawKey, timeSecond);
            LogUtils.logInfo("CM.GsmCallForwardingDataStore", "setCallForwardingOption mTimeMap key : %s, timeSecond : %s",
                    rawKey, timeSecond);
        }
        // Any status other than 1 is cached as "", which makes getBoolean return false for this
        // key.
        valueMap.put(rawKey, status == 1 ? number : "");
        pref.setValue(status == 1 ? number : "");
    }

    private void onGetCallForwardingResult(CallSettingsLiveData<String> pref, int phoneId, int reason, String rawKey, boolean success,
                                           Integer status, Integer timeSecond, String number, String errorName) {
        LogUtils.logInfo("CM.GsmCallForwardingDataStore", "<< getCallForwardingOption(%s, %s, %s, %s, %s)",
                success, status, timeSecond, LogUtils.maskSensitive(number), errorName);
        if (!success) {
            pref.postError(CallSettingsCommandException.from(errorName));
            return;
        }
        if (needToUseTimeByUser(phoneId, reason)) {
            timeSeconds.put(rawKey, timeSecond);
            LogUtils.logInfo("CM.GsmCallForwardingDataStore", "getCallForwardingOption mTimeMap key : %s, timeSecond : %s",
                    rawKey, timeSecond);
        }
        // The literal text "null" from the SDK is turned into "", so it is never cached or shown
        // as a number.
        if ("null".equals(number)) {
            number = "";
        }
        valueMap.put(rawKey, status == 1 ? number : "");
        pref.setValue(status == 1 ? number : "");
    }

    /**
     * Picks the time sent with the update, in seconds. The default is 20, 30 under one
     * registered-operator check and 0 under a SIM-inserted check; it applies only to reason 2 when
     * the timer is not removed, otherwise the result stays 0. When needToUseTimeByUser holds, a
     * staged value wins and is removed, else the default is used (24 under a third operator
     * check). Example: reason 2, no operator match, timer kept, 15 staged: the call returns 15,
     * and the next call returns 20.
     */
    public final int getCallForwardingTime(int phoneId, int reason, CallSettingsDataKey key) {
        int time = 0;
        boolean isRemoveTimerTu = TuiGuiFeature.isCallforwardCfnryTimerRemoved(phoneId);
        int defaultTime;
        if (SimOperator.HKT.isRegistered(phoneId)) {
            defaultTime = 30;
        } else {
            defaultTime = 20;
        }
        if (CarrierOperator.TAIWAN_FET.isSimInserted(phoneId)) {
            defaultTime = 0;
        }
        if (!isRemoveTimerTu && reason == 2) {
            time = defaultTime;
        }

        if (needToUseTimeByUser(phoneId, reason)) {
            if (SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator()) {
                defaultTime = 24;
            }
            time = timeSeconds.containsKey(key.name()) ?
                    timeSeconds.remove(key.name()) : defaultTime;
            LogUtils.logInfo("CM.GsmCallForwardingDataStore", "mTimeMap data key : %s, mTimeMap Time : %s, defaultTime : %s, time : %s",
                    key.name(), timeSeconds.remove(key.name()), defaultTime, time);
        }

        LogUtils.logInfo("CM.GsmCallForwardingDataStore", "getCfnryTime time : %s", time);
        return time;
    }

    public final boolean needToUseTimeByUser(int phoneId, int reason) {
        // True only for reason 2, and then only if the per-slot timer feature is on or the
        // operator check passes; it controls both caching reported seconds and using staged ones.
        boolean needToUseTime = (TuiGuiFeature.isCallforwardCfnryTimerEnabled(phoneId)
                || SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator())
                && reason == 2;
        LogUtils.logInfo("CM.GsmCallForwardingDataStore", "needToUseTimeByUser needToUseTime : %s",
                needToUseTime);
        return needToUseTime;
    }

    public final boolean isVideoKey(CallSettingsDataKey key) {
        // A key counts as video when its enum name contains VIDEO.
        return key.name().contains("VIDEO");
    }
}
