/*
 * Base class for the per-feature filters. It holds the slot, the chosen feature mode and a log
 * string, and offers edit helpers that change the passed list in place and return that same list.
 * Subclasses implement filterNetworkModes, call appendLog while choosing a helper, and emit getLog
 * once. Values are matched as device codes from NtModeUtil.toDeviceNetworkMode, except where a raw
 * 1 or 4 is used.
 */
package network.feature;

import java.util.List;

import app.carrier2.NetworkModeFeatures;
import app.carrier2.NtModeUtil;
import app.carrier2.TuiUtilFeature;

public abstract class NetworkModeList {
    public NetworkFeature.FeatureMode modeType;
    public boolean hasFeature;
    public int slotId;
    public String log;

    public NetworkModeList(int slotId, NetworkFeature.FeatureMode mode) {
        this.log = "getNetworkModeList: ";
        // hasFeature is captured once, at construction. removeGlobalModes, by contrast, rereads
        // single-SIM mode on every call.
        this.hasFeature = TuiUtilFeature.INSTANCE.isSingleSimMode();
        this.slotId = slotId;
        this.modeType = mode;
    }

    public static boolean isBelowLteLimit(Integer code) {
        return code < NtModeUtil.toDeviceNetworkMode(9);
    }

    /**
     * The threshold is the device code for 9 in single-SIM mode and the device code for 0
     * otherwise.
     */
    private boolean isBelowCountryLimit(Integer code) {
        return code < NtModeUtil.toDeviceNetworkMode(hasFeature ? 9 : 0);
    }

    public List<Integer> addNetworkModes(List<Integer> list) {
        // Appends at the end. When ADD_5G_ONLY is enabled and single-SIM mode is on, a second code
        // follows it.
        list.add(list.size(), NtModeUtil.toDeviceNetworkMode(11));
        if (NetworkModeFeatures.NetworkModeList.ADD_5G_ONLY.isEnabledFor(slotId) && hasFeature) {
            list.add(list.size(), NtModeUtil.toDeviceNetworkMode(23));
        }

        return list;
    }

    public List<Integer> addLteWcdma(List<Integer> list) {
        list.add(list.indexOf(NtModeUtil.toDeviceNetworkMode(9)) + 1, NtModeUtil.toDeviceNetworkMode(12));
        return list;
    }

    public void appendLog(String message) {
        // Markers are concatenated with no separator, so consecutive messages run together in the
        // log.
        this.log = this.log + message;
    }

    public List<Integer> setCdmaLteModes(List<Integer> list) {
        list.set(0, Integer.valueOf(4));
        list.set(list.size() - 1, NtModeUtil.getDefaultNetworkMode());
        return list;
    }

    public List<Integer> setLastTwo(List<Integer> list) {
        int last = list.size() - 1;
        list.set(last, NtModeUtil.toDeviceNetworkMode(2));
        list.set(last - 1, Integer.valueOf(1));
        return list;
    }

    public abstract List<Integer> filterNetworkModes(List<Integer> list);

    public String getLog() {
        return this.log;
    }

    public List<Integer> keepOnlyFirst(List<Integer> list) {
        list.subList(1, list.size()).clear();
        return list;
    }

    public List<Integer> removeGlobalModes(List<Integer> list) {
        list.remove(Integer.valueOf(4));
        list.set(list.size() - 1, TuiUtilFeature.INSTANCE.isSingleSimMode() ? NtModeUtil.toDeviceNetworkMode(26) : NtModeUtil.toDeviceNetworkMode(9));
        return list;
    }

    public List<Integer> removeCdma(List<Integer> list) {
        // Integer.valueOf selects remove(Object), which deletes the first matching value; a bare
        // int would remove by index instead. Removing an absent value does nothing.
        list.remove(Integer.valueOf(NtModeUtil.toDeviceNetworkMode(3)));
        return list;
    }

    public List<Integer> removeGsm(List<Integer> list) {
        list.remove(Integer.valueOf(1));
        return list;
    }

    public List<Integer> removeLteFilter(List<Integer> list) {
        // Unboxing in the comparison throws NullPointerException on a null element.
        list.removeIf(code -> isBelowLteLimit(code));
        return list;
    }

    public List<Integer> removeLastTwo(List<Integer> list) {
        list.subList(list.size() - 2, list.size()).clear();
        return list;
    }

    public List<Integer> removeWcdma(List<Integer> list) {
        list.remove(Integer.valueOf(NtModeUtil.toDeviceNetworkMode(2)));
        return list;
    }

    public List<Integer> replaceTmo(List<Integer> list) {
        list.remove(Integer.valueOf(NtModeUtil.toDeviceNetworkMode(0)));
        // Throws if the code for 2 is absent, because indexOf returns -1.
        list.set(list.indexOf(NtModeUtil.toDeviceNetworkMode(2)), NtModeUtil.toDeviceNetworkMode(12));
        return list;
    }

    public List<Integer> removeTwo3g2g(List<Integer> list) {
        list.remove(Integer.valueOf(NtModeUtil.toDeviceNetworkMode(0)));
        list.remove(Integer.valueOf(NtModeUtil.toDeviceNetworkMode(2)));
        return list;
    }

    public List<Integer> removeCtcWcdma(List<Integer> list) {
        list.removeIf(code -> isBelowCountryLimit(code));
        return list;
    }

    public List<Integer> replaceWcdmaWithGsm(List<Integer> list) {
        list.set(list.indexOf(NtModeUtil.toDeviceNetworkMode(2)), NtModeUtil.toDeviceNetworkMode(0));
        return list;
    }
}
