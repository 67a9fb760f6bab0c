/*
 * Data-preference list with a title, a description, a footer and a trailing apply button. Data-off
 * is not offered as a choice. A selection change is applied only when the apply button is pressed,
 * and the screen goes back after a completed change or after any failure other than a cancelled
 * network-mode change. The button is active only while the preference is enabled and a change is
 * pending.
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

public class KorPreferredDataListPreference extends AbstractPreferredDataListPreference {
    public Button applyButton;

    public KorPreferredDataListPreference(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        initTitle(inflater);
        initFooter(inflater);
        initDescription(inflater);
        initApplyButton(inflater);
    }

    private void onApplyClicked(View view) {
        applySelection();
    }

    @Override
    public boolean isDataOffSupported() {
        // Returning false keeps the data-off option out of this list.
        return false;
    }

    @Override
    public void onSelectionChanged() {
        goBack();
    }

    @Override
    public void setSelectedPosition(int position) {
        super.setSelectedPosition(position);
        updateApplyButton();
    }

    @Override
    public void onChangeFailed(NetworkModeChangeError error) {
        // When the user cancels the network-mode change, the screen stays open so another slot can
        // be picked; every other error leaves it.
        if (error != NetworkModeChangeError.CANCEL_NETWORK_MODE_CHANGE) {
            goBack();
        }
    }

    public final void initApplyButton(LayoutInflater inflater) {
        View viewInflateApplyButtonLayout = ViewFactoryKt.inflateApplyButtonLayout(inflater);
        // Unlike the call list, the apply button goes into the trailing view, because the
        // description takes the leading view.
        setTrailingView(viewInflateApplyButtonLayout);
        Button button = (Button) viewInflateApplyButtonLayout.findViewById(ViewIds.apply_button);
        this.applyButton = button;
        button.setOnClickListener(v -> onApplyClicked(v));
    }

    public final void initFooter(LayoutInflater inflater) {
        setBottomView(ViewFactoryKt.inflateFooterTextView(inflater, StringRes.preferred_data_footer));
    }

    public final void initDescription(LayoutInflater inflater) {
        // The description is inflated with the footer text style but placed in the leading view.
        setLeadingView(ViewFactoryKt.inflateFooterTextView(inflater, StringRes.preferred_data_description));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateApplyButton();
    }

    public final void initTitle(LayoutInflater inflater) {
        View viewInflateHeaderTextView = ViewFactoryKt.inflateHeaderTextView(inflater, StringRes.preferred_data_header);
        setTopView(viewInflateHeaderTextView);
    }

    public final void updateApplyButton() {
        // Example: enabled with a new position picked gives true, so the button is active and
        // drawn at full alpha.
        boolean isEnabled = isEnabled() && hasPendingChange();
        LogUtils.logInfo("NU.KorPreferredDataListPreference", "updateApplyButton() enabled = %s", isEnabled);
        applyButton.setEnabled(isEnabled);
        applyButton.setAlpha(isEnabled ? 1.0f : 0.4f);
    }
}
