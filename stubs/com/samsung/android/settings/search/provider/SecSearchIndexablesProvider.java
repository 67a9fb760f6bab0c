// Stand-in for the vendor settings app's base of search-index providers (outside code): the settings
// search host queries content://AUTHORITY/settings/... and calls the two vendor methods below; the
// base hands each request to the subclass.
package com.samsung.android.settings.search.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public abstract class SecSearchIndexablesProvider extends ContentProvider {
    /** call() method that answers the index fingerprint under {@link #KEY_FINGERPRINT}. */
    public static final String METHOD_GET_FINGERPRINT = "getFingerprint";
    /** call() method that answers, for the "preference_key" extra, {@link #KEY_AVAILABILITY}. */
    public static final String METHOD_QUERY_AVAILABILITY = "queryAvailability";
    public static final String KEY_FINGERPRINT = "fingerprint";
    public static final String KEY_AVAILABILITY = "availability";

    public abstract Cursor queryXmlResources(String[] projection);

    public abstract Cursor queryRawData(String[] projection);

    public abstract Cursor queryNonIndexableKeys(String[] projection);

    public Cursor queryDynamicRawData(String[] projection) {
        return null;
    }

    public Cursor querySiteMapPairs() {
        return null;
    }

    public String secQueryGetFingerprint() {
        return null;
    }

    /** 0: the key is available. */
    public int secQueryAvailability(Bundle queryArgument) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
        switch (path) {
            case SecSearchIndexablesContract.INDEXABLES_XML_RES_PATH:
                return queryXmlResources(projection);
            case SecSearchIndexablesContract.INDEXABLES_RAW_PATH:
                return queryRawData(projection);
            case SecSearchIndexablesContract.DYNAMIC_INDEXABLES_RAW_PATH:
                return queryDynamicRawData(projection);
            case SecSearchIndexablesContract.NON_INDEXABLES_KEYS_PATH:
                return queryNonIndexableKeys(projection);
            case SecSearchIndexablesContract.SITE_MAP_PAIRS_PATH:
                return querySiteMapPairs();
            default:
                throw new UnsupportedOperationException("Unknown Uri " + uri);
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if (METHOD_GET_FINGERPRINT.equals(method)) {
            result.putString(KEY_FINGERPRINT, secQueryGetFingerprint());
        } else if (METHOD_QUERY_AVAILABILITY.equals(method)) {
            result.putInt(KEY_AVAILABILITY, secQueryAvailability(extras == null ? new Bundle() : extras));
        } else {
            return super.call(method, arg, extras);
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/indexables";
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
