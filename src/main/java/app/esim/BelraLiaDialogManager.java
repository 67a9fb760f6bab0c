/*
 * Builds the app's AlertDialogs for network, roaming and disconnect prompts. For dialogs that take
 * a Callback, it turns button presses into a Boolean or Integer passed to that callback. Every
 * show method goes through showDialogOnActivity or showExistingDialog. Both unwrap the context to
 * its AppCompatActivity, skip display once that activity is destroyed or finishing, and on tablets
 * or in pop-over mode attach the dialog to an anchor view when one is given. The static on*
 * handlers are the targets of the button lambdas. Methods that return a dialog leave its dismissal
 * to the caller, for example through dismissDialogOnActivity.
 */
package app.esim;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import accessibility.DisplayMetricsUtils;

import app.carrier2.NetworkFeatures;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.NtModeUtil;

import app.log.LogUtils;

import app.belralia.model.OperatorInfo;

import app.simcard.ArrayIds;
import app.simcard.LayoutIds;
import app.simcard.StringRes;
import app.simcard.ViewIds;

import app.telephony.TelephonyUtils;
import sem.SemConfiguration;
import sem.SemDialog;

public class BelraLiaDialogManager {

    /**
     * Receives the single value a dialog reports when a wired button, or a cancel on the
     * disconnect dialog, closes it. Buttons with null listeners never call it.
     */
    public interface Callback<T> {
        void onResult(T result);
    }

    /**
     * Dismisses only while the activity behind context is neither destroyed nor finishing and
     * dialog is non-null, then logs both checks. It returns null in every case, so a caller that
     * assigns the result back to its field drops its reference. context must be a ContextWrapper
     * whose base is an AppCompatActivity, or the cast throws ClassCastException.
     */
    public static AlertDialog dismissDialogOnActivity(Context context, AlertDialog dialog) {
        Activity activity = (AppCompatActivity) ((ContextWrapper) context).getBaseContext();
        boolean activityAlive = !activity.isDestroyed() && !activity.isFinishing();
        boolean dialogShowing = (dialog != null);
        if (activityAlive && dialogShowing) {
            dialog.dismiss();
        }

        LogUtils.logInfo("NU.BelraLiaDialogManager", "dismissDialogOnActivity : %s, %s", activityAlive, dialogShowing);
        return null;
    }

    /**
     * Informational dialog with one neutral OK that has no listener, so nothing is reported back;
     * a back press also closes it.
     */
    public static void showDialogDuringCall(Context context, View anchor) {
        LogUtils.logInfo("NU.BelraLiaDialogManager", "showDialogDuringCall()");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringRes.during_call_title)
               .setMessage(StringRes.during_call_message)
               .setNeutralButton(StringRes.ok, null)
               .setCancelable(true);
        showDialogOnActivity(context, builder, anchor);
    }

    /**
     * title and message are string resource ids, not text.
     */
    public static void showNotRoamingAreaDialog(Context context, int title, int message, View anchor) {
        LogUtils.logInfo("NU.BelraLiaDialogManager", "showDialogNotRoamingArea()");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
               .setMessage(message)
               .setPositiveButton(StringRes.ok, null)
               .setCancelable(true);
        showDialogOnActivity(context, builder, anchor);
    }

    /**
     * Phones outside pop-over mode get builder.show() directly. On a tablet or in pop-over mode
     * with a non-null anchor, the dialog is created and anchored before show(). If anchoring
     * throws NullPointerException or NoSuchMethodError, the error is logged and the dialog still
     * shows unanchored. With no anchor, it shows plainly. The returned dialog is never null but
     * may be unshown.
     */
    public static AlertDialog showDialogOnActivity(Context context, AlertDialog.Builder builder, View anchor) {
        AlertDialog dialog;
        // Same cast precondition as dismissDialogOnActivity.
        AppCompatActivity activity = (AppCompatActivity) ((ContextWrapper) context).getBaseContext();
        boolean activityAlive = !activity.isDestroyed() && !activity.isFinishing();
        LogUtils.logInfo("NU.BelraLiaDialogManager", "showDialogOnActivity : %s", activityAlive);
        if (activityAlive) {
            boolean isPopOver = SemConfiguration.semIsPopOver(context.getResources().getConfiguration());
            if (!DisplayMetricsUtils.isTablet(context) && !isPopOver) {
                dialog = builder.show();
            } else if (anchor != null) {
                dialog = builder.create();
                try {
                    SemDialog.semSetAnchor(dialog, anchor);
                } catch (NullPointerException | NoSuchMethodError e) {
                    LogUtils.logError("NU.BelraLiaDialogManager", "setAnchor() : %s", e.toString());
                }
                dialog.show();
            } else {
                dialog = builder.show();
            }
        } else {
            // The activity is destroyed or finishing, so the dialog is only built; the void show
            // methods discard it and nothing appears.
            dialog = builder.create();
        }
        return dialog;
    }

    /**
     * Applies the same liveness and tablet/pop-over anchoring rules to a dialog that is already
     * created, and returns it as passed, shown or not. dialog must be non-null whenever the
     * activity is alive, because show() is called on it.
     */
    public static AlertDialog showExistingDialog(Context context, AlertDialog dialog, View anchor) {
        boolean activityAlive = false;
        AppCompatActivity activity = (AppCompatActivity) ((ContextWrapper) context).getBaseContext();
        activityAlive = !activity.isDestroyed() && !activity.isFinishing();
        if (activityAlive) {
            boolean isPopOver = SemConfiguration.semIsPopOver(context.getResources().getConfiguration());
            // Example: on a phone outside pop-over mode, or with anchor null, no anchoring is
            // attempted and show() runs directly.
            if ((DisplayMetricsUtils.isTablet(context) || isPopOver) && anchor != null) {
                try {
                    SemDialog.semSetAnchor(dialog, anchor);
                } catch (NullPointerException | NoSuchMethodError e) {
                    LogUtils.logError("NU.BelraLiaDialogManager", "setAnchor() : %s", e.toString());
                }
            }
            dialog.show();
        }
        return dialog;
    }

    /**
     * Uses the platform alert title with a neutral OK only; cancelability is left at the builder
     * default.
     */
    public static void showNeutralAlertDialog(Context context, View anchor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(android.R.string.dialog_alert_title)
               .setMessage(StringRes.alert_message)
                    .setNeutralButton(StringRes.ok, null);
        showDialogOnActivity(context, builder, anchor);
    }

    /**
     * The operator name from operatorInfo is formatted into disconnect_operator_title, and that
     * string is passed as the title argument, with disconnect_operator_message as the body.
     */
    public static void showDisconnectNetworkDialogForSim(Context context, OperatorInfo operatorInfo, View anchor, Callback<Boolean> action) {
        String message = context.getString(StringRes.disconnect_operator_title, NetworkOperatorUtils.getOperatorName(operatorInfo));
        showDisconnectNetworkDialog(context, message, context.getString(StringRes.disconnect_operator_message), anchor, action);
    }

    /**
     * OK reports true; both Cancel and cancelling the dialog report false. action must be
     * non-null, since every handler calls it.
     */
    public static void showDisconnectNetworkDialog(Context context, String title, String message, View anchor, Callback<Boolean> action) {
        LogUtils.logInfo("NU.BelraLiaDialogManager", "showDisconnectNetworkDialog()");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
               .setMessage(message)
               .setPositiveButton(StringRes.ok, (dialog, which) -> {
                   onDisconnectPositive(action, dialog, which);
               })
               .setNegativeButton(StringRes.cancel, (dialog, which) -> {
                   onDisconnectNegative(action, dialog, which);
               })
               .setOnCancelListener(dialog -> {
                   onDisconnectCancel(action, dialog);
               })
               .setCancelable(true);
        showDialogOnActivity(context, builder, anchor);
    }

    /**
     * useFirstTitle picks one of two title strings. The message names the operator of the default
     * data subscription, looked up at call time.
     */
    public static void showDisconnectNetworkDialogByState(Context context, boolean useFirstTitle, View anchor, Callback<Boolean> action) {
        String title = context.getString(useFirstTitle ? StringRes.disconnect_network_title : StringRes.disconnect_network_title_alt);
        String message = context.getString(StringRes.disconnect_network_message,
                BelraLiaUtils.getNetworkOperatorName(TelephonyUtils.getDefaultDataSubscriptionId()));
        showDisconnectNetworkDialog(context, title, message, anchor, action);
    }

    /**
     * Not cancelable, so only OK or Cancel closes it; both just dismiss and report nothing. No
     * anchor is passed, so on tablets it shows unanchored.
     */
    public static void showErrorDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
               .setMessage(message)
               .setPositiveButton(StringRes.ok, null)
               .setNegativeButton(StringRes.cancel, null)
               .setCancelable(false);
        showDialogOnActivity(context, builder, null);
    }

    /**
     * Returns a dialog for a few network-mode codes and null for every other code, so callers must
     * null-check. A networkType that differs from NtModeUtil.getGlobalNetworkType() is first
     * converted by NtModeUtil.toNetworkModeValue; one equal to it is used as is.
     */
    public static AlertDialog showGlobalNetworkDialog(Context context, int networkType, Callback<Integer> action) {
        LogUtils.logVerbose("NU.BelraLiaDialogManager", "showGlobalNetworkDialog : networkType : %s", networkType);
        if (NtModeUtil.getGlobalNetworkType() != networkType) {
            networkType = NtModeUtil.toNetworkModeValue(networkType);
        }
        AlertDialog dialog = null;
        // The codes match NetworkModeListMapping. 8 and 25 (the LTE/CDMA/EVDO modes) use isGlobal
        // false, so OK reports -1. 3 (GSM/UMTS) uses isGlobal true, so OK reports 2. 9 and 26 get
        // a dialog only while GLOBAL_LTE_GSM is disabled; for example, 26 with that feature
        // enabled returns null.
        if (8 == networkType || 25 == networkType) {
            dialog = createGlobalNetworkDialog(context, false, StringRes.global_network_cdma_message, action);
        } else if (3 == networkType) {
            LogUtils.logVerbose("NU.BelraLiaDialogManager", "showGlobalNetworkDialog: NT_MODE_GSM_UMTS");
            dialog = createGlobalNetworkDialog(context, true, StringRes.global_network_gsm_umts_message, action);
        } else if (!NetworkModeFeatures.NetworkModeList.GLOBAL_LTE_GSM.isEnabled()) {
            if (9 == networkType || 26 == networkType) {
                LogUtils.logVerbose("NU.BelraLiaDialogManager", "showGlobalNetworkDialog: NT_MODE_LTE_GSM_WCDMA");
                dialog = createGlobalNetworkDialog(context, true, StringRes.global_network_lte_gsm_wcdma_message, action);
            }
        }
        return dialog;
    }

    /**
     * Shows nothing and never calls action unless isGlobalModeUsc() is true. The message joins the
     * roaming warning and the confirm text with a blank line. The dialog is not cancelable, so
     * only OK (true) or Cancel (false) closes it.
     */
    public static void showRoamingWarningDialog(Context context, View anchor, Callback<Boolean> action) {
        if (NetworkFeatures.isGlobalModeUsc()) {
            String message = context.getString(StringRes.roaming_warning_message) + "\n\n" + context.getString(StringRes.confirm_message);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(StringRes.roaming_warning_title)
                   .setMessage(message)
                   .setIconAttribute(android.R.attr.alertDialogIcon)
                   .setPositiveButton(StringRes.ok, (dialog, which) -> {
                       onRoamingPositive(action, dialog, which);
                   })
                   .setNegativeButton(StringRes.cancel, (dialog, which) -> {
                       onRoamingNegative(action, dialog, which);
                   })
                   .setCancelable(false);
            showDialogOnActivity(context, builder, anchor);
        }
    }

    public static void showNetworkSelectionDialog(Context context, int selected, View anchor, Callback<Integer> action) {
        String title = context.getString(StringRes.network_selection_title);
        showSingleChoiceDialog(context, title, selected, anchor, action);
    }

    /**
     * The items always come from network_selection_entries, whatever the title. selected is the
     * index pre-checked in single-choice mode. OK reports the checked position at press time,
     * which is ListView.INVALID_POSITION (-1) if nothing is checked. Cancel reports nothing.
     */
    public static void showSingleChoiceDialog(Context context, String title, int selected, View anchor, Callback<Integer> action) {
        String[] items = context.getResources().getStringArray(ArrayIds.network_selection_entries);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, LayoutIds.single_choice_item, items);
        View view = View.inflate(context, LayoutIds.single_choice_list_dialog, null);
        ListView listView = view.findViewById(ViewIds.choice_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setItemChecked(selected, true);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title)
               .setView(view)
               .setPositiveButton(StringRes.ok, (dialog, which) -> {
                   onSingleChoicePositive(action, listView, dialog, which);
               })
               .setNegativeButton(StringRes.cancel, null);
        showDialogOnActivity(context, builder, anchor);
    }

    /**
     * Returns null without showing when the default SharedPreferences hold true under a key equal
     * to the warning text. This method only reads that key and never writes it. Otherwise the
     * checkbox starts checked and OK reports its state, so an untouched box reports true. There is
     * no Cancel button, and a back press closes the dialog without calling action.
     */
    public static AlertDialog showNetworkModeWarningDialog(Context context, Callback<Boolean> action) {
        LogUtils.logInfo("NU.BelraLiaDialogManager", "showNetworkModeWarningDialogWithCheckBox");
        String message = context.getString(StringRes.network_mode_warning_text);
        View view = View.inflate(context, LayoutIds.network_mode_warning_dialog, null);
        CheckBox checkBox = view.findViewById(ViewIds.checkbox);
        TextView separatorView = view.findViewById(ViewIds.separator);
        TextView textView = view.findViewById(ViewIds.message_text);

        // The key is the localized message string, so text in another locale is a separate key.
        boolean isChecked = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(message, false);
        if (isChecked) {
            return null;
        }

        checkBox.setChecked(true);
        checkBox.setVisibility(View.VISIBLE);
        separatorView.setVisibility(View.VISIBLE);
        textView.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringRes.network_mode_warning_title)
               .setView(view)
               .setPositiveButton(StringRes.ok, (dlg, which) -> {
                   onNetworkModeCheckPositive(action, checkBox, dlg, which);
               });
        AlertDialog dialog = builder.create();
        showExistingDialog(context, dialog, null);
        return dialog;
    }

    /**
     * Not cancelable and has no buttons, so it stays up until the caller dismisses the returned
     * dialog. If the activity is already gone, the dialog is returned unshown.
     */
    public static AlertDialog showProgressDialog(Context context, String message) {
        LogUtils.logInfo("NU.BelraLiaDialogManager", "showProgressDialog");
        View view = View.inflate(context, LayoutIds.progress_dialog, null);
        TextView textView = view.findViewById(ViewIds.progress_message);
        textView.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view)
               .setCancelable(false);
        AlertDialog dialog = builder.create();
        showExistingDialog(context, dialog, null);
        return dialog;
    }

    /**
     * Not cancelable; OK reports true and Cancel reports false.
     */
    public static void showConfirmDialog(Context context, View anchor, Callback<Boolean> action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(StringRes.confirm_message)
               .setTitle(android.R.string.dialog_alert_title)
               .setIconAttribute(android.R.attr.alertDialogIcon)
               .setPositiveButton(StringRes.ok, (dialog, which) -> {
                   onConfirmPositive(action, dialog, which);
               })
               .setNegativeButton(StringRes.cancel, (dialog, which) -> {
                   onConfirmNegative(action, dialog, which);
               })
               .setCancelable(false);
        showDialogOnActivity(context, builder, anchor);
    }

    /**
     * isGlobal fixes what OK reports through onGlobalPositive: 2 when true, -1 when false. Cancel
     * always reports 1. The dialog is created, then handed to showExistingDialog without an
     * anchor.
     */
    public static AlertDialog createGlobalNetworkDialog(Context context, boolean isGlobal, int messageId, Callback<Integer> action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(android.R.string.dialog_alert_title)
               .setMessage(messageId)
               .setIconAttribute(android.R.attr.alertDialogIcon)
               .setPositiveButton(StringRes.ok, (dialog, which) -> {
                   onGlobalPositive(action, isGlobal, dialog, which);
               })
               .setNegativeButton(StringRes.cancel, (dialog, which) -> {
                   onGlobalNegative(action, dialog, which);
               })
               .setCancelable(false);
        AlertDialog dialog = builder.create();
        showExistingDialog(context, dialog, null);
        return dialog;
    }

    /**
     * Cancel has no listener, so declining never calls action.
     */
    public static void showWarningDialog(Context context, View anchor, Callback<Boolean> action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(android.R.string.dialog_alert_title)
               .setMessage(StringRes.warning_message)
               .setPositiveButton(StringRes.ok, (dialog, which) -> {
                   onWarningPositive(action, dialog, which);
               })
               .setNegativeButton(StringRes.cancel, null)
               .setCancelable(false);
        showDialogOnActivity(context, builder, anchor);
    }

    /**
     * The handlers below ignore dialog and which, and only forward a fixed or freshly read value
     * to action.
     */
    public static void onDisconnectPositive(Callback<Boolean> action, DialogInterface dialog, int which) {
        action.onResult(Boolean.TRUE);
    }

    public static void onDisconnectNegative(Callback<Boolean> action, DialogInterface dialog, int which) {
        action.onResult(Boolean.FALSE);
    }

    public static void onDisconnectCancel(Callback<Boolean> action, DialogInterface dialog) {
        action.onResult(Boolean.FALSE);
    }

    public static void onRoamingPositive(Callback<Boolean> action, DialogInterface dialog, int which) {
        action.onResult(Boolean.TRUE);
    }

    public static void onRoamingNegative(Callback<Boolean> action, DialogInterface dialog, int which) {
        action.onResult(Boolean.FALSE);
    }

    public static void onSingleChoicePositive(Callback<Integer> action, ListView listView, DialogInterface dialog, int which) {
        action.onResult(listView.getCheckedItemPosition());
    }

    public static void onNetworkModeCheckPositive(Callback<Boolean> action, CheckBox checkBox, DialogInterface dialog, int which) {
        action.onResult(checkBox.isChecked());
    }

    public static void onConfirmPositive(Callback<Boolean> action, DialogInterface dialog, int which) {
        action.onResult(Boolean.TRUE);
    }

    public static void onConfirmNegative(Callback<Boolean> action, DialogInterface dialog, int which) {
        action.onResult(Boolean.FALSE);
    }

    public static void onGlobalNegative(Callback<Integer> action, DialogInterface dialog, int which) {
        action.onResult(1);
    }

    public static void onGlobalPositive(Callback<Integer> action, boolean isGlobal, DialogInterface dialog, int which) {
        action.onResult(isGlobal ? 2 : -1);
    }

    public static void onWarningPositive(Callback<Boolean> action, DialogInterface dialog, int which) {
        action.onResult(Boolean.TRUE);
    }
}
