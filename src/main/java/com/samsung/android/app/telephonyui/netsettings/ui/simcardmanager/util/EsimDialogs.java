package com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.telephonyui.netsettings.ui.esim.reset.ResetEsimDialogs;

import app.simcard.LayoutIds;
import app.simcard.StringRes;
import app.simcard.ViewIds;

/** Confirmation dialogs of the eSIM screens. */
public final class EsimDialogs {
    private EsimDialogs() {
    }

    /**
     * Shows a dialog whose positive button is enabled only while its checkbox is checked. Cancel
     * dismisses it and hands the focus back to the screen registered in ResetEsimDialogs.
     */
    public static AlertDialog showDialog(Context context, String title, String message, String checkboxMessage,
            String positiveText, boolean cancelable, DialogInterface.OnClickListener positiveListener) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setText(checkboxMessage);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(checkBox)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(StringRes.cancel, (d, which) -> {
                    d.dismiss();
                    ResetEsimDialogs.onDialogCancelled();
                })
                .create();
        dialog.show();
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setEnabled(false);
        checkBox.setOnCheckedChangeListener((button, checked) -> positive.setEnabled(checked));
        return dialog;
    }

    /** The one progress dialog of the eSIM screens; a new one replaces it. */
    private static AlertDialog progressDialog;

    /** Shows the progress dialog with the message; the cancel listener runs if it is cancelled. */
    public static void showProgressDialog(Context context, String message, boolean cancelable, String title,
            DialogInterface.OnCancelListener cancelListener) {
        dismissProgressDialog(false);
        View view = View.inflate(context, LayoutIds.progress_dialog, null);
        ((TextView) view.findViewById(ViewIds.progress_message)).setText(message);
        progressDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setCancelable(cancelable)
                .setOnCancelListener(cancelListener)
                .create();
        progressDialog.show();
    }

    public static boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /** Closes the progress dialog: cancelled (its cancel listener runs) or only dismissed. */
    public static void dismissProgressDialog(boolean cancel) {
        if (progressDialog != null) {
            if (cancel) {
                progressDialog.cancel();
            } else {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /** Shows a message with a positive button and, when its text is given, a negative one that closes it. */
    public static AlertDialog showAlertDialog(Context context, String title, String message, String negativeText,
            String positiveText, boolean cancelable, DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, positiveListener);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (d, which) -> d.dismiss());
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
