/*
 * Wraps Android logging so every tag starts with a fixed library prefix. Debug, verbose and
 * warning output appear only on eng builds, while info and error are written on every build, and
 * null messages are dropped except by error.
 */
package com.samsung.android.scloud.oem.lib;

import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class LOG {
    private static boolean enabled = "eng".equals(Build.TYPE);
    private final static String PACKAGE_NICK = "SCLIB_2.4.8";
    private final static String PRETAG = "["+PACKAGE_NICK+"]";

    public static void d(String prefix, String message) {
        if(enabled && !(message == null)) {
            Log.d(PRETAG+prefix, message);
        }
    }

    public static void e(String prefix, String message, Throwable e) {
        // A null throwable yields an empty string, so the message ends with a trailing space, and
        // a null message is printed as the text null.
        String err = e==null? "" : Log.getStackTraceString(e);
        message = String.format(Locale.US, "%s %s", message, err);
        Log.e(PRETAG+"SCLOUD_ERR-"+prefix, message);
    }

    public static void i(String prefix, String message) {
        if(!(message == null))
            Log.i(PRETAG+prefix, message);
    }

    public static void v(String prefix, String message) {
        if(enabled && !(message == null)) {
            Log.v(PRETAG + prefix, message);
        }
    }
    public static void w(String prefix, String message) {
        if(enabled && !(message == null)) {
            Log.w(PRETAG + prefix, message);
        }
    }

    public static void e(String prefix, String message){
        e(prefix, message, null);
    }

}
