/*
 * Single-button notice the factory builds when enabling logical slot 1 whose active SIM passes the
 * MCC 525 check. Pressing OK reports ENABLE.
 */
package app.sim.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.simcard.StringRes;

public class EnableConfirmDialog extends BaseSimDialog {
    @Override
    public String getTitle(Context context, String simName) {
        // No title is set, so the dialog shows only the message.
        return null;
    }

    public EnableConfirmDialog(int slotId, String simName) {
        super(slotId, simName);
    }

    @Override
    public AlertDialog.Builder createBuilder(Context context, final ResultListener resultListener) {
        // The dialog is cancelable, but only OK is wired, so dismissing it by back press or
        // outside touch reports nothing to the listener.
        return new AlertDialog.Builder(context).setCancelable(true).setPositiveButton(StringRes.ok, (dialogInterface, which) -> onEnable(resultListener, dialogInterface, which));
    }

    @Override
    public String getMessage(Context context, int slotId) {
        return context.getString(StringRes.enable_sim_notice_message);
    }

    public static void onEnable(ResultListener resultListener, DialogInterface dialogInterface, int which) {
        resultListener.onResult(BaseSimDialog.Action.ENABLE);
    }
}
