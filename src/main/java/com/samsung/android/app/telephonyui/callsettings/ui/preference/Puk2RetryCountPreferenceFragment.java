/*
 * Screen that watches the PUK2 retry count for the SIM chosen by the root key, and shows a
 * blocked-PUK2 alert that cannot be cancelled when the count is zero. The count is requested as a
 * live value in onCreate. Pressing OK calls finishFragment, and onFinishFragment shows the same
 * alert.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.res.StringRes;
import app.callsettings2.CallSettingsApi;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

public class Puk2RetryCountPreferenceFragment extends CallSettingsPreferenceFragment {
    public static final String className = "com.samsung.android.app.telephonyui.callsettings.ui.preference.d";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallSettingsApi.getInstance().getDataStore().getLiveInt(getRetryCountDataKey()).onResult(retryCount -> onRetryCountLoaded(retryCount));
    }

    private void onRetryCountLoaded(Integer retryCount) {
        // Only a count of exactly zero shows the alert; any other count leaves the screen as it
        // is.
        if (retryCount.intValue() == 0) {
            showPukDialog();
        }
    }

    private void onRetryDialogDismissed(DialogInterface dialog, int which) {
        finishFragment();
    }

    @Override
    public void onFinishFragment() {
        showPukDialog();
    }

    public final String getRetryCountDataKey() {
        // A root key whose name contains SIM2 selects the SIM2 retry-count key; any other root key
        // selects the default key.
        return (getRootKey().name().contains("SIM2") ? CallSettingsKey.GET_ICC_PUK2_RETRY_COUNT_SIM2 : CallSettingsKey.GET_ICC_PUK2_RETRY_COUNT).name();
    }

    public final void showPukDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        // Back and taps outside the alert do not close it, so OK is the only way out.
        dialog.setCancelable(false);
        dialog.setIconAttribute(android.R.attr.alertDialogIcon);
        dialog.setTitle(getContext().getResources().getString(StringRes.puk2BlockedTitle));
        dialog.setMessage(getContext().getResources().getString(StringRes.puk2BlockedMessage));
        dialog.setNeutralButton(StringRes.ok, (dialogInterface, which) -> onRetryDialogDismissed(dialogInterface, which));
        dialog.show();
    }
}
