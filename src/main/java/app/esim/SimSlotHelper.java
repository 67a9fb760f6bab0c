/*
 * Keeps one process-wide slot number in the SimSlot enum singleton and routes reads and writes by
 * key prefix. Keys starting with SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC use the stored slot. Any
 * other key, including null, gets the default 1, and on write resets the store to 1. The stored
 * value is 0 until setSlotFor or resetSlot runs.
 */
package app.esim;

import javax.annotation.Nullable;

public class SimSlotHelper {
    public static int getDefaultSlot() {
        return 1;
    }

    public static int getStoredSlot() {
        return SimSlot.getSlot(SimSlot.INSTANCE);
    }

    public static int getSlotFor(String key) {
        return isEsimGeneralSetting(key) ? getStoredSlot() : getDefaultSlot();
    }

    public static void resetSlot() {
        SimSlot.setSlot(SimSlot.INSTANCE, getDefaultSlot());
    }

    public static boolean isEsimGeneralSetting(@Nullable String key) {
        return key != null && key.startsWith("SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC");
    }

    /**
     * Unlike isEsimGeneralSetting, the key must be non-null here.
     */
    public static boolean isSimcardGeneralSetting(String key) {
        return key.startsWith("SIMCARD_GENERAL_SETTING_");
    }

    public static void setSlotFor(String key, int slot) {
        if (isEsimGeneralSetting(key)) {
            SimSlot.setSlot(SimSlot.INSTANCE, slot);
        } else {
            SimSlot.setSlot(SimSlot.INSTANCE, getDefaultSlot());
        }
    }

    public enum SimSlot {
        INSTANCE;

        public int slot;

        public static int getSlot(SimSlot slotHolder) {
            return slotHolder.slot;
        }

        public static void setSlot(SimSlot slotHolder, int slot) {
            slotHolder.slot = slot;
        }
    }
}
