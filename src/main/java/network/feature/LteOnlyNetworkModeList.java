/*
 * Filter for TYPE_MODE_LTEONLY, which appends the base class's extra modes to the end of the list.
 * Any other mode leaves the list unchanged, and the log is written either way.
 */
package network.feature;

import java.util.List;

import app.log.LogUtils;

public class LteOnlyNetworkModeList extends NetworkModeList {

    public LteOnlyNetworkModeList(int slotId, NetworkFeature.FeatureMode mode) {
        super(slotId, mode);
    }

    @Override
    public List<Integer> filterNetworkModes(List<Integer> list) {
        switch (this.modeType) {
            case TYPE_MODE_LTEONLY:
                appendLog("CUST_NETWORK_SEL_MENU4_LTEONLY");
                list = addNetworkModes(list);
                break;
        }
        LogUtils.logInfo("NU.NetworkModeListBase", getLog());
        return list;
    }
}
