/*
 * A drop-down preference that keeps the spinner found in its bound row so it can dismiss that
 * spinner's popup, which it does whenever the preference is disabled. The spinner is null until
 * the first bind, and dismissPopup does nothing in that case.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.preference.DropDownPreference;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.R;

import sem.SemDevice;

public class CustomDropDownPreference extends DropDownPreference {

    public AppCompatSpinner spinner;

    public CustomDropDownPreference(Context context) {
        super(context);
    }

    public final void dismissPopup() {
        if (this.spinner != null) {
            SemDevice.semDismissPopup(this.spinner);
        }
    }

    public AppCompatSpinner getSpinner() {
        return this.spinner;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The spinner is looked up again on every bind, so it follows whichever row view the list
        // is currently using.
        this.spinner = holder.itemView.findViewById(R.id.spinner);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            this.dismissPopup();
        }
        super.setEnabled(enabled);
    }
}
