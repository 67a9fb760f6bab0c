/*
 * Builds the BelraLiaDataStore that backs a given SettingsScope, passing in the content resolver,
 * telephony services or SDK that each store needs. create makes every collaborator up front on
 * each call, including a new SemTelephoneSDK and SimOnOffSequence, even when the chosen store uses
 * none of them. NONE and CONTENT_PROVIDER get an EmptyDataStore, and any scope without a case
 * throws UnsupportedOperationException. The helper getters all resolve through the application
 * context from AppContext.
 */
package telephony.datastore;

import android.content.ContentResolver;
import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.solrarex.BelraLiaDataStore;

import app.context.AppContext;

import settings.SettingsScope;

import sim.onoff.SimOnOffSequence;

import network.preference.NetworkModeDataStore;

public class DataStoreFactory {

    /**
     * Each call returns a new store instance and nothing is cached, so two calls with the same
     * scope give two separate stores.
     */
    public static BelraLiaDataStore create(final SettingsScope settingsScope) {
        final ContentResolver cr = getContentResolver();
        final TelephonyManager tm = getTelephonyManager();
        final SemTelephoneSDK semTelephoneSdk = createSemTelephoneSdk();
        TelecomManager telecomManager = getTelecomManager();
        SimOnOffSequence simOnOffSequence = new SimOnOffSequence(getContext());

        switch (settingsScope) {
            case SYSTEM:
                return new SystemSettingsDataStore(cr);
            case SECURE:
                return new SecureSettingsDataStore(cr);
            case GLOBAL:
                return new SettingsGlobalDataStore(cr);
            case TELEPHONY_MANAGER:
                return new TelephonyManagerDataStore(semTelephoneSdk, cr);
            case SYSTEM_PROPERTIES:
                return new SystemPropertiesDataStore();
            case PHONE:
                return new PhoneDataStore(cr);
            case SIGNALSTRENGTH:
                return new SignalStrengthDataStore(tm);
            case CDMA_GSM:
                return new CdmaGsmDataStore(semTelephoneSdk, cr);
            case NETWORK_MODE:
                return new NetworkModeDataStore(cr);
            case VO_LTE:
                return new VolteCallDataStore(cr);
            case VOWIFI_CALL_SETTING:
                return new VoWifiDataStore(cr);
            case ENTERPRISE_POLICY_SETTING:
                return new EnterprisePolicyDataStore(cr);
            case SIM_CARD_MANAGER:
                 return new SimCardManagerDataStore(telecomManager,cr,simOnOffSequence);
            case NONE:
            case CONTENT_PROVIDER:
                return new EmptyDataStore();
            case NR_5G_MODE:
                return new NrModeDataStore(tm);
            default:
                throw new UnsupportedOperationException(settingsScope + " is not supported.");
        }
    }

    public static ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    public static Context getContext() {
        return AppContext.getAppContext();
    }

    /**
     * A new SDK object is made on every create call and is handed to whichever store in that call
     * needs it.
     */
    public static SemTelephoneSDK createSemTelephoneSdk() {
        return new SemTelephoneSDK(getContext());
    }

    public static TelecomManager getTelecomManager() {
        return getContext().getSystemService(TelecomManager.class);
    }

    public static TelephonyManager getTelephonyManager() {
        return getContext().getSystemService(TelephonyManager.class);
    }
}
