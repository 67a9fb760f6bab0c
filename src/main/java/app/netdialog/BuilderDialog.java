/*
 * Wraps an AlertDialog.Builder: each setter records its value in the inherited fields and forwards
 * it to the builder, and null or -1 inputs are ignored so an earlier value is kept. show runs
 * prepareViews, builds or reuses the AlertDialog, lets onDialogCreated apply the stored window
 * type, and then shows that dialog. show does not call the inherited show, so isShowing and
 * dismiss act on the built dialog instead. Builder settings reach only dialogs created after them,
 * so they must be made before the first show.
 */
package app.netdialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public class BuilderDialog extends BasicNetworkDialog {

    public BuilderDialog(Context context) {
        super(context);
        // The base constructor does not store the context, so it is kept here.
        this.context = context;
        // There is one builder per instance, and every setter below writes into it.
        builder = new AlertDialog.Builder(context);
    }

    @Override
    public void show() {
        // false reuses an already built dialog, so a second show displays the same instance and
        // ignores builder changes made after the first.
        showDialog(false);
    }

    public final void showDialog(boolean newDialog) {
        // Views and listeners must reach the builder before create, or the built dialog lacks
        // them.
        prepareViews();
        dialog = createDialog(newDialog);
        // Runs after create and before show, because the window type is set on the built dialog's
        // window.
        onDialogCreated(dialog);
        dialog.show();
    }

    /**
     * Sets up the views before the dialog is created; subclasses provide it.
     */
    public void prepareViews() {
        throw null;
    }

    public void onDialogCreated(final AlertDialog dialogToShow) {
        // An override that does not call this leaves the stored window type unapplied.
        applyWindowType();
    }

    /**
     * Reuses the existing dialog unless a new one is requested.
     */
    public final AlertDialog createDialog(boolean newDialog) {
        // On the first show, dialog is null, so a new dialog is created. A later show(false)
        // returns that same instance.
        if (newDialog || dialog == null) {
            return builder.create();
        }
        return dialog;
    }

    @Override
    public boolean isShowing() {
        // false before the first show, because no dialog has been built yet.
        return dialog != null && dialog.isShowing();
    }

    public void applyWindowType() {
        if (windowType == -1 || dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setType(windowType);
    }

    public void applyDefaultType() {
        // Only records the type; applyWindowType sets it on the window during the next show.
        setWindowType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title is ignored, so any earlier title stays on the builder.
        if (title == null) {
            return;
        }
        this.title = title;
        builder.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        if (titleId == -1) {
            return;
        }
        this.titleId = titleId;
        builder.setTitle(titleId);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Has no guard; both true and false are recorded and forwarded.
        this.cancelable = cancelable;
        builder.setCancelable(cancelable);
    }

    @Override
    public void setOnCancelListener(OnCancelListener cancel) {
        if (cancel == null) {
            return;
        }
        cancelListener = cancel;
        builder.setOnCancelListener(cancel);
    }

    @Override
    public void setOnDismissListener(OnDismissListener dismiss) {
        if (dismiss == null) {
            return;
        }
        dismissListener = dismiss;
        builder.setOnDismissListener(dismiss);
    }

    @Override
    public void setOnKeyListener(OnKeyListener key) {
        if (key == null) {
            return;
        }
        keyListener = key;
        builder.setOnKeyListener(key);
    }

    @Override
    public void setView(View view) {
        if (view == null) {
            return;
        }
        this.view = view;
        builder.setView(view);
    }

    public void setWindowType(int type) {
        if (type == -1) {
            return;
        }
        windowType = type;
    }


    public void setPositiveButton(int textId, OnClickListener listener) {
        // The button is added only when both a real id and a listener are given, so a null
        // listener leaves the dialog without this button.
        if (textId == -1) {
            return;
        }
        if (listener == null) {
            return;
        }
        positiveTextId = textId;
        positiveListener = listener;
        builder.setPositiveButton(textId, listener);
    }

    public void setNegativeButton(int textId, OnClickListener listener) {
        if (textId == -1) {
            return;
        }
        if (listener == null) {
            return;
        }
        negativeTextId = textId;
        negativeListener = listener;
        builder.setNegativeButton(textId, listener);
    }

    @Override
    public void dismiss() {
        // Before the first show there is no dialog, so this does nothing.
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }

    public void applyView() {
        // Pushes the stored view into the builder; a null view is ignored by setView.
        setView(view);
    }
}
