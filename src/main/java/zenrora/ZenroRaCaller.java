package zenrora;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.log.LogUtils;

/**
 * Static helpers that call a named method on the call-settings provider and unpack the Bundle it
 * returns. None of them throws. A null reply or any Throwable is logged and replaced by a fallback
 * value. The reply's "success" and "error" entries are only logged and never change what is
 * returned.
 */
public class ZenroRaCaller {
    // Provider that exposes the phone's internal call-settings API.
    public static final Uri callUri = 
        Uri.parse("content://com.android.phone.internal.callsettings");

    /**
     * Returns false for a null reply or a thrown call, so a false result cannot be told apart from
     * a failed call.
     */
    public static boolean callForBoolean(Context context, String method, String arg, Bundle bundle) {
        boolean result = false;
        boolean success = false;
        Throwable error = null;
        try {
            Bundle b = context.getContentResolver().call(callUri, method, arg, bundle);
            if (b == null) {
                LogUtils.logInfo("ZenroRaMethodCall", "bundle is null : " + method);
                return false;
            }
            success = b.getBoolean("success");
            error = b.getParcelable("error");
            result = b.getBoolean("result");
            LogUtils.logInfo("ZenroRaMethodCall", "method:%s result:%s success:%s error:%s "
                            + "(arg:%s extra:%s)",
                    method, result, success, error, arg, bundle);
        } catch (Throwable e) {
            LogUtils.logErrorWithThrowable("ZenroRaMethodCall", e, method);
            return false;
        }
        return result;
    }

    /**
     * Bundle.getInt gives 0 for an absent key, so defaultValue is returned only for a null reply
     * or a throw before the result is read.
     */
    public static int callForInt(
            Context context, String method, String arg, Bundle bundle, int defaultValue) {
        int result = defaultValue;
        boolean success = false;
        Throwable error = null;
        try {
            Bundle bundle1 = context.getContentResolver().call(callUri, method, arg, bundle);
            if (bundle1 == null) {
                LogUtils.logInfo("ZenroRaMethodCall", "bundle is null : " + method);
                return result;
            }
            success = bundle1.getBoolean("success");
            error = bundle1.getParcelable("error");
            result = bundle1.getInt("result");
            LogUtils.logInfo("ZenroRaMethodCall", "method:%s result:%s success:%s error:%s",
                    method, result, success, error);
        } catch (Throwable e) {
            // There is no return here. A throw after the result was read, for example while
            // logging, still returns that value.
            LogUtils.logErrorWithThrowable("ZenroRaMethodCall", e, method);
        }
        return result;
    }

    public static Object callForParcelable(Context context, String method, String arg, Bundle bundle) {
        Object result = null;
        boolean success = false;
        Throwable error = null;
        try {
            Bundle bundle1 = context.getContentResolver().call(callUri, method, arg, bundle);
            if (bundle1 == null) {
                LogUtils.logInfo("ZenroRaMethodCall", "bundle is null : " + method);
                return null;
            }
            success = bundle1.getBoolean("success");
            error = bundle1.getParcelable("error");
            result = bundle1.getParcelable("result");
            LogUtils.logInfo("ZenroRaMethodCall", "method:%s result:%s success:%s error:%s",
                    method, result, success, error);
        } catch (Throwable e) {
            LogUtils.logErrorWithThrowable("ZenroRaMethodCall", e, method);
            return null;
        }
        return result;
    }

    public static String[] callForStringArray(Context context, String method, String arg, Bundle bundle) {
        String[] result = null;
        boolean success = false;
        Throwable error = null;
        try {
            Bundle b = context.getContentResolver().call(callUri, method, arg, bundle);
            if (b == null) {
                LogUtils.logInfo("ZenroRaMethodCall", "bundle is null : " + method);
                return null;
            }
            success = b.getBoolean("success");
            error = b.getParcelable("error");
            result = b.getStringArray("result");
            LogUtils.logInfo("ZenroRaMethodCall", "method:%s result:%s success:%s error:%s",
                    method, result, success, error);
        } catch (Throwable e) {
            LogUtils.logErrorWithThrowable("ZenroRaMethodCall", e, method);
            return null;
        }
        return result;
    }

    /**
     * Returns "" for a null reply or a throw before the read. Bundle.getString gives null when the
     * reply has no "result" entry, so callers can get either value.
     */
    public static String callForString(Context context, String method, String arg, Bundle bundle) {
        String result = "";
        boolean success = false;
        Throwable error = null;
        try {
            Bundle bundle1 = context.getContentResolver().call(callUri, method, arg, bundle);
            if (bundle1 == null) {
                LogUtils.logInfo("ZenroRaMethodCall", "bundle is null : " + method);
                return "";
            }
            success = bundle1.getBoolean("success");
            error = bundle1.getParcelable("error");
            result = bundle1.getString("result");
            // This is the only helper that masks its result before logging it.
            LogUtils.logInfo("ZenroRaMethodCall", "method:%s result:%s success:%s error:%s",
                    method, LogUtils.maskSensitive(result), success, error);
        } catch (Throwable e) {
            LogUtils.logErrorWithThrowable("ZenroRaMethodCall", e, method);
        }
        return result;
    }

    /**
     * The caller gets no sign of whether the provider succeeded.
     */
    public static void callForVoid(Context context, String method, String arg, Bundle bundle) {
        boolean success = false;
        Throwable error = null;
        try {
            Bundle b = context.getContentResolver().call(callUri, method, arg, bundle);
            if (b == null) {
                LogUtils.logInfo("ZenroRaMethodCall", "bundle is null : %s", method);
                return;
            }
            success = b.getBoolean("success");
            error = b.getParcelable("error");
            LogUtils.logInfo("ZenroRaMethodCall", "method:%s success:%s error:%s (arg:%s extra:%s)",
                    method, success, error, arg, bundle);
        } catch (Throwable e) {
            LogUtils.logErrorWithThrowable("ZenroRaMethodCall", e, method);
        }
    }
}
