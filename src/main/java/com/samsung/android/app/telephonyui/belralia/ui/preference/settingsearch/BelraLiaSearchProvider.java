/*
 * Supplies settings-search index data for mobile network keys. Each query builds the searchable
 * key list from BelraLiaApi under BelraLiaKey.ROOT, drops hidden or restricted keys, and passes
 * the result to BelraLiaSearchKeyManager to build a cursor. Keys in
 * BelraLiaItemFactory.getKeyList() are reported through queryDynamicRawData and the rest through
 * queryRawData, while queryNonIndexableKeys reports every key outside the visible set. When search
 * is unavailable, dynamic data is withheld and all searchable keys are marked non-indexable.
 * onCreate initializes the module before any query runs.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.settingsearch;

import android.content.Context;
import android.database.Cursor;

import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;
import app.init.ModuleInitializer;
import app.log.LogUtils;
import app.solrarex.BelraLiaApi;
import app.user.UserRestrictionUtil;
import app.util2.PackageUtil;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.settings.search.provider.SecSearchIndexablesProvider;

import belralia.search.BelraLiaItemFactory;
import belralia.search.BelraLiaSearchKeyManager;

import network.cap.RestrictionConfigManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class BelraLiaSearchProvider extends SecSearchIndexablesProvider {
    /**
     * Returns true when the search key manager reports the key hidden for this context or the
     * restriction config restricts it, and logs each removal at verbose level.
     */
    private boolean shouldRemoveKey(RestrictionConfigManager restrictionConfigManager, BelraLiaKey belraLiaKey) {
        boolean shouldRemove = false;
        if (BelraLiaSearchKeyManager.getInstance().isKeyHidden(getContext(), belraLiaKey) || restrictionConfigManager.isRestricted(belraLiaKey)) {
            shouldRemove = true;
        }
        if (shouldRemove) {
            LogUtils.logVerbose("NU.BelraLiaSearchProvider", "removeInvisibleKey : remove %s", belraLiaKey);
        }
        return shouldRemove;
    }

    /**
     * Returns the keys under ROOT, adding GSM_UMTS_ROAMING_PACKAGES only when
     * GSM_UMTS_SROAMING_CATEGORY is among them; callers then change the returned list in place
     * with removeIf and removeAll.
     */
    public final List<BelraLiaKey> getSearchableKeys() {
        List<BelraLiaKey> keys = BelraLiaApi.getInstance().getKeys(BelraLiaKey.ROOT);
        if (keys.contains(BelraLiaKey.GSM_UMTS_SROAMING_CATEGORY)) {
            keys.add(BelraLiaKey.GSM_UMTS_ROAMING_PACKAGES);
        }
        return keys;
    }

    public final void initCache(Context context) {
        ModuleInitializer.initialize(context);
    }

    /**
     * Any one of the five conditions makes search unavailable; all five must be false for the
     * queries to return data.
     */
    public final boolean isSearchUnavailable() {
        if (SimUtils.isSimAbsentOnDefault() || TuiUtilFeature.INSTANCE.isAirplaneModeOn() ||
                !UserRestrictionUtil.isRunningAsSystemUser() ||
                TuiUtilFeature.INSTANCE.isWifiOnlyModel(getContext()) ||
                UserRestrictionUtil.isMobileNetworkConfigRestricted()
        ) {
            return true;
        }

        return false;
    }

    /**
     * Builds one RestrictionConfigManager and reuses it for every key, removing matches from the
     * given list in place.
     */
    public final void removeHiddenKeys(List<BelraLiaKey> keys) {
        RestrictionConfigManager restrictionConfigManager = new RestrictionConfigManager(getContext());
        keys.removeIf((belraLiaKey) -> {
            return shouldRemoveKey(restrictionConfigManager, belraLiaKey);
        });
    }

    @Override
    public boolean onCreate() {
        LogUtils.logInfo("NU.BelraLiaSearchProvider", "onCreate");
        // Initializes the module once, when the provider is created and ahead of any query.
        initCache(getContext());
        return true;
    }

    @Override
    public Cursor queryDynamicRawData(String[] columnNames) {
        LogUtils.logVerbose("NU.BelraLiaSearchProvider", "queryDynamicRawData");
        // Returns null, so no dynamic rows, while search is unavailable.
        if (isSearchUnavailable()) {
            return null;
        }
        List<BelraLiaKey> keys = getSearchableKeys();
        removeHiddenKeys(keys);
        // Dynamic raw data covers only keys in BelraLiaItemFactory.getKeyList(), in that list's
        // order, that are also searchable and not hidden. queryRawData covers the other searchable
        // keys.
        List<BelraLiaKey> filtered = BelraLiaItemFactory.getKeyList().stream().filter(keys::contains).collect(Collectors.toList());
        return BelraLiaSearchKeyManager.getInstance().createCursorForRawData(getContext(), filtered);
    }

    @Override
    public Cursor queryNonIndexableKeys(String[] columnNames) {
        LogUtils.logVerbose("NU.BelraLiaSearchProvider", "queryNonIndexableKeys");
        // Without an API instance no key list can be built, so null is returned before
        // getSearchableKeys runs.
        if (BelraLiaApi.getInstance() == null) {
            return null;
        }
        List<BelraLiaKey> keys = getSearchableKeys();
        // While search is unavailable, every searchable key, hidden or not, is reported as
        // non-indexable.
        if (isSearchUnavailable()) {
            return BelraLiaSearchKeyManager.getInstance().createCursorForNonIndexableKeys(keys);
        }
        removeHiddenKeys(keys);
        // Otherwise non-indexable means every BelraLiaKey except the visible searchable ones.
        // Hidden or restricted keys therefore land here.
        List<BelraLiaKey> filtered = Arrays.stream(BelraLiaKey.values()).collect(Collectors.toList());
        // Example: if values() has 40 keys and 12 remain visible, the other 28 are returned.
        filtered.removeAll(keys);
        return BelraLiaSearchKeyManager.getInstance().createCursorForNonIndexableKeys(filtered);
    }

    @Override
    public Cursor queryRawData(String[] columnNames) {
        LogUtils.logVerbose("NU.BelraLiaSearchProvider", "queryRawData");
        // This query neither checks availability nor removes hidden keys; it only subtracts the
        // dynamic key list.
        List<BelraLiaKey> keys = getSearchableKeys();
        keys.removeAll(BelraLiaItemFactory.getKeyList());
        return BelraLiaSearchKeyManager.getInstance().createCursorForRawData(getContext(), keys);
    }

    @Override
    public Cursor querySiteMapPairs() {
        return BelraLiaSearchKeyManager.getInstance().createCursorForSiteMap(false);
    }

    @Override
    public Cursor queryXmlResources(String[] columnNames) {
        LogUtils.logInfo("NU.BelraLiaSearchProvider", "queryXmlResources");
        // No XML resources are indexed; entries come only from the raw data queries.
        return null;
    }

    @Override
    public String secQueryGetFingerprint() {
        LogUtils.logInfo("NU.BelraLiaSearchProvider", "secQueryGetFingerprint");
        // Joins the app version name and the default locale, so a change to either one gives a
        // different fingerprint string.
        return PackageUtil.getVersionName(getContext(), getContext().getPackageName()) + Locale.getDefault().toString();
    }
}
