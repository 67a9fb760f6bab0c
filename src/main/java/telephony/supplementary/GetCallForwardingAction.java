/*
 * Queries the call-forwarding option with reason 3 on the source SIM through the telephone SDK and
 * reports the answer to the callback with code 2. The result arrives asynchronously in the SDK's
 * lambda, which passes it to onCallForwardingResult.
 */
package telephony.supplementary;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.context.AppContext;

import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import zenrora.ZenroRaWrapper;

public class GetCallForwardingAction extends SupplementaryAction {

    public GetCallForwardingAction(Context context, ActionParams params, ActionCallback callback) {
        super(context, params, callback);
    }

    /**
     * Success alone decides the reported outcome. The returned barring flag, time and numbers are
     * only logged, and the enabled flag passed on comes from the params, not from the network.
     */
    private void onCallForwardingResult(boolean success, Integer barringEnabled, Integer timeSeconds, String numbers, String err) {
        LogUtils.logInfo(tag, "<< getCallForwardingOption (success - %s, barringEnabled - %s, timeSeconds - %s, err - %s)", success, barringEnabled, timeSeconds, err);
        boolean activate = false;
        if (!success) {
            LogUtils.logInfo(tag, "GET CF failed");
        } else {
            LogUtils.logInfo(tag, "GET CF succeeded. activate - %s, barringEnabled - %s", enabled, barringEnabled);
            activate = true;
        }
        callback.onResult(2, activate, enabled);
    }

    @Override
    public void execute() {
        boolean isUtEnabled = ZenroRaWrapper.isUtEnabled(AppContext.getContext(), srcSim);
        LogUtils.logInfo(tag, "action() / ACTION_GET_CF_SRC mSrcSim = %s, utEnabled = %s", srcSim, isUtEnabled);
        LogUtils.logInfo(tag, ">> getCallForwardingOption (src : %s, reason : %s)", srcSim, 3);
        telephoneSdk.getCallForwardingOption(srcSim, false, 3, (success, barringEnabled, timeSeconds, numbers, err) ->
                onCallForwardingResult(success, barringEnabled, timeSeconds, numbers, err)
        );
    }

    @Override
    public boolean shouldSkip() {
        boolean isUtEnabled = ZenroRaWrapper.isUtEnabled(AppContext.getContext(), srcSim);
        // Skips only for a SIM that isCtcRilSimOperator accepts, and then only when the context's
        // default TelephonyManager reports a CDMA phone or UT is off for srcSim.
        return TuiUtilFeature.INSTANCE.isCtcRilSimOperator(srcSim) && ((telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) || !isUtEnabled) ;
    }
}
