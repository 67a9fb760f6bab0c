/*
 * Serves voicemail settings: the voicemail number per SIM, the list of apps that can configure
 * voicemail, and integer values kept in the phone app's shared preferences. Numbers are written
 * asynchronously through the telephony SDK and read through ZenroRaWrapper, with results cached in
 * voiceMailNumbers. Providers are collected at construction by resolving the configure-voicemail
 * intent into voiceMailProviders. putLiveString returns live data that the SDK callback later
 * fills with the new number or an error.
 */
package callsettings.datastore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.callsettings2.CallSettingsDataStore;
import app.callsettings2.LivePreference;
import app.almetia.CallSettingsLiveData;
import app.log.LogUtils;
import app.telephony.TelephonyUtils;
import app.context.AppContext;
import zenrora.ZenroRaWrapper;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VoiceMailDataStore extends CallSettingsDataStore {
    @NonNull public SemTelephoneSDK telephoneSdk;
    @NonNull public TelephonyManager telephonyManager;
    /**
     * A LinkedHashMap keeps the resolution order, which getStringSet depends on so that the label
     * and value sets line up.
     */
    @NonNull public Map<String, String> voiceMailProviders = new LinkedHashMap<>(); // Map<nameForDisplay, name>
    /**
     * Cache of the last number read or successfully written, keyed by the setting key string.
     */
    @NonNull public Map<String, String> voiceMailNumbers = new HashMap<>(); // Map<key, number>

    public VoiceMailDataStore(
            @NonNull SemTelephoneSDK semTelephoneSDK,
            @NonNull TelephonyManager telephonyManager) {
        super();
        // Field initializers have already run after super(), so the provider map exists here; the
        // load must not use telephoneSdk or telephonyManager, which are still null at this point.
        loadVoiceMailProviders();
        this.telephoneSdk = semTelephoneSDK;
        this.telephonyManager = telephonyManager;
    }

    @Override
    public void addChangeListener(@NonNull Listener listener) {
        // Does nothing
    }

    @Override
    public void removeChangeListener(@NonNull Listener listener) {
        // Does nothing
    }

    @NonNull
    public final Context getContext() {
        return AppContext.getContext();
    }

    @Override
    public LivePreference<String> putLiveString(@NonNull String key, @NonNull String value) {
        CallSettingsLiveData<String> liveData = new CallSettingsLiveData<>();

        CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);

        switch (dataKey) {

            case VOICE_MAIL_NUMBER:
            case VOICE_MAIL_NUMBER_SIM2:
                int phoneId = dataKey.phoneId;
                int subId = TelephonyUtils.getSubId(phoneId);
                // With no valid subscription nothing is sent, and the returned live data never
                // receives a value or an error.
                if (subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                    // The field itself is replaced, so later calls start from this
                    // subscription-scoped manager.
                    this.telephonyManager = this.telephonyManager.createForSubscriptionId(subId);
                    String alphaTag = this.telephonyManager.getVoiceMailAlphaTag();
                    LogUtils.logInfo("CM.VoiceMailDataStore", "getVoiceMailAlphaTag(%s, %s)", phoneId, alphaTag);
                    LogUtils.logInfo("CM.VoiceMailDataStore", ">> setVoiceMailNumber(%s, %s, %s)", phoneId, alphaTag, LogUtils.maskSensitive(value));
                    // The SDK answers asynchronously; the callback captures liveData, key and
                    // value so that onVoiceMailNumberSet can complete this request.
                    telephoneSdk.setVoiceMailNumber(phoneId, alphaTag, value,
                            (success, errMsg) -> onVoiceMailNumberSet(liveData, key, value, success, errMsg));
                }
                break;

            default:
                // Other keys get live data that is never set.
                break;
        }

        return liveData;
    }

    private void onVoiceMailNumberSet(CallSettingsLiveData<String> liveData, String key, String value, boolean success,
            String errMsg) {
        LogUtils.logInfo("CM.VoiceMailDataStore", "<< setVoiceMailNumber(%s, %s)", success, errMsg);

        if (!success) {
            // On failure, the cache keeps its previous number and observers receive the error
            // instead; only a confirmed write is cached.
            liveData.postError(CallSettingsCommandException.from(errMsg));
            return;
        }

        voiceMailNumbers.put(key, value);

        liveData.setValue(value);
    }

    @Override
    public String getString(@NonNull String key, @Nullable String defValue) {
        CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);

        // In this class, only the two voice mail keys are ever cached, and they are re-read below,
        // so for other keys this normally yields defValue.
        String value = voiceMailNumbers.getOrDefault(key, defValue);

        switch (dataKey) {
            case VOICE_MAIL_NUMBER:
            case VOICE_MAIL_NUMBER_SIM2: {
                int phoneId = dataKey.phoneId;
                String voiceMailNumber = ZenroRaWrapper.getVoiceMailNumber(getContext(), phoneId);
                value = voiceMailNumber;
                // The fresh value replaces any cached one, whatever it is.
                voiceMailNumbers.put(key, value);

                LogUtils.logInfo("CM.VoiceMailDataStore", "getString(%s) voiceMailNumber : %s phoneId : %s", key,
                        LogUtils.maskSensitive(voiceMailNumber), phoneId);
                return value;
            }
            default:
                break;
        }

        LogUtils.logInfo("CM.VoiceMailDataStore", "getString(%s): %s", key, LogUtils.maskSensitive(value));
        return value;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public Set<String> getStringSet(@NonNull String key, @Nullable Set<String> defValues) {
        // Copies into a new LinkedHashSet, so the caller may modify it, and the provider order is kept.
        // Unknown keys return null, not defValues.
        if (CallSettingsDataKey.GET_VOICE_MAIL_SERVICE_PROVIDER_ENTRY_SET.name().equals(key)) {
            LogUtils.logInfo("CM.VoiceMailDataStore", "getStringSet  new HashSet<>(mVoiceMailProviderMap.keySet());");
            // Labels and component names come from one LinkedHashMap, so the i-th entry of the
            // label set matches the i-th entry of the value set.
            return new LinkedHashSet<>(voiceMailProviders.keySet());
        } else if (CallSettingsDataKey.GET_VOICE_MAIL_SERVICE_PROVIDER_VALUE_SET.name().equals(key)) {
            LogUtils.logInfo("CM.VoiceMailDataStore", "getStringSet  new HashSet<>(mVoiceMailProviderMap.values());");
            return new LinkedHashSet<>(voiceMailProviders.values());
        }
        return null;
    }

    @Override
    public int getInt(@NonNull String key, int defValue) {
        CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);

        int value = defValue;
        try {
            // Opens the phone app's own shared preferences file "vm_numbers" by creating a context
            // for that package; if the package is absent, the default is returned.
            Context context = getContext().createPackageContext(
                            "com.android.phone",
                            Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences prefs = context.getSharedPreferences(
                    "vm_numbers"
                    , Context.MODE_PRIVATE);

            // The preference name is the key constant's rawKey; a missing entry keeps defValue.
            value = prefs.getInt(dataKey.rawKey, value);

        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError("CM.VoiceMailDataStore", "com.android.phone not found. " + e);
        }

        return value;
    }

    @Override
    public void putInt(@NonNull String key, int value) {
        CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
        try {
            Context context = getContext().createPackageContext(
                            "com.android.phone",
                            Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences prefs = context.getSharedPreferences(
                    "vm_numbers"
                    , Context.MODE_PRIVATE);

            // apply updates the in-memory preferences at once and writes to disk in the
            // background; a missing package means nothing is written.
            prefs.edit().putInt(dataKey.rawKey, value).apply();


        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError("CM.VoiceMailDataStore", "com.android.phone not found. " + e);
        }
    }

    /**
     * Loads the voice mail service providers that handle the configure-voicemail intent.
     */
    public final void loadVoiceMailProviders() {
        // Adds to the map without clearing it, so a second call overwrites entries with matching
        // labels and keeps the rest. Each value is the handling activity's package and class name,
        // so two apps whose activities share a class name keep a value each.
        LogUtils.logInfo("CM.VoiceMailDataStore", "loadVoiceMailProviderMap");

        Context context = getContext();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent("com.android.phone.CallFeaturesSetting.CONFIGURE_VOICEMAIL");

        // Flag 0 asks for no extra resolution options.
        List<ResolveInfo> services = pm.queryIntentActivities(intent, 0);
        if (services != null && !services.isEmpty()) {
            for (ResolveInfo ri : services) {
                ActivityInfo ai = ri.activityInfo;

                // Example: activity a.b.Setup in package a.b gives "a.b/a.b.Setup".
                String name = ai.packageName + "/" + ai.name;

                CharSequence cs = ri.loadLabel(pm);
                String nameForDisplay = cs.toString();

                // Even within one load, a later activity with the same label replaces the earlier
                // one.
                voiceMailProviders.put(nameForDisplay, name);

                LogUtils.logInfo("CM.VoiceMailDataStore",
                        "mVoiceMailProviderMap.put nameForDisplay %s", nameForDisplay);
            }
        }
    }
}
