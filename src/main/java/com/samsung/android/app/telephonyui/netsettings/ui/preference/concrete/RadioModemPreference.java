/*
 * One radio option among three modem power modes: auto, always on and always off. Each is
 * identified by its preference key and mapped to 0, 1 or 2. A click stores that integer in the
 * shared settings store, re-checks this option against the stored value, and tells the listener
 * which mode was chosen. A change to any of the three keys re-syncs this option, and the checked
 * option also rewrites a shared subtext preference. refresh enables the option only when eUICC is
 * supported.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.preference.concrete;

import android.content.Context;

import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.netsettings.R;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaManager;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaStore;
import com.samsung.android.app.telephonyui.netsettings.model.key.BelraLiaDataKey;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.a.FragmentLifecycleAware;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.a.Refreshable;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.a.SubPreferenceHost;
import com.samsung.android.app.telephonyui.utils.d.Logger;
import com.samsung.android.app.telephonyui.utils.e.DeviceConfig;
import com.samsung.android.app.telephonyui.utils.f.EuiccCardInfoProvider;
import com.samsung.android.app.telephonyui.utils.g.MetricsLogger;

/**
 * RadioModemPreference element
 */
public class RadioModemPreference extends RadioButtonPreference implements  FragmentLifecycleAware, SubPreferenceHost, Refreshable {
    private static final String TAG = "NU.RadioModemPreference";
    private BelraLiaStore settingsStore;
    /**
     * Assigned only by setListener and must be set before the first click, because onModemClicked
     * calls it without a null check.
     */
    private SubPreferenceHost.Listener listener;

    public RadioModemPreference(Context cxt) {
        super(cxt);
        settingsStore = BelraLiaManager.getInstance().getStore();
        setOnPreferenceClickListener(this::onModemClicked);
    }

    private boolean onModemClicked(Preference preference) {
        Logger.d(TAG, "onPreferenceClicked() key = %s", getKey());
        // The metrics label is derived from the key as Auto, On or Off.
        MetricsLogger.log("CONN500", "CONN5001",
                toModeLabel(getKey()));
        int mode = getRadioPowerMode();
        // Writes the mode before syncRadioState reads it back, which makes this option checked;
        // for example, key RADIO_MODEM_ALLWAYS_ON writes 1, reads back 1, checks itself and shows
        // the "on" subtext.
        settingsStore.putInt(BelraLiaDataKey.MOBILE_NETWORKS_RADIO_POWER.name(), mode);
        syncRadioState();
        listener.onModeSelected(this, mode);
        return true;
    }

    private String toModeLabel(String key) {

        if (BelraLiaKey.RADIO_MODEM_AUTO.name().equals(key)) {
            return "Auto";
        } else if (BelraLiaKey.RADIO_MODEM_ALLWAYS_ON.name().equals(key)) {
            return "On";
        } else if (BelraLiaKey.RADIO_MODEM_ALLWAYS_OFF.name().equals(key)) {
            return "Off";
        }
        // Unknown or null keys fall back to Auto, matching the default of 0 in getRadioPowerMode.
        return "Auto";
    }

    private void syncRadioState() {
        // A missing stored value reads as 0, so when nothing is stored the auto option is the
        // checked one.
        int mode = settingsStore.getInt(BelraLiaDataKey.MOBILE_NETWORKS_RADIO_POWER.name(), 0);
        setChecked(mode == getRadioPowerMode());
        // Only the checked option writes the subtext, so the unchecked siblings never overwrite
        // it.
        if (isChecked()) {
            updateSubtext(mode);
        }
    }

    private void updateSubtext(int mode) {
        // Looks up the shared subtext by key through the preference manager; the cast assumes that
        // key belongs to a SubTextPreference.
        SubTextPreference subTextPreference = (SubTextPreference) getPreferenceManager().findPreference(BelraLiaKey.SUBTEXT_RADIO_MODEM.name());
        // Returns quietly when the screen has no subtext preference.
        if (subTextPreference == null) {
            return;
        }
        // 2 = always off, 1 = always on, 0 = auto
        if (mode == 2) {
            // Always off hides the subtext; a mode outside 0 to 2 matches no branch and leaves the
            // subtext as it was.
            subTextPreference.setVisible(false);
        } else if (mode == 1) {
            subTextPreference.setVisible(true);
            subTextPreference.setTitle(R.string.nu_network_modem_subtext_on);
        } else if (mode == 0) {
            subTextPreference.setVisible(true);
            // The auto text depends on whether the device is configured for a single number.
            if (DeviceConfig.isSingleNumber()) {
                subTextPreference.setTitle(R.string.nu_network_modem_subtext_auto);
            } else {
                subTextPreference.setTitle(R.string.nu_network_modem_subtext_auto_two_number);
            }
        }
    }

    @Override
    public void onResume() {

        syncRadioState();
    }

    @Override
    public void onPreferenceChange(Preference preference, Object newValue) {
        // A change to any of the three modem keys re-syncs this option against the stored mode;
        // changes to other keys are ignored.
        if (preference.getKey().equals(BelraLiaKey.RADIO_MODEM_ALLWAYS_ON.name())
                || preference.getKey().equals(BelraLiaKey.RADIO_MODEM_ALLWAYS_OFF.name())
                || preference.getKey().equals(BelraLiaKey.RADIO_MODEM_AUTO.name())){
            syncRadioState();
        }

    }

    @Override
    public void setListener(Listener listener) {

        this.listener = listener;
    }

    private int getRadioPowerMode() {
        // Any key that matches neither branch, including RADIO_MODEM_AUTO and null, yields 0.
        if (BelraLiaKey.RADIO_MODEM_ALLWAYS_OFF.name().equals(getKey())) {
            return 2;
        } else if (BelraLiaKey.RADIO_MODEM_ALLWAYS_ON.name().equals(getKey())) {
            return 1;
        }
        return 0;
    }

    public boolean isModemSupported() {
        if (!EuiccCardInfoProvider.isEuiccSupported()) {
            return false;
        }
        return true;
    }

    @Override
    public void refresh() {
        setEnabled(isModemSupported());
    }
}
