/*
 * Turns registered PreferenceItems into live androidx Preference objects. registerAll runs five
 * registrars through a lambda that feeds register, so entries is complete before getInstance hands
 * the object out. createPreference looks up the key and builds the item's class reflectively,
 * caching the constructor per class, then copies the item's fields onto the result. A missing
 * entry or a failed construction yields a disabled placeholder instead. getEntry, getFragmentName
 * and getTitleResource read the same map without building anything.
 */
package app.belralia.ui;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.log.LogUtils;
import app.simcard.StringIds;
import app.util2.BuildInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Builds Preference objects from the items the registrars add per BelraLiaKey. There is one
 * shared instance, and its entries are filled only in the constructor.
 */
public final class PreferenceFactory {

    private static final String LOG_TAG = "NU.BelraLiaPreferenceFactory";

    /**
     * Volatile, so the double-checked locking in getInstance never publishes a half-built factory
     * to another thread.
     */
    public static volatile PreferenceFactory instance;
    public Map<BelraLiaKey, PreferenceItem> entries = new HashMap<>();
    /**
     * Constructors found by instantiatePreference, keyed by Preference class, so the reflective
     * lookup happens once per class.
     */
    public Map<Class<? extends Preference>, Constructor<? extends Preference>> constructorCache = new HashMap<>(50);

    public PreferenceFactory() {
        registerAll();
    }

    public static PreferenceFactory getInstance() {
        if (instance == null) {
            synchronized (PreferenceFactory.class) {
                if (instance == null) {
                    instance = new PreferenceFactory();
                }
            }
        }
        return instance;
    }

    public final void registerAll() {
        EntryRegistrar reg = (key, item) -> register(key, item);
        new NetworkPreferenceRegistrar(reg);
        new RoamingPreferenceRegistrar(reg);
        new SimCardPreferenceRegistrar(reg);
        new PreferenceRegistrar(reg);
        new DualSimOnBoardingRegistrar(reg);
    }

    private void register(BelraLiaKey key, PreferenceItem item) {
        // Eng builds fail fast on a key registered twice. Other builds let the later put win, so
        // registrar order decides which item survives.
        if (BuildInfo.isEngBuild && entries.containsKey(key)) {
            throw new IllegalArgumentException("tried to set " + key.name() + " more than once.");
        }
        entries.put(key, item);
    }

    public Preference createPreference(Context ctx, BelraLiaKey key) {
        PreferenceItem item = entries.get(key);
        if (item == null) {
            return createFallbackPreference(ctx, key);
        }

        Preference pref = instantiatePreference(ctx, item.prefClass);
        if (pref == null) {
            return createFallbackPreference(ctx, key);
        }

        applyEntry(pref, item);
        return pref;
    }

    public PreferenceItem getEntry(BelraLiaKey key) {
        return entries.get(key);
    }

    public String getFragmentName(BelraLiaKey key) {
        // Returns null both when the key is unregistered and when its item has no summary, because
        // Optional.map turns a null result into empty.
        return Optional.ofNullable(entries.get(key))
                .map(e -> fragmentNameOf(e))
                .orElse(null);
    }

    public int getTitleResource(BelraLiaKey key) {
        PreferenceItem item = entries.get(key);
        // Missing entries fall back to a generic preferred-network title id. Otherwise the item's
        // order field is returned, the same value applyEntry passes to setTitle.
        if (item == null) {
            return StringIds.network_and_internet_mobile_preferred_network_title;
        }
        return item.order;
    }

    /**
     * Placeholder for unknown keys or failed construction: a disabled row titled with the raw enum
     * name, such as MOBILE_DATA, so callers never receive null.
     */
    public final Preference createFallbackPreference(Context ctx, BelraLiaKey key) {
        Preference p = new Preference(ctx);
        p.setTitle(key.name());
        p.setEnabled(false);
        return p;
    }

    public final Preference instantiatePreference(Context ctx, Class<? extends Preference> cls) {
        Constructor<? extends Preference> ctor = constructorCache.get(cls);
        if (ctor == null) {
            try {
                // getConstructor finds only public constructors, so each registered class needs a
                // public one that takes just a Context.
                ctor = cls.getConstructor(new Class[] { Context.class });
            } catch (NoSuchMethodException e) {
                String err = "couldn't load " + cls.getName();
                LogUtils.logErrorWithThrowable(LOG_TAG, e, err);
                if (BuildInfo.isEngBuild) {
                    throw new RuntimeException(err, e);
                }
                return null;
            }
            // Cached only after a successful lookup, so a class without that constructor is looked
            // up and logged again on every call.
            constructorCache.put(cls, ctor);
        }

        try {
            return ctor.newInstance(new Object[] { ctx });
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            String err = "couldn't create an instance of " + cls.getName();
            LogUtils.logErrorWithThrowable(LOG_TAG, e, err);
            if (BuildInfo.isEngBuild) {
                throw new RuntimeException(err, e);
            }
            return null;
        }
    }

    public static String fragmentNameOf(PreferenceItem item) {
        return item.summary;
    }

    public final void applyEntry(Preference pref, PreferenceItem item) {
        // With no key, the Preference is made non-persistent, so it neither reads nor writes a
        // stored value.
        if (TextUtils.isEmpty(item.key)) {
            pref.setPersistent(false);
        } else {
            pref.setKey(item.key);
        }
        // Zero means not set for each int field, since 0 is never a valid resource id.
        if (item.order != 0) {
            pref.setTitle(item.order);
        }
        if (item.titleRes != 0) {
            pref.setSummary(item.titleRes);
        }
        if (item.iconRes != 0) {
            pref.setIcon(item.iconRes);
        }
        if (!TextUtils.isEmpty(item.summary)) {
            pref.setFragment(item.summary);
        }
    }

}
