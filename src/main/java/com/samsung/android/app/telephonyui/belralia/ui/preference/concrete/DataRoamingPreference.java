/*
 * A data-roaming switch keeps its value in the shared BelraLiaDataStore and keeps its checked,
 * enabled, title and summary states in step with SIM state, airplane mode, mobile data, call state
 * and policy. Broadcasts, a content observer on Settings.Global.DATA_ROAMING, store change events
 * and, for one operator, a call-state callback all lead back to updateRoamingButton or setChecked.
 * A user toggle goes through onRoamingPreferenceChanged. That method either writes the store
 * directly and returns true, or opens a country- or operator-specific dialog and returns false,
 * leaving the dialog's confirm handler to write the store and re-check the switch. The constructor
 * registers the system listeners, saveState() adds the store listener, and refresh() removes all
 * of them, so each instance must reach refresh() exactly once. Some dialogs remember a "don't ask
 * again" checkbox in default SharedPreferences, keyed by the displayed message text.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import sem.SemSystem;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.TelephonyCallback;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey;

import app.callback.StateSaver;
import app.callback.Refreshable;
import app.callback.Finishable;

import app.simcard.ViewIds;
import app.simcard.LayoutIds;
import app.simcard.StringRes;
import app.simcard.StyleRes;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import app.log.LogUtils;

import app.esim.RestrictionPolicy;
import app.esim.BelraLiaDialogManager;
import app.esim.DialogMessageIds;
import app.esim.BelraLiaTexts;
import app.esim.BelraLiaUtils;

import java.util.Optional;

import app.telephony.TelephonyUtils;
import app.telephony.NetworkProxy;

import app.analytics.SamsungAnalyticsLog;

import zenrora.ZenroRaWrapper;

import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.SimUtils;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.DataRoamingFeatures;
import app.carrier2.TuiGuiFeature;
import app.carrier2.MultiSimFeature;

/**
 * The preference's key decides which store entry it reads and writes, and which SIM slot it stands
 * for in dual-roaming mode.
 */
public class DataRoamingPreference extends RestrictedSwitchPreference implements StateSaver, Finishable, Refreshable,
        BelraLiaDataStore.OnValueChangeListener {
    private static final String TAG = "NU.DataRoamingPreference";

    /**
     * Single store shared through the BelraLiaApi singleton; every read and write of this
     * preference's value goes through it, and saveState() subscribes this object to its change
     * events.
     */
    public final BelraLiaDataStore settings = BelraLiaApi.getInstance().getDataStore();
    /**
     * The soft-SIM menu broadcast only unchecks the switch and leaves the stored value alone,
     * while a SIM state change re-runs the whole enablement check.
     */
    public BroadcastReceiver roamingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logInfo(TAG, "onReceive: %s", action);
            if ("com.samsung.intent.action.locale.SoftSimUpdateMenu".equals(action)) {
                LogUtils.logInfo(TAG, "ACTION_STRING_SOFT_SIM_UPDATE_MENU");
                resetChecked();
            } else if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
                LogUtils.logInfo(TAG, "ACTION_SIM_STATE_CHANGED");
                updateRoamingButton();
            }
        }
    };
    /**
     * The Handler binds to the Looper of the thread that builds the preference, so that thread
     * must have one, and onChange runs there. Any change to the global roaming setting reloads the
     * checked state from the store under this key, with false as the default.
     */
    public ContentObserver roamingObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            LogUtils.logInfo(TAG, "onChange() / key = %s", getKey());
            setChecked(settings.getBoolean(getKey(), false));
        }
    };
    /**
     * Only registered and unregistered when CarrierOperator.VZW is current, matching the extra
     * call-idle condition in updateRoamingButton.
     */
    public CallStateCallback callStateCallback = new CallStateCallback();
    /**
     * Anchor view passed to the dialog manager when showing dialogs; it stays null until the first
     * bind.
     */
    public View itemView;

    /**
     * A null AttributeSet is passed, so the appearance and key come only from code elsewhere.
     */
    public DataRoamingPreference(Context context) {
        super(context, null);
        // The boolean this listener returns decides whether the framework flips the switch itself;
        // see onRoamingPreferenceChanged.
        setOnPreferenceChangeListener(this::onRoamingPreferenceChanged);
        // The receiver, observer and callback are registered here, so every instance holds them
        // until refresh() runs.
        registerListeners();
    }

    public final void registerListeners() {
        // register
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.intent.action.locale.SoftSimUpdateMenu");
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        // The exported flag lets the receiver accept these actions from other processes; the null
        // permission and null handler mean any sender is accepted and delivery happens on the main
        // thread.
        getContext().registerReceiver(roamingReceiver, filter, null, null,
                Context.RECEIVER_EXPORTED);

        // With notifyForDescendants false, only changes to this exact Settings URI reach the
        // observer.
        getContext().getContentResolver().registerContentObserver(Settings.Global.getUriFor(
                        Settings.Global.DATA_ROAMING),
                false, roamingObserver);

        if (SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator()) {
            BelraLiaUtils.registerTelephonyCallback(getContext(), callStateCallback);
        }
    }

    public final void unregisterListeners() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must run at most once per registerListeners call.
        Optional.ofNullable(roamingReceiver).ifPresent(getContext()::unregisterReceiver);
        getContext().getContentResolver().unregisterContentObserver(roamingObserver);

        if (SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator()) {
            BelraLiaUtils.unregisterTelephonyCallback(getContext(), callStateCallback);
        }
    }

    /**
     * Only acts while the switch is enabled. When the user restriction is not set and the
     * forced-by-policy store flag is false, the restriction key goes to refreshRestriction; if
     * either one applies, the switch is disabled outright.
     */
    public final void checkRoamingRestriction() {
        if (isEnabled()) {
            if (!RestrictionPolicy.isRestricted(getContext(),
                    UserManager.DISALLOW_DATA_ROAMING, SemSystem.semGetMyUserId())
                    && !settings.getBoolean(BelraLiaDataKey.DB_DATA_ROAMING_FORCED_FOR_KNOX.name(), false)) {
                LogUtils.logVerbose(TAG, "checkRestrictionAndSetDisabled DISALLOW_DATA_ROAMING");
                refreshRestriction(UserManager.DISALLOW_DATA_ROAMING);
            } else {
                setEnabled(false);
            }
        }
    }

    @Override
    public void refresh() {
        // Optional.of(this) is never empty, so the store listener added in saveState() is always
        // removed here.
        Optional.of(this).ifPresent(settings::removeListener);
        unregisterListeners();
    }

    /**
     * Recomputes enablement first and then reloads the checked state from the store, so a value
     * changed while the screen was away is shown again.
     */
    @Override
    public void finish() {
        LogUtils.logInfo(TAG, "onFragmentResume()");
        updateRoamingButton();
        setChecked(settings.getBoolean(getKey(), false));
    }

    @Override
    public void saveState(Bundle outState) {
        // Subscribes to store changes; refresh() is the only place the subscription is removed.
        settings.addListener(this);
        setTitle(BelraLiaTexts.getCarrierTitleResId());
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The row view is kept so later dialogs can be anchored to it.
        itemView = holder.itemView;
    }

    /**
     * A missing intent or missing extras map to false, so nothing happens unless the launching
     * intent asked to turn roaming on.
     */
    public final void checkRoamingExtra() {
        final boolean isRoaming = Optional.ofNullable(getIntent()).map(Intent::getExtras)
                .map(DataRoamingPreference::readRoamingExtra).orElse(false);
        LogUtils.logVerbose(TAG, "isRoaming = (%s)", isRoaming);

        if (!isRoaming) {
            return;
        }

        // The switch is checked before the dialog appears. If the message was suppressed earlier,
        // showRoamingDialog calls applyRoamingChoice(true) at once and the store follows
        // immediately.
        setChecked(true);
        showRoamingDialog(getContext(), true, this::applyRoamingChoice);
    }

    public static Boolean readRoamingExtra(Bundle bundle) {
        // Bundle.getBoolean returns false when the key is absent.
        return bundle.getBoolean("enable_roaming");
    }

    @Override
    public void setChecked(boolean checked) {
        LogUtils.logInfo(TAG, "setChecked() / key = %s, checked = %s",
                getKey(), checked);
        super.setChecked(checked);

        // Each checked-state change on the ROAMING_USE_DATA preference under CarrierOperator.LGT
        // also refreshes the summary, so the summary follows the switch.
        if (getKey().equals(BelraLiaDataKey.ROAMING_USE_DATA.name()) &&
                SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.LGT)) {
            updateLgtSummary();
        }
    }

    public final void updateLgtSummary() {
        if (SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.LGT)) {
            // The summary text depends on whether the switch is on or off; for other operators it
            // is cleared to null.
            setSummary(isChecked() ? StringRes.p7 : StringRes.o7);
        } else {
            setSummary(null);
        }
    }

    /**
     * Changes only the UI state; the store value is not written.
     */
    public final void resetChecked() {
        LogUtils.logVerbose(TAG, "ACTION_STRING_SOFT_SIM_UPDATE_MENU");
        setChecked(false);
    }

    public final void updateRoamingButton() {
        LogUtils.logInfo(TAG, "updateDataRoamingButton()");
        TuiUtilFeature tuiUtilFeature = TuiUtilFeature.INSTANCE;

        // Base rule: enabled only when airplane mode is off, the SIM state is idle and policy
        // allows roaming data. Any one of these failing disables the switch.
        boolean isEnabledInternal = !tuiUtilFeature.isAirplaneModeOn()
                && SimUtils.isSimStateIdle()
                && BelraLiaUtils.isRoamingDataAllowedByPolicy();
        // For CarrierOperator.VZW an active call also disables it; the call state is checked only
        // when the base rule already passed.
        if (SalesCodeFeature.CarrierOperator.VZW.isCurrentOperator()
                && isEnabledInternal) {
            isEnabledInternal = NetworkProxy.isCallIdle();
        }

        SalesCodeFeature.CarrierOperator att = SalesCodeFeature.CarrierOperator.ATT;
        // The three branches are exclusive. With ATT, mobile data must also be on; for example,
        // airplane off, SIM idle and policy allowing, but mobile data off, gives a disabled
        // switch.
        if (att.isCurrentOperator()) {
            boolean isEnabled = ZenroRaWrapper.isMobileDataEnabled(getContext());
            setEnabled(isEnabledInternal && isEnabled);
        } else if (SalesCodeFeature.CountryCode.CHINA.isCurrentCountry()
                && MultiSimUtils.isSoftSimEnabled(
                (tuiUtilFeature.isDualDataRoam() ? getSimSlot()
                        : TelephonyUtils.getDefaultDataPhoneId()))) {
            LogUtils.logInfo(TAG, "updateDataRoamingButton() : CHINA and Soft SIM is data roaming dim");
            setEnabled(false);
        } else {
            setEnabled(isEnabledInternal);
        }

        // When policy forbids roaming data, the stored value is forced to false and the switch is
        // unchecked once the write succeeds.
        if (!BelraLiaUtils.isRoamingDataAllowedByPolicy()) {
            settings.putLiveBoolean(getKey(), false).onSuccess(this::setChecked);
        }

        // The filter below always passes because this branch already excludes ATT, so
        // checkRoamingExtra runs on every non-ATT update.
        if (!att.isCurrentOperator()) {
            if (tuiUtilFeature.isDualDataRoam()) {
                // Sets the slot title together with a network-type summary; the summary step
                // further down then overwrites that summary.
                updateSimTitle(getSimSlot());
            }

            Optional.of(att)
                    .filter(carrier -> !carrier.isCurrentOperator())
                    .ifPresent(this::onCarrierChanged);
        }

        // The summary is blank in Japan. For the ROAMING_USE_DATA key it is the on/off text, which
        // is cleared for operators other than LGT. Otherwise it is the network-type message.
        if (SalesCodeFeature.CountryCode.JAPAN.isCurrentCountry()) {
            setSummary("");
        } else if (getKey().equals(BelraLiaDataKey.ROAMING_USE_DATA.name())) {
            updateLgtSummary();
        } else {
            setSummary(DialogMessageIds.getNetworkTypeMessageId());
        }

        // Runs after the branches above, so an inactive slot disables the switch even if they
        // enabled it.
        if (tuiUtilFeature.isDualDataRoam()
                && !SimUtils.isSimActive(getSimSlot())) {
            // The item of a SIM slot that is turned off is disabled.
            LogUtils.logInfo(TAG, "updateDataRoamingButton : setEnabled false because %s slot is turned off",
                    getSimSlot());
            setEnabled(false);
        }

        // Runs last so the restriction check sees the final enabled state; it can only lower that
        // state or hand it to refreshRestriction.
        checkRoamingRestriction();
    }

    public final int getSimSlot() {
        // Returns 1 only in dual-roaming mode for the two SIM-2 keys. For example,
        // DATA_ROAMING_SIM_2_REVERSAL gives 1 with dual roaming and 0 without; every other key
        // gives 0.
        return TuiUtilFeature.INSTANCE.isDualDataRoam()
                && (getKey().equals(BelraLiaKey.DATA_ROAMING_SIM_2.name())
                || getKey().equals(BelraLiaKey.DATA_ROAMING_SIM_2_REVERSAL.name())) ? 1 : 0;
    }

    public final void updateSimTitle(int slotId) {
        final int defaultTitle = BelraLiaTexts.getCarrierTitleResId();
        setSummary(DialogMessageIds.getNetworkTypeMessageId());
        // The slot suffix is added to the plain carrier title, so repeated calls do not stack
        // suffixes.
        setTitle(BelraLiaTexts.appendSlotSuffix(
                getContext(), getContext().getResources().getString(defaultTitle), slotId));
    }

    /**
     * Returns true only when the value was written straight to the store. A false return keeps the
     * switch unchanged, and the dialog callback later writes the store and calls setChecked.
     */
    public final boolean onRoamingPreferenceChanged(Preference preference, Object value) {
        boolean newValue = (Boolean) value;
        int dataSubId = TelephonyUtils.getDefaultDataSubscriptionId();

        LogUtils.logInfo(TAG, "onPreferenceChanged newValue : %s ,dataSubId : %s", value, dataSubId);

        SalesCodeFeature.CarrierOperator att = SalesCodeFeature.CarrierOperator.ATT;
        if (att.isCurrentOperator()) {
            // The analytics event id depends on the operator; non-ATT builds also log a separate
            // ON/OFF setting event.
            SamsungAnalyticsLog.logEventWithValue("3550", "6501", newValue ? 1L : 0L);
        } else {
            SamsungAnalyticsLog.logEventWithValue("3550", "00102", newValue ? 1L : 0L);
            SamsungAnalyticsLog.logSetting("00103", newValue ? "ON" : "OFF");
        }

        // With no valid default data subscription the toggle is rejected, after the analytics
        // event has already been logged.
        if (!NetworkProxy.isValidSlot(dataSubId)) {
            LogUtils.logInfo(TAG, "default data subId is invalid. dataSubId : %s", dataSubId);
            return false;
        }

        // Turning roaming on in Korea always goes through the operator dialog; turning it off
        // falls through to the general rules below.
        if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && newValue) {
            showKorRoamingDialog(getContext(), this::applyKorRoamingChoice);
            return false;
        }

        // && binds tighter than ||. The block runs when DataRoamingFeatures.isAtt is false, or
        // when ATT is not current and the switch is being turned off. With isAtt true, any ATT
        // toggle and any non-ATT turn-on go to the ATT dialog below.
        if (!att.isCurrentOperator() && !newValue || !DataRoamingFeatures.isAtt) {
            // Under the isDcmSbmRkt flag, turning on needs confirmation first; turning off skips
            // the dialog.
            if (newValue && DataRoamingFeatures.isDcmSbmRkt) {
                showRoamingDialog(getContext(), newValue, this::applyRoamingChoice);
                return false;
            }

            // The write happens before returning true. The framework also flips the switch, and
            // setChecked repeats this once the store confirms.
            settings.putLiveBoolean(getKey(), newValue).onSuccess(this::setChecked);

            // A toast is shown when the ROAMING_USE_DATA switch is turned off under LGT.
            if (getKey().equals(BelraLiaDataKey.ROAMING_USE_DATA.name())
                    && SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.LGT)
                    && !newValue) {
                Toast.makeText(getContext(), StringRes.o7, Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        showAttRoamingDialog(getContext(), newValue, this::applyRoamingChoice);
        return false;
    }

    @Override
    public void onValueChanged(BelraLiaDataStore belraLiaDataStore, String key) {
        // Reacts to this preference's own key and to the airplane-mode and mobile-data keys,
        // because those feed into enablement. For example, a MOBILE_DATA change on a
        // ROAMING_USE_DATA preference gives false, then false, then true, so updateRoamingButton
        // runs. A null key is ignored.
        Optional.ofNullable(key).map(getKey()::equals)
                .map(b -> orAirplaneMode(key, b)).map(b -> orMobileData(key, b))
                .filter(DataRoamingPreference::isTrue).ifPresent(this::onRoamingStateChanged);
    }

    public static boolean isTrue(Boolean b) {
        // Unboxes the mapped value for the stream filter.
        return b;
    }

    public static Boolean orAirplaneMode(String key, Boolean b) {
        return b || BelraLiaKey.AIR_PLANE_MODE.name().equals(key);
    }

    public static Boolean orMobileData(String key, Boolean b) {
        return b || BelraLiaKey.MOBILE_DATA.name().equals(key);
    }

    /**
     * The boolean only carries the stream result; the button state is recomputed from scratch.
     */
    private void onRoamingStateChanged(Boolean v) {
        updateRoamingButton();
    }

    public final void applyRoamingChoice(boolean isChecked) {
        // Dialog callback: stores the chosen value and checks the switch only after the write
        // succeeds.
        settings.putLiveBoolean(getKey(), isChecked).onSuccess(this::setChecked);
    }

    public final void applyKorRoamingChoice(boolean isChecked) {
        // Same store write as applyRoamingChoice, used by the Korean dialogs.
        settings.putLiveBoolean(getKey(), isChecked).onSuccess(this::setChecked);
    }

    /**
     * The operator passed in is not used; this only re-reads the launch extra.
     */
    private void onCarrierChanged(SalesCodeFeature.CarrierOperator carrier) {
        checkRoamingExtra();
    }

    public static void setSoftSimRoaming(Context context, boolean enabled) {
        // Uses a separate private preferences file; apply() writes asynchronously.
        context.getSharedPreferences("dataRoamingPreferences", Context.MODE_PRIVATE)
                .edit().putBoolean("enabledBySoftSim", enabled).apply();
    }

    public final void showRoamingDialog(final Context context, final boolean newValue,
            final BelraLiaDialogManager.Callback<Boolean> result) {
        LogUtils.logInfo(TAG, "showDataRoamingDialog");

        // The title depends on the direction. The message for turning on depends on isDcmSbmRkt,
        // and the message for turning off depends on attVtSetting.
        final int title = newValue ? StringRes.n9 : StringRes.Z6;
        int contentKey = (DataRoamingFeatures.isDcmSbmRkt ? StringRes.l9 : StringRes.s6);
        if (TuiGuiFeature.attVtSetting) {
            contentKey = (newValue ? contentKey : StringRes.g7);
        } else {
            contentKey = (newValue ? contentKey : StringRes.f7);
        }

        int okText = StringRes.vb;
        int cancelText = StringRes.E;

        // The "don't ask again" checkbox is shown unless the DCM network mode is enabled.
        final boolean isDataOn = !NetworkModeFeatures.NetworkModeList.DCM.isEnabled();

        // The shown message also serves as the key of the saved checkbox choice.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String messageForAlertDialog = context.getString(contentKey);
        // If the checkbox was ticked earlier for this exact message, the dialog is skipped and the
        // callback runs synchronously with the requested value.
        if (prefs.getBoolean(messageForAlertDialog, false)) {
            result.onResult(newValue);
        } else {
            LogUtils.logInfo(TAG, "showDataRoamingDialog : WithCheckBox");
            showRoamingCheckBoxDialog(context, newValue, contentKey, title, okText, cancelText, isDataOn, result);
        }
        // The soft-SIM flag is cleared whenever roaming is turned on, whether the dialog was shown
        // or skipped.
        if (newValue) {
            LogUtils.logInfo(TAG, "showDataRoamingDialog : SoftSim");
            setSoftSimRoaming(context, false);
        }
    }

    public final void showAttRoamingDialog(final Context context, final boolean newValue,
            final BelraLiaDialogManager.Callback<Boolean> result) {
        LogUtils.logInfo(TAG, "showDataRoamingDialogForATT");
        final int title, message, okText, cancelText;
        // Turning on uses -1 as the cancel text, so showRoamingCheckBoxDialog adds no negative
        // button and only OK can confirm; turning off offers both buttons.
        if (newValue) {
            title = StringRes.e7;
            message = StringRes.c7;
            okText = StringRes.vb;
            cancelText = -1;
        } else {
            title = StringRes.d7;
            message = StringRes.b7;
            okText = StringRes.Je;
            cancelText = StringRes.E;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String messageForAlertDialog = context.getString(message);
        // Unlike showRoamingDialog, this early return also skips clearing the soft-SIM flag.
        if (prefs.getBoolean(messageForAlertDialog, false)) {
            result.onResult(newValue);
            return;
        }
        // The checkbox is always made visible here because true is passed for isDataOn.
        showRoamingCheckBoxDialog(context, newValue, message, title, okText, cancelText, true, result);
        if (newValue) {
            LogUtils.logInfo(TAG, "showDataRoamingDialog : SoftSim");
            setSoftSimRoaming(context, false);
        }
    }

    public final void showCommonRoamingDialog(final Context context,
            final BelraLiaDialogManager.Callback<Boolean> result) {
        LogUtils.logInfo(TAG, "showDataRoamingDialogForCommon");
        // The message depends on whether the device is in China, Hong Kong or Taiwan; both cases
        // share the same title and buttons.
        final int mid = (SalesCodeFeature.CountryCode.CHINA.isCurrentCountry() || SalesCodeFeature.INSTANCE.isHongKongOrTaiwan() ? StringRes.wc : StringRes.zc);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringRes.s)
                .setMessage(mid)
                .setPositiveButton(StringRes.x2, (dialog, which) -> {
                    onConfirmRoamingOn(context, result, dialog, which);
                })
                .setNegativeButton(StringRes.B1, (dialog, which) -> {
                    onCancelRoamingOn(context, result, dialog, which);
                })
                .setCancelable(false);
        BelraLiaDialogManager.showDialogOnActivity(context, builder, itemView);
    }

    public static void onConfirmRoamingOn(final Context context,
            final BelraLiaDialogManager.Callback<Boolean> result,
            DialogInterface dialog, int which) {
        // Writes the system roaming setting and sends the connection intent before the callback
        // stores true and checks the switch.
        BelraLiaUtils.setDataRoamingEnabled(true);
        BelraLiaUtils.sendDataConnectionIntent(context, true, true);
        result.onResult(true);
    }

    public static void onCancelRoamingOn(final Context context,
            final BelraLiaDialogManager.Callback<Boolean> result,
            DialogInterface dialog, int which) {
        // The decline path actively writes roaming off instead of leaving the old value.
        BelraLiaUtils.setDataRoamingEnabled(false);
        BelraLiaUtils.sendDataConnectionIntent(context, false, true);
        result.onResult(false);
    }

    public final void showKttRoamingDialog(final Context context,
            final BelraLiaDialogManager.Callback<Boolean> result) {
        LogUtils.logInfo(TAG, "showDataRoamingDialogForKTT");
        // The same layout as the checkbox dialog is reused, but only its message TextView is
        // filled in.
        View view = View.inflate(context, LayoutIds.J, null);
        TextView tv = view.findViewById(ViewIds.O0);
        String message = context.getString(StringRes.q5);
        // On multi-SIM devices an extra line is added before the final paragraph.
        message = MultiSimFeature.INSTANCE.multiSimEnabled
                ? message + "\n" + context.getString(StringRes.p) : message;
        tv.setText(message + "\n\n" + context.getString(StringRes.q));
        // The themed context is used only for the toasts; the dialog itself is built on the plain
        // context.
        Context alertDialogContext = new ContextThemeWrapper(context, StyleRes.d);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringRes.g1)
                .setView(view)
                .setPositiveButton(StringRes.h1, (dialog, which) -> {
                    onConfirmRoamingOnWithToast(context, alertDialogContext, result, dialog, which);
                })
                .setNegativeButton(StringRes.a1, (dialog, which) -> {
                    onCancelRoamingOnWithToast(context, alertDialogContext, result, dialog, which);
                })
                .setCancelable(false);
        BelraLiaDialogManager.showDialogOnActivity(context, builder, itemView);
    }

    private void onConfirmRoamingOnWithToast(final Context context,
            final Context alertDialogContext,
            final BelraLiaDialogManager.Callback<Boolean> result,
            DialogInterface dialog, int which) {
        // While roaming, automatic data switching is turned off in the store before roaming is
        // enabled.
        if (TelephonyUtils.isRoaming()) {
            settings.putBoolean(BelraLiaKey.AUTO_DATA_SWITCHING.name(), false);
        }
        BelraLiaUtils.setDataRoamingEnabled(true);
        BelraLiaUtils.sendDataConnectionIntent(context, true, true);
        Toast.makeText(alertDialogContext, StringRes.e1, Toast.LENGTH_LONG).show();
        result.onResult(true);
    }

    public static void onCancelRoamingOnWithToast(final Context context,
            final Context alertDialogContext,
            final BelraLiaDialogManager.Callback<Boolean> result,
            DialogInterface dialog, int which) {
        // Writes roaming off, then shows a long toast in the dialog theme before reporting false.
        BelraLiaUtils.setDataRoamingEnabled(false);
        BelraLiaUtils.sendDataConnectionIntent(context, false, true);
        Toast.makeText(alertDialogContext, StringRes.f1, Toast.LENGTH_LONG).show();
        result.onResult(false);
    }

    public final void showKorOpenRoamingDialog(final Context context,
            final BelraLiaDialogManager.Callback<Boolean> result) {
        LogUtils.logInfo(TAG, "showDataRoamingDialogForKorOpen");
        String message = context.getString(StringRes.o5);
        // On multi-SIM devices an extra paragraph is appended to the message.
        message = (MultiSimFeature.INSTANCE.multiSimEnabled)
                ? message + "\n\n" + context.getString(StringRes.p) : message;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringRes.s5)
                .setMessage(message)
                .setPositiveButton(StringRes.b1, (dialog, which) -> {
                    onConfirmKorOpenRoaming(context, result, dialog, which);
                })
                .setNegativeButton(StringRes.a1, (dialog, which) -> {
                    onCancelKorOpenRoaming(context, result, dialog, which);
                })
                .setCancelable(false);
        BelraLiaDialogManager.showDialogOnActivity(context, builder, itemView);
    }

    private void onConfirmKorOpenRoaming(final Context context,
            final BelraLiaDialogManager.Callback<Boolean> result, DialogInterface dialog,
            int which) {
        // While roaming, the secure setting for the preferred data mode during calls is reset to 0
        // before roaming is enabled.
        if (TelephonyUtils.isRoaming()) {
            Settings.Secure.putInt(getContext().getContentResolver(),
                    "data_preferred_mode_during_calling", 0);
        }
        BelraLiaUtils.setDataRoamingEnabled(true);
        BelraLiaUtils.sendDataConnectionIntent(context, true, true);
        result.onResult(true);
    }

    public static void onCancelKorOpenRoaming(final Context context,
            final BelraLiaDialogManager.Callback<Boolean> result, DialogInterface dialog,
            int which) {
        // Writes roaming off and reports false so the switch stays off.
        BelraLiaUtils.setDataRoamingEnabled(false);
        BelraLiaUtils.sendDataConnectionIntent(context, false, true);
        result.onResult(false);
    }

    public final void showLgtRoamingDialog(final Context context,
            final BelraLiaDialogManager.Callback<Boolean> result) {
        LogUtils.logInfo(TAG, "showDataRoamingDialogForLGT");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.Q, null);
        TextView tv = view.findViewById(ViewIds.G0);
        // Three sentences are joined on one line, then a blank line and the final sentence with
        // its web reference.
        String message = context.getString(StringRes.h) + " " +
                context.getString(StringRes.i) + " " +
                context.getString(StringRes.j) + "\n\n" +
                context.getString(StringRes.k) + " \n(https://m.roaming.example)";
        tv.setText((MultiSimFeature.INSTANCE.multiSimEnabled) ?
                message + "\n\n" + context.getString(StringRes.p) : message);

        final CheckBox checkBox1 = view.findViewById(ViewIds.H0);
        final CheckBox checkBox2 = view.findViewById(ViewIds.F0);
        // The second checkbox starts dimmed and, further down, disabled until the first one is
        // ticked.
        checkBox2.setAlpha(0.3f);
        final Context alertDialogContext = new ContextThemeWrapper(context, StyleRes.d);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(StringRes.o)
                .setView(view)
                .setPositiveButton(StringRes.r, (dialog, which) -> {
                    onConfirmLgtRoaming(checkBox1, context, alertDialogContext, result, dialog, which);
                })
                .setNegativeButton(StringRes.E, (dialog, which) -> {
                    onCancelLgtRoaming(context, alertDialogContext, result, dialog, which);
                })
                .setCancelable(false);
        // The dialog is created and shown before getButton is called, because AlertDialog returns
        // null for buttons that are not yet shown.
        AlertDialog dialog = builder.create();
        BelraLiaDialogManager.showExistingDialog(context, dialog, itemView);

        final Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean checked1 = checkBox1.isChecked();
                boolean checked2 = checkBox2.isChecked();
                // Unticking the first box also unticks, dims and disables the second one, which
                // fires the second listener and keeps OK disabled. OK becomes enabled only when
                // both boxes are ticked.
                if (!checked1) {
                    okButton.setEnabled(false);
                    checkBox2.setAlpha(0.3f);
                    checkBox2.setChecked(false);
                } else {
                    checkBox2.setAlpha(1.0f);
                    okButton.setEnabled(checked2);
                }
                checkBox2.setEnabled(checked1);
            }
        });
        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean checked1 = checkBox1.isChecked();
                boolean checked2 = checkBox2.isChecked();
                // OK requires both boxes, whichever one changed last.
                okButton.setEnabled(checked2 && checked1);
            }
        });
        // Starting state: OK and the second checkbox are disabled until the user ticks the first
        // box.
        okButton.setEnabled(false);
        checkBox2.setEnabled(false);
    }

    private void onConfirmLgtRoaming(final CheckBox checkBox1, final Context context,
            final Context alertDialogContext,
            final BelraLiaDialogManager.Callback<Boolean> result, DialogInterface dialog,
            int which) {
        // OK can only be pressed with both boxes ticked, so this reads true whenever the button is
        // enabled; the callback reports true in every case.
        final boolean checked = checkBox1.isChecked();
        BelraLiaUtils.setDataRoamingEnabled(checked);
        BelraLiaUtils.sendDataConnectionIntent(context, checked, true);
        if (checked && TelephonyUtils.isRoaming()) {
            settings.putBoolean(BelraLiaKey.AUTO_DATA_SWITCHING.name(), false);
        }
        Toast.makeText(alertDialogContext, StringRes.r5, Toast.LENGTH_LONG).show();
        // After the toast, a confirmation broadcast is sent with no receiver permission.
        alertDialogContext.sendBroadcast(new Intent("com.android.settings.ACTION_DATA_ROAMING_CONFIRM"));
        result.onResult(true);
    }

    public static void onCancelLgtRoaming(final Context context,
            final Context alertDialogContext,
            final BelraLiaDialogManager.Callback<Boolean> result, DialogInterface dialog,
            int which) {
        // Writes roaming off and shows a formatted toast before reporting false.
        BelraLiaUtils.setDataRoamingEnabled(false);
        BelraLiaUtils.sendDataConnectionIntent(context, false, true);
        Toast.makeText(alertDialogContext, alertDialogContext.getString(StringRes.yc),
                Toast.LENGTH_LONG).show();
        result.onResult(false);
    }

    public final void showSktRoamingDialog(final Context context,
            final BelraLiaDialogManager.Callback<Boolean> result) {
        LogUtils.logInfo(TAG, "showDataRoamingDialogForSKT");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.U, null);
        View radioGroupLayout = view.findViewById(ViewIds.S2);
        TextView tv = view.findViewById(ViewIds.T2);
        RadioGroup radioGroup = radioGroupLayout.findViewById(ViewIds.k2);
        String message = context.getString(StringRes.m) + "\n"
                + context.getString(StringRes.n);
        // Single-SIM mode adds one line, and multi-SIM devices add a further paragraph.
        message = (TuiUtilFeature.INSTANCE.isSingleSimMode()) ? message + "\n"
                + context.getString(StringRes.g) : message;
        tv.setText((MultiSimFeature.INSTANCE.multiSimEnabled)
                ? message + "\n\n" + context.getString(StringRes.p) : message);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // There is no negative button and the dialog cannot be cancelled, so the user must pick a
        // radio option and press OK.
        builder.setTitle(StringRes.l)
                .setView(view)
                .setPositiveButton(StringRes.vb, (dialog, which) -> {
                    onConfirmSktRoaming(radioGroup, context, result, dialog, which);
                })
                .setCancelable(false);
        AlertDialog dialog = builder.create();
        BelraLiaDialogManager.showExistingDialog(context, dialog, itemView);

        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // OK stays disabled until any radio button is chosen; after that it is never disabled
        // again.
        okButton.setEnabled(false);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                okButton.setEnabled(true);
            }
        });
    }

    private void onConfirmSktRoaming(final RadioGroup radioGroup, final Context context,
            final BelraLiaDialogManager.Callback<Boolean> result, DialogInterface dialog,
            int which) {
        // Only the radio button with id ViewIds.f means on; any other selection is treated as off.
        final boolean objectValue = radioGroup.getCheckedRadioButtonId() == ViewIds.f;
        // While roaming, turning on also clears automatic data switching in the store.
        if (objectValue && TelephonyUtils.isRoaming()) {
            settings.putBoolean(BelraLiaKey.AUTO_DATA_SWITCHING.name(), false);
        }
        BelraLiaUtils.setDataRoamingEnabled(objectValue);
        BelraLiaUtils.sendDataConnectionIntent(context, objectValue, true);
        result.onResult(objectValue);
    }

    public final void showKorRoamingDialog(final Context context,
            final BelraLiaDialogManager.Callback<Boolean> result) {
        LogUtils.logInfo(TAG, "showDataRoamingDialogForKor");
        // Checks SKT, KTT, LGT and KOR_OPEN in that order, then falls back to the common dialog
        // for any other Korean operator.
        if (SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator()) {
            showSktRoamingDialog(context, result);
        } else if (SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator()) {
            showKttRoamingDialog(context, result);
        } else if (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()) {
            showLgtRoamingDialog(context, result);
        } else if (SalesCodeFeature.CarrierOperator.KOR_OPEN.isCurrentOperator()) {
            showKorOpenRoamingDialog(context, result);
        } else {
            showCommonRoamingDialog(context, result);
        }
    }

    public final void showRoamingCheckBoxDialog(final Context context, final boolean newValue,
            final int messageRes, final int titleRes, final int okRes, final int cancelRes, final boolean isDataOn,
            final BelraLiaDialogManager.Callback<Boolean> result) {
        LogUtils.logInfo(TAG, "showDataRoamingDialogWithCheckBox");

        // The localized message text doubles as the SharedPreferences key, so the saved choice is
        // tied to the current language and message.
        String messageForAlertDialog = context.getString(messageRes);

        View view = View.inflate(context, LayoutIds.J, null);
        final CheckBox checkBox = view.findViewById(ViewIds.z);
        TextView checkBoxText = view.findViewById(ViewIds.A);
        TextView textView = view.findViewById(ViewIds.O0);

        // The checkbox and its label are only made visible when isDataOn is true.
        if (isDataOn) {
            checkBox.setVisibility(View.VISIBLE);
            checkBoxText.setVisibility(View.VISIBLE);
        }

        textView.setText(messageForAlertDialog);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleRes)
                .setView(view)
                .setPositiveButton(okRes, (dialog, which) -> {
                    saveRoamingCheckBoxChoice(context, messageForAlertDialog, checkBox, result,
                            newValue, dialog, which);
                })
                .setOnCancelListener(null);
        // -1 means no negative button.
        if (cancelRes != -1) {
            builder.setNegativeButton(cancelRes, null);
        }
        BelraLiaDialogManager.showDialogOnActivity(context, builder, itemView);
    }

    public static void saveRoamingCheckBoxChoice(final Context context,
            final String messageForAlertDialog, final CheckBox checkBox,
            final BelraLiaDialogManager.Callback<Boolean> result, final boolean newValue,
            DialogInterface dialog, int which) {
        // The checkbox state is saved even when unticked, so an unticked box replaces an earlier
        // "don't ask again".
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(messageForAlertDialog, checkBox.isChecked())
                .apply();
        result.onResult(newValue);
    }

    /**
     * Registered only for CarrierOperator.VZW, whose enablement rule needs the call to be idle, so
     * every call-state change recomputes the button.
     */
    public final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {

        @Override
        public void onCallStateChanged(int state) {
            updateRoamingButton();
        }
    }
}
