/*
 * Wraps a list preference so a user restriction can lock it. refreshRestriction reads the
 * restriction for the current user and passes the result to setDisabledByAdmin, which swaps in a
 * restricted-icon widget and disables the preference. Each bind then posts updateLayout to the
 * main thread, which re-enables the row view and shows the admin summary. While the preference is
 * locked, performClick opens the admin support dialog instead of the list.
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

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.R;

import app.simcard.LayoutIds;
import app.simcard.StringRes;

import app.log.LogUtils;

import esim.RestrictionDialogUtils;

import java.util.Optional;

public class RestrictedListPreference extends ListPreference {

    /**
     * Field initializers run after the super constructor, so this keeps the widget layout set by
     * the XML attributes or style, and that layout is restored when the lock is lifted.
     */
    public final int defaultWidgetLayout = getWidgetLayoutResource();
    public boolean disabledByAdmin;
    public final Context context;

    public RestrictedListPreference(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public RestrictedListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RestrictedListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.preferenceStyle);
    }

    public RestrictedListPreference(Context context) {
        this(context, null);
    }

    public void refreshRestriction(String key) {
        UserManager um = getContext().getSystemService(UserManager.class);
        UserHandle myHandler = android.os.Process.myUserHandle();
        // The preference locks only when the restriction applies to this user and is not also
        // reported as a base restriction; if the restriction is absent, or reported by both calls,
        // it stays unlocked.
        boolean shouldDisable = SemSystem.semHasUserRestriction(um, key, myHandler)
                && !SemSystem.semHasBaseUserRestriction(um, key, myHandler);
        setDisabledByAdmin(shouldDisable);
    }

    public void setDisabledByAdmin(boolean shouldDisable) {
        if (disabledByAdmin != shouldDisable) {
            disabledByAdmin = shouldDisable;
            setWidgetLayoutResource(shouldDisable ? LayoutIds.restricted_icon_widget : defaultWidgetLayout);
            // The flag is updated before this call, so setEnabled sees the new value and passes
            // straight through to the superclass in both directions.
            setEnabled(!shouldDisable);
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
        // The main looper is never null, so a handler is always created. Posting makes
        // updateLayout run after the superclass binding, so it can override that binding.
        Optional.of(Looper.getMainLooper())
                .map(Handler::new)
                .ifPresent(h -> scheduleLayoutUpdate(holder, h));
    }

    public final void updateLayout(View itemView) {
        if (disabledByAdmin) {
            // Superclass binding disables the row view while the preference is locked; enabling
            // the view again lets taps reach performClick, which then shows the admin dialog.
            itemView.setEnabled(true);
        }
        TextView summary = itemView.findViewById(android.R.id.summary);
        if (summary != null && disabledByAdmin) {
            summary.setText(StringRes.disabled_by_admin_summary);
            summary.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling a locked item clears the lock instead; setDisabledByAdmin then calls back here
        // with the flag already false.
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
