/*
 * Routes ContentProvider.call requests to one of three handler classes and runs module setup once
 * in onCreate. call tries TestMatcher first, then CarrierUiCallHandler, then NetUiCalls, and hands
 * the first that accepts the method the context and all three arguments. The CRUD methods hold no
 * data and only return null or 0.
 */
package com.samsung.android.app.telephonyui.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.dialogres.CarrierUiCallHandler;
import app.init.ModuleInitializer;
import app.log.LogUtils;
import app.res.TestMatcher;
import app.simcard.NetUiCalls;

public class InternalContentProvider extends ContentProvider {
    /**
     * Returns null for an empty method or one no handler accepts; otherwise it returns whatever
     * the chosen handler returns, null included.
     */
    public Bundle call(String method, String request, Bundle args) {
        LogUtils.logInfo("InternalContentProvider", "%s %s", new Object[]{method, request});
        if (TextUtils.isEmpty(method)) {
            return null;
        }
        // The order of these checks decides ownership: a method that TestMatcher accepts never
        // reaches the carrier or network handlers, even if they would also accept it.
        if (TestMatcher.matchesTestTag(method)) {
            LogUtils.logInfo("InternalContentProvider", "Take CallUiCallFunctions");
            return TestMatcher.handleTestBundle(getContext(), method, request, args);
        } else if (CarrierUiCallHandler.isKnownEvent(method)) {
            LogUtils.logInfo("InternalContentProvider", "Take CarrierUiCallFunctions");
            return CarrierUiCallHandler.call(getContext(), method, request, args);
        } else if (!NetUiCalls.isSupportedAction(method)) {
            return null;
        } else {
            LogUtils.logInfo("InternalContentProvider", "Take NetUiCallFunctions");
            return NetUiCalls.call(getContext(), method, request, args);
        }
    }

    /**
     * ModuleInitializer runs here with the provider's context, and true reports that the provider
     * loaded.
     */
    public boolean onCreate() {
        LogUtils.logInfo("InternalContentProvider", "onCreate");
        ModuleInitializer.initialize(getContext());
        return true;
    }

    /**
     * query, getType, insert, delete and update touch no data: they return null or 0 for any Uri.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
