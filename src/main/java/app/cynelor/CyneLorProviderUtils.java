package app.cynelor;

import android.content.Context;

import app.log.LogUtils;
import app.viewmodel.CallBackgroundListItem;

/**
 * Reads the call backgrounds that the call-background provider app
 * (com.samsung.android.callbgprovider) holds, and each SIM's choice among them. The tree names no
 * URI for that provider and nothing here has loaded its list, so no SIM has a chosen background
 * and the user has added none.
 */
public class CyneLorProviderUtils {
    private static final String TAG = "CU.CyneLorProviderUtils";

    /** The background chosen for the SIM, or null when none is chosen. */
    public static CallBackgroundListItem getSelectedItem2(Context context, int simIndex) {
        LogUtils.logInfo(TAG, "getSelectedItem2() / simIndex=%s item=null", simIndex);
        return null;
    }

    /** How many backgrounds the user has added. */
    public static int countUserItems(Context context) {
        return 0;
    }
}
