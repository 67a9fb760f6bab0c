/*
 * Base class for prompts that, like BaseSimDialog, assemble an AlertDialog from subclass parts.
 * Here the title and message depend only on the context, and the result is one of two PromptDialog
 * actions. show() runs onPrepare, createBuilder, getTitle and getMessage in that order and returns
 * the created, unshown dialog.
 */
package app.sim.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import app.awaiter.BelraLiaUiUtils;

import java.util.Optional;

public abstract class PromptDialog {
    /**
     * GO_TO_SIM_LIST has code 0, and CANCEL has -999, the same code as BaseSimDialog's CANCEL.
     */
    public enum Action {
        GO_TO_SIM_LIST(0),
        CANCEL(-999);

        public final int code;

        Action(int code) {
            this.code = code;
        }

        public static Action[] all() {
            return new Action[]{GO_TO_SIM_LIST, CANCEL};
        }
    }

    public interface ResultListener {
        void onResult(Action action);
    }

    public Optional<AlertDialog> show(Context context, View view, ResultListener resultListener) {
        onPrepare();
        AlertDialog.Builder builder = createBuilder(context, resultListener);
        // A null builder ends show() with an empty Optional before the title or message is read.
        if (builder == null) {
            return Optional.empty();
        }
        String title = getTitle(context);
        if (BelraLiaUiUtils.isRtlLanguage()) {
            // Right-to-left mark so the title is laid out RTL
            title = "\u200f" + title;
        }
        builder.setTitle(title);
        builder.setMessage(getMessage(context));
        AlertDialog dialog = builder.create();
        BelraLiaUiUtils.anchorDialogToView(context, dialog, view);
        return Optional.of(dialog);
    }

    public abstract AlertDialog.Builder createBuilder(Context context, ResultListener resultListener);

    public abstract String getMessage(Context context);

    public abstract String getTitle(Context context);

    /**
     * Abstract here, so every subclass must implement it, even as an empty method.
     */
    public abstract void onPrepare();
}
