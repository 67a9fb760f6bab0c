package app.simcard2;

import android.telephony.ServiceState;
import android.telephony.TelephonyCallback;

import app.log.LogUtils;

/**
 * The telephony callback that the per-SIM settings screen registers while it exists: it reports
 * the service state of the SIMs to the log, so a SIM that goes out of service can be told apart
 * from one that was removed (the screen's receiver handles removal).
 */
public class SimStateCallback extends TelephonyCallback implements TelephonyCallback.ServiceStateListener {
    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        LogUtils.logInfo("NU.SimCardMgrFragment", "onServiceStateChanged : %s", serviceState.getState());
    }
}
