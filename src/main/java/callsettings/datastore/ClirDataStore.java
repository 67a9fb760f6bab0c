/*
 * Reads and writes the caller-ID restriction mode through the telephony SDK and delivers results
 * through LiveData. A write never reports its own outcome. Its callback starts a fresh query into
 * the same LiveData, so observers receive the mode the network reports afterwards, or an error if
 * that query fails. Each successful query also stores the mode in Settings.System under the key's
 * raw name.
 */
package callsettings.datastore;

import android.content.ContentResolver;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.log.LogUtils;

import app.callsettings2.CallSettingsDataStore;
import app.callsettings2.LivePreference;

import app.almetia.CallSettingsLiveData;

public class ClirDataStore extends CallSettingsDataStore {
    private static final String TAG = "CM." + ClirDataStore.class.getSimpleName();

    public ContentResolver resolver;
    public SemTelephoneSDK telephoneSdk;

    public ClirDataStore(ContentResolver resolver, SemTelephoneSDK telephoneSdk) {
        this.resolver = resolver;
        this.telephoneSdk = telephoneSdk;
    }

    @Override
    public LivePreference<Integer> getLiveInt(String key) throws CallSettingsCommandException {
        final CallSettingsLiveData<Integer> liveData = new CallSettingsLiveData<>();
        final CallSettingsDataKey rawKey = CallSettingsDataKey.valueOf(key);
        // The phone id comes from the key, so SIM2 variants query the second phone.
        queryClir(liveData, rawKey, rawKey.phoneId);
        return liveData;
    }

    @Override
    public LivePreference<Integer> putLiveInt(String key, int value) throws CallSettingsCommandException {
        final CallSettingsLiveData<Integer> liveData = new CallSettingsLiveData<>();
        final CallSettingsDataKey rawKey = CallSettingsDataKey.valueOf(key);
        final int phoneId = rawKey.phoneId;
        LogUtils.logInfo(TAG, ">> setCallingLineIdentificationRestriction(%s, %s)", phoneId, value);
        // The LiveData handed to the callback is the same one returned here, and only the
        // follow-up query fills it.
        telephoneSdk.setCallingLineIdentificationRestriction(phoneId, value, (isSuccess, msg) -> {
            onSetClirResult(liveData, rawKey, phoneId, isSuccess, msg);
        });
        return liveData;
    }

    @Override
    public void addChangeListener(Listener listener) {
        // noop
    }

    @Override
    public void removeChangeListener(Listener listener) {
        // noop
    }

    /**
     * Public so that get and set share one query path; the callback decides both the persisted
     * value and the reported value.
     */
    public final void queryClir(CallSettingsLiveData<Integer> liveData, CallSettingsDataKey rawKey, int phoneId) {
        LogUtils.logInfo(TAG, ">> getCallingLineIdentificationRestriction(%s)",
                phoneId);
        telephoneSdk.getCallingLineIdentificationRestriction(phoneId, (isSuccess, mode, msg) -> {
            onGetClirResult(liveData, rawKey, isSuccess, mode, msg);
        });
    }

    private void onGetClirResult(CallSettingsLiveData<Integer> liveData, CallSettingsDataKey dataKey,
                                 boolean isSuccess, Integer mode, String msg) {
        LogUtils.logInfo(TAG, "<< getCallingLineIdentificationRestriction(%s, %s, %s)",
                 isSuccess, mode, msg);
        if (!isSuccess) {
            liveData.postError(CallSettingsCommandException.from(msg));
            return;
        }

        // -2 is stored as 0; the dropdown keys still report the raw mode
        int storedMode = 0;
        if (mode.intValue() != -2) {
            storedMode = mode;
        }

        // Worked example: a query returning 1 stores 1 and reports 1 for every key; a query
        // returning -2 stores 0, reports -2 to the dropdown keys and 0 to all others.
        switch (dataKey) {
            case SHOW_MY_CALLER_ID_DROPDOWN:
            case SHOW_MY_CALLER_ID_DROPDOWN_SIM2:
                break;
            default:
                mode = storedMode;
                break;
        }

        // Settings is written before the LiveData is updated, so a reader reacting to the new
        // value finds the setting already stored.
        Settings.System.putInt(resolver, dataKey.rawKey, storedMode);
        liveData.setValue(mode);
    }

    private void onSetClirResult(CallSettingsLiveData<Integer> liveData, CallSettingsDataKey rawKey, int phoneId,
                                 boolean result, String detailMsg) {
        LogUtils.logInfo(TAG, "<< setCallingLineIdentificationRestriction(%s, %s)",
                result, detailMsg);
        // result is only logged. Even a failed set re-queries, so the LiveData reflects the
        // current network mode rather than the requested value.
        queryClir(liveData, rawKey, phoneId);
    }
}
