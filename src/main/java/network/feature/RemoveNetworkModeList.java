/*
 * Applies the removal that getRemoveMode chose to the candidate list in place, and then logs the
 * trace. REMOVE_GSM and REMOVE_LTE only add a log marker.
 */
package network.feature;

import java.util.List;

import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;

public class RemoveNetworkModeList extends NetworkModeList {

    public RemoveNetworkModeList(int slotId, NetworkFeature.FeatureMode mode) {
        super(slotId, mode);
    }

    @Override
    public List<Integer> filterNetworkModes(List<Integer> list) {
        switch (this.modeType) {
            case REMOVE_GSM_ONLY:
                appendLog("REMOVE_NETWORK_MODE_GSM_ONLY");
                list = removeGsm(list);
                break;
            case REMOVE_GSM:
                appendLog("REMOVE_NETWORK_MODE_GSM");
                break;
            case REMOVE_WCDMAGSMONLY:
                appendLog("REMOVE_NETWORK_MODE_WCDMA_GSM_ONLY");
                list = removeLastTwo(list);
                break;
            case REMOVE_WCDMAONLY:
                appendLog("REMOVE_NETWORK_MODE_WCDMA_ONLY");
                // On a CTC SIM, every code below the removeCtcWcdma threshold is removed.
                // Otherwise only the first code for 2 is removed.
                if (TuiUtilFeature.INSTANCE.isCtcRilSimOperator(slotId)) {
                    LogUtils.logInfo("NU.NetworkModeListBase", "isCTCSIM 2");
                    list = removeCtcWcdma(list);
                    break;
                } else {
                    list = removeWcdma(list);
                    break;
                }
            case REMOVE_LTE:
                appendLog("REMOVE_NETWORK_MODE_LTE");
                break;
            case REMOVE_TWO_3G2G_AND_3GONLY:
                appendLog("REMOVE_TWO_3G2G_AND_3GONLY");
                // Removes the first occurrence of the code for 0 and of the code for 2. A missing
                // code is skipped without error.
                list = removeTwo3g2g(list);
                break;
        }
        LogUtils.logInfo("NU.NetworkModeListBase", getLog());
        return list;
    }
}
