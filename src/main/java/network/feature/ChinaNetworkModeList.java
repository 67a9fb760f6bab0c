/*
 * Narrows a slot's candidate list of network-mode codes according to the country mode the factory
 * chose. The list passed in is changed in place and then returned. Each branch appends a marker to
 * the accumulated log and applies one edit helper from the base class. The whole log is written
 * once, after the switch.
 */
package network.feature;

import java.util.List;

import app.carrier.CarrierOperator;
import app.carrier2.NetworkFeatures;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;

public class ChinaNetworkModeList extends NetworkModeList {

    public ChinaNetworkModeList(int slotId, NetworkFeature.FeatureMode mode) {
        super(slotId, mode);
    }

    @Override
    public List<Integer> filterNetworkModes(List<Integer> list) {
        // THL_COUNTRY and any mode not named here leave the list unchanged, but they are still
        // logged below.
        switch (this.modeType) {
            case CHINA_COUNTRY:
                // Non-eSIM slots are decided by the operator check alone. eSIM slots go through
                // the else-if chain, where the first true test wins.
                if (!SimUtils.isEsimSlotType(slotId)) {
                    if (TuiUtilFeature.INSTANCE.isCtcCmccSim(slotId)) {
                        appendLog("loadLteNetworkListForCHN: NETWORK_MODE_IN_CHN && 3G - 1");
                        // Drops the final two entries, so [a, b, c, d] becomes [a, b]. A list
                        // shorter than two throws IndexOutOfBoundsException from subList.
                        list = removeLastTwo(list);
                        break;
                    } else {
                        appendLog("loadLteNetworkListForCHN: NETWORK_MODE_IN_CHN && 3G - 2");
                        list = removeWcdma(list);
                        break;
                    }
                } else if (CarrierOperator.CHINA_CMCC.isSimInserted(slotId) || CarrierOperator.CHINA_CBN.isSimInserted(slotId) || NetworkFeatures.isChinaNetworkModeAllowed(slotId)) {
                    appendLog("loadLteNetworkListForCHN: isCMCCSIM or isCTC for 5g should be shown as numeric");
                    // Removes every code below the device code for 9, not just the first such
                    // code.
                    list = removeLteFilter(list);
                    break;
                } else if (TuiUtilFeature.INSTANCE.isCtcRilSimOperator(slotId) || NetworkModeFeatures.DisableNetworkMode.REMOVE_WCDMAGSMONLY.isEnabledFor(slotId)) {
                    appendLog("loadLteNetworkListForCHN: isCTCSIM | REMOVE_NETWORK_MODE_WCDMA_GSM_ONLY");
                    list = removeLastTwo(list);
                    break;
                } else {
                    appendLog("loadLteNetworkListForCHN: others - should be shown as numeric");
                    list = removeWcdma(list);
                    break;
                }
            case HKTW_COUNTRY:
                appendLog("NETWORK_MODE_IN_HKTW && 3G sim slotId - " + slotId);
                if (TuiUtilFeature.INSTANCE.isCtcRilSimOperator(slotId) || NetworkModeFeatures.DisableNetworkMode.REMOVE_WCDMAGSMONLY.isEnabledFor(slotId)) {
                    appendLog("NETWORK_MODE_IN_HKTW && 3G - 1");
                    // Truncates the list to its first entry. An empty list throws, because
                    // subList(1, 0) is invalid.
                    list = keepOnlyFirst(list);
                    break;
                }
                appendLog("NETWORK_MODE_IN_HKTW && 3G - 2");
                list = removeWcdma(list);
                break;
            case KOREA_COUNTRY_LTE_LIST:
                appendLog("NETWORK_MODE_LIST_LTE");
                list = removeLteFilter(list);
                break;
            case KOREA_COUNTRY:
                appendLog("KOR_LTE_MODE_ONLY");
                list = removeLastTwo(list);
                break;
            case THL_COUNTRY:
                appendLog("NETWORK_MODE_LIST_THAI_COUNTRY");
                break;
        }
        LogUtils.logInfo("NU.NetworkModeListBase", getLog());
        return list;
    }
}
