/*
 * Offers a list of voicemail service providers for one SIM slot and shows the chosen one as the
 * summary. When the preference is attached, it reads the slot's voicemail alpha tag and falls back
 * to a default label. It then rebuilds the entries with that tag first, followed by provider
 * labels and values that it reads as string sets from the preference data store. The chosen index
 * is stored as an int under the preference key. getSavedIndex reads it back whenever entries are
 * rebuilt, and onPreferenceChange writes it, using summaryList to show the matching label.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.voicemail;

import android.content.Context;
import android.os.SystemClock;

import androidx.preference.Preference;

import app.callsettings.codes.CallSettingsSetter;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomListPreference;

import calls.settings.CallSettingsUiFeature;

import app.log.LogUtils;

import app.res.StringRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.telephony.NetworkProxy;

import app.callbacks.Queryable;

public class VoiceMailServiceProviderPreference extends CustomListPreference implements Queryable {

    /**
     * Labels from the most recent updateEntries call, in entry order. It stays null until the
     * first rebuild, which onAttached triggers.
     */
    public List<String> summaryList;
    /**
     * Elapsed-realtime time of the last accepted click, compared against 1000 ms in onClick.
     */
    public long lastClickTime;

    public VoiceMailServiceProviderPreference(Context context) {
        super(context);
        setDialogTitle(StringRes.voiceMailServiceProviderTitle);
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    /**
     * Stored index of the chosen provider. It defaults to 0, the alpha-tag entry that
     * updateEntries always puts first. An index past the current entries (the provider's app is
     * gone) also reads as 0.
     */
    public final int getSavedIndex() {
        int index = getPreferenceDataStore().getInt(getKey(), 0);
        return index < getEntries().length ? index : 0;
    }

    /**
     * Slot used to pick the telephony manager, derived from the key by CallSettingsUiFeature with
     * the SIM2 provider key passed as the reference.
     */
    public final int getSimSlotIndex() {
        return CallSettingsUiFeature.getSimSlotForKey(getKey(),
                CallSettingsKey.VOICE_MAIL_SERVICE_PROVIDER_SIM2);
    }

    public final void refreshSummaryFromAlphaTag() {
        String defaultSummary = getContext().getResources().getString(
                StringRes.defaultVoiceMailServiceProvider);
        String alphaTag = NetworkProxy.getTelephonyManagerForSlotOrThrow(
                getSimSlotIndex()).getVoiceMailAlphaTag();
        String defaultVoiceMailAlphaTag = getContext()
                .getString(android.R.string.defaultVoiceMailAlphaTag);
        LogUtils.logInfo("CU.VoiceMailServiceProviderPreference",
                "key(%s), alphaTag(%s) defaultVoiceMailAlphaTag(%s)", getKey(),
                alphaTag, defaultVoiceMailAlphaTag);
        // A missing tag, or one equal to the platform's default voicemail alpha tag, is replaced
        // by the app's own default label, so the first entry shows that label instead of the
        // platform text.
        if (alphaTag == null || defaultVoiceMailAlphaTag.equals(alphaTag)) {
            alphaTag = defaultSummary;
        }
        updateEntries(alphaTag);
    }

    public final void updateEntries(String alphaTag) {
        List<String> mSummaryList = new ArrayList<>();
        List<String> valueList = new ArrayList<>();

        // The alpha tag is both the label and the value of entry 0, so index 0 exists even when no
        // provider sets are stored.
        mSummaryList.add(alphaTag);
        valueList.add(alphaTag);

        Set<String> set = getPreferenceDataStore().getStringSet(
                CallSettingsKey.GET_VOICE_MAIL_SERVICE_PROVIDER_ENTRY_SET.name(), null);
        Set<String> valueSet = getPreferenceDataStore().getStringSet(
                CallSettingsKey.GET_VOICE_MAIL_SERVICE_PROVIDER_VALUE_SET.name(), null);

        // Both sets must be non-empty; otherwise only the alpha-tag entry is offered.
        if (set != null && !set.isEmpty() && valueSet != null && !valueSet.isEmpty()) {
            String[] mVmsp = set.toArray(new String[0]);
            String[] mVmspValue = valueSet.toArray(new String[0]);
            int length = set.size();
            // Labels and values are paired by position in each set's array order, and the loop
            // length follows the label set. A label already in the list is skipped together with
            // its value. For example, with alpha tag T, labels [T, A] and values [x, y] give
            // entries [T, A] and values [T, y].
            for (int idx = 0; idx < length; idx++) {
                if (!mSummaryList.contains(mVmsp[idx])) {
                    mSummaryList.add(mVmsp[idx]);
                    valueList.add(mVmspValue[idx]);
                }
            }
        }

        setEntries(mSummaryList.toArray(new String[0]));
        setEntryValues(valueList.toArray(new String[0]));
        LogUtils.logInfo("CU.VoiceMailServiceProviderPreference", "getIndex %s", getSavedIndex());
        // Runs after setEntries and setEntryValues, so the saved index is checked against the new
        // entries.
        setValueIndex(getSavedIndex());
        // At the saved index the label and the value are the same string only at index 0. At other
        // indexes they differ, so the label is shown, as onPreferenceChange does.
        setSummary(mSummaryList.get(getSavedIndex()));

        // Kept so onPreferenceChange can map the index that findIndexOfValue returns back to a
        // label in the same order.
        summaryList = mSummaryList;
    }

    /**
     * Finds the new value's position among the entry values, stores that index under the key and
     * shows the label at that position. Returning true lets the list keep the new value, and
     * non-string values are refused with false.
     */
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        if (newValue instanceof String) {
            int newIndex = findIndexOfValue((String) newValue);
            setValueIndex(newIndex);
            getPreferenceDataStore().putInt(getKey(), newIndex);
            setSummary(summaryList.get(newIndex));
            LogUtils.logInfo("CU.VoiceMailServiceProviderPreference",
                    "onPreferenceChange index %s", newIndex);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Builds the entries on attach, which also fills summaryList before any change can arrive.
        refreshSummaryFromAlphaTag();
    }

    @Override
    public void onClick() {
        // Ignore clicks that come within a second of the previous one.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Only accepted clicks record the time, so taps inside the window don't extend it.
        lastClickTime = SystemClock.elapsedRealtime();
        super.onClick();
        // After the dialog opens, the click is passed to CallSettingsSetter with the enum constant
        // named by the key. valueOf throws IllegalArgumentException if the key names no constant.
        CallSettingsSetter setter = new CallSettingsSetter();
        setter.setCallSetting(CallSettingsKey.valueOf(getKey()));
    }

    /**
     * Disabled when the CallSettingsUiFeature check reports true for this key, with the SIM2 key
     * as the reference; enabled otherwise.
     */
    public final void updateEnabledState() {
        if (CallSettingsUiFeature.isChinaPreferenceDisabled(getKey(),
                CallSettingsKey.VOICE_MAIL_SERVICE_PROVIDER_SIM2)) {
            LogUtils.logVerbose("CU.VoiceMailServiceProviderPreference",
                    "updateEnabled false getKey %s", getKey());
            setEnabled(false);
        } else {
            LogUtils.logInfo("CU.VoiceMailServiceProviderPreference",
                    "updateEnabled true getKey %s", getKey());
            setEnabled(true);
        }
    }

    @Override
    public void query() {
        updateEnabledState();
    }
}
