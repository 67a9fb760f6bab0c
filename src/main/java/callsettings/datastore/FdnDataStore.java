/*
 * Fetches the remaining PIN2 and PUK2 retry counts for a SIM slot from the telephony SDK and
 * delivers them through a live value. getLiveInt picks the SDK request from the key and passes a
 * callback that routes the answer to one of the two static handlers. It returns the live data at
 * once, before any count arrives. Each handler sets the count on success or -1 on failure.
 */
package callsettings.datastore;

import androidx.annotation.NonNull;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.callsettings2.CallSettingsDataStore;
import app.callsettings2.LivePreference;
import app.almetia.CallSettingsLiveData;
import app.log.LogUtils;

public class FdnDataStore extends CallSettingsDataStore {
    @NonNull public SemTelephoneSDK telephoneSdk;

    public FdnDataStore(@NonNull SemTelephoneSDK semTelephoneSDK) {
        this.telephoneSdk = semTelephoneSDK;
    }

    @Override
    public void addChangeListener(@NonNull Listener listener) {
        // Does nothing
    }

    @Override
    public void removeChangeListener(@NonNull Listener listener) {
        // Does nothing
    }

    @Override
    public LivePreference<Integer> getLiveInt(@NonNull String key) {
        CallSettingsLiveData<Integer> liveData = new CallSettingsLiveData<>();

        CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);

        // The slot comes from the key constant, so the SIM1 and SIM2 variants share a case and
        // differ only in phoneId.
        int phoneId = dataKey.phoneId;

        switch (dataKey) {
            case GET_ICC_PIN2_RETRY_COUNT:
            case GET_ICC_PIN2_RETRY_COUNT_SIM2:
                LogUtils.logInfo("CM.FdnDataStore", ">> getIccPin2RetryCount(%s)", phoneId);
                telephoneSdk.getIccPin2RetryCount(phoneId, (success, remainCount, errMsg) -> onIccPin2RetryCount(liveData, success, remainCount, errMsg));
                break;
            case GET_ICC_PUK2_RETRY_COUNT:
            case GET_ICC_PUK2_RETRY_COUNT_SIM2:
                LogUtils.logInfo("CM.FdnDataStore", ">> getIccPuk2RetryCount(%s)", phoneId);
                telephoneSdk.getIccPuk2RetryCount(phoneId, (success, remainCount, errMsg) -> onIccPuk2RetryCount(liveData, success, remainCount, errMsg));
                break;
            default:
                // Any key other than the four retry-count keys fails at once instead of returning
                // live data that would never be set.
                throw new UnsupportedOperationException("Not supported key: " + key);
        }
        return liveData;
    }

    public static void onIccPin2RetryCount(CallSettingsLiveData<Integer> liveData, boolean success, Integer remainCount,
            String errMsg) {
        LogUtils.logInfo("CM.FdnDataStore", "<< getIccPin2RetryCount(%s, %s, %s)", success, remainCount, errMsg);
        if (success) {
            // A successful count is passed through unchanged, even if it is null.
            liveData.setValue(remainCount);
        } else {
            LogUtils.logError("CM.FdnDataStore", "get pin2 retry count fails! %s" + errMsg);
            // -1 is the value observers receive when the query did not succeed.
            liveData.setValue(-1);
        }
    }

    public static void onIccPuk2RetryCount(CallSettingsLiveData<Integer> liveData, boolean success, Integer remainCount,
            String errMsg) {
        LogUtils.logInfo("CM.FdnDataStore", "<< getIccPuk2RetryCount(%s, %s, %s)", success, remainCount, errMsg);

        if (success) {
            liveData.setValue(remainCount);
        } else {
            LogUtils.logError("CM.FdnDataStore", "get puk2 retry count fails! %s" + errMsg);
            liveData.setValue(-1);
        }
    }
}
