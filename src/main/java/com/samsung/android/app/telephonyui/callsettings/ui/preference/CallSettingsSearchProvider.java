/*
 * Answers settings-search queries for the call settings: a raw-data cursor built from the settings
 * key hierarchy, the keys that must not be indexed, site-map rows and per-key availability. The
 * static keyHierarchy maps each parent CallSettingsKey to its child keys. queryRawData and
 * getParentKey rebuild it from CallSettingsFactory, while querySiteMapPairs reads whatever it last
 * held. So until a rebuild has run in this process, querySiteMapPairs gives at most the
 * translation row. queryNonIndexableKeys and secQueryAvailability apply the same hiding conditions
 * to the blocked-calls, storage-location and vibrate-while-ringing keys.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.settings.search.provider.SecSearchIndexablesContract;
import com.samsung.android.settings.search.provider.SecSearchIndexablesProvider;

import calls.settings.CallSettingsUiUtil;

import app.res.StringRes;

import app.util2.PackageUtil;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import app.init.ModuleInitializer;
import app.log.LogUtils;

import app.callsettings3.CallSettingsCategories;
import app.callsettings3.PreferenceInfo;
import app.callsettings3.CallSettingsFactory;
import app.callsettings3.CallSettingsPreferenceFactory;
import app.callsettings3.CallSettingsSearchIndexer;

import app.user.UserRestrictionUtil;

import app.feature.CallSettingsMenuFeature;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class CallSettingsSearchProvider extends SecSearchIndexablesProvider {
    /**
     * Replaced wholesale on every rebuild, never merged, and shared by all calls in the process.
     */
    public static Map<CallSettingsKey, List<CallSettingsKey>> keyHierarchy = new HashMap<>();

    public final void initSearchData(Context context) {
        ModuleInitializer.initialize(context);
    }

    /**
     * Ringer modes 0 and 1 are AudioManager's silent and vibrate, and 2 is normal; a missing
     * AudioManager counts as normal. In silent or vibrate mode the item is unavailable while the
     * global zen_mode is 0. In normal mode it is unavailable only when the stored forced-vibration
     * value equals 2, and any other mode returns false. For example, vibrate with zen_mode 1 gives
     * false.
     */
    public final boolean isVibrateWhileRingingUnavailable() {
        int ringMode;
        AudioManager am = (AudioManager) getContext().getSystemService("audio");
        if (am != null) {
            ringMode = am.getRingerMode();
        } else {
            ringMode = 2;
        }
        if (ringMode != 0 && ringMode != 1) {
            return ringMode == 2 && CallSettingsApi.getInstance().getDataStore().getInt(CallSettingsDataKey.DB_SETTINGS_VIBRATION_WHEN_RINGING_FORCED_FOR_KNOX.name(), 0) == 2;
        }
        if (Settings.Global.getInt(getContext().getContentResolver(), "zen_mode", 0) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreate() {
        LogUtils.logInfo("CallSettingsSearchProvider", "onCreate");
        initSearchData(getContext());
        return true;
    }

    /**
     * Returns no cursor for non-system users or when the dialer's main activity component is
     * disabled. If CallSettingsFactory yields no categories, the previous hierarchy is reused for
     * the cursor.
     */
    @Override
    public Cursor queryRawData(String[] projection) {
        LogUtils.logVerbose("CallSettingsSearchProvider", "queryRawData !!!");
        if (!UserRestrictionUtil.isRunningAsSystemUser()) {
            LogUtils.logInfo("CallSettingsSearchProvider", "isSystemUser = false");
            return null;
        } else if (!PackageUtil.isComponentEnabled("com.samsung.android.dialer", "com.samsung.android.dialer.DialtactsActivity")) {
            return null;
        } else {
            CallSettingsFactory.create().ifPresent(categories -> refreshKeyHierarchy(categories));
            return CallSettingsSearchIndexer.buildSearchCursor(getContext(), keyHierarchy);
        }
    }

    /**
     * Offers no XML resources and returns null for every projection.
     */
    @Override
    public Cursor queryXmlResources(String[] projection) {
        LogUtils.logInfo("CallSettingsSearchProvider", "queryXmlResources : %s", new Object[]{projection});
        return null;
    }

    /**
     * Each row fills only column 0 with a key and leaves the other columns null. The
     * background-contact and CHUNKING_CALL_ASSIST keys are hidden on every call. The others are
     * hidden only when their condition holds; for example, BLOCK_UNWANTED_CALLS and its list are
     * hidden when that stored flag is false.
     */
    @Override
    public Cursor queryNonIndexableKeys(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(SecSearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS);
        CallSettingsDataStore dataStore = CallSettingsApi.getInstance().getDataStore();
        if (!dataStore.getBoolean(CallSettingsKey.BLOCK_UNWANTED_CALLS.name(), false)) {
            LogUtils.logInfo("CallSettingsSearchProvider", "remove search key of block unwanted calls");
            Object[] Obj = new Object[SecSearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            Obj[0] = CallSettingsKey.BLOCK_UNWANTED_CALLS;
            cursor.addRow(Obj);
            Object[] Obj2 = new Object[SecSearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            Obj2[0] = CallSettingsKey.BLOCK_UNWANTED_CALLS_LIST;
            cursor.addRow(Obj2);
        }
        if (!CallSettingsMenuFeature.STORAGE_LOCATION.isEnabled(null)) {
            LogUtils.logInfo("CallSettingsSearchProvider", "remove search key of storage location");
            Object[] Obj3 = new Object[SecSearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            Obj3[0] = CallSettingsKey.STORAGE_LOCATION;
            cursor.addRow(Obj3);
        }
        if (isVibrateWhileRingingUnavailable()) {
            LogUtils.logInfo("CallSettingsSearchProvider", "remove search key of vibrate while ringing");
            Object[] Obj4 = new Object[SecSearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            Obj4[0] = CallSettingsKey.VIBRATE_WHILE_RINGING;
            cursor.addRow(Obj4);
        }
        cursor.addRow(createBackgroundContactRow());
        if (!CallSettingsMenuFeature.TRANSLATE_DURING_CALLS.isEnabled(null)) {
            Object[] Obj5 = new Object[SecSearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            Obj5[0] = "sec_alias_group_alias_live_translate";
            cursor.addRow(Obj5);
        }
        Object[] Obj6 = new Object[SecSearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
        Obj6[0] = CallSettingsKey.CHUNKING_CALL_ASSIST;
        cursor.addRow(Obj6);
        return cursor;
    }

    /**
     * Builds a row sized to the non-indexable columns with only the key column filled.
     */
    public final Object[] createBackgroundContactRow() {
        Object[] row = new Object[SecSearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
        row[0] = CallSettingsKey.CALL_BACKGROUND_CONTACT;
        return row;
    }

    /**
     * Adds one row per hierarchy key that the preference factory knows, in HashMap order, and
     * skips keys without factory info. Column 2 joins the activity class name, "$" and the title,
     * so a title T gives "…CallSettingsActivity$T".
     */
    @Override
    public Cursor querySiteMapPairs() {
        MatrixCursor cursor = new MatrixCursor(SecSearchIndexablesContract.SITE_MAP_COLUMNS);
        for (CallSettingsKey key : keyHierarchy.keySet()) {
            PreferenceInfo data = CallSettingsPreferenceFactory.getInstance().getItem(key);
            if (data != null) {
                Object[] row = new Object[SecSearchIndexablesContract.SITE_MAP_COLUMNS.length];
                row[0] = CallSettingsActivity.class.getName();
                row[1] = getContext().getResources().getString(StringRes.call_settings);
                StringBuilder sb = new StringBuilder();
                sb.append(CallSettingsActivity.class.getName());
                sb.append("$");
                sb.append(getContext().getResources().getString(data.getTitleResId()));
                row[2] = sb.toString();
                row[3] = getContext().getResources().getString(data.getTitleResId());
                cursor.addRow(row);
            }
        }
        // Adds one translation row while the feature is enabled.
        if (CallSettingsMenuFeature.TRANSLATE_DURING_CALLS.isEnabled(null)) {
            // Only columns 0 and 2 are set; the rest stay null.
            Object[] row2 = new Object[SecSearchIndexablesContract.SITE_MAP_COLUMNS.length];
            row2[0] = "com.samsung.android.settings.usefulfeature.intelligenceservice.IntelligenceServiceSettings";
            row2[2] = "com.samsung.android.app.telephonyui.AliasSettingActivity";
            cursor.addRow(row2);
        }
        return cursor;
    }

    /**
     * Returns 1 for the blocked-calls, storage-location and vibrate-while-ringing keys under the
     * same conditions that hide them in queryNonIndexableKeys, and 0 otherwise. A missing
     * identifier, or one that names no CallSettingsKey, makes valueOf throw, so the result is 0.
     * Any result of 1 also requests re-indexing.
     */
    @Override
    public int secQueryAvailability(Bundle queryArgument) {
        String identifier = queryArgument.getString("preference_key", "");
        CallSettingsDataStore dataStore = CallSettingsApi.getInstance().getDataStore();
        int value = 0;
        CallSettingsKey key;
        try {
            key = CallSettingsKey.valueOf(identifier);
        } catch (IllegalArgumentException e) {
            return 0;
        }
        switch (key) {
            case BLOCK_UNWANTED_CALLS:
            case BLOCK_UNWANTED_CALLS_LIST:
                if (!dataStore.getBoolean(CallSettingsKey.BLOCK_UNWANTED_CALLS.name(), false)) {
                    value = 1;
                }
                break;
            case STORAGE_LOCATION:
                if (!CallSettingsMenuFeature.STORAGE_LOCATION.isEnabled(null)) {
                    value = 1;
                }
                break;
            case VIBRATE_WHILE_RINGING:
                if (isVibrateWhileRingingUnavailable()) {
                    value = 1;
                }
                break;
            default:
                break;
        }
        if (value == 1) {
            CallSettingsUiUtil.requestIndexing();
        }
        return value;
    }

    /**
     * Joins the app's version name with the default locale, so the fingerprint changes when either
     * does.
     */
    @Override
    public String secQueryGetFingerprint() {
        LogUtils.logInfo("CallSettingsSearchProvider", "secQueryGetFingerprint : ");
        Context context = getContext();
        Objects.requireNonNull(context);
        return PackageUtil.getVersionName(context, "com.samsung.android.app.telephonyui") + Locale.getDefault().toString();
    }

    /**
     * Replaces the whole hierarchy with the categories' key map, exactly as refreshKeyHierarchy
     * does.
     */
    public static void loadKeyHierarchy(CallSettingsCategories categories) {
        keyHierarchy = categories.buildKeyMap();
    }

    /**
     * Rebuilds the hierarchy, then returns the name of the first parent whose child list holds a
     * key named childKey, or null if none does. Iteration follows HashMap order, so with several
     * parents any one of them may be returned.
     */
    public static String getParentKey(String childKey) {
        CallSettingsFactory.create().ifPresent(categories -> loadKeyHierarchy(categories));
        return (String) keyHierarchy.entrySet().stream().filter(entry -> hasChildKey(childKey, entry)).peek(entry -> logParentKey(childKey, entry)).map(entry -> getEntryKeyName(entry)).findFirst().orElse(null);
    }

    public static boolean hasChildKey(String childKey, Map.Entry<CallSettingsKey, List<CallSettingsKey>> entry) {
        return entry.getValue().stream().anyMatch(key -> matchesKey(childKey, key));
    }

    /**
     * Matches the enum name exactly, including case.
     */
    public static boolean matchesKey(String childKey, CallSettingsKey key) {
        return childKey.equals(key.name());
    }

    public static void logParentKey(String childKey, Map.Entry<CallSettingsKey, List<CallSettingsKey>> entry) {
        LogUtils.logVerbose("CallSettingsSearchProvider", "getParentKey child : %s, parent : %s", childKey, entry.getKey().name());
    }

    public static String getEntryKeyName(Map.Entry entry) {
        return ((CallSettingsKey) entry.getKey()).name();
    }

    public static void refreshKeyHierarchy(CallSettingsCategories categories) {
        keyHierarchy = categories.buildKeyMap();
    }
}
