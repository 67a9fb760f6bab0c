/*
 * Filter for INDIA_JIO_SIM, which appends the base class's extra modes to the end of the list. Any
 * other mode leaves the list unchanged, and the log is written either way.
 */
package network.feature;

import java.util.List;

import app.log.LogUtils;

public class IndiaJioNetworkModeList extends NetworkModeList {

    public IndiaJioNetworkModeList(int slotId, NetworkFeature.FeatureMode mode) {
        super(slotId, mode);
    }

    @Override
    public List<Integer> filterNetworkModes(List<Integer> list) {
        switch (this.modeType) {
            case INDIA_JIO_SIM:
                appendLog("CUST_NETWORK_SEL_MENU4_LTEONLY");
                list = addNetworkModes(list);
                break;
        }
        LogUtils.logInfo("NU.NetworkModeListBase", getLog());
        return list;
    }
}
