/*
 * Keeps a flag in default shared preferences that gates network use on devices whose country is
 * China. When the permission is granted, it announces the change to the dialer package with a
 * package-targeted broadcast.
 */
package app.cu.stub;

import android.content.Intent;

import androidx.preference.PreferenceManager;

import app.carrier2.SalesCodeFeature;
import app.context.AppContext;
import app.log.LogUtils;

public class NetworkPermission {
    public static final String BROADCAST_NET_STATE_CHANGED = "com.samsung.android.app.telephonyui.action.NETWORK_PERMISSION_STATE_CHANGED";
    public static final String DIALER_PACKAGE_NAME = "com.samsung.android.dialer";
    public static final String KEY_NET_STATE = "net_status";

    public boolean isPermitted() {
        boolean permitted = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getBoolean(KEY_NET_STATE, true);
        LogUtils.logInfo("CU.CheckStubPermission", "Check China NetworkPermission  : " + permitted);
        // Outside China this is always true; in China it is the stored flag, which reads as true
        // if it was never written.
        return !SalesCodeFeature.CountryCode.CHINA.isCurrentCountry() || permitted;
    }

    public void grantPermission() {
        PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit().putBoolean(KEY_NET_STATE, true).apply();
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_NET_STATE_CHANGED);
        broadcast.setPackage(DIALER_PACKAGE_NAME);
        broadcast.putExtra(KEY_NET_STATE, true);
        AppContext.getContext().sendBroadcast(broadcast);
    }
}
