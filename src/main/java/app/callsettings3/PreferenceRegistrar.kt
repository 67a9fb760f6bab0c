/*
 * Builds one PreferenceInfo for each call settings key and hands each one to the
 * CallSettingsListener passed in, so that listener ends up holding a description for each settings
 * entry. Construction drives everything: the init block runs populate at once, and populate makes
 * a fixed run of onSettingChanged calls with no branching and keeps no state in this class. Each
 * description starts from Builder(key, preference class, title string resource) and may add
 * withSummary, withSummaryResId, withEnabled or withArgs before build(). Related entries sit next
 * to each other in groups, such as a parent entry followed by its sub app bar, rounded corner
 * category, description and list.
 */
package app.callsettings3

import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreferenceCompat

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey.*
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.SwipeToCallOrTextPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.AssistedDialingPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallingAccountsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.AutoRetryPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.BasicMiddleDescriptionPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.DisplayTheStatusOfHdVoicePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.DtmfTonesPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.HearingAidsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.InternationalDialingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.PersonaliseCallSoundPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.RelativeLinkPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.ShowServiceProviderLogoListPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.ShowServiceProviderLogoPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.SubAppBarPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.TtyModeDropDownPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.UnClickablePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.UsDialingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.VoiceCallProtectionPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.VoicePrivacyPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.assisteddialing.AssistedDialingSubAppBarPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.assisteddialing.CityAreaCodePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.assisteddialing.CountryCodePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.assisteddialing.IddPrefixPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.assisteddialing.NationalNumberLengthPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.assisteddialing.NddPrefixPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.assisteddialing.ReferenceCountryPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.assistinternationalcall.RoamingCountryCodePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.assistinternationalcall.RoamingInternationalPrefixPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callingaccounts.AllCallingAccountsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.callingaccounts.MakeCallsWithPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.currentcountry.CurrentCountryPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.internationalcallsettings.IncomingInternationalCallLockPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.internationalcallsettings.InternationalCallPrefixPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.internationalcallsettings.OutgoingInternationalCallLockPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.phonenumberloator.PhoneNumberLocatorPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.roamingassistance.RoamingAssistanceListPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.roamingassistance.RoamingAssistancePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.searchforplacesnearby.SearchNearbyPlacesKorPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.serviceprovidercode.ServiceProviderCodePreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.swipetocalltext.SwipeToCallOrTextDescriptionPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.vcid.BlockUnknownVideoCallerNumbersPreference
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingPreference
import com.samsung.android.app.telephonyui.callsettings.ui.samsunganalytics.LoggingSwitchPreferenceCompat
import com.samsung.android.app.telephonyui.callsettings.ui.widget.RoundedCornerTopCategory

import app.res.StringRes

/**
 * storage is the only state this class holds. It receives every description, and the listener
 * alone decides what happens on a key it has already seen or on the order of the calls.
 */
class PreferenceRegistrar(val storage: CallSettingsListener) {

    init {
        // storage is a primary constructor property, so it is assigned before this init block runs
        // and populate can use it here. populate is also public, so calling it again later sends
        // each description a second time under the same keys.
        populate()
    }

    // Registers the preference description of every call settings key in the storage
    fun populate() {
        // The Builder arguments are key, preference class and title string resource, and build()
        // ends the chain so only the finished info reaches the listener. withSummary is given a
        // constant from a fragment class here, not display text.
        storage.onSettingChanged(
            OTHER_CALL_SETTINGS,
            PreferenceInfo.Builder(OTHER_CALL_SETTINGS, LoggingPreference::class.java, StringRes.otherCallSettings)
                .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                .build()
        )
        // Same class, title and summary constant as the entry above, registered under the
        // OTHER_CALL_SETTINGS_SD key instead, so both keys get matching descriptions.
        storage.onSettingChanged(OTHER_CALL_SETTINGS_SD,
            PreferenceInfo.Builder(OTHER_CALL_SETTINGS_SD, LoggingPreference::class.java, StringRes.otherCallSettings)
                .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                .build()
        )
        // withSummaryResId takes a string resource. In this method withSummary is only ever given
        // constants read from fragment classes, so any readable summary comes from
        // withSummaryResId.
        storage.onSettingChanged(AUTO_RETRY,
            PreferenceInfo.Builder(AUTO_RETRY, AutoRetryPreference::class.java, StringRes.autoRetry)
                .withSummaryResId(StringRes.autoRetrySummary)
                .build()
        )
        // No summary of either kind is set, so the entry carries only its key, class and title.
        storage.onSettingChanged(DTMF_TONES,
            PreferenceInfo.Builder(DTMF_TONES, DtmfTonesPreference::class.java, StringRes.dtmfTones)
                .build()
        )
        storage.onSettingChanged(VOICE_PRIVACY,
            PreferenceInfo.Builder(VOICE_PRIVACY, VoicePrivacyPreference::class.java, StringRes.voicePrivacy)
                .withSummaryResId(StringRes.voicePrivacySummary)
                .build()
        )
        // Shares the serviceProviderCode title with SERVICE_PROVIDER_CODE below. This entry uses a
        // plain Preference plus a fragment summary constant, while that one uses
        // ServiceProviderCodePreference and no summary.
        storage.onSettingChanged(SERVICE_PROVIDER_CODE_LATIN,
            PreferenceInfo.Builder(SERVICE_PROVIDER_CODE_LATIN, Preference::class.java, StringRes.serviceProviderCode)
                .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                .build()
        )
        // AUTOMATIC and ROAMING_AUTOMATIC_CONVERSION use the library SwitchPreferenceCompat
        // directly. The other switch entries here use LoggingSwitchPreferenceCompat instead.
        storage.onSettingChanged(AUTOMATIC,
            PreferenceInfo.Builder(AUTOMATIC, SwitchPreferenceCompat::class.java, StringRes.automatic)
                .withSummaryResId(StringRes.automaticSummary)
                .build()
        )
        storage.onSettingChanged(SERVICE_PROVIDER_CODE,
            PreferenceInfo.Builder(SERVICE_PROVIDER_CODE, ServiceProviderCodePreference::class.java, StringRes.serviceProviderCode)
                .build()
        )
        // A summary resource is set but no fragment constant, so this entry gets only readable
        // summary text.
        storage.onSettingChanged(SEARCH_NEARBY_PLACES_KOR,
            PreferenceInfo.Builder(SEARCH_NEARBY_PLACES_KOR, SearchNearbyPlacesKorPreference::class.java, StringRes.searchNearbyPlaces)
                .withSummaryResId(StringRes.searchNearbyPlacesSummary)
                .build()
        )
        storage.onSettingChanged(HIDE_CONTACTS_WITHOUT_NUMBERS,
            PreferenceInfo.Builder(HIDE_CONTACTS_WITHOUT_NUMBERS, LoggingSwitchPreferenceCompat::class.java, StringRes.hideContactsWithoutNumbers)
                .build()
        )
        storage.onSettingChanged(INTERNATIONAL_CALL_SETTING,
            PreferenceInfo.Builder(INTERNATIONAL_CALL_SETTING, LoggingPreference::class.java, StringRes.internationalCallSetting)
                .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                .build()
        )
        // The outgoing and incoming lock entries each use their own preference class and set no
        // summary of either kind.
        storage.onSettingChanged(OUTGOING_INTERNATIONAL_CALL_LOCK,
            PreferenceInfo.Builder(OUTGOING_INTERNATIONAL_CALL_LOCK, OutgoingInternationalCallLockPreference::class.java, StringRes.outgoingInternationalCallLock)
                .build()
        )
        storage.onSettingChanged(INCOMING_INTERNATIONAL_CALL_LOCK,
            PreferenceInfo.Builder(INCOMING_INTERNATIONAL_CALL_LOCK, IncomingInternationalCallLockPreference::class.java,
                StringRes.incomingInternationalCallLock)
                .build()
        )
        // The CallSettingsKey qualifier names the same constant that the star import already
        // brings in, so the key matches the unqualified ones.
        storage.onSettingChanged(CallSettingsKey.INTERNATIONAL_CALL_NOTIFICATIONS,
            PreferenceInfo.Builder(CallSettingsKey.INTERNATIONAL_CALL_NOTIFICATIONS, LoggingSwitchPreferenceCompat::class.java,
                StringRes.internationalCallNotifications)
                .build()
        )
        storage.onSettingChanged(INTERNATIONAL_CALL_PREFIX,
            PreferenceInfo.Builder(INTERNATIONAL_CALL_PREFIX, InternationalCallPrefixPreference::class.java, StringRes.internationalCallPrefix)
                .build()
        )
        // Uses its own preference class plus a summary resource, the same shape as
        // VOICE_CALL_PROTECTION and PERSONALISE_CALL_SOUND further down.
        storage.onSettingChanged(DISPLAY_THE_STATUS_OF_HD_VOICE,
            PreferenceInfo.Builder(DISPLAY_THE_STATUS_OF_HD_VOICE, DisplayTheStatusOfHdVoicePreference::class.java, StringRes.displayTheStatusOfHdVoice)
                .withSummaryResId(StringRes.displayTheStatusOfHdVoiceSummary)
                .build()
        )
        // Opens the swipe group: this entry, then its sub app bar, a rounded corner category and a
        // description, in that order.
        storage.onSettingChanged(SWIPE_TO_CALL_OR_TEXT,
            PreferenceInfo.Builder(SWIPE_TO_CALL_OR_TEXT, SwipeToCallOrTextPreference::class.java, StringRes.swipeToCallOrText)
                .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                .build()
        )
        // The sub app bar reuses its parent's title resource, swipeToCallOrText. The roaming
        // assistance and assisted dialing sub app bars below do the same with their own parents'
        // titles.
        storage.onSettingChanged(SWIPE_TO_CALL_OR_TEXT_SUB_APP_BAR,
            PreferenceInfo.Builder(SWIPE_TO_CALL_OR_TEXT_SUB_APP_BAR, SubAppBarPreference::class.java, StringRes.swipeToCallOrText)
                .build()
        )
        // The listener key is set, but the info itself gets a null key and 0 in place of a title
        // resource. Every RoundedCornerTopCategory entry in this method is built the same way.
        storage.onSettingChanged(SWIPE_TO_CALL_ROUNDED_CORNER_CATEGORY,
            PreferenceInfo.Builder(null, RoundedCornerTopCategory::class.java, 0)
                .build()
        )
        // Description entries also pass a null info key. This one passes 0 as its title, while the
        // roaming assistance and service provider logo descriptions pass a real string resource.
        storage.onSettingChanged(SWIPE_TO_CALL_DESCRIPTION,
            PreferenceInfo.Builder(null, SwipeToCallOrTextDescriptionPreference::class.java, 0)
                .build()
        )
        storage.onSettingChanged(VOICE_CALL_PROTECTION,
            PreferenceInfo.Builder(VOICE_CALL_PROTECTION, VoiceCallProtectionPreference::class.java, StringRes.voiceCallProtection)
                .withSummaryResId(StringRes.voiceCallProtectionSummary)
                .build()
        )
        storage.onSettingChanged(PERSONALISE_CALL_SOUND,
            PreferenceInfo.Builder(PERSONALISE_CALL_SOUND, PersonaliseCallSoundPreference::class.java, StringRes.personaliseCallSound)
                .withSummaryResId(StringRes.personaliseCallSoundSummary)
                .build()
        )
        // Plain Preference with a fragment summary constant and no summary resource, like
        // SERVICE_PROVIDER_CODE_LATIN.
        storage.onSettingChanged(ROAMING_ASSIST_INTERNATIONAL_CALL,
            PreferenceInfo.Builder(ROAMING_ASSIST_INTERNATIONAL_CALL, Preference::class.java, StringRes.roamingAssistInternationalCall)
                .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                .build()
        )
        storage.onSettingChanged(ROAMING_AUTOMATIC_CONVERSION,
            PreferenceInfo.Builder(ROAMING_AUTOMATIC_CONVERSION, SwitchPreferenceCompat::class.java, StringRes.roamingAutomaticConversion)
                .withSummaryResId(StringRes.roamingAutomaticConversionSummary)
                .build()
        )
        // Sets both summary forms: withSummary gets RoamingCountryCodeFragment.TAG and
        // withSummaryResId a text resource. ASSISTED_DIALING and TURN_OFF_VIDEO_CALLER_ID also set
        // both, but call them in the opposite order.
        storage.onSettingChanged(ROAMING_COUNTRY_CODE_JPN,
            PreferenceInfo.Builder(ROAMING_COUNTRY_CODE_JPN, RoamingCountryCodePreference::class.java, StringRes.roamingCountryCode)
                .withSummary(RoamingCountryCodeFragment.TAG)
                .withSummaryResId(StringRes.roamingCountryCodeSummary)
                .build()
        )
        // Only a fragment constant is passed, from InternationalPrefixFragment, with no summary
        // resource.
        storage.onSettingChanged(ROAMING_INTERNATIONAL_PREFIX,
            PreferenceInfo.Builder(ROAMING_INTERNATIONAL_PREFIX, RoamingInternationalPrefixPreference::class.java, StringRes.roamingInternationalPrefix)
                .withSummary(InternationalPrefixFragment.TAG)
                .build()
        )
        // withEnabled takes no argument. In this method it is called for ROAMING_ASSISTANCE,
        // PHONE_NUMBER_LOCATOR, TTY_MODE, TTY_MODE_ACCESSIBILITY and MAKE_CALLS_WITH, and for no
        // other entry.
        storage.onSettingChanged(ROAMING_ASSISTANCE,
            PreferenceInfo.Builder(ROAMING_ASSISTANCE, RoamingAssistancePreference::class.java, StringRes.roamingAssistance)
                .withEnabled()
                .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                .build()
        )
        // Starts the roaming assistance group: sub app bar, description, rounded corner category,
        // then the list.
        storage.onSettingChanged(ROAMING_ASSISTANCE_SUB_APP_BAR,
            PreferenceInfo.Builder(ROAMING_ASSISTANCE_SUB_APP_BAR, SubAppBarPreference::class.java, StringRes.roamingAssistance)
                .build()
        )
        storage.onSettingChanged(ROAMING_ASSISTANCE_DESCRIPTION,
            PreferenceInfo.Builder(null, BasicMiddleDescriptionPreference::class.java, StringRes.roamingAssistanceDescription)
                .build()
        )
        storage.onSettingChanged(ROAMING_ASSISTANCE_ROUNDED_CORNER_CATEGORY,
            PreferenceInfo.Builder(null, RoundedCornerTopCategory::class.java, 0)
                .build()
        )
        // The list keeps its own key in the info but passes 0 as its title resource, like
        // SHOW_SERVICE_PROVIDER_LOGO_LIST further down.
        storage.onSettingChanged(ROAMING_ASSISTANCE_LIST,
            PreferenceInfo.Builder(ROAMING_ASSISTANCE_LIST, RoamingAssistanceListPreference::class.java, 0)
                .build()
        )
        // withEnabled is set without any summary, unlike the other withEnabled entries, which all
        // carry a summary of some kind.
        storage.onSettingChanged(PHONE_NUMBER_LOCATOR,
            PreferenceInfo.Builder(PHONE_NUMBER_LOCATOR, PhoneNumberLocatorPreference::class.java, StringRes.phoneNumberLocator)
                .withEnabled()
                .build()
        )
        storage.onSettingChanged(MUTE_FIRST_RING,
            PreferenceInfo.Builder(MUTE_FIRST_RING, LoggingSwitchPreferenceCompat::class.java, StringRes.muteFirstRing)
                .withSummaryResId(StringRes.muteFirstRingSummary)
                .build()
        )
        storage.onSettingChanged(RECORD_CALLS_USING_HOLD_KEY,
            PreferenceInfo.Builder(RECORD_CALLS_USING_HOLD_KEY, LoggingSwitchPreferenceCompat::class.java, StringRes.recordCallsUsingHoldKey)
                .withSummaryResId(StringRes.recordCallsUsingHoldKeySummary)
                .build()
        )
        // The service provider logo group follows the parent entry with its description, sub app
        // bar, rounded corner category and list, in that order.
        storage.onSettingChanged(SHOW_SERVICE_PROVIDER_LOGO,
            PreferenceInfo.Builder(SHOW_SERVICE_PROVIDER_LOGO, ShowServiceProviderLogoPreference::class.java, StringRes.showServiceProviderLogo)
                .withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN)
                .build()
        )
        storage.onSettingChanged(SHOW_SERVICE_PROVIDER_LOGO_DESCRIPTION,
            PreferenceInfo.Builder(null, UnClickablePreference::class.java, StringRes.showServiceProviderLogoDescription)
                .build()
        )
        // Unlike the swipe, roaming assistance and assisted dialing sub app bars, this one passes
        // 0 rather than its parent's title resource.
        storage.onSettingChanged(SHOW_SERVICE_PROVIDER_LOGO_SUB_APP_BAR,
            PreferenceInfo.Builder(SHOW_SERVICE_PROVIDER_LOGO_SUB_APP_BAR, SubAppBarPreference::class.java, 0)
                .build()
        )
        storage.onSettingChanged(SHOW_SERVICE_PROVIDER_LOGO_ROUNDED_CORNER_CATEGORY,
            PreferenceInfo.Builder(null, RoundedCornerTopCategory::class.java,
                0)
                .build()
        )
        storage.onSettingChanged(SHOW_SERVICE_PROVIDER_LOGO_LIST,
            PreferenceInfo.Builder(SHOW_SERVICE_PROVIDER_LOGO_LIST, ShowServiceProviderLogoListPreference::class.java, 0)
                .build()
        )
        storage.onSettingChanged(TTY_MODE,
            PreferenceInfo.Builder(TTY_MODE, TtyModeDropDownPreference::class.java, StringRes.ttyMode)
                .withSummaryResId(StringRes.ttyModeSummary)
                .withEnabled()
                .build()
        )
        storage.onSettingChanged(TTY_MODE_ACCESSIBILITY,
            PreferenceInfo.Builder(TTY_MODE, TtyModeDropDownPreference::class.java, StringRes.ttyMode)
                .withSummaryResId(StringRes.ttyModeSummary)
                .withEnabled()
                .build()
        )
        // Hearing aids, US dialing and international dialing each pair their own preference class
        // with a summary resource.
        storage.onSettingChanged(HEARING_AIDS,
            PreferenceInfo.Builder(HEARING_AIDS, HearingAidsPreference::class.java, StringRes.hearingAids)
                .withSummaryResId(StringRes.hearingAidsSummary)
                .build()
        )
        storage.onSettingChanged(US_DIALING,
            PreferenceInfo.Builder(US_DIALING, UsDialingPreference::class.java, StringRes.usDialing)
                .withSummaryResId(StringRes.usDialingSummary)
                .build()
        )
        storage.onSettingChanged(INTERNATIONAL_DIALING,
            PreferenceInfo.Builder(INTERNATIONAL_DIALING, InternationalDialingPreference::class.java, StringRes.internationalDialing)
                .withSummaryResId(StringRes.internationalDialingSummary)
                .build()
        )
        // CURRENT_COUNTRY and REFERENCE_COUNTRY both pass AssistedDialingListsFragment.logTag to
        // withSummary.
        storage.onSettingChanged(CURRENT_COUNTRY,
            PreferenceInfo.Builder(CURRENT_COUNTRY, CurrentCountryPreference::class.java, StringRes.currentCountry)
                .withSummary(AssistedDialingListsFragment.logTag)
                .build()
        )
        storage.onSettingChanged(ASSISTED_DIALING,
            PreferenceInfo.Builder(ASSISTED_DIALING, Preference::class.java, StringRes.assistedDialing)
                .withSummaryResId(StringRes.assistedDialingSummary)
                .withSummary(AssistedDialingPreferenceFragment.className)
                .build()
        )
        // withArgs takes an Array<Any>, here holding two string resource values: the sub app bar
        // text first, then its extra text.
        storage.onSettingChanged(ASSISTED_DIALING_SUB_APP_BAR,
            PreferenceInfo.Builder(ASSISTED_DIALING_SUB_APP_BAR, AssistedDialingSubAppBarPreference::class.java, StringRes.assistedDialing)
                .withArgs(arrayOf<Any>(StringRes.assistedDialingSubAppBarText, StringRes.assistedDialingSubAppBarExtraText))
                .build()
        )
        storage.onSettingChanged(REFERENCE_COUNTRY,
            PreferenceInfo.Builder(REFERENCE_COUNTRY, ReferenceCountryPreference::class.java, StringRes.referenceCountry)
                .withSummary(AssistedDialingListsFragment.logTag)
                .build()
        )
        // A plain PreferenceCategory with a null info key but a real title resource. It comes
        // before the five detail entries: country code, IDD prefix, NDD prefix, city area code and
        // national number length.
        storage.onSettingChanged(SET_DETAILS_CATEGORY,
            PreferenceInfo.Builder(null, PreferenceCategory::class.java, StringRes.setDetailsCategory)
                .build()
        )
        // The detail entries each use their own preference class with a title and nothing else.
        storage.onSettingChanged(COUNTRY_CODE,
            PreferenceInfo.Builder(COUNTRY_CODE, CountryCodePreference::class.java, StringRes.countryCode)
                .build()
        )
        storage.onSettingChanged(IDD_PREFIX,
            PreferenceInfo.Builder(IDD_PREFIX, IddPrefixPreference::class.java, StringRes.iddPrefix)
                .build()
        )
        storage.onSettingChanged(NDD_PREFIX,
            PreferenceInfo.Builder(NDD_PREFIX, NddPrefixPreference::class.java, StringRes.nddPrefix)
                .build()
        )
        storage.onSettingChanged(CITY_AREA_CODE,
            PreferenceInfo.Builder(CITY_AREA_CODE, CityAreaCodePreference::class.java, StringRes.cityAreaCode)
                .build()
        )
        storage.onSettingChanged(NATIONAL_NUMBER_LENGTH,
            PreferenceInfo.Builder(NATIONAL_NUMBER_LENGTH, NationalNumberLengthPreference::class.java, StringRes.nationalNumberLength)
                .build()
        )
        // Closes the assisted dialing group. Like the other rounded corner categories, it has a
        // null key and a title of 0.
        storage.onSettingChanged(REFERENCE_COUNTRY_ROUNDED_CORNER_CATEGORY,
            PreferenceInfo.Builder(null, RoundedCornerTopCategory::class.java, 0)
                .build()
        )
        // Calling accounts group: this entry with a fragment constant summary, then a
        // PreferenceCategory that keeps its key, then the two account entries.
        storage.onSettingChanged(CALLING_ACCOUNTS,
            PreferenceInfo.Builder(CALLING_ACCOUNTS, LoggingPreference::class.java, StringRes.callingAccounts)
                .withSummary(CallingAccountsPreferenceFragment.className)
                .build()
        )
        storage.onSettingChanged(CALLING_ACCOUNTS_ROUNDED_CORNER_CATEGORY,
            PreferenceInfo.Builder(CALLING_ACCOUNTS_ROUNDED_CORNER_CATEGORY, PreferenceCategory::class.java, 0)
                .build()
        )
        // MAKE_CALLS_WITH combines a summary resource with withEnabled, while ALL_CALLING_ACCOUNTS
        // below sets neither.
        storage.onSettingChanged(MAKE_CALLS_WITH,
            PreferenceInfo.Builder(MAKE_CALLS_WITH, MakeCallsWithPreference::class.java, StringRes.makeCallsWith)
                .withSummaryResId(StringRes.makeCallsWithSummary)
                .withEnabled()
                .build()
        )
        storage.onSettingChanged(ALL_CALLING_ACCOUNTS,
            PreferenceInfo.Builder(ALL_CALLING_ACCOUNTS, AllCallingAccountsPreference::class.java, StringRes.allCallingAccounts)
                .build()
        )
        // Paired with BLOCK_UNKNOWN_VIDEO_CALLER_NUMBERS below. The summary resource is set first,
        // then the VcidListFragment constant.
        storage.onSettingChanged(TURN_OFF_VIDEO_CALLER_ID,
            PreferenceInfo.Builder(TURN_OFF_VIDEO_CALLER_ID, Preference::class.java, StringRes.turnOffVideoCallerId)
                .withSummaryResId(StringRes.turnOffVideoCallerIdSummary)
                .withSummary(VcidListFragment.className)
                .build()
        )
        storage.onSettingChanged(BLOCK_UNKNOWN_VIDEO_CALLER_NUMBERS,
            PreferenceInfo.Builder(BLOCK_UNKNOWN_VIDEO_CALLER_NUMBERS, BlockUnknownVideoCallerNumbersPreference::class.java, StringRes.blockUnknownVideoCallerNumbers)
                .build()
        )
        // The method ends with the relative link category and the link itself. Both keep their
        // keys in the info but pass 0 as their title resource.
        storage.onSettingChanged(OTHER_CALL_SETTINGS_RELATIVE_LINK_CATEGORY,
            PreferenceInfo.Builder(OTHER_CALL_SETTINGS_RELATIVE_LINK_CATEGORY, PreferenceCategory::class.java, 0)
                .build()
        )
        storage.onSettingChanged(OTHER_CALL_SETTINGS_RELATIVE_LINK,
            PreferenceInfo.Builder(OTHER_CALL_SETTINGS_RELATIVE_LINK, RelativeLinkPreference::class.java, 0)
                .build()
        )
    }
}
