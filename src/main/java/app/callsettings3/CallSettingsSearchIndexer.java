/*
 * Produces the rows that the settings search provider indexes for call settings, as a MatrixCursor
 * with the raw indexable columns. buildSearchCursor walks a map from parent key to child keys and
 * asks CallSettingItemFactory for each item. Items with a summary and a preference class other
 * than a category or sub app bar each become a row through addRawDataRow. After the loop it
 * appends a fixed row that opens the call settings screen and, when the translate-during-calls
 * feature is enabled, an alias row for live translate.
 */
package app.callsettings3;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.SearchIndexablesContract;

import androidx.preference.PreferenceCategory;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsActivity;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.MultiLinePreferenceCategory;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.SubAppBarPreference;
import com.samsung.android.settings.search.provider.SecSearchIndexablesContract;

import app.feature.CallSettingsMenuFeature;
import app.log.LogUtils;
import app.res.DimenIds;
import app.res.ResourceIds;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CallSettingsSearchIndexer {
    public static Cursor buildSearchCursor(Context context, Map<CallSettingsKey, List<CallSettingsKey>> map) {
        MatrixCursor matrixCursor = new MatrixCursor(SecSearchIndexablesContract.INDEXABLES_RAW_COLUMNS);
        for (Map.Entry<CallSettingsKey, List<CallSettingsKey>> entry : map.entrySet()) {
            for (CallSettingsKey keyName : entry.getValue()) {
                // The factory returns an Optional; an empty one, or an item failing either filter,
                // adds no row for that child key.
                CallSettingItemFactory.create(context, entry.getKey(), keyName)
                        .filter(item -> hasKeyName(item))
                        .filter(item -> isIndexableType(item))
                        .ifPresent(item -> addRawDataRow(keyName, entry, context, matrixCursor, item));
            }
        }
        final String[] columns = SecSearchIndexablesContract.INDEXABLES_RAW_COLUMNS;
        // Top-level entry that opens the call settings screen
        Object[] row = new Object[columns.length];
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE] = String.valueOf(ResourceIds.resIdKeyName);
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_KEY] = context.getString(ResourceIds.resIdTitle);
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_ICON_RESID] = DimenIds.resId;
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_SCREEN_TITLE] = context.getString(ResourceIds.resIdKeyName);
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_CLASS_NAME] = CallSettingsActivity.class.getName();
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_PACKAGE] = context.getPackageName();
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION] = "com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS";
        matrixCursor.addRow(row);
        // Only this alias row depends on the feature; every row added above is present regardless.
        if (CallSettingsMenuFeature.TRANSLATE_DURING_CALLS.isEnabled(null)) {
            // Alias entry for live translate, opened through the alias settings activity
            Object[] aliasRow = new Object[columns.length];
            aliasRow[SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE] = String.valueOf(ResourceIds.resIdAliasKey);
            aliasRow[SearchIndexablesContract.COLUMN_INDEX_RAW_KEY] = "sec_alias_group_alias_live_translate";
            aliasRow[SearchIndexablesContract.COLUMN_INDEX_RAW_SCREEN_TITLE] = context.getString(ResourceIds.resIdLiveTranslateTitle);
            aliasRow[SearchIndexablesContract.COLUMN_INDEX_RAW_CLASS_NAME] = "com.samsung.android.app.telephonyui.AliasSettingActivity";
            aliasRow[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION] = "com.samsung.android.app.telephonyui.action.INTELLIGENCE_OPEN_CALL_SETTINGS";
            aliasRow[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_PACKAGE] = "com.samsung.android.app.telephonyui";
            aliasRow[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_TARGET_CLASS] = "com.samsung.android.app.telephonyui.AliasSettingActivity";
            matrixCursor.addRow(aliasRow);
        }
        return matrixCursor;
    }

    public static boolean isIndexableType(CallSettingItem callSettingItem) {
        // Classes are compared by equality, so a subclass of PreferenceCategory not listed here
        // still counts as indexable.
        return !Arrays.asList(PreferenceCategory.class, MultiLinePreferenceCategory.class, SubAppBarPreference.class).contains(callSettingItem.getPreferenceClass());
    }

    public static boolean hasKeyName(CallSettingItem callSettingItem) {
        // Items with a null summary are dropped, because addRawDataRow puts the summary in the
        // title column.
        return callSettingItem.getSummary() != null;
    }

    /**
     * Logs the child and parent key names, then fills one row from the item's getters; the parent
     * key is used only in the log.
     */
    public static void addRawDataRow(CallSettingsKey callSettingsKey, Map.Entry<CallSettingsKey, List<CallSettingsKey>> entry, Context context, MatrixCursor matrixCursor, CallSettingItem callSettingItem) {
        LogUtils.logVerbose("CU.CallSettingsSearchKeyManager", "createCursorForRawData keyName : %s , parentKeyName : %s", callSettingsKey.name(), entry.getKey().name());
        Object[] row = new Object[SecSearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_TITLE] = callSettingItem.getSummary();
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_SUMMARY_ON] = callSettingItem.getTitle();
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_KEY] = callSettingItem.getKey();
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_SCREEN_TITLE] = callSettingItem.getFragmentName();
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION] = callSettingItem.getActionName();
        row[SearchIndexablesContract.COLUMN_INDEX_RAW_CLASS_NAME] = callSettingItem.getPreferenceKey();
        // Keywords are filled only when the item has entry ids; otherwise that column stays null.
        if (callSettingItem.getEntryIds() != null) {
            row[SearchIndexablesContract.COLUMN_INDEX_RAW_KEYWORDS] = joinResourceStrings(context, callSettingItem.getEntryIds());
        }
        matrixCursor.addRow(row);
    }

    /**
     * Resolves each resource id to its string and joins them with commas and no spaces. For ids
     * resolving to "Off", "On" and "Auto" the result is "Off,On,Auto"; an empty list gives an
     * empty string.
     */
    public static String joinResourceStrings(final Context context, final List<Integer> list) {
        final StringBuilder sb = new StringBuilder();
        if (list.isEmpty()) {
            return sb.toString();
        }
        final int lastIndex = list.size() - 1;
        for (int i = 0; i < list.size(); i++) {
            sb.append(context.getString(list.get(i)));
            if (i != lastIndex) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Appends one resolved string, followed by a comma unless indexOf finds resId at lastIndex.
     */
    public static void appendResourceString(StringBuilder sb, Context context, List list, int lastIndex, Integer resId) {
        sb.append(context.getString(resId.intValue()));
        if (list.indexOf(resId) != lastIndex) {
            sb.append(",");
        }
    }
}
