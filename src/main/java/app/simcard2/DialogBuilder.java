package app.simcard2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import app.context.AppContext;
import app.simcard.DimenIds;
import app.simcard.StringRes;
import app.simcard.ViewIds;

import java.util.HashMap;
import java.util.Map;

/**
 * The custom dialog builder supports customization of dismiss behavior and bind click listeners.
 */
public class DialogBuilder extends AlertDialog.Builder {
    public final Context context;
    /**
     * Keyed by AlertDialog.BUTTON_* ids. This class calls these listeners itself, and
     * disableOtherButtons only touches buttons that have an entry here.
     */
    public final Map<Integer, DialogInterface.OnClickListener> buttonListeners = new HashMap<>();
    /**
     * True means a click swaps the button for a progress bar and keeps the dialog open. False
     * means a click calls the listener and dismisses. By default the positive button shows
     * progress and the other two dismiss.
     */
    public boolean positiveDismisses = true;
    public boolean negativeDismisses = false;
    public boolean neutralDismisses = false;

    public DialogBuilder(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Set the positive dismiss behavior.
     * Use switch to progress is the default behavior.
     * @param dismiss true to replace the button with a progress bar when clicked,
     *                false to dismiss the dialog when clicked.
     * @return builder object
     */
    public DialogBuilder setPositiveDismiss(boolean dismiss) {
        positiveDismisses = dismiss;
        return this;
    }

    /**
     * Set the negative dismiss behavior.
     * @param dismiss true to replace the button with a progress bar when clicked,
     *                false to dismiss the dialog when clicked.
     * @return builder object
     */
    public DialogBuilder setNegativeDismiss(boolean dismiss) {
        negativeDismisses = dismiss;
        return this;
    }

    /**
     * Set the neutral dismiss behavior.
     * @param dismiss true to replace the button with a progress bar when clicked,
     *                false to dismiss the dialog when clicked.
     * @return builder object
     */
    public DialogBuilder setNeutralDismiss(boolean dismiss) {
        neutralDismisses = dismiss;
        return this;
    }

    /**
     * Add and bind the positive button.
     * @param text            the text assign to the button
     * @param clickListener   the on click listener
     * @return builder object
     */
    public DialogBuilder addPositiveButton(CharSequence text,
                                                  DialogInterface.OnClickListener clickListener) {
        // No listener is passed to the base builder. The stored listener is bound on show, which
        // replaces the dialog's own dismiss-on-click.
        setPositiveButton(text, null);
        buttonListeners.put(AlertDialog.BUTTON_POSITIVE, clickListener);
        return this;
    }

    /**
     * Add and bind the positive button.
     * @param textId          the string id assign to the button from R
     * @param clickListener   the on click listener
     * @return builder object
     */
    public DialogBuilder addPositiveButtonRes(int textId,
                                              DialogInterface.OnClickListener clickListener) {
        return addPositiveButton(getStringRes(textId), clickListener);
    }

    /**
     * Add and bind the positive button.
     * @param clickListener   the on click listener
     * @return builder object
     */
    public DialogBuilder addPositiveButtonDefault(DialogInterface.OnClickListener clickListener) {
        return addPositiveButton(getStringRes(StringRes.defaultPositiveText), clickListener);
    }

    /**
     * Add and bind the negative button.
     * @param text            the text assign to the button
     * @param clickListener   the on click listener
     * @return builder object
     */
    public DialogBuilder addNegativeButton(CharSequence text,
                                           DialogInterface.OnClickListener clickListener) {
        setNegativeButton(text, null);
        buttonListeners.put(AlertDialog.BUTTON_NEGATIVE, clickListener);
        return this;
    }

    /**
     * Add and bind the neutral button.
     * @param text            the text assign to the button
     * @param clickListener   the on click listener
     * @return builder object
     */
    public DialogBuilder addNeutralButton(CharSequence text,
                                          DialogInterface.OnClickListener clickListener) {
        // The show listener later replaces this button's click handler, so the listener runs
        // through buttonListeners.
        setNeutralButton(text, clickListener);
        buttonListeners.put(AlertDialog.BUTTON_NEUTRAL, clickListener);
        return this;
    }

    /**
     * Add and bind the negative button.
     * @param textId          the string id assign to the button from R
     * @param clickListener   the on click listener
     * @return builder object
     */
    public DialogBuilder addNegativeButtonRes(int textId,
                                              DialogInterface.OnClickListener clickListener) {
        return addNegativeButton(getStringRes(textId), clickListener);
    }

    /**
     * Add and bind the neutral button.
     * @param textId          the string id assign to the button from R
     * @param clickListener   the on click listener
     * @return builder object
     */
    public DialogBuilder addNeutralButtonRes(int textId,
                                             DialogInterface.OnClickListener clickListener) {
        return addNeutralButton(getStringRes(textId), clickListener);
    }

    /**
     * Add and bind the negative button.
     * @param clickListener   the on click listener
     * @return builder object
     */
    public DialogBuilder addNegativeButtonDefault(DialogInterface.OnClickListener clickListener) {
        return addNegativeButton(getStringRes(StringRes.defaultNegativeText), clickListener);
    }

    private void applyDismissOptions(AlertDialog dialog, DialogInterface di) {
        applyDismiss(dialog, AlertDialog.BUTTON_POSITIVE, positiveDismisses);
        applyDismiss(dialog, AlertDialog.BUTTON_NEUTRAL, neutralDismisses);
        applyDismiss(dialog, AlertDialog.BUTTON_NEGATIVE, negativeDismisses);
    }

    public final void applyDismiss(AlertDialog dialog, int buttonId, boolean toDismiss) {
        if (toDismiss) {
            bindProgressButton(dialog, buttonId);
            return;
        }
        bindCancelDismiss(dialog, buttonId);
    }

    public final void bindCancelDismiss(AlertDialog dialog, int buttonId) {
        bindDismissButton(dialog, buttonId);
        // There is only one cancel listener, so the last button bound wins. With the defaults,
        // neutral is bound first and negative last, so a cancel runs the negative listener. The
        // listener is set even if the button itself is null.
        dialog.setOnCancelListener(di -> dismissOnCancel(dialog, buttonId, di));
    }

    public final void bindDismissButton(AlertDialog dialog, int buttonId) {
        View button = dialog.getButton(buttonId);
        // getButton may return null; such a button keeps no custom click handling.
        if (button == null) {
            return;
        }
        button.setOnClickListener(v -> dismissOnClick(dialog, buttonId, v));
    }

    public final void bindProgressButton(AlertDialog dialog, int buttonId) {
        Button button = dialog.getButton(buttonId);
        if (button == null) {
            return;
        }
        button.setOnClickListener(click -> handleProgressClick(dialog, buttonId, button, click));
    }

    private void dismissOnClick(AlertDialog dialog, int buttonId, View button) {
        invokeClickListener(dialog, buttonId);
        dialog.dismiss();
    }

    private void dismissOnCancel(AlertDialog dialog, int buttonId, DialogInterface di) {
        invokeClickListener(dialog, buttonId);
        dialog.dismiss();
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        // Buttons can only be rebound once the dialog is shown, and this runs on every show.
        dialog.setOnShowListener(d -> applyDismissOptions(dialog, d));
        return dialog;
    }

    private void handleProgressClick(AlertDialog dialog, int buttonId, Button button, View click) {
        dialog.setCancelable(false); // Disable cancel dialog when clicking it
        // Blocks a second action while the first is in progress. The dialog stays open, so the
        // listener must dismiss it.
        disableOtherButtons(dialog, buttonId);
        replaceWithProgress(click, button);
        invokeClickListener(dialog, buttonId);
    }

    public final void invokeClickListener(AlertDialog dialog, int buttonId) {
        DialogInterface.OnClickListener listener = buttonListeners.get(buttonId);
        if (listener != null) {
            listener.onClick(dialog, buttonId);
        }
    }

    public final void disableOtherButtons(AlertDialog dialog, int buttonId) {
        for (int id : buttonListeners.keySet()) {
            if (id != buttonId) {
                disableButton(dialog, id);
            }
        }
    }

    public final void disableButton(AlertDialog dialog, int buttonId) {
        View button = dialog.getButton(buttonId);
        if (button == null) {
            return;
        }
        button.setEnabled(false);
    }

    /**
     * The progress bar goes in at the button's index, taking its place. If the button is not
     * found, the index is -1 and addView appends at the end.
     */
    public final void replaceWithProgress(View view, Button button) {
        view.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) view.getParent();
        // Assumes the button's direct parent is a ViewGroup.
        parent.addView(createProgressBar(context, view), indexOfButton(parent, button));
    }

    public final ProgressBar createProgressBar(Context context, View view) {
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setId(ViewIds.dialogProgressBar);
        progressBar.setIndeterminate(true);
        int progressWidth = getDimensionPx(DimenIds.dialogProgressWidth);
        progressBar.setMaxWidth(progressWidth);
        progressBar.setMinWidth(progressWidth);
        int progressHeight = getDimensionPx(DimenIds.dialogProgressHeight);
        progressBar.setMaxHeight(progressHeight);
        progressBar.setMinHeight(progressHeight);
        // The button's layout params keep the bar in the same slot. Width and height are fixed
        // from dimension resources.
        progressBar.setLayoutParams(view.getLayoutParams());

        return progressBar;
    }

    public final int indexOfButton(ViewGroup layout, Button button) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) == button) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Resolved through the app-wide context, not the builder's context.
     */
    public final String getStringRes(int id) {
        return AppContext.getContext().getString(id);
    }

    public final int getDimensionPx(int id) {
        return AppContext.getContext().getResources().getDimensionPixelSize(id);
    }

    /**
     * Whether a click on the positive button turns it into a progress bar (true) or dismisses
     * the dialog (false); the same switch as setPositiveDismiss.
     */
    public DialogBuilder setPositiveProgressSupport(boolean support) {
        return setPositiveDismiss(support);
    }
}
