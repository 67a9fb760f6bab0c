/*
 * Builds an alert dialog whose Continue button turns into a spinner when tapped, so the dialog
 * stays open while the positive listener's work runs. Cancel, back or an outside touch call the
 * negative listener and dismiss the dialog. Button handlers are attached in the show listener set
 * by create(), and the fluent setters add the buttons those handlers use.
 */
package oda.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import app.simcard.DimenIds;
import app.simcard.StringRes;

public class ProgressButtonDialogBuilder extends AlertDialog.Builder {


    public Context context;

    public View.OnClickListener positiveListener;
    public View.OnClickListener negativeListener;

    public ProgressButtonDialogBuilder(Context context) {
        super(context);

        this.context = context;
    }

    /**
     * The negative listener receives the positive button as its view, here and in onNegativeClick.
     */
    private void onCancel(Button positiveButton, AlertDialog dialog, DialogInterface provided) {
        if (negativeListener != null) {
            negativeListener.onClick(positiveButton);
        }
        dialog.dismiss();
    }

    private void onNegativeClick(Button positiveButton, AlertDialog dialog, View view) {
        if (negativeListener != null) {
            negativeListener.onClick(positiveButton);
        }
        dialog.dismiss();
    }

    private void replaceWithProgress(AlertDialog dialog, Button positiveButton, View view) {
        //prevent cancel
        dialog.setCancelable(false);
        // With cancel off and the negative button disabled, only code can close the dialog once
        // the spinner shows.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);

        ViewGroup parent = (ViewGroup) view.getParent();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        parent.removeView(view);

        // The spinner takes the removed button's layout params with a fixed size and is appended
        // at the end of the button bar.
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        params.height = getContext().getResources().getDimensionPixelSize(DimenIds.button_progress_height);
        params.width = getContext().getResources().getDimensionPixelSize(DimenIds.button_progress_width);

        progress.setLayoutParams(params);
        parent.addView(progress);

        if (positiveListener != null) {
            positiveListener.onClick(positiveButton);
        }
    }

    private void bindButtons(AlertDialog dialog, DialogInterface provided) {
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Click listeners go on the Button itself, replacing AlertDialog's handler that would
        // dismiss the dialog.
        positiveButton.setOnClickListener(view -> replaceWithProgress(dialog, positiveButton, view));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(view -> onNegativeClick(positiveButton, dialog, view));
        dialog.setOnCancelListener(dialogInterface -> onCancel(positiveButton, dialog, dialogInterface));
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();

        // Bound on show because the buttons are only available then; show() calls this create(),
        // so it always applies.
        dialog.setOnShowListener(provided -> bindButtons(dialog, provided));

        return dialog;
    }

    public ProgressButtonDialogBuilder setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
        // The builder gets a null listener; the click is handled in bindButtons.
        setNegativeButton(StringRes.n_btn_cancel, null);
        return this;
    }

    public ProgressButtonDialogBuilder setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
        setPositiveButton(StringRes.n_btn_continue, null);
        return this;
    }
}
