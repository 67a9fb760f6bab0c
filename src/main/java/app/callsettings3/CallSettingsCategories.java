/*
 * Builds a map from parent setting keys to the lists of child keys shown under them. buildKeyMap
 * runs four steps in a fixed order: root categories from the subclass, the common categories, an
 * optional hook that is empty by default, and other categories from the subclass. Every step puts
 * its entries into the shared keyMap. The currentList field is scratch space that is reassigned
 * before each category is built. Vibration keys whose secure setting is nonzero are dropped from
 * the alerts list.
 */
package app.callsettings3;

import android.provider.Settings;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.callsettings2.CallSettingsApi;
import app.callsettings4.VibrationSettingType;
import app.context.AppContext;
import app.feature.CallSettingsMenuFeature;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public abstract class CallSettingsCategories {
    /**
     * Scratch list reassigned before each category; keyMap keeps the reference, so a later
     * reassignment leaves earlier entries alone, but mutating this list after a put changes that
     * entry.
     */
    public List<CallSettingsKey> currentList;
    /**
     * One map per instance; putting an existing key replaces its list, so a later build step
     * overrides an earlier one for the same key.
     */
    public Map<CallSettingsKey, List<CallSettingsKey>> keyMap = new HashMap<>();

    /**
     * List.remove(Object) drops only the first equal key and does nothing if the key is absent.
     */
    private void removeKey(VibrationSettingType vibrationSettingType) {
        currentList.remove(vibrationSettingType.getSettingsKey());
    }

    /**
     * A missing setting reads as 0, so it counts as disabled; any nonzero value, such as 1,
     * returns true.
     */
    public static boolean isSettingEnabled(VibrationSettingType vibrationSettingType) {
        int value = Settings.Secure.getInt(AppContext.getContext().getContentResolver(), vibrationSettingType.getRawKey(), 0);
        return value != 0;
    }

    /**
     * Returns the same map instance each time, so a second call adds onto entries left by the
     * first.
     */
    public Map<CallSettingsKey, List<CallSettingsKey>> buildKeyMap() {
        addRootCategories();
        buildCategories();
        addOptionalCategories();
        addOtherCategories();
        return this.keyMap;
    }

    /**
     * Hook run between the common and other categories; it adds nothing unless overridden.
     */
    public void addOptionalCategories() {
    }

    /**
     * Final so subclasses change only the root, optional and other steps, not these shared
     * categories.
     */
    public final void buildCategories() {
        currentList =
                CallSettingsApi.getInstance()
                        .getSettingKeys(CallSettingsKey.CALL_ALERTS_CATEGORY);
        currentList.addAll(
                CallSettingsApi.getInstance()
                        .getSettingKeys(CallSettingsKey.RINGTONES_AND_KEYPAD_TONES_CATEGORY));

        // Keys whose secure setting is switched on are left out of the list.
        Stream.of(VibrationSettingType.values())
                .filter((vibrationSettingType) -> isSettingEnabled(vibrationSettingType))
                .forEach((vibrationSettingType) -> removeKey(vibrationSettingType));

        // The entry holds the alerts keys followed by the ringtone keys, minus any vibration key
        // removed above.
        keyMap.put(CallSettingsKey.CALL_ALERTS_AND_RINGTONES, currentList);

        currentList =
                CallSettingsApi.getInstance()
                        .getSettingKeys(CallSettingsKey.CALL_LAYOUT_ROUNDED_CORNER_CATEGORY);
        keyMap.put(CallSettingsKey.CALL_LAYOUT, currentList);

        // When the feature is off, no ANSWERING_AND_ENDING_CALLS entry is put at all, rather than
        // an empty list.
        if (CallSettingsMenuFeature.ANSWERING_AND_ENDING_CALLS.isEnabled(null)) {
            currentList =
                    CallSettingsApi.getInstance()
                            .getSettingKeys(CallSettingsKey.ANSWERING_AND_ENDING_CALLS);
            currentList.addAll(
                    CallSettingsApi.getInstance()
                            .getSettingKeys(CallSettingsKey.AUTOMATIC_ANSWERING_CATEGORY));
            currentList.addAll(
                    CallSettingsApi.getInstance()
                            .getSettingKeys(CallSettingsKey.PRESS_KEY_ANSWER_CALL_CATEGORY));
            currentList.addAll(
                    CallSettingsApi.getInstance()
                            .getSettingKeys(CallSettingsKey.OPEN_FOLDER_TO_ANSWER_CATEGORY));
            keyMap.put(CallSettingsKey.ANSWERING_AND_ENDING_CALLS, currentList);
        }
        // Same pattern as above: the entry exists only when the feature check passes.
        if (CallSettingsMenuFeature.CALL_DISPLAY_WHILE_USING_APPS.isEnabled(null)) {
            currentList =
                    CallSettingsApi.getInstance()
                            .getSettingKeys(CallSettingsKey.CALL_DISPLAY_WHILE_USING_APPS);
            currentList.addAll(
                    CallSettingsApi.getInstance()
                            .getSettingKeys(CallSettingsKey.KEEP_DURING_CALL_CATEGORY));
            keyMap.put(CallSettingsKey.CALL_DISPLAY_WHILE_USING_APPS, currentList);
        }
    }

    /**
     * Runs last in buildKeyMap, so its puts win over earlier steps for the same key.
     */
    public abstract void addOtherCategories();

    /**
     * Runs first in buildKeyMap, before the common categories are added.
     */
    public abstract void addRootCategories();


}
