/*
 * Keeps band-selection state for two SIM slots in a private SharedPreferences file and builds the
 * list of selectable network modes from app resources. slotId picks which preference keys every
 * getter and setter uses, so callers set the slot first and then read or write. The boolean and
 * index fields hold the last value read or written for that slot. The mode list pairs a string
 * array of names with an int array chosen by a system property, and is built once and then reused.
 */
package app.network2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SemSystemProperties;

import app.log.LogUtils;
import app.resources.AppContextHolder;
import app.resources.AttrIds;

import java.util.ArrayList;

public class BandSelectionController {

    /**
     * Filled on the first getNetworkModes call and kept for the life of the instance, so a later
     * change to the system property or resources is not picked up.
     */
    public ArrayList<NetworkModeItem> cachedNetworkModes;
    public boolean bandSelectionMode;
    public int savedIndex; // savedBandSelectionNetworkModeIndex
    /**
     * 0 selects the unsuffixed preference keys; any other value selects the Slot2 keys.
     */
    public int slotId = 0;

    public final ArrayList<Integer> slotOneModes = new ArrayList<>();
    public final ArrayList<Integer> slotTwoModes = new ArrayList<>();

    // Nested holder
    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first touched, which is the first getInstance call; JVM
         * class initialisation makes that happen once.
         */
        public static final BandSelectionController INSTANCE = new BandSelectionController();
    }

    /** Returns the singleton instance. */
    public static BandSelectionController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The names array sets the loop length, so the value array must have at least as many entries
     * or values[i] throws ArrayIndexOutOfBoundsException; extra values are ignored.
     */
    public final ArrayList<NetworkModeItem> createNetworkModes() {
        ArrayList<NetworkModeItem> list = new ArrayList<>();
        String[] names = AppContextHolder.getAppContext().getResources().getStringArray(AttrIds.attrFirst);
        int[] values = getNetworkModeValues();
        for (int i = 0; i < names.length; i++) {
            NetworkModeItem modeItem = new NetworkModeItem(names[i], values[i]);
            list.add(modeItem);
            LogUtils.logInfo("HU.NetworkModeData", "createNetworkModes: networkMode %s_%s", modeItem.getName(), modeItem.getValue());
        }
        return list;
    }

    /** Returns the cached NetworkModeItems, creating them if needed. */
    public ArrayList<NetworkModeItem> getNetworkModes() {
        if (cachedNetworkModes == null) {
            cachedNetworkModes = createNetworkModes();
        }
        return cachedNetworkModes;
    }

    /** Returns the array of network mode values from resources, depending on tds-cdma modem support. */
    public int[] getNetworkModeValues() {
        int defNetwork = SemSystemProperties.getInt("ro.ril.def_network_after_check_tdscdma", 0);
        // && binds before ||, so 15 gives true and the second int array, while 25 or an unset
        // property (default 0) gives false and the third.
        boolean isSupportTdsCdmaInModem = defNetwork > 12 && defNetwork < 23 || defNetwork > 28;
        LogUtils.logInfo("HU.NetworkModeData", "getNetworkModeValueArray() defNetwork(%s), isSupportTdsCdmaInModem(%s)", defNetwork, isSupportTdsCdmaInModem);
        return AppContextHolder.getAppContext().getResources().getIntArray(
                isSupportTdsCdmaInModem ? AttrIds.attrSecond : AttrIds.attrThird);
    }

    public ArrayList<Integer> getSlotModes(int slot) {
        return slot == 0 ? slotOneModes : slotTwoModes;
    }

    /**
     * Re-reads the preference on each call and overwrites savedIndex; a slot with nothing stored
     * yields 0.
     */
    public int getSavedNetworkModeIndex() {
        if (slotId == 0) {
            savedIndex = getPreferences().getInt("savedBandSelectionNetworkModeIndex", 0);
        } else {
            savedIndex = getPreferences().getInt("savedBandSelectionNetworkModeIndexSlot2", 0);
        }
        return savedIndex;
    }

    public final SharedPreferences getPreferences() {
        return AppContextHolder.getAppContext().getSharedPreferences("BandSelectionController", Context.MODE_PRIVATE);
    }

    public int getSlotId() {
        return slotId;
    }

    public boolean isBandSelectionMode() {
        if (slotId == 0) {
            bandSelectionMode = getPreferences().getBoolean("isBandSelectionMode", false);
        } else {
            bandSelectionMode = getPreferences().getBoolean("isBandSelectionModeSlot2", false);
        }
        return bandSelectionMode;
    }

    public void setBandSelectionMode(boolean isEnable) {
        LogUtils.logInfo("HU.NetworkModeData", "setBandSelectionMode (slotId: %s)", slotId);
        bandSelectionMode = isEnable;
        SharedPreferences.Editor editor = getPreferences().edit();
        if (slotId == 0) {
            editor.putBoolean("isBandSelectionMode", bandSelectionMode);
        } else {
            editor.putBoolean("isBandSelectionModeSlot2", bandSelectionMode);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following isBandSelectionMode already sees the new value.
        editor.apply();
    }

    public void setSavedNetworkModeIndex(int index) {
        savedIndex = index;
        SharedPreferences.Editor editor = getPreferences().edit();
        if (slotId == 0) {
            editor.putInt("savedBandSelectionNetworkModeIndex", savedIndex);
        } else {
            editor.putInt("savedBandSelectionNetworkModeIndexSlot2", savedIndex);
        }
        editor.apply();
    }

    public void setSlotId(int id) {
        slotId = id;
    }

    public BandSelectionController() {}
}
