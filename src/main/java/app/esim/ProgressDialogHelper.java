/*
 * Builds a centred, indeterminate progress dialog that back press and outside touches cannot
 * cancel, so callers must dismiss it themselves.
 */
package app.esim;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;

import app.simcard.LayoutIds;
import app.simcard.StyleRes;

public class ProgressDialogHelper {
    public static AlertDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context, StyleRes.progressDialogTheme);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(LayoutIds.progressDialogLayout);
        progressDialog.setIndeterminate(true);
        // The window is checked first; without one, gravity stays unset.
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setGravity(Gravity.CENTER);
        }
        return progressDialog;
    }
}
