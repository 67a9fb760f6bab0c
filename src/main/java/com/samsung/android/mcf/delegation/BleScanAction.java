/*
 * Describes one delivery target for scan events and delivers to it. The target is a package and
 * class, a delivery type (foreground service, broadcast or activity), and an optional intent
 * action, intent flags and an app-data string. Every value lives in one Bundle under fixed keys.
 * The Builder fills that Bundle with the calling app's package name. fromJsonString and
 * toJsonString convert it to and from a flat JSON string, and send copies it onto a
 * caller-supplied Intent before dispatching that Intent by type.
 */
package com.samsung.android.mcf.delegation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.mcf.common.DLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BleScanAction {
    private static final String KEY_ACTION_NAME = "action";
    private static final String KEY_ACTION_TYPE = "type";
    private static final String KEY_CLASS_NAME = "className";
    private static final String KEY_FLAGS = "flags";
    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String TAG = "BleScanAction";
    /**
     * The only store of this object's values; getBundle hands out this same instance, so changes
     * made through it show up in later send and toJsonString calls.
     */
    private final Bundle bundle;

    /**
     * Also used by send as the intent extra name, which ScanIntent.getAppData reads back on the
     * receiving side.
     */
    static final String KEY_EXTRA = "appData";
    /**
     * Start the service as a foreground service.
     */
    public static final int TYPE_SERVICE = 0;
    /**
     * Send a broadcast that requires the MCF provider permission (@see {@link android.content.ContextWrapper#sendBroadcast})
     */
    public static final int TYPE_BROADCAST = 1;
    /**
     * Start an activity.
     */
    public static final int TYPE_ACTIVITY = 2;

    public BleScanAction(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * packageName, className and type are required, and a missing one makes getString/getInt
     * throw, so null is returned; for example {"packageName":"p","className":"c","type":1} yields
     * an action that broadcasts to p/c with no action, flags or extra.
     */
    public static BleScanAction fromJsonString(String jsonString){
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            bundle.putString(KEY_PACKAGE_NAME, jsonObject.getString(KEY_PACKAGE_NAME));
            bundle.putString(KEY_CLASS_NAME, jsonObject.getString(KEY_CLASS_NAME));
            bundle.putInt(KEY_ACTION_TYPE, jsonObject.getInt(KEY_ACTION_TYPE));

            if (jsonObject.has(KEY_ACTION_NAME)) {
                bundle.putString(KEY_ACTION_NAME, jsonObject.getString(KEY_ACTION_NAME));
            }

            if (jsonObject.has(KEY_FLAGS)) {
                bundle.putInt(KEY_FLAGS, jsonObject.getInt(KEY_FLAGS));
            }

            if (jsonObject.has(KEY_EXTRA)) {
                bundle.putString(KEY_EXTRA, jsonObject.getString(KEY_EXTRA));
            }
            return new BleScanAction(bundle);
        } catch (JSONException e){
            DLog.e(TAG, "BleScanAction - ", e.getMessage());
            return null;
        }
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Modifies the given intent in place and makes it explicit. setFlags replaces any flags
     * already on the intent rather than adding to them.
     */
    public void send(Context context, Intent intent) {
        DLog.i(TAG, "send", "-");
        intent.setClassName(bundle.getString(KEY_PACKAGE_NAME), bundle.getString(KEY_CLASS_NAME));

        if (bundle.containsKey(KEY_ACTION_NAME)) {
            intent.setAction(bundle.getString(KEY_ACTION_NAME));
        }

        if (bundle.containsKey(KEY_FLAGS)) {
            intent.setFlags(bundle.getInt(KEY_FLAGS));
        }

        if (bundle.containsKey(KEY_EXTRA)) {
            intent.putExtra(KEY_EXTRA, bundle.getString(KEY_EXTRA));
        }

        // A bundle without a type key reads as 0 and so is started as a foreground service; a type
        // other than 0, 1 or 2 matches no branch and nothing is sent.
        int type = bundle.getInt(KEY_ACTION_TYPE);

        // Failures from the start or send calls are only logged, so the caller gets no signal that
        // delivery failed.
        try {
            if (type == TYPE_SERVICE) {
                context.startForegroundService(intent);
            } else if (type == TYPE_ACTIVITY) {
                context.startActivity(intent);
            } else if (type == TYPE_BROADCAST) {
                // Only receivers whose senders are checked against this permission string get the
                // broadcast.
                context.sendBroadcast(intent, "com.samsung.android.mcfserver.permission.USE_PROVIDER_API");
            }
        } catch (Exception e){
            DLog.e(TAG, "send", e);
        }
    }

    public String toJsonString(){
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_PACKAGE_NAME, bundle.getString(KEY_PACKAGE_NAME));
            object.put(KEY_CLASS_NAME, bundle.getString(KEY_CLASS_NAME));
            object.put(KEY_ACTION_TYPE, bundle.getInt(KEY_ACTION_TYPE));

            String action = bundle.getString(KEY_ACTION_NAME, null);
            if ( action != null){
                object.put(KEY_ACTION_NAME, action);
            }

            // Flags of 0 or below are not written, so after a round trip through fromJsonString
            // such an action carries no flags key and send leaves the intent's flags alone.
            int flags = bundle.getInt(KEY_FLAGS, 0);
            if (flags > 0) {
                object.put(KEY_FLAGS, flags);
            }

            String extra = bundle.getString(KEY_EXTRA, null);
            if (extra != null) {
                object.put(KEY_EXTRA, extra);
            }

            return object.toString();
        } catch (JSONException e) {
            DLog.e(TAG, "toJsonObject : ", e.getMessage());
            return null;
        }
    }

    public static final class Builder {
        private final Bundle bundle = new Bundle();

        /**
         * The package always comes from the given context, so a built action targets a class in
         * the caller's own app.
         */
        public Builder(Context context, String className, int type) {
            bundle.putString(KEY_PACKAGE_NAME, context.getPackageName());
            bundle.putString(KEY_CLASS_NAME, className);
            bundle.putInt(KEY_ACTION_TYPE, type);
        }

        /**
         * The built action shares this builder's Bundle, so setter calls made after build still
         * change it.
         */
        public BleScanAction build(){
            return new BleScanAction(bundle);
        }

        public Builder setAction(String actionName){
            bundle.putString(KEY_ACTION_NAME, actionName);
            return this;
        }

        public Builder setAppData(String appData){
            bundle.putString(KEY_EXTRA, appData);
            return this;
        }

        public Builder setFlags(int flags) {
            bundle.putInt(KEY_FLAGS, flags);
            return this;
        }
    }

}
