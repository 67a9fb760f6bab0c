package app.log;

import android.os.Build;
import android.os.SemSystemProperties;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LogUtils {
    public static final boolean IS_ENG_BUILD = "eng".equals(Build.TYPE);

    public static String logSafe(String message) {
        // On non-eng builds only the length is logged: "hello" becomes "l=5" and null becomes
        // "{null}". Eng builds get the message unchanged, null included.
        String safeMessage = message;
        if (!IS_ENG_BUILD) {
            if (safeMessage == null) {
                safeMessage = "{null}";
            } else {
                safeMessage = "l=" + message.length();
            }
        }
        return safeMessage;
    }

    public static void logInfo(String str, String str2, Object... objArr) {
        Log.i(str, formatMessage(str2, objArr));
    }

    public static void logInfoWithThrowable(String str, Throwable th, String str2, Object... objArr) {
        Log.i(str, formatMessage(str2, objArr), th);
    }

    public static String obfuscateDigits(String str) {
        // Runs only on non-debuggable builds. Digit d becomes strArr[d], so "a1b20" becomes
        // "aBbCA". The added letters are never digits, so the order of replacement does not
        // matter.
        if (!Preconditions2.isDebuggable() && !TextUtils.isEmpty(str)) {
            String[] strArr = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
            for (int i = 0; i <= 9; i++) {
                str = str.replace(Integer.toString(i), strArr[i]);
            }
        }
        return str;
    }

    public static void logError(String str, String str2, Object... objArr) {
        Log.e(str, formatMessage(str2, objArr));
    }

    public static void logErrorWithThrowable(String str, Throwable th, String str2, Object... objArr) {
        Log.e(str, formatMessage(str2, objArr), th);
    }

    public static void logTrueFields(String str, Object obj) {
        Log.i(str, "List of true values =" + trueFieldNames(str, obj));
    }

    /**
     * Only the literal "%s" is a placeholder, and other specifiers are copied as text. ("x=%s
     * y=%s", 1) gives "x=1 y=%s", and ("x=%s", 1, 2, 3) gives "x=1 [2, 3]". A null str becomes
     * "null".
     */
    public static String formatMessage(String str, Object... objArr) {
        String valueOf = String.valueOf(str);
        if (objArr == null) {
            return valueOf;
        }
        // Reserves 16 characters per argument as a guess, and the builder grows if that is
        // exceeded.
        StringBuilder sb = new StringBuilder(valueOf.length() + (objArr.length * 16));
        int i = 0;
        int i2 = 0;
        for (; i2 < objArr.length; i2++) {
            int indexOf = valueOf.indexOf("%s", i);
            if (indexOf == -1) {
                break;
            }
            sb.append(valueOf.substring(i, indexOf));
            sb.append(objArr[i2]);
            i = indexOf + 2;
        }
        sb.append(valueOf.substring(i));
        // Arguments without a matching placeholder are appended in brackets
        if (i2 < objArr.length) {
            sb.append(" [");
            sb.append(objArr[i2]);
            while (true) {
                i2++;
                if (i2 >= objArr.length) {
                    break;
                }
                sb.append(", ");
                sb.append(objArr[i2]);
            }
            sb.append(']');
        }
        return sb.toString();
    }

    public static String trueFieldNames(String str, Object obj) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        // Lists only primitive boolean fields declared on obj's own class, static ones included.
        // Boolean wrappers and inherited fields are skipped, and each field's accessibility is put
        // back afterwards.
        for (Field field : obj.getClass().getDeclaredFields()) {
            boolean isAccessible = field.isAccessible();
            if (!isAccessible) {
                field.setAccessible(true);
            }
            try {
                if (field.getType() == Boolean.TYPE && field.getBoolean(obj)) {
                    sb.append(field.getName());
                    sb.append(", ");
                }
            } catch (IllegalAccessException e) {
            }
            if (isAccessible != field.isAccessible()) {
                field.setAccessible(isAccessible);
            }
        }
        String sb2 = sb.toString();
        // Drops the trailing ", " after the last name. With no true field the result is "[]".
        if (sb2.contains(", ")) {
            sb2 = sb.substring(0, sb.length() - 2);
        } else {
            sb2 = sb.toString();
        }
        return sb2 + "]";
    }

    public static String maskSensitive(String str) {
        // Masking happens only on ship builds. Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(str) || !isShipBuild()) {
            return str;
        }
        // Keeps 3 characters at each end from length 11 up, otherwise (length + 1) / 4. Length 8
        // keeps 2, giving "ab****gh", and length 2 keeps 0, giving "**".
        return maskMiddle(str, str.length() >= 11 ? 3 : ((str.length() + 1) / 4));
    }

    /**
     * Needs 0 <= i <= length / 2 so the two kept ends do not overlap and the output has the
     * input's length. maskSensitive always stays within this.
     */
    public static String maskMiddle(String str, int i) {
        int length = str.length();
        int i2 = length;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(str.substring(0, i));
        length -= i * 2;
        for (int j = 0; j < length; j++) {
            stringBuilder.append("*");
        }
        stringBuilder.append(str.substring(i2 - i, i2));
        return stringBuilder.toString();
    }

    public static boolean isMacAddress(String address) {
        boolean z = false;
        if (address == null || address.isEmpty()) {
            return false;
        }
        Matcher matcher = Pattern.compile("^([0-9a-fA-F][0-9a-fA-F]:){5}([0-9a-fA-F][0-9a-fA-F])$").matcher(address);
        // find() still has to match the whole string because the pattern is anchored with ^ and $.
        // For example, "aa:bb:cc:dd:ee:ff" matches.
        if (matcher.find()) {
            z = true;
        }
        return z;
    }

    public static boolean isShipBuild() {
        // Read on every call, and an unset property counts as "false".
        return "true".equals(SemSystemProperties.get("ro.product_ship", "false"));
    }

    public static void logInfoAlt(String str, String str2, Object... objArr) {
        Log.i(str, formatMessage(str2, objArr));
    }

    public static String maskMacAddress(String address) {
        String string = "";
        String str = address;
        // A null address gives "" whatever the build type.
        if (str == null) {
            return string;
        }
        if (!isShipBuild()) {
            return str;
        }
        if (isMacAddress(str)) {
            // Characters 9 to 13 are the fourth and fifth octets with their colon, so
            // "AA:BB:CC:DD:EE:FF" gives "($m)DD:EE". Input that is not a MAC address is returned
            // as is.
            String macPart = address.substring(9, 14);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("($m)");
            stringBuilder.append(macPart);
            string = stringBuilder.toString();
        } else {
            string = address;
        }
        return string;
    }

    public static void logVerbose(String str, String str2, Object... objArr) {
        Log.v(str, formatMessage(str2, objArr));
    }

    public static void logVerboseWithThrowable(String str, Throwable th, String str2, Object... objArr) {
        Log.v(str, formatMessage(str2, objArr), th);
    }

    /*
     * Callers use these shorter names as well; each writes through the method above of the same
     * level, and the mask names mask as maskSensitive and maskMacAddress do.
     */
    public static void i(String str, String str2, Object... objArr) {
        logInfo(str, str2, objArr);
    }

    public static void info(String str, String str2, Object... objArr) {
        logInfo(str, str2, objArr);
    }

    public static void log(String str, String str2, Object... objArr) {
        logInfo(str, str2, objArr);
    }

    public static void logInsideAlt(String str, String str2, Object... objArr) {
        logInfo(str, str2, objArr);
    }

    public static void v(String str, String str2, Object... objArr) {
        logVerbose(str, str2, objArr);
    }

    public static void verbose(String str, String str2, Object... objArr) {
        logVerbose(str, str2, objArr);
    }

    public static void d(String str, String str2, Object... objArr) {
        Log.d(str, formatMessage(str2, objArr));
    }

    public static void debug(String str, String str2, Object... objArr) {
        Log.d(str, formatMessage(str2, objArr));
    }

    public static void logWarning(String str, String str2, Object... objArr) {
        Log.w(str, formatMessage(str2, objArr));
    }

    public static void e(String str, String str2, Object... objArr) {
        logError(str, str2, objArr);
    }

    public static void error(String str, String str2, Object... objArr) {
        logError(str, str2, objArr);
    }

    public static void e(String str, Throwable th, String str2, Object... objArr) {
        logErrorWithThrowable(str, th, str2, objArr);
    }

    public static void logException(String str, Throwable th, String str2, Object... objArr) {
        logErrorWithThrowable(str, th, str2, objArr);
    }

    public static String mask(String str) {
        return maskSensitive(str);
    }

    public static String maskNumber(String str) {
        return maskSensitive(str);
    }

    public static String maskData(String str) {
        return maskSensitive(str);
    }

    public static String maskIccId(String str) {
        return maskSensitive(str);
    }

    public static String maskAddress(String address) {
        return maskMacAddress(address);
    }
}
