/*
 * Drop-down preference that shows which of three calling modes is active and lets the user switch
 * between the two that can be picked. The mode comes from the system's default dialer package. The
 * constructor registers dialerChangedReceiver, so any change of default dialer re-reads
 * getPhoneMode and updates spinner, value and summary through setCallingMode; onFragmentDestroy
 * undoes that registration. A pick from the list goes to onPreferenceChanged, which either sets
 * the default dialer by reflection or opens a confirmation dialog whose cancel paths reset the
 * spinner to item 0. query and updateEnabled keep the row disabled during an active call or in
 * airplane mode.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.telecom.TelecomManager;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.samsung.android.app.telephonyui.callsettings.ui.widget.CustomDropDownPreference;

import app.analytics.SamsungAnalyticsLog;
import app.callbacks.ActivityLaunchListener;
import app.callbacks.OnUpdateEnabledListener;
import app.callbacks.Queryable;
import app.carrier2.TuiUtilFeature;
import app.log.LogUtils;
import app.res.ArrayIds;
import app.res.StringRes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class SelectCallingModePreference extends CustomDropDownPreference implements Queryable, OnUpdateEnabledListener, ActivityLaunchListener {
    private static final String TAG = "CU.SelectCallingModePreference";

    public Context mContext;
    /**
     * The filter set in registerDialerReceiver admits only the default-dialer-changed action, and
     * the action check here ignores any other intent.
     */
    public BroadcastReceiver dialerChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logInfo(TAG, "onReceive() / action = %s", action);
            if ("android.telecom.action.DEFAULT_DIALER_CHANGED".equals(action)) {
                // getPhoneMode returns 2 when a dialer outside the two known packages becomes
                // default, and setCallingMode ignores 2, so the drop-down then keeps its previous
                // selection.
                setCallingMode(getPhoneMode());
            }
        }

    };

    public SelectCallingModePreference(Context context) {
        super(context);

        mContext = context;
        // Registration happens during construction, so every instance must later reach
        // onFragmentDestroy to be unregistered from the context.
        registerDialerReceiver();
        initEntries();
    }

    /**
     * The positive button only starts the dialer activity and leaves the spinner alone; the
     * spinner moves later through dialerChangedReceiver or query.
     */
    private void onDialogPositive(DialogInterface dialogInterface, int which) {
        launchSkTDialer();
    }

    private void onDialogNegative(DialogInterface dialogInterface, int which) {
        // provide selectItem 0
        selectSpinnerItem(0);
    }

    /**
     * Returning false leaves the back key unconsumed, so the dialog still cancels as usual, and
     * onDialogCancel then selects item 0 a second time.
     */
    private boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // provide selectItem 0
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            selectSpinnerItem(0);
        }

        return false;
    }

    private void onDialogCancel(DialogInterface dialogInterface) {
        // provide selectItem 0
        selectSpinnerItem(0);
    }

    /**
     * Maps the default dialer package to a mode. The first package compared gives 1, the second
     * gives 0, and any other package gives 2. A null package, which includes the case where the
     * telecom service is missing, keeps the initial 0. Example: with a third-party dialer as
     * default the method returns 2, and both setCallingMode and onPreferenceChanged treat 2 as a
     * special case.
     */
    public final int getPhoneMode() {
        int phoneMode = 0; // samsung_mode  default: samsung dialer mode
        String defaultDialer = getDefaultDialer();
        if (defaultDialer != null) {
            if (defaultDialer.equals("com.skt.prod.dialer")) {
                // SKT mode
                phoneMode = 1;
            } else if (defaultDialer.equals("com.samsung.android.dialer")) {
                // samsung mode
                phoneMode = 0;
            } else {
                // android mode
                phoneMode = 2;
            }
        }

        LogUtils.logInfo(TAG, "phoneMode : ", phoneMode);
        return phoneMode;
    }

    public final String getDefaultDialer() {
        // Returns null when the telecom system service is unavailable; getPhoneMode treats that as
        // mode 0.
        TelecomManager tcm = (TelecomManager) getContext()
                .getSystemService(Context.TELECOM_SERVICE);
        return tcm != null ? tcm.getDefaultDialerPackage() : null;
    }

    @Override
    public void onFragmentDestroy() {
        LogUtils.logInfo(TAG, "onFragmentDestroy()");
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // method may run only once for each construction.
        getContext().unregisterReceiver(dialerChangedReceiver);
    }

    public final void initEntries() {
        Resources resources = getContext().getResources();

        String[] entries = resources.getStringArray(ArrayIds.callingModeEntries);
        // List preferences store and compare their entry values as strings, so each int becomes
        // its decimal string (1 becomes "1"), and onPreferenceChanged parses it back.
        String[] values = Arrays.stream(resources.getIntArray(ArrayIds.callingModeValues))
                .mapToObj(String::valueOf)
                .toArray(String[]::new);

        setEntries(entries);
        setEntryValues(values);
        setOnPreferenceChangeListener(this::onPreferenceChanged);
    }

    /**
     * Always returns false, so the list never stores the picked value itself; the selection shown
     * changes only through setCallingMode.
     */
    public final boolean onPreferenceChanged(Preference preference, Object newValue) {
        LogUtils.logInfo(TAG, "onPreferenceChanged");
        int index = Integer.parseInt((String) newValue);

        // No switch is allowed while the current default dialer is in mode 2 or while a call is
        // active.
        if (getPhoneMode() == 2 || TuiUtilFeature.isCallActive(getContext())) {
            return false;
        }
        // A pick above index 0 needs the user's confirmation in the dialog, while index 0 sets the
        // default dialer directly.
        if (index > 0) {
            showSwitchDialerDialog();
        } else {
            setDefaultDialerToSamsung();
        }
        // The drop-down goes back to item 0 at once; if the default dialer then changes,
        // dialerChangedReceiver moves it to the new mode.
        setCallingMode(0);

        return false;
    }

    public final void registerDialerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.telecom.action.DEFAULT_DIALER_CHANGED");
        // Exported registration lets the platform broadcast from outside this app reach the
        // receiver; with a null permission and a null handler, delivery happens on the main
        // thread.
        getContext().registerReceiver(dialerChangedReceiver, intentFilter, null, null,
                Context.RECEIVER_EXPORTED);
    }

    public final void setDefaultDialerToSamsung() {
        try {
            // DefaultDialerManager is a hidden platform class, so it is reached by reflection. Any
            // failure to look it up or call it is only logged, and the method returns normally.
            Class<?> DefaultDialerManager = Class.forName("android.telecom.DefaultDialerManager");
            Method m = DefaultDialerManager.getMethod("setDefaultDialerApplication",
                    new Class[]{Context.class, String.class});
            // The target method is static, so the receiver argument is null.
            m.invoke(null, new Object[]{getContext(), "com.samsung.android.dialer"});
        } catch (ClassNotFoundException | NoSuchMethodException
                | IllegalAccessException | InvocationTargetException ex) {
            LogUtils.logError(TAG, "Exception : " + ex);
        }
    }

    public final void selectSpinnerItem(int position) {
        // When the spinner is null the call does nothing.
        if (getSpinner() != null) {
            getSpinner().setSelection(position);
        }
    }

    @Override
    public void onUpdateEnabled() {
        updateEnabled(!TuiUtilFeature.isCallActive(mContext));
    }

    public final void launchSkTDialer() {
        Intent intent = new Intent();
        // The intent names an explicit component. FLAG_ACTIVITY_NEW_TASK lets the start succeed
        // even when getContext() is not an activity.
        intent.setClassName("com.skt.prod.dialer", "com.skt.prod.dialer.activities.main.MainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.skt.prod.dialer", true);

        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            LogUtils.logErrorWithThrowable(TAG, ex, "Activity for adding calls isn't found.");
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        SamsungAnalyticsLog.logEvent("000", "9041");
    }

    public final void showSwitchDialerDialog() {
        String title = getContext().getResources().getString(StringRes.switchDialerDialogTitle);
        String msg = getContext().getResources().getString(StringRes.switchDialerDialogMessage);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        // Every way out of the dialog other than the positive button leads back to item 0: the
        // negative button, the back key and cancel.
        alertDialog.setPositiveButton(StringRes.switchDialerDialogPositive,
                (dialog, whichButton) -> onDialogPositive(dialog, whichButton))
                .setNegativeButton(StringRes.cancel,
                        (dialog, whichButton) -> onDialogNegative(dialog, whichButton))
                .setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event))
                .setOnCancelListener(dialog -> onDialogCancel(dialog))
                .create()
                .show();
    }

    @Override
    public void query() {
        // Re-reads both the default dialer and the call state each time it is called.
        setCallingMode(getPhoneMode());
        updateEnabled(!TuiUtilFeature.isCallActive(mContext));
    }

    /**
     * The argument is true when no call is active. Airplane mode takes precedence and disables the
     * row regardless of the argument.
     */
    public final void updateEnabled(boolean isActiveCall) {
        if (TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
            setEnabled(false);
        } else {
            setEnabled(isActiveCall);
        }
    }

    public final void updateSummary() {
        // getEntry is null when the stored value matches no entry value, and the previous summary
        // then stays.
        if (getEntry() != null) {
            setSummary(getEntry());
        }
    }

    public final void setCallingMode(int phoneMode) {
        // Mode 2 has no position in this drop-down, so it leaves spinner, value and summary
        // unchanged. For mode 0 or 1 the number serves as both the spinner position and the stored
        // value string.
        if (phoneMode != 2) {
            selectSpinnerItem(phoneMode);
            setValue(String.valueOf(phoneMode));
            updateSummary();
        }

    }

}
