/*
 * TextWatcher for the confirm-password field of the call-barring change-password dialog, working
 * through the fragment's shared filled flags. After each edit it records whether this field holds
 * text. It enables OK only when the current, new and confirm flags are all true.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

public class ConfirmPasswordWatcher implements TextWatcher {
    public final Button button;
    public final CallBarringPreferenceFragment fragment;

    public ConfirmPasswordWatcher(CallBarringPreferenceFragment outer, Button okBtn) {
        this.fragment = outer;
        this.button = okBtn;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only emptiness counts here; the length and match rules are checked later, in
        // validateAndSubmit.
        CallBarringPreferenceFragment.setConfirmFilled(this.fragment, !TextUtils.isEmpty(s));
        this.button.setEnabled(CallBarringPreferenceFragment.getCurrentFilled(this.fragment) && CallBarringPreferenceFragment.getNewFilled(this.fragment) && CallBarringPreferenceFragment.getConfirmFilled(this.fragment));
    }
}
