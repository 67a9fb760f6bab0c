/*
 * Screen for the assisted-dialing values, with an options menu that offers two actions. One action
 * shows an information alert, anchored to the toolbar on tablets. The other passes a new, empty
 * ListItemData to the ListItemData repository's delete, then asks each of the six assisted-dialing
 * preferences to update its summary. The repository is fetched in onCreate, so menu handling needs
 * onCreate to have run first.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;

import app.log.LogUtils;
import app.viewmodel.ListItemData;
import app.res.MenuRes;
import app.res.ResourceIds2;
import app.res.StringRes;
import app.callsettings2.CallSettingsApi;
import app.callsettings2.CrudRepository;
import accessibility.DisplayMetricsUtils;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.assisteddialing.CityAreaCodePreference;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.assisteddialing.CountryCodePreference;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.assisteddialing.IddPrefixPreference;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.assisteddialing.NationalNumberLengthPreference;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.assisteddialing.NddPrefixPreference;
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.assisteddialing.ReferenceCountryPreference;
import sem.SemDialog;

public class AssistedDialingPreferenceFragment extends CallSettingsPreferenceFragment {
    public static final String className = AssistedDialingPreferenceFragment.class.getName();
    /**
     * Set in onCreate and used only by applyChanges, so it stays null until onCreate has run.
     */
    public CrudRepository<ListItemData> assistedDialingStore;

    /**
     * Positive-button handler for the confirm alert; it only dismisses, so pressing OK changes no
     * setting.
     */
    public static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.assistedDialingStore = CallSettingsApi.getInstance().getRepository(ListItemData.class);
        // Without this the framework would not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuRes.assistedDialing, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The two known ids return true to mark the event as handled; any other item is passed to
        // the superclass.
        if (id == ResourceIds2.applyChangesItem) {
            applyChanges();
            return true;
        } else if (id != ResourceIds2.confirmDialogItem) {
            return super.onOptionsItemSelected(item);
        } else {
            showConfirmDialog();
            return true;
        }
    }

    public final void showConfirmDialog() {
        Dialog dialog = new AlertDialog.Builder(getContext()).setTitle(StringRes.assistedDialingDialogTitle).setMessage(StringRes.assistedDialingDialogMessage).setPositiveButton(StringRes.ok, (dialogInterface, which) -> dismissDialog(dialogInterface, which)).create();
        // On tablets the alert is anchored to the activity toolbar. A missing toolbar
        // (NullPointerException) or a platform without the anchor method (NoSuchMethodError) is
        // only logged, and the alert is then shown unanchored.
        if (DisplayMetricsUtils.isTablet(getContext())) {
            Toolbar toolbar = (Toolbar) getActivity().findViewById(ResourceIds2.toolbar);
            try {
                SemDialog.semSetAnchor(dialog, toolbar, 1);
            } catch (NullPointerException | NoSuchMethodError e) {
                LogUtils.logError("CU.AssistedDialingPreferenceFragment", "setAnchor() : %s", e.toString());
            }
        }
        dialog.show();
    }

    public final Preference findPreferenceByKey(String key) {
        return getPreferenceScreen().findPreference(key);
    }

    public final void applyChanges() {
        // A newly built ListItemData is passed to delete, and the repository decides what that
        // removes; the summaries are refreshed afterward so the screen shows what the store now
        // holds.
        ListItemData empty = new ListItemData();
        this.assistedDialingStore.delete(empty);
        refreshPreferences();
    }

    /**
     * Each lookup uses the CallSettingsKey name as the preference key and casts the result to the
     * concrete type. A key missing from the screen gives null and updateSummary then throws
     * NullPointerException; a preference of another type throws ClassCastException.
     */
    public final void refreshPreferences() {
        ((ReferenceCountryPreference) findPreferenceByKey(CallSettingsKey.REFERENCE_COUNTRY.name())).updateSummary();
        ((CountryCodePreference) findPreferenceByKey(CallSettingsKey.COUNTRY_CODE.name())).updateSummary();
        ((IddPrefixPreference) findPreferenceByKey(CallSettingsKey.IDD_PREFIX.name())).updateSummary();
        ((NddPrefixPreference) findPreferenceByKey(CallSettingsKey.NDD_PREFIX.name())).updateSummary();
        ((CityAreaCodePreference) findPreferenceByKey(CallSettingsKey.CITY_AREA_CODE.name())).updateSummary();
        ((NationalNumberLengthPreference) findPreferenceByKey(CallSettingsKey.NATIONAL_NUMBER_LENGTH.name())).updateSummary();
    }
}
