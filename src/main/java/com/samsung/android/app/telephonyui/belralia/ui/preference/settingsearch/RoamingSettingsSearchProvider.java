/*
 * Indexes only the Korea roaming keys from BelraLiaItemFactory for settings search, and only when
 * the current country is Korea and the process runs as the system user. onCreate initializes the
 * module. queryRawData hands the Korea keys to BelraLiaSearchKeyManager for a cursor, while XML
 * resources and non-indexable keys both come back null. The fingerprint is the version name
 * followed by the default locale.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.settingsearch;

import android.content.Context;
import android.database.Cursor;

import app.carrier2.SalesCodeFeature;
import app.init.ModuleInitializer;
import app.log.LogUtils;
import app.user.UserRestrictionUtil;
import app.util2.PackageUtil;

import com.samsung.android.settings.search.provider.SecSearchIndexablesProvider;

import belralia.search.BelraLiaItemFactory;
import belralia.search.BelraLiaSearchKeyManager;

import java.util.Locale;

/**
 * Serves only the Korea roaming keys, kept apart from BelraLiaSearchProvider.
 */
public class RoamingSettingsSearchProvider extends SecSearchIndexablesProvider {
    public final void initCache(Context context) {
        ModuleInitializer.initialize(context);
    }

    public final boolean isRoamingUnavailable() {
        // True when the country is not Korea or the user is not the system user; either condition
        // alone is enough.
        return !SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() || !UserRestrictionUtil.isRunningAsSystemUser();
    }

    @Override
    public boolean onCreate() {
        LogUtils.logInfo("NU.RoamingSettingsSearchProvider", "onCreate");
        initCache(getContext());
        return true;
    }

    @Override
    public Cursor queryRawData(String[] projection) {
        LogUtils.logVerbose("NU.RoamingSettingsSearchProvider", "queryRawData");
        // Outside Korea, or for a non-system user, no roaming rows are indexed.
        if (isRoamingUnavailable()) {
            return null;
        }
        return BelraLiaSearchKeyManager.getInstance().createCursorForRawData(getContext(), BelraLiaItemFactory.getKoreaRoamingKeys());
    }

    @Override
    public Cursor querySiteMapPairs() {
        // Passes true where BelraLiaSearchProvider passes false.
        return BelraLiaSearchKeyManager.getInstance().createCursorForSiteMap(true);
    }

    @Override
    public Cursor queryXmlResources(String[] projection) {
        LogUtils.logInfo("NU.RoamingSettingsSearchProvider", "queryXmlResources");
        return null;
    }

    @Override
    public String secQueryGetFingerprint() {
        LogUtils.logInfo("NU.RoamingSettingsSearchProvider", "secQueryGetFingerprint");
        return PackageUtil.getVersionName(getContext(), getContext().getPackageName()) + Locale.getDefault().toString();
    }

    @Override
    public Cursor queryNonIndexableKeys(String[] projection) {
        LogUtils.logVerbose("NU.RoamingSettingsSearchProvider", "queryNonIndexableKeys");
        // No keys are reported as non-indexable, even when roaming is unavailable.
        return null;
    }
}
