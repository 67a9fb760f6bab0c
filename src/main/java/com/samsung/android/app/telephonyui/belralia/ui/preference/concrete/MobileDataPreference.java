/*
 * A mobile data switch that can ask for confirmation in a dialog before it changes, and that keeps
 * its checked and enabled state in line with outside events. A user toggle goes through
 * onPreferenceChanged. That method either lets the change through or vetoes it and shows a dialog,
 * whose positive button later reaches applyChecked. Data store notifications for the MOBILE_DATA
 * key re-read the real data setting, and a call-state callback decides again whether the switch
 * may be enabled. Both the dialog path and the store path call the listener from setChangeListener
 * without a null check, so it must be set before either can run.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;

import app.callback.Finishable;
import app.callback.PreferenceChangeController;
import app.callback.Refreshable;
import app.callback.Resettable;
import app.callback.StateSaver;

import app.carrier.CarrierOperator;

import app.carrier2.SalesCodeFeature;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.TuiGuiFeature;
import app.carrier2.TuiUtilFeature;

import app.esim.BelraLiaDialogManager;
import app.esim.BelraLiaUtils;

import app.log.LogUtils;

import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;

import app.simcard.LayoutIds;
import app.simcard.StringRes;
import app.simcard.ViewIds;

import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;

import zenrora.ZenroRaWrapper;

import app.analytics.SamsungAnalyticsLog;

public class MobileDataPreference extends SwitchPreferenceCompat implements StateSaver, Refreshable, Finishable, Resettable, BelraLiaDataStore.OnValueChangeListener, PreferenceChangeController {
    public final BelraLiaDataStore dataStore;
    public PreferenceChangeListener callback;
    public View itemView;
    /**
     * Created once in the constructor so that finish can register this same instance and reset can
     * unregister it.
     */
    public CallStateCallback callStateListener;

    public MobileDataPreference(Context context) {
        super(context, null);
        this.dataStore = BelraLiaApi.getInstance().getDataStore();
        this.callStateListener = new CallStateCallback();
        // Whatever onPreferenceChanged returns decides the toggle: false leaves the switch as it
        // was.
        setOnPreferenceChangeListener((preference, newValue) -> {
            return MobileDataPreference.this.onPreferenceChanged(preference, newValue);
        });
    }

    // Used by the call state callback to re-evaluate whether the menu can be enabled.
    public static boolean isDataMenuEnabled(MobileDataPreference preference) {
        return preference.isMobileDataMenuEnabled();
    }

    /**
     * When the checkbox was shown, its state is stored in two places. One is default shared
     * preferences, keyed by the dialog's message text. The other is
     * setMobileDataOffPopupShowAgain. showMobileDataDialog reads both back to skip later dialogs.
     * The callback always receives the requested value, never the checkbox state.
     */
    public static void onPositiveButtonClicked(boolean isVisible, Context context, String dialogMessageKey, CheckBox dongCheckBox, BelraLiaDialogManager.Callback callback2, boolean checked, DialogInterface dialog1, int which) {
        if (isVisible) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(dialogMessageKey, dongCheckBox.isChecked()).apply();
            BelraLiaUtils.setMobileDataOffPopupShowAgain(context, dongCheckBox.isChecked());
        }
        callback2.onResult(checked);
    }

    @Override // app.callback.Resettable
    public void reset() {
        BelraLiaUtils.unregisterTelephonyCallback(getContext(), this.callStateListener);
    }

    @Override // app.callback.PreferenceChangeController
    public void setChangeListener(PreferenceChangeListener listener) {
        this.callback = listener;
    }

    /**
     * Turning on always uses one message. Turning off checks in order: DCM network mode, then US
     * country with the ATT operator (FN SIM, then Cricket SIM, then plain ATT), then other US,
     * then the default. For example, off, no DCM, US, ATT, not FN, Cricket inserted gives
     * mobileDataOffMessageCricket.
     */
    public final int getDialogMessageId(boolean turnOn) {
        if (turnOn) {
            return StringRes.mobileDataOnMessage;
        }
        if (NetworkModeFeatures.NetworkModeList.DCM.isEnabled()) {
            return StringRes.mobileDataOffMessageDcm;
        }
        if (SalesCodeFeature.CountryCode.USA.isCurrentCountry()) {
            if (SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator()) {
                if (TuiUtilFeature.isUsAttFnSim(TelephonyUtils.getDefaultDataPhoneId())) {
                    return StringRes.mobileDataOffMessageAttFn;
                }
                if (CarrierOperator.UNITEDSTATES_CRICKET.isSimInserted(TelephonyUtils.getDefaultDataPhoneId())) {
                    return StringRes.mobileDataOffMessageCricket;
                }
                return StringRes.mobileDataOffMessageAtt;
            }
            return StringRes.mobileDataOffMessageUsa;
        }
        return StringRes.mobileDataOffMessage;
    }

    /**
     * Returns false at the first blocking condition, logging which one it was; otherwise the menu
     * is enabled.
     */
    public final boolean isMobileDataMenuEnabled() {
        int slotId = TelephonyUtils.getDefaultDataPhoneId();
        // An absent SIM disables the menu before any other
        // check.
        if (NetworkProxy.getSimStateForSlot(slotId) == TelephonyManager.SIM_STATE_ABSENT) {
            LogUtils.logInfo("NU.MobileDataPreference", "isMobileDataMenuEnabled : Because sim is absent, blocked to set DATA");
            return false;
        } else if (SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator() && !NetworkProxy.isCallIdle()) {
            LogUtils.logInfo("NU.MobileDataPreference", "data menu was blocked by phone state");
            return false;
        } else if (!BelraLiaUtils.isMobileDataEnabledByEnterprise(slotId)) {
            LogUtils.logInfo("NU.MobileDataPreference", "data menu was blocked by edm");
            return false;
        } else {
            return true;
        }
    }

    /**
     * setChecked does not invoke the preference change listener, so the dialog is not raised a
     * second time before the listener is told.
     */
    public final void applyChecked(boolean checked) {
        LogUtils.logInfo("NU.MobileDataPreference", "onDialogResponse : setChecked(%s)", Boolean.valueOf(checked));
        setChecked(checked);
        this.callback.onChanged(this, checked);
    }

    public final boolean onPreferenceChanged(Preference preference, Object newValue) {
        boolean checked = ((Boolean) newValue).booleanValue();
        LogUtils.logInfo("NU.MobileDataPreference", "onPreferenceChanged : checked = %s, preference.getKey() = %s", Boolean.valueOf(checked), preference.getKey());
        // The analytics event is sent only when this preference carries the MOBILE_DATA key.
        if (BelraLiaKey.MOBILE_DATA.name().equals(preference.getKey())) {
            SamsungAnalyticsLog.logEvent("3550", "00101");
        }
        // The flag checked depends on direction: promptPopupOnDataConnection when turning on,
        // popupForDataOff when turning off. When it is set, the change is vetoed here, and the
        // switch only moves if the dialog's result reaches applyChecked.
        if (checked ? TuiGuiFeature.promptPopupOnDataConnection : TuiGuiFeature.popupForDataOff) {
            showMobileDataDialog(getContext(), checked, value -> applyChecked(value));
            return false;
        }
        return true;
    }

    public final void showMobileDataDialog(final Context context, final boolean checked, final BelraLiaDialogManager.Callback<Boolean> callback2) {
        LogUtils.logInfo("NU.MobileDataPreference", "showMobileDataDialog()");
        final boolean isAtt = TuiUtilFeature.isUsAttFnSim(TelephonyUtils.getDefaultDataPhoneId());
        // The resolved message text serves as both the dialog text and the shared-preferences key,
        // so each distinct message has its own remembered choice.
        final String dialogMessageKey = context.getString(getDialogMessageId(checked));
        boolean showCheckBox = false;
        boolean isOkEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(dialogMessageKey, false);
        // The stored show-again flag is consulted only when turning data off.
        final boolean isDoNotShowAgain = !checked && BelraLiaUtils.isMobileDataOffPopupShowAgain(getContext());
        // A skipped dialog still reports the requested value, so applyChecked runs at once, before
        // onPreferenceChanged returns false.
        if (isOkEnabled || isDoNotShowAgain) {
            LogUtils.logInfo("NU.MobileDataPreference", "skip showMobileDataDialog, skipDialog = %s, isDoNotShowAgain =%s", Boolean.valueOf(isOkEnabled), Boolean.valueOf(isDoNotShowAgain));
            callback2.onResult(checked);
            return;
        }
        final View dialogView = View.inflate(context, LayoutIds.mobileDataDialog, null);
        final CheckBox dongCheckBox = (CheckBox) dialogView.findViewById(ViewIds.doNotShowAgainCheckBox);
        final TextView dongMessage = (TextView) dialogView.findViewById(ViewIds.doNotShowAgainText);
        ((TextView) dialogView.findViewById(ViewIds.dialogMessage)).setText(dialogMessageKey);
        int title = StringRes.mobileDataDialogTitle;
        int datePositive = checked ? StringRes.turnOn : StringRes.turnOff;
        // The checkbox appears only when turning off on the ATT operator with a non-FN SIM. For
        // example, checked false, isAtt false, operator ATT: checkbox visible and ATT title.
        if (!checked && !isAtt && SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator()) {
            showCheckBox = true;
        }
        // An FN SIM gets the ATT title in either direction.
        if (isAtt || showCheckBox) {
            title = StringRes.mobileDataDialogTitleAtt;
        }
        if (showCheckBox) {
            dongCheckBox.setVisibility(View.VISIBLE);
            dongMessage.setVisibility(View.VISIBLE);
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // Copied into a final local so the anonymous click listener can capture it.
        final boolean isVisible = showCheckBox;
        // Only the positive button reports a result; Cancel or dismissal leaves the switch as it
        // was, because the change was already vetoed.
        dialog.setTitle(title).setView(dialogView).setPositiveButton(datePositive, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                MobileDataPreference.onPositiveButtonClicked(isVisible, context, dialogMessageKey, dongCheckBox, callback2, checked, dialogInterface, i);
            }
        }).setNegativeButton(StringRes.cancel, (DialogInterface.OnClickListener) null).setOnCancelListener((DialogInterface.OnCancelListener) null);
        // itemView is set only after onBindViewHolder has run.
        BelraLiaDialogManager.showDialogOnActivity(context, dialog, this.itemView);
    }

    @Override // app.callback.Refreshable
    public void refresh() {
        // Detaches from the data store, so store notifications arrive only between a saveState
        // call and the next refresh.
        this.dataStore.removeListener(this);
    }

    @Override // app.callback.Finishable
    public void finish() {
        // The enabled state is computed now and then kept current by the call-state callback
        // registered next.
        setEnabled(isMobileDataMenuEnabled());
        BelraLiaUtils.registerTelephonyCallback(getContext(), this.callStateListener);
    }

    @Override // app.callback.StateSaver
    public void saveState(Bundle state) {
        // Attaches this preference so onValueChanged starts receiving store changes.
        this.dataStore.addListener(this);
    }

    @Override // app.callback.PreferenceChangeController
    public void notifyChange(Preference preference, Object newValue) {
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Kept as the view that showMobileDataDialog passes when showing the dialog.
        this.itemView = holder.itemView;
    }

    @Override // app.solrarex.BelraLiaDataStore.OnValueChangeListener
    public void onValueChanged(BelraLiaDataStore dataStore2, String key) {
        // Other keys are ignored. The setting is re-read through ZenroRaWrapper rather than taken
        // from the store.
        if (BelraLiaKey.MOBILE_DATA.name().equals(key)) {
            // The compare and set run under the instance lock, and the listener fires only on a
            // real change, so repeated notifications with an unchanged value stay silent.
            synchronized (this) {
                boolean enabled = ZenroRaWrapper.isMobileDataEnabled(getContext());
                if (isChecked() != enabled) {
                    setChecked(enabled);
                    LogUtils.logInfo("NU.MobileDataPreference", "onBelraLiaDataStoreChanged : setChecked(%s)", Boolean.valueOf(enabled));
                    this.callback.onChanged(this, enabled);
                }
            }
        }
    }

    /**
     * Each call state change re-runs isMobileDataMenuEnabled and applies the result as the
     * switch's enabled state, for as long as finish's registration lasts.
     */
    public final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            LogUtils.logVerbose("NU.MobileDataPreference", "onCallStateChanged : state = %s", Integer.valueOf(state));
            MobileDataPreference preference = MobileDataPreference.this;
            preference.setEnabled(MobileDataPreference.isDataMenuEnabled(preference));
        }
    }
}
