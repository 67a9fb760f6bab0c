/*
 * As soon as the activity is created, it shows a titled dialog with an inflated layout and OK and
 * Cancel buttons, and it finishes however that dialog closes. onCreate drops the window title and
 * then calls showPasswordDialog. Each button handler dismisses the dialog and finishes. The
 * dismiss listener also finishes, so closing the dialog with the back key or an outside touch ends
 * the activity too.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.callbarring;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import res.Layouts;
import res.Strings;
import res.ViewIds;

public class CbCdmaInputPasswordActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The value 1 is Window.FEATURE_NO_TITLE. It must be requested before any content is set,
        // and that holds here because only a dialog is shown.
        requestWindowFeature(1);
        showPasswordDialog();
    }

    public final void showPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, Layouts.cbCdmaPasswordDialog, null);
        AlertDialog.Builder positiveButton = builder.setView(dialogView).setTitle(Strings.cbCdmaPasswordTitle).setPositiveButton(Strings.ok, new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                CbCdmaInputPasswordActivity.this.onPositiveClicked(dialogInterface, which);
            }
        });
        positiveButton.setNegativeButton(Strings.cancel, new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                CbCdmaInputPasswordActivity.this.onNegativeClicked(dialogInterface, which);
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                CbCdmaInputPasswordActivity.this.onDismissed(dialogInterface);
            }
        });
        ((TextView) dialogView.findViewById(ViewIds.dialogMessage)).setText(Strings.cbCdmaPasswordTitle);
        builder.create().show();
    }

    private void onPositiveClicked(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // The dismiss above also fires onDismissed, so finish is reached twice on this path.
        finish();
    }

    private void onNegativeClicked(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        finish();
    }

    private void onDismissed(DialogInterface dialogInterface) {
        finish();
    }
}
