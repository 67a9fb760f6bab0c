package app.log;

import android.os.Build;
import android.os.SemSystemProperties;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LogUtils {
    /**
     * Fixed once at class load from Build.TYPE, so changing the build type needs a new process.
     */
    public static final boolean IS_ENG_BUILD = "eng".equals(Build.TYPE);

    public static String logSafe(String message) {
        String safeMessage = message;
        // Outside eng builds only the length survives: "secret" becomes "l=6", and null becomes
        // "{null}" because it has no length.
        if (!IS_ENG_BUILD) {
            if (safeMessage == null) {
                safeMessage = "{null}";
            } else {
                safeMessage = "l=" + message.length();
            }
        }
        return safeMessage;
    }

    public static void logInfo(String tag, String message, Object... args) {
        Log.i(tag, formatMessage(message, args));
    }

    public static void logInfoWithThrowable(String tag, Throwable throwable, String message, Object... args) {
        Log.i(tag, formatMessage(message, args), throwable);
    }

    public static String obfuscateDigits(String value) {
        // Runs only on non-debuggable builds. Digit d becomes letters[d], so "a1b20" becomes
        // "aBbCA". The added letters are never digits, so the order of replacement does not
        // matter.
        if (!Preconditions.isDebuggable() && !TextUtils.isEmpty(value)) {
            String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
            for (int i = 0; i <= 9; i++) {
                value = value.replace(Integer.toString(i), letters[i]);
            }
        }
        return value;
    }

    public static void logError(String tag, String message, Object... args) {
        Log.e(tag, formatMessage(message, args));
    }

    public static void logErrorWithThrowable(String tag, Throwable throwable, String message, Object... args) {
        Log.e(tag, formatMessage(message, args), throwable);
    }

    public static void logTrueFields(String tag, Object object) {
        // Writes at info level the list that trueFieldNames builds, such as "List of true values
        // =[enabled, ready]".
        Log.i(tag, "List of true values =" + trueFieldNames(tag, object));
    }

    /**
     * Only the literal "%s" is a placeholder, and other specifiers are copied as text. ("x=%s
     * y=%s", 1) gives "x=1 y=%s", and ("x=%s", 1, 2, 3) gives "x=1 [2, 3]". A null format becomes
     * "null".
     */
    public static String formatMessage(String format, Object... args) {
        String text = String.valueOf(format);
        // Only a null array returns early; an empty array falls through, and the whole text is
        // copied unchanged.
        if (args == null) {
            return text;
        }
        // The capacity only guesses 16 characters per argument; the StringBuilder grows past it if
        // needed.
        StringBuilder sb = new StringBuilder(text.length() + (args.length * 16));
        int textIndex = 0;
        int argIndex = 0;
        for (; argIndex < args.length; argIndex++) {
            int placeholderIndex = text.indexOf("%s", textIndex);
            if (placeholderIndex == -1) {
                break;
            }
            sb.append(text.substring(textIndex, placeholderIndex));
            sb.append(args[argIndex]);
            // Searching resumes after the two placeholder characters in text, not in sb, so a "%s"
            // inside an inserted argument is never expanded.
            textIndex = placeholderIndex + 2;
        }
        // Copies everything after the last filled placeholder, including any "%s" left over when
        // arguments ran out.
        sb.append(text.substring(textIndex));
        // Arguments without a matching placeholder are appended in brackets
        if (argIndex < args.length) {
            sb.append(" [");
            sb.append(args[argIndex]);
            // Appends each remaining argument after the first, separated by ", ".
            while (true) {
                argIndex++;
                if (argIndex >= args.length) {
                    break;
                }
                sb.append(", ");
                sb.append(args[argIndex]);
            }
            sb.append(']');
        }
        return sb.toString();
    }

    public static String trueFieldNames(String tag, Object object) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        // Lists only primitive boolean fields declared on object's own class, static ones included.
        // Boolean wrappers and inherited fields are skipped, and each field's accessibility is put
        // back afterwards.
        for (Field field : object.getClass().getDeclaredFields()) {
            boolean isAccessible = field.isAccessible();
            if (!isAccessible) {
                field.setAccessible(true);
            }
            try {
                // Fields that are not of primitive boolean type are skipped. getBoolean ignores
                // object for a static field, and an IllegalAccessException simply leaves that
                // field out.
                if (field.getType() == Boolean.TYPE && field.getBoolean(object)) {
                    sb.append(field.getName());
                    sb.append(", ");
                }
            } catch (IllegalAccessException e) {
            }
            if (isAccessible != field.isAccessible()) {
                field.setAccessible(isAccessible);
            }
        }
        String names = sb.toString();
        // Drops the ", " left after the last name, so two true fields give "[a, b]" and none gives
        // "[]".
        if (names.contains(", ")) {
            names = sb.substring(0, sb.length() - 2);
        } else {
            names = sb.toString();
        }
        return names + "]";
    }

    public static String maskSensitive(String value) {
        if (TextUtils.isEmpty(value) || !isShipBuild()) {
            return value;
        }
        // Masking happens only on ship builds. Values of 11 or more characters keep 3 at each end.
        // Shorter ones keep (length + 1) / 4, so "12345678" keeps 2 and becomes "12****78", and a
        // value of 1 or 2 characters becomes all stars.
        return maskMiddle(value, value.length() >= 11 ? 3 : ((value.length() + 1) / 4));
    }

    /**
     * Needs 0 <= keptCount <= length / 2 so the two kept ends do not overlap and the output has the
     * input's length. maskSensitive always stays within this.
     */
    public static String maskMiddle(String value, int keptCount) {
        int length = value.length();
        int originalLength = length;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(value.substring(0, keptCount));
        // Now counts the stars: "abcdefgh" with keptCount 2 gives 8 - 4 = 4, so the result is
        // "ab****gh".
        length -= keptCount * 2;
        for (int j = 0; j < length; j++) {
            stringBuilder.append("*");
        }
        stringBuilder.append(value.substring(originalLength - keptCount, originalLength));
        return stringBuilder.toString();
    }

    public static boolean isMacAddress(String address) {
        boolean isMac = false;
        if (address == null || address.isEmpty()) {
            return false;
        }
        // The pattern needs exactly six pairs of hex digits in either case, joined by colons and
        // anchored at both ends, such as "aa:BB:0c:11:22:33". Dashes or a dropped leading zero
        // fail the match, and the pattern is compiled again on every call.
        Matcher matcher = Pattern.compile("^([0-9a-fA-F][0-9a-fA-F]:){5}([0-9a-fA-F][0-9a-fA-F])$").matcher(address);
        if (matcher.find()) {
            isMac = true;
        }
        return isMac;
    }

    public static boolean isShipBuild() {
        // The property is read on every call. Only the exact string "true" counts, and an absent
        // property falls back to "false".
        return "true".equals(SemSystemProperties.get("ro.product_ship", "false"));
    }

    public static void logInfoAlt(String tag, String message, Object... args) {
        Log.i(tag, formatMessage(message, args));
    }

    public static String maskMacAddress(String address) {
        String masked = "";
        // Null gives an empty string rather than null.
        if (address == null) {
            return masked;
        }
        if (!isShipBuild()) {
            return address;
        }
        if (isMacAddress(address)) {
            // Keeps characters 9 to 13, which are the fourth and fifth octets with their colon, so
            // "aa:bb:cc:dd:ee:ff" becomes "($m)dd:ee". Strings that fail isMacAddress pass through
            // unchanged.
            String macPart = address.substring(9, 14);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("($m)");
            stringBuilder.append(macPart);
            masked = stringBuilder.toString();
        } else {
            masked = address;
        }
        return masked;
    }

    public static void logVerbose(String tag, String message, Object... args) {
        Log.v(tag, formatMessage(message, args));
    }

    public static void logVerboseWithThrowable(String tag, Throwable throwable, String message, Object... args) {
        Log.v(tag, formatMessage(message, args), throwable);
    }

    /*
     * Callers use these shorter names as well; each writes through the method above of the same
     * level, and the mask names mask as maskSensitive and maskMacAddress do.
     */
    public static void i(String tag, String message, Object... args) {
        logInfo(tag, message, args);
    }

    public static void info(String tag, String message, Object... args) {
        logInfo(tag, message, args);
    }

    public static void log(String tag, String message, Object... args) {
        logInfo(tag, message, args);
    }

    public static void logInsideAlt(String tag, String message, Object... args) {
        logInfo(tag, message, args);
    }

    public static void v(String tag, String message, Object... args) {
        logVerbose(tag, message, args);
    }

    public static void verbose(String tag, String message, Object... args) {
        logVerbose(tag, message, args);
    }

    public static void d(String tag, String message, Object... args) {
        // d and debug write straight to the debug level instead of going through another method
        // here.
        Log.d(tag, formatMessage(message, args));
    }

    public static void debug(String tag, String message, Object... args) {
        Log.d(tag, formatMessage(message, args));
    }

    public static void logWarning(String tag, String message, Object... args) {
        // The only writer at warn level.
        Log.w(tag, formatMessage(message, args));
    }

    public static void e(String tag, String message, Object... args) {
        logError(tag, message, args);
    }

    public static void error(String tag, String message, Object... args) {
        logError(tag, message, args);
    }

    public static void e(String tag, Throwable throwable, String message, Object... args) {
        logErrorWithThrowable(tag, throwable, message, args);
    }

    public static void logException(String tag, Throwable throwable, String message, Object... args) {
        logErrorWithThrowable(tag, throwable, message, args);
    }

    public static String mask(String value) {
        return maskSensitive(value);
    }

    public static String maskNumber(String value) {
        return maskSensitive(value);
    }

    public static String maskData(String value) {
        return maskSensitive(value);
    }

    public static String maskIccId(String value) {
        return maskSensitive(value);
    }

    public static String maskAddress(String address) {
        return maskMacAddress(address);
    }
}
