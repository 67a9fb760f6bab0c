/*
 * Base for the app's alert dialogs: create() lets a subclass lay out the dialog, and once it is
 * shown the positive and negative buttons get click handlers of their own. A positive click swaps
 * that button for a progress view, disables the negative button and calls the positive listener,
 * leaving the dialog open; a negative click only calls the negative listener. Both clicks log an
 * analytics event under the subclass's screen id when that id is non-empty.
 */
package oda.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.analytics.SamsungAnalyticsLog;
import app.simcard.DimenIds;
import app.simcard.LayoutIds;

/**
 * App dialog builder
 */
public abstract class AbstractDialogBuilder extends AlertDialog.Builder {
    public Context context;

    public View.OnClickListener positiveListener;
    public View.OnClickListener negativeListener;

    public AbstractDialogBuilder(Context context, View.OnClickListener onPositiveListener,
                          View.OnClickListener onNegativeListener) {
        super(context);
        this.context = context;
        this.positiveListener = onPositiveListener;
        this.negativeListener = onNegativeListener;
        // Not cancelable, so outside touches and default back handling do not close the dialog;
        // back is handled by bindKeyListener where a subclass binds it.
        setCancelable(false);
    }

    /**
     * A null or empty id turns off the click events.
     */
    public abstract String getScreenId();

    /**
     * Called from create(), before the dialog is shown, so subclasses bind the show and key
     * listeners here.
     */
    public abstract void setupDialog(AlertDialog dialog);

    public void bindNegativeButton(AlertDialog dialog) {
        final Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Setting the Button's own click listener replaces AlertDialog's handler, so a click does
        // not dismiss the dialog.
        negativeButton.setOnClickListener(view -> onNegativeClick(negativeButton, view));
    }

    public void bindPositiveButton(AlertDialog dialog) {
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(view -> onPositiveClick(dialog, positiveButton, view));
    }

    public void bindKeyListener(AlertDialog dialog) {
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent)
                -> onBackKey(dialog, dialogInterface, keyCode, keyEvent));
    }

    public void bindShowListener(AlertDialog dialog) {
        // Buttons are bound only on show because AlertDialog.getButton gives null until the dialog
        // has been created.
        dialog.setOnShowListener(dialogInterface -> onShow(dialog, dialogInterface));
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        setupDialog(dialog);
        return dialog;
    }

    private void onShow(AlertDialog dialog, DialogInterface dialogInterface) {
        bindPositiveButton(dialog);
        bindNegativeButton(dialog);
    }

    public static boolean onBackKey(AlertDialog dialog, DialogInterface dialogInterface, int keyCode,
                                     KeyEvent keyEvent) {
        // Returns true so the back key is consumed after dismissing; other keys pass on.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    public final void replaceWithPlaceholder(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The view must have a ViewGroup parent. The placeholder reuses the removed view's layout
        // params with a fixed size and is added at the end of the parent, not at the removed
        // view's index.
        parent.removeView(view);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View progress = inflater.inflate(LayoutIds.button_progress, null, false);

        params.height = getContext().getResources().getDimensionPixelSize(DimenIds.button_progress_height);
        params.width = getContext().getResources().getDimensionPixelSize(DimenIds.button_progress_width);

        progress.setLayoutParams(params);
        parent.addView(progress);
    }

    private void onPositiveClick(AlertDialog dialog, Button positiveButton, View view) {
        replaceWithPlaceholder(view);
        // Disabling the negative button keeps the user from cancelling while the positive action
        // runs.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);

        if (positiveListener != null) {
            positiveListener.onClick(positiveButton);
        }

        // screens without an id are not logged
        if (getScreenId() != null && !getScreenId().isEmpty()) {
            SamsungAnalyticsLog.logEvent(getScreenId(), "8206");
        }
    }

    private void onNegativeClick(Button negativeButton, View view) {
        // negativeListener is called without a null check, so subclasses need a non-null one; the
        // dialog stays open unless the listener closes it.
        negativeListener.onClick(negativeButton);
        // screens without an id are not logged
        if (getScreenId() != null && !getScreenId().isEmpty()) {
            SamsungAnalyticsLog.logEvent(getScreenId(), "8205");
        }
    }
}
