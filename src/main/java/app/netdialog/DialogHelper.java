/*
 * Static factories that build a non-cancelable alert dialog, show it at once and return it. One
 * group goes through DontShowAgainDialog, which shows a message with a checkbox and, in two of its
 * factories, returns null without showing when that message was suppressed. The other group fills
 * an AlertDialog.Builder directly, adds each button only when its listener is non-null, and sets
 * the window type to either system dialog or application overlay before showing. In every factory,
 * a button id of -1 falls back to the shared OK or Cancel string, and the shorter overloads pass
 * -1 for both ids.
 */
package app.netdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import app.dialogres.StringResIds;
import sem.SemDialog;

public class DialogHelper {

    /**
     * Always shows, with no suppression check, and returns the wrapper rather than the built
     * AlertDialog. A titleId or messageId of -1 is skipped, and a null dismissListener is ignored.
     */
    public static DontShowAgainDialog showDontShowAgain(
            Context context,
            final int titleId,
            int messageId,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener,
            int positiveTextId,
            int negativeTextId,
            DialogInterface.OnDismissListener dismissListener) {

        DontShowAgainDialog dialog = new DontShowAgainDialog(context);
        dialog.setTitle(titleId);
        dialog.setMessageResource(messageId);
        dialog.setCancelable(false);
        // For example, positiveTextId -1 gives the OK label. A null listener still drops the
        // button, because setPositiveButton requires one.
        dialog.setPositiveButton(positiveTextId != -1 ? positiveTextId : StringResIds.ok, positiveListener);
        dialog.setNegativeButton(negativeTextId != -1 ? negativeTextId : StringResIds.cancel, negativeListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.applyDefaultType();
        // The checkbox listener is attached only inside show, so unchecking the box here writes no
        // preference.
        dialog.setDontShowAgain(false);

        dialog.show();
        return dialog;
    }

    /**
     * Returns null when the user has suppressed this message. Otherwise it inflates layoutId,
     * which must contain the three views that DontShowAgainDialog expects.
     */
    public static AlertDialog showUnlessSuppressed(
            Context context,
            final int layoutId,
            int titleId,
            int messageId,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {

        if (DontShowAgainDialog.isDontShowAgain(context, messageId)) {
            return null;
        }

        DontShowAgainDialog dialog = new DontShowAgainDialog(context, layoutId);
        dialog.setTitle(titleId);
        dialog.setMessageResource(messageId);
        dialog.setCancelable(false);
        dialog.setPositiveButton(StringResIds.ok, positiveListener);
        dialog.setNegativeButton(StringResIds.cancel, negativeListener);
        dialog.applyDefaultType();
        dialog.setDontShowAgain(false);
        dialog.show();
        // Returns null if the built dialog is not showing after show.
        return dialog.getShownDialog();
    }

    /**
     * Uses the default OK and Cancel labels.
     */
    public static AlertDialog createAlertDialog(Context context, int titleId, int messageId,
                                                DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        return createAlertDialogWithIds(context, titleId, messageId, positiveListener, negativeListener, -1, -1);
    }

    /**
     * Same flow as showUnlessSuppressed, but with the default layout and with button labels the
     * caller can choose.
     */
    public static AlertDialog createAlertDialogWithIds(
            Context context,
            int titleId,
            int messageId,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener,
            int positiveTextId,
            int negativeTextId) {

        // Suppression is keyed on messageId, which setMessageResource below also makes the key the
        // checkbox writes to.
        if (DontShowAgainDialog.isDontShowAgain(context, messageId)) return null;

        DontShowAgainDialog dialog = new DontShowAgainDialog(context);
        dialog.setTitle(titleId);
        dialog.setMessageResource(messageId);
        dialog.setCancelable(false);
        dialog.setPositiveButton(positiveTextId != -1 ? positiveTextId : StringResIds.ok, positiveListener);
        dialog.setNegativeButton(negativeTextId != -1 ? negativeTextId : StringResIds.cancel, negativeListener);
        dialog.applyDefaultType();
        dialog.setDontShowAgain(false);
        dialog.show();
        return dialog.getShownDialog();
    }

    public static AlertDialog createMessageDialog(Context context, CharSequence title, CharSequence message,
                                                  DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        return buildMessageDialog(context, title, message, positiveListener, negativeListener, -1, -1);
    }

    /**
     * Has no suppression check. A null title or message is left out, and each button appears only
     * when its listener is non-null.
     */
    public static AlertDialog buildMessageDialog(
            Context context,
            CharSequence title,
            CharSequence message,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener,
            int positiveTextId,
            int negativeTextId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (positiveListener != null) {
            builder.setPositiveButton(positiveTextId != -1 ? positiveTextId : StringResIds.ok, positiveListener);
        }
        if (negativeListener != null) {
            builder.setNegativeButton(negativeTextId != -1 ? negativeTextId : StringResIds.cancel, negativeListener);
        }

        AlertDialog dialog = builder.create();
        // The window type is set after create and before show; this dialog gets the application
        // overlay type rather than the system dialog type used by the other factories.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.show();
        return dialog;
    }

    /**
     * Resolves each id to its string, and an id of -1 becomes null so that part is left out. The
     * dialog is then built through createSimpleDialog, so it gets the system dialog type.
     */
    public static AlertDialog createMessageDialogFromIds(Context context, int titleId, int messageId,
                                                         DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {

        return createSimpleDialog(
                context,
                titleId != -1 ? context.getResources().getString(titleId) : null,
                messageId != -1 ? context.getResources().getString(messageId) : null,
                positiveListener,
                negativeListener);
    }

    /**
     * Passes resource ids straight to the builder and skips those that are -1. Only this plain
     * factory also takes a dismiss listener.
     */
    public static AlertDialog createDismissableDialog(
            Context context,
            int titleId,
            int messageId,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener,
            int positiveTextId,
            int negativeTextId,
            DialogInterface.OnDismissListener dismissListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        if (titleId != -1) {
            builder.setTitle(titleId);
        }
        if (messageId != -1) {
            builder.setMessage(messageId);
        }

        if (dismissListener != null) {
            builder.setOnDismissListener(dismissListener);
        }

        if (positiveListener != null) {
            builder.setPositiveButton(positiveTextId != -1 ? positiveTextId : StringResIds.ok, positiveListener);
        }

        if (negativeListener != null) {
            builder.setNegativeButton(negativeTextId != -1 ? negativeTextId : StringResIds.cancel, negativeListener);
        }

        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // Checks for a null window before setting the type, so no type is applied when there is no
        // window.
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        }
        dialog.show();
        return dialog;
    }

    public static AlertDialog createSimpleDialog(Context context, CharSequence title, CharSequence message,
                                                 DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        return buildSimpleDialog(context, title, message, positiveListener, negativeListener, -1, -1);
    }

    /**
     * Same as buildMessageDialog except that the window type is system dialog instead of
     * application overlay.
     */
    public static AlertDialog buildSimpleDialog(
            Context context,
            CharSequence title,
            CharSequence message,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener,
            int positiveTextId,
            int negativeTextId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (positiveListener != null) {
            builder.setPositiveButton(positiveTextId != -1 ? positiveTextId : StringResIds.ok, positiveListener);
        }
        if (negativeListener != null) {
            builder.setNegativeButton(negativeTextId != -1 ? negativeTextId : StringResIds.cancel, negativeListener);
        }

        AlertDialog dialog = builder.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        dialog.show();
        return dialog;
    }

    /** Anchors a dialog to the view that opened it, as the platform's dialog anchoring does. */
    public static void setAnchor(DialogInterface dialog, View anchor, int type) {
        SemDialog.semSetAnchor(dialog, anchor, type);
    }
}
