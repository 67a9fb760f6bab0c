/*
 * Call-preference list with a header, a footer and an apply button. Picking a position only
 * updates the apply button. Pressing the button runs the superclass applySelection and logs an
 * analytics event, and any completed selection change navigates back. The button is active only
 * while the preference is enabled and a change is pending.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import app.simcard.ViewIds;
import app.simcard.StringRes;

import app.log.LogUtils;

import app.ui.preference.ViewFactoryKt;

import app.analytics.SamsungAnalyticsLog;

import app.sim4.SimCardManagerUtils2;

public class KorPreferredCallListPreference extends AbstractPreferredCallListPreference {
    /**
     * Assigned in the constructor; updateApplyButton dereferences it every time the selection or
     * the enabled state changes.
     */
    public Button applyButton;

    public KorPreferredCallListPreference(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        initHeader(inflater);
        initFooter(inflater);
        initApplyButton(inflater);
    }

    private void onApplyClicked(View v) {
        applySelection();
    }

    public final void initApplyButton(LayoutInflater inflater) {
        View viewInflateApplyButtonLayout = ViewFactoryKt.inflateApplyButtonLayout(inflater);
        setLeadingView(viewInflateApplyButtonLayout);
        Button button = (Button) viewInflateApplyButtonLayout.findViewById(ViewIds.apply_button);
        this.applyButton = button;
        button.setOnClickListener(v -> onApplyClicked(v));
    }

    public final void initFooter(LayoutInflater inflater) {
        setBottomView(ViewFactoryKt.inflateFooterTextView(inflater, StringRes.preferred_call_footer));
    }

    public final void initHeader(LayoutInflater inflater) {
        setTopView(ViewFactoryKt.inflateHeaderTextView(inflater, StringRes.preferred_call_header));
    }

    public final void updateApplyButton() {
        // Example: preference enabled but the selection equals the stored value, so there is no
        // pending change; the button is disabled and drawn at 0.4 alpha.
        boolean isEnabled = isEnabled() && hasPendingChange();
        LogUtils.logInfo("NU.KorPreferredCallListPreference", "updateApplyButton() enabled = %s", isEnabled);
        applyButton.setEnabled(isEnabled);
        applyButton.setAlpha(isEnabled ? 1.0f : 0.4f);
    }

    @Override
    public void applySelection() {
        super.applySelection();
        // Logged after the superclass apply, with a detail derived from the selected display
        // position.
        SamsungAnalyticsLog.logEventWithDetail("875", SimCardManagerUtils2.getAnalyticsDetail(getSelectedDisplayPosition()), "From SIM Manager");
    }

    @Override
    public void onSelectionChanged() {
        // Any completed selection change leaves the screen.
        goBack();
    }

    @Override
    public void setSelectedPosition(int position) {
        // Updates the button after the superclass has recorded the new position, so
        // hasPendingChange sees it.
        super.setSelectedPosition(position);
        updateApplyButton();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateApplyButton();
    }
}
