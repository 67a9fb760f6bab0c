/*
 * Backs CDMA and GSM roaming and system-selection settings with SemTelephoneSDK calls and
 * Settings.Global entries. Each method turns the key string into a BelraLiaDataKey with valueOf
 * and acts only on the constants it handles. getLiveInt answers asynchronously through a
 * BelraLiaLiveData that the SDK callback fills, while getString reads the stored Settings.Global
 * values. putString for CDMA_SYSTEM_SELECT calls the SDK first and writes roaming_settings only
 * once the SDK reports success. Listener registration does nothing here.
 */
package telephony.datastore;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.ServiceState;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.log.LogUtils;

import app.telephony.TelephonyUtils;

import app.carrier2.MultiSimFeature;

import app.async.BelraLiaLiveData;

import app.solrarex.BelraLiaDataStore;
import app.solrarex.BelraLiaLivePreference;

public class CdmaGsmDataStore extends BelraLiaDataStore {

    private static final String TAG = "NM.CdmaGsmDataStore";
    public SemTelephoneSDK telephonySdk;
    public ContentResolver contentResolver;
    /**
     * Last mode parsed by putString; the set callback logs it.
     */
    public int cdmaRoamingMode;

    public CdmaGsmDataStore(SemTelephoneSDK telephonySdk, ContentResolver contentResolver) {
        this.telephonySdk = telephonySdk;
        this.contentResolver = contentResolver;
    }

    @Override
    public BelraLiaLivePreference<Integer> getLiveInt(final String key) throws BelraLiaCommandException {
        BelraLiaLiveData<Integer> value = new BelraLiaLiveData<Integer>();
        final BelraLiaDataKey belraLiaDataKey = BelraLiaDataKey.valueOf(key);
        final int phoneId = belraLiaDataKey.phoneId;
        switch (belraLiaDataKey) {
            case CDMA_SYSTEM_SELECT:
                LogUtils.logInfo(TAG, ">> getCdmaRoamingPreference(%s)", phoneId);
                telephonySdk.getCdmaRoamingPreference(phoneId, (success, cdmaRoamingMode, sysSelectionMode, error) -> {
                    OnCdmaRoamingPreferenceLoaded(value, success, cdmaRoamingMode, sysSelectionMode, error);
                });
                break;
            default:
        }
        return value;
    }

    /**
     * On failure, the error string becomes a BelraLiaCommandException delivered through the live
     * data. On success only the roaming mode is published, and sysSelectionMode is just logged.
     */
    public static void OnCdmaRoamingPreferenceLoaded(BelraLiaLiveData value, boolean success, Integer cdmaRoamingMode, Integer sysSelectionMode, String error) {
        LogUtils.logInfo(TAG, "<< getCdmaRoamingPreference(%s,%s,%s,%s)", success, cdmaRoamingMode, sysSelectionMode, error);
        if (!success) {
            value.notifyError(BelraLiaCommandException.from(error));
        } else {
            value.setValue(cdmaRoamingMode);
        }
    }

    /**
     * Settings.Global is written only after the SDK reports success, so the stored value follows
     * what the SDK accepted.
     */
    private void onCdmaRoamingPreferenceSet(int newValue, boolean success, String error) {
        LogUtils.logVerbose(TAG, "setCdmaRoamingPreference success : %s buttonCdmaRoamingMode : %s", success, cdmaRoamingMode);
        if (success) {
            Settings.Global.putInt(contentResolver, "roaming_settings", newValue);
        }
    }

    @Override
    public void addListener(OnValueChangeListener listener) {
    }

    @Override
    public void removeListener(OnValueChangeListener listener) {
    }

    @Override
    public int getInt(final String key, final int defaultValue) {
        final BelraLiaDataKey belraLiaDataKey = BelraLiaDataKey.valueOf(key);
        // Keys other than DB_CDMA_ROAMING_MODE return 0, not defaultValue.
        int val = 0;
        switch (belraLiaDataKey) {
            case DB_CDMA_ROAMING_MODE:
                val = Settings.Global.getInt(contentResolver, belraLiaDataKey.rawKey, defaultValue);
                LogUtils.logVerbose(TAG, "getInt(%s, %s) : %s", key, defaultValue, val);
                break;
            default:
        }
        return val;
    }

    @Override
    public String getString(final String key, final String defaultValue) {
        final BelraLiaDataKey belraLiaDataKey = BelraLiaDataKey.valueOf(key);
        switch (belraLiaDataKey) {
            case CDMA_SYSTEM_SELECT:
                // A missing setting reads as 0, so either key yields "0" before anything has been
                // stored. Other keys return defaultValue.
                return Integer.toString(Settings.Global.getInt(contentResolver, "roaming_settings", 0));
            case GSM_SYSTEM_SELECT:
                return Integer.toString(Settings.Global.getInt(contentResolver, "gsm_roaming_settings", 0));
            default:
        }
        return defaultValue;
    }

    @Override
    public void putInt(String key, int value) {
        final BelraLiaDataKey belraLiaDataKey = BelraLiaDataKey.valueOf(key);
        final int phoneId = belraLiaDataKey.phoneId;
        switch (belraLiaDataKey) {
            case DB_CDMA_ROAMING_MODE:
                // No callback is passed, so the setting is written right away whatever the SDK
                // result is.
                telephonySdk.setCdmaRoamingPreference(phoneId, value, null);
                Settings.Global.putInt(contentResolver, belraLiaDataKey.rawKey, value);
                LogUtils.logVerbose(TAG, "putInt(%s) : %s", key, value);
                break;
            default:
        }
    }

    @Override
    public void putString(String key, final String value) {
        final BelraLiaDataKey belraLiaDataKey = BelraLiaDataKey.valueOf(key);
        final int phoneId = belraLiaDataKey.phoneId;
        switch (belraLiaDataKey) {
            case CDMA_SYSTEM_SELECT:
                // A non-numeric value makes parseInt throw NumberFormatException before anything
                // changes.
                cdmaRoamingMode = Integer.parseInt(value);
                int dbCdmaRoamingMode =
                        Settings.Global.getInt(contentResolver, "roaming_settings", -1);
                // Nothing is sent when the requested mode equals the stored one. For example, with
                // 0 stored and value "1", 1 differs, the fallback sends 0, and on success
                // roaming_settings is written as 0.
                if (cdmaRoamingMode != dbCdmaRoamingMode) {
                    // Only modes 0 and 2 are passed on; any other value falls back to 0.
                    int cdmaRoamingPreference = 0;
                    if (cdmaRoamingMode == 0 || cdmaRoamingMode == 2) {
                        cdmaRoamingPreference = cdmaRoamingMode;
                    }
                    // An effectively final copy is needed so the lambda can capture it.
                    int finalCdmaRoamingPreference = cdmaRoamingPreference;
                    telephonySdk.setCdmaRoamingPreference(phoneId, cdmaRoamingPreference, (success, status) -> {
                        onCdmaRoamingPreferenceSet(finalCdmaRoamingPreference, success, status);
                    });
                }
                break;
            case GSM_SYSTEM_SELECT:
                // The value argument is ignored here; the stored setting comes from the current
                // network selection. With multi-SIM enabled, the service state of the default data
                // phone is used instead.
                ServiceState st = TelephonyUtils.getServiceState();
                if (MultiSimFeature.INSTANCE.multiSimEnabled) {
                    st = TelephonyUtils.getServiceStateForSubId(
                            TelephonyUtils.getSubId(TelephonyUtils.getDefaultDataPhoneId()));
                }
                // Manual selection stores 1 and automatic selection stores 0; when no service
                // state is available, nothing is written.
                if (st != null) {
                    if (st.getIsManualSelection()) {
                        LogUtils.logVerbose(TAG, "set SYSYEM_SELECTION_MANUAL");
                        Settings.Global.putInt(contentResolver, "gsm_roaming_settings", 1);
                    } else {
                        LogUtils.logVerbose(TAG, "set SYSYEM_SELECTION_AUTOMATIC");
                        Settings.Global.putInt(contentResolver, "gsm_roaming_settings", 0);
                    }
                }
                break;
            default:
                // Only the two system-select keys can be written through this store.
                throw new UnsupportedOperationException();
        }
    }
}
