/*
 * Turn-off confirmation the factory builds when the other slot is inactive and discoveryAllowed is
 * on. Its message is turn_off_only_sim_message filled with this slot's name. The positive button
 * reports DISABLE and the negative button reports CANCEL, each then logging an event under the
 * same view id as DdsSimDialog.
 */
package app.sim.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.analytics.SamsungAnalyticsLog;

import app.simcard.StringRes;

import app.simcard2.DialogBuilder;

public class SlotDisableDialog extends BaseSimDialog {
    public SlotDisableDialog(int slotId, String simName) {
        super(slotId, simName);
    }

    @Override
    public void onPrepare() {
        SamsungAnalyticsLog.logViewFlow("183");
    }

    @Override
    public AlertDialog.Builder createBuilder(Context context, final ResultListener resultListener) {
        return new DialogBuilder(context).addPositiveButtonRes(StringRes.turn_off, (dialogInterface, which) -> onPositive(resultListener, dialogInterface, which))
                .addNegativeButtonDefault((dialogInterface, which) -> onNegative(resultListener, dialogInterface, which));
    }

    @Override
    public String getTitle(Context context, String simName) {
        return context.getString(StringRes.turn_off_sim_title, simName);
    }

    @Override
    public String getMessage(Context context, int slotId) {
        // slotId is the logical slot passed in by the factory, and it is looked up as given.
        return context.getString(StringRes.turn_off_only_sim_message, getSlotName(context, slotId));
    }

    private void onPositive(ResultListener resultListener, DialogInterface dialogInterface, int which) {
        disable(resultListener);
    }

    private void onNegative(ResultListener resultListener, DialogInterface dialogInterface, int which) {
        cancel(resultListener);
    }

    public final void disable(ResultListener resultListener) {
        // The listener runs first, then the event; cancel keeps the same order.
        resultListener.onResult(BaseSimDialog.Action.DISABLE);
        SamsungAnalyticsLog.logEvent("183", "1095");
    }

    public final void cancel(ResultListener resultListener) {
        resultListener.onResult(BaseSimDialog.Action.CANCEL);
        SamsungAnalyticsLog.logEvent("183", "1094");
    }
}
