/*
 * Maps each CallSettingsRawKeyType to a newly built CallSettingsDataStore. Each store is backed by
 * the matching storage: shared preferences, system properties, one of the Settings tables, a
 * content provider or the telephony SDK. Every call to create builds a new store and a new
 * SemTelephoneSDK, even for types that never use it. All shared services come from the context
 * returned by AppContext.
 */
package callsettings.datastore;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsRawKeyType;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.context.AppContext;

import app.callsettings2.CallSettingsDataStore;

public class DataStoreFactory {

    /**
     * A store is constructed on each call, so callers that need one shared store, for example one
     * holding listeners, must keep the returned instance themselves.
     */
    public static CallSettingsDataStore create(CallSettingsRawKeyType rawKeyType) {
        Context context = getContext();
        // Created before the switch, so each create call makes its own SDK instance whatever the
        // type.
        SemTelephoneSDK telephonySdk = new SemTelephoneSDK(context);
        TelephonyManager telephonyManager = getTelephonyManager();
        ContentResolver contentResolver = getContentResolver();
        AudioManager audioManager = getAudioManager();
        switch (rawKeyType) {
            case SHARED_PREF:
                return new SharedPrefDataStore(context);
            case SYSTEM_PROPERTIES:
                return new SystemPropertiesDataStore();
            case GLOBAL:
                return new SettingsGlobalDataStore(contentResolver);
            case SYSTEM:
                // The system store registers a content observer in its constructor, so each
                // instance created here adds another observer on the resolver.
                return new SystemSettingsDataStore(contentResolver, audioManager);
            case SECURE:
                return new SettingsSecureDataStore(contentResolver);
            case PERSONAL_VIBRATION_PROVIDER:
                return new PersonalVibrationDataStore(contentResolver);
            case RINGTONE_MANAGER:
                return new RingtoneManagerDataStore(context);
            case CALL_WAITING_DATA_STORE:
                return new CallWaitingDataStore(contentResolver, telephonySdk);
            case VOICE_MAIL_SERVICE:
                return new VoiceMailDataStore(telephonySdk, telephonyManager);
            case VISUAL_VOICE_MAIL_SERVICE:
                return new VisualVoiceMailDataStore();
            case CONTACT_SETTINGS_PROVIDER:
                return new ContactSettingsDataStore(contentResolver);
            case VIDEO_CALL_SETTING:
                return new VideoCallSettingDataStore();
            case SMART_CALL_PROVIDER:
                return new RallaTorDataStore(contentResolver);
            case WHO_WHO_PROVIDER:
                return new WhoWhoAgreeDataStore(contentResolver);
            case CDMA_CALL_FORWARDING:
                return new CdmaCallForwardingDataStore(telephonySdk);
            case GSM_CALL_FORWARDING:
                return new GsmCallForwardingDataStore(telephonySdk);
            case CALL_BARRING:
                return new CallBarringDataStore(telephonySdk);
            case ENTERPRISE_POLICY:
                return new EnterprisePolicyDataStore(contentResolver);
            case FDN:
                return new FdnDataStore(telephonySdk);
            case PNL:
                return new PhoneNumberLocatorDataStore(context, contentResolver);
            // NONE still yields a working store rather than null.
            case NONE:
                return new DefaultValueDataStore();
            case VOICE_PRIVACY:
                return new VoicePrivacyDataStore(contentResolver, telephonySdk);
            case CLIR:
                return new ClirDataStore(contentResolver, telephonySdk);
            case KR_HD_VOICE:
                return new HdVoiceDataStore(context, telephonySdk);
            case BG_COVER:
                return new CallBackgroundCoverDataStore(context);
            // An enum value with no branch here throws instead of returning null, so a new key
            // type fails at its first lookup.
            default:
                throw new UnsupportedOperationException(rawKeyType + " is not supported.");
        }
    }

    public static AudioManager getAudioManager() {
        return getContext().getSystemService(AudioManager.class);
    }

    public static ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    /**
     * All helpers go through this one accessor, so every dependency is built from the same
     * context.
     */
    public static Context getContext() {
        return AppContext.getContext();
    }

    public static TelephonyManager getTelephonyManager() {
        return getContext().getSystemService(TelephonyManager.class);
    }
}
