/*
 * Fills an EntryRegistrar with the SIM card manager entries. These cover tip cards, a general
 * settings block repeated for slot 1 and slot 2, and preferred SIM choices in a generic and a KOR
 * form. They go on with primary SIM, always-on, carrier matching, security, auto data switching
 * with its detail entries, more settings and an NFC link. Each register call pairs a BelraLiaKey
 * with a PreferenceItem built from an item key, a preference class and a title string id,
 * optionally extended by setTitleRes and setSummary. Values from NetworkModeFeatures,
 * BelraLiaTexts and DialogMessageIds come from calls made during registration; all others are
 * constants.
 */
package app.belralia.ui;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey;
import com.samsung.android.app.telephonyui.belralia.ui.preference.KorPreferredSimCardDescription;
import com.samsung.android.app.telephonyui.belralia.ui.preference.SimOnOffDetailDescriptionPreference;
import com.samsung.android.app.telephonyui.belralia.ui.preference.SimPreferenceKeys;
import com.samsung.android.app.telephonyui.belralia.ui.preference.concrete.EditSimInformationPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.AutoDataSwitchingDetailDescriptionPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.AutoDataSwitchingDetailDescriptionWifiCallingPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.AutoDataSwitchingDetailSwitchPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.AutoDataSwitchingPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.CarrierMatchingPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.ChangingSlotTipCardPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.DualSimCardAlwaysOnPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.KorDataSwitchingTipCardPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.MoreSimCardSettingsPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.NaDataSwitchingTipCardPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.NfcRelativeLinkPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.OdaTransferPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardManagerIconPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardManagerNamePreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.SimCardSecurityPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim.KorPreferredCallListPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim.KorPreferredDataListPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim.KorPreferredMobileDataPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim.KorPreferredSimCallPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim.KorPreferredTextListPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim.KorPreferredTextMessagePreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim.PreferredMobileDataPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim.PreferredSimCallPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim.PreferredTextMessagePreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.preferredsim.PrimarySimPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff.preference.PsimOnOffMainPreference;
import com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.simonoff.preference.SimOnOffDetailPreference;

import app.esim.DialogMessageIds;
import app.esim.BelraLiaTexts;
import app.carrier2.NetworkModeFeatures;
import app.simcard.StringRes;
import app.simcard2.SimCardMgrFragment;

/**
 * Holds no fields; its only effect is what registerSimCardPreferences writes into the registrar it
 * is given.
 */
public class SimCardPreferenceRegistrar
{
    /**
     * Construction performs the whole registration, so the registrar is populated once the
     * constructor returns.
     */
    public SimCardPreferenceRegistrar(EntryRegistrar registrar)
    {
        this.registerSimCardPreferences(registrar);
    }

    /**
     * The call order sets the order in which entries are handed to the registrar. Each call builds
     * new PreferenceItem objects, so running it again on the same registrar hands over a second
     * set for the same keys.
     */
    public final void registerSimCardPreferences(EntryRegistrar registrar)
    {
        // Plain Preference with only a title, no summary and no second id.
        registrar.register(BelraLiaKey.SIMCARD_MANAGER, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_MANAGER, Preference.class, StringRes.simcard_manager).build());
        // Both data switching tip cards pass title id 0 and put their only string id through
        // setTitleRes.
        registrar.register(BelraLiaKey.SIMCARD_MANAGER_NA_DATA_SWITCHING_TIP_CARD, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_MANAGER_NA_DATA_SWITCHING_TIP_CARD, NaDataSwitchingTipCardPreference.class, 0).setTitleRes(StringRes.na_data_switching_tip_card_summary).build());
        registrar.register(BelraLiaKey.SIMCARD_MANAGER_KOR_DATA_SWITCHING_TIP_CARD, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_MANAGER_KOR_DATA_SWITCHING_TIP_CARD, KorDataSwitchingTipCardPreference.class, 0).setTitleRes(StringRes.kor_data_switching_tip_card_summary).build());
        // The changing-slot tip card is the only tip card given a non-zero title id as well as a
        // setTitleRes id.
        registrar.register(BelraLiaKey.SIMCARD_MANAGER_CHANGING_SLOT_TIP_CARD, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_MANAGER_CHANGING_SLOT_TIP_CARD, ChangingSlotTipCardPreference.class, StringRes.changing_slot_tip_card).setTitleRes(StringRes.changing_slot_tip_card_summary).build());
        // Category titled simcard_general_setting_category, followed by two blocks, one per slot,
        // that register the same classes under slot-numbered keys.
        registrar.register(BelraLiaKey.SIMCARD_GENERAL_SETTING_CATEGORY, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_GENERAL_SETTING_CATEGORY, PreferenceCategory.class, StringRes.simcard_general_setting_category).build());
        // The slot's main on/off entry uses PsimOnOffMainPreference with SimCardMgrFragment.TAG as
        // its summary value, as do the icon entries and the three KOR preferred-SIM entries.
        registrar.register(BelraLiaKey.SIMCARD_GENERAL_SETTING_1, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_GENERAL_SETTING_1, PsimOnOffMainPreference.class, StringRes.simcard_general_setting_1).setSummary(SimCardMgrFragment.TAG).build());
        // Slot 1 takes sim_1_master_switch as its title. Slot 2 takes sim_2_master_switch.
        registrar.register(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_MASTER_SWITCH, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_MASTER_SWITCH, SimOnOffDetailPreference.class, StringRes.sim_1_master_switch).build());
        // The list, description and category entries of each slot take title id 0.
        registrar.register(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_LIST, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_LIST, PreferenceCategory.class, 0).build());
        registrar.register(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_DESCRIPTION, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_DESCRIPTION, SimOnOffDetailDescriptionPreference.class, 0).build());
        registrar.register(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_CATEGORY, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_CATEGORY, PreferenceCategory.class, 0).build());
        // Icon entries take the shared simcard_icon title plus the TAG summary, and name entries
        // take simcard_name with no summary, so both slots get the same title ids for these rows.
        registrar.register(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_ICON, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_ICON, SimCardManagerIconPreference.class, StringRes.simcard_icon).setSummary(SimCardMgrFragment.TAG).build());
        registrar.register(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_NAME, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_NAME, SimCardManagerNamePreference.class, StringRes.simcard_name).build());
        registrar.register(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_EDIT_SIM_INFORMATION, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_EDIT_SIM_INFORMATION, EditSimInformationPreference.class, StringRes.edit_sim_information).build());
        // Only the slot 1 block registers a TRANSFER_TO_ESIM entry; the slot 2 block ends with
        // edit SIM information.
        registrar.register(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_TRANSFER_TO_ESIM, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_GENERAL_SETTING_1_TRANSFER_TO_ESIM, OdaTransferPreference.class, StringRes.transfer_to_esim).build());
        // Slot 2 repeats the slot 1 pattern: same classes, same shared ids for the icon, name and
        // edit entries, and its own ids for the main entry and master switch.
        registrar.register(BelraLiaKey.SIMCARD_GENERAL_SETTING_2, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_GENERAL_SETTING_2, PsimOnOffMainPreference.class, StringRes.simcard_general_setting_2).setSummary(SimCardMgrFragment.TAG).build());
        registrar.register(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_MASTER_SWITCH, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_MASTER_SWITCH, SimOnOffDetailPreference.class, StringRes.sim_2_master_switch).build());
        registrar.register(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_LIST, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_LIST, PreferenceCategory.class, 0).build());
        registrar.register(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_DESCRIPTION, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_DESCRIPTION, SimOnOffDetailDescriptionPreference.class, 0).build());
        registrar.register(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_CATEGORY, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_CATEGORY, PreferenceCategory.class, 0).build());
        registrar.register(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_ICON, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_ICON, SimCardManagerIconPreference.class, StringRes.simcard_icon).setSummary(SimCardMgrFragment.TAG).build());
        registrar.register(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_NAME, SimCardManagerNamePreference.class, StringRes.simcard_name).build());
        registrar.register(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_EDIT_SIM_INFORMATION, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_EDIT_SIM_INFORMATION, EditSimInformationPreference.class, StringRes.edit_sim_information).build());
        // hidePreferredSimCategoryTitle() is called once here. When it returns true, the category
        // gets title id 0 like the untitled categories; otherwise it gets
        // preferred_simcard_category. The chosen id is fixed in the item when it is built.
        registrar.register(BelraLiaKey.PREFERRED_SIMCARD_CATEGORY, new PreferenceItem.Builder(BelraLiaKey.PREFERRED_SIMCARD_CATEGORY, PreferenceCategory.class, NetworkModeFeatures.hidePreferredSimCategoryTitle() ? 0 : StringRes.preferred_simcard_category).build());
        // Call, text message and mobile data each have a generic entry and a KOR entry with the
        // same title id. The KOR one adds SimCardMgrFragment.TAG as its summary and is followed by
        // a _LIST entry with title 0.
        registrar.register(BelraLiaKey.SELECT_CALL, new PreferenceItem.Builder(BelraLiaKey.SELECT_CALL, PreferredSimCallPreference.class, StringRes.select_call).build());
        registrar.register(BelraLiaKey.SELECT_CALL_KOR, new PreferenceItem.Builder(BelraLiaKey.SELECT_CALL_KOR, KorPreferredSimCallPreference.class, StringRes.select_call).setSummary(SimCardMgrFragment.TAG).build());
        registrar.register(BelraLiaKey.SELECT_CALL_KOR_LIST, new PreferenceItem.Builder(BelraLiaKey.SELECT_CALL_KOR_LIST, KorPreferredCallListPreference.class, 0).build());
        registrar.register(BelraLiaKey.SELECT_TEXT_MESSAGE, new PreferenceItem.Builder(BelraLiaKey.SELECT_TEXT_MESSAGE, PreferredTextMessagePreference.class, StringRes.select_text_message).build());
        registrar.register(BelraLiaKey.SELECT_TEXT_MESSAGE_KOR, new PreferenceItem.Builder(BelraLiaKey.SELECT_TEXT_MESSAGE_KOR, KorPreferredTextMessagePreference.class, StringRes.select_text_message).setSummary(SimCardMgrFragment.TAG).build());
        registrar.register(BelraLiaKey.SELECT_TEXT_MESSAGE_KOR_LIST, new PreferenceItem.Builder(BelraLiaKey.SELECT_TEXT_MESSAGE_KOR_LIST, KorPreferredTextListPreference.class, 0).build());
        registrar.register(BelraLiaKey.SELECT_MOBILE_DATA, new PreferenceItem.Builder(BelraLiaKey.SELECT_MOBILE_DATA, PreferredMobileDataPreference.class, StringRes.select_mobile_data).build());
        registrar.register(BelraLiaKey.SELECT_MOBILE_DATA_KOR, new PreferenceItem.Builder(BelraLiaKey.SELECT_MOBILE_DATA_KOR, KorPreferredMobileDataPreference.class, StringRes.select_mobile_data).setSummary(SimCardMgrFragment.TAG).build());
        registrar.register(BelraLiaKey.SELECT_MOBILE_DATA_KOR_LIST, new PreferenceItem.Builder(BelraLiaKey.SELECT_MOBILE_DATA_KOR_LIST, KorPreferredDataListPreference.class, 0).build());
        // The KOR description category and its KorPreferredSimCardDescription entry both take
        // title 0.
        registrar.register(BelraLiaKey.PREFERRED_SIMCARD_DESCRIPTION_KOR_CATEGORY, new PreferenceItem.Builder(BelraLiaKey.PREFERRED_SIMCARD_DESCRIPTION_KOR_CATEGORY, PreferenceCategory.class, 0).build());
        registrar.register(BelraLiaKey.PREFERRED_SIMCARD_DESCRIPTION_KOR, new PreferenceItem.Builder(BelraLiaKey.PREFERRED_SIMCARD_DESCRIPTION_KOR, KorPreferredSimCardDescription.class, 0).build());
        // PRIMARY_SIM has a single fixed title and no summary, unlike the KOR preferred-SIM
        // entries above it.
        registrar.register(BelraLiaKey.PRIMARY_SIM, new PreferenceItem.Builder(BelraLiaKey.PRIMARY_SIM, PrimarySimPreference.class, StringRes.primary_sim).build());
        // The title id comes from BelraLiaTexts when this registrar is built and stays fixed in
        // the item.
        registrar.register(BelraLiaKey.DUAL_SIM_ALWAYS_ON, new PreferenceItem.Builder(BelraLiaKey.DUAL_SIM_ALWAYS_ON, DualSimCardAlwaysOnPreference.class, BelraLiaTexts.getTitleResId(BelraLiaKey.DUAL_SIM_ALWAYS_ON)).build());
        // carrier_matching_summary goes through setTitleRes, while the builder title is
        // carrier_matching.
        registrar.register(BelraLiaKey.CARRIER_MATCHING, new PreferenceItem.Builder(BelraLiaKey.CARRIER_MATCHING, CarrierMatchingPreference.class, StringRes.carrier_matching).setTitleRes(StringRes.carrier_matching_summary).build());
        // Like CARRIER_MATCHING, this entry uses only StringRes constants, so neither depends on
        // lookups made during registration.
        registrar.register(BelraLiaKey.SIMCARD_SECURITY, new PreferenceItem.Builder(BelraLiaKey.SIMCARD_SECURITY, SimCardSecurityPreference.class, StringRes.simcard_security).build());
        // Two ids are resolved here, once per registrar: the title from BelraLiaTexts and the
        // id passed to setTitleRes from DialogMessageIds.getKoreaMessageId(). The summary is the
        // fixed SimPreferenceKeys.SUMMARY.
        registrar.register(BelraLiaKey.AUTO_DATA_SWITCHING, new PreferenceItem.Builder(BelraLiaKey.AUTO_DATA_SWITCHING, AutoDataSwitchingPreference.class, BelraLiaTexts.getTitleResId(BelraLiaKey.AUTO_DATA_SWITCHING)).setTitleRes(DialogMessageIds.getKoreaMessageId()).setSummary(SimPreferenceKeys.SUMMARY).build());
        // The detail switch is the only auto data switching detail entry whose item keeps its own
        // key. The category and description entries after it, and their Wi-Fi calling pair, carry
        // null.
        registrar.register(BelraLiaKey.AUTO_DATA_SWITCHING_DETAIL_SWITCH, new PreferenceItem.Builder(BelraLiaKey.AUTO_DATA_SWITCHING_DETAIL_SWITCH, AutoDataSwitchingDetailSwitchPreference.class, StringRes.detail_switch).build());
        // These entries are registered without an own key
        registrar.register(BelraLiaKey.AUTO_DATA_SWITCHING_DETAIL_CATEGORY, new PreferenceItem.Builder(null, PreferenceCategory.class, 0).build());
        registrar.register(BelraLiaKey.AUTO_DATA_SWITCHING_DETAIL_DESCRIPTION, new PreferenceItem.Builder(null, AutoDataSwitchingDetailDescriptionPreference.class, 0).build());
        registrar.register(BelraLiaKey.AUTO_DATA_SWITCHING_DETAIL_CATEGORY_WIFICALLING, new PreferenceItem.Builder(null, PreferenceCategory.class, 0).build());
        registrar.register(BelraLiaKey.AUTO_DATA_SWITCHING_DETAIL_DESCRIPTION_WIFICALLING, new PreferenceItem.Builder(null, AutoDataSwitchingDetailDescriptionWifiCallingPreference.class, 0).build());
        // This category also carries null in its item, while the NFC link category below keeps its
        // key.
        registrar.register(BelraLiaKey.MORE_SIM_CARD_SETTINGS_CATEGORY, new PreferenceItem.Builder(null, PreferenceCategory.class, 0).build());
        // Like AUTO_DATA_SWITCHING, this entry sets SimPreferenceKeys.SUMMARY rather than
        // SimCardMgrFragment.TAG.
        registrar.register(BelraLiaKey.MORE_SIM_CARD_SETTINGS, new PreferenceItem.Builder(BelraLiaKey.MORE_SIM_CARD_SETTINGS, MoreSimCardSettingsPreference.class, StringRes.more_sim_card_settings).setSummary(SimPreferenceKeys.SUMMARY).build());
        // The category and the link that close the sequence both take title 0 and are keyed by
        // their own BelraLiaKey.
        registrar.register(BelraLiaKey.NFC_RELATIVE_LINK_CATEGORY, new PreferenceItem.Builder(BelraLiaKey.NFC_RELATIVE_LINK_CATEGORY, PreferenceCategory.class, 0).build());
        // NfcRelativeLinkPreference gets title id 0, matching the
        // AUTO_DATA_SWITCHING_RELATIVE_LINK entry registered by the roaming registrar.
        registrar.register(BelraLiaKey.NFC_RELATIVE_LINK, new PreferenceItem.Builder(BelraLiaKey.NFC_RELATIVE_LINK, NfcRelativeLinkPreference.class, 0).build());
    }
}
