/*
 * Builds non-cancelable AlertDialogs with one or two buttons, sets their window type to
 * TYPE_SYSTEM_DIALOG and returns them unshown, so callers must call show themselves.
 */
package app.networkselection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.dialogres.StringResIds;

public class DialogFactory {
    
    /**
     * Both buttons share one click listener, which tells them apart by the which argument. A value
     * of -1 for the title or a button id means use the default resource. For example, a titleId of
     * -1 gives dataRoamingTitle.
     */
    public static AlertDialog createTwoButtonDialog(Context context, View view, int titleId, CharSequence message, 
                                                    int positiveBtnTitleId, int negativeBtnTitleId, 
                                                    DialogInterface.OnClickListener clickListener, 
                                                    DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
            .setView(view)
            .setTitle(titleId == -1 ? StringResIds.dataRoamingTitle : titleId)
            .setCancelable(false)
            .setPositiveButton(positiveBtnTitleId == -1 ? StringResIds.defaultPositiveButton : positiveBtnTitleId, clickListener)
            .setNegativeButton(negativeBtnTitleId == -1 ? StringResIds.defaultNegativeButton : negativeBtnTitleId, clickListener)
            .setOnDismissListener(dismissListener);
        // Callers that pass a custom view pass a null message, so no second text block is added
        // above the view.
        if (message != null) {
            builder.setMessage(message);
        }

        AlertDialog alertDialog = builder.create();
        // Shown as a system dialog window
        Window window = alertDialog.getWindow();
        // The window type is only set when the dialog has a window.
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        }
        return alertDialog;
    }

    /**
     * Same construction as createTwoButtonDialog without a negative button.
     */
    public static AlertDialog createOneButtonDialog(Context context, View view, int titleId, CharSequence message, 
                                                    int positiveBtnTitleId, 
                                                    DialogInterface.OnClickListener clickListener, 
                                                    DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
            .setView(view)
            .setTitle(titleId == -1 ? StringResIds.dataRoamingTitle : titleId)
            .setCancelable(false)
            .setPositiveButton(positiveBtnTitleId == -1 ? StringResIds.defaultPositiveButton : positiveBtnTitleId, clickListener)
            .setOnDismissListener(dismissListener);
        if (message != null) {
            builder.setMessage(message);
        }

        AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        }
        return alertDialog;
    }
}
