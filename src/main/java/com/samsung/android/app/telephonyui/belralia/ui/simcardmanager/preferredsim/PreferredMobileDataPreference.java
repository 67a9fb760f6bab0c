/*
 * Runs a drop-down preference that shows and changes which SIM slot carries mobile data.
 * loadPreferredList fills the rows from PreferredDataUtils, and updateState maps the slot value
 * kept in prefStore to a row. A picked row goes through executeDataChange to one of three paths:
 * turning data off, a confirmation dialog, or executeMobileDataChange. executeMobileDataChange
 * writes the value with putLiveInt, arms a 30-second timeout and keeps the preference disabled
 * until dismissProgress clears changeInProgress. A store listener, a broadcast receiver and
 * lifecycle observers keep the enabled state and selection current; finish adds the store
 * listener, reset removes it, and refresh unregisters the receiver that the constructor
 * registered.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim;

import sem.SemActivity;
import sesl.SeslPreference;
import app.belralia.ui.OnNewIntentListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.UserManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.awaiter.BelraLiaUiUtils;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaCommandException;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;
import com.samsung.android.app.telephonyui.belralia.ui.preference.widget.DropDownPreference;

import app.callback.Finishable;
import app.callback.Refreshable;
import app.callback.Resettable;
import app.callback.PreferenceChangeController;
import app.callback.LifecycleNotifier;

import app.simcard.ColorResources;
import app.simcard.StringRes;

import app.task.BackgroundExecutor;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import solrarex.BelraLiaMenuFeatureUtils;

import app.esim.BelraLiaUtils;

import app.simcard2.DialogBuilder;

import app.telephony.TelephonyUtils;
import app.telephony.NetworkProxy;

import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.NtModeUtil;
import app.carrier2.MultiSimUtils;
import app.carrier2.SimUtils;
import app.carrier2.MultiSimFeature;

import app.user.UserRestrictionUtil;

import app.sim4.SimCardManagerUtils2;

import app.sim2.EsimAddProgressState;
import app.sim2.SimSwitchState;

import app.dualsim.DualSimOnboardingUtils;

import app.analytics.SamsungAnalyticsLog;

import app.log.LogUtils;

import app.context.AppContext;

import latin.sim.PreferredLatinSim;
import latin.sim.PreferredLatinUtils;

import network.datasim.PreferredDataUtils;
import network.datasim.PrimarySimNetworkModeChanger;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

/**
 * This class handles showing the selected sim card for all apps to use for its data connection.
 */
public class PreferredMobileDataPreference extends DropDownPreference implements Finishable, Resettable, Refreshable,
    OnNewIntentListener, BelraLiaDataStore.OnValueChangeListener, PreferenceChangeController, LifecycleNotifier {

    private static final String TAG = "NU.PreferredMobileDataPreference";
    /**
     * Delay in milliseconds (30 seconds) after which onChangeTimeout clears the progress state if
     * the live write has not answered.
     */
    private static final int DELAY_TIME_PHONE_SIDE_TIMEOUT = 30000;

    /**
     * Store that holds the selected data slot under getKey(); reads in this class fall back to 0
     * when the key is absent.
     */
    public final BelraLiaDataStore prefStore;
    public final Context context;

    // Command variable
    public PreferredLatinSim mobileDataCommand;
    /**
     * Rows in drop-down order: the list index is the display position and getValue() is the value
     * stored in prefStore. loadPreferredList replaces the whole list.
     */
    public ArrayList<PreferredDataUtils.DataStoreValue> dataStoreItems = new ArrayList<>();

    // Data connection state
    public boolean changeInProgress = false;
    /**
     * Id of the pending timeout task; -1 means none. executeMobileDataChange sets it and
     * dismissProgress cancels and resets it.
     */
    public int timeoutId = -1;

    // UI
    public AlertDialog dataChangeDialog;
    /**
     * Row view captured in onBindViewHolder and used to anchor the confirmation dialog; it is null
     * until the row is first bound.
     */
    public View itemView;
    // Set when the user accepts the confirmation dialog for the current change.
    private boolean changeConfirmed = false;

    /**
     * Field initializers, including simStateReceiver, run before this body, so the receiver
     * already exists when registerSimReceiver is called at the end.
     */
    public PreferredMobileDataPreference(@NonNull Context context) {
        super(context);
        this.context = context;

        SeslPreference.seslSetSummaryColor(this, context.getResources().getColorStateList(ColorResources.summaryColor, context.getTheme()));
        prefStore = BelraLiaApi.getInstance().getDataStore();
        // Every framework value change is accepted; the actual slot switch is driven from
        // onItemClick, not from this listener.
        setOnPreferenceChangeListener(this::onPreferenceChange);
        registerSimReceiver();
    }

    /**
     * Requires context to be a ContextWrapper whose base context is an AppCompatActivity,
     * otherwise the casts throw ClassCastException.
     */
    public final AppCompatActivity getBaseActivity() {
        return (AppCompatActivity) ((ContextWrapper)context).getBaseContext();
    }

    @Nullable
    public final Intent getActivityIntent() {
        // The null check covers only a null base context; a context of the wrong type throws in
        // getBaseActivity instead.
        Activity activity = getBaseActivity();
        return activity != null ? activity.getIntent() : null;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;
    }

    /**
     * Bound to the dialog's negative button; updateState puts the drop-down back on the stored
     * slot, undoing the row the user picked.
     */
    private void onDialogOk(DialogInterface dialog, int which) {
        dismissDataChangeDialog();
        updateState();
    }

    /**
     * The dialog is not cancelable, so Back would not close it by itself; this closes it and
     * resyncs the selection. Returning false leaves the key event unconsumed.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissDataChangeDialog();
            updateState();
        }
        return false;
    }

    /**
     * Each condition is ORed in, so any single true result disables the preference. If the
     * UserManager service is null, the chain is empty and orElse(false) leaves it enabled. The
     * enterprise check disables only when neither slot 0 nor slot 1 allows mobile data, and
     * changeInProgress keeps it disabled during a switch.
     */
    public final boolean computeEnabled() {
        boolean isDisabled = Optional.of(UserManager.class)
            .map(getContext()::getSystemService)
            .map(manager -> UserRestrictionUtil.isMobileNetworkConfigRestricted())

            .map(in -> in || SimCardManagerUtils2.isBothSimsOffOrUnset(true))
            .map(in -> in || (MultiSimUtils.getInsertedSimCount() == 0))
            .map(in -> in || !SimUtils.isSimStateIdle())
            .map(in -> in || isRestrictedForTabletNa())

            .map(in -> in || !TelephonyUtils.isDefaultDataSubscriptionValid())
            .map(in -> in || SimCardManagerUtils2.isMmsSwitchBlocked(getContext()))
            .map(in -> in || EsimAddProgressState.isInDownloadPhase())
            .map(in -> in || SimSwitchState.isSwitching())
            .map(in -> in || (!BelraLiaUtils.isMobileDataEnabledByEnterprise(0)
                && !BelraLiaUtils.isMobileDataEnabledByEnterprise(1)))

            .map(in -> in || prefStore.getBoolean(BelraLiaDataKey.DB_SIMCARD_MANAGER_DATA_PREFERENCE_FORCED_FOR_KNOX.name(), false))
            .map(in -> in || changeInProgress)
            .orElse(false);
        LogUtils.logInfo(TAG, "isEnablePreference enabled : %s", !isDisabled);
        return !isDisabled;
    }

    /**
     * Applies only when isNorthAmericaSpecial is set; both slot 0 and slot 1 must then be active,
     * so one inactive slot restricts the preference.
     */
    public final boolean isRestrictedForTabletNa() {
        if (!BelraLiaMenuFeatureUtils.isNorthAmericaSpecial) {
            return false;
        }
        boolean isRestricted = !SimUtils.isSimActive(0)
            || !SimUtils.isSimActive(1);
        if (isRestricted) {
            LogUtils.logInfo(TAG, "isRestrictedForDataOnlyTabletNa true");
        }
        return isRestricted;
    }

    @Override
    public void finish() {
        LogUtils.logInfo(TAG, "onFragmentResume()");
        // Paired with removeListener in reset so store changes only arrive between the two.
        prefStore.addListener(this);
        // The enabled state is recomputed here only when the SIM is absent on the default slot;
        // otherwise it keeps whatever state it already has.
        if (SimUtils.isSimAbsentOnDefault()) {
            setEnabled(computeEnabled());
        }
        // The list is loaded before updateState because updateState looks up the stored value in
        // dataStoreItems.
        loadPreferredList();
        updateState();
    }

    @Override
    public void reset() {
        LogUtils.logInfo(TAG, "onFragmentPause()");
        prefStore.removeListener(this);
    }

    @Override
    public void refresh() {
        LogUtils.logInfo(TAG, "onFragmentDestroy()");
        // Undoes the constructor's registration; unregistering a receiver that is not registered
        // makes the platform throw IllegalArgumentException, so this must run once per constructed
        // instance.
        context.unregisterReceiver(simStateReceiver);
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.logInfo(TAG, "onNewIntent");
        // Repeats the auto-start check that onAttached makes, for a launch that reuses the
        // existing activity.
        changePreferredSlotIfBrazil(BelraLiaUiUtils.isLaunchedByAutoStart(getContext()));
    }

    /**
     * One receiver is registered twice: once as exported for system-wide actions and once as not
     * exported for this app's own actions.
     */
    public final void registerSimReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        filter.addAction("android.intent.action.ANY_DATA_STATE");
        filter.addAction("android.samsung.action.ACTION_NETWORK_MOBILE_DATA_SLOT_CHANGING_BY_QUICKPANEL");
        filter.addAction("com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS");
        context.registerReceiver(simStateReceiver,
            filter, Context.RECEIVER_EXPORTED);

        IntentFilter appFilter = new IntentFilter();
        appFilter.addAction("com.samsung.android.app.telephonyui.action.ACTION_UPDATE_PREFERRED_LIST");
        appFilter.addAction("com.samsung.android.app.telephonyui.action.AUTO_START_TRIGGERED_BUT_SKIP");
        context.registerReceiver(simStateReceiver,
            appFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onValueChanged(@NonNull BelraLiaDataStore dataStore, String key) {
        // A null key throws NullPointerException and a key that is not a BelraLiaDataKey name
        // throws IllegalArgumentException. Keys not listed below are ignored.
        BelraLiaDataKey belraLiaKey = BelraLiaDataKey.valueOf(Optional.of(key).get());
        // MOBILE_DATA only moves the selection. The cross-slot and eSIM keys affect only
        // enablement. The name and setting keys change the row labels and values, so the list is
        // rebuilt before the selection is synced.
        switch (belraLiaKey) {
            case MOBILE_DATA:
                updateState();
                break;
            case MULTI_SIM_DATACROSS_SLOT:
            case SIMCARD_ESIM_CATEGORY:
                setEnabled(computeEnabled());
                break;
            case SIMCARD_GENERAL_SETTING_1_NAME:
            case SIMCARD_GENERAL_SETTING_2_NAME:
            case SIMCARD_GENERAL_SETTING_1:
            case SIMCARD_GENERAL_SETTING_2:
                LogUtils.logInfo(TAG, "onBelraLiaDataStoreChanged : belraLiaKey = %s", belraLiaKey.rawKey);
                loadPreferredList();
                updateState();
                break;
        }
    }

    public final BroadcastReceiver simStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // isInitialStickyBroadcast screens out the cached sticky intent replayed right after
            // registration, so only fresh events are handled. Intents with a null action are
            // ignored.
            if (action != null && !isInitialStickyBroadcast()) {
                LogUtils.logInfo(TAG, "onReceive() / action = %s", action);
                switch (action) {
                    case "android.intent.action.SIM_STATE_CHANGED":
                    case "com.samsung.android.app.telephonyui.action.ACTION_UPDATE_PREFERRED_LIST":
                        setEnabled(computeEnabled());
                        loadPreferredList();
                        updateState();
                        break;
                    case "com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS":
                        // While a change started here is in flight, this broadcast is ignored;
                        // completeChange or failDataChange syncs the state when the write answers.
                        if (!changeInProgress) {
                            loadPreferredList();
                            updateState();
                        }
                        break;
                    case "com.samsung.android.app.telephonyui.action.AUTO_START_TRIGGERED_BUT_SKIP":
                        // Acts only while the activity is resumed, and passes true so the
                        // auto-start guard in changePreferredSlotIfBrazil is satisfied.
                        if (isActivityResumed()) {
                            changePreferredSlotIfBrazil(true);
                        }
                        break;
                    case "android.samsung.action.ACTION_NETWORK_MOBILE_DATA_SLOT_CHANGING_BY_QUICKPANEL":
                        // The slot is being changed from the quick panel, so any open confirmation
                        // dialog is closed before the enabled state is recomputed.
                        dismissDataChangeDialog();
                        setEnabled(computeEnabled());
                        break;
                    case "android.intent.action.ANY_DATA_STATE":
                        updateState();
                        break;
                }
            }
        }
    };

    /**
     * True only when mobile data is off outside the isNorthAmericaSpecial build;
     * getCurrentDataStore then reports DATA_OFF instead of the stored slot.
     */
    public final boolean isDataToggleable() {
        return !NetworkProxy.isDataEnabled() && !BelraLiaMenuFeatureUtils.isNorthAmericaSpecial;
    }

    public final void loadPreferredList() {
        // The cast requires makeDataStoreValues to return an ArrayList, or it throws
        // ClassCastException. The labels and the entry values are both derived from this same
        // list, so positions match across all three.
        dataStoreItems = (ArrayList<PreferredDataUtils.DataStoreValue>) PreferredDataUtils.makeDataStoreValues();
        setAdapterItems(PreferredDataUtils.makeEntryList(dataStoreItems));
        setEntries(PreferredDataUtils.makeEntryValues(dataStoreItems));
    }

    public final void updateState() {
        // When the summary is not valid, the summary is blanked and the current selection is left
        // as it is.
        if (!SimCardManagerUtils2.isPreferredDataSummaryValid()) {
            setSummary("");
            return;
        }

        // The value set is the row position, not the stored slot. For example, with rows whose
        // values are [0, 1, DATA_OFF] and a stored value of 1, the position is 1 and setValue("1")
        // is called.
        int displayPosition = getDisplayPosition();
        LogUtils.logInfo(TAG, "updateState, displayPosition : %s", displayPosition);
        try {
            setValue(String.valueOf(displayPosition));
        } catch (IndexOutOfBoundsException e) {
            LogUtils.logError(TAG,
                "It is abnormal case that both slot's subId is same, exception : %s", e.toString());
        }
    }

    public final void changePreferredSlotIfBrazil(boolean isAutoStart) {
        // Proceeds only when a matching SIM is detected, the launch was an auto-start, and the
        // intent did not come from dual-SIM onboarding.
        if (!PreferredLatinUtils.isLatinSimDetected() || !isAutoStart
            || DualSimOnboardingUtils.isStartedByDualSimOnboarding(getActivityIntent())) {
            return;
        }

        // A non-null command means a previous run is still pending; onChangeComplete and
        // onChangeError set it back to null.
        if (mobileDataCommand != null) {
            LogUtils.logInfo(TAG, "changePreferredSlotIfBrazil, dds change is in progress");
            return;
        }

        LogUtils.logInfo(TAG, "changePreferredSlotIfBrazil");
        mobileDataCommand = new PreferredLatinSim(getContext());
        mobileDataCommand.execute()
            .onResult(this::updatePreferredData)
            .onComplete(this::onChangeComplete)
            .onError(this::onChangeError);
    }

    /**
     * ret is used both as the value and as the item index for the summary text.
     */
    private void updatePreferredData(Integer ret) {
        LogUtils.logInfo(TAG, "observe, change preferred data to %s", ret);
        setValue(String.valueOf(ret));
        setSummary(getItemText(ret));
    }

    private void onChangeComplete() {
        LogUtils.logInfo(TAG, "onComplete");
        // The popup is shown through the command before the field is set to null.
        mobileDataCommand.showCompletePopup(getContext());
        dismissProgress();
        mobileDataCommand = null;
    }

    private void onChangeError(BelraLiaCommandException e) {
        LogUtils.logInfo(TAG, "onError, %s", e.getMessage());
        dismissProgress();
        mobileDataCommand = null;
    }

    /**
     * Mobile data is switched on whichever path follows. When a PreferredLatinSim command is
     * active, it returns early and leaves the progress cleanup to that command's callbacks.
     */
    public final void onChangeResult(Integer ret) {
        LogUtils.logInfo(TAG, "completeMobileDataChange : ret = %s", ret);

        NetworkProxy.setDataEnabled(true);

        if (mobileDataCommand != null) {
            LogUtils.logInfo(TAG, "DDS change is handled in PreferredLatinSim");
            return;
        }

        // Reads back the value that putLiveInt has just written.
        int selectedValue = prefStore.getInt(getKey(), 0);
        // The network mode is raised to max capability only when the confirmation dialog was
        // accepted; otherwise the change completes directly.
        if (PreferredDataUtils.shouldSetNetworkMode(getContext(), selectedValue)
            && changeConfirmed) {
            // Completion waits for the network-mode change callback, so the toast and progress
            // cleanup happen only after it answers.
            new PrimarySimNetworkModeChanger(AppContext.getContext(), prefStore)
                .changeToMaxCap(isSuccess -> completeChangeToMaxCap(selectedValue, isSuccess));
        } else {
            completeChange(selectedValue);
        }
    }

    /**
     * The selected value is completed the same way whether isSuccess is true or false.
     */
    private void completeChangeToMaxCap(int newDataStoreValue, boolean isSuccess) {
        LogUtils.logInfo(TAG, "completeMobileDataChange - changeToMaxCap : Success");
        completeChange(newDataStoreValue);
    }

    /**
     * dismissProgress cancels the timeout and re-enables the preference before updateState syncs
     * the selection.
     */
    public final void completeChange(int newDataStoreValue) {
        showToast(newDataStoreValue, StringRes.dataSimChanged);
        dismissProgress();
        updateState();
    }

    /**
     * No toast is shown; updateState moves the drop-down back to whatever value the store now
     * holds.
     */
    public final void failDataChange(BelraLiaCommandException e) {
        LogUtils.logInfo(TAG, "failMobileDataChange : " + e);
        dismissProgress();
        updateState();
    }

    /**
     * Result of the delayed background task; onChangeTimeout receives this null and does not read
     * it.
     */
    private static Object getTimeoutResult() {
        return null;
    }

    /**
     * Clears the progress state only, the same way a result or an error would.
     */
    private void onChangeTimeout(Object result) {
        LogUtils.logInfo(TAG, "TimeOut executeMobileDataChange click");
        dismissProgress();
    }

    public final int getDisplayPosition() {
        int curDataStoreValue = getCurrentDataStore();
        return PreferredDataUtils.indexOfValue(dataStoreItems, curDataStoreValue);
    }

    /**
     * Example: with mobile data off outside isNorthAmericaSpecial, this returns DATA_OFF's value
     * even if slot 1 is stored. Otherwise it returns the stored int, or 0 if none is stored.
     */
    public final int getCurrentDataStore() {
        int curDataStoreValue = PreferredDataUtils.DataStoreValue.DATA_OFF.getValue();
        if (!isDataToggleable()) {
            curDataStoreValue = prefStore.getInt(getKey(), 0);
        }
        return curDataStoreValue;
    }

    public final void dismissDataChangeDialog() {
        // The reference is cleared only when the dialog was showing; a dialog that is not showing
        // stays referenced.
        if (dataChangeDialog != null && dataChangeDialog.isShowing()) {
            dataChangeDialog.dismiss();
            dataChangeDialog = null;
        }
    }

    public final void dismissProgress() {
        LogUtils.logError(TAG, "dismissProgress");
        // Order matters: changeInProgress must be false before computeEnabled runs, because it is
        // one of the disabling conditions.
        BackgroundExecutor.generalWorker.cancel(timeoutId);
        timeoutId = -1;
        changeInProgress = false;
        dismissDataChangeDialog();
        setEnabled(computeEnabled());
    }

    public final void executeMobileDataOff(int dataStorePosition) {
        LogUtils.logInfo(TAG, "executeMobileDataOff : dataStorePosition : %s", dataStorePosition);
        // Uses the plain putInt rather than putLiveInt, so no timeout is armed and no result
        // callback follows.
        prefStore.putInt(getKey(), dataStorePosition);

        Toast.makeText(context, context.getResources().getString(StringRes.mobileDataTurnedOff), Toast.LENGTH_SHORT).show();

        dismissProgress();
        updateState();
    }

    public final void executeMobileDataChange(int dataStorePosition) {
        LogUtils.logInfo(TAG, "executeMobileDataChange, dataStorePosition : %s", dataStorePosition);

        // The flag is set before computeEnabled so the row is disabled during the switch. The
        // timeout is scheduled before the write so that either callback can cancel it through
        // dismissProgress.
        changeInProgress = true;
        timeoutId = BackgroundExecutor.generalWorker
            .scheduleWithCallbackDelayed(PreferredMobileDataPreference::getTimeoutResult, this::onChangeTimeout, DELAY_TIME_PHONE_SIDE_TIMEOUT);
        setEnabled(computeEnabled());
        prefStore
            .putLiveInt(getKey(), dataStorePosition)
            .onResult(this::onChangeResult)
            .onError(this::failDataChange);
    }

    /**
     *  This method shows a confirmation dialog to the user before the data connectivity SIM card is changed.
     */
    public final void showDataChangedDialog(final int dataStorePosition) {
        String title;
        String message;

        LogUtils.logInfo(TAG, "showDataChangedDialog, dataStorePosition : %s", dataStorePosition);

        // The title and message depend on the region flags and on the target slot's SIM name.
        title = getDialogTitle(dataStorePosition);
        message = getDialogMessage(dataStorePosition);

        // Positive runs the change; negative and Back only close the dialog and resync.
        // setCancelable(false) keeps outside taps from dismissing it without either path.
        dataChangeDialog = new DialogBuilder(context)
            .addPositiveButtonDefault((dialog, which) -> onDataChangeDialogOk(dataStorePosition, dialog, which))
            .addNegativeButtonRes(StringRes.cancel, this::onDialogOk)
            .setOnKeyListener(this::onDialogKey)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .create();

        // The dialog is anchored to the row before show; itemView may be null if the row was never
        // bound.
        BelraLiaUiUtils.anchorDialogToView(context, dataChangeDialog, itemView);
        dataChangeDialog.show();

        // The message view exists only after show() builds the content. Locale text direction
        // keeps SIM names aligned with the UI language.
        TextView textView = dataChangeDialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        }
    }

    private void onDataChangeDialogOk(int dataStorePosition, DialogInterface dialog, int which) {
        LogUtils.logInfo(TAG, "showDataChangedDialog, press ok button");
        // Set before the change starts so onChangeResult can tell that the user confirmed and
        // raise the network mode.
        changeConfirmed = true;
        executeMobileDataChange(dataStorePosition);
    }

    public final String getDialogTitle(int dataStorePosition) {
        String dialogTitle;

        // The China check takes precedence over isNorthAmericaSpecial, and only the
        // isNorthAmericaSpecial title includes the SIM name.
        if (NetworkModeFeatures.isChinaNetwork()) {
            dialogTitle = context.getString(StringRes.dataChangeTitleChina);
        } else if (BelraLiaMenuFeatureUtils.isNorthAmericaSpecial) {
            dialogTitle = context.getString(StringRes.dataChangeTitleNorthAmerica,
                PreferredDataUtils.getSimName(dataStorePosition));
        } else {
            dialogTitle = context.getString(StringRes.dataChangeTitle);
        }

        return dialogTitle;
    }

    public final String getDialogMessage(int dataStorePosition) {
        String dialogContent;
        int dialogContentRes;

        if (NetworkModeFeatures.isChinaNetwork()) {
            dialogContentRes = StringRes.dataChangeMessageChina;
        } else if (BelraLiaMenuFeatureUtils.isNorthAmericaSpecial) {
            dialogContentRes = StringRes.dataChangeMessageNorthAmerica;
        } else {
            dialogContentRes = StringRes.dataChangeMessage;
        }

        // The message format takes two arguments: the target SIM's name and a short name for the
        // current network mode on that slot.
        int simcardNetworkMode = NtModeUtil.getCurrentNetworkMode();
        dialogContent = context.getString(dialogContentRes,
            PreferredDataUtils.getSimName(dataStorePosition),
            SimCardManagerUtils2.getNetworkModeSimpleName(simcardNetworkMode, dataStorePosition));

        StringBuilder message = new StringBuilder();
        message.append(dialogContent);

        // The extra single-SIM sentence is appended, after a space, only for isNorthAmericaSpecial
        // on the TMO operator in single-SIM mode.
        if (BelraLiaMenuFeatureUtils.isNorthAmericaSpecial) {
            if (SalesCodeFeature.CarrierOperator.TMO.isCurrentOperator()) {
                if (TuiUtilFeature.INSTANCE.isSingleSimMode()) {
                    message.append(" " + context.getString(StringRes.dataChangeMessageSingleSim));
                }
            }
        }

        return message.toString();
    }

    public final void showToast(int dataStorePosition, int msgId, int... postMsgId) {
        final StringBuilder stringBuffer = new StringBuilder();

        TelephonyManager tm = context.getSystemService(TelephonyManager.class);
        // The phone count bounds the loop, so a position at or above it, or a null
        // TelephonyManager, yields no main text. For example, with 2 phones and position 1, only
        // getSimName(1) is formatted.
        int phoneCount = tm != null ? tm.getPhoneCount() : 0;

        for (int i = 0; i < phoneCount; i++) {
            if (dataStorePosition == i) {
                String simName = PreferredDataUtils.getSimName(i);
                String warning = context.getString(msgId, simName);
                stringBuffer.append(warning);
            }
        }

        // Each extra message id goes on its own line after the main text.
        for (int id : postMsgId) {
            stringBuffer.append("\n");
            stringBuffer.append(context.getString(id));
        }

        // Urdu gets a right-to-left mark at the start. Any language that isRtlLanguage rejects
        // then gets a left-to-right mark inserted ahead of everything, including that first mark.
        if ("ur".equals(Locale.getDefault().getLanguage())) {
            stringBuffer.insert(0, "\u200F");
        }
        if (!BelraLiaUiUtils.isRtlLanguage()) {
            stringBuffer.insert(0, "\u200E");
        }

        Toast.makeText(context, stringBuffer, Toast.LENGTH_SHORT).show();
    }

    private void executeDataChange(int dataStorePosition) {
        // Reset on every pick so that only the dialog's OK button can set it for this change.
        changeConfirmed = false;
        // && binds tighter than ||, so the isNorthAmericaSpecial build always shows the dialog
        // unless the first branch applies. Example: with data on and DATA_OFF picked, data is
        // turned off with no dialog.
        if (NetworkProxy.isDataEnabled() &&
            dataStorePosition == PreferredDataUtils.DataStoreValue.DATA_OFF.getValue()) {
            executeMobileDataOff(dataStorePosition);
        } else if (PreferredDataUtils.shouldSetMaxCapa(getContext(), dataStorePosition)
            && !NetworkModeFeatures.isAttOrXarOrDsa(dataStorePosition)
            || BelraLiaMenuFeatureUtils.isNorthAmericaSpecial) {
            showDataChangedDialog(dataStorePosition);
        } else {
            executeMobileDataChange(dataStorePosition);
        }
    }

    /**
     * Compares stored values, not row positions.
     */
    public final boolean isSameItemClicked(int dataStorePosition) {
        int curDataStoreValue = getCurrentDataStore();
        LogUtils.logInfo(TAG,
            "isSameItemClicked, selectedDataStoreValue = %s, curDataStoreValue = %s",
            dataStorePosition, curDataStoreValue);
        return curDataStoreValue == dataStorePosition;
    }

    public final boolean isValidPosition(int position) {
        // Bounds the position by the entry count, which loadPreferredList derives from the same
        // list as dataStoreItems.
        return position >= 0 && position < getEntries().size();
    }

    @SuppressWarnings({"checkstyle:MissingJavadocMethod"})
    public final boolean isActivityResumed() {
        // getBaseActivity casts, so a context of the wrong type throws here instead of returning
        // false.
        if (getBaseActivity() != null) {
            return SemActivity.semIsResumed(getBaseActivity());
        }
        return false;
    }

    /**
     * Re-evaluates enablement when the eSIM download phase changes, since computeEnabled checks
     * it.
     */
    private void onDataStateChanged(EsimAddProgressState it) {
        setEnabled(computeEnabled());
    }

    /**
     * Re-evaluates enablement when a SIM switch starts or ends, since computeEnabled checks it.
     */
    private void onSlotStateChanged(SimSwitchState it) {
        setEnabled(computeEnabled());
    }

    @Override
    public void onAttached() {
        // Runs the same auto-start check as onNewIntent when the preference is attached.
        super.onAttached();
        changePreferredSlotIfBrazil(BelraLiaUiUtils.isLaunchedByAutoStart(getContext()));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Kept so the confirmation dialog can be anchored to this row.
        itemView = holder.itemView;
    }

    @Override
    public void attachNotifier(@NonNull LifecycleNotifier.NotifierOwnerProvider ownerProvider) {
        // Both observations are scoped to the owner supplied by the caller.
        LifecycleOwner owner = ownerProvider.getLifecycleOwner();
        EsimAddProgressState.observeState().observe(owner, this::onDataStateChanged);
        SimSwitchState.observeState().observe(owner, this::onSlotStateChanged);
    }

    @Override
    public void onClick() {
        super.onClick();
        // The callback set through setChangeListener is notified with FALSE before the analytics
        // event is logged.
        PreferenceChangeController.PreferenceChangeListener callback = this.callback;
        if (callback != null) {
            callback.onChanged(this, Boolean.FALSE);
        }
        SamsungAnalyticsLog.logEvent(device.FeatureFlags.INSTANCE.useSecondaryScreenId ? "108" : "101", "1005");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // The row position is turned into its stored value; picks that are out of range or that
        // match the current value are ignored.
        int newDataStoreValue = dataStoreItems.get(position).getValue();
        LogUtils.logInfo(TAG, "onItemClick, displayPosition : %s, dataStoreValue : %s, isDataEnabled : %s",
            position, newDataStoreValue, NetworkProxy.isDataEnabled());
        
        if (!isValidPosition(position) || isSameItemClicked(newDataStoreValue)) {
            return;
        }

        executeDataChange(newDataStoreValue);
    }

    @Override
    public void notifyChange(Preference preference, Object newValue) {
    }

    @Override
    public void setChangeListener(PreferenceChangeController.PreferenceChangeListener callback) {
        // Stores the listener that onClick notifies; null means nothing is notified.
        this.callback = callback;
    }
    public PreferenceChangeController.PreferenceChangeListener callback;
}
