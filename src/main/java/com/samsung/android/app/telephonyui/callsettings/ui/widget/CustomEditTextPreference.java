/*
 * A text-entry preference whose dialog takes phone-number input, keeps the soft keyboard visible,
 * and on tablets is passed to SemDialog.semSetAnchor with the row view. The nested fragment drives
 * the dialog. While preparing the builder it registers itself on the preference, so getDialog,
 * isDialogShowing and getDecorView can reach the live dialog. It then forwards binding, button
 * clicks and closing to hooks on the preference. Clicks on the preference are ignored while that
 * dialog is showing.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.widget;

import android.app.Dialog;
import sem.SemDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreference;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.PreferenceViewHolder;

import accessibility.DisplayMetricsUtils;
import app.log.LogUtils;
import app.util2.PackageUtil;

public class CustomEditTextPreference extends EditTextPreference {
    /**
     * Row view from the latest bind, used as the anchor target for the dialog.
     */
    public View holderView = null;

    /**
     * Set by the fragment in onPrepareDialogBuilder; null until the first dialog is built.
     */
    public EditTextPreferenceFragment dialogFragment;

    public CustomEditTextPreference(Context context) {
        super(context);
    }

    public static View getHolderView(CustomEditTextPreference preference) {
        return preference.holderView;
    }

    public static void callSetDialogFragment(CustomEditTextPreference preference, EditTextPreferenceFragment fragment) {
        preference.setDialogFragment(fragment);
    }

    public View getDecorView() {
        // With no dialog, the method falls back to the decor view of the activity obtained from
        // the context through PackageUtil.toAppCompatActivity.
        if (this.getDialog() != null) {
            return this.getDialog().getWindow().getDecorView();
        } else {
            return PackageUtil.toAppCompatActivity(this.getContext()).getWindow().getDecorView();
        }
    }

    public Dialog getDialog() {
        return this.dialogFragment != null ? this.dialogFragment.getDialog() : null;
    }

    public final boolean isDialogShowing() {
        return this.getDialog() != null && this.getDialog().isShowing();
    }

    /** Called by the dialog fragment once the dialog's view is bound. */
    public void onBindDialogView(View view) {
        // Looks up the standard EditText id used in the preference dialog layout. If found, the
        // field is switched to phone input and given focus so typing can start at once.
        EditText editText = view.findViewById(android.R.id.edit);
        if (editText != null) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            editText.requestFocus();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.holderView = holder.itemView;
    }

    @Override
    public void onClick() {
        // Prevents a second click from opening another dialog over the one already showing.
        if (this.isDialogShowing()) {
            return;
        }
        super.onClick();
    }

    /**
     * The fragment passes itself here as the listener, so a subclass that sets its own buttons can
     * send their clicks back to the fragment's onClick.
     */
    public void onCustomizeBuilder(AlertDialog.Builder builder, DialogInterface.OnClickListener positiveButtonClickedListener) {
        // Do nothing.
    }

    public void onDialogClick(DialogInterface dialog, int which) {
        // Do nothing.
    }

    public void onDialogClosed(boolean positiveResult) {
        // Do nothing.
    }

    public final void setDialogFragment(EditTextPreferenceFragment fragment) {
        this.dialogFragment = fragment;
    }

    public void configureDialog(Dialog dialog) {
        if (dialog != null) {
            // Adjust-resize keeps the field above the keyboard, and always-visible opens the
            // keyboard together with the dialog.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public static class EditTextPreferenceFragment extends EditTextPreferenceDialogFragmentCompat {
        public Dialog dialog;

        public static EditTextPreferenceFragment newInstance(String key) {
            EditTextPreferenceFragment fragment = new EditTextPreferenceFragment();
            Bundle args = new Bundle(1);
            args.putString(ARG_KEY, key);
            fragment.setArguments(args);
            return fragment;
        }

        public final CustomEditTextPreference getCustomPreference() {
            return (CustomEditTextPreference) this.getPreference();
        }

        public final void updateAnchor() {
            // Uses the activity rather than the context for the tablet check. Errors from the
            // anchor call are logged instead of thrown, so the dialog still opens.
            if (DisplayMetricsUtils.isTablet(this.getActivity())) {
                try {
                    SemDialog.semSetAnchor(this.dialog, getHolderView(this.getCustomPreference()));
                } catch (NullPointerException | NoSuchMethodError e) {
                    LogUtils.logError("CU.CustomEditTextPreference", "setAnchor() : %s", e.toString());
                }
            }
        }

        @Override
        public void onBindDialogView(View view) {
            super.onBindDialogView(view);
            this.getCustomPreference().onBindDialogView(view);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The framework's own button handling runs first, then the preference hook receives
            // the same button id.
            super.onClick(dialog, which);
            this.getCustomPreference().onDialogClick(dialog, which);
        }

        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            // A new dialog is built on every call; this class keeps no earlier dialog to reuse.
            this.dialog = super.onCreateDialog(bundle);
            this.getCustomPreference().configureDialog(this.dialog);
            updateAnchor();
            return this.dialog;
        }

        @Override
        public void onDialogClosed(boolean positive) {
            super.onDialogClosed(positive);
            this.getCustomPreference().onDialogClosed(positive);
        }

        @Override
        public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
            super.onPrepareDialogBuilder(builder);
            // Registers this fragment on the preference while the dialog is being built, before
            // any hook that reads getDialog runs.
            callSetDialogFragment(this.getCustomPreference(), this);
            this.getCustomPreference().onCustomizeBuilder(builder, this);
        }
    }
}
