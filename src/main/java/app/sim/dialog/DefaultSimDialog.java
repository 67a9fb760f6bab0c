/*
 * Turn-off confirmation used when none of the factory's more specific turn-off cases apply. It
 * logs a view on prepare and titles the dialog with the SIM name. Its turn-off and cancel buttons
 * report DISABLE or CANCEL and then log an event.
 */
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

public class DefaultSimDialog extends BaseSimDialog {
    public DefaultSimDialog(int slotId, String simName) {
        super(slotId, simName);
    }

    @Override
    public void onPrepare() {
        SamsungAnalyticsLog.logViewFlow("183");
    }

    @Override
    public AlertDialog.Builder createBuilder(Context context, final ResultListener resultListener) {
        // The positive button is labelled turn_off, and the negative button takes the builder's
        // default label.
        return new DialogBuilder(context).addPositiveButtonRes(StringRes.turn_off, (dialogInterface, which) -> onPositive(resultListener, dialogInterface, which))
                .addNegativeButtonDefault((dialogInterface, which) -> onNegative(resultListener, dialogInterface, which));
    }

    @Override
    public String getTitle(Context context, String simName) {
        return context.getString(StringRes.turn_off_sim_title, simName);
    }

    /**
     * Only eSIM-capable EP2_PS1 devices with a regular eSIM in this slot get a message. All other
     * cases return null, leaving a title-only dialog. The name is the one of the SIM being turned
     * off, as in the title.
     */
    @Override
    public String getMessage(Context context, int slotId) {
        if (EsimUtilFeature.isEsimSupportedDevice() && DeviceInfo.EP2_PS1.isCurrent() && SimUtils.isRegularEsim(slotId)) {
            return context.getString(StringRes.esim_profile_notice_message, simName);
        }
        return null;
    }

    private void onPositive(ResultListener resultListener, DialogInterface dialogInterface, int which) {
        disable(resultListener);
    }

    private void onNegative(ResultListener resultListener, DialogInterface dialogInterface, int which) {
        cancel(resultListener);
    }

    public final void disable(ResultListener resultListener) {
        // The listener runs first, then the analytics event; cancel keeps the same order.
        resultListener.onResult(BaseSimDialog.Action.DISABLE);
        SamsungAnalyticsLog.logEvent("183", "1095");
    }

    public final void cancel(ResultListener resultListener) {
        resultListener.onResult(BaseSimDialog.Action.CANCEL);
        SamsungAnalyticsLog.logEvent("183", "1094");
    }
}
