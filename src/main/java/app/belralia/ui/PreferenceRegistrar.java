/*
 * Fills an EntryRegistrar with the preference entries of the eSIM and SIM card screens, each one a
 * PreferenceItem built from a BelraLiaKey constant, the Preference subclass to create and a string
 * resource id. Construction runs the whole registration at once, so a new PreferenceRegistrar
 * leaves the given registrar populated and keeps no state of its own. Optional builder calls add
 * an icon, a separate title resource or a summary value, and every summary argument here is a
 * fragment's TAG, FRAGMENT_TAG or CLASS_NAME constant rather than display text. Many Settings
 * entries have a SUW-prefixed twin that reuses the same Preference class.
 */
package app.belralia.ui;

import static com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey.*;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.samsung.android.app.telephonyui.belralia.ui.preference.SimOnOffDetailDescriptionPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.EsimAddPlanFragment;
import com.samsung.android.app.telephonyui.belralia.ui.preference.ChooseServiceProviderFragment;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.ChooseServiceProviderHeaderPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.EditSimInformationPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.EsimAddMobilePlanPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.EsimAddPlanCategoryPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.EsimAddPlanQrCodePreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.EsimPreferenceCategory;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.EsimRemoveAllMobilePlanPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.EsimRemoveMobilePlanPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.EsimSearchProfilePreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.EsimServiceProviderPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.EsimServiceProviderPreferenceCategory;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.InvisiblePreferenceCategory;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.OdaD2dTransferPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.OdaMenuPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.SearchForEsimAgainMenuPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.SuwEsimAddPlanCategoryPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.SuwEsimSearchProfilePreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.SuwSetUpLaterPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.SuwUseSimCardPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.EsimLockMobilePlanSettingsPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.OdaChangePlanPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardManagerIconPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardManagerNamePreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff.preference.EsimOnOffMainPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff.preference.SimOnOffDetailPreference;

import app.simcard.R;

import esim.oda.list.OdaCountryListFragment;
import esim.oda.list.OdaTransferListFragment;
import esim.oda.list.OdaTransferSmsOtpFragment;
import esim.oda.list.OldPlanTypeFragment;
import esim.oda.list.OperatorListFragment;

import app.simcard2.SimCardMgrFragment;

/**
 * Has no fields, so one instance holds nothing after construction and registerPreferences can also
 * be called directly with another registrar.
 */
public class PreferenceRegistrar {

    /**
     * The call cannot reach a subclass override because registerPreferences is final, so
     * constructing a subclass still runs exactly this registration list.
     */
    public PreferenceRegistrar(EntryRegistrar entryRegistrar) {
        registerPreferences(entryRegistrar);
    }

    /**
     * Every call passes the same key twice, once as the registration key and once as the builder's
     * first argument; keep the two equal when adding an entry. Each key is registered once in this
     * method, so nothing here relies on how the registrar treats a repeated key.
     */
    public final void registerPreferences(EntryRegistrar entryRegistrar) {
        // Top-level eSIM category, built from the custom EsimPreferenceCategory rather than the
        // stock androidx category used by the LIST and CATEGORY entries below.
        entryRegistrar.register(SIMCARD_ESIM_CATEGORY, new PreferenceItem.Builder(
                SIMCARD_ESIM_CATEGORY,
                EsimPreferenceCategory.class,
                R.string.multi_sim_sim_cards_on_device_category_title
        ).build());
        // Passes SimCardMgrFragment.TAG to setSummary; the ICON entry below does the same, and
        // these two are the only entries tied to that fragment.
        entryRegistrar.register(SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC, new PreferenceItem.Builder(
                SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC,
                EsimOnOffMainPreference.class,
                R.string.multi_sim_general_setting_esim_on_off_title
        ).setSummary(SimCardMgrFragment.TAG).build());
        // Takes the string resource named for the "on" status as its title argument, not a plain
        // label string.
        entryRegistrar.register(SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_MASTER_SWITCH, new PreferenceItem.Builder(
                SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_MASTER_SWITCH,
                SimOnOffDetailPreference.class,
                R.string.multi_sim_general_setting_esim_on_off_status_on
        ).build());
        // Stock PreferenceCategory with 0 as the string resource, a value Android never assigns to
        // a resource, so this argument names no text; the DYNAMIC_CATEGORY entry below is built
        // the same way.
        entryRegistrar.register(SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_LIST, new PreferenceItem.Builder(
                SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_LIST,
                PreferenceCategory.class,
                0
        ).build());
        // Also passes 0, so this description entry gets no string from the constructor argument.
        entryRegistrar.register(SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_DESCRIPTION, new PreferenceItem.Builder(
                SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_DESCRIPTION,
                SimOnOffDetailDescriptionPreference.class,
                0
        ).build());
        entryRegistrar.register(SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_ICON, new PreferenceItem.Builder(
                SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_ICON,
                SimCardManagerIconPreference.class,
                R.string.multi_sim_sim_cards_esim_on_off_info
        ).setSummary(SimCardMgrFragment.TAG).build());
        entryRegistrar.register(SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_NAME, new PreferenceItem.Builder(
                SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_NAME,
                SimCardManagerNamePreference.class,
                R.string.multi_sim_general_setting_esim_title
        ).build());
        entryRegistrar.register(SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_CATEGORY, new PreferenceItem.Builder(
                SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_CATEGORY,
                PreferenceCategory.class,
                0
        ).build());
        // Change plan, edit SIM information and remove are three separate per-SIM action entries,
        // each with its own Preference class and no summary.
        entryRegistrar.register(SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_CHANGE_PLAN, new PreferenceItem.Builder(
                SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_CHANGE_PLAN,
                OdaChangePlanPreference.class,
                R.string.multi_sim_esim_general_change_plan
        ).build());
        entryRegistrar.register(SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_EDIT_SIM_INFORMATION, new PreferenceItem.Builder(
                SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_EDIT_SIM_INFORMATION,
                EditSimInformationPreference.class,
                R.string.multi_sim_change_sim_name_settings_title
        ).build());
        entryRegistrar.register(SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_ESIM_REMOVE, new PreferenceItem.Builder(
                SIMCARD_ESIM_GENERAL_SETTING_DYNAMIC_ESIM_REMOVE,
                EsimRemoveMobilePlanPreference.class,
                R.string.multi_sim_remove_sim
        ).build());
        // The only entry that calls setIconRes and one of three that call setTitleRes, so it
        // carries both the constructor string and a separate title resource, plus
        // EsimAddPlanFragment.CLASS_NAME as summary.
        entryRegistrar.register(SIMCARD_ESIM_ADD_MOBILE_PLAN, new PreferenceItem.Builder(
                SIMCARD_ESIM_ADD_MOBILE_PLAN,
                EsimAddMobilePlanPreference.class,
                R.string.multi_sim_add_mobile_plan
        ).setIconRes(R.drawable.ic_settings_cellular_add).setTitleRes(
                R.string.multi_sim_add_mobile_plan_title
        ).setSummary(EsimAddPlanFragment.CLASS_NAME).build());
        // This entry, the choose-service-provider header and both SUW search-profile entries share
        // the same get-profile-from-operator string; only the key and Preference class set them
        // apart.
        entryRegistrar.register(SIMCARD_ESIM_SEARCH_PROFILE, new PreferenceItem.Builder(
                SIMCARD_ESIM_SEARCH_PROFILE,
                EsimSearchProfilePreference.class,
                R.string.multi_sim_esim_get_profile_from_operator
        ).build());
        entryRegistrar.register(CHOOSE_SERVICE_PROVIDER_HEADER, new PreferenceItem.Builder(
                CHOOSE_SERVICE_PROVIDER_HEADER,
                ChooseServiceProviderHeaderPreference.class,
                R.string.multi_sim_esim_get_profile_from_operator
        ).build());
        // SUW twin of SIMCARD_ESIM_ADD_MOBILE_PLAN: same class, string and summary constant, but
        // no icon and no separate title resource.
        entryRegistrar.register(SUW_ADD_MOBILE_PLAN, new PreferenceItem.Builder(
                SUW_ADD_MOBILE_PLAN,
                EsimAddMobilePlanPreference.class,
                R.string.multi_sim_add_mobile_plan
        ).setSummary(EsimAddPlanFragment.CLASS_NAME).build());
        entryRegistrar.register(SUW_SIMCARD_ESIM_SEARCH_PROFILE, new PreferenceItem.Builder(
                SUW_SIMCARD_ESIM_SEARCH_PROFILE,
                SuwEsimSearchProfilePreference.class,
                R.string.multi_sim_esim_get_profile_from_operator
        ).build());
        // Same class and string as SUW_SIMCARD_ESIM_SEARCH_PROFILE, so the key alone marks the
        // transferring variant.
        entryRegistrar.register(SUW_SIMCARD_ESIM_SEARCH_PROFILE_IN_TRANSFERRING, new PreferenceItem.Builder(
                SUW_SIMCARD_ESIM_SEARCH_PROFILE_IN_TRANSFERRING,
                SuwEsimSearchProfilePreference.class,
                R.string.multi_sim_esim_get_profile_from_operator
        ).build());
        // The SUW add-plan category uses its own class and an eSIM-lock category string, unlike
        // the Settings category registered next.
        entryRegistrar.register(SUW_SIMCARD_ESIM_CATEGORY_ADD_PLAN, new PreferenceItem.Builder(
                SUW_SIMCARD_ESIM_CATEGORY_ADD_PLAN,
                SuwEsimAddPlanCategoryPreference.class,
                R.string.esim_lock_mobile_plan_add_mobile_plan_category
        ).build());
        entryRegistrar.register(SIMCARD_ESIM_CATEGORY_ADD_PLAN, new PreferenceItem.Builder(
                SIMCARD_ESIM_CATEGORY_ADD_PLAN,
                EsimAddPlanCategoryPreference.class,
                R.string.multi_sim_add_mobile_plan_category
        ).build());
        // Same class as SIMCARD_ESIM_CATEGORY_ADD_PLAN but with 0 as the string resource, giving a
        // category without a title string.
        entryRegistrar.register(SIMCARD_ESIM_CATEGORY_ADD_PLAN_WITH_NO_TITLE, new PreferenceItem.Builder(
                SIMCARD_ESIM_CATEGORY_ADD_PLAN_WITH_NO_TITLE,
                EsimAddPlanCategoryPreference.class,
                0
        ).build());
        entryRegistrar.register(SIMCARD_ESIM_ADD_PLAN_QRCODE, new PreferenceItem.Builder(
                SIMCARD_ESIM_ADD_PLAN_QRCODE,
                EsimAddPlanQrCodePreference.class,
                R.string.multi_sim_lpa_entry_preference_title
        ).build());
        // ODA menu entries all use OdaMenuPreference, so the key and the summary constant tell
        // them apart: new, old, recover and unpark carry OperatorListFragment.TAG, while the D2D
        // old-plan entry carries OdaTransferListFragment.TAG.
        entryRegistrar.register(SIMCARD_ESIM_ADD_ODA_NEW_PLAN, new PreferenceItem.Builder(
                SIMCARD_ESIM_ADD_ODA_NEW_PLAN,
                OdaMenuPreference.class,
                R.string.multi_sim_add_plan_oda_new_plan_button_txt
        ).setSummary(OperatorListFragment.TAG).build());
        entryRegistrar.register(SIMCARD_ESIM_ADD_ODA_OLD_PLAN, new PreferenceItem.Builder(
                SIMCARD_ESIM_ADD_ODA_OLD_PLAN,
                OdaMenuPreference.class,
                R.string.multi_sim_add_plan_oda_old_plan_button_txt
        ).setSummary(OperatorListFragment.TAG).build());
        entryRegistrar.register(SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN, new PreferenceItem.Builder(
                SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN,
                OdaMenuPreference.class,
                R.string.multi_sim_add_plan_oda_old_plan_button_txt
        ).setSummary(OdaTransferListFragment.TAG).build());
        // The D2D transfer entry has its own class and, unlike the other ODA entries, no summary
        // constant.
        entryRegistrar.register(SIMCARD_ESIM_ADD_ODA_D2D_TRANSFER, new PreferenceItem.Builder(
                SIMCARD_ESIM_ADD_ODA_D2D_TRANSFER,
                OdaD2dTransferPreference.class,
                R.string.multi_sim_add_plan_oda_old_plan_button_txt
        ).build());
        // Other-country, old-plan-type and SMS OTP entries are plain androidx Preference objects
        // sharing the old-plan button string; each differs only in key and in the fragment tag
        // passed as summary.
        entryRegistrar.register(SIMCARD_ESIM_ADD_ODA_OTHER_COUNTRY, new PreferenceItem.Builder(
                SIMCARD_ESIM_ADD_ODA_OTHER_COUNTRY,
                Preference.class,
                R.string.multi_sim_add_plan_oda_old_plan_button_txt
        ).setSummary(OdaCountryListFragment.FRAGMENT_TAG).build());
        entryRegistrar.register(SIMCARD_ESIM_ADD_ODA_OLD_PLAN_TYPE, new PreferenceItem.Builder(
                SIMCARD_ESIM_ADD_ODA_OLD_PLAN_TYPE,
                Preference.class,
                R.string.multi_sim_add_plan_oda_old_plan_button_txt
        ).setSummary(OldPlanTypeFragment.TAG).build());
        entryRegistrar.register(SIMCARD_ESIM_ADD_ODA_OLD_PLAN_SMS_OTP, new PreferenceItem.Builder(
                SIMCARD_ESIM_ADD_ODA_OLD_PLAN_SMS_OTP,
                Preference.class,
                R.string.multi_sim_add_plan_oda_old_plan_button_txt
        ).setSummary(OdaTransferSmsOtpFragment.FRAGMENT_TAG).build());
        entryRegistrar.register(SIMCARD_ESIM_ADD_ODA_RECOVER_PLAN, new PreferenceItem.Builder(
                SIMCARD_ESIM_ADD_ODA_RECOVER_PLAN,
                OdaMenuPreference.class,
                R.string.multi_sim_add_plan_oda_recover_plan_button_txt
        ).setSummary(OperatorListFragment.TAG).build());
        // Passes 0 to the constructor and sets the unpark string through setTitleRes instead; the
        // SUW unpark entry does the same.
        entryRegistrar.register(SIMCARD_ESIM_ADD_ODA_UNPARK_PLAN, new PreferenceItem.Builder(
                SIMCARD_ESIM_ADD_ODA_UNPARK_PLAN,
                OdaMenuPreference.class,
                0
        ).setTitleRes(R.string.multi_sim_add_plan_oda_unpark_plan_button_txt).setSummary(OperatorListFragment.TAG).build());
        // The five SUW ODA entries repeat the Settings new, old, D2D old, recover and unpark
        // entries with the same class, strings and summary constants; D2D transfer, other country,
        // old plan type and SMS OTP have no SUW twin.
        entryRegistrar.register(SUW_SIMCARD_ESIM_ADD_ODA_NEW_PLAN, new PreferenceItem.Builder(
                SUW_SIMCARD_ESIM_ADD_ODA_NEW_PLAN,
                OdaMenuPreference.class,
                R.string.multi_sim_add_plan_oda_new_plan_button_txt
        ).setSummary(OperatorListFragment.TAG).build());
        entryRegistrar.register(SUW_SIMCARD_ESIM_ADD_ODA_OLD_PLAN, new PreferenceItem.Builder(
                SUW_SIMCARD_ESIM_ADD_ODA_OLD_PLAN,
                OdaMenuPreference.class,
                R.string.multi_sim_add_plan_oda_old_plan_button_txt
        ).setSummary(OperatorListFragment.TAG).build());
        entryRegistrar.register(SUW_SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN, new PreferenceItem.Builder(
                SUW_SIMCARD_ESIM_ADD_ODA_D2D_OLD_PLAN,
                OdaMenuPreference.class,
                R.string.multi_sim_add_plan_oda_old_plan_button_txt
        ).setSummary(OdaTransferListFragment.TAG).build());
        entryRegistrar.register(SUW_SIMCARD_ESIM_ADD_ODA_RECOVER_PLAN, new PreferenceItem.Builder(
                SUW_SIMCARD_ESIM_ADD_ODA_RECOVER_PLAN,
                OdaMenuPreference.class,
                R.string.multi_sim_add_plan_oda_recover_plan_button_txt
        ).setSummary(OperatorListFragment.TAG).build());
        entryRegistrar.register(SUW_SIMCARD_ESIM_ADD_ODA_UNPARK_PLAN, new PreferenceItem.Builder(
                SUW_SIMCARD_ESIM_ADD_ODA_UNPARK_PLAN,
                OdaMenuPreference.class,
                0
        ).setTitleRes(R.string.multi_sim_add_plan_oda_unpark_plan_button_txt).setSummary(OperatorListFragment.TAG).build());
        // Use-SIM-card and set-up-later entries exist only in SUW form, each with its own
        // Preference class.
        entryRegistrar.register(SUW_USE_SIM_CARD, new PreferenceItem.Builder(
                SUW_USE_SIM_CARD,
                SuwUseSimCardPreference.class,
                R.string.multi_sim_suw_use_new_sim_card_title
        ).build());
        entryRegistrar.register(SUW_SET_UP_LATER_IN_SETTINGS, new PreferenceItem.Builder(
                SUW_SET_UP_LATER_IN_SETTINGS,
                SuwSetUpLaterPreference.class,
                R.string.multi_sim_suw_set_up_later_title
        ).build());
        // Carrier selection category and its dynamic entry both pass 0 as the string resource.
        entryRegistrar.register(CARRIER_SELECTION_CATEGORY, new PreferenceItem.Builder(
                CARRIER_SELECTION_CATEGORY,
                EsimServiceProviderPreferenceCategory.class,
                0
        ).build());
        entryRegistrar.register(CARRIER_SELECTION_DYNAMIC, new PreferenceItem.Builder(
                CARRIER_SELECTION_DYNAMIC,
                EsimServiceProviderPreference.class,
                0
        ).build());
        // Carries EsimLockMobilePlanModeFragment.TAG as summary, the only entry tied to that
        // fragment.
        entryRegistrar.register(SIMCARD_ESIM_LOCK_MOBILE_PLAN_SETTINGS, new PreferenceItem.Builder(
                SIMCARD_ESIM_LOCK_MOBILE_PLAN_SETTINGS,
                EsimLockMobilePlanSettingsPreference.class,
                R.string.esim_lock_mobile_plan_settings
        ).setSummary(EsimLockMobilePlanModeFragment.TAG).build());
        entryRegistrar.register(SIMCARD_ESIM_REMOVE_ALL_MOBILE_PLANS, new PreferenceItem.Builder(
                SIMCARD_ESIM_REMOVE_ALL_MOBILE_PLANS,
                EsimRemoveAllMobilePlanPreference.class,
                R.string.multi_sim_remove_all_mobile_plans
        ).build());
        // An InvisiblePreferenceCategory that still gets a title string and
        // ChooseServiceProviderFragment.TAG as summary.
        entryRegistrar.register(SUW_ODA_DELAY_TRANSFERRING_ESIM, new PreferenceItem.Builder(
                SUW_ODA_DELAY_TRANSFERRING_ESIM,
                InvisiblePreferenceCategory.class,
                R.string.multi_sim_oda_tranfer_esim_delay_title
        ).setSummary(ChooseServiceProviderFragment.TAG).build());
        // The SUW and Settings search-again entries share class and summary constant and differ
        // only in key and string resource.
        entryRegistrar.register(SUW_SEARCH_FOR_ESIM_AGAIN_MENU, new PreferenceItem.Builder(
                SUW_SEARCH_FOR_ESIM_AGAIN_MENU,
                SearchForEsimAgainMenuPreference.class,
                R.string.multi_sim_suw_search_for_esim_again_title
        ).setSummary(ChooseServiceProviderFragment.TAG).build());
        entryRegistrar.register(SIMCARD_SEARCH_FOR_ESIM_AGAIN_MENU, new PreferenceItem.Builder(
                SIMCARD_SEARCH_FOR_ESIM_AGAIN_MENU,
                SearchForEsimAgainMenuPreference.class,
                R.string.multi_sim_sim_cards_search_esim_act_title
        ).setSummary(ChooseServiceProviderFragment.TAG).build());
    }
}
