/** Stand-in for the MCF SDK's log helper (part of the SDK the tree holds only in part): one line per call, "method: message". */
package com.samsung.android.mcf.common;

import android.util.Log;

public final class DLog {
    private static String appName = "";

    private DLog() {
    }

    public static void setAppName(String name) {
        appName = name == null ? "" : name;
    }

    private static String line(String method, String msg) {
        return (appName.isEmpty() ? "" : "[" + appName + "] ") + method + ": " + msg;
    }

    public static void d(String tag, String method, String msg) {
        Log.d("MCF_" + tag, line(method, msg));
    }

    public static void i(String tag, String method, String msg) {
        Log.i("MCF_" + tag, line(method, msg));
    }

    public static void w(String tag, String method, String msg) {
        Log.w("MCF_" + tag, line(method, msg));
    }

    public static void e(String tag, String method, String msg) {
        Log.e("MCF_" + tag, line(method, msg));
    }

    public static void e(String tag, String method, Throwable t) {
        Log.e("MCF_" + tag, line(method, String.valueOf(t)), t);
    }
}
