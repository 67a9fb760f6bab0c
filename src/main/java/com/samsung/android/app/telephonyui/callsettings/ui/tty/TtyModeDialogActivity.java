/*
 * Shows a single-choice dialog for picking the preferred TTY mode, which is kept in the secure
 * setting "preferred_tty_mode". onCreate first runs initView, which asks SemTelephoneSDK for the
 * foreground call state and builds the adapter. The answer arrives through a callback that sets
 * the static fgCallActive flag. showTtyModeDialog then opens the dialog with the stored mode
 * preselected. The adapter reads the flag to block the first entry. A valid pick is written back,
 * announced through TtyModeNotifier, and ends the activity.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.tty;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import notification.tty.TtyNotificationManager;

import app.log.LogUtils;

import app.res.ArrayIds;
import app.res.ColorRes;
import app.res.StringRes;

import app.calls.TtyModeNotifier;

import app.cu.stub.ChoiceActivity;

public class TtyModeDialogActivity extends ChoiceActivity {

    /**
     * Static so that the static callback handleActiveFgCall can set it. It outlives activity
     * instances and keeps its previous value until a new callback arrives.
     */
    public static boolean fgCallActive;

    public TtyModeAdapter adapter = null;

    public static boolean isFgCallActive() {
        return fgCallActive;
    }

    public static class TtyModeAdapter extends ChoiceListAdapter {

        public TtyModeAdapter(Context context) {
            super(context);
            // The row position doubles as the stored mode value, so the order of this array maps
            // entries to setting values. For example, row 0 is saved as 0.
            items = context.getResources().getStringArray(ArrayIds.ttyModeEntries);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // The first item cannot be chosen while a foreground call is active
            if (position == 0 && isFgCallActive()) {
                disableItemView();
            }
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            // Mirrors getView so the greyed-out row also rejects selection. onTtyModeSelected
            // checks this before saving anything.
            if (position == 0 && isFgCallActive()) {
                return false;
            }

            return super.isEnabled(position);
        }
    }

    public static void handleActiveFgCall(boolean success, SemTelephoneSDK.CallState state, String err) {
        LogUtils.logInfo("CU.TtyModeDialogActivity", "getActiveFgCall success:%s, state:%s, err:%s", success, state, err);
        // Any state other than ACTIVE clears the flag, including the state passed on a failed
        // query. The success and err values are only logged.
        fgCallActive = state == SemTelephoneSDK.CallState.ACTIVE;
    }

    private void onTtyModeSelected(DialogInterface dialog, int item) {
        // A tap on the blocked first row does nothing and leaves the dialog open.
        if (adapter.isEnabled(item)) {
            Settings.Secure.putInt(getContentResolver(), "preferred_tty_mode", item);
            TtyModeNotifier.notifyTtyPreferredModeChanged(this, item);
            // Only mode 0 cancels the TTY notification. Other modes leave it as it is.
            if (item == 0) {
                TtyNotificationManager.getInstance().cancelTtyModeNotification();
            }
            finish();
        }
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        finish();
    }

    public final void showTtyModeDialog() {

        // Falls back to 0 when the setting has never been written.
        int selectedItem = Settings.Secure.getInt(getContentResolver(), "preferred_tty_mode", 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so it only closes through a selection or the Cancel
        // button, and both of these finish the activity.
        builder.setTitle(StringRes.ttyModeTitle).setCancelable(false)
                .setSingleChoiceItems(adapter, selectedItem,
                        (dialog, item) -> onTtyModeSelected(dialog, item))
                .setNegativeButton(StringRes.cancel,
                        (dialog, which) -> onCancelClicked(dialog, which));

        AlertDialog dialog = builder.create();
        // Checked after create but before show, so no dialog is shown on an activity that is
        // already finishing.
        if (isFinishing()) {
            LogUtils.logVerbose("CU.TtyModeDialogActivity", "activity is finishing. couldn't create the dialog");
            return;
        }

        dialog.show();
        // The negative button only exists once the dialog has been shown, so this must follow
        // show().
        Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        button.setTextColor(getColor(ColorRes.dialogButtonText));
    }

    public final void initView() {
        LogUtils.logInfo("CU.TtyModeDialogActivity", "initView");

        SemTelephoneSDK sdk = new SemTelephoneSDK(this);
        sdk.getActiveFgCall(TtyModeDialogActivity::handleActiveFgCall);

        // Keeps the existing adapter if initView runs again.
        if (adapter == null) {
            adapter = new TtyModeAdapter(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logInfo("CU.TtyModeDialogActivity", "onCreate");
        super.onCreate(savedInstanceState);
        // initView must come first, because showTtyModeDialog hands the adapter to the dialog and
        // it would otherwise be null.
        initView();
        showTtyModeDialog();
    }
}
