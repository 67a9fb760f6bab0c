/*
 * Calling-accounts settings screen that rebuilds one preference category on every resume from the
 * SIM account list loaded once in onCreate. The category is cleared, then filled in this order:
 * the make-calls-with entry, one preference per account with its label and icon, and finally the
 * all-accounts entry. With a null or empty list, only the all-accounts entry is shown.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telecom.PhoneAccount;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.viewmodel.SimAccount;
import app.res.ColorRes;
import app.callsettings2.CallSettingsApi;
import calls.settings.CallSettingsUiUtil;
import calls.settings.PhoneAccountIconUtil;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import java.util.List;

public class CallingAccountsPreferenceFragment extends CallSettingsPreferenceFragment {
    public static final String className = CallingAccountsPreferenceFragment.class.getName();
    /**
     * Loaded once in onCreate and not reloaded on resume, so each rebuild uses the same list.
     */
    public List<SimAccount> callingAccounts;
    public Preference makeCallsWithPreference;
    public PreferenceGroup roundedCornerCategory;
    public Preference allAccountsPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.callingAccounts = CallSettingsApi.getInstance().getRepository(SimAccount.class).getAll();
        this.roundedCornerCategory = (PreferenceGroup) getPreferenceScreen().findPreference(CallSettingsKey.CALLING_ACCOUNTS_ROUNDED_CORNER_CATEGORY.name());
        this.makeCallsWithPreference = getPreferenceScreen().findPreference(CallSettingsKey.MAKE_CALLS_WITH.name());
        this.allAccountsPreference = getPreferenceScreen().findPreference(CallSettingsKey.ALL_CALLING_ACCOUNTS.name());
    }

    @Override
    public void onResume() {
        super.onResume();
        populateAccounts();
    }

    public final void populateAccounts() {
        // Clearing first means each resume rebuilds the same order instead of adding entries
        // again.
        this.roundedCornerCategory.removeAll();
        List<SimAccount> list = this.callingAccounts;
        if (list != null && !list.isEmpty()) {
            this.roundedCornerCategory.addPreference(this.makeCallsWithPreference);
            for (SimAccount app : this.callingAccounts) {
                PhoneAccount account = app.getPhoneAccount();
                Preference preference = new Preference(requireContext());
                preference.setTitle(account.getLabel());
                // An account without an icon gets a preference with a title and no icon.
                Drawable drawable = account.getIcon() != null ? account.getIcon().loadDrawable(getContext()) : null;
                if (drawable != null) {
                    // The tint applies only when the account's extras set the tint flag and the
                    // activity is in dark mode; missing extras count as false. SRC_IN replaces the
                    // icon's colours with the tint colour and keeps its shape.
                    if ((account.getExtras() != null ? account.getExtras().getBoolean("com.samsung.telecom.extra.ICON_REQUIRE_TINT") : false) && CallSettingsUiUtil.isDarkMode(requireActivity())) {
                        drawable.setColorFilter(new PorterDuffColorFilter(getContext().getColor(ColorRes.accountIconTint), PorterDuff.Mode.SRC_IN));
                    }
                    // When a sub-icon exists it is merged with the main icon into one image;
                    // otherwise the main icon is used alone.
                    Drawable subIconDrawable = PhoneAccountIconUtil.getAccountSubIconDrawable(account);
                    if (subIconDrawable != null) {
                        preference.setIcon(PhoneAccountIconUtil.combineIcons(drawable, subIconDrawable).loadDrawable(getContext()));
                    } else {
                        preference.setIcon(drawable);
                    }
                }
                this.roundedCornerCategory.addPreference(preference);
            }
        }
        // Added outside the if block, so it always ends the category, even when there are no
        // accounts.
        this.roundedCornerCategory.addPreference(this.allAccountsPreference);
    }
}
