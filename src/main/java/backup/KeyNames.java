/*
 * Converts between CallSettingsDataKey names and store paths of the form
 * TUI/CallSettings/DataStore/<type>/<CamelName>. buildStorePath writes the name in camel case, and
 * toKeyName turns the last segment back into upper snake case so it matches the key names.
 */
package backup;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import java.util.Locale;

public final class KeyNames {
    public static String toKeyName(String itemPath) {
        String[] splited = itemPath.split("/");
        return toUpperSnakeCase(splited[splited.length - 1]);
    }

    public static String buildStorePath(CallSettingsDataKey key) {
        StringBuilder sb = new StringBuilder();
        sb.append("TUI/CallSettings/");
        sb.append(StoreType.DataStore.name());
        sb.append("/");
        sb.append(DataKeyTypes.getValueType(key));
        sb.append("/");
        sb.append(toCamelCase(key.name()));
        return sb.toString();
    }

    public static String toCamelCase(String val) {
        // Example: "ALWAYS_VISIBLE" gives "Always" and "Visible", joined as "AlwaysVisible". Every
        // segment must be non-empty because charAt(0) is read.
        String[] split = val.split("_");
        StringBuilder sb = new StringBuilder();
        int count = split.length;

        for(int index = 0; index < count; ++index) {
            String res = split[index];
            res = res.toLowerCase(Locale.US);
            String firstToUpString = String.valueOf(res.charAt(0));
            sb.append(res.replaceFirst(firstToUpString, firstToUpString.toUpperCase(Locale.US)));
        }

        return sb.toString();
    }

    public static String toUpperSnakeCase(String val) {
        // Inserts "_" before each uppercase letter after the first character, then uppercases
        // everything. Example: "AlwaysVisible" gives "ALWAYS_VISIBLE".
        int i = 1;

        while(i < val.length()) {
            if (Character.isUpperCase(val.charAt(i)) && (i == 0 || val.charAt(i - 1) != '_')) {
                val = insertAt(val, i, "_");
                // Steps past the inserted underscore so the same capital is not checked again.
                ++i;
            }

            ++i;
        }

        return val.toUpperCase(Locale.US);
    }

    public static String insertAt(String origin, int position, String insert) {
        return origin.length() <= position ? origin : origin.substring(0, position) + insert + origin.substring(position, origin.length());
    }

    public enum StoreType {
        DataStore,
        Repository;

        private StoreType() {
        }
    }
}
