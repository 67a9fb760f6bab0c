/*
 * Notice that the SIM cannot be turned off, built by the factory when the other slot is inactive
 * and discoveryAllowed is false. Its only button is a neutral OK that reports CANCEL, so the user
 * has no way to confirm turning off from here.
 */
package app.sim.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.analytics.SamsungAnalyticsLog;

import app.simcard.StringRes;

public class NeutralCancelDialog extends BaseSimDialog {
    public NeutralCancelDialog(int slotId, String simName) {
        super(slotId, simName);
    }

    @Override
    public void onPrepare() {
        SamsungAnalyticsLog.logViewFlow("184");
    }

    @Override
    public AlertDialog.Builder createBuilder(Context context, final ResultListener resultListener) {
        // Only a neutral button is set; there is no positive or negative action.
        return new AlertDialog.Builder(context).setNeutralButton(StringRes.ok, (dialogInterface, which) -> onNeutral(resultListener, dialogInterface, which));
    }

    @Override
    public String getTitle(Context context, String simName) {
        return context.getString(StringRes.cannot_turn_off_sim_title);
    }

    @Override
    public String getMessage(Context context, int slotId) {
        return context.getString(StringRes.cannot_turn_off_sim_message);
    }

    private void onNeutral(ResultListener resultListener, DialogInterface dialogInterface, int which) {
        cancel(resultListener);
    }

    public final void cancel(ResultListener resultListener) {
        // The event is logged before the listener runs, which is the reverse of the turn-off
        // dialogs.
        SamsungAnalyticsLog.logEvent("184", "1096");
        resultListener.onResult(BaseSimDialog.Action.CANCEL);
    }
}
