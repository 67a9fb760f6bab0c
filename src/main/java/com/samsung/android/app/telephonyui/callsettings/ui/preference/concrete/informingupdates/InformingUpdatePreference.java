/*
 * A preference card that tells the user which related call apps have updates and starts those
 * updates. Its visibility and text come from four boolean flags in the default shared preferences;
 * binding wires the close and update buttons and reads installed version names. The update button
 * either asks for network permission, runs five callback-based version checks again, or hands the
 * collected results to StubHelper. Each check callback stores its result and counts down
 * pendingChecks; the fifth one derives result codes, gathers the matching results and launches the
 * update. query() passes the labels and codes to the helper and hides the card when
 * isVersionUpdateRequired() returns true.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.informingupdates;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import app.log.LogUtils;

import res.ViewIds;
import res.LayoutIds;
import app.res.StringRes;

import app.cu.stub.StubHelper;

import app.util2.PackageUtil;

import java.util.ArrayList;
import java.util.Arrays;

import device.id.client.StubInfo;
import device.id.client.StubVersionChecker;

import app.carrier2.TuiUtilFeature;

import app.callbacks.Queryable;
import app.callbacks.DebouncedClickListener;
import sesl.SeslPreference;

public class InformingUpdatePreference extends Preference implements Queryable {
    private static final String TAG = "CU.InformingUpdatePreference";
    /**
     * The result codes stay 0 until the fifth check callback reaches tickVersionChecked, which
     * sets each one from its result, or to -2 when that result is null.
     */
    public int dialerResultCode = 0;
    public StubInfo dialerResult;
    public String dialerLabel;
    public StubInfo esimResult;
    public StubInfo inCallResult;
    public StubInfo tuiResult;
    public StubInfo callAssistantResult;
    public int inCallResultCode = 0;
    public String phoneLabel;
    /**
     * progressBar and updateButton are assigned only in onBindViewHolder, so setChecking relies on
     * a bind having happened first.
     */
    public ProgressBar progressBar;
    public int tuiResultCode = 0;
    public String ownPackageLabel;
    public int callServicesResultCode = 0;
    public String callAssistantLabel;
    /**
     * Rebuilt by collectResults from the results whose code is 2; this same list is handed to
     * launchUpdate.
     */
    public ArrayList<StubInfo> pendingResults = new ArrayList<>();
    public SharedPreferences updatePrefs;
    public StubHelper updater;
    public Button updateButton;
    /**
     * Counts the outstanding callbacks of the five checks started by checkUpdates; it goes back to
     * 5 once all of them have reported.
     */
    public int pendingChecks = 5;

    /**
     * Static bridge that the update button's click listener uses to reach the instance handler.
     */
    public static void dispatchUpdateClick(InformingUpdatePreference v) {
        v.onUpdateButtonClicked();
    }

    /**
     * Runs when the confirm button is pressed: grants network permission through the helper,
     * starts the five checks, then closes the dialog.
     */
    private void onUpdateConfirmed(DialogInterface dialog, int which) {
        updater.grantNetworkPermission();
        checkUpdates();
        dialog.dismiss();
    }

    public static void onUpdateCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Shows the progress bar first, then starts one checker per package with that package's
     * installed version code. Each callback lands in its own result method, which counts down
     * pendingChecks, so the callbacks may arrive in any order.
     */
    public final void checkUpdates() {
        LogUtils.logInfo(TAG, "checkUpdates()");
        setChecking(true);
        new StubVersionChecker(getContext(), PackageUtil.getInCallUiPackageName(), PackageUtil.getVersionCode(PackageUtil.getInCallUiPackageName())).fetchStubInfo(result -> onInCallResult(result));
        new StubVersionChecker(getContext(), "com.samsung.android.dialer", PackageUtil.getVersionCode("com.samsung.android.dialer")).fetchStubInfo(result -> onDialerResult(result));
        new StubVersionChecker(getContext(), getContext().getPackageName(), PackageUtil.getVersionCode(getContext().getPackageName())).fetchStubInfo(result -> onTuiResult(result));
        new StubVersionChecker(getContext(), "com.samsung.android.app.telephonyui.esimclient", PackageUtil.getVersionCode("com.samsung.android.app.telephonyui.esimclient")).fetchStubInfo(result -> onEsimResult(result));
        new StubVersionChecker(getContext(), "com.samsung.android.callassistant", PackageUtil.getVersionCode("com.samsung.android.callassistant")).fetchStubInfo(result -> onCallAssistantResult(result));
    }

    /**
     * Clears the list before refilling it so that results from an earlier round do not pile up.
     * The eSIM client result has no code of its own and is added alongside tuiResult when
     * tuiResultCode is 2. For example, dialer 2, in-call 0, tui 2 and call assistant -2 give
     * [dialer, tui, eSIM client].
     */
    public final void collectResults() {
        pendingResults.clear();
        if (dialerResultCode == 2) {
            pendingResults.add(dialerResult);
        }
        if (inCallResultCode == 2) {
            pendingResults.add(inCallResult);
        }
        if (tuiResultCode == 2) {
            pendingResults.add(tuiResult);
            pendingResults.add(esimResult);
        }
        if (callServicesResultCode == 2) {
            pendingResults.add(callAssistantResult);
        }
    }

    /**
     * Each of the five result handlers stores its result, possibly null, and counts one check as
     * done.
     */
    public final void onCallAssistantResult(StubInfo info) {
        callAssistantResult = info;
        tickVersionChecked();
    }

    public final void onInCallResult(StubInfo result) {
        inCallResult = result;
        tickVersionChecked();
    }

    public final void onDialerResult(StubInfo result) {
        dialerResult = result;
        tickVersionChecked();
    }

    public final void onEsimResult(StubInfo info) {
        esimResult = info;
        tickVersionChecked();
    }

    public final void onTuiResult(StubInfo result) {
        tuiResult = result;
        tickVersionChecked();
    }

    /**
     * Has three branches. Without network permission it asks for it. With permission but a missing
     * in-call or dialer result, or either one reporting -1, it checks again if the network is
     * connected and otherwise shows a long toast. In all other cases it launches the update with
     * the list from the last completed round.
     */
    public final void onUpdateButtonClicked() {
        LogUtils.logInfo(TAG, "onUpdateButtonClicked()");
        if (!updater.hasNetworkPermission()) {
            showUpdateConfirmDialog();
        } else if (inCallResult == null || dialerResult == null || inCallResult.getResultCode() == -1 || dialerResult.getResultCode() == -1) {
            if (TuiUtilFeature.isNetworkConnected(getContext())) {
                checkUpdates();
            } else {
                Toast.makeText(new ContextThemeWrapper(getContext(), android.R.style.Theme_DeviceDefault_Light), getContext().getString(StringRes.networkUnavailableMessage), Toast.LENGTH_LONG).show();
            }
        } else {
            updater.launchUpdate(pendingResults);
        }
    }

    /**
     * INVISIBLE keeps the button's space while checking; when checking ends, GONE removes the
     * progress bar from the layout.
     */
    public final void setChecking(boolean checking) {
        if (checking) {
            progressBar.setVisibility(View.VISIBLE);
            updateButton.setVisibility(View.INVISIBLE);
            return;
        }
        progressBar.setVisibility(View.GONE);
        updateButton.setVisibility(View.VISIBLE);
    }

    /**
     * The message is formatted with the dialer update name; confirm leads to onUpdateConfirmed,
     * and cancel only dismisses the dialog.
     */
    public final void showUpdateConfirmDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(getContext().getResources().getString(StringRes.updateConfirmMessage, getContext().getResources().getString(StringRes.dialerUpdateName)))
                .setPositiveButton(StringRes.updateConfirmButton, (dialog, which) -> onUpdateConfirmed(dialog, which))
                .setNegativeButton(StringRes.updateCancelButton, (dialog, which) -> onUpdateCancelled(dialog, which)).create().show();
    }

    /**
     * Only the call that brings the count to zero does any work. It resets the counter to 5 for
     * the next round, turns each result into a code (-2 when null), rebuilds pendingResults, hides
     * the progress bar and launches the update. The eSIM result gets no code here. After
     * checkUpdates the log shows 5 down to 1, and the fifth callback reaches zero.
     */
    public final void tickVersionChecked() {
        LogUtils.logInfo(TAG, "tickVersionChecked() mTickCounter : %s", pendingChecks);
        pendingChecks--;
        if (pendingChecks == 0) {
            pendingChecks = 5;
            inCallResultCode = inCallResult != null ? inCallResult.getResultCode() : -2;
            dialerResultCode = dialerResult != null ? dialerResult.getResultCode() : -2;
            tuiResultCode = tuiResult != null ? tuiResult.getResultCode() : -2;
            callServicesResultCode = callAssistantResult != null ? callAssistantResult.getResultCode() : -2;
            LogUtils.logInfo(TAG, "mInCallResultCode : %s, mPhoneResultCode : %s, mTuiResultCode : %s, mCallServicesResultCode : %s", inCallResultCode, dialerResultCode, tuiResultCode, callServicesResultCode);
            collectResults();
            setChecking(false);
            updater.launchUpdate(pendingResults);
        }
    }

    /**
     * The card is visible only if at least one of the four stored update flags is true; each flag
     * defaults to false when absent, so with nothing stored the card starts hidden.
     */
    public InformingUpdatePreference(Context context) {
        super(context);
        SeslPreference.seslSetRoundedBg(this, 15);
        setLayoutResource(LayoutIds.informingUpdateLayout);
        updatePrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean needUpdatePreference =
               updatePrefs.getBoolean("dialerUpdateAvailable", false) ||
               updatePrefs.getBoolean("inCallUiUpdateAvailable", false) ||
               updatePrefs.getBoolean("tuiUpdateAvailable", false) ||
               updatePrefs.getBoolean("callServicesUpdateAvailable", false);
        LogUtils.logInfo(TAG, "InformingUpdatePreference needUpdatePreference : %s", needUpdatePreference);
        setVisible(needUpdatePreference);
        // The helper is created last, and every button path and query() goes through it.
        updater = new StubHelper();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Rereads the same four flags on each bind, so the text follows the latest stored values.
        boolean dialerUpdateCheck = updatePrefs.getBoolean("dialerUpdateAvailable", false);
        boolean callUpdateCheck = updatePrefs.getBoolean("inCallUiUpdateAvailable", false);
        boolean tuiUpdateCheck = updatePrefs.getBoolean("tuiUpdateAvailable", false);
        boolean callServicesUpdateCheck = updatePrefs.getBoolean("callServicesUpdateAvailable", false);
        LogUtils.logInfo(TAG, "dialerUpdateCheck : %s, callUpdateCheck : %s, tuiUpdateCheck : %s, callServicesUpdateCheck : %s", dialerUpdateCheck, callUpdateCheck, tuiUpdateCheck, callServicesUpdateCheck);
        TextView updateContentText = (TextView) holder.findViewById(ViewIds.updateContentText);
        ArrayList<Integer> updateAvailable = new ArrayList<>();
        // The tui flag adds two names, the tui and eSIM client names, so the four flags yield from
        // zero to five names. For example, the dialer and tui flags alone give three names and
        // select the three-name format.
        if (dialerUpdateCheck) {
            updateAvailable.add(Integer.valueOf(StringRes.dialerUpdateName));
        }
        if (callUpdateCheck) {
            updateAvailable.add(Integer.valueOf(StringRes.inCallUiUpdateName));
        }
        if (tuiUpdateCheck) {
            updateAvailable.add(Integer.valueOf(StringRes.tuiUpdateName));
            updateAvailable.add(Integer.valueOf(StringRes.esimClientUpdateName));
        }
        if (callServicesUpdateCheck) {
            updateAvailable.add(Integer.valueOf(StringRes.callServicesUpdateName));
        }
        // Each case picks the format string with that many placeholders and fills them in list
        // order; with zero names no case matches and the text is not set.
        switch (updateAvailable.size()) {
            case 1:
                updateContentText.setText(String.format(getContext().getResources().getString(StringRes.updateOneFormat), getContext().getString(updateAvailable.get(0))));
                break;
            case 2:
                updateContentText.setText(String.format(getContext().getResources().getString(StringRes.updateTwoFormat), getContext().getString(updateAvailable.get(0)), getContext().getString(updateAvailable.get(1))));
                break;
            case 3:
                updateContentText.setText(String.format(getContext().getResources().getString(StringRes.updateThreeFormat), getContext().getString(updateAvailable.get(0)), getContext().getString(updateAvailable.get(1)), getContext().getString(updateAvailable.get(2))));
                break;
            case 4:
                updateContentText.setText(String.format(getContext().getResources().getString(StringRes.updateFourFormat), getContext().getString(updateAvailable.get(0)), getContext().getString(updateAvailable.get(1)), getContext().getString(updateAvailable.get(2)), getContext().getString(updateAvailable.get(3))));
                break;
            case 5:
                updateContentText.setText(String.format(getContext().getResources().getString(StringRes.updateFiveFormat), getContext().getString(updateAvailable.get(0)), getContext().getString(updateAvailable.get(1)), getContext().getString(updateAvailable.get(2)), getContext().getString(updateAvailable.get(3)), getContext().getString(updateAvailable.get(4))));
                break;
        }
        ((Button) holder.findViewById(ViewIds.closeButton)).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                InformingUpdatePreference.this.setVisible(false);
            }
        });
        // The button and progress bar are looked up again on each bind, so setChecking and later
        // clicks use the views from the latest bind.
        updateButton = (Button) holder.findViewById(ViewIds.updateButton);
        updateButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                InformingUpdatePreference.dispatchUpdateClick(InformingUpdatePreference.this);
            }
        });
        progressBar = (ProgressBar) holder.findViewById(ViewIds.updateProgress);
        // These version names become the labels that query() hands to storeVersionInfo; they stay
        // null until the first bind.
        dialerLabel = PackageUtil.getAppVersionName("com.samsung.android.dialer");
        phoneLabel = PackageUtil.getAppVersionName(PackageUtil.getInCallUiPackageName());
        ownPackageLabel = PackageUtil.getAppVersionName(getContext().getPackageName());
        callAssistantLabel = PackageUtil.getAppVersionName("com.samsung.android.callassistant");
    }

    // app.callbacks.Queryable
    @Override
    public void query() {
        // The two lists line up by index in the order dialer, in-call, own package, call
        // assistant; before the first completed check round every code is still 0.
        ArrayList<String> packageNames = new ArrayList<>(Arrays.asList(dialerLabel, phoneLabel, ownPackageLabel, callAssistantLabel));
        ArrayList<Integer> versionCodes = new ArrayList<>(Arrays.asList(dialerResultCode, inCallResultCode, tuiResultCode, callServicesResultCode));
        updater.storeVersionInfo(packageNames, versionCodes);
        if (updater.isVersionUpdateRequired()) {
            setVisible(false);
        }
    }
}
