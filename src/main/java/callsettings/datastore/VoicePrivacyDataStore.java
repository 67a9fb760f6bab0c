/*
 * Reads and writes the enhanced voice privacy flag through the telephony SDK, on SIM slot 0 when
 * it is active and on slot 1 otherwise. Both live methods return an empty live preference, which
 * the SDK callback later fills with the boolean or an error. A successful read also copies the
 * result into Settings.Secure and Settings.System under the key's rawKey. A successful write only
 * updates the preference.
 */
package callsettings.datastore;

import android.content.ContentResolver;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.callsettings2.CallSettingsDataStore;
import app.callsettings2.LivePreference;
import app.almetia.CallSettingsLiveData;
import app.log.LogUtils;
import app.carrier2.MultiSimUtils;

public class VoicePrivacyDataStore extends CallSettingsDataStore {

    public SemTelephoneSDK telephonySdk;
    public ContentResolver resolver;

    public VoicePrivacyDataStore(ContentResolver resolver, SemTelephoneSDK telephonySdk) {
        this.telephonySdk = telephonySdk;
        this.resolver = resolver;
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
    public LivePreference<Boolean> getLiveBoolean(String rawKey) throws CallSettingsCommandException {
        CallSettingsLiveData<Boolean> pref = new CallSettingsLiveData<>();
        CallSettingsDataKey key = CallSettingsDataKey.valueOf(rawKey);
        // The key's phone id is not used: slot 1 is picked whenever slot 0 is inactive, even if
        // slot 1 is inactive too.
        int simSlot = MultiSimUtils.isSimSlotActive(0) ? 0 : 1;
        LogUtils.logInfo("CM.VoicePrivacyDataStore", ">> getEnhancedVoicePrivacy(%s)", simSlot);
        telephonySdk.getEnhancedVoicePrivacy(simSlot, (success, result, errorName) ->
                handleVoicePrivacyResult(pref, key, success, result, errorName));
        return pref;
    }

    @Override
    public LivePreference<Boolean> putLiveBoolean(String rawKey, boolean value) throws CallSettingsCommandException {
        CallSettingsLiveData<Boolean> pref = new CallSettingsLiveData<>();
        // rawKey plays no part in a write; only the value and the chosen slot reach the SDK.
        int simSlot = MultiSimUtils.isSimSlotActive(0) ? 0 : 1;
        LogUtils.logInfo("CM.VoicePrivacyDataStore", ">> setEnhancedVoicePrivacy(%s, %s)", simSlot, value);
        telephonySdk.setEnhancedVoicePrivacy(simSlot, value,
                (success, errorName) -> onSetVoicePrivacyResult(pref, value, success, errorName));
        return pref;
    }

    public static void onSetVoicePrivacyResult(CallSettingsLiveData<Boolean> pref,
                                               boolean value, boolean success,
                                               String errorName) {
        LogUtils.logInfo("CM.VoicePrivacyDataStore", "<< setEnhancedVoicePrivacy(%s, %s)", success, errorName);
        // Failures surface only as an error on the preference, built from the SDK's error name.
        if(!success) {
            pref.postError(CallSettingsCommandException.from(errorName));
            return;
        }
        // On success the preference reports the requested value, not one read back from the SDK.
        pref.setValue(value);
    }

    private void handleVoicePrivacyResult(CallSettingsLiveData<Boolean> pref,
                                          CallSettingsDataKey key,
                                          boolean success, Boolean result, String errorName) {
        LogUtils.logInfo("CM.VoicePrivacyDataStore", "<< getEnhancedVoicePrivacy(%s, %s, %s)", success, result, errorName);
        if (!success) {
            pref.postError(CallSettingsCommandException.from(errorName));
            return;
        }
        // key.on and key.off turn the boolean into the stored integer, and the same value goes to
        // both the Secure and System tables, so either can be read later.
        Settings.Secure.putInt(resolver, key.rawKey, result ? key.on : key.off);
        Settings.System.putInt(resolver, key.rawKey, result ? key.on : key.off);
        pref.setValue(result);
    }
}
