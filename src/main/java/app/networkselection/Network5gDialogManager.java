/*
 * Shows two 5G prompts, a reboot confirmation and a turn-on-5G suggestion, through DialogHelper
 * using a themed context built once per manager. showTurnOn5gDialog builds its message with a
 * comma or period numeric text. It creates the dialog only when isSupport5gReadyRoaming holds, and
 * then sets a shared-preference flag and stores the dialog. Its click handler changes the
 * preferred network mode or dismisses, and then clears the stored dialog. reshowTurnOn5gDialog
 * uses the stored dialog and the flag to build the prompt again when it exists but is not showing.
 */
package app.networkselection;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.PowerManager;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

import app.context.AppContext;

import app.log.LogUtils;

import app.dialogres.StringResIds;
import app.dialogres.StyleResIds;

import app.netdialog.DialogHelper;

import app.carrier2.NtModeUtil;
import app.carrier2.NetworkModeFeatures;

import nordenia.NetworkUiUtils;

import java.util.Locale;

public class Network5gDialogManager {
    private static final String TAG = "AllowNetworkExtendDialogMgr";

    public static volatile Network5gDialogManager instance = null;

    public AlertDialog dialog = null;

    public final Context getAppContext() { return AppContext.getContext(); }
    /**
     * Initialized when the singleton is constructed, so AppContext must already hold a context
     * when getInstance first runs.
     */
    public final Context themedContext = new ContextThemeWrapper(getAppContext(), StyleResIds.dialogTheme);

    public static Network5gDialogManager getInstance() {
        if (instance == null) {
            synchronized (Network5gDialogManager.class) {
                if (instance == null) {
                    instance = new Network5gDialogManager();
                }
            }
        }
        return instance;
    }

    public void showRebootDialog(Context pContext) {
        String title = pContext.getResources().getString(StringResIds.rebootDialogTitle);
        String msg = pContext.getResources().getString(StringResIds.rebootDialogMessage);

        // One lambda serves both buttons and routes on the which argument.
        DialogInterface.OnClickListener listener = (dialog, which) -> onRebootDialogClicked(pContext, dialog, which);
        DialogHelper.buildSimpleDialog(themedContext, title, msg, listener, listener, StringResIds.rebootDialogTitle, -1);
    }

    private void onRebootDialogClicked(Context pContext, DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                LogUtils.logInfo(TAG, "Because showRebootDialogLGT BUTTON_POSITIVE clicked, rebooting");

                // Reboot after a short delay
                Handler handler = new Handler();
                // new Handler() binds to the calling thread's Looper, and the reboot runs 3000 ms
                // after the positive press.
                handler.postDelayed(new Runnable()  {
                    @Override
                    public void run() {
                        PowerManager powerManager = (PowerManager) pContext.getSystemService(
                                Context.POWER_SERVICE);
                        powerManager.reboot("[TelephonyUI] ASK_USER_TO_REBOOT_DIALOG LGT");
                    }
                }, 3000);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
        }
    }

    public void showTurnOn5gDialog(Context pContext) {
        // The comma form is chosen for the numeric menu, for French locale unless the CAN list is
        // enabled, for the O2 list, or for China networks. Example: French locale with CAN
        // disabled gives true.
        boolean isComma = false;
        if (NetworkModeFeatures.NetworkSelMenu.NUMERIC.isEnabled()
                || (Locale.getDefault() != null && "fr".equals(Locale.getDefault().getLanguage())
                        && !NetworkModeFeatures.NetworkModeList.CAN.isEnabled())
                || NetworkModeFeatures.NetworkModeList.O2.isEnabled()
                || NetworkModeFeatures.isChinaNetwork()) {
            isComma = true;
        }
        String sNumericText =
                pContext.getResources().getString(isComma ? StringResIds.numericTextComma : StringResIds.numericTextPeriod);
        String title = pContext.getResources().getString(StringResIds.turnOn5gTitle);
        // The chosen numeric text is the format argument of the message string.
        String msg = pContext.getResources().getString(StringResIds.turnOn5gMessage, sNumericText);

        DialogInterface.OnClickListener listener = (dialog, which) -> {
            onTurnOn5gDialogClicked(pContext, dialog, which);
        };
        // When the check fails nothing is shown, and the dialog field keeps its earlier value.
        if (NetworkUiUtils.isSupport5gReadyRoaming(pContext)) {
            LogUtils.logInfo(TAG, "showTurnOn5gDialog : showWarningDialogWithTwoButton");
            NetworkUiUtils.setSharedPreferenceBoolean(pContext, "5gNetworkSetPopupShown", true);
            dialog = DialogHelper.createSimpleDialog(themedContext, title, msg, listener, listener);
        }
    }

    private void onTurnOn5gDialogClicked(Context pContext, DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Positive resets the preferred network type to the default mode and marks the
                // warning popup as handled.
                int mode = NtModeUtil.getDefaultNetworkMode();
                LogUtils.logInfo(TAG, "showTurnOn5gDialog clicked!! changed networkmode: %s", mode);
                NetworkUiUtils.resetPreferredNetworkType(mode);
                NetworkUiUtils.setTurnOn5gWarningPopup(pContext, true);
                // Clearing the field stops reshowTurnOn5gDialog from building the prompt again
                // after a choice.
                this.dialog = null;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                NetworkUiUtils.setTurnOn5gWarningPopup(pContext, true);
                this.dialog = null;
                break;
        }
    }

    // Shows the dialog again when it was created before but is no longer on screen
    public void reshowTurnOn5gDialog(Context pContext) {
        // The prompt is rebuilt only if the stored dialog still exists, is hidden and the shown
        // flag is set. It is rebuilt with the application context rather than pContext.
        if (NetworkUiUtils.isSupport5gReadyRoaming(pContext)) {
            if (dialog != null && !dialog.isShowing()
                    && NetworkUiUtils.getSharedPreferenceBooleanDefault(pContext,
                    "5gNetworkSetPopupShown")) {
                LogUtils.logInfo(TAG, "showTurnOn5gDialog again because user didn't select");
                showTurnOn5gDialog(getAppContext());
            }
        }
    }
}
