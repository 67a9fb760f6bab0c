package app.sim.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.analytics.SamsungAnalyticsLog;

import app.carrier2.EsimUtilFeature;

import app.carrier2.SimUtils;

import app.simcard.StringRes;

import app.simcard2.DialogBuilder;

import app.sim2.DeviceInfo;

/**
 * Fallback turn-off confirmation, used when none of the specialized disable cases apply.
 */
public class DefaultSimDialog extends BaseSimDialog {
    public DefaultSimDialog(int i, String str) {
        super(i, str);
    }

    @Override
    public void onPrepare() {
        SamsungAnalyticsLog.logViewFlow("183");
    }

    @Override
    public AlertDialog.Builder createBuilder(Context context, final ResultListener resultListener) {
        return new DialogBuilder(context).addPositiveButtonRes(StringRes.turn_off, (dialogInterface, i) -> onPositive(resultListener, dialogInterface, i))
                .addNegativeButtonDefault((dialogInterface, i) -> onNegative(resultListener, dialogInterface, i));
    }

    @Override
    public String getTitle(Context context, String str) {
        return context.getString(StringRes.turn_off_sim_title, str);
    }

    /**
     * Only eSIM-capable EP2_PS1 devices with a regular eSIM in this slot get a message. All other
     * cases return null, leaving a title-only dialog. The name comes from getSimName, which always
     * reads the SIM 1 setting.
     */
    @Override
    public String getMessage(Context context, int i) {
        if (EsimUtilFeature.isEsimSupportedDevice() && DeviceInfo.EP2_PS1.isCurrent() && SimUtils.isRegularEsim(i)) {
            return context.getString(StringRes.esim_profile_notice_message, getSimName());
        }
        return null;
    }

    private void onPositive(ResultListener resultListener, DialogInterface dialogInterface, int i) {
        disable(resultListener);
    }

    private void onNegative(ResultListener resultListener, DialogInterface dialogInterface, int i) {
        cancel(resultListener);
    }

    /**
     * Uses the same event ids as SlotDisableDialog and DdsSimDialog. The listener is notified
     * before logging.
     */
    public final void disable(ResultListener resultListener) {
        resultListener.onResult(BaseSimDialog.Action.DISABLE);
        SamsungAnalyticsLog.logEvent("183", "1095");
    }

    public final void cancel(ResultListener resultListener) {
        resultListener.onResult(BaseSimDialog.Action.CANCEL);
        SamsungAnalyticsLog.logEvent("183", "1094");
    }
}
