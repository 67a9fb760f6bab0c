package app.sim.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.analytics.SamsungAnalyticsLog;

import app.simcard.StringRes;

import app.simcard2.DialogBuilder;

/**
 * Turn-off confirmation that DialogBuilderFactory picks when the other slot is already off and
 * TuiFunctionFeature allows discovery.
 */
public class SlotDisableDialog extends BaseSimDialog {
    public SlotDisableDialog(int i, String str) {
        super(i, str);
    }

    @Override
    public void onPrepare() {
        SamsungAnalyticsLog.logViewFlow("183");
    }

    @Override
    public AlertDialog.Builder createBuilder(Context context, final ResultListener resultListener) {
        // Positive reports DISABLE and negative reports CANCEL. Both log under the same view id
        // that onPrepare logs.
        return new DialogBuilder(context).addPositiveButtonRes(StringRes.turn_off, (dialogInterface, i) -> onPositive(resultListener, dialogInterface, i))
                .addNegativeButtonDefault((dialogInterface, i) -> onNegative(resultListener, dialogInterface, i));
    }

    @Override
    public String getTitle(Context context, String str) {
        return context.getString(StringRes.turn_off_sim_title, str);
    }

    @Override
    public String getMessage(Context context, int i) {
        return context.getString(StringRes.turn_off_only_sim_message, getSlotName(context, i));
    }

    private void onPositive(ResultListener resultListener, DialogInterface dialogInterface, int i) {
        disable(resultListener);
    }

    private void onNegative(ResultListener resultListener, DialogInterface dialogInterface, int i) {
        cancel(resultListener);
    }

    /**
     * The listener is notified before the event is logged, so an exception in the listener skips
     * the log.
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
