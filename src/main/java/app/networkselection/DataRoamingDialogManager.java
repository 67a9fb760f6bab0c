/*
 * Shows one data-roaming consent dialog at a time, choosing its layout, text and button handling
 * from the current carrier operator, and passes the user's choice to NetworkUiUtils.
 * showRoamingDataSelectionPopUp is the entry point: it cancels a pending alarm retry, then under
 * the class lock checks the static dialogShowing flag, dismisses any earlier dialog and builds a
 * new one with one of the create methods. Every create method builds through DialogFactory and
 * shows the dialog before returning it. The button listeners clear dialogShowing through
 * setDialogShowing, so that flag and the static dialog field are the state shared between the
 * entry point and the listeners.
 */
package app.networkselection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.context.AppContext;

import app.log.LogUtils;

import app.dialogres.DialogIds;
import app.dialogres.DialogStyle;
import app.dialogres.StringResIds;
import app.dialogres.StyleResIds;

import java.util.Optional;

import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.carrier2.MultiSimFeature;

import nordenia.AlarmManagerUtils;
import nordenia.NetworkUiUtils;

public class DataRoamingDialogManager {
    private static final String TAG = "DataRoamingDialogMgr";
    /**
     * Volatile so the unlocked first check in getInstance sees a fully built manager that another
     * thread published under the lock.
     */
    public static volatile DataRoamingDialogManager instance;
    /**
     * Most recently built roaming dialog, kept so the next popup request can dismiss it before
     * building a replacement.
     */
    public static AlertDialog dialog;
    /**
     * Set true just before a dialog is built and cleared by the button listeners; while true,
     * showRoamingDataSelectionPopUp returns without building anything.
     */
    public static boolean dialogShowing = false;

    /**
     * Shared by the default and createKorOpenDialog dialogs: negative turns roaming off, positive
     * turns it on.
     */
    public DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                NetworkUiUtils.setDataRoamingEnabled(false, true);
                break;
                case DialogInterface.BUTTON_POSITIVE:
                    if (SalesCodeFeature.CarrierOperator.KOR_OPEN.isCurrentOperator()) {
                        // For the KOR_OPEN operator, data_preferred_mode_during_calling is set to
                        // 0 before roaming is enabled.
                        Settings.Secure.putInt(getAppContext().getContentResolver(), 
                                               "data_preferred_mode_during_calling", 0);
                    }
                    NetworkUiUtils.setDataRoamingEnabled(true, true);
                    break;
                default:
                    Log.e("DataRoamingDialogMgr", "Unexpected resource: " +
                            getAppContext().getResources().getResourceEntryName(which));
                    break;
            }
            // Clearing the flag after dismissing lets the next showRoamingDataSelectionPopUp call
            // build a dialog again.
            dialog.dismiss();
            setDialogShowing(false);
        }
    };

    /**
     * No custom view is passed, so the text goes in as the builder message. Example: with China as
     * the current country the first condition is false, so dataRoamingMessageChina is used.
     */
    public AlertDialog createDefaultDialog(Context pContext, DialogInterface.OnDismissListener onDismissListener) {
        String message = getAppContext().getResources().getString(
            (!SalesCodeFeature.CountryCode.CHINA.isCurrentCountry() && !SalesCodeFeature.INSTANCE.isHongKongOrTaiwan()) ?
            StringResIds.dataRoamingMessage : StringResIds.dataRoamingMessageChina);
        AlertDialog alertDialog = DialogFactory.createTwoButtonDialog(pContext, null, StringResIds.dataRoamingTitle, message,
                StringResIds.dataRoamingPositive, StringResIds.dataRoamingNegative, clickListener, onDismissListener);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * The text goes into the inflated layout's TextView and the builder message stays null. When
     * multi-SIM is enabled the multi-SIM notice follows a blank line.
     */
    public AlertDialog createKorOpenDialog(Context pContext, DialogInterface.OnDismissListener onDismissListener) {
        View v = ((LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(DialogStyle.roamingDialog, null);

        TextView tv = v.findViewById(DialogIds.roamingMessageText);
        String message = pContext.getString(StringResIds.korOpenRoamingMessage);
        message += MultiSimFeature.INSTANCE.multiSimEnabled ? "\n\n" + pContext.getString(StringResIds.multiSimNotice) : "";

        tv.setText(message);

        AlertDialog alertDialog =
                DialogFactory.createTwoButtonDialog(pContext, v, StringResIds.korOpenRoamingTitle, null, StringResIds.korOpenRoamingPositive,
                        StringResIds.korOpenRoamingNegative, clickListener, onDismissListener);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Uses its own listener so each choice also sends a data-connection intent and shows a toast.
     * The multi-SIM notice follows a single newline, and kttRoamingNotice always follows a blank
     * line.
     */
    public AlertDialog createKttDialog(Context pContext, DialogInterface.OnDismissListener onDismissListener) {
        View v = ((LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(DialogStyle.roamingDialog, null);

        TextView tv = v.findViewById(DialogIds.roamingMessageText);
        String message = pContext.getString(StringResIds.kttRoamingMessage);

        message += MultiSimFeature.INSTANCE.multiSimEnabled ? "\n" + pContext.getString(StringResIds.multiSimNotice) : "";
        message += "\n\n" + pContext.getString(StringResIds.kttRoamingNotice);

        tv.setText(message);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Toasts use a context wrapped in dialogTheme rather than pContext directly.
                Context appContext = new ContextThemeWrapper(pContext, StyleResIds.dialogTheme);
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        NetworkUiUtils.setDataRoamEnabled(false);
                        NetworkUiUtils.sendDataConnectionIntent(pContext, false, true);

                        Toast.makeText(appContext, StringResIds.kttRoamingOffToast,
                                Toast.LENGTH_LONG).show();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        // Enabling writes data_preferred_mode_during_calling 0 first, as the other
                        // operator branches do.
                        Settings.Secure.putInt(pContext.getContentResolver(), "data_preferred_mode_during_calling", 0);
                        NetworkUiUtils.setDataRoamEnabled(true);
                        NetworkUiUtils.sendDataConnectionIntent(pContext, true, true);

                        Toast.makeText(appContext, StringResIds.kttRoamingOnToast,
                                Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
                setDialogShowing(false);
            }
        };

        AlertDialog alertDialog = DialogFactory.createTwoButtonDialog(pContext, v, StringResIds.kttRoamingTitle, null,
                StringResIds.kttRoamingPositive, StringResIds.kttRoamingNegative, listener, onDismissListener);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Roaming is turned on only through two checkboxes: the roaming box must be checked before the
     * agree box becomes usable, and the positive button needs both.
     */
    public AlertDialog createLgtDialog(Context pContext, DialogInterface.OnDismissListener onDismissListener) {
        View v = ((LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(DialogStyle.lgtRoamingDialog, null);

        TextView tv = v.findViewById(DialogIds.lgtRoamingMessageText);
        String message = pContext.getString(StringResIds.lgtRoamingMessage1) + " " + pContext.getString(StringResIds.lgtRoamingMessage2)
                + " " + pContext.getString(StringResIds.lgtRoamingMessage3) + "\n\n" + pContext.getString(StringResIds.lgtRoamingMessage4)
                + " \n(https://m.roaming.uplus.co.kr)";

        message += MultiSimFeature.INSTANCE.multiSimEnabled ? "\n\n" + pContext.getString(StringResIds.multiSimNotice) : "";

        tv.setText(message);

        CheckBox checkBoxKor = v.findViewById(DialogIds.roamingCheckBox);
        CheckBox checkBoxKorAgree = v.findViewById(DialogIds.agreeCheckBox);
        // The agree box starts faded (alpha 0.3) to match the disabled state it gets at the end of
        // this method.
        checkBoxKorAgree.setAlpha(0.3f);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Context appContext = new ContextThemeWrapper(pContext, StyleResIds.dialogTheme);
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        NetworkUiUtils.setDataRoamEnabled(false);
                        NetworkUiUtils.sendDataConnectionIntent(pContext, false, true);

                        Toast.makeText(appContext, appContext.getString(StringResIds.lgtRoamingOffToast),
                                Toast.LENGTH_LONG).show();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        // The checkbox listeners enable the positive button only while both boxes
                        // are checked, so on a normal press this reads true. The roaming value is
                        // still taken from the box itself.
                        boolean isNetworkRoamingOn = checkBoxKor.isChecked();
                        LogUtils.logInfo(TAG, "roaming = " + isNetworkRoamingOn);

                        NetworkUiUtils.setDataRoamEnabled(isNetworkRoamingOn);
                        NetworkUiUtils.sendDataConnectionIntent(pContext, isNetworkRoamingOn, true);

                        if (isNetworkRoamingOn) {
                            Settings.Secure.putInt(pContext.getContentResolver(),
                                                   "data_preferred_mode_during_calling", 0);
                        }

                        Toast.makeText(appContext, StringResIds.lgtRoamingConfirmToast,
                                Toast.LENGTH_LONG).show();
                        // After confirming, a data-roaming confirm broadcast is sent through the
                        // themed context.
                        appContext.sendBroadcast(
                                new Intent("com.android.settings.ACTION_DATA_ROAMING_CONFIRM"));
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
                setDialogShowing(false);
            }
        };

        AlertDialog alertDialog = DialogFactory.createTwoButtonDialog(pContext, v, StringResIds.lgtRoamingTitle, null,
                StringResIds.lgtRoamingPositive, StringResIds.defaultNegativeButton, listener, onDismissListener);
        // The dialog is shown before getButton, because AlertDialog creates its buttons only once
        // shown. Until then getButton returns null.
        alertDialog.show();
        // The positive button is enabled only while both boxes are checked
        Button positiveBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Unchecking the roaming box disables the button, fades and clears the agree box, and
        // disables it. Checking it restores the agree box and enables the button only if agree is
        // already checked.
        checkBoxKor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final boolean roamingChecked = checkBoxKor.isChecked();
                final boolean agreeChecked = checkBoxKorAgree.isChecked();
                if (!roamingChecked) {
                    Optional.ofNullable(positiveBtn)
                            .ifPresent(DataRoamingDialogManager::disableButton);
                    checkBoxKorAgree.setAlpha(0.3f);
                    // Clearing the agree box also fires its own listener, which again computes the
                    // button state as disabled.
                    checkBoxKorAgree.setChecked(false);
                } else {
                    checkBoxKorAgree.setAlpha(1.0f);
                    Optional.ofNullable(positiveBtn)
                            .ifPresent(button -> DataRoamingDialogManager.setButtonEnabled(agreeChecked, button));
                }
                checkBoxKorAgree.setEnabled(roamingChecked);
            }
        });
        // Each agree toggle enables the button only when both boxes are checked. Example: roaming
        // on and agree on gives enabled; either off gives disabled.
        checkBoxKorAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final boolean roamingChecked = checkBoxKor.isChecked();
                final boolean agreeChecked = checkBoxKorAgree.isChecked();
                Optional.ofNullable(positiveBtn)
                        .ifPresent(button -> DataRoamingDialogManager.setEnabledIfBoth(agreeChecked, roamingChecked, button));
            }
        });
        // Initial state after showing: button disabled and agree box unusable until the roaming
        // box is checked.
        Optional.ofNullable(positiveBtn).ifPresent(DataRoamingDialogManager::disableButton);
        checkBoxKorAgree.setEnabled(false);
        return alertDialog;
    }

    /**
     * One-button dialog with a radio group. The positive button cannot be pressed until an option
     * is selected, and the chosen option decides whether roaming is enabled. A single-SIM notice
     * is added when TuiUtilFeature reports single-SIM mode.
     */
    public AlertDialog createSktDialog(Context pContext, DialogInterface.OnDismissListener onDismissListener) {
        View v = ((LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(DialogStyle.sktRoamingDialog, null);

        View viewRadio = v.findViewById(DialogIds.radioContainer);
        TextView tv = v.findViewById(DialogIds.sktRoamingMessageText);
        String message = pContext.getString(StringResIds.sktRoamingMessage1) + "\n" + pContext.getString(StringResIds.sktRoamingMessage2);

        if (TuiUtilFeature.INSTANCE.isSingleSimMode()) {
            message += "\n" + pContext.getString(StringResIds.sktSingleSimNotice);
        }

        message += MultiSimFeature.INSTANCE.multiSimEnabled ? "\n\n" + pContext.getString(StringResIds.multiSimNotice) : "";

        tv.setText(message);
        RadioGroup radioGroup = viewRadio.findViewById(DialogIds.roamingRadioGroup);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the roamingOnButton option enables roaming; any other checked id turns it
                // off.
                boolean enabled = radioGroup.getCheckedRadioButtonId() == DialogIds.roamingOnButton;
                if (enabled) {
                    Settings.Secure.putInt(pContext.getContentResolver(), "data_preferred_mode_during_calling", 0);
                }

                NetworkUiUtils.setDataRoamEnabled(enabled);
                NetworkUiUtils.sendDataConnectionIntent(pContext, enabled, true);
                // The dialog itself is closed by AlertDialog's default button handling; this
                // listener only clears the showing flag.
                setDialogShowing(false);
            }
        };

        AlertDialog alertDialog = DialogFactory.createOneButtonDialog(pContext, v, StringResIds.sktRoamingTitle, null,
                StringResIds.defaultPositiveButton, listener, onDismissListener);
        alertDialog.show();
        Button positiveBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // The positive button stays disabled until an option is chosen
        Optional.ofNullable(positiveBtn).ifPresent(DataRoamingDialogManager::disableConfirmButton);
        // Any selection enables the button, because a selection is all the dialog waits for.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                positiveBtn.setEnabled(true);
            }
        });
        return alertDialog;
    }

    /**
     * Entry point: the dialog is built with a context wrapped in roamingDialogTheme and this
     * dismiss listener.
     */
    public void showRoamingDataSelectionPopUp(Context pContext, DialogInterface.OnDismissListener onDismissListener) {
        LogUtils.logInfo(TAG, "showRoamingDataSelectionPopUp");
        // A pending alarm retry for this dialog is cancelled and its register flag cleared before
        // anything is shown.
        AlarmManagerUtils.unregisterIntentToAlarmManager(pContext, 1);
        AlarmManagerUtils.setRegisterAlarmManager(pContext, "register_allow_data_dialog_retry_to_alarm_manager", false);

        // The class lock is the same one getInstance uses. The flag check and the build happen
        // together, so two callers cannot both pass the check.
        synchronized (DataRoamingDialogManager.class) {
            Context context = new ContextThemeWrapper(pContext, StyleResIds.roamingDialogTheme);
            if (dialogShowing) {
                return;
            }

            if (dialog!= null) {
                dialog.dismiss();
            }

            // The flag is set before the create call, so a dialog counts as showing as soon as it
            // is built.
            dialogShowing = true;
            // Operators are checked in this order and the first match wins; all other operators
            // get the default dialog.
            if (SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator()) {
                dialog = createSktDialog(context, onDismissListener);
            } else if (SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator()) {
                dialog = createKttDialog(context, onDismissListener);
            } else if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()) {
                dialog = createLgtDialog(context, onDismissListener);
            } else if (SalesCodeFeature.CarrierOperator.KOR_OPEN.isCurrentOperator()) {
                dialog = createKorOpenDialog(context, onDismissListener);
            } else {
                dialog = createDefaultDialog(context, onDismissListener);
            }
        }
    }

    /**
     * Lazily creates the single manager with double-checked locking on the class.
     */
    public static DataRoamingDialogManager getInstance() {
        if ((instance) == null) {
            synchronized (DataRoamingDialogManager.class) {
                if (instance == null) {
                    instance = new DataRoamingDialogManager();
                }
            }
        }
        return instance;
    }
    /**
     * Application-wide context from AppContext, used for resources and the content resolver in the
     * shared listener.
     */
    public final Context getAppContext() { return AppContext.getContext(); }

    private static void setButtonEnabled(boolean enabled, Button button) {
        button.setEnabled(enabled);
    }

    /**
     * Enables the button only when both flags are true.
     */
    private static void setEnabledIfBoth(boolean flag1, boolean flag2, Button button) {
        button.setEnabled(flag1 && flag2);
    }

    private static void disableButton(Button button) {
        button.setEnabled(false);
    }

    private static void disableConfirmButton(Button button) {
        button.setEnabled(false);
    }

    /**
     * Called from every listener on click; it writes the flag without taking the class lock.
     */
    public static void setDialogShowing(boolean showing) {
        dialogShowing = showing;
    }

    public static Context getContextFrom(DataRoamingDialogManager dialogMgr) {
        return dialogMgr.getAppContext();
    }
}
