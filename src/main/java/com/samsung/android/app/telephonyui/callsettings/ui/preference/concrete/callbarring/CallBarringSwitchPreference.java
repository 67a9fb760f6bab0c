/*
 * Switch row for one call barring setting. Its checked state is set only from a live read, never
 * by the tap itself. A toggle either opens a password dialog or submits at once. submitPassword
 * writes through the data store, success calls fetchStatus, and the fetched value reaches
 * setChecked in applyResult. The progress listener brackets each request, and failures end in an
 * alert. On tablets the password dialog is anchored to the row's view and re-anchored when that
 * view's layout changes.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callbarring;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import accessibility.DisplayMetricsUtils;
import accessibility.ImeUtils;

import app.callbacks.PreferenceListenerRegistry;
import app.callbacks.Resettable;

import app.callsettings2.CallSettingsApi;
import app.callsettings2.CallSettingsDataStore;
import app.callsettings.codes.CallSettingsSetter;

import app.carrier2.SimUtils;

import app.log.LogUtils;

import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;

import calls.settings.CallSettingsUiFeature;
import calls.settings.SupplementaryServiceDialogUtil;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import java.util.Optional;
import sem.SemDialog;

public class CallBarringSwitchPreference extends SwitchPreferenceCompat
        implements Resettable, PreferenceListenerRegistry {

    /**
     * The most recently built password dialog, read through getDialog by the layout listener and
     * the text watcher.
     */
    public AlertDialog passwordDialog;
    public View anchorView;

    public String callBarringPassword;
    /**
     * Receives start and stop callbacks around each request, and must be set through
     * setPreferenceListener before any request starts.
     */
    public PreferenceListener progressListener;
    public CallSettingsDataStore settingsClient;

    /**
     * Keeps a tablet dialog attached to the row when the row's layout moves, but only while the
     * dialog is showing.
     */
    private final View.OnLayoutChangeListener anchorLayoutListener =
            new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (getDialog(CallBarringSwitchPreference.this) != null
                    && getDialog(CallBarringSwitchPreference.this).isShowing()) {
                realignDialog(CallBarringSwitchPreference.this);
            }
        }
    };

    public CallBarringSwitchPreference(Context context) {
        super(context);
        settingsClient = CallSettingsApi.getInstance().getDataStore();
        setOnPreferenceChangeListener(this::onPreferenceChange);
    }

    private void onCheckResult(Boolean result) {
        applyResult(result);
    }

    private void onCheckError(CallSettingsCommandException e) {
        onCommandError(e, false);
    }

    private void onPasswordSet(Boolean result) {
        // A successful write does not set the switch; the value is read back and applied from that
        // read.
        fetchStatus();
    }

    private void onPasswordError(CallSettingsCommandException e) {
        onCommandError(e, true);
    }

    private boolean onPreferenceChange(Preference preference, Object newValue) {
        CallSettingsSetter callSettingsSetter = new CallSettingsSetter();
        // valueOf requires the key to be the exact name of a CallSettingsKey constant, otherwise
        // it throws IllegalArgumentException.
        CallSettingsKey key = CallSettingsKey.valueOf(getKey());
        Boolean newEnabledValue = (Boolean) newValue;
        boolean newEnabled = newEnabledValue;
        CallSettingsUiFeature.updateCallBarringPasswordRequired(getContext());
        // The password-required state is refreshed and then read for this row's slot. When no
        // password is needed, an empty string is submitted.
        if (CallSettingsUiFeature.getCallBarringPasswordRequired(
                CallSettingsUiFeature.getSimSlotIndex(getKey()))) {
            showPasswordDialog(newEnabled);
        } else {
            callSettingsSetter.setCallSettingFlag(key, newEnabledValue);
            submitPassword(newEnabled, "");
        }

        // Returning false leaves the switch unchanged; it changes only once the read-back result
        // arrives in applyResult.
        return false;
    }

    public static void onPasswordCancelled(EditText editText, DialogInterface dialogInterface, int which) {
        ImeUtils.hideKeyboard(editText, 0);
    }

    private void onPasswordEntered(EditText editText, boolean newEnabled,
            DialogInterface dialogInterface, int which) {
        callBarringPassword = editText.getText().toString();
        ImeUtils.hideKeyboard(editText, 0);

        // Only the password length, or Empty, is logged, not the password itself.
        LogUtils.logInfo("CU.CallBarringSwitchPreference",
                "showEnterPasswordDialog mCallBarringPassword %s",
                TextUtils.isEmpty(callBarringPassword) ? "Empty" : callBarringPassword.length());

        new CallSettingsSetter().setCallSettingFlag(CallSettingsKey.valueOf(getKey()), newEnabled);
        submitPassword(newEnabled, callBarringPassword);
    }

    private void showProgress() {
        // Optional.of(this) is never empty, so the listener's start callback always runs with this
        // row.
        Optional.of(this).ifPresent(progressListener::onStartAsyncTask);
    }

    private void hideProgress() {
        Optional.of(this).ifPresent(progressListener::onStopAsyncTask);
    }

    /**
     * Hides the progress for the request, then lets the dialog helper show an alert for the
     * command error. The flag is true for a failed write from onPasswordError and false for a
     * failed read from onCheckError.
     */
    public final void onCommandError(CallSettingsCommandException e, boolean modifyRequestError) {
        hideProgress();
        LogUtils.logInfo("CU.CallBarringSwitchPreference", "onError");
        SupplementaryServiceDialogUtil.INSTANCE.createAlertDialog(getContext(), e.getCommandError(),
                getKey(), modifyRequestError);
    }

    public final void applyResult(boolean result) {
        hideProgress();
        LogUtils.logInfo("CU.CallBarringSwitchPreference", "onGetResult, result ",
                result);
        setChecked(result);
    }

    public final void submitPassword(boolean newEnabled, String password) {
        showProgress();
        // The password goes into the preference data store under the same key before the live
        // boolean write is issued.
        getPreferenceDataStore().putString(getKey(), password);
        // The chain runs as follows: the write succeeds, onPasswordSet calls fetchStatus, and the
        // read's result reaches applyResult. A failure at either stage ends in onCommandError.
        settingsClient.putLiveBoolean(getKey(), newEnabled)
                .onResult(this::onPasswordSet).onError(this::onPasswordError);
    }

    private void setDialogAnchor() {
        // Anchoring applies only to tablets; on other devices the dialog keeps its default
        // position.
        if (DisplayMetricsUtils.isTablet(getContext())) {
            try {
                SemDialog.semSetAnchor(passwordDialog, anchorView);
            } catch (NullPointerException | NoSuchMethodError e) {
                LogUtils.logError("CU.CallBarringSwitchPreference", "setAnchor() : %s",
                        e.toString());
            }
        }
    }

    public final void showPasswordDialog(boolean newEnabled) {
        View view = View.inflate(getContext(), LayoutIds.passwordInputDialog, null);
        EditText editText = view.findViewById(ViewIds.passwordInput);
        editText.setText("");
        editText.setHint(StringRes.passwordHint);
        editText.requestFocus();
        editText.setFocusableInTouchMode(true);
        // The keyboard is requested with a delay of 200 rather than at once, because the dialog is
        // not shown until later in this method.
        ImeUtils.showKeyboardDelayed(editText, InputMethodManager.SHOW_IMPLICIT, 200);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Each lambda captures this call's editText and newEnabled, so OK submits the value the
        // user toggled to.
        builder.setTitle(StringRes.callBarringPasswordTitle)
                .setView(view)
                .setPositiveButton(StringRes.ok,
                        (dialogInterface, which) -> onPasswordEntered(editText, newEnabled,
                                dialogInterface, which))
                .setNegativeButton(StringRes.cancel,
                        (dialogInterface, which) -> onPasswordCancelled(editText, dialogInterface, which));

        passwordDialog = builder.create();

        setDialogAnchor();

        Window window = passwordDialog.getWindow();
        // Adjust-resize keeps the input visible above the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // show() must come first; the positive button does not exist before the
        // dialog is shown.
        passwordDialog.show();

        // The positive button stays disabled until a non-blank password is typed
        passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Looks the dialog up through the field, so it acts on the latest dialog built.
                // Text made only of whitespace, such as three spaces, trims to length 0 and keeps
                // OK disabled.
                getDialog(CallBarringSwitchPreference.this).getButton(DialogInterface.BUTTON_POSITIVE)
                        .setEnabled(s != null && s.toString().trim().length() != 0);
            }
        });
    }

    public final void fetchStatus() {
        // Reading is skipped for a disabled row, but progress is still hidden so any spinner
        // started by submitPassword is closed.
        if (isEnabled()) {
            showProgress();
            settingsClient.getLiveBoolean(getKey())
                    .onResult(this::onCheckResult).onError(this::onCheckError);
        } else {
            hideProgress();
        }
    }

    @Override
    public void reset() {
        updateEnabled();
    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Every attach refreshes the password-required state and reads the live value.
        CallSettingsUiFeature.updateCallBarringPasswordRequired(getContext());
        fetchStatus();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Rows are recycled, so the listener is removed from the previously bound view before the
        // new one is taken. Otherwise old views would keep re-anchoring the dialog.
        if (anchorView != null) {
            anchorView.removeOnLayoutChangeListener(anchorLayoutListener);
        }
        anchorView = holder.itemView;
        anchorView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                // Click events are not announced
                if (event.getEventType() == 1) {
                    return;
                }
                super.sendAccessibilityEventUnchecked(host, event);
            }
        });
        anchorView.addOnLayoutChangeListener(anchorLayoutListener);
    }

    public void updateEnabled() {
        LogUtils.logInfo("CU.CallBarringSwitchPreference", "updateEnabled");
        int simSlot = CallSettingsUiFeature.getSimSlotIndex(getKey());
        // This can only disable the row: a ready SIM leaves the enabled state as it was, so
        // subclasses add their own conditions after calling it.
        if (SimUtils.isSimNotReady(simSlot)) {
            setEnabled(false);
        }
    }

    @Override
    public void setPreferenceListener(PreferenceListener listener) {
        progressListener = listener;
    }

    public static void realignDialog(CallBarringSwitchPreference preference) {
        preference.setDialogAnchor();
    }

    public static AlertDialog getDialog(CallBarringSwitchPreference preference) {
        return preference.passwordDialog;
    }
}
