/*
 * Infers the stored type of a call-settings key by reading it with several defaults, and reads the
 * type back out of a store path. A key counts as set for a type when some read returns something
 * other than the default passed in. An absent key returns each default unchanged, so getValueType
 * yields None for it. KeyNames.buildStorePath puts the result into the path, and parseValueType
 * reads it back from there on backup and restore.
 */
package backup;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.callsettings2.CallSettingsDataStore;
import app.callsettings2.CallSettingsApi;

import java.util.Arrays;

public class DataKeyTypes {
    /**
     * The defaults within each array are distinct, so a stored value can equal at most one of them
     * and differs from the rest, which makes it detectable.
     */
    public static final int[] INTEGER_VALUES = new int[]{0, 1, 3, 4};
    public static final Boolean[] BOOLEAN_VALUES = new Boolean[]{true, false};
    public static final Float[] FLOAT_VALUES = new Float[]{1.0F, 2.0F, 3.0F, 4.0F};
    public static final String[] STRING_VALUES = new String[]{"A", "B", "C", "D"};

    // Infers a key's value type by probing the store with different defaults.
    public static ValueType getValueType(CallSettingsDataKey key) {
        // Types are tried in the order Boolean, Integer, Float, String, and the first match wins.
        String prefKey = key.name();
        ValueType type = ValueType.None;
        if (hasBooleanValue(prefKey)) {
            type = ValueType.Boolean;
        } else if (hasIntValue(prefKey)) {
            type = ValueType.Integer;
        } else if (hasFloatValue(prefKey)) {
            type = ValueType.Float;
        } else if (hasStringValue(prefKey)) {
            type = ValueType.String;
        }

        // The international call prefix and auto area code keys are reported as String whenever
        // any type was found; None stays None.
        return type != ValueType.None && isPrefixOrAreaCodeKey(key) ? ValueType.String : type;
    }

    public static ValueType parseValueType(String itemPath) {
        // Example: "TUI/CallSettings/DataStore/Integer/FooBar" gives "Integer". A path with fewer
        // than two segments, or with an unknown type name, throws.
        String[] values = itemPath.split("/");
        String value = values[values.length - 2];
        return ValueType.valueOf(value);
    }

    public static CallSettingsDataStore getPreferences() {
        return CallSettingsApi.getInstance().getDataStore();
    }

    public static boolean hasBooleanValue(String key) {
        return Arrays.stream(BOOLEAN_VALUES).anyMatch((attr) -> {
            return isBooleanSet(key, attr);
        });
    }

    public static boolean hasFloatValue(String key) {
        return Arrays.stream(FLOAT_VALUES).anyMatch((attr) -> {
            return isFloatSet(key, attr);
        });
    }

    public static boolean hasIntValue(String key) {
        return Arrays.stream(INTEGER_VALUES).anyMatch((attr) -> {
            return isIntSet(key, attr);
        });
    }

    public static boolean hasStringValue(String key) {
        return Arrays.stream(STRING_VALUES).anyMatch((attr) -> {
            return isStringSet(key, attr);
        });
    }

    public static boolean isBooleanSet(String key, Boolean def) {
        // With the defaults true and false, a stored boolean equals exactly one of them, so one of
        // the two reads differs.
        return getPreferences().getBoolean(key, def.booleanValue()) != def.booleanValue();
    }

    public static boolean isFloatSet(String key, Float def) {
        return getPreferences().getFloat(key, def.floatValue()) != def.floatValue();
    }

    public static boolean isIntSet(String key, int def) {
        return getPreferences().getInt(key, def) != def;
    }

    public static boolean isStringSet(String key, String def) {
        return !def.equals(getPreferences().getString(key, def));
    }

    public static boolean isPrefixOrAreaCodeKey(CallSettingsDataKey key) {
        return key == CallSettingsDataKey.DB_INTERNATIONAL_CALL_PREFIX_VALUE || key == CallSettingsDataKey.AUTO_AREA_CODE;
    }

    public enum ValueType {
        Integer,
        Float,
        String,
        Boolean,
        None;

        private ValueType() {
        }
    }
}
