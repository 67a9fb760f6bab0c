/*
 * Used while the SIM switch is blocked during MMS. createBuilder posts a toast and returns null,
 * so show() returns an empty Optional and never asks for a title or message.
 */
package app.sim.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import app.simcard.StringRes;

public class ToastOnlyDialog extends BaseSimDialog {
    public ToastOnlyDialog(int slotId, String simName) {
        super(slotId, simName);
    }

    @Override
    public AlertDialog.Builder createBuilder(Context context, ResultListener resultListener) {
        // The long toast is a side effect of building the dialog and repeats on each show() call.
        Toast.makeText(context, context.getResources().getString(StringRes.unable_to_change_during_mms), Toast.LENGTH_LONG).show();
        return null;
    }

    @Override
    public String getMessage(Context context, int slotId) {
        return null;
    }

    @Override
    public String getTitle(Context context, String simName) {
        return null;
    }
}
