/*
 * A dialog-backed preference that ignores clicks arriving within 600 ms of the last accepted one.
 * On devices that DisplayMetricsUtils.isTablet reports as tablets, its dialog is passed to
 * SemDialog.semSetAnchor together with the row view. The preference records its row view each time
 * it is bound. The nested fragment builds the dialog, applies the anchor, and applies it again on
 * each layout change of the dialog view while the dialog is showing. Builder preparation, view
 * binding and closing are forwarded from the fragment to empty hooks on the preference, which
 * subclasses override.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.widget;

import android.app.Dialog;
import sem.SemDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceViewHolder;

import accessibility.DisplayMetricsUtils;
import app.log.LogUtils;

public class CustomDialogPreference extends DialogPreference {
    public static final Long CLICK_DELAY_MS = 600L;
    /**
     * Time of the last accepted click in epoch milliseconds; the starting value 0 lets the first
     * click through.
     */
    public Long lastClickTime = 0L;
    /**
     * Row view from the latest bind, used as the anchor target; null until the preference is first
     * bound.
     */
    public View holderView = null;


    public CustomDialogPreference(Context context) {
        super(context);
    }

    public static View getHolderView(CustomDialogPreference preference) {
        return preference.holderView;
    }

    public static void callPrepareDialogBuilder(CustomDialogPreference preference, AlertDialog.Builder builder) {
        preference.onPrepareDialogBuilder(builder);
    }

    public static void callBindDialogView(CustomDialogPreference preference, View view) {
        preference.onBindDialogView(view);
    }

    public static void callDialogClosed(CustomDialogPreference preference, boolean positiveResult) {
        preference.onDialogClosed(positiveResult);
    }

    public final boolean isDelayElapsed() {
        // The comparison is strict: if the last click was at 1000 ms, a click at 1600 is ignored
        // and one at 1601 is accepted.
        return System.currentTimeMillis() - lastClickTime > CLICK_DELAY_MS;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.holderView = holder.itemView;
    }

    @Override
    public void onClick() {
        // Ignore clicks that arrive within the delay after the last accepted one
        if (this.isDelayElapsed()) {
            this.lastClickTime = System.currentTimeMillis();
            super.onClick();
        }
    }

    /**
     * Dialog fragment for CustomDialogPreference
     */
    public static class DialogPreferenceFragment extends PreferenceDialogFragmentCompat {

        public Dialog dialog;

        public static DialogPreferenceFragment newInstance(String key) {
            DialogPreferenceFragment fragment = new DialogPreferenceFragment();
            Bundle args = new Bundle(1);
            args.putString(ARG_KEY, key);
            fragment.setArguments(args);
            return fragment;
        }

        public final CustomDialogPreference getCustomPreference() {
            return (CustomDialogPreference) this.getPreference();
        }

        /**
         * Errors from the anchor call are caught and logged instead of thrown, so the dialog is
         * still returned and shown.
         */
        public final void applyAnchor() {
            if (DisplayMetricsUtils.isTablet(this.getContext())) {
                try {
                    SemDialog.semSetAnchor(this.dialog, getHolderView(this.getCustomPreference()));
                } catch (NullPointerException | NoSuchMethodError e) {
                    LogUtils.logError("CU.CustomDialogPreference", "setAnchor() : %s", e.toString());
                }
            }
        }

        private void updateAnchor(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.applyAnchor();
            }
        }

        @Override
        public void onBindDialogView(View view) {
            super.onBindDialogView(view);
            callBindDialogView(this.getCustomPreference(), view);
            // Each layout pass of the dialog view applies the anchor again, so its position
            // follows size changes. A new listener is added on every bind.
            view.addOnLayoutChangeListener(this::updateAnchor);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reuses the dialog this fragment instance built earlier instead of building another;
            // the anchor is applied in both cases.
            if (this.dialog == null) {
                this.dialog = super.onCreateDialog(savedInstanceState);
            }
            this.applyAnchor();
            return this.dialog;
        }

        @Override
        public View onCreateDialogView(Context context) {
            return super.onCreateDialogView(context);
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            // Passes the close result to the preference hook; the value is true when the positive
            // button closed the dialog.
            callDialogClosed(this.getCustomPreference(), positiveResult);
        }

        @Override
        public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
            super.onPrepareDialogBuilder(builder);
            callPrepareDialogBuilder(this.getCustomPreference(), builder);
        }
    }

    /** Called by the dialog fragment while it builds, binds and closes the dialog; subclasses fill them in. */
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    }

    public void onBindDialogView(View view) {
    }

    public void onDialogClosed(boolean positiveResult) {
    }
}
