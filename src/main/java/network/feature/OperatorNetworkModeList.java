/*
 * Applies operator-specific edits to the candidate network-mode list in place, for the operator
 * mode the factory chose, and then logs the trace. SBM and USC_MTK only log.
 */
package network.feature;

import java.util.List;

import app.carrier2.NetworkModeFeatures;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;

public class OperatorNetworkModeList extends NetworkModeList {

    public OperatorNetworkModeList(int slotId, NetworkFeature.FeatureMode mode) {
        super(slotId, mode);
    }

    @Override
    public List<Integer> filterNetworkModes(List<Integer> list) {
        switch (this.modeType) {
            case VODAFONE_OPERATOR:
                appendLog("CUST_NETWORK_SEL_MENU4_VODAFONE");
                // Overwrites the last entry with the code for 2 and the entry before it with a raw
                // 1, so the list needs at least two entries.
                list = setLastTwo(list);
                break;
            case TMO_OPERATOR:
                // When GSM-only is excluded, the code for 2 is swapped in place for the code for
                // 0. Otherwise replaceTmo drops the code for 0 and turns the code for 2 into the
                // code for 12.
                if (NetworkModeFeatures.isGsmOnlyExcluded(slotId)) {
                    appendLog("NETWORK_MODE_LIST_TMO_REMOVE_GSM");
                    list = replaceWcdmaWithGsm(list);
                    break;
                } else {
                    appendLog("NETWORK_MODE_LIST_TMO");
                    list = replaceTmo(list);
                    break;
                }
            case ORANGE_OPERATOR:
                appendLog("CUST_NETWORK_SEL_MENU4_ORANGE");
                list = removeGsm(list);
                break;
            case DCM_OPERATOR:
                appendLog("REMOVE_NETWORK_MODE_WCDMA_ONLY | isDcmSupported");
                if (TuiUtilFeature.INSTANCE.isCtcRilSimOperator(slotId)) {
                    // This marker goes directly to the log instead of into the accumulated trace,
                    // so it appears as its own entry before the trace.
                    LogUtils.logInfo("NU.NetworkModeListBase", "isCTCSIM 2");
                    list = removeCtcWcdma(list);
                    break;
                } else {
                    list = removeWcdma(list);
                    break;
                }
            case SBM_OPERATOR:
                appendLog("NETWORK_MODE_LIST_JPN_SBM");
                break;
            case USC_MTK_OPERATOR:
                appendLog("NETWORK_MODE_LIST_USC_MTK");
                break;
        }
        LogUtils.logInfo("NU.NetworkModeListBase", getLog());
        return list;
    }
}
