/*
 * Decides, for each entry of the call settings menu, whether that entry is shown for the current
 * device, country, carrier and SIM setup. Each enum constant binds a static predicate through a
 * method reference, and callers ask a constant through isEnabled, which runs the predicate and
 * logs the result. Most predicates combine device flags, country and operator codes, SIM slot
 * state and package checks read from the helper singletons. Several instead ask other constants
 * through isEnabled(null), so one entry's visibility follows another's. Per-slot entries come in
 * pairs passing slot 0 or 1, ordered and reverse pairs split on the logical slot order, and
 * nothing is cached, so every call re-reads the helpers.
 */
package app.feature;

import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;

import app.carrier.HdVoiceOperator;
import app.callsettings4.VibrationSettingType;
import app.carrier2.CallSettingFeature;
import app.carrier2.DeviceFeatures;
import app.carrier2.MultiSimFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.NetworkFeatures;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimFeature;
import app.carrier2.SimUtils;
import app.carrier2.SlotUtils;
import app.carrier2.TuiFunctionFeature;
import app.carrier2.TuiGuiFeature;
import app.carrier2.TuiUtilFeature;
import app.carrier2.VoWifiFeature;
import app.carrier2.VolteFeature;
import app.context.AppContext;
import app.log.LogUtils;
import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;
import app.user.UserRestrictionUtil;
import app.util2.BuildInfo;
import app.util2.PackageUtil;
import app.util2.StorageUtil;
import app.util2.VibratorUtil;
import app.util2.WifiUtil;
import oem.command.SimOperator;

/**
 * The method references passed to the constants are not run while the enum is initialised; a
 * predicate runs only when isEnabled is called. That is why method bodies below can refer to other
 * constants such as FLIP_OPTIONS or CALL_FORWARDING no matter where those constants sit in this
 * list.
 */
public enum CallSettingsMenuFeature {
    ADVANCED_CALLING_MESSAGE(CallSettingsMenuFeature::supportsAdvancedCallingMessage),
    ANSWERING_AND_ENDING_CALLS(CallSettingsMenuFeature::supportsAnsweringAndEndingCalls),
    ANSWERING_MESSAGE_SETTINGS(CallSettingsMenuFeature::supportsAnsweringMessageSettings),
    ASSISTED_DIALING(CallSettingsMenuFeature::supportsAssistedDialing),
    AU_SERVICE(CallSettingsMenuFeature::supportsAuService),
    AU_SERVICE_REVERSE(CallSettingsMenuFeature::supportsAuServiceReverse),
    AU_SIM1_CATEGORY(CallSettingsMenuFeature::supportsAuSim1Category),
    AU_SIM2_CATEGORY(CallSettingsMenuFeature::supportsAuSim2Category),
    AU_VOICE_FORWARD_WHEN_BUSY(CallSettingsMenuFeature::supportsAuVoiceForwardWhenBusy),
    AU_VOICE_FORWARD_WHEN_UNANSWERED(CallSettingsMenuFeature::supportsAuVoiceForwardWhenUnanswered),
    AU_VOICE_FORWARD_WHEN_UNREACHABLE(CallSettingsMenuFeature::supportsAuVoiceForwardWhenUnreachable),
    AUTO_AREA_CODE(CallSettingsMenuFeature::supportsAutoAreaCode),
    AUTO_DIVERT_TO_VOICE_CALL(CallSettingsMenuFeature::supportsAutoDivertToVoiceCall),
    AUTO_RETRY(CallSettingsMenuFeature::supportsAutoRetry),
    AUTOMATIC_ANSWERING(CallSettingsMenuFeature::supportsAutomaticAnswering),
    BLOCK_NUMBERS(CallSettingsMenuFeature::supportsBlockNumbers),
    BLOCK_UNKNOWN_CALLERS(CallSettingsMenuFeature::supportsBlockUnknownCallers),
    ONETALK_DIALER_SETTINGS(CallSettingsMenuFeature::supportsOnetalkDialerSettings),
    SCREEN_CALL(CallSettingsMenuFeature::supportsScreenCall),
    SCREEN_CALL_SUB_APP_BAR(CallSettingsMenuFeature::supportsScreenCallSubAppBar),
    SCREEN_CALL_LANGUAGE(CallSettingsMenuFeature::supportsScreenCallLanguage),
    SCREEN_CALL_LANGUAGE_NOT_AI(CallSettingsMenuFeature::supportsScreenCallLanguageNotAi),
    SCREEN_CALL_VOICE_SPEECH_RATE_CATEGORY(CallSettingsMenuFeature::supportsScreenCallVoiceSpeechRateCategory),
    SCREEN_CALL_GREETINGS(CallSettingsMenuFeature::supportsScreenCallGreetings),
    VOICE_PHISHING_DETECTION(CallSettingsMenuFeature::supportsVoicePhishingDetection),
    TRANSLATE_DURING_CALLS(CallSettingsMenuFeature::supportsTranslateDuringCalls),
    TRANSLATE_DURING_CALLS_SUB_APP_BAR(CallSettingsMenuFeature::supportsTranslateDuringCallsSubAppBar),
    CALL_SUMMARY(CallSettingsMenuFeature::supportsCallSummary),
    VOICE_MESSAGE(CallSettingsMenuFeature::supportsVoiceMessage),
    CALL_BACKGROUND(CallSettingsMenuFeature::supportsCallBackground),
    CALL_BARRING(CallSettingsMenuFeature::supportsCallBarring),
    CALL_BARRING_SIM2(CallSettingsMenuFeature::supportsCallBarringSim2),
    CALL_BARRING_CDMA(CallSettingsMenuFeature::supportsCallBarringCdma),
    CALL_BARRING_CDMA_SIM2(CallSettingsMenuFeature::supportsCallBarringCdmaSim2),
    CALL_BARRING_ONLY_VOICECALL(CallSettingsMenuFeature::supportsCallBarringOnlyVoicecall),
    CALL_BARRING_ONLY_VOICECALL_SIM2(CallSettingsMenuFeature::supportsCallBarringOnlyVoicecallSim2),
    CALL_BARRING_VIDEO(CallSettingsMenuFeature::supportsCallBarringVideo),
    CALL_BARRING_VIDEO_SIM2(CallSettingsMenuFeature::supportsCallBarringVideoSim2),
    CALL_BLOCKING(CallSettingsMenuFeature::supportsCallBlocking),
    CALL_FORWARDING(CallSettingsMenuFeature::supportsCallForwarding),
    CALL_FORWARDING_SIM2(CallSettingsMenuFeature::supportsCallForwardingSim2),
    CALL_FORWARDING_CDMA(CallSettingsMenuFeature::supportsCallForwardingCdma),
    CALL_FORWARDING_CDMA_SIM2(CallSettingsMenuFeature::supportsCallForwardingCdmaSim2),
    CALL_FORWARDING_ONLY_VOICECALL(CallSettingsMenuFeature::supportsCallForwardingOnlyVoicecall),
    CALL_FORWARDING_ONLY_VOICECALL_SIM2(CallSettingsMenuFeature::supportsCallForwardingOnlyVoicecallSim2),
    CALL_FORWARDING_VIDEO_CALL(CallSettingsMenuFeature::supportsCallForwardingVideoCall),
    CALL_FORWARDING_VIDEO_CALL_SIM2(CallSettingsMenuFeature::supportsCallForwardingVideoCallSim2),
    CALL_FORWARDING_VIDEO_OPT_UNREACHABLE(CallSettingsMenuFeature::supportsCallForwardingVideoOptUnreachable),
    CALL_FORWARDING_VIDEO_OPT_UNREACHABLE_SIM2(CallSettingsMenuFeature::supportsCallForwardingVideoOptUnreachableSim2),
    CALL_FORWARDING_VOICE_OPT_BUSY(CallSettingsMenuFeature::supportsCallForwardingVoiceOptBusy),
    CALL_FORWARDING_VOICE_OPT_BUSY_SIM2(CallSettingsMenuFeature::supportsCallForwardingVoiceOptBusySim2),
    CALL_FORWARDING_VOICE_OPT_UNANSWERED(CallSettingsMenuFeature::supportsCallForwardingVoiceOptUnanswered),
    CALL_FORWARDING_VOICE_OPT_UNANSWERED_SIM2(CallSettingsMenuFeature::supportsCallForwardingVoiceOptUnansweredSim2),
    CALL_FORWARDING_VOICE_OPT_UNREACHABLE(CallSettingsMenuFeature::supportsCallForwardingVoiceOptUnreachable),
    CALL_FORWARDING_VOICE_OPT_UNREACHABLE_SIM2(CallSettingsMenuFeature::supportsCallForwardingVoiceOptUnreachableSim2),
    CALL_WAITING(CallSettingsMenuFeature::supportsCallWaiting),
    CALL_WAITING_SIM2(CallSettingsMenuFeature::supportsCallWaitingSim2),
    CALL_WAITING_CDMA(CallSettingsMenuFeature::supportsCallWaitingCdma),
    CALL_WAITING_CDMA_SIM2(CallSettingsMenuFeature::supportsCallWaitingCdmaSim2),
    CALLER_ID_AND_SPAM_PROTECTION(CallSettingsMenuFeature::supportsCallerIdAndSpamProtection),
    /**
     * This constant is backed by supportsWelreRaSubAppBar, not by a method named after the
     * constant, so edits to its rule belong in that method.
     */
    SPAM_CALL_SUB_APP_BAR(CallSettingsMenuFeature::supportsWelreRaSubAppBar),
    WHO_WHO_SPAM_AND_CALLER_ID_SERVICE(CallSettingsMenuFeature::supportsWhoWhoSpamAndCallerIdService),
    WHO_WHO_SERVICE_SUB_APP_BAR(CallSettingsMenuFeature::supportsWhoWhoServiceSubAppBar),
    CALLING_ACCOUNTS(CallSettingsMenuFeature::supportsCallingAccounts),
    CURRENT_COUNTRY(CallSettingsMenuFeature::supportsCurrentCountry),
    DISPLAY_THE_STATUS_OF_HD_VOICE(CallSettingsMenuFeature::supportsDisplayTheStatusOfHdVoice),
    DTMF_TONES(CallSettingsMenuFeature::supportsDtmfTones),
    DUOS_SIM2_CATEGORY(CallSettingsMenuFeature::supportsDuosSim2Category),
    HEARING_AIDS(CallSettingsMenuFeature::supportsHearingAids),
    ROAMING_ASSIST_INTERNATIONAL_CALL(CallSettingsMenuFeature::supportsRoamingAssistInternationalCall),
    INTERNATIONAL_CALL_SETTING(CallSettingsMenuFeature::supportsInternationalCallSetting),
    INTERNATIONAL_DIALING(CallSettingsMenuFeature::supportsInternationalDialing),
    KOR_HD_VOICE_HIDDEN_MENU(CallSettingsMenuFeature::supportsKorHdVoiceHiddenMenu),
    KOR_HD_VOICE_HIDDEN_MENU_SKT_CATEGORY(CallSettingsMenuFeature::supportsKorHdVoiceHiddenMenuSktCategory),
    KOR_HD_VOICE_HIDDEN_MENU_KT_CATEGORY(CallSettingsMenuFeature::supportsKorHdVoiceHiddenMenuKtCategory),
    USE_5G_NETWORK_WHEN_AVAILABLE(CallSettingsMenuFeature::supportsUse5gNetworkWhenAvailable),
    USE_5G_NETWORK_WHEN_AVAILABLE_SIM2(CallSettingsMenuFeature::supportsUse5gNetworkWhenAvailableSim2),
    KOR_HD_VOICE_HIDDEN_MENU_SKT_SIM1_CATEGORY(CallSettingsMenuFeature::supportsKorHdVoiceHiddenMenuSktSim1Category),
    KOR_HD_VOICE_HIDDEN_MENU_SKT_SIM2_CATEGORY(CallSettingsMenuFeature::supportsKorHdVoiceHiddenMenuSktSim2Category),
    KOR_HD_VOICE_HIDDEN_MENU_KT_SIM1_CATEGORY(CallSettingsMenuFeature::supportsKorHdVoiceHiddenMenuKtSim1Category),
    KOR_HD_VOICE_HIDDEN_MENU_KT_SIM2_CATEGORY(CallSettingsMenuFeature::supportsKorHdVoiceHiddenMenuKtSim2Category),
    SERVICE_PROVIDER_CODE_LATIN(CallSettingsMenuFeature::supportsServiceProviderCodeLatin),
    SUPPLEMENTARY_SERVICE_COMMON(CallSettingsMenuFeature::supportsSupplementaryServiceCommon),
    SUPPLEMENTARY_SERVICE_COMMON_REVERSE(CallSettingsMenuFeature::supportsSupplementaryServiceCommonReverse),
    MUTE_FIRST_RING(CallSettingsMenuFeature::supportsMuteFirstRing),
    SHOW_SERVICE_PROVIDER_LOGO(CallSettingsMenuFeature::supportsShowServiceProviderLogo),
    RECORD_CALLS_USING_HOLD_KEY(CallSettingsMenuFeature::supportsRecordCallsUsingHoldKey),
    READ_CALLER_NAME_ALOUD(CallSettingsMenuFeature::supportsReadCallerNameAloud),
    /**
     * Backed by supportsAutomaticAnsweringCategory, which reads simpleAnswerMode, unlike
     * AUTOMATIC_ANSWERING above, which reads folderSingleLcd.
     */
    AUTOMATIC_ANSWERING_CATEGORY(CallSettingsMenuFeature::supportsAutomaticAnsweringCategory),
    NETWORK_SERVICE_AND_ROAMING(CallSettingsMenuFeature::supportsNetworkServiceAndRoaming),
    NOTIFICATIONS(CallSettingsMenuFeature::supportsNotifications),
    NOTIFICATIONS_SIM2(CallSettingsMenuFeature::supportsNotificationsSim2),
    PERSONALISE_CALL_SOUND(CallSettingsMenuFeature::supportsPersonaliseCallSound),
    PHONE_NUMBER_LOCATOR(CallSettingsMenuFeature::supportsPhoneNumberLocator),
    SHOW_ME_SETTINGS(CallSettingsMenuFeature::supportsShowMeSettings),
    PRESS_HOME_KEY_TO_ANSWER_CALLS(CallSettingsMenuFeature::supportsPressHomeKeyToAnswerCalls),
    PRESS_VOLUME_UP_TO_ANSWER_CALLS(CallSettingsMenuFeature::supportsPressVolumeUpToAnswerCalls),
    PRESS_POWER_KEY_TO_END_CALLS(CallSettingsMenuFeature::supportsPressPowerKeyToEndCalls),
    OPEN_FOLDER_TO_ANSWER_CATEGORY(CallSettingsMenuFeature::supportsOpenFolderToAnswerCategory),
    OPEN_FOLDER_TO_ANSWER(CallSettingsMenuFeature::supportsOpenFolderToAnswer),
    CHUNKING_FLIP_OPTIONS(CallSettingsMenuFeature::supportsChunkingFlipOptions),
    FLIP_OPTIONS(CallSettingsMenuFeature::supportsFlipOptions),
    UNFOLD_PHONE_TO_ANSWER(CallSettingsMenuFeature::supportsUnfoldPhoneToAnswer),
    FOLD_PHONE_TO_END(CallSettingsMenuFeature::supportsFoldPhoneToEnd),
    ANSWER_CALLS_ON_SPEAKER_WHEN_PHONE_CLOSED_CATEGORY(CallSettingsMenuFeature::supportsAnswerCallsOnSpeakerWhenPhoneClosedCategory),
    QUICK_DECLINE_MESSAGES(CallSettingsMenuFeature::supportsQuickDeclineMessages),
    CALL_DISPLAY_WHILE_USING_APPS(CallSettingsMenuFeature::supportsCallDisplayWhileUsingApps),
    SHOW_CALLS_IN_POPUP(CallSettingsMenuFeature::supportsShowCallsInPopup),
    KEEP_DURING_CALL_CATEGORY(CallSettingsMenuFeature::supportsKeepDuringCallCategory),
    RECORD_CALLS(CallSettingsMenuFeature::supportsRecordCalls),
    RECORDED_CALLS(CallSettingsMenuFeature::supportsRecordedCalls),
    CONVERT_RECORDING_CALLS_TO_TEXT(CallSettingsMenuFeature::supportsConvertRecordingCallsToText),
    DELETE_OLD_RECORDINGS(CallSettingsMenuFeature::supportsDeleteOldRecordings),
    NOTIFY_RECORDING_CALLS_TO_EACH_OTHER_CATEGORY(CallSettingsMenuFeature::supportsNotifyRecordingCallsToEachOtherCategory),
    REJECT_CALLS_WITH_MESSAGES_CATEGORY(CallSettingsMenuFeature::supportsRejectCallsWithMessagesCategory),
    ROAMING_ASSISTANCE(CallSettingsMenuFeature::supportsRoamingAssistance),
    SEARCH_NEARBY_PLACES_KOR(CallSettingsMenuFeature::supportsSearchNearbyPlacesKor),
    SELECT_CALLING_MODE(CallSettingsMenuFeature::supportsSelectCallingMode),
    SHOW_MY_CALLER_ID_DROPDOWN(CallSettingsMenuFeature::supportsShowMyCallerIdDropdown),
    SHOW_MY_CALLER_ID_DROPDOWN_SIM2(CallSettingsMenuFeature::supportsShowMyCallerIdDropdownSim2),
    CDMA_SIM1_CATEGORY(CallSettingsMenuFeature::supportsCdmaSim1Category),
    CDMA_SIM2_CATEGORY(CallSettingsMenuFeature::supportsCdmaSim2Category),
    SIM1_CATEGORY(CallSettingsMenuFeature::supportsSim1Category),
    SIM2_CATEGORY(CallSettingsMenuFeature::supportsSim2Category),
    STORAGE_LOCATION(CallSettingsMenuFeature::supportsStorageLocation),
    EXTENTION_LINE_SERVICE_SETTING(CallSettingsMenuFeature::supportsExtentionLineServiceSetting),
    SUPPLEMENTARY_SERVICE_KOR(CallSettingsMenuFeature::supportsSupplementaryServiceKor),
    SUPPLEMENTARY_SERVICE_KOR_REVERSE(CallSettingsMenuFeature::supportsSupplementaryServiceKorReverse),
    KT_SUPPLEMENTARY_CATEGORY(CallSettingsMenuFeature::supportsKtSupplementaryCategory),
    SKT_SUPPLEMENTARY_CATEGORY(CallSettingsMenuFeature::supportsSktSupplementaryCategory),
    KT_SUPPLEMENTARY_SIM2_CATEGORY(CallSettingsMenuFeature::supportsKtSupplementarySim2Category),
    SKT_SUPPLEMENTARY_SIM2_CATEGORY(CallSettingsMenuFeature::supportsSktSupplementarySim2Category),
    TTY_MODE(CallSettingsMenuFeature::supportsTtyMode),
    TTY_MODE_ACCESSIBILITY(CallSettingsMenuFeature::supportsTtyModeAccessibility),
    REAL_TIME_TEXT(CallSettingsMenuFeature::supportsRealTimeText),
    REAL_TIME_TEXT_REVERSE(CallSettingsMenuFeature::supportsRealTimeTextReverse),
    REAL_TIME_TEXT_SUB_APP_BAR(CallSettingsMenuFeature::supportsRealTimeTextSubAppBar),
    RTT_CALL_BUTTON(CallSettingsMenuFeature::supportsRttCallButton),
    USE_EXTERNAL_TTY_KEYBOARD(CallSettingsMenuFeature::supportsUseExternalTtyKeyboard),
    USE_EXTERNAL_TTY_KEYBOARD_SIM2(CallSettingsMenuFeature::supportsUseExternalTtyKeyboardSim2),
    TTY_MODE_IN_RTT(CallSettingsMenuFeature::supportsTtyModeInRtt),
    TTY_MODE_IN_RTT_SIM2(CallSettingsMenuFeature::supportsTtyModeInRttSim2),
    USE_EXTERNAL_TTY_KEYBOARD_MULTI_SIM(CallSettingsMenuFeature::supportsUseExternalTtyKeyboardMultiSim),
    UPDATE_IVR_CALL_DB(CallSettingsMenuFeature::supportsUpdateIvrCallDb),
    UPDATE_SMART_IVR_APP(CallSettingsMenuFeature::supportsUpdateSmartIvrApp),
    US_DIALING(CallSettingsMenuFeature::supportsUsDialing),
    VIBRATION_PATTERN(CallSettingsMenuFeature::supportsVibrationPattern),
    VIBRATE_WHEN_ANSWERED(CallSettingsMenuFeature::supportsVibrateWhenAnswered),
    VIBRATE_WHEN_CALL_ENDS(CallSettingsMenuFeature::supportsVibrateWhenCallEnds),
    VIBRATE_WHILE_RINGING(CallSettingsMenuFeature::supportsVibrateWhileRinging),
    VIBRATE_FOR_KEYPAD_TAPS(CallSettingsMenuFeature::supportsVibrateForKeypadTaps),
    VIDEO_CALL_QUALITY_INFO(CallSettingsMenuFeature::supportsVideoCallQualityInfo),
    VIDEO_CALLING_MODE(CallSettingsMenuFeature::supportsVideoCallingMode),
    VIDEO_CALLS(CallSettingsMenuFeature::supportsVideoCalls),
    VIDEO_SPEAKER(CallSettingsMenuFeature::supportsVideoSpeaker),
    VIP_MODE_BLOCK_LIST(CallSettingsMenuFeature::supportsVipModeBlockList),
    VIP_MODE_BLOCKED_CALLS(CallSettingsMenuFeature::supportsVipModeBlockedCalls),
    VIP_MODE_ALLOW_LIST(CallSettingsMenuFeature::supportsVipModeAllowList),
    VISUAL_VOICE_MAIL(CallSettingsMenuFeature::supportsVisualVoiceMail),
    VISUAL_VOICE_MAIL_SIM2(CallSettingsMenuFeature::supportsVisualVoiceMailSim2),
    VOICE_CALL_PROTECTION(CallSettingsMenuFeature::supportsVoiceCallProtection),
    VOICE_MAIL(CallSettingsMenuFeature::supportsVoiceMail),
    VOICE_MAIL_SIM2(CallSettingsMenuFeature::supportsVoiceMailSim2),
    VOICE_MAIL_DUOS(CallSettingsMenuFeature::supportsVoiceMailDuos),
    VOICE_MAIL_DUOS_REVERSE(CallSettingsMenuFeature::supportsVoiceMailDuosReverse),
    VOICE_MAIL_AND_CALL_FORWARDING(CallSettingsMenuFeature::supportsVoiceMailAndCallForwarding),
    VOICE_MAIL_AND_CALL_FORWARDING_ONLY_VOICE_CALL(CallSettingsMenuFeature::supportsVoiceMailAndCallForwardingOnlyVoiceCall),
    VOICE_MAIL_AND_CALL_FORWARDING_SIM2(CallSettingsMenuFeature::supportsVoiceMailAndCallForwardingSim2),
    VOICE_MAIL_AND_CALL_FORWARDING_ONLY_VOICE_CALL_SIM2(CallSettingsMenuFeature::supportsVoiceMailAndCallForwardingOnlyVoiceCallSim2),
    VOICE_PRIVACY(CallSettingsMenuFeature::supportsVoicePrivacy),
    WIFI_CALLING_DUOS(CallSettingsMenuFeature::supportsWifiCallingDuos),
    WIFI_CALLING_SWITCH(CallSettingsMenuFeature::supportsWifiCallingSwitch),
    WIFI_CALLING_SWITCH_SIM2(CallSettingsMenuFeature::supportsWifiCallingSwitchSim2),
    WIFI_CALLING_UNIFIED(CallSettingsMenuFeature::supportsWifiCallingUnified),
    WIFI_CALLING_UNIFIED_SIM2(CallSettingsMenuFeature::supportsWifiCallingUnifiedSim2),
    WIFI_CALLING_ROAMING(CallSettingsMenuFeature::supportsWifiCallingRoaming),
    TURN_OFF_VIDEO_CALLER_ID(CallSettingsMenuFeature::supportsTurnOffVideoCallerId),
    CHUNKING_ADDITIONAL_SETTINGS(CallSettingsMenuFeature::supportsChunkingAdditionalSettings),
    CHUNKING_LABS(CallSettingsMenuFeature::supportsChunkingLabs),
    PRIVACY_CATEGORY(CallSettingsMenuFeature::supportsPrivacyCategory),
    CONTACT_US(CallSettingsMenuFeature::supportsContactUs);

    /**
     * Holds the predicate that was given to the constructor, and isEnabled is its only shown
     * caller. Because the field is public and assignable, code elsewhere can replace a constant's
     * predicate. The replacement then applies to every later isEnabled call on that constant,
     * including the nested calls that other entries make through isEnabled(null).
     */
    public FeatureCheck check;

    /**
     * Enum constructors are implicitly private, so each predicate is attached only through the
     * constant list above.
     */
    CallSettingsMenuFeature(FeatureCheck check) {
        this.check = check;
    }

    /** Decides whether a menu entry is available; receives the requesting key, which may be null. */
    @FunctionalInterface
    public interface FeatureCheck {
        /**
         * Most predicates ignore key. Only supportsQuickDeclineMessages and the four RTT entries
         * that forward it to their helpers read it, and those are never reached through the
         * isEnabled(null) calls in this enum.
         */
        boolean test(String key);
    }

    /**
     * Compares each constant's name() in declaration order and returns at the first match. Unlike
     * valueOf, an unknown name returns false instead of throwing, and a null name also returns
     * false because equals(null) is false for every string. The match is case-sensitive:
     * "CALL_WAITING" gives true and "call_waiting" gives false.
     */
    public static boolean hasFeatureNamed(String name) {
        for (CallSettingsMenuFeature feature : values()) {
            if (feature.name().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hidden only when the country is Korea and the device is folderSingleLcd. In Korea with
     * folderSingleLcd true the expression is false || false = false. Outside Korea the first term
     * is already true, so the entry shows whatever the device flag is.
     */
    public static boolean supportsAnsweringAndEndingCalls(String key) {
        return !SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() || !DeviceFeatures.INSTANCE.folderSingleLcd;
    }

    public static boolean supportsAnsweringMessageSettings(String key) {
        return TuiFunctionFeature.INSTANCE.supportAutoAnsweringMemo;
    }

    /**
     * Needs all three of the following: the USA country code, supportAssistDialing and
     * voiceCapable. CURRENT_COUNTRY uses the identical condition. INTERNATIONAL_DIALING and
     * US_DIALING need the last two flags not to be both true, so in the USA the assisted pair and
     * the dialing pair never show together.
     */
    public static boolean supportsAssistedDialing(String key) {
        return SalesCodeFeature.CountryCode.USA.isCurrentCountry() && TuiFunctionFeature.INSTANCE.supportAssistDialing && TuiFunctionFeature.INSTANCE.voiceCapable;
    }

    /**
     * Slot 0 here and slot 1 in the next method. The SIM1 and SIM2 category methods that follow
     * use the same 0 and 1 numbering.
     */
    public static boolean supportsCdmaSim1Category(String key) {
        return CallSettingsMenuFeatureUtils.isSupportSlot0Voice();
    }

    public static boolean supportsCdmaSim2Category(String key) {
        return CallSettingsMenuFeatureUtils.isSupportSlot1Voice();
    }

    public static boolean supportsSim1Category(String key) {
        return CallSettingsMenuFeatureUtils.isCallRestrictionSlot0();
    }

    public static boolean supportsSim2Category(String key) {
        return CallSettingsMenuFeatureUtils.isCallRestrictionSlot1();
    }

    /**
     * The second-SIM category needs multi-SIM enabled and a card in slot 1. AU_SIM2_CATEGORY uses
     * exactly the same condition.
     */
    public static boolean supportsDuosSim2Category(String key) {
        return MultiSimFeature.INSTANCE.multiSimEnabled && SimUtils.isSimCardInserted(1);
    }

    public static boolean supportsShowMyCallerIdDropdown(String key) {
        return CallSettingsMenuFeatureUtils.isSupportShowMyCallerId(0);
    }

    /**
     * This is the slot-ordered half of the SUPPLEMENTARY_SERVICE_KOR pair. Both halves need SKT
     * support on any SIM or KT support, and they differ only in the slot-order test. So for a
     * given slot-order result, at most one of the two is shown.
     */
    public static boolean supportsSupplementaryServiceKor(String key) {
        return SlotUtils.isLogicalSlotOrdered(AppContext.get()) && (CallSettingsMenuFeatureUtils.isSupportSktAnySim() || CallSettingsMenuFeatureUtils.isKtSupported());
    }

    /**
     * This is the slot-0 voice mail entry. Besides voice mail support and the default-dialer
     * check, the device must be in single-SIM mode or have slot 0 as its voice slot. A dual-SIM
     * device whose voice slot is 1 therefore hides it, while VOICE_MAIL_SIM2 tests instead whether
     * slot 1 is active.
     */
    public static boolean supportsVoiceMail(String key) {
        return CallSettingsMenuFeatureUtils.isSupportVoiceMail() && (TuiUtilFeature.INSTANCE.isSingleSimMode() || MultiSimUtils.getVoiceSlot() == 0) && CallSettingsMenuFeatureUtils.isSupportedByDefaultDialer();
    }

    public static boolean supportsStorageLocation(String key) {
        return StorageUtil.isSdCardMounted();
    }

    public static boolean supportsKtSupplementaryCategory(String key) {
        return CallSettingsMenuFeatureUtils.isSupportKtForSim(0);
    }

    public static boolean supportsSktSupplementaryCategory(String key) {
        return CallSettingsMenuFeatureUtils.isSupportSktForSim(0);
    }

    /**
     * Both conditions are needed: the USA country code and the supportsAutoRetry network flag.
     */
    public static boolean supportsAutoRetry(String key) {
        return SalesCodeFeature.CountryCode.USA.isCurrentCountry() && NetworkFeatures.supportsAutoRetry;
    }

    /**
     * Shown only when this exact package and activity component is enabled, so both strings must
     * match the installed component character for character.
     */
    public static boolean supportsOnetalkDialerSettings(String key) {
        return PackageUtil.isComponentEnabled("com.verizon.onetalk.dialer", "com.verizon.onetalk.dialer.CallSettingsActivity");
    }

    /**
     * The barring and forwarding entries that take a slot argument pass 0 for the base constant
     * and 1 for its SIM2 twin.
     */
    public static boolean supportsCallBarring(String key) {
        return CallSettingsMenuFeatureUtils.isSupportCallBarringForSimSlot(0);
    }

    public static boolean supportsCallBarringSim2(String key) {
        return CallSettingsMenuFeatureUtils.isSupportCallBarringForSimSlot(1);
    }

    public static boolean supportsCallBarringCdma(String key) {
        return CallSettingsMenuFeatureUtils.isSupportCallBarringCdma(0);
    }

    public static boolean supportsCallBarringCdmaSim2(String key) {
        return CallSettingsMenuFeatureUtils.isSupportCallBarringCdma(1);
    }

    public static boolean supportsCallBarringOnlyVoicecall(String key) {
        return CallSettingsMenuFeatureUtils.showCallBarringOnlyVoicecall(0);
    }

    public static boolean supportsCallBarringOnlyVoicecallSim2(String key) {
        return CallSettingsMenuFeatureUtils.showCallBarringOnlyVoicecall(1);
    }

    /**
     * The same test is used for video call barring and for video call forwarding on each slot. The
     * slot must offer video calls, and the global hideVideoCallMenu flag must be off, which hides
     * all four video entries at once.
     */
    public static boolean supportsCallBarringVideo(String key) {
        return SimFeature.INSTANCE.isVideoCallAvailable(0) && !TuiGuiFeature.hideVideoCallMenu;
    }

    public static boolean supportsCallBarringVideoSim2(String key) {
        return SimFeature.INSTANCE.isVideoCallAvailable(1) && !TuiGuiFeature.hideVideoCallMenu;
    }

    public static boolean supportsCallForwarding(String key) {
        return CallSettingsMenuFeatureUtils.isSupportCallForwarding(0);
    }

    public static boolean supportsCallForwardingSim2(String key) {
        return CallSettingsMenuFeatureUtils.isSupportCallForwarding(1);
    }

    /**
     * CDMA forwarding and CDMA call waiting both reduce to the slot's phone type. On a CDMA slot
     * the two entries therefore appear together, and on any other slot both are hidden.
     */
    public static boolean supportsCallForwardingCdma(String key) {
        return NetworkProxy.isCdmaPhoneTypeForSlot(0);
    }

    public static boolean supportsCallForwardingCdmaSim2(String key) {
        return NetworkProxy.isCdmaPhoneTypeForSlot(1);
    }

    public static boolean supportsCallForwardingOnlyVoicecall(String key) {
        return CallSettingsMenuFeatureUtils.isSupportCallForwardingOnlyVoiceCall(0);
    }

    public static boolean supportsCallForwardingOnlyVoicecallSim2(String key) {
        return CallSettingsMenuFeatureUtils.isSupportCallForwardingOnlyVoiceCall(1);
    }

    public static boolean supportsCallForwardingVideoCall(String key) {
        return SimFeature.INSTANCE.isVideoCallAvailable(0) && !TuiGuiFeature.hideVideoCallMenu;
    }

    public static boolean supportsCallForwardingVideoCallSim2(String key) {
        return SimFeature.INSTANCE.isVideoCallAvailable(1) && !TuiGuiFeature.hideVideoCallMenu;
    }

    /**
     * Written as three negated terms joined by ||. The entry is hidden only when all three hold:
     * dual SIM, multiple sales codes, and slot 0 registered with TAIWAN_APT. A single-SIM device
     * always shows it, because the first term is already true.
     */
    public static boolean supportsCallForwardingVideoOptUnreachable(String key) {
        return !SimFeature.INSTANCE.isDualSim() || !SalesCodeFeature.INSTANCE.isMultiSalesCode() || !SimOperator.TAIWAN_APT.isRegistered(0);
    }

    /**
     * Same rule as the slot-0 method, except the TAIWAN_APT registration is checked on slot 1.
     */
    public static boolean supportsCallForwardingVideoOptUnreachableSim2(String key) {
        return !SimFeature.INSTANCE.isDualSim() || !SalesCodeFeature.INSTANCE.isMultiSalesCode() || !SimOperator.TAIWAN_APT.isRegistered(1);
    }

    /**
     * The busy and unanswered helpers take no slot, so each SIM1 method and its SIM2 twin return
     * the same value. Of the voice forwarding options, only the unreachable one is checked per
     * slot.
     */
    public static boolean supportsCallForwardingVoiceOptBusy(String key) {
        return CallSettingsMenuFeatureUtils.isForwardWhenBusyAvailable();
    }

    public static boolean supportsCallForwardingVoiceOptBusySim2(String key) {
        return CallSettingsMenuFeatureUtils.isForwardWhenBusyAvailable();
    }

    public static boolean supportsCallForwardingVoiceOptUnanswered(String key) {
        return CallSettingsMenuFeatureUtils.isForwardWhenUnansweredAvailable();
    }

    public static boolean supportsCallForwardingVoiceOptUnansweredSim2(String key) {
        return CallSettingsMenuFeatureUtils.isForwardWhenUnansweredAvailable();
    }

    public static boolean supportsCallForwardingVoiceOptUnreachable(String key) {
        return CallSettingsMenuFeatureUtils.isForwardWhenUnreachableAvailable(0);
    }

    public static boolean supportsCallForwardingVoiceOptUnreachableSim2(String key) {
        return CallSettingsMenuFeatureUtils.isForwardWhenUnreachableAvailable(1);
    }

    /**
     * Call waiting is shown unconditionally for both slots. Among the call waiting entries, only
     * the CDMA variants are gated, and they depend on the slot's phone type.
     */
    public static boolean supportsCallWaiting(String key) {
        return true;
    }

    public static boolean supportsCallWaitingSim2(String key) {
        return true;
    }

    public static boolean supportsCallerIdAndSpamProtection(String key) {
        return CallSettingsMenuFeatureUtils.isSupportWhitepageRallaTor();
    }

    public static boolean supportsCurrentCountry(String key) {
        return SalesCodeFeature.CountryCode.USA.isCurrentCountry() && TuiFunctionFeature.INSTANCE.supportAssistDialing && TuiFunctionFeature.INSTANCE.voiceCapable;
    }

    /**
     * Both are needed: the DCM operator must be current and the network service helper must report
     * an installation.
     */
    public static boolean supportsNetworkServiceAndRoaming(String key) {
        return SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator() && CallSettingsMenuFeatureUtils.isDocomoNetworkServiceInstalled();
    }

    /**
     * Needs dual VoLTE and the duos setting to be on together. WIFI_CALLING_SWITCH needs that pair
     * not both true, and WIFI_CALLING_UNIFIED needs the duos setting off. So the duos entry never
     * appears alongside either slot-0 Wi-Fi calling entry.
     */
    public static boolean supportsWifiCallingDuos(String key) {
        return WifiUtil.isVoWifiUnifiedInstalled() && CallSettingsMenuFeatureUtils.isAvailableWfcCallMenu(0) && VolteFeature.isDualVolteEnabled() && WifiUtil.isWifiDuosSettingEnabled();
    }

    /**
     * Hidden whenever either AU service entry is on; both are queried through isEnabled(null),
     * which also logs them. The grouped term needs the preferred-mode menu type off, which makes
     * this entry exclusive with WIFI_CALLING_UNIFIED. getVoWifiEnableSetting() must be 0 here and
     * 1 in the SIM2 variant, so that value decides which slot's switch can appear. For example, a
     * setting of 1 hides this entry and leaves the SIM2 one to its other checks.
     */
    public static boolean supportsWifiCallingSwitch(String key) {
        return !AU_SERVICE.isEnabled(null) && !AU_SERVICE_REVERSE.isEnabled(null) && WifiUtil.isVoWifiUnifiedInstalled() && CallSettingsMenuFeatureUtils.isAvailableWfcCallMenu(0) && ((!VolteFeature.isDualVolteEnabled() || !WifiUtil.isWifiDuosSettingEnabled()) && !WifiUtil.isVoWifiMenuTypePreferredMode() && VoWifiFeature.getVoWifiEnableSetting() == 0);
    }

    /**
     * This is the preferred-mode counterpart of the switch. It uses the same install and slot-0
     * menu checks, but it needs the duos setting off and the enable setting at 0, and it does not
     * consult the AU service entries.
     */
    public static boolean supportsWifiCallingUnified(String key) {
        return WifiUtil.isVoWifiUnifiedInstalled() && CallSettingsMenuFeatureUtils.isAvailableWfcCallMenu(0) && WifiUtil.isVoWifiMenuTypePreferredMode() && !WifiUtil.isWifiDuosSettingEnabled() && VoWifiFeature.getVoWifiEnableSetting() == 0;
    }

    /**
     * Unlike the other Wi-Fi calling entries, this one has no per-slot test. It asks the
     * WFC_SHOW_ROAMING feature for the default phone and also needs the preferred-mode menu type.
     */
    public static boolean supportsWifiCallingRoaming(String key) {
        return WifiUtil.isVoWifiUnifiedInstalled() && VoWifiFeature.WfcFeature.WFC_SHOW_ROAMING.isEnabledForDefaultPhone() && WifiUtil.isVoWifiMenuTypePreferredMode();
    }

    /**
     * Returns false unconditionally, so the KOR HD voice hidden menu entry never shows through
     * this check. Its per-operator and per-slot category entries below each have their own
     * conditions.
     */
    public static boolean supportsKorHdVoiceHiddenMenu(String key) {
        return false;
    }

    /**
     * The two category checks ask whether the operator is the current one. The SIM1 and SIM2
     * variants below ask instead whether that operator's SIM is inserted in slot 0 or slot 1.
     */
    public static boolean supportsKorHdVoiceHiddenMenuKtCategory(String key) {
        return HdVoiceOperator.KOREA_KT.isCurrent();
    }

    public static boolean supportsKorHdVoiceHiddenMenuSktCategory(String key) {
        return HdVoiceOperator.KOREA_SKT.isCurrent();
    }

    public static boolean supportsKorHdVoiceHiddenMenuSktSim1Category(String key) {
        return HdVoiceOperator.KOREA_SKT.isSimInserted(0);
    }

    public static boolean supportsKorHdVoiceHiddenMenuSktSim2Category(String key) {
        return HdVoiceOperator.KOREA_SKT.isSimInserted(1);
    }

    public static boolean supportsKorHdVoiceHiddenMenuKtSim1Category(String key) {
        return HdVoiceOperator.KOREA_KT.isSimInserted(0);
    }

    public static boolean supportsKorHdVoiceHiddenMenuKtSim2Category(String key) {
        return HdVoiceOperator.KOREA_KT.isSimInserted(1);
    }

    /**
     * Fixed to false. VOICE_PHISHING_DETECTION,
     * ANSWER_CALLS_ON_SPEAKER_WHEN_PHONE_CLOSED_CATEGORY, VOICE_MESSAGE,
     * CONVERT_RECORDING_CALLS_TO_TEXT, CHUNKING_LABS and
     * NOTIFY_RECORDING_CALLS_TO_EACH_OTHER_CATEGORY are fixed to false as well, so none of these
     * entries ever shows.
     */
    public static boolean supportsCallSummary(String key) {
        return false;
    }

    public static boolean supportsVoicePhishingDetection(String key) {
        return false;
    }

    /**
     * Follows the softSoundMenu flag of CallSettingFeature.
     */
    public static boolean supportsPersonaliseCallSound(String key) {
        return CallSettingFeature.INSTANCE.softSoundMenu;
    }

    public static boolean supportsSelectCallingMode(String key) {
        return TuiFunctionFeature.INSTANCE.supportSelectCallingMode;
    }

    /**
     * The settings component must be enabled, and then any one of these is enough: the default
     * data phone offers the mmtel-call-composer or ec IMS service, or the current operator is ATT,
     * ZTM or ZTO. The default data phone id is fetched separately for each of the two IMS queries.
     * The || chain stops at the first true term.
     */
    public static boolean supportsAdvancedCallingMessage(String key) {
        return PackageUtil.isComponentEnabled("com.samsung.crane", "com.samsung.crane.callsettings.activity.RcsSettingsActivity") && (CallSettingsMenuFeatureUtils.isImsServiceAvailable(TelephonyUtils.getDefaultDataPhoneId(), "mmtel-call-composer") || CallSettingsMenuFeatureUtils.isImsServiceAvailable(TelephonyUtils.getDefaultDataPhoneId(), "ec") || SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator() || SalesCodeFeature.CarrierOperator.ZTM.isCurrentOperator() || SalesCodeFeature.CarrierOperator.ZTO.isCurrentOperator());
    }

    /**
     * This entry and UPDATE_SMART_IVR_APP split on the same flag, so exactly one IVR entry shows
     * for a given flag value. The database update shows without smart IVR, and the app update
     * shows with it.
     */
    public static boolean supportsUpdateIvrCallDb(String key) {
        return !TuiFunctionFeature.INSTANCE.supportSmartIvr;
    }

    public static boolean supportsUpdateSmartIvrApp(String key) {
        return TuiFunctionFeature.INSTANCE.supportSmartIvr;
    }

    /**
     * The auto area code and roaming-assist international call entries both depend only on whether
     * DCM is the current operator.
     */
    public static boolean supportsAutoAreaCode(String key) {
        return SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator();
    }

    public static boolean supportsRoamingAssistInternationalCall(String key) {
        return SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator();
    }

    /**
     * Shown on Korean country codes, regardless of operator.
     */
    public static boolean supportsInternationalCallSetting(String key) {
        return SalesCodeFeature.CountryCode.KOREA.isCurrentCountry();
    }

    /**
     * Shown only in Korea, excluding the KOR_OPEN, K06 and K01 operators, and only when the SIM
     * reports auto divert as available. Any other country gives false at the first test, and the
     * remaining checks are then skipped.
     */
    public static boolean supportsAutoDivertToVoiceCall(String key) {
        return SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && !SalesCodeFeature.CarrierOperator.KOR_OPEN.isCurrentOperator() && !SalesCodeFeature.CarrierOperator.K06.isCurrentOperator() && !SalesCodeFeature.CarrierOperator.K01.isCurrentOperator() && SimFeature.INSTANCE.isAutoDivertAvailable();
    }

    /**
     * This is the counterpart of ASSISTED_DIALING within the USA. It shows when the international
     * dial menu is not disabled and either assisted dialing or voice capability is missing. For
     * example, supportAssistDialing true and voiceCapable false give !true || !false = true, so
     * this entry appears and ASSISTED_DIALING does not.
     */
    public static boolean supportsInternationalDialing(String key) {
        return SalesCodeFeature.CountryCode.USA.isCurrentCountry() && !NetworkFeatures.disableInternationalDialMenu && (!TuiFunctionFeature.INSTANCE.supportAssistDialing || !TuiFunctionFeature.INSTANCE.voiceCapable);
    }

    /**
     * A chain of three checks: this one reads FLIP_OPTIONS, which reads CHUNKING_FLIP_OPTIONS,
     * which reads DeviceFeatures.flipCover. Each inner step goes through isEnabled and logs, so
     * evaluating this entry through isEnabled produces three log lines, innermost first.
     * FOLD_PHONE_TO_END follows the same chain.
     */
    public static boolean supportsUnfoldPhoneToAnswer(String key) {
        return FLIP_OPTIONS.isEnabled(null);
    }

    /**
     * Hidden when the reject messages are hidden. The quick decline check further down also tests
     * isRejectMessageHidden in its basic-settings branch.
     */
    public static boolean supportsRejectCallsWithMessagesCategory(String key) {
        return !TuiFunctionFeature.INSTANCE.isRejectMessageHidden();
    }

    /**
     * Identical to INTERNATIONAL_DIALING, so the two entries always switch together.
     */
    public static boolean supportsUsDialing(String key) {
        return SalesCodeFeature.CountryCode.USA.isCurrentCountry() && !NetworkFeatures.disableInternationalDialMenu && (!TuiFunctionFeature.INSTANCE.supportAssistDialing || !TuiFunctionFeature.INSTANCE.voiceCapable);
    }

    public static boolean supportsFoldPhoneToEnd(String key) {
        return FLIP_OPTIONS.isEnabled(null);
    }

    public static boolean supportsPhoneNumberLocator(String key) {
        return TuiFunctionFeature.INSTANCE.supportPhoneNumberLocator;
    }

    public static boolean supportsAnswerCallsOnSpeakerWhenPhoneClosedCategory(String key) {
        return false;
    }

    /**
     * Needs the call background provider package enabled, the system user, and one of two further
     * packages. When isKnoxDoMode is true, only the first of those two packages counts. Desktop
     * mode hides the entry in every case. For example, with only the second package enabled, the
     * entry can show outside DO mode but is hidden in it.
     */
    public static boolean supportsCallBackground(String key) {
        return PackageUtil.isPackageEnabled2("com.samsung.android.callbgprovider") && UserRestrictionUtil.isRunningAsSystemUser() && (PackageUtil.isPackageEnabled2("com.sec.android.gallery3d") || PackageUtil.isPackageEnabled2("com.samsung.android.aremoji")) && ((!TuiUtilFeature.INSTANCE.isKnoxDoMode() || PackageUtil.isPackageEnabled2("com.sec.android.gallery3d")) && !TuiFunctionFeature.isDesktopMode());
    }

    /**
     * Hidden on folder-type devices. OPEN_FOLDER_TO_ANSWER and its category use the same flag the
     * other way, so folder devices show those entries instead.
     */
    public static boolean supportsPressPowerKeyToEndCalls(String key) {
        return !DeviceFeatures.INSTANCE.folderType;
    }

    /**
     * && binds tighter than ||. The entry shows for the SJP or KDI operator in any country, and
     * otherwise only outside Japan, Korea and the USA. For example, Japan with another operator
     * gives false || false || false = false, while a device in any other country gives true.
     */
    public static boolean supportsRoamingAssistance(String key) {
        return SalesCodeFeature.CarrierOperator.SJP.isCurrentOperator() || SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator() || !SalesCodeFeature.CountryCode.JAPAN.isCurrentCountry() && !SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && !SalesCodeFeature.CountryCode.USA.isCurrentCountry();
    }

    /**
     * This entry and the home key entry below split on homeKey, so exactly one of the two
     * answer-key entries shows.
     */
    public static boolean supportsPressVolumeUpToAnswerCalls(String key) {
        return !DeviceFeatures.INSTANCE.homeKey;
    }

    public static boolean supportsPressHomeKeyToAnswerCalls(String key) {
        return DeviceFeatures.INSTANCE.homeKey;
    }

    /**
     * Both are needed: the SKT operator and the SIM's HD voice availability.
     */
    public static boolean supportsDisplayTheStatusOfHdVoice(String key) {
        return SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator() && SimFeature.INSTANCE.isHdVoiceAvailable();
    }

    public static boolean supportsScreenCall(String key) {
        return CallSettingsMenuFeatureUtils.isSupportScreenCalls();
    }

    /**
     * Passes the caller's key to the RTT category helper together with slot 0. The TTY-mode-in-RTT
     * pair does the same with the feature-aware helper. All four of these entries read key.
     */
    public static boolean supportsUseExternalTtyKeyboard(String key) {
        return CallSettingsMenuFeatureUtils.isSupportRttCategory(key, 0);
    }

    public static boolean supportsUseExternalTtyKeyboardSim2(String key) {
        return CallSettingsMenuFeatureUtils.isSupportRttCategory(key, 1);
    }

    /**
     * Exclusive with CALL_BLOCKING and the VIP_MODE entries. Those need VIP mode, while this one
     * needs VIP mode off and blockCallUi off.
     */
    public static boolean supportsBlockNumbers(String key) {
        return !TuiFunctionFeature.isVipMode() && !TuiGuiFeature.blockCallUi;
    }

    public static boolean supportsNotifications(String key) {
        return CallSettingsMenuFeatureUtils.isNotificationsAvailable();
    }

    /**
     * Same notification test as slot 0, plus a second slot must exist.
     */
    public static boolean supportsNotificationsSim2(String key) {
        return CallSettingsMenuFeatureUtils.isNotificationsAvailable() && MultiSimUtils.hasSecondSlot();
    }

    public static boolean supportsCallingAccounts(String key) {
        return CallSettingsMenuFeatureUtils.isSupportCallingAccount();
    }

    public static boolean supportsAutomaticAnswering(String key) {
        return !DeviceFeatures.INSTANCE.folderSingleLcd;
    }

    /**
     * False only when slot 1 has a card and slot 0 has none. Cards in both slots give !true ||
     * true = true. No cards at all give true at the first term.
     */
    public static boolean supportsAuSim1Category(String key) {
        return !SimUtils.isSimCardInserted(1) || SimUtils.isSimCardInserted(0);
    }

    public static boolean supportsAuSim2Category(String key) {
        return MultiSimFeature.INSTANCE.multiSimEnabled && SimUtils.isSimCardInserted(1);
    }

    /**
     * simpleAnswerMode hides this category. READ_CALLER_NAME_ALOUD is gated by the same flag.
     */
    public static boolean supportsAutomaticAnsweringCategory(String key) {
        return !TuiFunctionFeature.INSTANCE.simpleAnswerMode;
    }

    /**
     * Both 5G entries call isOperator with KTC rather than isCurrentOperator and never check a
     * slot. They therefore return the same value for the same state.
     */
    public static boolean supportsUse5gNetworkWhenAvailable(String key) {
        return SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.KTC);
    }

    public static boolean supportsCallWaitingCdma(String key) {
        return NetworkProxy.isCdmaPhoneTypeForSlot(0);
    }

    public static boolean supportsUse5gNetworkWhenAvailableSim2(String key) {
        return SalesCodeFeature.INSTANCE.isOperator(SalesCodeFeature.CarrierOperator.KTC);
    }

    public static boolean supportsCallWaitingCdmaSim2(String key) {
        return NetworkProxy.isCdmaPhoneTypeForSlot(1);
    }

    /**
     * Needs the LGT or KTT operator, the named provider package present, and isKnoxDoMode false.
     * For the package, hasPackage2 checks presence rather than whether the package is enabled.
     */
    public static boolean supportsSearchNearbyPlacesKor(String key) {
        return (SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator() || SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator()) && PackageUtil.hasPackage2("com.samsung.kt114provider2") && !TuiUtilFeature.INSTANCE.isKnoxDoMode();
    }

    public static boolean supportsServiceProviderCodeLatin(String key) {
        return TuiFunctionFeature.INSTANCE.supportServiceProviderCodeLatin;
    }

    /**
     * This is the ordered half of the SUPPLEMENTARY_SERVICE_COMMON pair. The reverse entry negates
     * only the slot-order test.
     */
    public static boolean supportsSupplementaryServiceCommon(String key) {
        return CallSettingsMenuFeatureUtils.isSupportSimCallSettings() && SlotUtils.isLogicalSlotOrdered(AppContext.get());
    }

    public static boolean supportsMuteFirstRing(String key) {
        return TuiFunctionFeature.INSTANCE.supportMuteFirstRing;
    }

    /**
     * All three are needed: the China country code, a folder-type device and a dual LCD.
     */
    public static boolean supportsShowServiceProviderLogo(String key) {
        return SalesCodeFeature.CountryCode.CHINA.isCurrentCountry() && DeviceFeatures.INSTANCE.folderType && DeviceFeatures.INSTANCE.dualLcd;
    }

    public static boolean supportsRecordCallsUsingHoldKey(String key) {
        return TuiFunctionFeature.INSTANCE.supportRecordingDuringHold;
    }

    public static boolean supportsReadCallerNameAloud(String key) {
        return !TuiFunctionFeature.INSTANCE.simpleAnswerMode;
    }

    /**
     * CALL_BLOCKING and the three VIP_MODE entries all follow isVipMode alone.
     */
    public static boolean supportsCallBlocking(String key) {
        return TuiFunctionFeature.isVipMode();
    }

    public static boolean supportsVoiceMessage(String key) {
        return false;
    }

    /**
     * Gated by the intelligence menus helper. TRANSLATE_DURING_CALLS_SUB_APP_BAR follows this
     * entry.
     */
    public static boolean supportsTranslateDuringCalls(String key) {
        return CallSettingsMenuFeatureUtils.isSupportIntelligenceMenus();
    }

    /**
     * Needs the KDI operator and ordered slots, while AU_SERVICE_REVERSE needs the same operator
     * with the slot order negated. Both the Wi-Fi calling switch and its SIM2 twin hide themselves
     * when either AU entry is on.
     */
    public static boolean supportsAuService(String key) {
        return SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator() && SlotUtils.isLogicalSlotOrdered(AppContext.get());
    }

    public static boolean supportsDtmfTones(String key) {
        return CallSettingsMenuFeatureUtils.isSupportDtmfTones();
    }

    /**
     * The vibration pattern and vibrate-while-ringing entries also ask isAvailableRestrictionKnox
     * with their own VibrationSettingType. The answered and call-end entries need only a vibrator.
     */
    public static boolean supportsVibrationPattern(String key) {
        return VibratorUtil.hasVibrator() && CallSettingsMenuFeatureUtils.isAvailableRestrictionKnox(VibrationSettingType.PHONE_VIBRATION);
    }

    /**
     * Needs a vibrator and, in addition, DC motor haptics.
     */
    public static boolean supportsVibrateForKeypadTaps(String key) {
        return VibratorUtil.hasVibrator() && VibratorUtil.hasDcMotorHaptic();
    }

    public static boolean supportsVibrateWhenAnswered(String key) {
        return VibratorUtil.hasVibrator();
    }

    public static boolean supportsVibrateWhenCallEnds(String key) {
        return VibratorUtil.hasVibrator();
    }

    public static boolean supportsVibrateWhileRinging(String key) {
        return VibratorUtil.hasVibrator() && CallSettingsMenuFeatureUtils.isAvailableRestrictionKnox(VibrationSettingType.VIBRATION_WHEN_RINGING);
    }

    /**
     * This is the middle link of the flip chain: it mirrors CHUNKING_FLIP_OPTIONS and is itself
     * read by the unfold and fold entries.
     */
    public static boolean supportsFlipOptions(String key) {
        return CHUNKING_FLIP_OPTIONS.isEnabled(null);
    }

    public static boolean supportsVisualVoiceMail(String key) {
        return CallSettingsMenuFeatureUtils.isSupportVisualVoiceMail(0);
    }

    /**
     * The four voice mail and call forwarding entries each mirror the call forwarding constant for
     * the same slot and voice-only variant. Changing a forwarding check therefore changes both
     * menus.
     */
    public static boolean supportsVoiceMailAndCallForwarding(String key) {
        return CALL_FORWARDING.isEnabled(null);
    }

    public static boolean supportsVoiceMailAndCallForwardingOnlyVoiceCall(String key) {
        return CALL_FORWARDING_ONLY_VOICECALL.isEnabled(null);
    }

    public static boolean supportsVisualVoiceMailSim2(String key) {
        return CallSettingsMenuFeatureUtils.isSupportVisualVoiceMail(1);
    }

    /**
     * DCM is the only operator that hides blocking of unknown callers.
     */
    public static boolean supportsBlockUnknownCallers(String key) {
        return !SalesCodeFeature.CarrierOperator.DCM.isCurrentOperator();
    }

    public static boolean supportsVoiceMailAndCallForwardingSim2(String key) {
        return CALL_FORWARDING_SIM2.isEnabled(null);
    }

    public static boolean supportsVoiceMailAndCallForwardingOnlyVoiceCallSim2(String key) {
        return CALL_FORWARDING_ONLY_VOICECALL_SIM2.isEnabled(null);
    }

    /**
     * Unlike the slot-0 method, this one requires slot 1 to be active and does not look at the
     * voice slot.
     */
    public static boolean supportsVoiceMailSim2(String key) {
        return CallSettingsMenuFeatureUtils.isSupportVoiceMail() && MultiSimUtils.isSimSlotActive(1) && CallSettingsMenuFeatureUtils.isSupportedByDefaultDialer();
    }

    /**
     * Needs all of the following: the operator is not CTC, voice mail is not removed, dual SIM is
     * on, the default dialer check passes and the slots are ordered. The reverse variant repeats
     * every condition with the slot order negated. So for a given slot-order result, at most one
     * of the two entries appears.
     */
    public static boolean supportsVoiceMailDuos(String key) {
        return !SalesCodeFeature.CarrierOperator.CTC.isCurrentOperator() && !CallSettingsMenuFeatureUtils.isVoiceMailRemoved() && MultiSimUtils.isDualSimTurnedOn() && CallSettingsMenuFeatureUtils.isSupportedByDefaultDialer() && SlotUtils.isLogicalSlotOrdered(AppContext.get());
    }

    public static boolean supportsVoiceMailDuosReverse(String key) {
        return !SalesCodeFeature.CarrierOperator.CTC.isCurrentOperator() && !CallSettingsMenuFeatureUtils.isVoiceMailRemoved() && MultiSimUtils.isDualSimTurnedOn() && CallSettingsMenuFeatureUtils.isSupportedByDefaultDialer() && !SlotUtils.isLogicalSlotOrdered(AppContext.get());
    }

    public static boolean supportsWhoWhoSpamAndCallerIdService(String key) {
        return TuiFunctionFeature.INSTANCE.whoWhoSupported;
    }

    /**
     * Shown when either the WhoWho service entry or the caller ID entry is on. Each one is
     * evaluated and logged through isEnabled, and the second is skipped when the first is true,
     * because || short-circuits.
     */
    public static boolean supportsWhoWhoServiceSubAppBar(String key) {
        return WHO_WHO_SPAM_AND_CALLER_ID_SERVICE.isEnabled(null) || CALLER_ID_AND_SPAM_PROTECTION.isEnabled(null);
    }

    /**
     * Backs SPAM_CALL_SUB_APP_BAR and simply follows CALLER_ID_AND_SPAM_PROTECTION.
     */
    public static boolean supportsWelreRaSubAppBar(String key) {
        return CALLER_ID_AND_SPAM_PROTECTION.isEnabled(null);
    }

    /**
     * The sub app bar entries here and below each mirror their parent entry through
     * isEnabled(null).
     */
    public static boolean supportsScreenCallSubAppBar(String key) {
        return SCREEN_CALL.isEnabled(null);
    }

    public static boolean supportsTranslateDuringCallsSubAppBar(String key) {
        return TRANSLATE_DURING_CALLS.isEnabled(null);
    }

    /**
     * This is the base of the flip chain. Only flipCover is read here, and the two entries above
     * it add no further condition.
     */
    public static boolean supportsChunkingFlipOptions(String key) {
        return DeviceFeatures.INSTANCE.flipCover;
    }

    /**
     * Desktop mode hides this entry. CALL_BACKGROUND uses the same isDesktopMode test.
     */
    public static boolean supportsCallDisplayWhileUsingApps(String key) {
        return !TuiFunctionFeature.isDesktopMode();
    }

    /**
     * The keep-during-call category shows exactly when SHOW_CALLS_IN_POPUP does.
     */
    public static boolean supportsKeepDuringCallCategory(String key) {
        return SHOW_CALLS_IN_POPUP.isEnabled(null);
    }

    public static boolean supportsShowCallsInPopup(String key) {
        return TuiFunctionFeature.INSTANCE.isPopupCallSupported();
    }

    // Only the basic settings chunk narrows this entry down; every other key shows it.
    public static boolean supportsQuickDeclineMessages(String key) {
        // && binds tighter than ||, so this reads as "not the basic chunk, or all of the remaining
        // conditions". key.equals is called on the key itself, so this entry needs a non-null key.
        // Only the other checks in this enum call isEnabled(null), and none of them reaches this
        // entry.
        return !key.equals(CallSettingsDataKey.CHUNKING_BASIC_SETTINGS.name()) || !TuiFunctionFeature.isVipMode() && !TuiGuiFeature.blockCallUi && !TuiFunctionFeature.INSTANCE.isRejectMessageHidden() && (CallSettingsMenuFeatureUtils.hasQuickDeclineMessages() || TuiUtilFeature.INSTANCE.isQuickDeclineAvailable());
    }

    /**
     * This is the reverse half of the REAL_TIME_TEXT pair. RTT_CALL_BUTTON and
     * REAL_TIME_TEXT_SUB_APP_BAR show when either half is on. With a consistent slot-order result,
     * they therefore reduce to isSupportRealTimeText.
     */
    public static boolean supportsRealTimeTextReverse(String key) {
        return CallSettingsMenuFeatureUtils.isSupportRealTimeText() && !SlotUtils.isLogicalSlotOrdered(AppContext.get());
    }

    public static boolean supportsRttCallButton(String key) {
        return REAL_TIME_TEXT.isEnabled(null) || REAL_TIME_TEXT_REVERSE.isEnabled(null);
    }

    public static boolean supportsTtyModeAccessibility(String key) {
        return CallSettingsMenuFeatureUtils.isSupportTtyModeAccessibility(AppContext.get());
    }

    /**
     * The same condition as RTT_CALL_BUTTON, with the USC operator also required.
     */
    public static boolean supportsRealTimeTextSubAppBar(String key) {
        return (REAL_TIME_TEXT.isEnabled(null) || REAL_TIME_TEXT_REVERSE.isEnabled(null)) && SalesCodeFeature.CarrierOperator.USC.isCurrentOperator();
    }

    public static boolean supportsTtyMode(String key) {
        return CallSettingsMenuFeatureUtils.isSupportTty();
    }

    /**
     * Forwards key together with slot 0 or 1 to the feature-aware RTT helper, like the external
     * TTY keyboard pair above.
     */
    public static boolean supportsTtyModeInRtt(String key) {
        return CallSettingsMenuFeatureUtils.isSupportRttCategoryWithFeature(key, 0);
    }

    public static boolean supportsTtyModeInRttSim2(String key) {
        return CallSettingsMenuFeatureUtils.isSupportRttCategoryWithFeature(key, 1);
    }

    public static boolean supportsRealTimeText(String key) {
        return CallSettingsMenuFeatureUtils.isSupportRealTimeText() && SlotUtils.isLogicalSlotOrdered(AppContext.get());
    }

    /**
     * The multi-SIM keyboard entry takes no slot and no key, and depends only on whether the RTT
     * menu is enabled.
     */
    public static boolean supportsUseExternalTtyKeyboardMultiSim(String key) {
        return CallSettingsMenuFeatureUtils.isRttMenuEnabled();
    }

    /**
     * The reverse half of SUPPLEMENTARY_SERVICE_COMMON: same SIM call settings test, opposite slot
     * order.
     */
    public static boolean supportsSupplementaryServiceCommonReverse(String key) {
        return CallSettingsMenuFeatureUtils.isSupportSimCallSettings() && !SlotUtils.isLogicalSlotOrdered(AppContext.get());
    }

    public static boolean supportsAuServiceReverse(String key) {
        return SalesCodeFeature.CarrierOperator.KDI.isCurrentOperator() && !SlotUtils.isLogicalSlotOrdered(AppContext.get());
    }

    /**
     * The reverse half of SUPPLEMENTARY_SERVICE_KOR. Its operator condition matches the ordered
     * half word for word.
     */
    public static boolean supportsSupplementaryServiceKorReverse(String key) {
        return !SlotUtils.isLogicalSlotOrdered(AppContext.get()) && (CallSettingsMenuFeatureUtils.isSupportSktAnySim() || CallSettingsMenuFeatureUtils.isKtSupported());
    }

    public static boolean supportsKtSupplementarySim2Category(String key) {
        return CallSettingsMenuFeatureUtils.isSupportKtForSim(1);
    }

    public static boolean supportsSktSupplementarySim2Category(String key) {
        return CallSettingsMenuFeatureUtils.isSupportSktForSim(1);
    }

    /**
     * Depends only on the BuildInfo platform check named in the call.
     */
    public static boolean supportsDeleteOldRecordings(String key) {
        return BuildInfo.isPlatformAbove14();
    }

    public static boolean supportsConvertRecordingCallsToText(String key) {
        return false;
    }

    /**
     * Follows the recordingAllowed flag. RECORDED_CALLS depends instead on whether its package is
     * enabled, so the two can differ.
     */
    public static boolean supportsRecordCalls(String key) {
        return TuiFunctionFeature.INSTANCE.recordingAllowed;
    }

    public static boolean supportsScreenCallVoiceSpeechRateCategory(String key) {
        return BuildInfo.isSpeechRateAvailable();
    }

    public static boolean supportsScreenCallGreetings(String key) {
        return TuiFunctionFeature.supportScreenCallGreetings();
    }

    /**
     * Exactly one of the two screen call language entries shows. This one reads the flag, and the
     * NotAi entry negates this entry through isEnabled(null), which logs both results.
     */
    public static boolean supportsScreenCallLanguage(String key) {
        return !TuiFunctionFeature.INSTANCE.screenCallLanguageNotAi;
    }

    public static boolean supportsScreenCallLanguageNotAi(String key) {
        return !SCREEN_CALL_LANGUAGE.isEnabled(null);
    }

    /**
     * Shown when the named package is enabled.
     */
    public static boolean supportsRecordedCalls(String key) {
        return PackageUtil.isPackageEnabled2("com.sec.android.app.myfiles");
    }

    public static boolean supportsVideoCallingMode(String key) {
        return CallSettingsMenuFeatureUtils.isSupportMakeVideoCallUsing();
    }

    public static boolean supportsShowMyCallerIdDropdownSim2(String key) {
        return CallSettingsMenuFeatureUtils.isSupportShowMyCallerId(1);
    }

    /**
     * Needs the hearing aid support check on the app context, with isKnoxDoMode false.
     */
    public static boolean supportsHearingAids(String key) {
        return TuiFunctionFeature.isHearingAidSupported(AppContext.get()) && !TuiUtilFeature.INSTANCE.isKnoxDoMode();
    }

    public static boolean supportsVideoCallQualityInfo(String key) {
        return CallSettingsMenuFeatureUtils.isVideoCallQualityInfoAvailable();
    }

    public static boolean supportsVideoSpeaker(String key) {
        // Needs one of the SKT, KTT or LGT operators, with neither the hideVideoSpeaker flag nor
        // speakerRestricted set.
        return (SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator() || SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator() || SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator()) && !TuiGuiFeature.hideVideoSpeaker && !DeviceFeatures.INSTANCE.speakerRestricted;
    }

    public static boolean supportsVideoCalls(String key) {
        return CallSettingsMenuFeatureUtils.isSupportVideoCallExtras();
    }

    public static boolean supportsVipModeBlockList(String key) {
        return TuiFunctionFeature.isVipMode();
    }

    public static boolean supportsVipModeBlockedCalls(String key) {
        return TuiFunctionFeature.isVipMode();
    }

    public static boolean supportsVipModeAllowList(String key) {
        return TuiFunctionFeature.isVipMode();
    }

    /**
     * Depends only on whether SKT is the current operator.
     */
    public static boolean supportsVoiceCallProtection(String key) {
        return SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator();
    }

    public static boolean supportsVoicePrivacy(String key) {
        return CallSettingsMenuFeatureUtils.isVoicePrivacySupported();
    }

    public static boolean supportsTurnOffVideoCallerId(String key) {
        return TuiFunctionFeature.INSTANCE.supportVcid;
    }

    public static boolean supportsExtentionLineServiceSetting(String key) {
        return TuiFunctionFeature.INSTANCE.supportOfficeLink;
    }

    public static boolean supportsWifiCallingSwitchSim2(String key) {
        // Slot-1 twin of the switch. It checks the Wi-Fi calling menu for slot 1 and needs
        // getVoWifiEnableSetting() to be 1, so for a single setting value at most one slot's
        // switch passes that test.
        return !AU_SERVICE.isEnabled(null) && !AU_SERVICE_REVERSE.isEnabled(null) && WifiUtil.isVoWifiUnifiedInstalled() && CallSettingsMenuFeatureUtils.isAvailableWfcCallMenu(1) && ((!VolteFeature.isDualVolteEnabled() || !WifiUtil.isWifiDuosSettingEnabled()) && !WifiUtil.isVoWifiMenuTypePreferredMode() && VoWifiFeature.getVoWifiEnableSetting() == 1);
    }

    public static boolean supportsWifiCallingUnifiedSim2(String key) {
        // Slot-1 twin of the unified entry, also keyed to an enable setting of 1.
        return WifiUtil.isVoWifiUnifiedInstalled() && CallSettingsMenuFeatureUtils.isAvailableWfcCallMenu(1) && WifiUtil.isVoWifiMenuTypePreferredMode() && !WifiUtil.isWifiDuosSettingEnabled() && VoWifiFeature.getVoWifiEnableSetting() == 1;
    }

    public static boolean supportsChunkingAdditionalSettings(String key) {
        return CallSettingsMenuFeatureUtils.isChunkingAdditionalSettingsPresent();
    }

    public static boolean supportsChunkingLabs(String key) {
        return false;
    }

    public static boolean supportsPrivacyCategory(String key) {
        return BuildInfo.isPlatformAtLeast131();
    }

    /**
     * The three AU voice forwarding options show only when isSdkAtLeast30 is false, and they share
     * that single check.
     */
    public static boolean supportsAuVoiceForwardWhenBusy(String key) {
        return !BuildInfo.isSdkAtLeast30();
    }

    public static boolean supportsAuVoiceForwardWhenUnanswered(String key) {
        return !BuildInfo.isSdkAtLeast30();
    }

    public static boolean supportsAuVoiceForwardWhenUnreachable(String key) {
        return !BuildInfo.isSdkAtLeast30();
    }

    public static boolean supportsShowMeSettings(String key) {
        return SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator();
    }

    /**
     * The folder category and the entry itself share the folderType flag, so they always show
     * together.
     */
    public static boolean supportsOpenFolderToAnswerCategory(String key) {
        return DeviceFeatures.INSTANCE.folderType;
    }

    public static boolean supportsOpenFolderToAnswer(String key) {
        return DeviceFeatures.INSTANCE.folderType;
    }

    public static boolean supportsNotifyRecordingCallsToEachOtherCategory(String key) {
        return false;
    }

    public static boolean supportsContactUs(String key) {
        return CallSettingsMenuFeatureUtils.isSupportContactUs();
    }

    // Evaluates the entry's check and logs the outcome.
    public boolean isEnabled(String key) {
        // The key is passed through as given, including null, which most predicates ignore.
        // Predicates that call other constants' isEnabled log those results first, so the nested
        // lines come before this entry's line. Nothing is cached, so each call repeats every
        // helper lookup. A check that reached back to itself through these calls would recurse
        // until the stack overflows; the chains shown all end in plain helper checks.
        boolean enabled = this.check.test(key);
        // The result comes first and the constant name second, as in "true : FLIP_OPTIONS" under
        // the CM.CallSettingsMenuFeature tag.
        LogUtils.logInfo("CM.CallSettingsMenuFeature", "%s : %s", enabled, name());
        return enabled;
    }
}
