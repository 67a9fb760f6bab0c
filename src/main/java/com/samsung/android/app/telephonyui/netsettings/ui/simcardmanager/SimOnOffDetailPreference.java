/*
 * Presents the on/off toggle as a switch in a sub app bar and mirrors the base class's progress
 * into that bar. Taps reach onClick only when no progress dialog is up, which starts the base
 * class's confirm flow. The progress hooks post to the bar to start or stop its progress,
 * recompute whether the switch may be used, and tell the host listener whether it is enabled. In
 * restricted mode, an enabled profile locks the switch, and the host activity closes once progress
 * ends.
 */
package com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager;

import android.content.Context;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.app.telephonyui.netsettings.R;
import com.samsung.android.app.telephonyui.netsettings.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.netsettings.ui.esim.profile.EsimManager;
import com.samsung.android.app.telephonyui.netsettings.ui.esim.profile.EsimProfile;
import com.samsung.android.app.telephonyui.netsettings.ui.preference.callback.SubPreferenceHost;
import com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager.util.EsimStatus;
import com.samsung.android.app.telephonyui.utils.log.Logger;

/**
 * Master switch shown in a sub app bar layout.
 */

public class SimOnOffDetailPreference extends AbstractSimOnOffPreference implements SubPreferenceHost {
    private static final String TAG = "NU.SimOnOffDetailPreference";

    private SubAppBar subAppBar;
    private SubPreferenceHost.Listener listener;


    public SimOnOffDetailPreference(Context context) {
        super(context);

        // The layout must contain a SubAppBar with id sub_app_bar, since each bind casts the found
        // view to it.
        setLayoutResource(R.layout.master_switch);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The sub app bar is looked up on every bind, as a later bind may bring another item view.
        subAppBar = (SubAppBar) holder.itemView.findViewById(R.id.sub_app_bar);
        // The bar's initial state comes from the store, not from the base class's profile-based
        // isChecked.
        boolean isEnabled = settingsStore.getBoolean(getKey(), false);
        subAppBar.setChecked(isEnabled);
        subAppBar.setOnClickListener(view -> {
            onSwitchClicked(view);
        });
    }

    /**
     * Ignores taps while the progress dialog shows; otherwise onClick passes the inverted checked
     * state to the change listener, which opens the confirm flow.
     */
    private void onSwitchClicked(View view) {
        if (!isProgressDialogShowing()) {
            onClick();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Re-evaluated on each resume, since the shared progress flag or the restriction may have
        // changed while paused.
        setEnabled(isSwitchEnabled());
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    /**
     * Example: when restricted and the mapped profile is enabled, the result is false. Otherwise
     * the switch is usable only while no progress runs in any instance.
     */
    private boolean isSwitchEnabled() {
        if (EsimStatus.isSwitchRestricted()) {
            EsimProfile profileItem = EsimManager.getInstance(getContext())
                    .getProfile(BelraLiaKey.SIMCARD_ESIM_GENERAL_SETTING_2_MASTER_SWITCH.name().equals(getKey()) ? 1 : 0);
            boolean isProfileEnabled = profileItem.isEnabled();
            if (isProfileEnabled) {
                return false;
            }
        }
        return !progressShowing;
    }

    @Override
    protected void onProgressShow() {
        // With no bar bound yet, the update is skipped.
        if (subAppBar != null) {
            subAppBar.post(() -> {
                updateShownState();
            });
        }
    }

    private void updateShownState() {
        // The bar's own progress starts only when no progress dialog is shown.
        if (!isProgressDialogShowing()) {
            subAppBar.startProgress();
        }
        setEnabled(isSwitchEnabled());
        listener.onEnabledChanged(this, false);
    }

    @Override
    protected void onProgressDismiss() {
        Logger.log(TAG, "dismissProgressDialog");
        if (subAppBar != null) {
            subAppBar.post(() -> {
                updateDismissedState();
            });
        }
    }

    private void updateDismissedState() {
        subAppBar.stopProgress();
        setEnabled(isSwitchEnabled());
        listener.onEnabledChanged(this, true);
        // In restricted mode, the end of progress closes the host activity.
        if (EsimStatus.isSwitchRestricted()) {
            getHostActivity().finish();
        }
    }

    @Override
    public void onPreferenceChange(Preference preference, Object newValue) {
    }

    /**
     * Must be set before progress is shown or dismissed, since both update methods call the
     * listener.
     */
    @Override
    public void setFragmentCallback(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean seslwGetResizeEnabled() {
        return true;
    }
}
