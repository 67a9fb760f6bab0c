/*
 * Runs step sequences for domestic network setup and shows their dialogs. A public entry point
 * picks a dialog type, showDialog builds a DomesticSequence through SequenceFactory, and
 * startDialog runs its first step with setDefaultHandler and eventListener. Each step reports back
 * by posting a message code to setDefaultHandler, which advances the sequence, waits for radio-off
 * with a ready SIM, reboots, or retries a deferred dialog type. For most types, ProgressDialogTask
 * shows a progress dialog and locks the status bar until it is marked finished or its countdown
 * ends. A new sequence starts only when none exists or the current one has no steps left.
 */
package korea.domestic.sequence;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SemStatusBarManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.Optional;
import java.util.function.Consumer;

import app.carrier2.SimUtils;
import app.context.AppContext;
import app.dialogres.DialogIds;
import app.dialogres.DialogStyle;
import app.dialogres.StringResIds;
import app.dialogres.StyleResIds;
import app.log.LogUtils;
import app.telephony.NetworkModeDefaults;
import app.telephony.TelephonyUtils;
import nordenia.NetworkUiUtils;

public class DomesticNetworkEventManager {

    private static final String TAG = "KorDomesticNetworkEventMgr";

    /**
     * Each of these static helpers only forwards to the given instance, or to sbm. The handlers
     * and ProgressDialogTask call them with DomesticNetworkEventManager.this.
     */
    public static void lockStatusBarFor(DomesticNetworkEventManager self) { self.lockStatusBar(); }
    public static void unlockStatusBarFor(DomesticNetworkEventManager self) { self.unlockStatusBar(); }
    public static void showToastFor(DomesticNetworkEventManager self, String message) { self.showToast(message); }
    public static boolean isInitStateValid(DomesticNetworkEventManager self) { return self.checkInitState(); }
    public static void applyStatusBarFlags(int flags, SemStatusBarManager sbm) { sbm.disable(flags); }
    public static void showDialogDelayed(DomesticNetworkEventManager self, int dialogType) { self.showDialog(dialogType); }
    public static ProgressDialog getProgressDialog(DomesticNetworkEventManager self) { return self.progressDialog; }
    public static void setProgressDialog(DomesticNetworkEventManager self, ProgressDialog pd) { self.progressDialog = pd; }

    /**
     * Created when the class initializes, so the two handlers below, built with the no-argument
     * Handler constructor, are bound to the Looper of the thread that first loads this class.
     */
    public static final DomesticNetworkEventManager instance = new DomesticNetworkEventManager();

    /**
     * Set by ProgressDialogTask.onPreExecute. onCancelled clears it to null only when the dialog
     * was still showing.
     */
    public ProgressDialog progressDialog;

    /**
     * Used as the OK button of the notice dialog; it only closes that dialog.
     */
    public final DialogInterface.OnClickListener dismissListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

    /**
     * Code 100 shows a non-cancelable notice dialog with one OK button. Code 200, posted by
     * eventListener.onNext, shows the MCC-changed toast. Any other code only gets logged.
     */
    public final android.os.Handler dialogHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message message) {
            String title;
            LogUtils.logInfo(TAG, "mDialogHandler-handleMessage: %s", message.what);
            switch (message.what) {
                case 100:
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(AppContext.getContext(), StyleResIds.dialogTheme);
                    builder.setTitle(StringResIds.noticeDialogTitle)
                            .setMessage(StringResIds.noticeDialogMessage)
                            .setNeutralButton(StringResIds.buttonOk, dismissListener)
                            .setCancelable(false);
                    Dialog dialog = builder.create();
                    // The window type is set before show, the same way as for every dialog in this
                    // class.
                    dialog.getWindow().setType(2008);
                    dialog.show();
                    break;
                case 200:
                    DomesticNetworkEventManager outerInstance = DomesticNetworkEventManager.this;
                    Context context = AppContext.getContext();
                    title = context.getResources().getString(StringResIds.mccChangedToast);
                    showToastFor(outerInstance, title);
                    break;
            }
        }
    };
    /**
     * The sequence being run. It stays null until the first startDialog and is kept after it
     * finishes, so showDialog also checks whether its steps are empty.
     */
    public DomesticSequence settingsProvider = null;

    /**
     * Receives the completion codes posted by sequence steps and decides what runs next, always
     * passing itself and eventListener back to runNext.
     */
    public android.os.Handler setDefaultHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message message) {
            LogUtils.logInfo(TAG, "< mSetDefaultHandler-handleMessage: %s", message.what);
            switch (message.what) {
                case 10:
                    // The reboot call runs on a new thread rather than inside handleMessage, so
                    // the handler's thread is not held by it. PowerManager.reboot does not return
                    // when it succeeds.
                    Thread rebootThread = new Thread() {
                        @Override
                        public void run() {
                            LogUtils.logInfo(TAG, "EVENT_REBOOT");
                            Context rebootContext = AppContext.getContext();
                            rebootContext.getSystemService(PowerManager.class)
                                    .reboot("[TelephonyUI] Kor Domestic Network SEQC_REBOOT");
                        }
                    };
                    rebootThread.start();
                    break;
                case 13:
                    // While checkInitState is false, code 13 re-posts itself after 1000 ms with no
                    // retry limit, so a radio that stays on or a SIM that never becomes ready
                    // holds the sequence here. Once both conditions hold, the next step runs.
                    if (isInitStateValid(DomesticNetworkEventManager.this)) {
                        settingsProvider.runNext(setDefaultHandler, eventListener);
                        break;
                    } else {
                        setDefaultHandler.sendEmptyMessageDelayed(13, 1000L);
                    }
                    break;
                case 14:
                    // obj carries the Integer dialog type that showDialog stored when it deferred
                    // a request.
                    showDialogDelayed(DomesticNetworkEventManager.this, (Integer) message.obj);
                    break;
                // These codes only mark a step as done and move straight on to the next one.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 11:
                    settingsProvider.runNext(setDefaultHandler, eventListener);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True only when the default-subscription phone reports STATE_POWER_OFF and its SIM is ready.
     * For example, a powered radio with a ready SIM gives false, and code 13 waits another second.
     */
    public final boolean checkInitState() {
        int id = TelephonyUtils.getDefaultSubscriptionPhoneId();
        int state = TelephonyUtils.getServiceStateValueForSubId(id);

        LogUtils.logInfo(TAG, "checkInitState - ServiceState : %s, SimState : %s ",
                state, SimUtils.isSimReady(id));
        return state == ServiceState.STATE_POWER_OFF && SimUtils.isSimReady(id);
    }

    /**
     * onNext triggers the MCC-changed toast through dialogHandler. onError sets the progress
     * task's finished flag, so its next 100 ms tick closes the dialog.
     */
    public final SequenceCallback eventListener = new SequenceCallback() {

        @Override
        public void onNext() {
            LogUtils.logInfo(TAG, "onShowMccChangeDialog");
            dialogHandler.sendEmptyMessage(200);
        }

        @Override
        public void onError() {
            LogUtils.logInfo(TAG, "onProgressDialogFinish");
            progressTask.markFinished();
        }
    };
    /**
     * Replaced with a new task by each startDialog whose type is not 2 or 3.
     */
    public ProgressDialogTask progressTask;

    /**
     * Shows a progress dialog while the sequence runs and closes it once the sequence
     * reports completion or the countdown (600 ticks of 100 ms) runs out.
     */
    public class ProgressDialogTask extends AsyncTask<Void, Void, Void> {
        public String message;
        /**
         * Ticks left before the timeout. It is reset to 600 in onPreExecute and lowered by one per
         * tick.
         */
        public int remainingTime;
        /**
         * Bound to the main Looper, so the ticks and the onCancelled they trigger run on the main
         * thread even though doInBackground runs on a worker thread.
         */
        public Handler timeoutHandler = new Handler(Looper.getMainLooper());
        /**
         * Written by markFinished and read by each tick; it is reset to false in onPreExecute.
         */
        public boolean finished;

        public ProgressDialogTask(String message) {
            this.message = message;
        }

        @Override
        public void onPreExecute() {
            LogUtils.logInfo(TAG, "onPreExecute");
            finished = false;
            remainingTime = 600;
            // A new dialog is built on each run and stored in the outer progressDialog field,
            // where onCancelled looks for it.
            setProgressDialog(DomesticNetworkEventManager.this, new ProgressDialog(AppContext.getContext()));
            getProgressDialog(DomesticNetworkEventManager.this).setCanceledOnTouchOutside(false);
            getProgressDialog(DomesticNetworkEventManager.this).setMessage(message);
            getProgressDialog(DomesticNetworkEventManager.this).setIndeterminate(true);
            getProgressDialog(DomesticNetworkEventManager.this).setCancelable(false);
            // getWindow is checked for null here before its type is set, unlike the other dialogs
            // in this class.
            if (getProgressDialog(DomesticNetworkEventManager.this).getWindow() != null) {
                getProgressDialog(DomesticNetworkEventManager.this).getWindow()
                        .setType(2008);
            }
            getProgressDialog(DomesticNetworkEventManager.this).show();
            // The status bar stays locked until onCancelled unlocks it.
            lockStatusBarFor(DomesticNetworkEventManager.this);
        }

        @Override
        public Void doInBackground(Void... c) {
            LogUtils.logInfo(TAG, "doInBackground_start");
            // This only schedules the first tick and returns at once, so the dialog's lifetime is
            // governed by the ticks, not by the background work.
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Worked timing: the first tick runs at 100 ms with 600 left, and each tick
                    // that goes on lowers the count. After 600 ticks, about 60 s in, the count is
                    // 0, and the tick near 60.1 s closes the dialog, unless finished was set
                    // earlier.
                    if (finished || remainingTime <= 0) {
                        if (finished) {
                            LogUtils.logInfo(TAG, "doInBackground run finished(%s)", finished);
                        } else {
                            // get(0) names the first step still left in the sequence when time ran
                            // out.
                            LogUtils.logError(TAG, "doInBackground: TIME OUT! Last remained sequence = " +
                                    settingsProvider.getSteps().get(0));
                        }
                        // This is a direct method call, not AsyncTask.cancel, so the cleanup runs
                        // right away on this main-thread tick.
                        ProgressDialogTask.this.onCancelled();
                        return;
                    }
                    remainingTime--;
                    timeoutHandler.postDelayed(this, 100);
                }
            }, 100);
            LogUtils.logInfo(TAG, "doInBackground_end");
            return null;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            LogUtils.logInfo(TAG, "onCancelled");
            // The null and isShowing check keeps a second call from dismissing twice.
            if (getProgressDialog(DomesticNetworkEventManager.this) != null && getProgressDialog(DomesticNetworkEventManager.this).isShowing()) {
                getProgressDialog(DomesticNetworkEventManager.this).dismiss();
                setProgressDialog(DomesticNetworkEventManager.this, null);
            }
            unlockStatusBarFor(DomesticNetworkEventManager.this);
            // Drops any tick still pending, so no further countdown runs after cleanup.
            timeoutHandler.removeCallbacksAndMessages(null);
        }

        public void markFinished() {
            finished = true;
        }
    }

    /**
     * The first step is started before the progress task. Types 2 and 3 run with no progress
     * dialog or status-bar lock.
     */
    private void startDialog(int dialogType, DomesticSequence sequence) {
        this.settingsProvider = sequence;
        this.settingsProvider.runNext(this.setDefaultHandler, this.eventListener);
        if (dialogType != 2 && dialogType != 3) {
            this.progressTask = new ProgressDialogTask(this.settingsProvider.getTitle());
            this.progressTask.execute(new Void[0]);
        } else {
            LogUtils.logInfo(TAG, "Don't draw progress with DialogType : %s", dialogType);
        }
    }

    /**
     * The flags are applied only when the SemStatusBarManager service is available. Passing 0
     * clears the disabled flags, which is what unlockStatusBar does.
     */
    public final void setStatusBarDisabled(int flags) {
        Optional.ofNullable((SemStatusBarManager) AppContext.getContext().getSystemService(SemStatusBarManager.class))
                .ifPresent(sbm -> applyStatusBarFlags(flags, sbm));
    }

    public final void showDialog(int dialogType) {
        DomesticSequence domesticSequence = this.settingsProvider;
        // A new sequence is built only when none exists or the previous one has no steps left. If
        // createSequence yields nothing, the call ends without starting anything and without a
        // retry.
        if (domesticSequence == null || domesticSequence.getSteps().isEmpty()) {
            SequenceFactory.createSequence(AppContext.getContext(), dialogType)
                    .ifPresent(new Consumer<DomesticSequence>() {
                        @Override
                        public void accept(DomesticSequence domesticSequence) {
                            DomesticNetworkEventManager.this.startDialog(dialogType, domesticSequence);
                        }
                    });
            return;
        }
        // A sequence is still running: retry this dialog type later
        LogUtils.logError(TAG, "Because of previous processing, Don't process DialogType : %s", dialogType);
        // The retry returns as code 14 after 30 s and calls showDialog again, so the request keeps
        // being deferred every 30 s while a sequence still has steps.
        Message retryMessage = Message.obtain(this.setDefaultHandler, 14, Integer.valueOf(dialogType));
        this.setDefaultHandler.sendMessageDelayed(retryMessage, 30000L);
    }

    public final void lockStatusBar() {
        setStatusBarDisabled(291569664);
    }

    /**
     * The toast uses the app context wrapped in a device-default light theme.
     */
    public final void showToast(String message) {
        Toast.makeText(new ContextThemeWrapper(AppContext.getContext(), android.R.style.Theme_DeviceDefault_Light),
                message, 1).show();
    }

    public final void unlockStatusBar() {
        setStatusBarDisabled(0);
    }

    public static DomesticNetworkEventManager getInstance() {
        return instance;
    }

    /**
     * Type 3 runs without a progress dialog; see startDialog.
     */
    public void resetFplmn() {
        LogUtils.logInfo(TAG, "resetFplmnFunction is called!!");
        showDialog(3);
    }

    public void showDefaultDialog() {
        showDialog(0);
    }

    /**
     * Type 2 also skips the progress dialog.
     */
    public void showRoamingDialog() {
        showDialog(2);
    }

    public void checkMccChange() {
        boolean modeOn;
        ServiceState state = NetworkUiUtils.getServiceState(AppContext.getContext(), 0);
        ServiceState state2 = NetworkUiUtils.getServiceState(AppContext.getContext(), 1);
        boolean manual1 = state != null && state.getIsManualSelection();
        boolean manual2 = state2 != null && state2.getIsManualSelection();
        boolean lteRoamingMode = NetworkUiUtils.isLteRoamingModeOn(AppContext.getContext());
        // Type 1 starts when either SIM is in manual network selection or LTE roaming mode is off.
        // For example, both SIMs on automatic with roaming mode on start nothing. The final log
        // runs in both cases.
        if (manual1 || manual2 || !lteRoamingMode) {
            modeOn = true;
        } else {
            modeOn = false;
        }
        if (modeOn) {
            showDialog(1);
            LogUtils.logInfo(TAG, "%s", 1);
        }
        LogUtils.logInfo(TAG, "showMccChange : Don't show by isManualSelectionSim1 : %s, isManualSelectionSim2 : %s, lte roaming : %s", manual1, manual2, lteRoamingMode);
    }

    public void showLteModeDialog(Context context) {
        LayoutInflater inflater = context.getSystemService(LayoutInflater.class);
        View dialogView = inflater.inflate(DialogStyle.lteModeDialogLayout, null);
        View radioGroupContainer = dialogView.findViewById(DialogIds.lteModeContainer);
        // The radio group is looked up inside its container view, and the on button is checked in
        // advance.
        RadioGroup radioGroup = (RadioGroup) radioGroupContainer.findViewById(DialogIds.lteModeRadioGroup);
        radioGroup.check(DialogIds.lteModeOnButton);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, StyleResIds.dialogTheme);
        builder.setView(dialogView).setTitle(StringResIds.lteModeDialogTitle).setCancelable(false)
                .setPositiveButton(StringResIds.buttonOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int lteMode;
                        // The choice is written to lte_mode_on as 1 or 0. The preferred network
                        // type is then reset to the default mode when on, or to type 3 when off.
                        if (radioGroup.getCheckedRadioButtonId() == DialogIds.lteModeOnButton) {
                            lteMode = 1;
                        } else {
                            lteMode = 0;
                        }
                        Settings.Secure.putInt(AppContext.getContext().getContentResolver(), "lte_mode_on", lteMode);
                        int type = NetworkModeDefaults.DEFAULT_NETWORK_MODE;
                        if (lteMode == 0) {
                            type = 3;
                        }
                        NetworkUiUtils.resetPreferredNetworkType(type);
                    }
                });
        Dialog dialog = builder.create();
        dialog.getWindow().setType(2008);
        dialog.show();
    }
}
