/*
 * Content provider that the Settings search framework queries to index SIM card manager entries.
 * The two raw-data queries first call shouldSkipSearch and return null when the device or user
 * does not qualify. Otherwise SimCardSearchKeyManager builds the cursor, with true passed for the
 * dynamic query and false for the static one. The fingerprint joins the app version name and the
 * locale, so it changes when either of them changes. The site map links the connections settings
 * screen to SimCardMgrActivity, and that activity to its MoreSettings entry.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.settingsearch;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import app.init.ModuleInitializer;

import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardMgrActivity;
import com.samsung.android.settings.search.provider.SecSearchIndexablesContract;
import com.samsung.android.settings.search.provider.SecSearchIndexablesProvider;

import app.simcard.StringRes;

import app.log.LogUtils;

import app.util2.PackageUtil;

import java.util.Locale;

import simcard.search.SimCardSearchKeyManager;

import app.carrier2.FactoryUtilFeature;
import app.carrier2.MultiSimFeature;

import app.user.UserRestrictionUtil;

import app.sim4.SimCardManagerUtils2;

import app.context.AppContext;

public class SimCardManagerSettingSearchProvider extends SecSearchIndexablesProvider {
    /**
     * Called from onCreate and again before each dynamic query.
     */
    public final void initIndex(Context context) {
        ModuleInitializer.initialize(context);
    }

    public final boolean shouldSkipSearch() {
        // Search is skipped when there is no context, when multi-SIM is off, when
        // SimCardManagerUtils2.isPapFopLduCarrier() returns true, on a factory binary or in
        // factory mode, and when not running as the system user.
        return getContext() == null || !MultiSimFeature.INSTANCE.multiSimEnabled || SimCardManagerUtils2.isPapFopLduCarrier() || FactoryUtilFeature.isFactoryBinaryOrMode(getContext()) || !UserRestrictionUtil.isRunningAsSystemUser();
    }

    @Override
    public boolean onCreate() {
        LogUtils.logInfo("SimCardManagerSettingSearchProvider", "onCreate()");
        if (getContext() != null) {
            initIndex(getContext());
        }
        return false;
    }

    @Override
    public String secQueryGetFingerprint() {
        LogUtils.logInfo("SimCardManagerSettingSearchProvider", "secQueryGetFingerprint()");
        Locale locale = Locale.getDefault();
        Context appContext = getContext().getApplicationContext();
        String localeName = locale.toString();
        // If the application context is null the code falls back to AppContext.get(). If that
        // throws, the fingerprint becomes "0" plus the locale, for example "0en_US".
        if (appContext == null) {
            try {
                appContext = AppContext.get();
            } catch (NullPointerException e) {
                LogUtils.logError("SimCardManagerSettingSearchProvider", "secQueryGetFingerprint() NullPointerException!! , appContext is null");
                return "0" + localeName;
            }
        }
        // For example, version name "1.2.3" with locale en_US gives "1.2.3en_US".
        return PackageUtil.getVersionName(appContext, appContext.getPackageName()) + localeName;
    }

    @Override
    public Cursor queryXmlResources(String[] columns) {
        LogUtils.logInfo("SimCardManagerSettingSearchProvider", "queryXmlResources : %s", new Object[]{columns});
        // No XML resources are indexed, so null is returned after logging.
        return null;
    }

    @Override
    public Cursor queryDynamicRawData(String[] columns) {
        LogUtils.logVerbose("SimCardManagerSettingSearchProvider", "queryDynamicRawData ()");
        if (shouldSkipSearch()) {
            return null;
        }
        // Unlike queryRawData, the module is initialized again before the dynamic cursor is built.
        initIndex(getContext());
        SimCardSearchKeyManager simCardInfoManager = SimCardSearchKeyManager.getInstance();
        return simCardInfoManager.createCursor(getContext(), true);
    }

    @Override
    public Cursor queryRawData(String[] columns) {
        LogUtils.logVerbose("SimCardManagerSettingSearchProvider", "queryRawData()");
        if (shouldSkipSearch()) {
            return null;
        }
        return SimCardSearchKeyManager.getInstance().createCursor(getContext(), false);
    }

    @Override
    public Cursor queryNonIndexableKeys(String[] columns) {
        // Returning an empty cursor with the contract's columns means no keys are excluded from
        // the index.
        return new MatrixCursor(SecSearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS);
    }

    @Override
    public Cursor querySiteMapPairs() {
        String className = SimCardMgrActivity.class.getName();
        String title = getContext().getResources().getString(StringRes.simCardManagerTitle);
        String entry = getContext().getResources().getString(StringRes.moreSettingsTitle);
        MatrixCursor cursor = new MatrixCursor(SecSearchIndexablesContract.SITE_MAP_COLUMNS);
        // The first row sets index 0 to the parent screen and index 2 to the activity, and leaves
        // the title entries null.
        Object[] addRow = new Object[SecSearchIndexablesContract.SITE_MAP_COLUMNS.length];
        addRow[0] = "com.samsung.android.settings.connection.ConnectionsSettings";
        addRow[2] = className;
        cursor.addRow(addRow);
        addRow = new Object[SecSearchIndexablesContract.SITE_MAP_COLUMNS.length];
        // The second row links the activity, titled simCardManagerTitle, to its nested
        // MoreSettings class, titled moreSettingsTitle.
        addRow[0] = className;
        addRow[1] = title;
        addRow[2] = className + "$MoreSettings";
        addRow[3] = entry;
        cursor.addRow(addRow);
        return cursor;
    }
}
