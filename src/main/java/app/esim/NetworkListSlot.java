/*
 * Keeps, for each SIM slot, the selectable network mode values and their display labels as mutable
 * state on enum constants that are shared across the whole process. A caller picks a constant with
 * forSlot, then calls setListType with a preset or setNetworkTypes with its own array. Both
 * setters replace networkTypes and rebuild networkList, so label i always describes mode i.
 * NetworkListType supplies the presets, and each one is converted once to device mode values when
 * the enum is initialised.
 */
package app.esim;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.carrier2.NtModeUtil;

/**
 * INSTANCE and SLOT1 both carry slot index 0 but are separate constants with separate state.
 * forSlot never returns INSTANCE, so values stored on it are not seen through forSlot(0).
 */
public enum NetworkListSlot {
    INSTANCE(0),
    SLOT1(0),
    SLOT2(1);

    /**
     * Null until the first setter call; after that it has the same length and order as
     * networkTypes.
     */
    public List<String> networkList;
    /**
     * Null until set. Neither setter copies its array, so this may be the very array a
     * NetworkListType constant holds, and writing into it changes that preset for every slot.
     */
    public int[] networkTypes;
    public int slotIndex;

    NetworkListSlot(int value) {
        this.slotIndex = value;
    }

    public static NetworkListSlot[] allSlots() {
        return new NetworkListSlot[] {INSTANCE, SLOT1, SLOT2};
    }

    /**
     * Only index 1 maps to SLOT2; every other value falls back to SLOT1, so forSlot(0), forSlot(2)
     * and forSlot(-1) all give SLOT1.
     */
    public static NetworkListSlot forSlot(int index) {
        return index == 1 ? SLOT2 : SLOT1;
    }

    public List<String> getNetworkList() {
        return this.networkList;
    }

    public int[] getNetworkTypes() {
        return this.networkTypes;
    }

    /**
     * Builds a fresh list instead of clearing the old one, so a list handed out earlier keeps its
     * old labels. Throws NullPointerException if networkTypes was never set; an empty array gives
     * an empty list.
     */
    public void refreshNetworkList() {
        this.networkList = new ArrayList<>();
        for (int type : this.networkTypes) {
            String label = NetworkModeLabels.getNetworkModeLabel(type, false, this.slotIndex);
            this.networkList.add(label);
        }
    }

    /**
     * TYPE_NONE leaves both the types and the labels empty.
     */
    public void setListType(NetworkListType type) {
        this.networkTypes = NetworkListType.getTypes(type);
        refreshNetworkList();
    }

    public void setNetworkTypes(int[] types) {
        this.networkTypes = types;
        refreshNetworkList();
    }

    /**
     * Fixed sets of raw mode codes in display order, which the constructor rewrites to device mode
     * values before any caller can read them.
     */
    public enum NetworkListType {
        TYPE_DEFAULT_LTE_LIST(new int[]{9, 0, 2, 1}),
        TYPE_GLOBAL_DEFAULT_LTE_LIST(new int[]{9, 11, 3}),
        TYPE_DEFAULT_5G_LIST(new int[]{26, 9, 0, 2, 1}),
        TYPE_GLOBAL_DEFAULT_5G_LIST(new int[]{26, 24, 3}),
        TYPE_ADD_CDMA_DEFAULT_LIST(new int[]{10, 9, 0, 2, 1}),
        TYPE_GLOBAL_ADD_CDMA_DEFAULT_LIST(new int[]{10, 8, 3, 4}),
        TYPE_ADD_CDMA_DEFAULT_5G_LIST(new int[]{27, 26, 9, 0, 2, 1}),
        TYPE_GLOBAL_ADD_CDMA_DEFAULT_5G_LIST(new int[]{27, 25, 3, 4}),
        TYPE_LTEONLY_LIST(new int[]{11}),
        TYPE_LTEONLY_5G_LIST(new int[]{24, 11}),
        TYPE_REMOVE_LTE_LIST(new int[]{0, 2, 1}),
        TYPE_REMOVE_GSM_LIST(new int[]{12, 2}),
        TYPE_GLOBAL_REMOVE_GSM_LIST(new int[]{12, 11, 2}),
        TYPE_REMOVE_GSM_5G_LIST(new int[]{28, 12, 2}),
        TYPE_GLOBAL_REMOVE_GSM_5G_LIST(new int[]{28, 24, 2}),
        TYPE_GLOBAL_CDMA_LTE_LIST(new int[]{8, 4}),
        TYPE_GLOBAL_CDMA_5G_LIST(new int[]{25, 4}),
        TYPE_SBM_LIST(new int[]{9, 12, 3, 2, 1}),
        TYPE_SBM_5G_LIST(new int[]{26, 9, 12, 3, 2, 1}),
        TYPE_THL_LIST(new int[]{9, 12, 0}),
        TYPE_THL_5G_LIST(new int[]{26, 28, 9, 0}),
        TYPE_LTE_ALL_COMBINATION_LIST(new int[]{9, 12, 11, 0}),
        TYPE_5G_LTE_ALL_COMBINATION_LIST(new int[]{26, 28, 24, 9, 12, 11, 0}),
        TYPE_LTE_ALL_COMBINATION_LIST_EXCEPT_LTEONLY(new int[]{9, 12}),
        TYPE_5G_LTE_ALL_COMBINATION_LIST_EXCEPT_5GLTE_LTEONLY(new int[]{26, 28, 9, 12}),
        TYPE_SPR_5G_LIST(new int[]{27, 25, 8, 7, 1}),
        TYPE_SPR_LTE_LIST(new int[]{10, 8, 7, 1}),
        TYPE_SPR_5G_LSI_LIST(new int[]{27, 25, 8, 3, 4}),
        TYPE_USC_MTK_LSI_LIST(new int[]{10, 9}),
        TYPE_USC_MTK_5G_LSI_LIST(new int[]{27, 9}),
        TYPE_DSDS_5G_CDMA_LIST(new int[]{27, 10, 7}),
        TYPE_DSDS_5G_LIST(new int[]{27, 10, 7, 2, 1}),
        TYPE_NONE(new int[]{});
        
        public final int[] types;

        NetworkListType(int[] types) {
            // The field must be assigned before setAll runs, because mapToNetworkType reads the
            // values through this.types.
            this.types = types;
            // Convert each entry in place to the device's network mode value
            Arrays.setAll(types, this::mapToNetworkType);
        }

        /**
         * Lists all 33 constants in declaration order; unlike values(), this list has to be edited
         * by hand whenever a constant is added.
         */
        public static NetworkListType[] allTypes() {
            return new NetworkListType[] {
                    TYPE_DEFAULT_LTE_LIST, TYPE_GLOBAL_DEFAULT_LTE_LIST,
                    TYPE_DEFAULT_5G_LIST, TYPE_GLOBAL_DEFAULT_5G_LIST,
                    TYPE_ADD_CDMA_DEFAULT_LIST, TYPE_GLOBAL_ADD_CDMA_DEFAULT_LIST,
                    TYPE_ADD_CDMA_DEFAULT_5G_LIST, TYPE_GLOBAL_ADD_CDMA_DEFAULT_5G_LIST,
                    TYPE_LTEONLY_LIST, TYPE_LTEONLY_5G_LIST,
                    TYPE_REMOVE_LTE_LIST,
                    TYPE_REMOVE_GSM_LIST, TYPE_GLOBAL_REMOVE_GSM_LIST,
                    TYPE_REMOVE_GSM_5G_LIST, TYPE_GLOBAL_REMOVE_GSM_5G_LIST,
                    TYPE_GLOBAL_CDMA_LTE_LIST, TYPE_GLOBAL_CDMA_5G_LIST,
                    TYPE_SBM_LIST, TYPE_SBM_5G_LIST,
                    TYPE_THL_LIST, TYPE_THL_5G_LIST,
                    TYPE_LTE_ALL_COMBINATION_LIST, TYPE_5G_LTE_ALL_COMBINATION_LIST,
                    TYPE_LTE_ALL_COMBINATION_LIST_EXCEPT_LTEONLY, TYPE_5G_LTE_ALL_COMBINATION_LIST_EXCEPT_5GLTE_LTEONLY,
                    TYPE_SPR_5G_LIST, TYPE_SPR_LTE_LIST, TYPE_SPR_5G_LSI_LIST,
                    TYPE_USC_MTK_LSI_LIST, TYPE_USC_MTK_5G_LSI_LIST,
                    TYPE_DSDS_5G_CDMA_LIST, TYPE_DSDS_5G_LIST,
                    TYPE_NONE
            };
        }

        public static int[] getTypes(NetworkListType listType) {
            return listType.types;
        }

        /**
         * Receives an index from Arrays.setAll and converts the value at that index in place. For
         * TYPE_LTEONLY_5G_LIST, index 1 turns the raw 11 into whatever toDeviceNetworkMode returns
         * for 11.
         */
        private int mapToNetworkType(int type) {
            return NtModeUtil.toDeviceNetworkMode(this.types[type]);
        }
    }
}
