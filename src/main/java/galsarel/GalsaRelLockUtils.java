/*
 * Reads SIM lock information from system properties for the depersonalization panels.
 * getSimLockState takes the per-slot entry of gsm.sim.state through getSimStateProperty and turns
 * it into an IccCardConstants$State, falling back to NOT_READY. The two sales-code flags are
 * computed once, when the class loads, by comparing ro.csc.sales_code with fixed lists.
 */
package galsarel;

import android.os.SemSystemProperties;

import com.samsung.android.app.telephonyui.carrierui.galsarel.IccCardConstants$State;

import app.log.LogUtils;

import java.util.stream.Stream;

import app.carrier2.TuiGuiFeature;

public class GalsaRelLockUtils {
    private static final String TAG = "CU.GalsaRelLockUtils";
    /**
     * anyMatch stops at the first match, so the property may be read fewer than four times.
     */
    public static final boolean isLockSalesCode = Stream.of("TLP", "OPP", "VAP", "STN")
            .anyMatch(code -> matchesSalesCode(code));
    public static final boolean isSubsetLockSalesCode = Stream.of("TLP", "OPP", "VAP")
            .anyMatch(code -> matchesSalesCode(code));

    public static IccCardConstants$State getSimLockState(int slotId) {
        IccCardConstants$State lockState;
        String simState = getSimStateProperty(slotId);

        // For the subset-lock sales codes, a NETWORK_SUBSET_LOCKED entry is reported as
        // NETWORK_LOCKED. Any other text goes through valueOf, and a name that matches no
        // constant, such as an empty entry, becomes NOT_READY.
        if (isSubsetLockSalesCode && IccCardConstants$State.NETWORK_SUBSET_LOCKED.name().equals(simState)) {
            LogUtils.logInfo(TAG, "getSystemPropertySimState %s, NETWORK_LOCKED", slotId);
            lockState = IccCardConstants$State.NETWORK_LOCKED;
        } else {
            LogUtils.logInfo(TAG, "getSystemPropertySimState %s, %s", slotId, simState);
            try {
                lockState = IccCardConstants$State.valueOf(simState);
            } catch (IllegalArgumentException iae) {
                LogUtils.logError(TAG, "getSystemPropertySimState State.valueOf(%s)", simState);
                lockState = IccCardConstants$State.NOT_READY;
            }
        }
        return lockState;
    }

    public static boolean matchesSalesCode(String cscCode) {
        String salesCode = SemSystemProperties.get("ro.csc.sales_code");
        return salesCode.equals(cscCode);
    }

    /**
     * True when either feature flag is set.
     */
    public static boolean isHardLockScreenSupported() {
        boolean disableEnterNck = TuiGuiFeature.disableEnterNck;
        boolean disableQuitNetworkLock = TuiGuiFeature.disableQuitNetworkLockByManual;
        LogUtils.logInfo(TAG, "support hard lock screen, DISABLE_ENTER_NCK : %s, DISABLE_QUIT_NETWORK_LOCK : %s",
                disableEnterNck, disableQuitNetworkLock);
        return disableEnterNck || disableQuitNetworkLock;
    }

    /**
     * The property holds one comma-separated entry per slot. For "READY,NETWORK_LOCKED", slot 1
     * gives "NETWORK_LOCKED", while an empty property, a negative slot or slot 2 gives
     * "NOT_READY". split drops trailing empty entries, so "READY," has length 1 and slot 1 also
     * yields "NOT_READY".
     */
    public static String getSimStateProperty(int slotId) {
        String field = SemSystemProperties.get("gsm.sim.state");

        String elementAt = null;
        String NOT_READY = "NOT_READY";

        if ((field == null || field.length() <= 0) || slotId < 0
                || slotId >= field.split(",").length || (elementAt = field.split(",")[slotId]) == null) {
            return NOT_READY;
        }
        return elementAt;
    }
}
