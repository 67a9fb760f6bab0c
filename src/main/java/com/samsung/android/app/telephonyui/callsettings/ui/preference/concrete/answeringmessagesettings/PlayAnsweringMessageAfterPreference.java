/*
 * Shows and edits how many seconds pass before the answering message plays. A click opens a
 * NumberPickerDialog over 0 to 120, or 0 to 55 when the KDI operator check is true, starting from
 * the stored value (13 by default); a confirmed value is stored and shown in the summary. query
 * adds a data store listener and dismiss removes it. While the listener is registered, changes to
 * the auto-answer-with-message mode enable or disable this preference.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.answeringmessagesettings;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.log.LogUtils;

import app.res.StringRes;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;

import app.carrier2.SalesCodeFeature;

import app.callbacks.Dismissable;
import app.callbacks.Queryable;

public class PlayAnsweringMessageAfterPreference extends Preference implements Queryable, Dismissable, CallSettingsDataStore.Listener {

    /**
     * Shared data store from the API singleton; query registers on it and dismiss unregisters.
     */
    public final CallSettingsDataStore dataKeyObserver;
    public NumberPickerDialog dialog;
    /**
     * Kept in a field so each dialog built on click reports to saveAnswerDelay.
     */
    public NumberPickerDialog.ValueConfirmListener valueListener = this::saveAnswerDelay;

    public PlayAnsweringMessageAfterPreference(Context context) {
        super(context);
        dataKeyObserver = CallSettingsApi.getInstance().getDataStore();
        setOnPreferenceClickListener(this::onPreferenceClick);
    }

    private void saveAnswerDelay(int value) {
        getPreferenceDataStore().putInt(getKey(), value);
        // The summary comes straight from the confirmed value, without re-reading the store.
        setSummaryText(getContext().getResources().getString(StringRes.answer_delay_summary, value));
    }

    @Override
    public void query() {
        LogUtils.logInfo("CU.PlayAnsweringMessageAfterPreference", "onFragmentResumed");
        dataKeyObserver.addChangeListener(this);
        updateEnabledState();
        updateSummaryFromStore();
    }

    @Override
    public void dismiss() {
        dataKeyObserver.removeChangeListener(this);
    }

    @Override
    public void onValueChanged(CallSettingsDataStore callSettingsDataStore, String dataKey) {
        // Only the auto-answer mode key matters; other keys are ignored.
        if (CallSettingsDataKey.AUTO_ANSWER_WITH_MESSAGE.name().equals(dataKey)) {
            updateEnabledState();
        }
    }

    /**
     * Closing and nulling the dialog lets each click start a fresh one.
     */
    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public final void updateSummaryFromStore() {
        int seconds = getPreferenceDataStore().getInt(getKey(), 13);
        setSummaryText(getContext().getResources().getString(StringRes.answer_delay_summary, seconds));
    }

    public final void updateEnabledState() {
        // The default 2 disables the preference when the mode is unset. Modes 0 and 1 enable it,
        // and any other value leaves the enabled state as it was.
        int value = getPreferenceDataStore().getInt(CallSettingsDataKey.AUTO_ANSWER_WITH_MESSAGE.name(), 2);
        if (value == 0 || value == 1) {
            setEnabled(true);
        } else if (value == 2) {
            setEnabled(false);
        }
    }

    public final void setSummaryText(String summary) {
        setSummary(summary);
    }

    public final boolean onPreferenceClick(Preference preference) {
        dismissDialog();
        // For example, with the operator check false and a stored 13, the picker opens at 13 with
        // a range of 0 to 120.
        int maxSeconds = SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator() ? 55 : 120;
        int currentSeconds = getPreferenceDataStore().getInt(getKey(), 13);
        // Mode 1 selects the range-warning toasts in NumberPickerDialog.
        dialog = new NumberPickerDialog(getContext(), valueListener, currentSeconds, 0, maxSeconds, -1, getContext().getResources().getString(StringRes.answer_delay_title), 1);
        dialog.show();
        return true;
    }
}
