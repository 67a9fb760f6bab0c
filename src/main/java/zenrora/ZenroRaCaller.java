/*
 * Thin helpers that send a method name, an optional string argument and an optional Bundle to one
 * content provider through ContentResolver.call, then unpack the reply's "result" entry as a
 * boolean, int, Parcelable, string array, string or nothing. Every helper follows the same path:
 * make the call, return a fallback when the reply is null, read "success", "error" and "result",
 * log them, and turn any Throwable into a log line instead of letting it escape. The success flag
 * and error are only logged and never change what is returned, so callers see just the result or
 * the fallback.
 */
package zenrora;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.log.LogUtils;

public class ZenroRaCaller {
    // Provider that exposes the phone's internal call-settings API.
    public static final Uri callUri = 
        Uri.parse("content://com.android.phone.internal.callsettings");

    /**
     * Returns false for a null reply, for any Throwable, and for a reply with no boolean under
     * "result", because Bundle.getBoolean defaults to false. A false answer therefore cannot be
     * told apart from a failed call.
     */
    public static boolean callForBoolean(Context context, String method, String arg, Bundle extras) {
        boolean result = false;
        boolean success = false;
        Throwable error = null;
        try {
            Bundle reply = context.getContentResolver().call(callUri, method, arg, extras);
            if (reply == null) {
                LogUtils.logInfo("ZenroRaMethodCall", "bundle is null : " + method);
                return false;
            }
            success = reply.getBoolean("success");
            error = reply.getParcelable("error");
            result = reply.getBoolean("result");
            LogUtils.logInfo("ZenroRaMethodCall", "method:%s result:%s success:%s error:%s "
                            + "(arg:%s extra:%s)",
                    method, result, success, error, arg, extras);
        } catch (Throwable e) {
            LogUtils.logErrorWithThrowable("ZenroRaMethodCall", e, method);
            return false;
        }
        return result;
    }

    /**
     * defaultValue comes back for a null reply or for a Throwable raised before the result is
     * read. A reply that lacks an int "result" gives 0 from Bundle.getInt, not defaultValue.
     * Example: defaultValue -1 with a reply holding only success=true returns 0.
     */
    public static int callForInt(
            Context context, String method, String arg, Bundle extras, int defaultValue) {
        int result = defaultValue;
        boolean success = false;
        Throwable error = null;
        try {
            Bundle reply = context.getContentResolver().call(callUri, method, arg, extras);
            if (reply == null) {
                LogUtils.logInfo("ZenroRaMethodCall", "bundle is null : " + method);
                return result;
            }
            success = reply.getBoolean("success");
            error = reply.getParcelable("error");
            result = reply.getInt("result");
            LogUtils.logInfo("ZenroRaMethodCall", "method:%s result:%s success:%s error:%s",
                    method, result, success, error);
        } catch (Throwable e) {
            // There is no return here, so the method falls through with result still at
            // defaultValue, or with the fetched value if getInt had already run before the logging
            // call threw.
            LogUtils.logErrorWithThrowable("ZenroRaMethodCall", e, method);
        }
        return result;
    }

    /**
     * The Parcelable is returned as Object and callers cast it. null stands for a null reply, a
     * Throwable or a missing result alike.
     */
    public static Object callForParcelable(Context context, String method, String arg, Bundle extras) {
        Object result = null;
        boolean success = false;
        Throwable error = null;
        try {
            Bundle reply = context.getContentResolver().call(callUri, method, arg, extras);
            if (reply == null) {
                LogUtils.logInfo("ZenroRaMethodCall", "bundle is null : " + method);
                return null;
            }
            success = reply.getBoolean("success");
            error = reply.getParcelable("error");
            result = reply.getParcelable("result");
            LogUtils.logInfo("ZenroRaMethodCall", "method:%s result:%s success:%s error:%s",
                    method, result, success, error);
        } catch (Throwable e) {
            LogUtils.logErrorWithThrowable("ZenroRaMethodCall", e, method);
            return null;
        }
        return result;
    }

    /**
     * null covers a null reply, a Throwable and a reply without a string array under "result", so
     * callers must null-check before iterating.
     */
    public static String[] callForStringArray(Context context, String method, String arg, Bundle extras) {
        String[] result = null;
        boolean success = false;
        Throwable error = null;
        try {
            Bundle reply = context.getContentResolver().call(callUri, method, arg, extras);
            if (reply == null) {
                LogUtils.logInfo("ZenroRaMethodCall", "bundle is null : " + method);
                return null;
            }
            success = reply.getBoolean("success");
            error = reply.getParcelable("error");
            result = reply.getStringArray("result");
            LogUtils.logInfo("ZenroRaMethodCall", "method:%s result:%s success:%s error:%s",
                    method, result, success, error);
        } catch (Throwable e) {
            LogUtils.logErrorWithThrowable("ZenroRaMethodCall", e, method);
            return null;
        }
        return result;
    }

    /**
     * The method starts from "" so that a null reply or an early Throwable yields an empty string.
     * A reply without a string "result" yields null from Bundle.getString, so callers may see
     * either "" or null when there is no answer.
     */
    public static String callForString(Context context, String method, String arg, Bundle extras) {
        String result = "";
        boolean success = false;
        Throwable error = null;
        try {
            Bundle reply = context.getContentResolver().call(callUri, method, arg, extras);
            if (reply == null) {
                LogUtils.logInfo("ZenroRaMethodCall", "bundle is null : " + method);
                return "";
            }
            success = reply.getBoolean("success");
            error = reply.getParcelable("error");
            result = reply.getString("result");
            // This is the only helper that passes its result through LogUtils.maskSensitive before
            // logging.
            LogUtils.logInfo("ZenroRaMethodCall", "method:%s result:%s success:%s error:%s",
                    method, LogUtils.maskSensitive(result), success, error);
        } catch (Throwable e) {
            LogUtils.logErrorWithThrowable("ZenroRaMethodCall", e, method);
        }
        return result;
    }

    /**
     * The provider's answer is only logged: the caller gets no signal of a null reply, a false
     * success flag or a thrown exception.
     */
    public static void callForVoid(Context context, String method, String arg, Bundle extras) {
        boolean success = false;
        Throwable error = null;
        try {
            Bundle reply = context.getContentResolver().call(callUri, method, arg, extras);
            if (reply == null) {
                LogUtils.logInfo("ZenroRaMethodCall", "bundle is null : %s", method);
                return;
            }
            success = reply.getBoolean("success");
            error = reply.getParcelable("error");
            LogUtils.logInfo("ZenroRaMethodCall", "method:%s success:%s error:%s (arg:%s extra:%s)",
                    method, success, error, arg, extras);
        } catch (Throwable e) {
            LogUtils.logErrorWithThrowable("ZenroRaMethodCall", e, method);
        }
    }
}
