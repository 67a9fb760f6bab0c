/*
 * Turns telephony registration status strings into yes/no answers. isIdleStatus splits a per-slot
 * status into four integer fields and combines them through the predicates below, while
 * isRtsActive reads one field from the device-wide status.
 */
package app.esim;

import android.text.TextUtils;

import app.log.LogUtils;

import app.telephony.TelephonyUtils;

public class RadioStatusUtils {
    public static boolean isIdleStatus(int subId) {
        String status = TelephonyUtils.getSktNetworkRegistForSlot(subId);
        if (TextUtils.isEmpty(status) || !status.contains("Idle")) {
            return false;
        }
        // Expects at least four ';' parts, each a fixed-length prefix (6, 4, 2 and 2 characters)
        // followed by an integer. With fewer parts indexing throws, and with other text the parse
        // throws.
        String[] parts = status.split(";", 4);
        int mode = Integer.valueOf(parts[0].substring(6)).intValue();
        int cellInfo = Integer.valueOf(parts[1].substring(4)).intValue();
        int cellInfo5G = Integer.valueOf(parts[2].substring(2)).intValue();
        int iwlanCellInfo = Integer.valueOf(parts[3].substring(2)).intValue();
        return isActiveMode(cellInfo, mode) || isIdleMode(cellInfo5G, iwlanCellInfo);
    }

    public static boolean isIdleMode(int cellInfo5G, int iwlanCellInfo) {
        return cellInfo5G == 2 || iwlanCellInfo == 3 || iwlanCellInfo == 6 || iwlanCellInfo == 8;
    }

    public static boolean isActiveMode(int cellInfo, int mode) {
        // A cellInfo of 2 counts only for the modes accepted by isActiveRadioType, so (2, 13) is
        // true but (2, 1) is false.
        return cellInfo == 3 || cellInfo == 6 || cellInfo == 8 || (cellInfo == 2 && isActiveRadioType(mode));
    }

    public static boolean isActiveRadioType(int mode) {
        return mode == 2 || mode == 3 || mode == 12 || mode == 13;
    }

    public static final boolean isRtsActive() {
        String status = TelephonyUtils.getSktNetworkRegist();
        // Unlike isIdleStatus there is no null check here, so a null status throws.
        if (status.length() <= 0) {
            return false;
        }
        // Takes the text after "Status" in the first ';' part, so a part such as "xStatus5" yields
        // 5 and the method returns true.
        int value = Integer.valueOf(status.split(";", 4)[0].split("Status")[1]).intValue();
        LogUtils.logInfo("NU.NetworkExpandManager", "rtsStatusValue Value" + value);
        return value == 1 || value == 5;
    }
}
