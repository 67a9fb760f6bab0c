/*
 * Asks the telephone SDK whether call waiting is on for the destination SIM and reports with code
 * 4 whether the network's answer matches the enabled flag from the params.
 */
package telephony.supplementary;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.context.AppContext;

import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import zenrora.ZenroRaWrapper;

public class GetCallWaitingAction extends SupplementaryAction {

    public GetCallWaitingAction(Context context, ActionParams params, ActionCallback callback) {
        super(context, params, callback);
    }

    private void onCallWaitingResult(boolean success, Boolean result, String err) {
        boolean activate = false;
        LogUtils.logInfo(tag, "<< isCallWaitingEnabled (success - %s, result - %s, err - %s)", success, result, err);
        if (!success) {
            LogUtils.logInfo(tag, "GET CW failed");
        } else if ((enabled && result) || (!enabled && !result)) {
            LogUtils.logInfo(tag, "GET CW succeeded. activate - %s, result - %s", enabled, result);
            activate = true;
        } else {
            LogUtils.logInfo(tag, "GET CW Failed. activate - %s, result - %s", enabled, result);
        }
        callback.onResult(4, activate, enabled);
    }

    @Override
    public void execute() {
        // UT status is read here only for the log line; the query is sent whatever it returns.
        boolean isUtEnabled = ZenroRaWrapper.isUtEnabled(AppContext.getContext(), dstSim);
        LogUtils.logInfo(tag, "handleNextAction() / ACTION_GET_CW_DST mDstSim = %s, utEnabled = %s", dstSim, isUtEnabled);
        LogUtils.logInfo(tag, ">> isCallWaitingEnabled (dst : %s)", dstSim);
        telephoneSdk.isCallWaitingEnabled(dstSim, (success, result, err) ->
                onCallWaitingResult(success, result, err)
        );
    }

    @Override
    public boolean shouldSkip() {
        boolean isUtEnabled = ZenroRaWrapper.isUtEnabled(AppContext.getContext(), dstSim);
        // Same skip test as the call-forwarding query, but on dstSim: a matching operator SIM with
        // a CDMA phone type or UT off.
        return TuiUtilFeature.INSTANCE.isCtcRilSimOperator(dstSim) && ((telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) || !isUtEnabled);
    }
}
