/*
 * OK and cancel dialog built on AbstractDialogBuilder; it adds no layout of its own and only binds
 * the base class's show and back key handling.
 */
package oda.dialog;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.simcard.StringRes;

/**
 * Dialog builder with OK and cancel buttons.
 */
public class MessageDialogBuilder extends AbstractDialogBuilder {

    public MessageDialogBuilder(Context context, View.OnClickListener onPositiveListener,
                                View.OnClickListener onNegativeListener) {
        super(context, onPositiveListener, onNegativeListener);

        setPositiveButton(StringRes.n_btn_ok, null);
        setNegativeButton(StringRes.n_btn_cancel, null);
    }

    @Override
    public String getScreenId() {
        // An empty screen id keeps the clicks out of analytics.
        return "";
    }

    @Override
    public void setupDialog(AlertDialog dialog) {
        bindShowListener(dialog);
        bindKeyListener(dialog);
    }
}
