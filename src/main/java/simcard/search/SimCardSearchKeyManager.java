/*
 * Builds the raw rows that the settings search indexes for SIM card settings. createCursor walks a
 * fixed list of category keys and asks BelraLiaApi for each category's keys, dropping restricted
 * ones. For each remaining key, SimCardSearchActionFactory builds an action with the category's
 * mode, and a row is added for each action that has a title. The single instance is created lazily
 * and holds only the fixed category list.
 */
package simcard.search;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import app.context.AppContext;
import app.log.LogUtils;
import app.solrarex.BelraLiaApi;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.settings.search.provider.SecSearchIndexablesContract;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import network.cap.RestrictionConfigManager;

public class SimCardSearchKeyManager {

    public static SimCardSearchKeyManager instance;

    public final BelraLiaKey[] categoryKeys = {
            BelraLiaKey.SIMCARD_GENERAL_SETTING_CATEGORY,
            BelraLiaKey.SIMCARD_ESIM_CATEGORY,
            BelraLiaKey.PREFERRED_SIMCARD_CATEGORY,
            BelraLiaKey.MORE_SIM_CARD_SETTINGS_CATEGORY,
            BelraLiaKey.MORE_SIM_CARD_SETTINGS
    };

    public static SimCardSearchKeyManager getInstance() {
        if (instance == null) {
            synchronized (SimCardSearchKeyManager.class) {
                if (instance == null) {
                    instance = new SimCardSearchKeyManager();
                }
            }
        }
        return instance;
    }

    public Cursor createCursor(Context ctx, boolean showGeneralSetting) {
        // Actions are built with the application context, falling back to AppContext when none is
        // returned. If that lookup throws NullPointerException, the method returns null instead of
        // a cursor.
        Context appContext = ctx.getApplicationContext();
        if (appContext == null) {
            try {
                appContext = AppContext.getContext();
            } catch (NullPointerException ex) {
                LogUtils.logError("NU.SimCardManagerSearchKeyManager", "createCursorForRawData() NullPointerException!! , appContext is null");
                return null;
            }
        }
        MatrixCursor matrixCursor = new MatrixCursor(SecSearchIndexablesContract.INDEXABLES_RAW_COLUMNS);
        List<BelraLiaKey> categoryKeyList = getCategoryList();
        // Restrictions are checked with the caller's context, not the application context.
        RestrictionConfigManager restrictionManager = new RestrictionConfigManager(ctx);
        for (BelraLiaKey categoryKey : categoryKeyList) {
            categoryKey = BelraLiaKey.valueOf(categoryKey.name());
            List<BelraLiaKey> keyList = BelraLiaApi.getInstance().getKeys(categoryKey);
            // Every key under MORE_SIM_CARD_SETTINGS gets mode 1, so its rows open the
            // MoreSettings activity; keys of the other categories get mode 0.
            int mode = getMode(categoryKey);
            for (BelraLiaKey key : keyList) {
                // Restricted keys are logged and left out of the index.
                if (restrictionManager.isRestricted(key)) {
                    LogUtils.logInfo("NU.SimCardManagerSearchKeyManager", "%s is restriction key", key);
                    continue;
                }
                Optional<SimCardSearchAction> simCardSearchAction =
                        SimCardSearchActionFactory.createAction(
                                appContext, key, mode, showGeneralSetting);
                // Rows are added only for actions with a non-null title. getTitle runs again in
                // addRowToCursor, so a data-store title is read twice.
                simCardSearchAction.filter(SimCardSearchKeyManager::hasTitle)
                        .ifPresent(action -> addRowToCursor(matrixCursor, action));
            }
        }
        // When no key produces a titled action, the cursor holds only the column names.
        return matrixCursor;
    }

    public static boolean hasTitle(SimCardSearchAction action) {
        return action.getTitle() != null;
    }

    /**
     * Column slots not set here stay null in the added row.
     */
    public static void addRowToCursor(MatrixCursor matrixCursor, SimCardSearchAction action) {
        Object[] ref = new Object[SecSearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        // Positions in INDEXABLES_RAW_COLUMNS: title, summary, key, screen title, intent action, target class
        ref[1] = action.getTitle();
        ref[2] = action.getSummary();
        ref[12] = action.getKey();
        ref[6] = action.getDefaultTitle();
        ref[9] = action.getAction();
        ref[7] = action.getActivityClassName();
        matrixCursor.addRow(ref);
    }

    public final List<BelraLiaKey> getCategoryList() {
        return Arrays.asList(categoryKeys);
    }

    public final int getMode(BelraLiaKey key) {
        if (BelraLiaKey.MORE_SIM_CARD_SETTINGS.equals(key)) {
            return 1;
        } else {
            return 0;
        }
    }

}
