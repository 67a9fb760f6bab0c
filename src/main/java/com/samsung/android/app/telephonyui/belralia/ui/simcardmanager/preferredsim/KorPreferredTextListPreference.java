/*
 * Builds a list preference that chooses the text-message SIM, with a header text, a footer text
 * and an Apply button added to the base list. Choosing an item only marks a pending change. The
 * Apply button commits it through applySelection, and its enabled state and opacity follow the
 * preference's enabled state and whether a change is pending.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import app.log.LogUtils;
import app.simcard.StringRes;
import app.simcard.ViewIds;
import app.ui.preference.ViewFactoryKt;

public class KorPreferredTextListPreference extends AbstractPreferredTextListPreference {
    private static final String TAG = "NU.KorPreferredTextListPreference";

    public Button applyButton;

    public KorPreferredTextListPreference(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        initPrimaryView(inflater);
        initSecondaryView(inflater);
        // The button must be inflated here because both overrides below call updateApplyButton,
        // which uses applyButton.
        initApplyButton(inflater);
    }

    public final void initPrimaryView(LayoutInflater inflater) {
        View topView = ViewFactoryKt.inflateHeaderTextView(inflater, StringRes.preferredTextHeader);
        setTopView(topView);
    }

    public final void initSecondaryView(LayoutInflater inflater) {
        View bottomView = ViewFactoryKt.inflateFooterTextView(inflater, StringRes.preferredTextFooter);
        setBottomView(bottomView);
    }

    public final void initApplyButton(LayoutInflater inflater) {
        View leadingView = ViewFactoryKt.inflateApplyButtonLayout(inflater);
        setLeadingView(leadingView);
        // The button is looked up inside the inflated layout, so the layout must contain the
        // ViewIds.applyButton id.
        applyButton = leadingView.findViewById(ViewIds.applyButton);
        applyButton.setOnClickListener(this::onApplyClicked);
    }

    @Override
    public void setSelectedPosition(int position) {
        // Changing the selection can create or clear a pending change, so the button is refreshed.
        super.setSelectedPosition(position);
        updateApplyButton();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateApplyButton();
    }

    public final void updateApplyButton() {
        // The button is active only while the preference is enabled and a change is pending;
        // otherwise it is dimmed to 0.4 opacity.
        boolean enabled = isEnabled() && hasPendingChange();
        LogUtils.logInfo(TAG, "updateApplyButton() enabled = %s", enabled);
        applyButton.setEnabled(enabled);
        applyButton.setAlpha(enabled ? 1.0f : 0.4f);
    }

    @Override
    public void onSelectionChanged() {
        // After a selection is committed, the screen navigates back.
        goBack();
    }

    private void onApplyClicked(View view) {
        applySelection();
    }
}
