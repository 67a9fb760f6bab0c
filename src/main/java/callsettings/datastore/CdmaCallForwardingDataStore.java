/*
 * Turns call-forwarding settings into network requests or dialled codes. Dialled codes are placed
 * as calls through TelecomManager. putLiveString returns a live value at once and fills it later
 * from a delayed task or an SDK callback. In CTC style it first refreshes utEnabled and stores the
 * key's code in countryPrefix. It then either sets forwarding through the SDK or dials the code,
 * and a disable first queries the current number. The helpers and callbacks read utEnabled and
 * countryPrefix, so they rely on putLiveString having set both first. Successful CTC numbers are
 * cached in forwardingNumbers for getString.
 */
package callsettings.datastore;

import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.context.AppContext;
import app.callsettings2.CallSettingsDataStore;
import app.callsettings2.LivePreference;
import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.VolteFeature;
import app.almetia.CallSettingsLiveData;
import app.log.LogUtils;
import zenrora.ZenroRaWrapper;
import app.task.BackgroundExecutor;
import app.util2.BuildInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class CdmaCallForwardingDataStore extends CallSettingsDataStore {
    private static final String TAG = "CM.CdmaCallForwardingDataStore";

    public SemTelephoneSDK telephonySdk;
    /**
     * Holds the forwarding code of the last key handled by putLiveString in CTC style.
     * placeCallByNumber puts it in front of dialled numbers, and the disable fallbacks dial it
     * alone.
     */
    public String countryPrefix;
    /**
     * Keyed by settings key and written only in CTC style, after a successful set or a dial
     * fallback. getString reads it and returns "" for a key with no entry.
     */
    public Map<String, String> forwardingNumbers;
    /**
     * Refreshed on every CTC putLiveString and read by both helpers to choose between the SDK
     * request and dialling a code.
     */
    public boolean utEnabled;

    public CdmaCallForwardingDataStore(SemTelephoneSDK telephonySdk) {
        this.telephonySdk = telephonySdk;
        this.forwardingNumbers = new HashMap<>();
    }

    @Override
    public String getString(String key, String defaultValue) {
        // In CTC style the defaultValue argument is ignored, and the answer comes only from
        // numbers cached by earlier puts.
        if (VolteFeature.VolteCarrierStyle.CTC.isEnabled()) {
            return forwardingNumbers.getOrDefault(key, "");
        }

        String number = CdmaForwardingCodes.forKey(CallSettingsDataKey.valueOf(key)).getCode();
        LogUtils.i(TAG, "getString(%s, %s) : %s", key, LogUtils.logSafe(defaultValue), LogUtils.logSafe(number));
        return number;
    }

    /**
     * Listeners are not kept, so callers get no change notifications from this store.
     */
    @Override
    public void addChangeListener(Listener listener) {

    }

    @Override
    public void removeChangeListener(Listener listener) {

    }

    @Override
    public LivePreference<String> putLiveString(String key, String value) {
        LogUtils.i(TAG, "putLiveString: key=%s, value=%s", key, LogUtils.logSafe(value));
        CallSettingsDataKey settingsDataKey = CallSettingsDataKey.valueOf(key);
        CallSettingsLiveData<String> result = new CallSettingsLiveData<>();
        int phoneId = settingsDataKey.phoneId;

        if (VolteFeature.VolteCarrierStyle.CTC.isEnabled()) {

            // Must be stored before the helpers run, since they and their delayed tasks read the
            // field rather than a parameter.
            utEnabled = ZenroRaWrapper.isUtEnabled(AppContext.getContext(), phoneId);
            LogUtils.i(TAG, "putLiveString ZenroRaWrapper.isUtEnabled mUtEnabled %s phonId %s", utEnabled, phoneId);

            CdmaForwardingCode cdmaForwardingCode = CdmaForwardingCodes.forKey(settingsDataKey);
            this.countryPrefix = cdmaForwardingCode.getCode();
            int reason = cdmaForwardingCode.getType();
            boolean enabled = cdmaForwardingCode.isEnable();
            if (enabled) {
                settingCallForwardingBasedonUtStatus(key, phoneId, value, true, reason, result);
            } else {
                // Disabling first asks the network for the current number, so the later disable
                // request carries it.
                queryNumberBeforeDisable(key, phoneId, reason, result);
            }
        } else {
            // Outside CTC the key's code is prefixed unless the value already starts with it.
            // Example: code "*72", value "5551234" gives "*725551234", while value "*725551234" is
            // used as is. An empty code leaves the value unchanged.
            final String prevNumber = getString(key, "");
            String newNumber = null;
            if (prevNumber != null) {
                if (!prevNumber.isEmpty() && !value.startsWith(prevNumber)) {
                    newNumber = prevNumber+value;
                }
            }
            final String dialNumber = newNumber != null ? newNumber : value;
            // After 100 ms the result gets the marker "dial" and the call is placed. The live
            // value never holds the dialled number.
            BackgroundExecutor.generalWorker.scheduleWithCallbackDelayed(() -> null,
                    (i) -> {
                        result.setValue("dial");
                        placeCallByNumber(dialNumber, phoneId);
                    }, 100);
        }
        // Returned before any work completes; its value or error arrives later from a callback.
        return result;
    }

    public final void placeCallByNumber(String chinaNumber, int phoneId) {
        // An empty or null number places no call and leaves the result untouched.
        if (TextUtils.isEmpty(chinaNumber)) {
            LogUtils.i(TAG, "processCommandByCall number is null");
            return;
        }

        String newNumber = chinaNumber;
        // CTC dials the forwarding code in front of the number
        if (VolteFeature.VolteCarrierStyle.CTC.isEnabled() && countryPrefix != null) {
            // Stripping and re-adding keeps the code from doubling. Example: prefix "*72" and
            // "*725551234" becomes "5551234", then "*725551234" again.
            if (chinaNumber.startsWith(countryPrefix)) {
                newNumber = chinaNumber.substring(countryPrefix.length());
            }
            newNumber = countryPrefix.concat(newNumber);
        }

        if (BuildInfo.isEngBuild) LogUtils.i(TAG, "processCommandByCall number %s", newNumber);

        // The intent is never started; only its tel: URI and extras are handed to
        // TelecomManager.placeCall.
        Intent intent = new Intent("android.intent.action.CALL_PRIVILEGED");
        Uri cpnNumberUri = Uri.fromParts("tel", newNumber, null);
        intent.setData(cpnNumberUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            int mSimSlot = getSimSlot(phoneId);
            TelecomManager mTelecomManager = AppContext.getContext().getSystemService(TelecomManager.class);
            List<PhoneAccountHandle> phoneAccountHandles = mTelecomManager.getCallCapablePhoneAccounts();
            // An account extra is added only with more than one call-capable account and a slot of
            // 0 or 1; otherwise placeCall gets no account extra.
            if (phoneAccountHandles != null
                    && phoneAccountHandles.size() > 1
                    && (mSimSlot == 0 || mSimSlot == 1)) {
                intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandles.get(mSimSlot));
            }
        }
        // When no TelecomManager service is available, no call is placed and nothing is reported.
        Optional.ofNullable(AppContext.getContext().getSystemService(TelecomManager.class))
                .ifPresent(tm -> placeCallWith(intent, tm));
    }

    public static void placeCallWith(Intent intent, TelecomManager tm) {
        tm.placeCall(intent.getData(), intent.getExtras());
    }

    public final int getSimSlot(int slotId) {
        int mSimSlot = 0;
        int mCombination;
        if (MultiSimFeature.INSTANCE.multiSimEnabled) {
            // Combination 1 gives slot 0 and 2 gives slot 1. Combination 3 takes getSimStateFlag
            // for the slot, and any other value, or multi-SIM off, gives 0.
            mCombination = MultiSimUtils.getSimSlotCombination();
            switch (mCombination) {
                case 1:
                    mSimSlot = 0;
                    break;
                case 2:
                    mSimSlot = 1;
                    break;
                case 3:
                    mSimSlot = MultiSimUtils.getSimStateFlag(slotId);
            }
            LogUtils.i(TAG, "mSimSlot = %s", mSimSlot);
        }
        return mSimSlot;
    }

    public final void settingCallForwardingBasedonUtStatus(String key, int phoneId, String number,
                                                      boolean isEnable, int reason,
                                                      CallSettingsLiveData<String> result) {
        LogUtils.i(TAG, "processCommandByUt(%s, %s, %s)", phoneId, LogUtils.maskNumber(number), reason);
        // Reason 2 sends a 20-second timer and every other reason sends 0.
        int timeSeconds = (reason == 2) ? 20 : 0;
        LogUtils.i(TAG, "mUtEnabled %s", utEnabled);
        if (utEnabled) {
            LogUtils.i(TAG, ">> setCallForwardingOption(%s, %s, %s, %s, %s, %s, %s)",
                    phoneId, false, reason, isEnable, LogUtils.maskNumber(number), timeSeconds, "", "");
            telephonySdk.setCallForwardingOption(phoneId,
                    false,
                    reason,
                    isEnable,
                    number,
                    timeSeconds,
                    (success, status, returnedServiceClass, returnedNumber, error) ->
                            handleSetCallForwardingResult(number, phoneId, result, key, success, status, returnedServiceClass, returnedNumber, error));
        } else {
            // Without UT, after 200 ms the requested number is published, cached in CTC style, and
            // dialled with the code in front.
            BackgroundExecutor.generalWorker.scheduleWithCallbackDelayed(
                    () -> null,
                    (i) -> {
                        result.setValue(number);
                        if (VolteFeature.VolteCarrierStyle.CTC.isEnabled()) {
                            forwardingNumbers.put(key, number);
                        }
                        placeCallByNumber(number, phoneId);
                    },
                    200);
        }
    }

    public final void queryNumberBeforeDisable(String key, int phoneId, int reason,
                                          CallSettingsLiveData<String> result) {
        LogUtils.i(TAG, "queryNumberBeforeDisable(%s, %s) mUtEnabled %s", phoneId, reason, utEnabled);
        if (utEnabled) {
            LogUtils.i(TAG, ">> getCallForwardingOption(%s, %s, %s)", phoneId, false, reason);
            // The query's callback passes the returned number on to a disable request through
            // settingCallForwardingBasedonUtStatus.
            telephonySdk.getCallForwardingOption(
                    phoneId,
                    false, reason,
                    (success, status, serviceClass, number, error) ->
                            handleGetCallForwardingResult(phoneId, result, key, reason, success, status, serviceClass, number, error));
        } else {
            // Without UT the code is dialled alone after 100 ms, and the result gets the marker
            // "dial".
            BackgroundExecutor.generalWorker.scheduleWithCallbackDelayed(
                    () -> null,
                    (i) -> {
                        LogUtils.i(TAG, "processCommandByCall because of mUtEnabled is false");
                        result.setValue("dial");
                        placeCallByNumber(countryPrefix, phoneId);
                    },
                    100);
        }
    }

    private void handleGetCallForwardingResult(int phoneId, CallSettingsLiveData<String> result,
                                               String key, int reason,
                                               boolean success, Integer status,
                                               Integer services, String number, String error) {
        LogUtils.i(TAG, "<< getCallForwardingOption(%s, %s, %s, %s)", success, status, services, error);
        if (!success) {
            // On IMS_403_FORBIDDEN the code is dialled as a fallback, yet the error is still
            // posted to the result.
            if (CommandException.Error.IMS_403_FORBIDDEN.name().equals(error)) {
                LogUtils.i(TAG, "handleGetCFResponse: err:IMS_403_FORBIDDEN");
                placeCallByNumber(countryPrefix, phoneId);
            }
            result.postError(CallSettingsCommandException.from(error));
            return;
        }
        // An empty number is only logged; the disable request is still sent with it.
        if (TextUtils.isEmpty(number)) {
            LogUtils.i(TAG, "getCallForwardingOption number is null");
        }
        settingCallForwardingBasedonUtStatus(key, phoneId, number, false, reason, result);
    }

    private void handleSetCallForwardingResult(String number, int phoneId,
                                               CallSettingsLiveData<String> result, String key,
                                               boolean success, Integer status,
                                               Integer services, String returnedNumber, String error) {
        LogUtils.i(TAG, "<< setCallForwardingOption(%s, %s, %s, %s)", success, status, services, error);
        if (!success) {
            if (CommandException.Error.IMS_403_FORBIDDEN.name().equals(error)) {
                LogUtils.i(TAG, "handleGetCFResponse: err:IMS_403_FORBIDDEN");
                // On IMS_403_FORBIDDEN the requested number is dialled with the code as a
                // fallback, and the error is still posted afterwards.
                placeCallByNumber(number, phoneId);
            }
            result.postError(CallSettingsCommandException.from(error));
            return;
        }
        // The result is given the number the caller asked for, not the number the network
        // returned.
        result.setValue(number);
        if (VolteFeature.VolteCarrierStyle.CTC.isEnabled()) {
            forwardingNumbers.put(key, number);
        }
    }

}
