package com.samsung.android.app.telephonyui.netsettings.ui.esim.dialog;

import androidx.appcompat.app.AlertDialog;

import android.content.Context;

/** A list of rows to pick one from, shown when made; the pick goes to the listener. */
public class PlanPickerDialog {
    public interface Listener {
        void onItemSelected(String text, int position);
    }

    public PlanPickerDialog(Context context, String[] rows, Listener listener) {
        new AlertDialog.Builder(context)
                .setItems(rows, (dialog, which) -> listener.onItemSelected(rows[which], which))
                .show();
    }
}
