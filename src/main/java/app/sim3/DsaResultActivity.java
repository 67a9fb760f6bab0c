/*
 * Decides whether the stored call forwarding and call waiting values in DsaSetting are all nonzero
 * for the SIMs selected by a status kept in shared preferences. getSimStatus reads that status,
 * and checkDsaResult picks which values must be set.
 */
package app.sim3;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import app.log.LogUtils;

import com.samsung.android.app.telephonyui.belralia.ui.multisim.DsaSetting;

import app.context.AppContext;

public class DsaResultActivity extends AppCompatActivity {

    private static final String DSA_RESULT_TAG = "DsaResult";

    public Context context = AppContext.getContext();

    /**
     * Status 0 requires all four DsaSetting values to be nonzero, 1 only the SIM1 pair, 2 only the
     * SIM2 pair, and any other status returns false.
     */
    public boolean checkDsaResult() {
        int dsaStatus = getSimStatus();

        LogUtils.logInfo(DSA_RESULT_TAG,
                "checkDsaResult() / dsaStatus = %s, dsaCFNRcResult_SIM1 = %s, dsaCWResult_SIM1 = %s, "
                        + "dsaCFNRcResult_SIM2 = %s, dsaCWResult_SIM2 = %s", dsaStatus,
                DsaSetting.forwardingSim1, DsaSetting.waitingSim2, DsaSetting.forwardingSim2,
                DsaSetting.waitingSim1);

        boolean result;
        switch (dsaStatus) {
            case 0:
                result = DsaSetting.forwardingSim1 != 0
                        && DsaSetting.waitingSim1 != 0
                        && DsaSetting.forwardingSim2 != 0
                        && DsaSetting.waitingSim2 != 0;
                break;
            case 1:
                result = DsaSetting.forwardingSim1 != 0
                        && DsaSetting.waitingSim1 != 0;
                break;
            case 2:
                result = DsaSetting.forwardingSim2 != 0
                        && DsaSetting.waitingSim2 != 0;
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    public final int getSimStatus() {
        // Mode 0 is Context.MODE_PRIVATE; a missing key gives status 0, which checks both SIMs.
        SharedPreferences sharedPreferences = context.getSharedPreferences("SelectSimStatus", 0);
        return sharedPreferences.getInt("SimStatus", 0);
    }
}
