package com.samsung.android.scloud.oem.lib;

import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class LOG {
    /**
     * Fixed at class load: d, v and w log only on eng builds, while i and e always log.
     */
    private static boolean enabled = "eng".equals(Build.TYPE);
    private final static String PACKAGE_NICK = "SCLIB_2.4.8";
    private final static String PRETAG = "["+PACKAGE_NICK+"]";

    public static void d(String prefix, String str) {
        if(enabled && !(str == null)) {
            Log.d(PRETAG+prefix, str);
        }
    }

    public static void e(String prefix, String str, Throwable e) {
        String err = e==null? "" : Log.getStackTraceString(e);
        // With no throwable the message ends in a trailing space; a null message becomes the text
        // null.
        str = String.format(Locale.US, "%s %s", str, err);
        Log.e(PRETAG+"SCLOUD_ERR-"+prefix, str);
    }

    public static void i(String prefix, String str) {
        if(!(str == null))
            Log.i(PRETAG+prefix, str);
    }

    public static void v(String prefix, String str) {
        if(enabled && !(str == null)) {
            Log.v(PRETAG + prefix, str);
        }
    }
    public static void w(String prefix, String str) {
        if(enabled && !(str == null)) {
            Log.w(PRETAG + prefix, str);
        }
    }

    public static void e(String prefix, String str){
        e(prefix, str, null);
    }

}
