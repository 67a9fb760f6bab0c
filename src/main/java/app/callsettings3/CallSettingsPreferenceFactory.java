/*
 * Builds Preference objects for call settings keys from a table of PreferenceInfo entries that
 * registerAll fills when the single instance is constructed. createPreference looks up the entry
 * and makes the preference through its class's public Context constructor, cached per class.
 * bindPreference then applies key, title, summary, summary color, fragment and arguments. A
 * missing entry yields a disabled placeholder titled with the key name, and so does a failed
 * construction; on eng builds both throw instead. The instance lives in a holder class and is
 * created on the first getInstance call.
 */
package app.callsettings3;

import android.content.Context;
import sesl.SeslPreference;
import android.text.TextUtils;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.log.LogUtils;

import app.res.ColorRes;
import app.res.StringRes;

import app.util2.BuildInfo;

import app.callbacks.ValuesConsumer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class CallSettingsPreferenceFactory {
    /**
     * Filled during construction through register and read by every lookup.
     */
    public Map<CallSettingsKey, PreferenceInfo> itemsByKey = new HashMap<>();
    /**
     * Constructors found by reflection, kept so each class is looked up only until one lookup
     * succeeds.
     */
    public Map<Class<? extends Preference>, Constructor<? extends Preference>> preferenceConstructors = new HashMap<>();

    public static class SingletonHolder {
        public static final CallSettingsPreferenceFactory instance = new CallSettingsPreferenceFactory();

        public static CallSettingsPreferenceFactory get() {
            return instance;
        }
    }

    public CallSettingsPreferenceFactory() {
        registerAll();
    }

    public static CallSettingsPreferenceFactory getInstance() {
        return SingletonHolder.get();
    }

    /**
     * The entry's summary field holds the fragment class name; bindPreference uses it the same
     * way.
     */
    public static String getFragmentName(PreferenceInfo preferenceInfo) {
        return preferenceInfo.summary;
    }

    private void register(CallSettingsKey key, PreferenceInfo item) {
        // On eng builds a duplicate key is an error. On other builds the later entry replaces the
        // earlier one.
        if (BuildInfo.isEngBuild && this.itemsByKey.containsKey(key)) {
            throw new IllegalArgumentException("tried to set " + key.name() + " more than once.");
        }
        this.itemsByKey.put(key, item);
    }

    // Disabled placeholder shown when no preference can be built for the key.
    public final Preference createDefaultPreference(Context context, CallSettingsKey key) {
        Preference preference = new Preference(context);
        preference.setTitle(key.name());
        preference.setEnabled(false);
        return preference;
    }

    public Preference createPreference(Context context, CallSettingsKey key) {
        PreferenceInfo preferenceInfo = this.itemsByKey.get(key);
        if (preferenceInfo == null) {
            if (BuildInfo.isEngBuild) {
                throw new IllegalArgumentException(key.name() + " was requested, but not found.");
            }
            return createDefaultPreference(context, key);
        }
        Preference preference = instantiatePreference(context, preferenceInfo.preferenceClass);
        if (preference == null) {
            return createDefaultPreference(context, key);
        }
        bindPreference(context, preference, preferenceInfo);
        return preference;
    }

    public final Preference instantiatePreference(Context context, Class<? extends Preference> aClass) {
        Constructor<? extends Preference> constructor = this.preferenceConstructors.get(aClass);
        if (constructor == null) {
            try {
                // getConstructor finds only a public constructor taking a Context. A class without
                // one gives null on non-eng builds, and nothing is cached for it.
                constructor = aClass.getConstructor(Context.class);
            } catch (NoSuchMethodException e) {
                String message = "couldn't load " + aClass.getName();
                LogUtils.e("CU.CallSettingsPreferenceFactory", e, message);
                if (BuildInfo.isEngBuild) {
                    throw new RuntimeException(message, e);
                }
                return null;
            }
            this.preferenceConstructors.put(aClass, constructor);
        }
        try {
            return constructor.newInstance(context);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            String message = "couldn't create an instance of " + aClass.getName();
            LogUtils.e("CU.CallSettingsPreferenceFactory", e, message);
            if (BuildInfo.isEngBuild) {
                throw new RuntimeException(message, e);
            }
            return null;
        }
    }

    public PreferenceInfo getItem(CallSettingsKey key) {
        return this.itemsByKey.get(key);
    }

    public String getFragmentClassName(CallSettingsKey key) {
        // Returns null when the key is unknown or its entry has no fragment name.
        return Optional.ofNullable(this.itemsByKey.get(key)).map(preferenceInfo -> getFragmentName(preferenceInfo)).orElse(null);
    }

    public int getTitleRes(CallSettingsKey key) {
        PreferenceInfo preferenceInfo = this.itemsByKey.get(key);
        if (preferenceInfo == null) {
            // Unknown keys still get a title, and ROOT_ACCESSIBILITY has its own.
            if (CallSettingsKey.ROOT_ACCESSIBILITY.equals(key)) {
                return StringRes.STRING_ROOT_ACCESSIBILITY;
            }
            return StringRes.STRING_DEFAULT_TITLE;
        }
        return preferenceInfo.titleResId;
    }

    public final void bindPreference(Context context, Preference preference, PreferenceInfo preferenceInfo) {
        // With no key, the preference is made non-persistent so it stores no value.
        if (TextUtils.isEmpty(preferenceInfo.key)) {
            preference.setPersistent(false);
        } else {
            preference.setKey(preferenceInfo.key);
        }
        int titleResId = preferenceInfo.titleResId;
        // A resource id of 0 means none, so the title and summary are set only when given.
        if (titleResId != 0) {
            preference.setTitle(titleResId);
        }
        int summaryResId = preferenceInfo.summaryResId;
        if (summaryResId != 0) {
            preference.setSummary(summaryResId);
        }
        if (preferenceInfo.enabled) {
            SeslPreference.seslSetSummaryColor(preference, context.getResources().getColorStateList(ColorRes.SUMMARY_COLOR, context.getTheme()));
        }
        if (!TextUtils.isEmpty(preferenceInfo.summary)) {
            preference.setFragment(preferenceInfo.summary);
        }
        // Preferences that accept values receive the entry's args.
        if (preference instanceof ValuesConsumer) {
            ((ValuesConsumer) preference).applyValues(preferenceInfo.args);
        }
    }

    // The registrar reports every known preference through the callback.
    public final void registerAll() {
        // Only the listener's calls to register have any effect; the registrar object is not kept.
        PreferenceRegisterListener listener = (key, item) -> register(key, item);
        new ChunkingPreferenceRegistrar(listener);
    }
}
