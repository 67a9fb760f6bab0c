/*
 * Turns call waiting on or off for the destination SIM per the params' enabled flag and reports
 * code 3 with the SDK's success and that flag.
 */
package telephony.supplementary;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.context.AppContext;

import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import zenrora.ZenroRaWrapper;

public class SetCallWaitingAction extends SupplementaryAction {
    public SetCallWaitingAction(Context context, ActionParams params, ActionCallback callback) {
        super(context, params, callback);
    }

    private void onSetCallWaitingResult(boolean success, String err) {
        LogUtils.logInfo(tag, "<< setCallWaitingEnabled (success - %s, err - %s)", success, err);
        // Success is the SDK's own flag and the new state is not read back here;
        // GetCallWaitingAction is the one that compares a queried state against enabled.
        callback.onResult(3,success,enabled);
    }

    @Override
    public void execute() {
        boolean isUtEnabled = ZenroRaWrapper.isUtEnabled(AppContext.getContext(), dstSim);
        LogUtils.logInfo(tag, "handleNextAction() / ACTION_SET_CW_DST mDstSim = %s, utEnabled = %s", dstSim, isUtEnabled);
        LogUtils.logInfo(tag, ">> setCallWaitingEnabled (dst : %s, isEnabled : %s)", dstSim, enabled);
        telephoneSdk.setCallWaitingEnabled(dstSim, enabled, (success, err) ->
                onSetCallWaitingResult(success, err)
        );
    }

    @Override
    public boolean shouldSkip() {
        boolean isUtEnabled = ZenroRaWrapper.isUtEnabled(AppContext.getContext(), dstSim);
        // Skips only for a SIM passing isCtcRilSimOperator when the phone type is CDMA or UT is
        // off on dstSim.
        return TuiUtilFeature.INSTANCE.isCtcRilSimOperator(dstSim) && ((telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) || !isUtEnabled);
    }
}
