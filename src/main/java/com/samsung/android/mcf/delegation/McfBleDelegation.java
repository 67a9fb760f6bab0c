/*
 * Static entry points through which an app manages its scan requests with a content provider.
 * Every call goes through ContentResolver.call on BleScanRequest.URI_API, passing a Bundle, and
 * most read the boolean KEY_RETURN from the reply. register first checks the platform feature
 * flags and the request's own validity. It then counts filters already registered for this
 * package, through getAll, against a limit of five. ScanIntent reads the extras that
 * BleScanRequest puts on intents delivered through its BleScanAction.
 */
package com.samsung.android.mcf.delegation;

import android.bluetooth.le.ScanResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.mcf.common.DLog;
import com.samsung.android.mcf.common.Feature;
import com.samsung.android.mcf.common.McfSdkFeature;

import java.util.ArrayList;
import java.util.List;

public class McfBleDelegation {
    private static final String TAG = "McfBleDelegation";

    /**
     * Queries only the caller's package. A false or missing return flag, or a missing list, yields
     * an empty list. Entries that fail to parse are added as null, so callers must skip nulls, as
     * getRegisteredFilterCount does.
     */
    public static List<BleScanRequest> getAll(Context context){
        Bundle bundle = new Bundle();
        bundle.putString(BleScanRequest.KEY_PACKAGE_NAME, context.getPackageName());

        ContentResolver cResolver = context.getContentResolver();
        final ArrayList<BleScanRequest> list = new ArrayList<>();

        Bundle resBundle = cResolver.call(BleScanRequest.URI_API, BleScanRequest.API_GET_ALL_BY_PKG, null, bundle);
        if (!resBundle.getBoolean(BleScanRequest.KEY_RETURN, false)){
            DLog.w(TAG, "getAll", "Failed");
            return list;
        }

        ArrayList<String> tempList = resBundle.getStringArrayList(BleScanRequest.KEY_LIST);
        if (tempList == null){
            DLog.d(TAG, "getAll", "empty");
            return list;
        }

        DLog.d(TAG, "getAll", String.valueOf(tempList.size()));

        for (String e : tempList){
            list.add(BleScanRequest.fromJsonString(e));
        }

        return list;
    }

    /**
     * Sums getMaxFilterCount over registered requests: existing requests with maxima 2 and 1 give
     * 3.
     */
    private static int getRegisteredFilterCount(Context context){
        List<BleScanRequest> list = getAll(context);
        if (list.isEmpty()){
            return 0;
        }

        int ret = 0;
        for(BleScanRequest e : list){
            if (e != null){
                ret += e.getMaxFilterCount();
            }
        }
        return ret;
    }

    /**
     * Both the general feature flag and the provider feature must be on.
     */
    private static boolean isSupported(){
        if (!Feature.isMcfFeatureEnabled()){
            return false;
        }

        return Feature.isSupportFeature(McfSdkFeature.BleProvider);
    }

    /**
     * Returns false when unsupported or invalid, but throws when the filter limit is exceeded.
     * With 3 filters already registered, a request whose larger list has 2 gives 5 and proceeds,
     * while one with 3 gives 6 and throws.
     */
    public static boolean register(Context context, BleScanRequest request){
        if ( !isSupported()){
            return false;
        }

        if (!request.isValidRegisterScanInfo()){
            DLog.e(TAG, "register", "isValidRegisterScanInfo");
            return false;
        }

        int count = request.getMaxFilterCount() + getRegisteredFilterCount(context);
        if ( count > 5){
            throw new IllegalArgumentException("The number of filters should be 5 or less : " + count);
        }

        ContentResolver cResolver = context.getContentResolver();

        Bundle resBundle = cResolver.call(BleScanRequest.URI_API, BleScanRequest.API_REGISTER, null, request.getBundle());
        return resBundle.getBoolean(BleScanRequest.KEY_RETURN, false);
    }

    public static boolean unregister(Context context, int requestId) {
        if (!isSupported()){
            return false;
        }

        // Builds a throwaway request with no filters just to produce a Bundle with the caller's
        // package and this id; a negative id makes build throw.
        Bundle bundle = new BleScanRequest.Builder(context, requestId).build().getBundle();
        ContentResolver cResolver = context.getContentResolver();
        Bundle resBundle = cResolver.call(BleScanRequest.URI_API, BleScanRequest.API_UNREGISTER, null, bundle);
        return resBundle.getBoolean(BleScanRequest.KEY_RETURN, false);
    }

    /**
     * Only the request id is used; the package always comes from the context, not from the
     * request.
     */
    public static boolean unregister(Context context, BleScanRequest request){
        return unregister(context, request.getRequestId());
    }

    /**
     * Unlike register and unregister, this does not check feature support, and it ignores the
     * provider's reply.
     */
    public static void unregisterAll(Context context){
        Bundle bundle = new Bundle();
        bundle.putString(BleScanRequest.KEY_PACKAGE_NAME, context.getPackageName());

        ContentResolver cResolver = context.getContentResolver();
        cResolver.call(BleScanRequest.URI_API, BleScanRequest.API_UNREGISTER_ALL_BY_PKG, null, bundle);
    }

    /**
     * to get data from the intent delivered by a BleScanAction
     */
    public static class ScanIntent {
        private final Intent intent;

        public ScanIntent(Intent intent) {
            this.intent = intent;
        }

        public String getAppData(){
            return intent.getStringExtra(BleScanAction.KEY_EXTRA);
        }

        public int getErrorCode(){
             // Returns 0 when the extra is absent, as on intents built by sendScanResult.
             return intent.getIntExtra(BleScanRequest.KEY_SCAN_ERROR, 0);
        }

        public int getRequestId(){
            // Returns -1 when the extra is absent; BleScanRequest.Builder rejects negative ids, so
            // -1 never matches a built request.
            return intent.getIntExtra(BleScanRequest.KEY_REQUEST_ID, -1);
        }

        public ScanResult getScanResult(){
            // Returns null when the extra is absent, as on intents built by sendScanError.
            return (ScanResult) intent.getParcelableExtra(BleScanRequest.KEY_SCAN_RESULT);
        }
    }
}
