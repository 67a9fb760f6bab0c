/*
 * Shared base for a caller-ID drop-down tied to one SIM slot. It loads a value from the
 * call-settings data store asynchronously and reports the start and end of each request to a
 * PreferenceListener. loadValue sends the start signal through unregisterListener and requests the
 * live int. The subclass's onGetResult, or onGetError, sends the end signal through
 * notifyListener. While the slot's toast condition from CallSettingsUiFeature holds, the listener
 * is not stored, both signals and loading are skipped, and a click shows a toast instead of
 * opening the list.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomDropDownPreference;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.PreferenceListenerRegistry;
import app.carrier.CarrierOperator;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.carrier2.ImsFeature;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import app.res.StringRes;
import calls.settings.CallSettingsUiFeature;
import calls.settings.CallSettingsUiUtil;
import calls.settings.SupplementaryServiceDialogUtil;

import java.util.Optional;

public abstract class ShowMyCallerIdDropdownCommonPreference extends CustomDropDownPreference implements
        PreferenceListenerRegistry {
    private static final String TAG = "CU.ShowMyCallerIdDropdownCommonPreference";

    /**
     * Comes from the CallSettingsApi singleton; subclasses use it for both reads and writes.
     */
    public CallSettingsDataStore dataStore = CallSettingsApi.getInstance().getDataStore();
    /**
     * Receives onStartAsyncTask and onStopAsyncTask around each data-store request.
     */
    public PreferenceListener listener;
    /**
     * Slot index that initSimId sets from the key; it holds 0 until that method runs, and
     * isEnablePreference reads it.
     */
    public int simId;

    public ShowMyCallerIdDropdownCommonPreference(Context context) {
        super(context);
    }

    /**
     * Sets the value with the change listener detached and then reattaches onPreferenceChanged, so
     * that handler is in place after every call.
     */
    private void setValueInternal(int value) {
        LogUtils.logInfo(TAG, "setValueInternal(%s)", value);
        setOnPreferenceChangeListener(null);
        setValue(String.valueOf(value));
        setOnPreferenceChangeListener(this::onPreferenceChanged);
    }

    @Override
    public void setPreferenceListener(PreferenceListener listener) {
        if (!CallSettingsUiFeature.isCellCToastDisplayed(getSimSlotForPreference())) {
            this.listener = listener;
        }
    }

    public abstract boolean onPreferenceChanged(Preference preference, Object newValue);

    public abstract int getSummaryResId(int option);

    public int getSimSlotForPreference() {
        // Same computation as initSimId, but evaluated on each call rather than read from simId.
        return CallSettingsUiFeature.getSimSlotForKey(getKey(),
                CallSettingsKey.SHOW_MY_CALLER_ID_DROPDOWN_SIM2);
    }

    public abstract void onGetResult(int value);

    public void notifyListener() {
        if (!CallSettingsUiFeature.isCellCToastDisplayed(getSimSlotForPreference())) {
            // Optional.of(this) is never empty, so this always calls
            // listener.onStopAsyncTask(this).
            Optional.of(this).ifPresent(listener::onStopAsyncTask);
        }
    }

    /**
     * Skipped when the service is dimmed, the toast condition holds, or the preference is
     * disabled. unregisterListener reports onStartAsyncTask here. The matching onStopAsyncTask
     * comes from notifyListener in onGetResult or onGetError.
     */
    public void loadValue() {
        if (!CallSettingsUiUtil.isSupplementaryServiceDimmed(getKey())
                && !CallSettingsUiFeature.isCellCToastDisplayed(getSimSlotForPreference())
                && isEnabled()) {
            unregisterListener();
            // Reads the live value stored under this preference's own key.
            dataStore.getLiveInt(getKey())
                    .onResult(this::onGetResult)
                    .onError(this::onGetError);
        }
    }

    /**
     * Returns false in two cases. In the first, the IMS flag is set and a SIM of the first
     * operator checked is in simId's slot; the summary is then also cleared. In the second, a SIM
     * of any of the other listed operators is present and the current-operator check fails. In all
     * other cases it returns true.
     */
    public boolean isEnablePreference() {
        boolean enable = true;
        if (ImsFeature.INSTANCE.uiccMobilitySupported
                && CarrierOperator.KOREA_LGT.isSimInserted(simId)) {
            enable = false;
            setSummary("");
        } else if ((CarrierOperator.CHINA_CMCC.isSimInserted(simId)
                || CarrierOperator.CHINA_CU.isSimInserted(simId)
                || CarrierOperator.HONGKONG_CU.isSimInserted(simId)
                || TuiUtilFeature.INSTANCE.isCtcSim(simId)
                || CarrierOperator.CHINA_CBN.isSimInserted(simId))
                && !SalesCodeFeature.CarrierOperator.CHU.isCurrentOperator()) {
            enable = false;
        }
        LogUtils.logVerbose(TAG, "isEnablePreference enable %d", enable);
        return enable;
    }

    /**
     * The stop signal is sent first, and the error dialog is shown only while the preference is
     * enabled.
     */
    public void onGetError(CallSettingsCommandException e) {
        LogUtils.logInfo(TAG, "getCallForwardingStatus, error");
        notifyListener();

        if (isEnabled()) {
            SupplementaryServiceDialogUtil.INSTANCE.showErrorDialog(
                    getContext(), e.getCommandError(), getKey());
        }
    }

    public void initSimId() {
        simId = CallSettingsUiFeature.getSimSlotForKey(getKey(),
                CallSettingsKey.SHOW_MY_CALLER_ID_DROPDOWN_SIM2);
        LogUtils.logInfo(TAG, "mSimId ", simId);
    }

    public void setValueIndexInternal(int index) {
        LogUtils.logInfo(TAG, "setValueIndexInternal(%s)", index);
        setValueIndex(index);
    }

    public void setValueDelayed(int value) {
        // Runs setValueInternal on the main thread in a later pass of its message loop, whichever
        // thread calls this method.
        new Handler(Looper.getMainLooper()).post(
                () -> setValueInternal(value));
    }

    public void unregisterListener() {
        if (!CallSettingsUiFeature.isCellCToastDisplayed(getSimSlotForPreference())) {
            // Despite the method's name, this sends the start signal and does not remove the
            // listener.
            Optional.of(this).ifPresent(listener::onStartAsyncTask);
        }
    }

    public void updateSummary(int value) {
        // Subclasses map the option number to a string resource in getSummaryResId.
        setSummary(getSummaryResId(value));
    }

    @Override
    public void onClick() {
        SamsungAnalyticsLog.logEvent("011", "0050");

        // While the toast condition holds the list never opens, so no new value can be picked.
        if (CallSettingsUiFeature.isCellCToastDisplayed(getSimSlotForPreference())) {
            Toast.makeText(getContext(), getContext().getString(StringRes.cellCToastMessage), Toast.LENGTH_SHORT).show();
        } else {
            super.onClick();
        }
    }

}
