/*
 * Adds an admin lock to a switch preference and shows whether the locked switch is on or off.
 * refreshRestriction derives the lock from the user's restriction state. setDisabledByAdmin swaps
 * the widget, disables the switch, and replaces the summary, saving the previous summary so it can
 * be put back when the lock is lifted. Each bind posts updateLayout, which re-enables the row
 * view, drops focus when the preference is disabled, and rewrites the summary. While locked, a
 * click opens the admin support dialog instead of toggling.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import sem.SemSystem;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.R;
import androidx.preference.SwitchPreferenceCompat;

import app.simcard.LayoutIds;
import app.simcard.StringRes;

import app.log.LogUtils;

import esim.RestrictionDialogUtils;

import java.util.Optional;

public class RestrictedSwitchPreference extends SwitchPreferenceCompat {

    /**
     * Read after the super constructor has applied attributes, so this is the style's switch
     * widget, which is restored on unlock.
     */
    public final int defaultWidgetLayout = getWidgetLayoutResource();
    public boolean disabledByAdmin;
    /**
     * Holds the summary from just before locking; it is only written on the lock transition, so it
     * is null if the switch was never locked.
     */
    private CharSequence summaryBeforeRestriction;
    public final Context context;

    public RestrictedSwitchPreference(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public RestrictedSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RestrictedSwitchPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.switchPreferenceCompatStyle);
    }

    public RestrictedSwitchPreference(Context context) {
        this(context, null);
    }

    public void refreshRestriction(String key) {
        UserManager um = getContext().getSystemService(UserManager.class);
        UserHandle myHandler = android.os.Process.myUserHandle();
        // The switch locks only when the restriction applies to this user and is not also a base
        // restriction.
        boolean shouldDisable = SemSystem.semHasUserRestriction(um, key, myHandler)
                && !SemSystem.semHasBaseUserRestriction(um, key, myHandler);
        setDisabledByAdmin(shouldDisable);
    }

    public void setDisabledByAdmin(boolean shouldDisable) {
        if (disabledByAdmin != shouldDisable) {
            disabledByAdmin = shouldDisable;
            setWidgetLayoutResource(shouldDisable ? LayoutIds.restricted_icon_widget : defaultWidgetLayout);
            setEnabled(!shouldDisable);
            if (shouldDisable) {
                // Because the guard above skips repeated calls with the same value, the admin text
                // never overwrites the saved summary.
                summaryBeforeRestriction = getSummary();
                // The chosen text reflects the checked state at lock time; for example, a checked
                // switch shows the enabled-by-admin summary.
                setSummary(isChecked() ? StringRes.enabled_by_admin_summary : StringRes.disabled_by_admin_summary);
            } else {
                setSummary(summaryBeforeRestriction);
            }
        }
    }

    private void postUpdateLayout(PreferenceViewHolder holder) {
        updateLayout(holder.itemView);
    }

    private void scheduleLayoutUpdate(PreferenceViewHolder holder, Handler handler) {
        handler.post(() -> postUpdateLayout(holder));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        Optional.of(Looper.getMainLooper())
                .map(Handler::new)
                .ifPresent(h -> scheduleLayoutUpdate(holder, h));
    }

    private void updateLayout(View itemView) {
        if (disabledByAdmin) {
            itemView.setEnabled(true);
        }
        // A locked switch is not enabled even though its row view was just enabled, so it stays
        // clickable for the dialog but cannot take focus.
        if (!isEnabled()) {
            itemView.setFocusable(false);
        }
        TextView summary = itemView.findViewById(android.R.id.summary);
        if (summary != null && disabledByAdmin) {
            // The text is recomputed on every bind, so it follows the checked state even if that
            // state changed after locking.
            summary.setText(isChecked() ? StringRes.enabled_by_admin_summary : StringRes.disabled_by_admin_summary);
            summary.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling a locked switch unlocks it instead, and setDisabledByAdmin also restores the
        // saved summary.
        if (enabled && disabledByAdmin) {
            setDisabledByAdmin(false);
            return;
        }
        super.setEnabled(enabled);
    }

    @Override
    public void performClick(View view) {
        LogUtils.logInfo("NU.RestrictedSwitchPreference",
                "performClick mDisabledByAdmin : %s ", disabledByAdmin);
        if (disabledByAdmin) {
            RestrictionDialogUtils.showAdminSupportDialog(context, new RestrictionDialogUtils.EnforcedAdmin());
        } else {
            super.performClick(view);
        }
    }
}
