/*
 * Keeps five cover-ratio floats per SIM in one comma-separated Settings.Global string. The string
 * is stored under CALL_BG_COVER_POSITION when the data key's phoneId is 0, and under
 * CALL_BG_COVER_POSITION_SIM2 otherwise. getFloat splits that string and parses the field at the
 * index CoverRatio gives the key. putString either replaces the whole string for a position key or
 * hands one ratio to updateCoverPositions, which rebuilds the string around it. CoverRatio ties
 * both SIMs' keys for a ratio to one field position and a fallback value, and listener
 * registration does nothing here.
 */
package callsettings.datastore;

import static com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey.CALL_BG_COVER_POSITION;
import static com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey.CALL_BG_COVER_POSITION_SIM2;
import static com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey.COVER_PIVOT_X_RATIO;
import static com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey.COVER_PIVOT_X_RATIO_SIM2;
import static com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey.COVER_PIVOT_Y_RATIO;
import static com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey.COVER_PIVOT_Y_RATIO_SIM2;
import static com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey.COVER_START_Y_RATIO;
import static com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey.COVER_START_Y_RATIO_SIM2;
import static com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey.COVER_TARGET_H_RATIO;
import static com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey.COVER_TARGET_H_RATIO_SIM2;
import static com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey.COVER_TARGET_W_RATIO;
import static com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey.COVER_TARGET_W_RATIO_SIM2;

import android.content.ContentResolver;
import android.content.Context;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.callsettings2.CallSettingsDataStore;
import app.log.LogUtils;

import java.util.Arrays;

public class CallBackgroundCoverDataStore extends CallSettingsDataStore {

  public final ContentResolver resolver;

  public CallBackgroundCoverDataStore(Context context) {
    resolver = context.getContentResolver();
  }

  @Override
  public float getFloat(String key, float defaultValue) {
    // valueOf takes the constant name, not the rawKey, and throws IllegalArgumentException for a
    // name that is not a constant.
    final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
    final CallSettingsDataKey positionKey = dataKey.phoneId == 0? CALL_BG_COVER_POSITION : CALL_BG_COVER_POSITION_SIM2;
    final String position = android.provider.Settings.Global.getString(resolver, positionKey.rawKey);
    LogUtils.logInfo("CM.CallBackgroundCoverDataStore", "getFloat(%s, %s, %s)", positionKey.rawKey, key, position);
    // The position keys themselves, and a missing or empty stored string, return the caller's
    // defaultValue untouched; otherwise the caller's value is replaced either by the stored field
    // or by the CoverRatio fallback.
    if (dataKey != CallSettingsDataKey.CALL_BG_COVER_POSITION && dataKey != CALL_BG_COVER_POSITION_SIM2 && position != null && position.length() > 0) {
      String[] positions = position.split(",");
      // Keys outside CoverRatio resolve to START_Y_RATIO, field 4. Example: stored
      // "0.8,0.6,0.5,0.5" has 4 fields, so PIVOT_X_RATIO (index 2) parses 0.5, while START_Y_RATIO
      // (index 4) fails 4 > 4 and gets -100. Because split drops trailing empty strings, "0.8,,"
      // counts as one field.
      if (positions.length > (CoverRatio.fromKey(dataKey).getIndex())) {
        // A field that is empty or not numeric, such as a blank leading field that
        // updateCoverPositions can write, makes parseFloat throw NumberFormatException.
        defaultValue = Float.parseFloat(positions[(CoverRatio.fromKey(dataKey).getIndex())].trim());
      } else {
        defaultValue = CoverRatio.fromKey(dataKey).getDefaultValue();
      }
    }
    LogUtils.logInfo("CM.CallBackgroundCoverDataStore", "getFloat(%s, %s)", key, defaultValue);
    return defaultValue;
  }

  @Override
  public void addChangeListener(Listener listener) {
    // DO NOTHING.
  }

  @Override
  public void removeChangeListener(Listener listener) {
    // DO NOTHING.
  }

  /**
   * A ratio value is inserted into the list exactly as given, with no check that it parses as a
   * float.
   */
  @Override
  public void putString(String key, String value) {
    final CallSettingsDataKey dataKey = CallSettingsDataKey.valueOf(key);
    LogUtils.logInfo("CM.CallBackgroundCoverDataStore", "putString(%s, %s)", key, value);
    if (dataKey != CallSettingsDataKey.CALL_BG_COVER_POSITION && dataKey != CALL_BG_COVER_POSITION_SIM2) {
      updateCoverPositions(dataKey, value);
    } else if (value != null) {
      // A null value for a position key writes nothing, so the stored list is kept as it was.
      android.provider.Settings.Global.putString(resolver, dataKey.rawKey, value);
    }
  }

  /**
   * Rebuilds the list so the key's field holds value and the other fields up to index 4 are kept
   * or filled. Example: stored "0.8,0.6,0.5,0.5,0.1" with PIVOT_X_RATIO set to "0.4" gives
   * "0.8,0.6,0.4,0.5,0.1". With nothing stored, TARGET_H_RATIO "0.7" gives ",0.7": missing leading
   * fields become empty and no trailing fields are added.
   */
  public final void updateCoverPositions(CallSettingsDataKey dataKey, String value) {
    final CallSettingsDataKey positionKey = (dataKey.phoneId == 0)? CALL_BG_COVER_POSITION : CALL_BG_COVER_POSITION_SIM2;
    final StringBuilder newValue = new StringBuilder();
    String originValue = android.provider.Settings.Global.getString(resolver, positionKey.rawKey);
    LogUtils.logInfo("CM.CallBackgroundCoverDataStore", "putString(%s, %s)", dataKey.name(), originValue);
    String[] values = null;
    if (originValue != null) {
      values = originValue.split(",");
    }
    int index = CoverRatio.fromKey(dataKey).getIndex();
    for (int i = 0; i < index; i++) {
      newValue.append(((values != null && (i < values.length)) ? values[i] : "") + ",");
    }
    newValue.append(value);
    if (values != null) {
      // Trailing fields run up to START_Y_RATIO's index, so the list ends at five fields and
      // anything stored past them is dropped. Absent fields take defaults: stored "0.8" with
      // TARGET_H_RATIO "0.6" gives "0.8,0.6,0.5,0.5,-100.0".
      for (int i = (index + 1); i < (CoverRatio.START_Y_RATIO.getIndex() + 1); i++) {
        if (i < values.length) {
          newValue.append("," + values[i]);
        } else {
          newValue.append("," + (CoverRatio.fromIndex(i).getDefaultValue()));
        }
      }
    }
    LogUtils.logInfo("CM.CallBackgroundCoverDataStore", "putString(%s, %s)", positionKey.rawKey, newValue.toString());
    android.provider.Settings.Global.putString(resolver, positionKey.rawKey, newValue.toString());
  }

  /**
   * Each constant pairs a ratio's SIM1 and SIM2 keys with its field position in the stored list
   * and the value used when that field is absent.
   */
  public enum CoverRatio {
    TARGET_W_RATIO(COVER_TARGET_W_RATIO, COVER_TARGET_W_RATIO_SIM2,0, -100f),
    TARGET_H_RATIO(COVER_TARGET_H_RATIO, COVER_TARGET_H_RATIO_SIM2,1, -100f),
    PIVOT_X_RATIO(COVER_PIVOT_X_RATIO, COVER_PIVOT_X_RATIO_SIM2,2, 0.5f),
    PIVOT_Y_RATIO(COVER_PIVOT_Y_RATIO, COVER_PIVOT_Y_RATIO_SIM2,3, 0.5f),
    START_Y_RATIO(COVER_START_Y_RATIO, COVER_START_Y_RATIO_SIM2,4, -100f);

    public final CallSettingsDataKey key;
    public final CallSettingsDataKey keySim2;
    public final int index;
    public final float defaultValue;

    public static CoverRatio[] allEntries() {
      return new CoverRatio[]{TARGET_W_RATIO, TARGET_H_RATIO, PIVOT_X_RATIO, PIVOT_Y_RATIO, START_Y_RATIO};
    }

    CoverRatio(CallSettingsDataKey key, CallSettingsDataKey keySim2, int index, float defaultValue) {
      this.key = key;
      this.keySim2 = keySim2;
      this.index = index;
      this.defaultValue = defaultValue;
    }

    /**
     * Indexes are unique, so at most one entry matches; an index outside 0 to 4 falls back to
     * START_Y_RATIO rather than failing.
     */
    public static CoverRatio findByIndex(int index) {
      return Arrays.stream(CoverRatio.values())
          .filter(entry -> matchesIndex(index, entry))
          .findAny()
          .orElse(START_Y_RATIO);
    }

    public static CoverRatio fromIndex(int index) {
      return findByIndex(index);
    }

    /**
     * A key that belongs to no entry, such as a position key, falls back to START_Y_RATIO instead
     * of yielding null.
     */
    public static CoverRatio findByKey(CallSettingsDataKey key) {
      return Arrays.stream(CoverRatio.values())
          .filter(entry -> matchesKey(key, entry))
          .findAny()
          .orElse(START_Y_RATIO);
    }

    public static CoverRatio fromKey(CallSettingsDataKey key) {
      return findByKey(key);
    }

    public static boolean matchesIndex(int index, CoverRatio entry) {
      return (entry.index == index);
    }

    /**
     * Either SIM's key matches, so both SIMs share one field index; the callers pick which stored
     * list to use from phoneId.
     */
    public static boolean matchesKey(CallSettingsDataKey key, CoverRatio entry) {
      return (entry.key == key || entry.keySim2 == key);
    }

    public float getDefaultValue() {
      return defaultValue;
    }

    public int getIndex() {
      return index;
    }
  }
}
