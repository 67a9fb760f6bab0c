/*
 * A list preference whose dialog, on tablets, is passed to SemDialog.semSetAnchor with the row
 * view. Dialog building, binding and closing are forwarded to empty hooks for subclasses. The
 * nested fragment keeps the dialog in a static field shared by every fragment of its class. The
 * first onCreateDialog builds and stores the dialog. Later calls return the stored dialog and set
 * the fragment to not show as a dialog. Closing clears the field, so the next open builds a new
 * dialog.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.widget;

import android.app.Dialog;
import sem.SemDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.ListPreferenceDialogFragmentCompat;
import androidx.preference.PreferenceViewHolder;

import accessibility.DisplayMetricsUtils;
import app.log.LogUtils;

public class CustomListPreference extends ListPreference {

    /**
     * Row view from the latest bind, read through getHolderView as the anchor target.
     */
    public View itemView = null;

    public CustomListPreference(Context context) {
        super(context);
    }

    public static View getHolderView(CustomListPreference preference) {
        return preference.itemView;
    }

    public static void callBindDialogView(CustomListPreference preference, View view) {
        preference.onBindDialogView(view);
    }

    public static void callPrepareDialogBuilder(CustomListPreference preference, AlertDialog.Builder builder) {
        preference.onPrepareDialogBuilder(builder);
    }

    public CustomListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        this.itemView = holder.itemView;
    }

    public static class ListPreferenceFragment extends ListPreferenceDialogFragmentCompat {
        /**
         * Static, so a single dialog is tracked across all fragments of this class; writes go
         * through the synchronized setDialog.
         */
        public static Dialog dialog;

        public static ListPreferenceFragment newInstance(String key) {
            ListPreferenceFragment fragment = new ListPreferenceFragment();
            Bundle args = new Bundle(1);
            args.putString(ARG_KEY, key);
            fragment.setArguments(args);
            return fragment;
        }

        public synchronized static void setDialog(Dialog dialog) {
            ListPreferenceFragment.dialog = dialog;
        }

        public final CustomListPreference getCustomPreference() {
            return (CustomListPreference) this.getPreference();
        }

        public final void updateAnchor() {
            if (DisplayMetricsUtils.isTablet(this.getContext())) {
                try {
                    // Applies the anchor to whatever dialog the static field holds at this moment;
                    // failures are logged, not thrown.
                    SemDialog.semSetAnchor(ListPreferenceFragment.dialog, getHolderView(this.getCustomPreference()));
                } catch (NullPointerException | NoSuchMethodError e) {
                    LogUtils.logError("CU.CustomListPreference", "setAnchor() : %s", e.toString());
                }
            }
        }

        @Override
        public void onBindDialogView(View view) {
            super.onBindDialogView(view);
            callBindDialogView(this.getCustomPreference(), view);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (dialog == null) {
                ListPreferenceFragment.setDialog(super.onCreateDialog(savedInstanceState));
                this.updateAnchor();
                return ListPreferenceFragment.dialog;
            } else {
                // A dialog is still stored because no close has cleared it yet. This fragment is
                // therefore set not to show as a dialog, and the stored dialog is returned
                // unchanged.
                this.setShowsDialog(false);
                return ListPreferenceFragment.dialog;
            }
        }

        @Override
        public View onCreateDialogView(Context context) {
            return super.onCreateDialogView(context);
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            super.onDialogClosed(positiveResult);
            this.getCustomPreference().onDialogClosed(positiveResult);
            // Clearing the shared field after the hooks run lets the next onCreateDialog build a
            // new dialog. Without this, every later open would take the else branch.
            ListPreferenceFragment.setDialog(null);
        }

        @Override
        public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
            super.onPrepareDialogBuilder(builder);
            callPrepareDialogBuilder(this.getCustomPreference(), builder);
        }
    }

    /** Called by the dialog fragment while it builds, binds and closes the dialog; subclasses fill them in. */
    public void onBindDialogView(View view) {
    }

    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    }

    public void onDialogClosed(boolean positiveResult) {
    }
}
