/*
 * Applies the edit for the custom feature mode the factory chose, changing the candidate list of
 * network-mode codes in place, and then logs the accumulated trace. Several modes only add a log
 * marker and return the list as received. The others each delegate to a single helper in the base
 * class.
 */
package network.feature;

import java.util.List;

public class CustomNetworkModeList extends NetworkModeList {

    public CustomNetworkModeList(int slotId, NetworkFeature.FeatureMode mode) {
        super(slotId, mode);
    }

    @Override
    public List<Integer> filterNetworkModes(List<Integer> list) {
        switch (this.modeType) {
            case AUTOMATIC_CDMA_LTE_GSM:
                appendLog("NETWORK_MODE_AUTOMATIC_CDMA_LTE_GSM");
                // Overwrites the first entry with a raw 4 and the last entry with the default
                // network mode, leaving the size unchanged. An empty list throws.
                list = setCdmaLteModes(list);
                break;
            case MODE_CDMA_LTE:
                appendLog("NETWORK_MODE_CDMA_LTE");
                break;
            case GLOBAL_LTE_WCDMA:
                appendLog("NETWORK_MODE_GLOBAL_LTE_WCDMA");
                break;
            case GLOBAL_LTE_CDMA_GSM_UMTS:
                appendLog("NETWORK_MODE_GLOBAL_LTE_CDMA_GSM_UMTS");
                // Removes the first value 4 and then overwrites whatever is now last. For example,
                // [4, a, b] becomes [a, x], where x depends on single-SIM mode.
                list = removeGlobalModes(list);
                break;
            case GLOBAL_LTE_GSM:
                appendLog("NETWORK_MODE_GLOBAL_LTE_GSM");
                break;
            case ADD_LTE_CDMA:
                appendLog("NETWORK_MODE_LIST_ADD_CDMA");
                break;
            case MODE_5G_LTE_ONLY:
                appendLog("NETWORK_MODE_LIST_5G_LTEONLY");
                break;
            case ADD_LTE_WCDMA:
                appendLog("ADD_NETWORK_MODE_LTEWCDMA");
                // Inserts directly after the code for 9. If that code is absent, indexOf returns
                // -1, so the new entry lands at position 0.
                list = addLteWcdma(list);
                break;
            case MODE_LTE_ONLY:
                appendLog("NETWORK_MODE_LIST_LTE");
                list = removeLteFilter(list);
                break;
            case GLOBAL_LTE_CDMA:
                appendLog("NETWORK_MODE_GLOBAL_LTE_CDMA");
                list = removeCdma(list);
                break;
            case MODE_5G_LTE_WCDMA_ALL_COMBINATION:
                appendLog("ALL_5G_LTE_WCDMA_COMBINATION");
                break;
            case MODE_5G_LTE_WCDMA_EXCEPT_5GLTE_LTEONLY_ALL_COMBINATION:
                appendLog("ALL_5G_LTE_WCDMA_EXCEPT_5GLTE_LTEONLY_COMBINATION");
                break;
        }
        app.log.LogUtils.logInfo("NU.NetworkModeListBase", getLog());
        return list;
    }
}
