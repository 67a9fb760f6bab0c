/*
 * Builds the network mode list for one SIM slot and stores it on that slot's NetworkListSlot
 * constant. loadNetworkList reads the slot's current mode and lets NetworkModeSelection choose a
 * preset, which applyNetworkType installs. It then filters the installed values through the slot's
 * filter from NetworkModeListFactory and stores what remains, which also rebuilds the labels. The
 * getters only read what the last load stored, so they return null for a slot that was never
 * loaded.
 */
package app.esim;

import app.carrier2.NetworkModeFeatures;
import app.carrier2.NtModeUtil;
import app.carrier2.TuiUtilFeature;

import app.esim.NetworkListSlot.NetworkListType;

import app.log.LogUtils;

import network.feature.NetworkModeListFactory;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class NetworkModeListManager {
    public static List<String> getNetworkList(int slot) {
        return NetworkListSlot.forSlot(slot).getNetworkList();
    }

    public static int[] getNetworkTypes(int slot) {
        return NetworkListSlot.forSlot(slot).getNetworkTypes();
    }

    /**
     * Unboxes for the stream below; a null element from the filter throws NullPointerException
     * here.
     */
    public static int toIntValue(Integer num) {
        return num.intValue();
    }

    public static void loadNetworkList(int slot) {
        int defaultNetworkType = NtModeUtil.getNetworkModeForSlot(slot);
        LogUtils.logInfo("NU.NetworkModeListManager", "loadNetworkList : defaultNetworkType = " + defaultNetworkType);
        // Must run before the next line, so the filter starts from the freshly installed preset
        // rather than from the previous load's filtered result.
        applyNetworkType(slot, new NetworkModeSelection(slot, defaultNetworkType).getListType());
        List<Integer> types = Arrays.stream(getNetworkTypes(slot)).boxed().collect(Collectors.toList());
        int[] updatedTypes = NetworkModeListFactory.createNetworkModeList(slot).filterNetworkModes(types).stream()
                .mapToInt(integer -> toIntValue(integer)).toArray();
        // Stores the filtered values as a new array instead of writing into the preset, so the
        // shared NetworkListType array is left unchanged.
        NetworkListSlot.forSlot(slot).setNetworkTypes(updatedTypes);
    }

    /**
     * The feature checks run in a fixed order and the first enabled one wins, in which case
     * listType is ignored. A single-SIM device gets the 5G variant of the preset and any other
     * device gets the LTE one.
     */
    public static void applyNetworkType(int slot, NetworkListType listType) {
        boolean isSingleSim = TuiUtilFeature.INSTANCE.isSingleSimMode();
        if (NetworkModeFeatures.NetworkModeList.MODE_5G_LTE_WCDMA_ALL_COMBINATION.isEnabledFor(slot)) {
            NetworkListSlot.forSlot(slot).setListType(isSingleSim ? NetworkListType.TYPE_5G_LTE_ALL_COMBINATION_LIST : NetworkListType.TYPE_LTE_ALL_COMBINATION_LIST);
        } else if (NetworkModeFeatures.NetworkModeList.MODE_5G_LTE_WCDMA_EXCEPT_5GLTE_LTEONLY_ALL_COMBINATION.isEnabledFor(slot)) {
            NetworkListSlot.forSlot(slot).setListType(isSingleSim ? NetworkListType.TYPE_5G_LTE_ALL_COMBINATION_LIST_EXCEPT_5GLTE_LTEONLY : NetworkListType.TYPE_LTE_ALL_COMBINATION_LIST_EXCEPT_LTEONLY);
        } else if (NetworkModeFeatures.NetworkModeList.SBM.isEnabledFor(slot)) {
            NetworkListSlot.forSlot(slot).setListType(isSingleSim ? NetworkListType.TYPE_SBM_5G_LIST : NetworkListType.TYPE_SBM_LIST);
        } else if (NetworkModeFeatures.NetworkModeList.THL.isEnabledFor(slot)) {
            NetworkListSlot.forSlot(slot).setListType(isSingleSim ? NetworkListType.TYPE_THL_5G_LIST : NetworkListType.TYPE_THL_LIST);
        } else if (NetworkModeFeatures.NetworkModeList.USC_MTK.isEnabledFor(slot)) {
            NetworkListSlot.forSlot(slot).setListType(isSingleSim ? NetworkListType.TYPE_USC_MTK_5G_LSI_LIST : NetworkListType.TYPE_USC_MTK_LSI_LIST);
        } else {
            NetworkListSlot.forSlot(slot).setListType(listType);
        }
    }
}
