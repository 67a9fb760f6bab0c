/*
 * Sends a call-forwarding set request on the source SIM with reason 0, forwarding off, a null name
 * and 0 as the last value, ignoring the params' enabled flag and name. The SDK answer goes to
 * onInitSetCallForwardingResult, which reports code 1 with the request's success and enabled fixed
 * at false.
 */
package telephony.supplementary;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.context.AppContext;

import app.carrier2.TuiUtilFeature;
import app.carrier2.VolteFeature;
import app.log.LogUtils;
import zenrora.ZenroRaWrapper;

public class InitSetCallForwardingAction extends SupplementaryAction {

    public InitSetCallForwardingAction(Context context, ActionParams params, ActionCallback callback) {
        super(context, params, callback);
    }

    private void onInitSetCallForwardingResult(boolean success, Integer barringEnabled, Integer timeSeconds, String numbers, String err) {
        LogUtils.logInfo(tag, "<< setCallForwardingOption init (success - %s, barringEnabled - %s, timeSeconds - %s, err - %s)", success, barringEnabled, timeSeconds, err);
        // Shares code 1 with SetCallForwardingAction; here the enabled flag is always false,
        // whatever the params held.
        callback.onResult(1,success,false);
    }

    @Override
    public void execute() {
        boolean isUtEnabled = ZenroRaWrapper.isUtEnabled(AppContext.getContext(), srcSim);
        LogUtils.logInfo(tag, "handleNextAction() / ACTION_SET_CF_SRC_INIT mSrcSim = %s, utEnabled = %s", srcSim, isUtEnabled);
        LogUtils.logInfo(tag, ">> setCallForwardingOption init (src : %s, isEnabled : %s, reason : %s)", srcSim, false, 0);
        telephoneSdk.setCallForwardingOption(srcSim, false, 0, false, null, 0, (success, barringEnabled, timeSeconds, numbers, err) ->
                onInitSetCallForwardingResult(success, barringEnabled, timeSeconds, numbers, err)
        );
    }

    @Override
    public boolean shouldSkip() {
        boolean isUtEnabled = ZenroRaWrapper.isUtEnabled(AppContext.getContext(), srcSim);
        LogUtils.logInfo(tag, "handleNextAction() / ACTION_SET_CF_SRC_INIT mSrcSim = %s, utEnabled = %s", srcSim, isUtEnabled);
        // Skips when the CTC VoLTE carrier style is off and a SIM accepted by isCtcRilSimOperator
        // sits on a CDMA phone type, or when such a SIM has UT off. With that style on, a CTC SIM
        // on CDMA with UT on is not skipped.
        return (!VolteFeature.VolteCarrierStyle.CTC.isEnabled() && TuiUtilFeature.INSTANCE.isCtcRilSimOperator(srcSim) && telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) || (TuiUtilFeature.INSTANCE.isCtcRilSimOperator(srcSim) && !isUtEnabled) ;
    }
}
