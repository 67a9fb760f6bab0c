/*
 * Fallback filter that ignores modeType. It acts only on USA or global networks and otherwise just
 * logs.
 */
package network.feature;

import android.provider.Settings;

import java.util.List;

import app.carrier2.NetworkModeFeatures;
import app.context.AppContext;
import app.log.LogUtils;

public class DefaultNetworkModeList extends NetworkModeList {

    public DefaultNetworkModeList(int slotId, NetworkFeature.FeatureMode mode) {
        super(slotId, mode);
    }

    @Override
    public List<Integer> filterNetworkModes(List<Integer> list) {
        if (NetworkModeFeatures.isUsaOrGlobalNetwork(slotId)) {
            appendLog("TYPE_ADD_GLOBAL_DEFAULT_5G_LIST/TYPE_ADD_GLOBAL_DEFAULT_LIST");
            // Reads a system setting that falls back to 0 when unset. Only a stored 1 removes the
            // first value 4, and a list without 4 is left as it is.
            if (Settings.System.getInt(AppContext.getInstance().getContentResolver(), "preferred_network_mode_pst_vzw", 0) == 1) {
                list.remove(Integer.valueOf(4));
            }
        } else {
            appendLog("Use Default list");
        }
        LogUtils.logInfo("NU.NetworkModeListBase", getLog());
        return list;
    }
}
