/*
 * Shows a one-button dialog with an on/off radio group, inflated from a layout, asking whether
 * mobile data should be on. When the button is pressed, the checked radio button decides one
 * value, which is written both to the data-enabled state and to the device-provisioning
 * mobile-data setting. The open dialog is kept in a static field so showDialog can dismiss an
 * earlier one before building a new one, and dismissDialog drops both the dialog and the
 * singleton.
 */
package app.networkselection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.dialogres.DialogIds;
import app.dialogres.DialogStyle;
import app.dialogres.StringResIds;

import app.telephony.NetworkProxy;

import nordenia.NetworkUiUtils;

public class DataUsageChoiceDialogMgr {
    /**
     * Static, so the reference survives dismissDialog resetting instance and is seen by whichever
     * instance exists next.
     */
    public static AlertDialog dialog;
    public static volatile DataUsageChoiceDialogMgr instance;

    public DataUsageChoiceDialogMgr() {
    }

    public static DataUsageChoiceDialogMgr getInstance() {
        if (instance == null) {
            synchronized (DataUsageChoiceDialogMgr.class) {
                if (instance == null) {
                    instance = new DataUsageChoiceDialogMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Resetting instance makes the next getInstance build a new manager. Nothing happens when no
     * dialog is held.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            instance = null;
        }
    }

    public void showDialog(Context context, DialogInterface.OnDismissListener onDismissListener) {
        // Locks the class object, the same lock getInstance uses. Two showDialog calls therefore
        // cannot interleave their dismiss-and-replace steps.
        synchronized (DataUsageChoiceDialogMgr.class) {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = getInstance().createDataSelectionDialog(context, onDismissListener);
        }
    }

    public final AlertDialog createDataSelectionDialog(final Context context, DialogInterface.OnDismissListener onDismissListener) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(DialogStyle.dataUsageChoiceLayout, null);
        View choiceView = view.findViewById(DialogIds.mobileDataChoice);
        String message = context.getResources().getString(StringResIds.dataUsageChoiceMessage);
        final RadioGroup radioGroup = choiceView.findViewById(DialogIds.mobileDataRadioGroup);
        final RadioButton radioButton = choiceView.findViewById(DialogIds.mobileDataOnButton);
        radioGroup.setVisibility(View.VISIBLE);
        android.content.DialogInterface.OnClickListener clickListener = new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                // Data is on only when the checked button is the "on" button. With nothing
                // checked, getCheckedRadioButtonId returns -1, which counts as off.
                boolean enabled = radioButton.getId() == radioGroup.getCheckedRadioButtonId();
                NetworkProxy.setDataEnabled(enabled);
                NetworkUiUtils.setDeviceProvisioningMobileData(context, enabled);
            }
        };


        AlertDialog choiceDialog = DialogFactory.createOneButtonDialog(context, view, StringResIds.dataUsageChoiceTitle, message, StringResIds.dataUsageChoiceButton, clickListener, onDismissListener);
        // Shown here before returning, so showDialog stores a dialog that is already visible.
        choiceDialog.show();
        return choiceDialog;
    }
}
