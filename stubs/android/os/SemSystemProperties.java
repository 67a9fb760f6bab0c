// Stand-in for the vendor framework's system-property access (not in the stock Android API): a
// property set here is read back here; a property never set reads the platform's value.
package android.os;

import java.util.concurrent.ConcurrentHashMap;

public class SemSystemProperties {
    private static final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        String value = values.get(key);
        if (value == null) {
            value = SystemProperties.get(key);
        }
        return value == null || value.isEmpty() ? def : value;
    }

    public static int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        String value = get(key, "");
        if ("1".equals(value) || "y".equals(value) || "yes".equals(value) || "on".equals(value) || "true".equals(value)) {
            return true;
        }
        if ("0".equals(value) || "n".equals(value) || "no".equals(value) || "off".equals(value) || "false".equals(value)) {
            return false;
        }
        return def;
    }

    public static void set(String key, String value) {
        values.put(key, value == null ? "" : value);
    }
}
