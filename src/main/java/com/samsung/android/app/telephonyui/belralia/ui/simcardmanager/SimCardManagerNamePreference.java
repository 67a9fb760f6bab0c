/*
 * Edit-text preference for renaming a SIM; the name it holds is also shown as the screen title.
 * Input from the dialog goes through onNameChanged, which rejects empty, unchanged or duplicate
 * names before retitling the host activity. Per androidx Preference behaviour, the value is kept
 * only when that listener returns true. The enabled state follows this SIM's master switch flag in
 * the BelraLia data store, which finish and notifyChange read again. Disabling the preference
 * cancels any open dialog. onBindDialogView limits the edit field and keeps the positive button
 * enabled only while the field has text.
 */
package com.samsung.android.app.telephonyui.belralia.ui.simcardmanager;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.SemSystemProperties;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.preference.CustomEditTextPreference;

import app.analytics.SamsungAnalyticsLog;
import app.callback.Finishable;
import app.callback.PreferenceChangeController;
import app.solrarex.BelraLiaApi;
import app.solrarex.BelraLiaDataStore;
import app.carrier2.MultiSimFeature;
import app.belralia.model.ProfileInfo;
import app.sim.transfer2.ProfileDbManager;
import app.simcard.StringRes;
import app.simcard.ViewIds;
import app.sim4.SimCardManagerUtils2;
import app.esim.SimSlotHelper;
import text.limit.LengthLimitFilter;

public class SimCardManagerNamePreference
        extends CustomEditTextPreference
        implements PreferenceChangeController, Finishable {

    /**
     * Shared data store, read by preference key, holding SIM names and master switch flags.
     */
    public final BelraLiaDataStore preferences = BelraLiaApi.getInstance().getDataStore();

    public SimCardManagerNamePreference(Context context) {
        super(context);
        // Routes every edit through onNameChanged.
        setOnPreferenceChangeListener((preference, newValue) -> onNameChanged(preference, newValue));
    }

    /**
     * Ignores the listener it is given; master switch changes arrive through notifyChange instead.
     */
    @Override
    public void setChangeListener(PreferenceChangeListener preferenceChangeListener) {
        // Do nothing
    }

    @Override
    public void prepareDialogBuilder(AlertDialog.Builder builder, DialogInterface.OnClickListener listener) {
        super.prepareDialogBuilder(builder, listener);
        // The positive button logs its event, then forwards to the framework listener so the
        // entered text is applied. The negative button only logs, and the dialog still closes, as
        // AlertDialog buttons do by default.
        builder.setPositiveButton(StringRes.NAME_DIALOG_POSITIVE, (dialog , which) -> {
            SamsungAnalyticsLog.logEvent("188", "1112");
            listener.onClick(dialog, which);
        });
        builder.setNegativeButton(StringRes.CANCEL, (dialog, which) -> {
            SamsungAnalyticsLog.logEvent("188", "1111");
        });
    }

    /**
     * The casts require the preference context to wrap an AppCompatActivity.
     */
    public AppCompatActivity getBaseActivity() {
        return (AppCompatActivity) ((ContextWrapper) getContext()).getBaseContext();
    }

    /**
     * Derives the master switch key from this preference's key; a missing entry counts as off.
     */
    public final boolean isSwitchOn() {
        String prefKey = SimCardManagerUtils2.toMasterSwitchKey(getKey());
        return preferences.getBoolean(prefKey, false);
    }

    /**
     * Returning false vetoes the change. Example: if another SIM is already named "Work", entering
     * "Work" here is caught by isDuplicateName, shows a toast and keeps the old name. Entering the
     * current name again returns false without a toast.
     */
    public final boolean onNameChanged(Preference preference, Object newValue) {
        String newSimName = (String) newValue;
        if (newSimName == null || newSimName.isEmpty()) {
            return false;
        }
        if (newSimName.equals(preferences.getString(getKey(), ""))) {
            return false;
        }
        if (isDuplicateName(newSimName)) {
            String message = getContext().getResources().getString(StringRes.DUPLICATE_NAME_MESSAGE);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            return false;
        }
        updateTitle(newSimName);
        return true;
    }

    /**
     * Checks the names of both physical slots and, on eSIM devices, every stored profile name.
     * Matching is exact and case-sensitive, so "work" does not clash with "Work".
     */
    public final boolean isDuplicateName(String simName) {
        if (simName.equals(preferences.getString(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_NAME.name(), ""))) {
            return true;
        }
        if (simName.equals(preferences.getString(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME.name(), ""))) {
            return true;
        }
        if (MultiSimFeature.INSTANCE.esimDevice) {
            for (ProfileInfo profile : ProfileDbManager.getInstance().getAllProfiles()) {
                if (simName.equals(profile.getSimName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resets the title to the stored name and the enabled state to the master switch, then moves
     * focus off the edit field to the dialog's window.
     */
    @Override
    public void finish() {
        String title = preferences.getString(getKey(), "");
        updateTitle(title);
        setEnabled(isSwitchOn());

        if (getDialog() != null) {
            getDialog().getWindow().getDecorView().requestFocus();
        }
    }

    /**
     * Sets the same title on the collapsing toolbar and the action bar when each is present, and
     * on the activity in every case.
     */
    public final void updateTitle(String title) {
        CollapsingToolbarLayout collapsingToolbarLayout =
                (CollapsingToolbarLayout) getBaseActivity().findViewById(ViewIds.COLLAPSING_TOOLBAR);
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(title);
        }
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
        getBaseActivity().setTitle(title);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        setDialogTitle(StringRes.SIM_NAME_DIALOG_TITLE);
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
        SamsungAnalyticsLog.logViewFlow("188");
        // Input rules apply only if the dialog layout holds the standard android.R.id.edit field.
        EditText editText = (EditText) view.findViewById(android.R.id.edit);

        if (editText == null) {
            return;
        }

        // Caps the name at 10, as measured by the limit filter. The IME options turn off stickers,
        // GIFs and live messages and stop the keyboard from taking over the full screen.
        editText.setFilters(new InputFilter[]{new LengthLimitFilter(getContext(), 10)});
        editText.setPrivateImeOptions("disableSticker=true;disableGifKeyboard=true;disableLiveMessage=true");
        editText.setImeOptions(editText.getImeOptions()
                | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setSingleLine(true);
        editText.requestFocus();
        // Places the cursor after the current name.
        editText.setSelection(editText.getText().length());
        editText.setTextDirection(View.TEXT_DIRECTION_LOCALE);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing the keyword flags the operator test hidden menu
                if (s.toString().contains("hiddenmenu")) {
                    SemSystemProperties.set("gsm.operator.test_hiddenmenu", "true");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                AlertDialog dialog = (AlertDialog) getDialog();
                if (dialog != null) {
                    // Together with the empty check in onNameChanged, this keeps blank names out:
                    // the positive button stays disabled while the field is empty.
                    boolean isPositiveButtonEnabled = s.length() != 0;
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isPositiveButtonEnabled);
                }
            }
        });
    }

    @Override
    public void onClick() {
        super.onClick();
        // eSIM general settings log under a separate screen id.
        if (SimSlotHelper.isEsimGeneralSetting(getKey())) {
            SamsungAnalyticsLog.logEvent("812", "1011");
        } else {
            SamsungAnalyticsLog.logEvent("102", "1011");
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Closing the dialog on disable stops a rename from continuing while this SIM's switch is
        // off.
        if (!enabled && (getDialog() != null)) {
            getDialog().cancel();
        }
    }

    @Override
    public void notifyChange(Preference preference, Object newValue) {
        final String prefKey = preference.getKey();
        // Only master switch changes matter. The preference is enabled only when the new value is
        // true and this SIM's own stored switch is also on.
        if (prefKey.contains("MASTER_SWITCH")) {
            setEnabled((Boolean) newValue && isSwitchOn());
        }
    }
}
