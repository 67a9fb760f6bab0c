/*
 * Bridges call-waiting preferences to the telephony SDK. getLiveBoolean and putLiveBoolean each
 * return a CallSettingsLiveData at once. The SDK callback fills it later, either with a value or
 * with an error built from the callback message. A successful write is also mirrored into
 * Settings.System under the key's raw name, which is the only use of the ContentResolver. The CDMA
 * enable and disable keys are answered locally with fixed strings and never reach the SDK.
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

import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiUtilFeature;

import app.context.AppContext;

import app.telephony.TelephonyUtils;

public class CallWaitingDataStore extends CallSettingsDataStore {
    private static final String TAG = "CM." + CallWaitingDataStore.class.getSimpleName();

    public ContentResolver resolver;
    public SemTelephoneSDK telephoneSdk;

    public CallWaitingDataStore(ContentResolver resolver, SemTelephoneSDK telephoneSdk) {
        this.resolver = resolver;
        this.telephoneSdk = telephoneSdk;
    }

    @Override
    public String getString(String key, String def) {
        // Enum valueOf throws IllegalArgumentException for a name that is not a
        // CallSettingsDataKey constant, so unknown names never reach the default branch.
        final CallSettingsDataKey rawKey = CallSettingsDataKey.valueOf(key);
        switch (rawKey) {
            case CW_CDMA_ENABLE:
            case CW_CDMA_ENABLE_SIM2:
                return "*74";
            case CW_CDMA_DISABLE:
            case CW_CDMA_DISABLE_SIM2:
                return "*740";
            default:
                return def;
        }
    }

    @Override
    public LivePreference<Boolean> getLiveBoolean(String key) throws CallSettingsCommandException {
        // The key only chooses which phone to query; the returned LiveData stays empty until the
        // SDK calls back.
        int phoneId = CallSettingsDataKey.valueOf(key).phoneId;
        final CallSettingsLiveData<Boolean> liveData = new CallSettingsLiveData<>();
        LogUtils.logInfo(TAG, ">> isCallWaitingEnabled(%s)", phoneId);
        telephoneSdk.isCallWaitingEnabled(phoneId, (isSuccess, isEnabled, msg) -> {
            onIsCallWaitingEnabled(liveData, isSuccess, isEnabled, msg);
        });
        return liveData;
    }

    @Override
    public LivePreference<Boolean> putLiveBoolean(String key, boolean value) throws CallSettingsCommandException {
        final int phoneId;
        CallSettingsDataKey rawKey = CallSettingsDataKey.valueOf(key);
        // When soft-SIM mode is supported and a softphone is available, the write targets the
        // default data phone instead of the key's own phone. The key itself is still used later to
        // pick the Settings.System name.
        if (TuiFunctionFeature.INSTANCE.isSoftSimModeSupported() && TuiUtilFeature.isAvailableSoftphone(AppContext.getContext())) {
            phoneId = TelephonyUtils.getDefaultDataPhoneId();
        } else {
            phoneId = rawKey.phoneId;
        }
        final CallSettingsLiveData<Boolean> liveData = new CallSettingsLiveData<>();
        LogUtils.logInfo(TAG, ">> setCallWaitingEnabled(%s)", phoneId);
        // value is captured so the callback can publish and persist exactly what was requested,
        // because the SDK set callback reports only success and a message.
        telephoneSdk.setCallWaitingEnabled(phoneId, value, (isSuccess, msg) -> {
            onSetCallWaitingEnabled(liveData, value, rawKey, isSuccess, msg);
        });
        return liveData;
    }

    /**
     * No change notifications are delivered; callers see new values only through the LiveData each
     * get or put returns.
     */
    @Override
    public void addChangeListener(Listener listener) {
        // noop
    }

    @Override
    public void removeChangeListener(Listener listener) {
        // noop
    }

    public static void onIsCallWaitingEnabled(CallSettingsLiveData<Boolean> liveData, boolean isSuccess,
                                               Boolean isEnabled, String msg) {
        LogUtils.logInfo(TAG, "<< isCallWaitingEnabled(%s %s %s)",
                isSuccess, isEnabled, msg);
        // On failure the LiveData gets an error and no value, so observers never see a boolean
        // from a failed query.
        if (!isSuccess) {
            liveData.postError(CallSettingsCommandException.from(msg));
            return;
        }
        liveData.setValue(isEnabled);
    }

    private void onSetCallWaitingEnabled(CallSettingsLiveData<Boolean> liveData, boolean value,
                                         CallSettingsDataKey dataKey, boolean isSuccess, String msg) {
        LogUtils.logInfo(TAG, "<< setCallWaitingEnabled(%s %s)",
                isSuccess, msg);
        if (!isSuccess) {
            liveData.postError(CallSettingsCommandException.from(msg));
            return;
        }
        // Settings.System is written only after success; for a key whose on is 1 and off is 0,
        // enabling stores 1 and disabling stores 0.
        liveData.setValue(value);
        Settings.System.putInt(resolver, dataKey.rawKey,
                value ? dataKey.on : dataKey.off);
    }
}
