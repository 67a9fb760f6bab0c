/*
 * Base for preferences that open a screen in the firewall package when tapped. onBindViewHolder
 * keeps the row view, and onClick either shows a confirm dialog anchored on that view or launches
 * the activity that the subclass names. createIntent is a hook for extras, and getLogTag labels
 * errors.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callblocking;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import calls.settings.CallBlockingUtils;

import app.log.LogUtils;

public abstract class VipModeBasePreference extends Preference {
    /**
     * Set on each bind and null until the first one; it is passed to the dialog in onClick.
     */
    public View mBoundView;

    public VipModeBasePreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        mBoundView = holder.itemView;
    }

    @Override
    public void onClick() {
        super.onClick();
        // In this state no activity is launched; the dialog is shown instead and the click ends.
        if (CallBlockingUtils.isFirewallAppInstalled() && CallBlockingUtils.isFirewallAppAbsent()) {
            CallBlockingUtils.showFirewallAppInfoConfirmDialog(getContext(), mBoundView);
            return;
        }

        Intent intent = createIntent();
        // The component is set after createIntent, so subclasses only add extras and never set the
        // target themselves.
        intent.setClassName("com.sec.android.app.firewall", getActivityClassName());
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            LogUtils.logErrorWithThrowable(getLogTag(), ex, "Activity for adding calls isn't found.");
        }
    }

    public Intent createIntent() {
        return new Intent();
    }

    public abstract String getActivityClassName();

    public abstract String getLogTag();
}
