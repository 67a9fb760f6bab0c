/*
 * Sets call forwarding with reason 3 on the source SIM, turning it on or off per the params'
 * enabled flag and passing the params' name along. The SDK result goes to the callback with code
 * 1, the request's success and that enabled flag.
 */
package telephony.supplementary;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.context.AppContext;

import app.carrier2.TuiUtilFeature;
import app.carrier2.VolteFeature;
import app.log.LogUtils;
import zenrora.ZenroRaWrapper;

public class SetCallForwardingAction extends SupplementaryAction {

    public SetCallForwardingAction(Context context, ActionParams params, ActionCallback callback) {
        super(context, params, callback);
    }

    private void onSetCallForwardingResult(boolean success, Integer barringEnabled, Integer timeSeconds, String numbers, String err) {
        LogUtils.logInfo(tag, "<< setCallForwardingOption (success - %s, barringEnabled - %s, timeSeconds - %s, err - %s)", success, barringEnabled, timeSeconds, err);
        callback.onResult(1,success,enabled);
    }

    @Override
    public void execute() {
        boolean isUtEnabled = ZenroRaWrapper.isUtEnabled(AppContext.getContext(), srcSim);
        LogUtils.logInfo(tag, "handleNextAction() / ACTION_SET_CF_SRC mSrcSim = %s, utEnabled = %s", srcSim, isUtEnabled);
        LogUtils.logInfo(tag, ">> setCallForwardingOption (src : %s, isEnabled : %s, reason : %s)", srcSim, enabled, 3);
        // The second argument stays false and the last value 0, as in the init request; only
        // reason, enabled and name differ.
        telephoneSdk.setCallForwardingOption(srcSim, false, 3, enabled, name, 0, (success, barringEnabled, timeSeconds, numbers, err) ->
                onSetCallForwardingResult(success, barringEnabled, timeSeconds, numbers, err)
        );
    }

    @Override
    public boolean shouldSkip() {
        boolean isUtEnabled = ZenroRaWrapper.isUtEnabled(AppContext.getContext(), srcSim);
        // Same skip test as InitSetCallForwardingAction, without its log line.
        return (!VolteFeature.VolteCarrierStyle.CTC.isEnabled() && TuiUtilFeature.INSTANCE.isCtcRilSimOperator(srcSim) && telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) || (TuiUtilFeature.INSTANCE.isCtcRilSimOperator(srcSim) && !isUtEnabled) ;
    }
}
