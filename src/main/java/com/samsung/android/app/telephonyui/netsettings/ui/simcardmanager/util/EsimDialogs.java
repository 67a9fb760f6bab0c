package com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager.util;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.app.telephonyui.netsettings.ui.esim.reset.ResetEsimDialogs;

import app.simcard.StringRes;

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
}
