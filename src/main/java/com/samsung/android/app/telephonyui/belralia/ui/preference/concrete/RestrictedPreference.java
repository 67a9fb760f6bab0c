/*
 * Gives a plain preference an admin lock that callers set through setDisabledByAdmin. Locking
 * swaps in a restricted-icon widget and disables the item. Each bind posts updateLayout to the
 * main thread, which re-enables the row view and shows the admin summary. While the item is
 * locked, a click opens the admin support dialog instead of the normal action.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.concrete;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.R;

import app.simcard.LayoutIds;
import app.simcard.StringRes;

import app.log.LogUtils;

import esim.RestrictionDialogUtils;

import java.util.Optional;

public class RestrictedPreference extends Preference {

    /**
     * This is captured after the super constructor has applied attributes, so it holds the style's
     * widget layout, which is restored on unlock.
     */
    public final int defaultWidgetLayout = getWidgetLayoutResource();
    public boolean disabledByAdmin;
    public final Context context;

    public RestrictedPreference(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public RestrictedPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RestrictedPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.preferenceStyle);
    }

    public RestrictedPreference(Context context) {
        this(context, null);
    }

    public void setDisabledByAdmin(boolean shouldDisable) {
        if (disabledByAdmin != shouldDisable) {
            disabledByAdmin = shouldDisable;
            setWidgetLayoutResource(shouldDisable ? LayoutIds.restricted_icon_widget : defaultWidgetLayout);
            // The flag is set before this call, so the setEnabled override passes the value to the
            // superclass instead of re-entering.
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
        // The posted update runs after the superclass has bound the row, so it can override that
        // row's enabled state and summary.
        Optional.of(Looper.getMainLooper())
                .map(Handler::new)
                .ifPresent(h -> scheduleLayoutUpdate(holder, h));
    }

    public final void updateLayout(View itemView) {
        if (disabledByAdmin) {
            // Keeps the row view able to take taps even though the preference itself is disabled.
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
        // Enabling while locked lifts the lock, which re-enters here with the flag false.
        if (enabled && disabledByAdmin) {
            setDisabledByAdmin(false);
            return;
        }
        super.setEnabled(enabled);
    }

    @Override
    public void performClick(View view) {
        LogUtils.logInfo("NU.RestrictedPreference",
                "performClick mDisabledByAdmin : %s ", disabledByAdmin);
        if (disabledByAdmin) {
            RestrictionDialogUtils.showAdminSupportDialog(context, new RestrictionDialogUtils.EnforcedAdmin());
        } else {
            super.performClick(view);
        }
    }
}
