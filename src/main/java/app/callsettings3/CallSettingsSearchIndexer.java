package app.callsettings3;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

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

/**
 * Builds the raw-data search cursor. Each parent/child key pair in the map can add at most one
 * row. A fixed row for the call settings screen always follows, and an alias row is added only
 * when live translate is enabled.
 */
public class CallSettingsSearchIndexer {
    public static Cursor buildSearchCursor(Context context, Map<CallSettingsKey, List<CallSettingsKey>> map) {
        MatrixCursor matrixCursor = new MatrixCursor(SecSearchIndexablesContract.INDEXABLES_RAW_COLUMNS);
        for (Map.Entry<CallSettingsKey, List<CallSettingsKey>> entry : map.entrySet()) {
            for (CallSettingsKey keyName : entry.getValue()) {
                // A child item is skipped when its summary is null or when its preference class is
                // one of the category or app-bar types.
                CallSettingItemFactory.create(context, entry.getKey(), keyName)
                        .filter(item -> hasKeyName(item))
                        .filter(item -> isIndexableType(item))
                        .ifPresent(item -> addRawDataRow(keyName, entry, context, matrixCursor, item));
            }
        }
        // Column positions are indices into INDEXABLES_RAW_COLUMNS. Any slot that is not assigned
        // stays null in the row.
        final String[] strArr = SecSearchIndexablesContract.INDEXABLES_RAW_COLUMNS;
        // Top-level entry that opens the call settings screen
        Object[] objArr = new Object[strArr.length];
        objArr[1] = String.valueOf(ResourceIds.resIdKeyName);
        objArr[12] = context.getString(ResourceIds.resIdTitle);
        objArr[8] = DimenIds.resId;
        objArr[6] = context.getString(ResourceIds.resIdKeyName);
        objArr[7] = CallSettingsActivity.class.getName();
        objArr[10] = context.getPackageName();
        objArr[9] = "com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS";
        matrixCursor.addRow(objArr);
        // The alias row is added only while this feature is enabled, so the indexed entries change
        // with the feature state.
        if (CallSettingsMenuFeature.TRANSLATE_DURING_CALLS.isEnabled(null)) {
            // Alias entry for live translate, opened through the alias settings activity
            Object[] objArr2 = new Object[strArr.length];
            objArr2[1] = String.valueOf(ResourceIds.resIdAliasKey);
            objArr2[12] = "sec_alias_group_alias_live_translate";
            objArr2[6] = context.getString(ResourceIds.resIdLiveTranslateTitle);
            objArr2[7] = "com.samsung.android.app.telephonyui.AliasSettingActivity";
            objArr2[9] = "com.samsung.android.app.telephonyui.action.INTELLIGENCE_OPEN_CALL_SETTINGS";
            objArr2[10] = "com.samsung.android.app.telephonyui";
            objArr2[11] = "com.samsung.android.app.telephonyui.AliasSettingActivity";
            matrixCursor.addRow(objArr2);
        }
        return matrixCursor;
    }

    public static boolean isIndexableType(CallSettingItem callSettingItem) {
        // Uses Class equality, so only these exact classes are excluded. A subclass of any of them
        // is still indexed.
        return !Arrays.asList(PreferenceCategory.class, MultiLinePreferenceCategory.class, SubAppBarPreference.class).contains(callSettingItem.getPreferenceClass());
    }

    public static boolean hasKeyName(CallSettingItem callSettingItem) {
        // Only the summary is checked. It fills column 1, and items without it produce no row.
        return callSettingItem.getSummary() != null;
    }

    public static void addRawDataRow(CallSettingsKey callSettingsKey, Map.Entry<CallSettingsKey, List<CallSettingsKey>> entry, Context context, MatrixCursor matrixCursor, CallSettingItem callSettingItem) {
        LogUtils.logVerbose("CU.CallSettingsSearchKeyManager", "createCursorForRawData keyName : %s , parentKeyName : %s", callSettingsKey.name(), entry.getKey().name());
        Object[] objArr = new Object[SecSearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
        objArr[1] = callSettingItem.getSummary();
        objArr[2] = callSettingItem.getTitle();
        objArr[12] = callSettingItem.getKey();
        objArr[6] = callSettingItem.getFragmentName();
        objArr[9] = callSettingItem.getActionName();
        objArr[7] = callSettingItem.getPreferenceKey();
        // Column 5 is filled only when entry ids exist. An empty id list gives an empty string
        // there.
        if (callSettingItem.getEntryIds() != null) {
            objArr[5] = joinResourceStrings(context, callSettingItem.getEntryIds());
        }
        matrixCursor.addRow(objArr);
    }

    /**
     * Joins the resolved strings with commas and no trailing separator. For example, ids for "A",
     * "B" and "C" give "A,B,C".
     */
    public static String joinResourceStrings(final Context context, final List<Integer> list) {
        final StringBuilder sb = new StringBuilder();
        if (list.isEmpty()) {
            return sb.toString();
        }
        // This is the index of the last element, which is the one position that gets no comma
        // after it.
        final int size = list.size() - 1;
        for (int j = 0; j < list.size(); j++) {
            sb.append(context.getString(list.get(j)));
            if (j != size) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public static void appendResourceString(StringBuilder sb, Context context, List list, int i, Integer num) {
        sb.append(context.getString(num.intValue()));
        if (list.indexOf(num) != i) {
            sb.append(",");
        }
    }
}
