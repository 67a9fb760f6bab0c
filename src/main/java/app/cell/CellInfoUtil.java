/*
 * Turns a platform CellInfo from a network scan into an OperatorInfo for one SIM slot.
 * parseCellInfo reads the operator names and PLMN from the concrete cell identity subtype, then
 * calls getCellStatus and getRadioType for the status and radio label. The three methods keep no
 * state and share only the instanceof dispatch over the same six CellInfo subtypes. The PLMN
 * string built here is the one matched against the forbidden list, so its format decides whether a
 * network is reported as forbidden.
 */
package app.cell;

import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;

import app.log.LogUtils;
import app.belralia.model.OperatorInfo;

import java.util.List;

public final class CellInfoUtil {
    /**
     * cellInfo must not be null: an unrecognised type falls through to empty strings, but
     * getCellStatus still calls isRegistered on it.
     */
    public static OperatorInfo parseCellInfo(CellInfo cellInfo, List<String> forbiddenPlmnList, int slotId) {
        String operatorAlphaLong;
        String operatorAlphaShort;
        String plmn;
        if (cellInfo instanceof CellInfoLte) {
            CellIdentityLte cellIdentity = ((CellInfoLte) cellInfo).getCellIdentity();
            // The casts assume the CharSequence values returned are String instances; null names
            // pass through unchanged into OperatorInfo.
            operatorAlphaLong = (String) cellIdentity.getOperatorAlphaLong();
            operatorAlphaShort = (String) cellIdentity.getOperatorAlphaShort();
            plmn = cellIdentity.getMobileNetworkOperator();
        } else if (cellInfo instanceof CellInfoWcdma) {
            CellIdentityWcdma cellIdentity = ((CellInfoWcdma) cellInfo).getCellIdentity();
            operatorAlphaLong = (String) cellIdentity.getOperatorAlphaLong();
            operatorAlphaShort = (String) cellIdentity.getOperatorAlphaShort();
            plmn = cellIdentity.getMobileNetworkOperator();
        } else if (cellInfo instanceof CellInfoGsm) {
            CellIdentityGsm cellIdentity = ((CellInfoGsm) cellInfo).getCellIdentity();
            operatorAlphaLong = (String) cellIdentity.getOperatorAlphaLong();
            operatorAlphaShort = (String) cellIdentity.getOperatorAlphaShort();
            plmn = cellIdentity.getMobileNetworkOperator();
        } else if (cellInfo instanceof CellInfoCdma) {
            CellIdentityCdma cellIdentity = ((CellInfoCdma) cellInfo).getCellIdentity();
            operatorAlphaLong = (String) cellIdentity.getOperatorAlphaLong();
            operatorAlphaShort = (String) cellIdentity.getOperatorAlphaShort();
            // A CDMA identity yields no PLMN here, so it can never match an entry in the forbidden
            // list except an empty one.
            plmn = "";
        } else if (cellInfo instanceof CellInfoTdscdma) {
            CellIdentityTdscdma cellIdentity = ((CellInfoTdscdma) cellInfo).getCellIdentity();
            operatorAlphaLong = (String) cellIdentity.getOperatorAlphaLong();
            operatorAlphaShort = (String) cellIdentity.getOperatorAlphaShort();
            plmn = cellIdentity.getMobileNetworkOperator();
        } else if (cellInfo instanceof CellInfoNr) {
            CellIdentityNr cellIdentity = (CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity();
            operatorAlphaLong = (String) cellIdentity.getOperatorAlphaLong();
            operatorAlphaShort = (String) cellIdentity.getOperatorAlphaShort();
            // NR builds the PLMN by concatenating MCC and MNC, so MCC "123" and MNC "45" give
            // "12345". If either part is missing, the PLMN becomes empty rather than half-filled.
            String mccString = cellIdentity.getMccString();
            String mncString = cellIdentity.getMncString();
            if (mccString == null || mncString == null) {
                plmn = "";
            } else {
                plmn = mccString + mncString;
            }
        } else {
            // The chained assignments below set the long name, the short name and the PLMN all to
            // the same empty string.
            LogUtils.logInfo("CellInfoUtil", "Invalid CellInfo type");
            operatorAlphaLong = "";
            operatorAlphaShort = operatorAlphaLong;
            plmn = operatorAlphaShort;
        }
        // The status and the radio type each repeat the subtype dispatch on the same cellInfo.
        return new OperatorInfo(slotId, operatorAlphaLong, operatorAlphaShort, plmn, getCellStatus(cellInfo, plmn, forbiddenPlmnList), getRadioType(cellInfo));
    }

    /**
     * Maps each subtype to a fixed radio label, and both GSM and CDMA map to "GERAN". Any other
     * type, including null, is logged and gives "UNKNOWN".
     */
    public static String getRadioType(CellInfo cellInfo) {
        if (cellInfo instanceof CellInfoLte) {
            return "LTE";
        }
        if (cellInfo instanceof CellInfoWcdma) {
            return "UMTS";
        }
        if (cellInfo instanceof CellInfoGsm) {
            return "GERAN";
        }
        if (cellInfo instanceof CellInfoCdma) {
            return "GERAN";
        }
        if (cellInfo instanceof CellInfoTdscdma) {
            return "TD";
        }
        if (cellInfo instanceof CellInfoNr) {
            return "NR";
        }
        LogUtils.logInfo("CellInfoUtil", "Invalid CellInfo type");
        return "UNKNOWN";
    }

    /**
     * The forbidden check comes before the registration check, so a registered cell whose PLMN is
     * "12345" with the list ["12345"] still reports "forbidden". A null list skips the forbidden
     * check.
     */
    public static String getCellStatus(CellInfo cellInfo, String plmn, List<String> forbiddenPlmnList) {
        if (forbiddenPlmnList != null && forbiddenPlmnList.contains(plmn)) {
            return "forbidden";
        }
        if (cellInfo.isRegistered()) {
            return "current";
        }
        return "available";
    }
}
