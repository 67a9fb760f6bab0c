// Stand-in for the vendor settings app's base of external-settings providers (outside code): the
// settings app queries the provider for the menu entries the subclass publishes in onCreateData
// (one row each: key, title, summary, visible) and calls "onCheckedChanged" when the user toggles
// an entry's switch.
package com.samsung.android.settings.external;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ExternalSettingsProvider extends ContentProvider {
    public static final String[] MENU_COLUMNS = {"key", "title", "summary", "visible"};
    public static final String METHOD_CHECKED_CHANGED = "onCheckedChanged";
    public static final String EXTRA_CHECKED = "checked";
    public static final String KEY_RESULT = "result";

    private final Map<String, DynamicMenuData> menus = new LinkedHashMap<>();

    /** The subclass publishes its entries here, through addMenuData. */
    public abstract void onCreateData();

    public boolean onCheckedChanged(String key, boolean checked) {
        return false;
    }

    /** An entry with a key already published replaces it. */
    public final void addMenuData(DynamicMenuData data) {
        menus.put(data.getKey(), data);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The entries are made again for each query, so they follow the device's state. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        menus.clear();
        onCreateData();
        MatrixCursor cursor = new MatrixCursor(MENU_COLUMNS);
        for (DynamicMenuData data : menus.values()) {
            cursor.addRow(new Object[]{data.getKey(), text(data.getTitleRes()), text(data.getSummaryRes()),
                    data.isVisible() ? 1 : 0});
        }
        return cursor;
    }

    private String text(int resId) {
        return resId == 0 ? null : getContext().getString(resId);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_CHECKED_CHANGED.equals(method)) {
            return super.call(method, arg, extras);
        }
        Bundle result = new Bundle();
        result.putBoolean(KEY_RESULT, onCheckedChanged(arg, extras != null && extras.getBoolean(EXTRA_CHECKED)));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Update not supported");
    }
}
