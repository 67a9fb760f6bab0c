/*
 * Shows the mobile-data selection dialog and applies the answer. The positive button turns mobile
 * data on, the negative button turns it off and shows an error toast, and both send a
 * data-connection intent through NetworkUiUtils. The title, message and button strings are chosen
 * per operator. When useNewDialog is set, the dialog has a don't-show-again checkbox whose state
 * is stored in the global mobile_data_question setting, which isDataQuestionEnabled reads back.
 * The dialogs, the click handlers and the error toast all use the themed application context built
 * with the singleton.
 */
package app.networkselection;

import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import app.context.AppContext;

import app.log.LogUtils;

import app.dialogres.StyleResIds;
import app.dialogres.StringResIds;

import app.netdialog.DialogHelper;
import app.netdialog.DontShowAgainDialog;

import app.analytics.SamsungAnalyticsLog;

import app.carrier2.NetworkFeatures;
import app.carrier2.SalesCodeFeature;

import nordenia.NetworkUiUtils;

import app.telephony.NetworkProxy;

public class DataSelectionDialogMgr {
    public static volatile DataSelectionDialogMgr instance = null;
    /**
     * Assigned only when useNewDialog is true. The click handler reads its checkbox and then
     * clears the field, so it holds the open dialog until a button is pressed.
     */
    public DontShowAgainDialog dialog;
    /**
     * The application context wrapped in the dialog theme, built once when the singleton is
     * created.
     */
    public final Context context = new ContextThemeWrapper(getDataSelectionContext(), StyleResIds.dialogTheme);

    /**
     * Fixed at construction. When true, the popup uses the don't-show-again dialog and keeps a
     * reference to it.
     */
    public final boolean useNewDialog = NetworkFeatures.isKoreaNotLgt();

    public final Context getDataSelectionContext() {
        return AppContext.getContext();
    }

    public static DataSelectionDialogMgr getInstance() {
        if (instance == null) {
            synchronized (DataSelectionDialogMgr.class) {
                if (instance == null) {
                    instance = new DataSelectionDialogMgr();
                }
            }
        }
        return instance;
    }

    /**
     * LGT is checked before KTT. Any other operator gets the generic title.
     */
    public final int getDataSelectionTitleRes() {
        if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()) {
            return StringResIds.dataSelectionTitleLgt;
        }
        if (SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator()) {
            return StringResIds.dataSelectionTitleKtt;
        }
        return StringResIds.dataSelectionTitle;
    }

    public static boolean isDataQuestionEnabled(Context context) {
        // An absent setting counts as 1, so the question stays enabled until something writes 0.
        return Settings.Global.getInt(context.getContentResolver(), "mobile_data_question", 1) == 1;
    }

    public final void setDataQuestionEnabled(Context context, boolean enabled) {
        // Writes 1 or 0 to the same global key that isDataQuestionEnabled reads.
        Settings.Global.putInt(context.getContentResolver(), "mobile_data_question", enabled ? 1 : 0);
    }

    public void showDataSelectionPopUp(final Context context, DialogInterface.OnDismissListener onDismissListener) {
        int negativeRes;
        int messageRes;
        int positiveRes;
        LogUtils.logInfo("DataSelectionDialogMgr", "showDataSelectionPopUp");
        int dataSelectionTitleRes = getDataSelectionTitleRes();
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Button codes other than positive and negative, such as neutral, match no case
                // and change nothing.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        SamsungAnalyticsLog.logEvent("3551", "00161");
                        NetworkProxy.setDataEnabled(true);
                        NetworkUiUtils.sendDataConnectionIntent(DataSelectionDialogMgr.this.context, true, false);

                        // A checked box stores 0 and turns the question off, while an unchecked
                        // box stores 1. Without the new dialog the field is null and the setting
                        // is left untouched.
                        if (DataSelectionDialogMgr.this.dialog != null)
                            DataSelectionDialogMgr.this.setDataQuestionEnabled(DataSelectionDialogMgr.this.context, !DataSelectionDialogMgr.this.dialog.isChecked());
                        // Cleared after either button, so the next popup does not start with a
                        // stale reference.
                        DataSelectionDialogMgr.this.dialog = null;
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        SamsungAnalyticsLog.logEvent("3551", "00160");
                        NetworkProxy.setDataEnabled(false);
                        NetworkUiUtils.sendDataConnectionIntent(DataSelectionDialogMgr.this.context, false, false);
                        DataSelectionDialogMgr.this.showDataSelectionErrorToast(DataSelectionDialogMgr.this.context);
                        if (DataSelectionDialogMgr.this.dialog != null)
                            DataSelectionDialogMgr.this.setDataQuestionEnabled(DataSelectionDialogMgr.this.context, !DataSelectionDialogMgr.this.dialog.isChecked());
                        DataSelectionDialogMgr.this.dialog = null;
                        break;
                }
            }
        };

        // LGT gets its own message and button labels. Every other operator shares the generic set.
        if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()) {
            messageRes = StringResIds.dataSelectionMessageLgt;
            positiveRes = StringResIds.dataSelectionPositiveLgt;
            negativeRes = StringResIds.dataSelectionNegativeLgt;

        } else {
            negativeRes = StringResIds.dataSelectionNegative;
            messageRes = StringResIds.dataSelectionMessage;
            positiveRes = StringResIds.dataSelectionPositive;
        }

        // The dialogs are built on the themed context, not on the caller's context
        if (useNewDialog) {
            dialog = DialogHelper.showDontShowAgain(this.context, messageRes, dataSelectionTitleRes, clickListener, clickListener, positiveRes, negativeRes, onDismissListener);
        } else {
            DialogHelper.createDismissableDialog(this.context, messageRes, dataSelectionTitleRes, clickListener, clickListener, positiveRes, negativeRes, onDismissListener);
        }

    }


    public final void showDataSelectionErrorToast(Context context) {
        int rowId;

        // Picks the LGT error text or the generic one, shown with the same light-themed wrapper as
        // the data-selection toast.
        if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()) {
            rowId = StringResIds.dataSelectionErrorToastLgt;
        } else {
            rowId = StringResIds.dataSelectionErrorToast;
        }

        Toast.makeText(new ContextThemeWrapper(context,
                android.R.style.Theme_DeviceDefault_Light), rowId, Toast.LENGTH_LONG).show();
    }
}
