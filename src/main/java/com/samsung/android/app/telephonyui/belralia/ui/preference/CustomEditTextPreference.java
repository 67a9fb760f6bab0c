/*
 * Backs a text-entry setting whose dialog is hosted by the nested fragment, which hands itself to
 * the preference while the dialog builder is prepared so the preference can check whether its
 * dialog is up and ignore repeat clicks. The preference keeps the row view from its last bind; on
 * tablets the fragment anchors the dialog to that row and re-anchors it whenever the row's layout
 * changes while the dialog is showing. The fragment also picks the soft-input mode from the
 * orientation and reapplies padding and focus after configuration changes.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference;

import android.app.Dialog;
import sem.SemDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreference;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.PreferenceViewHolder;

import app.log.LogUtils;
import accessibility.DisplayMetricsUtils;
import app.simcard.DimenIds;
import app.simcard.LayoutIds;
import app.simcard.ViewIds;

public class CustomEditTextPreference extends EditTextPreference {

    /**
     * Set through attachDialogFragment from the fragment's onPrepareDialogBuilder; it stays null
     * until a dialog has been prepared, so getDialog returns null before that.
     */
    public CustomEditTextDialogFragment dialogFragment;
    /**
     * Row view from the most recent bind, used by the fragment as the dialog anchor and as the
     * source of layout-change callbacks; null until the row is first bound.
     */
    public View dialogView = null;

    public CustomEditTextPreference(Context context) {
        super(context);
        setDialogLayoutResource(LayoutIds.custom_edit_text_dialog);
    }

    /**
     * Hook called from the fragment's onPrepareDialogBuilder after the fragment has been attached;
     * the listener passed in is the fragment itself, and this base version adds nothing to the
     * builder.
     */
    public void prepareDialogBuilder(AlertDialog.Builder builder, DialogInterface.OnClickListener listener) {
    }

    public final void setDialogFragment(CustomEditTextDialogFragment fragment) {
        dialogFragment = fragment;
    }

    /** Called by the dialog fragment once the dialog's view is bound; subclasses fill it in. */
    public void onBindDialogView(View view) {
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder view) {
        super.onBindViewHolder(view);
        // A later bind replaces the stored view; the fragment reads whichever view is stored at
        // the moment its dialog view is bound.
        this.dialogView = view.itemView;
    }

    @Override
    public void onClick() {
        // Stops a second click from opening another dialog while this preference's dialog is
        // already visible.
        if (!isDialogShowing()) {
            super.onClick();
        }
    }

    private boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Goes through the fragment, so the result is null both before any fragment is attached and
     * while that fragment has no dialog.
     */
    public Dialog getDialog() {
        return dialogFragment != null ? dialogFragment.getDialog() : null;
    }

    public static class CustomEditTextDialogFragment extends EditTextPreferenceDialogFragmentCompat {
        public Dialog dialog;
        private View layoutAnchor;
        private View.OnLayoutChangeListener layoutListener;

        /**
         * The argument name "key" is the one the androidx base fragment reads to find its
         * preference, so the preference with this key must be a CustomEditTextPreference.
         */
        public static CustomEditTextDialogFragment newInstance(String key) {
            CustomEditTextDialogFragment fragment = new CustomEditTextDialogFragment();
            Bundle args = new Bundle(1);
            args.putString("key", key);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Throws ClassCastException if the preference found for the key is of another type.
         */
        public final CustomEditTextPreference getCustomPreference() {
            return (CustomEditTextPreference) getPreference();
        }

        @Override
        public void onBindDialogView(View view) {
            super.onBindDialogView(view);
            getCustomPreference().onBindDialogView(view);
            // The listener is registered only when a row view is known; onDestroyView removes
            // exactly this pair.
            if (getCustomPreference().dialogView != null) {
                layoutAnchor = getCustomPreference().dialogView;
                layoutListener = (v, l, t, r, b, oldL, oldT, oldR, oldB) -> onLayoutChanged(v, l, t, r, b, oldL, oldT, oldR, oldB);
                layoutAnchor.addOnLayoutChangeListener(layoutListener);
            }
        }

        @Override
        public void onDestroyView() {
            // Unregisters so the row view no longer calls into this fragment once its view is
            // gone, and clears both references.
            if (layoutAnchor != null) {
                layoutAnchor.removeOnLayoutChangeListener(layoutListener);
                layoutAnchor = null;
                layoutListener = null;
            }
            super.onDestroyView();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // updatePadding does nothing when no dialog has been created yet.
            updatePadding();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Any exception from the base setup dismisses the fragment instead of letting the
            // error leave onCreate.
            try {
                super.onCreate(savedInstanceState);
            } catch (Exception e) {
                dismiss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            this.dialog = super.onCreateDialog(savedInstanceState);
            // Portrait asks for the keyboard to be shown and the window to resize; landscape only
            // resizes and leaves the keyboard state at its default.
            int imeOption = isPortrait() ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            this.dialog.getWindow().setSoftInputMode(imeOption);
            // Anchoring happens right after creation so the dialog is positioned before it is
            // returned and shown.
            setAnchor();
            return this.dialog;
        }

        @Override
        public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
            super.onPrepareDialogBuilder(builder);
            // From here on the preference's getDialog and its repeat-click check see this
            // fragment.
            CustomEditTextPreference.attachDialogFragment(getCustomPreference(), this);
            getCustomPreference().prepareDialogBuilder(builder, this);
        }

        private void onLayoutChanged(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
            // Relies on dialog having been set in onCreateDialog; re-anchoring is skipped while
            // the dialog is hidden.
            if (this.dialog.isShowing()) {
                setAnchor();
            }
        }

        public final void setAnchor() {
            // Phones keep the default dialog position; on tablets a null anchor view or a runtime
            // without semSetAnchor is logged instead of crashing.
            if (DisplayMetricsUtils.isTablet(getActivity())) {
                try {
                    SemDialog.semSetAnchor(this.dialog, getDialogView(getCustomPreference()));
                } catch (NullPointerException | NoSuchMethodError e) {
                    LogUtils.logError("NU.CustomEditTextPreference", "setAnchor() : %s", e.toString());
                }
            }
        }

        public final boolean isPortrait() {
            return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        }

        /**
         * Resets the container's top and bottom padding from dimension resources, with zero
         * horizontal padding, then returns focus to the text field.
         */
        public final void updatePadding() {
            if (this.dialog != null) {
                ViewGroup dialogController = this.dialog.findViewById(ViewIds.edit_dialog_container);
                dialogController.setPadding(0, getResources().getDimensionPixelSize(DimenIds.edit_dialog_padding_top), 0,
                        getResources().getDimensionPixelSize(DimenIds.edit_dialog_padding_bottom));
                dialogController.findViewById(android.R.id.edit).requestFocus();
            }
        }
    }

    public static void attachDialogFragment(CustomEditTextPreference pref, CustomEditTextDialogFragment fragment) {
        pref.setDialogFragment(fragment);
    }

    public static View getDialogView(CustomEditTextPreference pref) {
        return pref.dialogView;
    }
}
