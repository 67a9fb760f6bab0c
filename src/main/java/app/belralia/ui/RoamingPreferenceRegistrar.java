/*
 * Fills an EntryRegistrar with roaming settings entries, one register call per BelraLiaKey. Each
 * value is a PreferenceItem whose builder gets the key the item carries, the preference class and
 * a title string id. Some items add a summary through setSummary or a second string id through
 * setTitleRes before build(). Title ids come either straight from StringRes constants or from
 * BelraLiaTexts lookups made during registration. Nothing is read back from the registrar, so the
 * order of the register calls is the only sequence in this code.
 */
package app.belralia.ui;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.preference.PreferenceKeys;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.AdditionalRoamingServicePreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.DataRoamingPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.DataSaverPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.NetworkModePreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.RelativeLinkPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.ResetSettingPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.RoamingAutoDialPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.RoamingCustomerServicePreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.RoamingSelectNetworkPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.UseLteWhenAvailablePreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.UseRoamingPackagePreference;

import app.esim.BelraLiaTexts;
import app.simcard.StringRes;

/**
 * Registers the roaming entries with an EntryRegistrar. Each entry maps a BelraLiaKey to a
 * PreferenceItem built from a key, a preference class and a title id. All of this runs from the
 * constructor.
 */
public class RoamingPreferenceRegistrar
{
    /**
     * Building the object is enough to populate the registrar; the instance keeps no reference to
     * it and has no fields of its own.
     */
    public RoamingPreferenceRegistrar(EntryRegistrar registrar)
    {
        this.registerRoamingPreferences(registrar);
    }

    /**
     * Public and final, so a caller can run it again on another registrar; each call builds fresh
     * PreferenceItem objects and repeats every BelraLiaTexts lookup.
     */
    public final void registerRoamingPreferences(EntryRegistrar registrar)
    {
        // Plain Preference with the PreferenceKeys.SUMMARY summary; its title id is looked up
        // under its own key, unlike the next entry.
        registrar.register(BelraLiaKey.T_GLOBAL_ROAMING, new PreferenceItem.Builder(BelraLiaKey.T_GLOBAL_ROAMING, Preference.class, BelraLiaTexts.getTitleResId(BelraLiaKey.T_GLOBAL_ROAMING)).setSummary(PreferenceKeys.SUMMARY).build());
        // The title id is looked up under NETWORK_OPERATORS rather than this entry's own key, and
        // the summary comes from PreferenceStrings.SUMMARY instead of the PreferenceKeys.SUMMARY
        // used by the plain Preference entries.
        registrar.register(BelraLiaKey.ROAMING_SELECT_NETWORK, new PreferenceItem.Builder(BelraLiaKey.ROAMING_SELECT_NETWORK, RoamingSelectNetworkPreference.class, BelraLiaTexts.getTitleResId(BelraLiaKey.NETWORK_OPERATORS)).setSummary(PreferenceStrings.SUMMARY).build());
        registrar.register(BelraLiaKey.ROAMING_NETWORK_MODE, new PreferenceItem.Builder(BelraLiaKey.ROAMING_NETWORK_MODE, NetworkModePreference.class, StringRes.roaming_network_mode).build());
        // getCarrierTitleResId() runs once, when this registrar is built, and its id is stored in
        // the item. The same holds for every BelraLiaTexts lookup in this method.
        registrar.register(BelraLiaKey.ROAMING_USE_DATA, new PreferenceItem.Builder(BelraLiaKey.ROAMING_USE_DATA, DataRoamingPreference.class, BelraLiaTexts.getCarrierTitleResId()).build());
        // The second id, roaming_data_saver_summary, goes to setTitleRes, not to setSummary; the
        // mobile T, additional services and customer services entries follow the same pattern.
        registrar.register(BelraLiaKey.ROAMING_DATA_SAVER, new PreferenceItem.Builder(BelraLiaKey.ROAMING_DATA_SAVER, DataSaverPreference.class, StringRes.roaming_data_saver).setTitleRes(StringRes.roaming_data_saver_summary).build());
        registrar.register(BelraLiaKey.ROAMING_AUTO_DIAL, new PreferenceItem.Builder(BelraLiaKey.ROAMING_AUTO_DIAL, RoamingAutoDialPreference.class, StringRes.roaming_auto_dial).build());
        registrar.register(BelraLiaKey.ROAMING_MOBILE_T, new PreferenceItem.Builder(BelraLiaKey.ROAMING_MOBILE_T, UseRoamingPackagePreference.class, StringRes.roaming_mobile_t).setTitleRes(StringRes.roaming_mobile_t_summary).build());
        registrar.register(BelraLiaKey.ROAMING_MORE_SETTINGS, new PreferenceItem.Builder(BelraLiaKey.ROAMING_MORE_SETTINGS, Preference.class, StringRes.roaming_more_settings).setSummary(PreferenceKeys.SUMMARY).build());
        // ResetSettingPreference backs two keys here: this one takes roaming_reset_settings_lgt as
        // its title, and the entry further down takes roaming_reset_settings.
        registrar.register(BelraLiaKey.ROAMING_RESET_SETTINGS_LGT, new PreferenceItem.Builder(BelraLiaKey.ROAMING_RESET_SETTINGS_LGT, ResetSettingPreference.class, StringRes.roaming_reset_settings_lgt).build());
        registrar.register(BelraLiaKey.ROAMING_USE_LTE_WHEN_AVAILABLE, new PreferenceItem.Builder(BelraLiaKey.ROAMING_USE_LTE_WHEN_AVAILABLE, UseLteWhenAvailablePreference.class, StringRes.roaming_use_lte_when_available).build());
        // Both ids come from BelraLiaTexts under the same key, getTitleResId for the builder title
        // and getSummaryResId for setTitleRes; the customer services entry below does the same.
        registrar.register(BelraLiaKey.ROAMING_ADDITIONAL_SERVICES, new PreferenceItem.Builder(BelraLiaKey.ROAMING_ADDITIONAL_SERVICES, AdditionalRoamingServicePreference.class, BelraLiaTexts.getTitleResId(BelraLiaKey.ROAMING_ADDITIONAL_SERVICES)).setTitleRes(BelraLiaTexts.getSummaryResId(BelraLiaKey.ROAMING_ADDITIONAL_SERVICES)).build());
        registrar.register(BelraLiaKey.ROAMING_CUSTOMER_SERVICES, new PreferenceItem.Builder(BelraLiaKey.ROAMING_CUSTOMER_SERVICES, RoamingCustomerServicePreference.class, BelraLiaTexts.getTitleResId(BelraLiaKey.ROAMING_CUSTOMER_SERVICES)).setTitleRes(BelraLiaTexts.getSummaryResId(BelraLiaKey.ROAMING_CUSTOMER_SERVICES)).build());
        registrar.register(BelraLiaKey.ROAMING_RESET_SETTINGS, new PreferenceItem.Builder(BelraLiaKey.ROAMING_RESET_SETTINGS, ResetSettingPreference.class, StringRes.roaming_reset_settings).build());
        // Third plain Preference entry with PreferenceKeys.SUMMARY, after the global roaming and
        // more settings ones.
        registrar.register(BelraLiaKey.ROAMING_ADVANCED_SETTINGS, new PreferenceItem.Builder(BelraLiaKey.ROAMING_ADVANCED_SETTINGS, Preference.class, StringRes.roaming_advanced_settings).setSummary(PreferenceKeys.SUMMARY).build());

        // SKT entries are built on the generic roaming keys
        registrar.register(BelraLiaKey.ROAMING_NETWORK_MODE_SKT, new PreferenceItem.Builder(BelraLiaKey.ROAMING_NETWORK_MODE, NetworkModePreference.class, StringRes.roaming_network_mode).build());
        // Registered under the _SKT key, yet the item carries ROAMING_USE_DATA and calls
        // getCarrierTitleResId() a second time, so both data roaming entries hold whatever id that
        // call returns at registration.
        registrar.register(BelraLiaKey.ROAMING_USE_DATA_SKT, new PreferenceItem.Builder(BelraLiaKey.ROAMING_USE_DATA, DataRoamingPreference.class, BelraLiaTexts.getCarrierTitleResId()).build());
        registrar.register(BelraLiaKey.ROAMING_DATA_SAVER_SKT, new PreferenceItem.Builder(BelraLiaKey.ROAMING_DATA_SAVER, DataSaverPreference.class, StringRes.roaming_data_saver).setTitleRes(StringRes.roaming_data_saver_summary).build());
        // Mirrors ROAMING_RESET_SETTINGS, not the _LGT variant: same class, item key and
        // roaming_reset_settings title.
        registrar.register(BelraLiaKey.ROAMING_RESET_SETTINGS_SKT, new PreferenceItem.Builder(BelraLiaKey.ROAMING_RESET_SETTINGS, ResetSettingPreference.class, StringRes.roaming_reset_settings).build());

        // Title id 0 is passed for this category and for the link below it, so neither gets a
        // string id from this registrar.
        registrar.register(BelraLiaKey.AUTO_DATA_SWITCHING_RELATIVE_LINK_CATEGORY, new PreferenceItem.Builder(BelraLiaKey.AUTO_DATA_SWITCHING_RELATIVE_LINK_CATEGORY, PreferenceCategory.class, 0).build());
        registrar.register(BelraLiaKey.AUTO_DATA_SWITCHING_RELATIVE_LINK, new PreferenceItem.Builder(BelraLiaKey.AUTO_DATA_SWITCHING_RELATIVE_LINK, RelativeLinkPreference.class, 0).build());
    }
}
