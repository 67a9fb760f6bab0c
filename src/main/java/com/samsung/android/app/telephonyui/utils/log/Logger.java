/*
 * Wraps android.util.Log so that each call first builds its message through one private helper and
 * then writes it at info, debug or error level. An optional throwable is passed on to Log so its
 * stack trace is logged. The short and long names (i, info and log; d and debug; e and error) are
 * aliases that log at the same level.
 */
package com.samsung.android.app.telephonyui.utils.log;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Log lines of the screens, with printf-style arguments. A message whose arguments don't fit its
 * format is logged as the format followed by the arguments.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void log(String tag, Throwable throwable, String format, Object... args) {
        Log.i(tag, format(format, args), throwable);
    }

    /**
     * With no arguments the format is returned untouched, so a literal percent sign in a plain
     * message cannot throw, and a null format becomes the text "null". Example: format("a %d",
     * "x") throws IllegalFormatConversionException and yields "a %d [x]".
     */
    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format + " " + java.util.Arrays.toString(args);
        }
    }

    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void info(String tag, Throwable throwable, String format, Object... args) {
        Log.i(tag, format(format, args), throwable);
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void e(String tag, Throwable throwable, String format, Object... args) {
        Log.e(tag, format(format, args), throwable);
    }
}
