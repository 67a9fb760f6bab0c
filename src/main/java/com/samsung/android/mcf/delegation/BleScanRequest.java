/*
 * Holds one app's scan registration: package name, numeric request id, separate filter lists for
 * screen-on and screen-off scanning, scan settings and the BleScanAction that receives events. It
 * also defines the provider URI, call method names and Bundle/intent keys that McfBleDelegation
 * and ScanIntent use. toJsonString nests each filter, the settings and the action as their own
 * JSON strings, and fromJsonString parses them back the same way. getBundle wraps that JSON for a
 * provider call. sendScanResult and sendScanError build intents carrying the request id and hand
 * them to the action to deliver.
 */
package com.samsung.android.mcf.delegation;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.mcf.ble.BleScanFilter;
import com.samsung.android.mcf.ble.BleScanSettings;
import com.samsung.android.mcf.common.DLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BleScanRequest {
    /**
     * Provider call methods
     */
    public static final String API_REGISTER = "registerScanRequest";
    /**
     * These names are passed as the method argument of ContentResolver.call against URI_API.
     */
    public static final String API_UNREGISTER = "unregisterScanRequest";
    public static final String API_UNREGISTER_ALL = "unregisterAll";
    public static final String API_UNREGISTER_ALL_BY_PKG = "unregisterAllByPkg";
    public static final String API_GET_ALL = "getAll";
    public static final String API_GET_ALL_BY_PKG = "getAllByPkg";
    public static final String API_GET_COUNT = "getScanRequestCount";

    /**
     * Used both as a JSON key and as a plain Bundle entry in getBundle and McfBleDelegation calls.
     */
    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_REQUEST_ID = "requestId";
    public static final String KEY_COUNT = "count";
    
    /**
     * result flag of provider calls
     */
    public static final String KEY_RETURN = "return";

    /**
     * return value for getAll
     */
    public static final String KEY_LIST = "reqList";

    /**
     * return value for Scan
     */
    public static final String KEY_SCAN_ERROR = "scanError";
    /**
     * Extra names on intents built by sendScanError and sendScanResult; the same keys are read by
     * ScanIntent.
     */
    public static final String KEY_SCAN_RESULT = "scanResults";
    /**
     * Holds the same string as BleScanAction.KEY_EXTRA, the extra under which send puts the app
     * data.
     */
    public static final String KEY_APP_DATA = "appData";

    /**
     * Every provider call in McfBleDelegation goes to this content URI.
     */
    public static final Uri URI_API = Uri.parse("content://com.samsung.android.mcfserver.provider/api");

    /**
     * Bundle key under which getBundle stores the whole request as produced by toJsonString.
     */
    public static final String KEY_JSON_STRING = "objString";
    private static final String TAG = "BleScanRequest";

    /**
     * JSON keys for the nested parts; each value is itself a JSON string, or an array of them for
     * filters.
     */
    private static final String KEY_SCAN_ACTION = "scanAction";
    private static final String KEY_SCAN_OFF_FILTER = "bleScanOffFilter";
    private static final String KEY_SCAN_ON_FILTER = "bleScanOnFilter";
    private static final String KEY_SCAN_SETTINGS = "scanSettings";

    private final String packageName;
    private final int requestId;
    private final BleScanAction scanAction;
    /**
     * Lists are kept by reference; getScreenOffFilters and getScreenOnFilters return these same
     * lists, not copies.
     */
    private final ArrayList<BleScanFilter> screenOffFilters;
    private final ArrayList<BleScanFilter> screenOnFilters;
    private final BleScanSettings scanSettings;

    /**
     * Stores arguments without checks; settings and action may be null, as fromJsonString produces
     * when their keys are absent.
     */
    public BleScanRequest(String pkgName, int reqId, ArrayList<BleScanFilter> screenOnFilters, ArrayList<BleScanFilter> screenOffFilters,
                   BleScanSettings scanSettings, BleScanAction scanAction) {
        this.packageName = pkgName;
        this.requestId = reqId;
        this.screenOnFilters = screenOnFilters;
        this.screenOffFilters = screenOffFilters;
        this.scanSettings = scanSettings;
        this.scanAction = scanAction;
    }

    /**
     * Only packageName and requestId are required; missing either returns null. Filters that fail
     * to parse are skipped, so {"packageName":"p","requestId":2} gives a request with two empty
     * lists and null settings and action, which isValidRegisterScanInfo rejects.
     */
    public static BleScanRequest fromJsonString(String jsonString) {
        ArrayList<BleScanFilter> offList = new ArrayList<>();
        ArrayList<BleScanFilter> onList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String pkgName = jsonObject.getString(KEY_PACKAGE_NAME);
            int requestId = jsonObject.getInt(KEY_REQUEST_ID);

            if (jsonObject.has(KEY_SCAN_ON_FILTER)) {
                JSONArray jsonArray = jsonObject.getJSONArray(KEY_SCAN_ON_FILTER);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    // Array elements are read as strings because toJsonString stores each filter
                    // as its own JSON string.
                    BleScanFilter filter = BleScanFilter.fromJsonString(jsonArray.getString(i));
                    if (filter != null) {
                        onList.add(filter);
                    }
                }
            }

            if (jsonObject.has(KEY_SCAN_OFF_FILTER)) {
                JSONArray jsonArray = jsonObject.getJSONArray(KEY_SCAN_OFF_FILTER);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    BleScanFilter filter = BleScanFilter.fromJsonString(jsonArray.getString(i));
                    if (filter != null) {
                        offList.add(filter);
                    }
                }
            }

            BleScanSettings settings = null;
            if (jsonObject.has(KEY_SCAN_SETTINGS)) {
               settings = BleScanSettings.fromJsonString(jsonObject.getString(KEY_SCAN_SETTINGS));
            }

            BleScanAction action = null;
            if (jsonObject.has(KEY_SCAN_ACTION)){
                // BleScanAction.fromJsonString returns null on bad nested JSON, so the action can
                // be null even when the key exists.
                action = BleScanAction.fromJsonString(jsonObject.getString(KEY_SCAN_ACTION));
            }

            return new BleScanRequest(pkgName, requestId, onList, offList, settings, action);
        } catch (JSONException e) {
            DLog.e(TAG, "fromJsonString - ", e.getMessage());
            return null;
        }
    }

    public List<ScanFilter> convertScreenOffFilters(){
        final List<ScanFilter> list = new ArrayList<>();
        for (BleScanFilter filter : screenOffFilters){
             list.add(filter.toScanFilter());
        }
        return list;
    }

    public List<ScanFilter> covertScreenOnFilters() {
        final List<ScanFilter> list = new ArrayList<>();
        for (BleScanFilter filter : screenOnFilters){
            list.add(filter.toScanFilter());
        }
        return list;
    }

    /**
     * Package and id are stored both as plain entries and inside the JSON string; the JSON entry
     * is null if toJsonString failed.
     */
    public Bundle getBundle(){
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_PACKAGE_NAME, packageName);
        bundle.putInt(KEY_REQUEST_ID, requestId);
        bundle.putString(KEY_JSON_STRING, toJsonString());
        return bundle;
    }

    /**
     * For package "a.b" and id 7 this yields "a.b/7"; Locale.US keeps the number in ASCII digits.
     */
    public String getId(){
        return String.format(Locale.US, "%s/%d", packageName, requestId);
    }

    /**
     * Returns the larger list size, not the sum: 2 screen-off and 3 screen-on filters count as 3.
     * McfBleDelegation adds these values to enforce its limit of five.
     */
    public int getMaxFilterCount(){
        int count = screenOffFilters.size();
        int count2 = screenOnFilters.size();
        return count > count2 ? count : count2;
    }

    public String getPackageName(){
        return packageName;
    }

    public int getRequestId(){
        return requestId;
    }

    public BleScanAction getScanAction() {
        return scanAction;
    }

    public BleScanSettings getScanSettings(){
        return scanSettings;
    }

    public List<BleScanFilter> getScreenOffFilters() {
        return screenOffFilters;
    }

    public List<BleScanFilter> getScreenOnFilters() {
        return screenOnFilters;
    }

    /**
     * Checks every condition and logs each failure instead of stopping at the first, so one call
     * reports all problems; a null package name would throw rather than return false.
     */
    public boolean isValidRegisterScanInfo(){
        boolean ret = true;
        if (packageName.isEmpty()){
            ret = false;
            DLog.w(TAG, "isValidRegisterScanInfo ", "PackageName is empty");
        }

        if (screenOffFilters.isEmpty() && screenOnFilters.isEmpty()){
            ret = false;
            DLog.w(TAG, "isValidRegisterScanInfo ", " BleScanFilter is empty");
        }

        if  (scanSettings == null){
            ret = false;
            DLog.w(TAG, "isValidRegisterScanInfo ", " BleScanSettings is empty");
        }

        if (scanAction == null){
            ret = false;
            DLog.w(TAG, "isValidRegisterScanInfo ", " Scan action is empty");
        }
        return ret;
    }

    /**
     * Requires a non-null scanAction; send then sets the target component and app data on this
     * intent.
     */
    public void sendScanError(Context context, int errorCode) {
        Intent intent = new Intent();
        intent.putExtra(KEY_REQUEST_ID, requestId);
        intent.putExtra(KEY_SCAN_ERROR, errorCode);
        scanAction.send(context, intent);
    }

    public void sendScanResult(Context context, ScanResult result){
        Intent intent = new Intent();
        intent.putExtra(KEY_REQUEST_ID, requestId);
        // The ScanResult travels as a Parcelable extra and is read back by
        // ScanIntent.getScanResult.
        intent.putExtra(KEY_SCAN_RESULT, result);
        scanAction.send(context, intent);
    }

    /**
     * Empty filter lists and null settings or action are left out; fromJsonString turns missing
     * filter keys back into empty lists, so the two methods round-trip.
     */
    public String toJsonString(){
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_PACKAGE_NAME, packageName);
            jsonObject.put(KEY_REQUEST_ID, requestId);
            if (!screenOnFilters.isEmpty()){
                JSONArray jsonArray = new JSONArray();
                for (BleScanFilter e : screenOnFilters) {
                    jsonArray.put(e.toJsonString());
                }
                jsonObject.put(KEY_SCAN_ON_FILTER, jsonArray);
            }
            if (!screenOffFilters.isEmpty()){
                JSONArray jsonArray = new JSONArray();
                for (BleScanFilter e : screenOffFilters) {
                    jsonArray.put(e.toJsonString());
                }
                jsonObject.put(KEY_SCAN_OFF_FILTER, jsonArray);
            }

            if ( scanSettings != null ){
                jsonObject.put(KEY_SCAN_SETTINGS, scanSettings.toJsonString());
            }
            if (scanAction != null){
                jsonObject.put(KEY_SCAN_ACTION, scanAction.toJsonString());
            }

            return jsonObject.toString();
        } catch (JSONException e) {
            DLog.e(TAG, "toJsonObject : ", e.getMessage());
            return null;
        }
    }

    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder("BleScanRequest : ");
        builder.append(packageName).append("/").append(requestId).append('\n');
        if (!screenOnFilters.isEmpty()){
            builder.append("\tscreenOnFilters - ").append(screenOnFilters.size()).append('\n');
            for (BleScanFilter f : screenOnFilters) {
                builder.append("\t\t'").append(f.toString()).append('\n');
            }
        }

        if (!screenOffFilters.isEmpty()){
            builder.append("\tscreenOffFilters - ").append(screenOffFilters.size()).append('\n');
            for (BleScanFilter f : screenOffFilters) {
                builder.append("\t\t").append(f.toString()).append('\n');
            }
        }

        if (scanSettings != null){
            builder.append("\t").append(scanSettings.toString()).append('\n');
        }

        if (scanAction != null){
            builder.append('\t').append(scanAction.toString()).append('\n');
        }
        return builder.toString();
    }

    /**
     * Package name comes from the context. Filter lists start empty, and settings and action stay
     * null unless set.
     */
    public static final class Builder {
        private final ArrayList<BleScanFilter> screenOffFilters;
        private final ArrayList<BleScanFilter> screenOnFilters;
        private final String packageName;
        private final int requestId;

        private BleScanSettings scanSettings;
        private BleScanAction scanAction;

        public Builder(Context context, int reqId) {
            this.packageName = context.getPackageName();
            this.requestId = reqId;
            screenOnFilters = new ArrayList<>();
            screenOffFilters = new ArrayList<>();
        }

        public Builder addScreenOffScanFilter(BleScanFilter filter) {
            screenOffFilters.add(filter);
            return this;
        }

        public Builder addScreenOnScanFilter(BleScanFilter filter) {
            screenOnFilters.add(filter);
            return this;
        }

        /**
         * Only a negative id is rejected, so 0 is accepted. Filters, settings and action are
         * checked later by isValidRegisterScanInfo. The built request shares this builder's lists,
         * so later add calls still change it.
         */
        public BleScanRequest build() throws IllegalArgumentException {
            if (requestId < 0) {
                throw new IllegalArgumentException("request id should be positive");
            }

            return new BleScanRequest(packageName, requestId, screenOnFilters, screenOffFilters, scanSettings, scanAction);

        }

        public Builder setScanAction(BleScanAction action) {
            scanAction = action;
            return this;
        }

        /**
         * A null setting throws NullPointerException at the scan-mode check rather than being
         * stored.
         */
        public Builder setScanSettings(BleScanSettings setting) {
            // scan mode 0 is the low-power mode
            if (setting.getScanMode() != 0) {
                throw new IllegalArgumentException("ONLY allows SCAN_MODE_LOW_POWER");
            }

            this.scanSettings = setting;
            return this;
        }
    }
}
