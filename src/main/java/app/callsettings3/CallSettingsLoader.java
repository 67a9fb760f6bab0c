/*
 * Fills the inherited keyMap with the setting keys shown under each call settings screen, keyed by
 * that screen's CallSettingsKey. Each category method asks CallSettingsApi for the keys of one or
 * more categories, joins them in the inherited currentList field and stores that list in keyMap,
 * with most screens gated on a CallSettingsMenuFeature flag. Every step reassigns or appends to
 * currentList, so a list must be put into keyMap before the next step replaces it. Before the root
 * screen's list is stored, removeUnsupportedVideoCalling prunes its video calling entries using
 * the dual SIM state and what each SIM index supports.
 */
package app.callsettings3;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey;

import app.callsettings2.CallSettingsApi;

import app.calls.VideoCallingUtils;

import app.feature.CallSettingsMenuFeature;

import app.carrier2.MultiSimUtils;
import app.carrier2.SimUtils;
import app.carrier2.TuiGuiFeature;
import app.carrier2.TuiUtilFeature;

import app.welrera.KtWelreRaUtil;

import java.util.ArrayList;

public class CallSettingsLoader extends CallSettingsCategories {

    /**
     * Adds optional category keys to list
     */
    @Override
    public void addOptionalCategories() {

        // The answering message screen lists the answering message keys followed by the inbox
        // keys; the list keeps the order of the addAll calls.
        if (CallSettingsMenuFeature.ANSWERING_MESSAGE_SETTINGS.isEnabled(null)) {
            currentList = CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.ANSWERING_MESSAGE_CATEGORY);
            currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.INBOX_CATEGORY));
            keyMap.put(CallSettingsKey.ANSWERING_MESSAGE_SETTINGS, currentList);
        }

        // When both RTT flags are on, the second assignment wins, so the list starts with the
        // REAL_TIME_TEXT_REVERSE keys, and the same list object is then stored under both RTT
        // keys, so a change made through one entry shows in the other.
        if (CallSettingsMenuFeature.REAL_TIME_TEXT.isEnabled(null) || CallSettingsMenuFeature.REAL_TIME_TEXT_REVERSE.isEnabled(null)) {
            // RTT Root Category
            if (CallSettingsMenuFeature.REAL_TIME_TEXT.isEnabled(null)) {
                currentList = CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.REAL_TIME_TEXT);
            }
            if (CallSettingsMenuFeature.REAL_TIME_TEXT_REVERSE.isEnabled(null)) {
                currentList = CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.REAL_TIME_TEXT_REVERSE);
            }
            // The rounded corner, description animation and description categories are appended to
            // whichever RTT key list was chosen above.
            currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.REAL_TIME_TEXT_ROUNDED_CORNER_CATEGORY));

            // RTT Animation Category
            currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.REAL_TIME_TEXT_DESCRIPTION_ANIMATION_CATEGORY));
            currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.REAL_TIME_TEXT_DESCRIPTION_CATEGORY));

            if (CallSettingsMenuFeature.REAL_TIME_TEXT.isEnabled(null)) {
                keyMap.put(CallSettingsKey.REAL_TIME_TEXT, currentList);
            }
            if (CallSettingsMenuFeature.REAL_TIME_TEXT_REVERSE.isEnabled(null)) {
                keyMap.put(CallSettingsKey.REAL_TIME_TEXT_REVERSE, currentList);
            }
        }

        // Video calls, show me and the two single voice mail screens each map straight to their
        // own key's setting keys, with no extra categories appended.
        if (CallSettingsMenuFeature.VIDEO_CALLS.isEnabled(null)) {
            keyMap.put(CallSettingsKey.VIDEO_CALLS,
                    CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.VIDEO_CALLS));
        }

        if (CallSettingsMenuFeature.SHOW_ME_SETTINGS.isEnabled(null)) {
            keyMap.put(CallSettingsKey.SHOW_ME_SETTINGS,
                    CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.SHOW_ME_SETTINGS));
        }

        if (CallSettingsMenuFeature.VOICE_MAIL.isEnabled(null)) {
            keyMap.put(CallSettingsKey.VOICE_MAIL,
                    CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.VOICE_MAIL));
        }

        if (CallSettingsMenuFeature.VOICE_MAIL_SIM2.isEnabled(null)) {
            keyMap.put(CallSettingsKey.VOICE_MAIL_SIM2,
                    CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.VOICE_MAIL_SIM2));
        }

        // Either voice mail duos flag builds one list, SIM1 category keys then SIM2 category keys;
        // with both flags on, that single list object is shared by both map entries.
        if (CallSettingsMenuFeature.VOICE_MAIL_DUOS.isEnabled(null)
                || CallSettingsMenuFeature.VOICE_MAIL_DUOS_REVERSE.isEnabled(null)) {
            currentList = CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.DUOS_SIM1_CATEGORY);
            currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.DUOS_SIM2_CATEGORY));
            if (CallSettingsMenuFeature.VOICE_MAIL_DUOS.isEnabled(null)) {
                keyMap.put(CallSettingsKey.VOICE_MAIL_DUOS, currentList);
            }
            if (CallSettingsMenuFeature.VOICE_MAIL_DUOS_REVERSE.isEnabled(null)) {
                keyMap.put(CallSettingsKey.VOICE_MAIL_DUOS_REVERSE, currentList);
            }
        }
    }

    /**
     * Runs the SIM loader and then the Korean supplementary loader, each of which reassigns
     * currentList; the OTHER_CALL_SETTINGS entry is put straight from the API and does not depend
     * on currentList.
     */
    @Override
    public void addOtherCategories() {
        loadSimCategories();
        loadKorSupplementaryCategories();
        keyMap.put(CallSettingsKey.OTHER_CALL_SETTINGS,
                CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.OTHER_CALL_SETTINGS));
    }

    /**
     * Adds root category to the category list
     */
    @Override
    public void addRootCategories() {
        // Add root category to list
        currentList = CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.ROOT);

        // Add chunking call assist category
        currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.CHUNKING_CALL_ASSIST));
        // Add chunking flip options category
        currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.CHUNKING_FLIP_OPTIONS));
        // Add chunking common settings category
        currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.CHUNKING_COMMON_SETTINGS));
        // Add chunking basic settings category
        currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.CHUNKING_BASIC_SETTINGS));
        // Add chunking additional settings category
        currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.CHUNKING_ADDITIONAL_SETTINGS));
        // Add chunking other settings category
        currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.CHUNKING_OTHER_SETTINGS));
        // Add chunking about phone category
        currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.CHUNKING_ABOUT_PHONE));

        // Pruning has to happen here, after the ROOT keys and each chunking category have been
        // appended and before the list is stored, because every feature block below reassigns
        // currentList.
        removeUnsupportedVideoCalling();

        // Add modified list to map
        keyMap.put(CallSettingsKey.ROOT, currentList);

        // Translate during calls joins four categories into one list, in the order my language,
        // your language, per-number language, Galaxy AI.
        if (CallSettingsMenuFeature.TRANSLATE_DURING_CALLS.isEnabled(null)) {
            currentList = CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE_CATEGORY);
            currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE_CATEGORY));
            currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.TRANSLATE_SET_LANGUAGE_EACH_NUMBER_CATEGORY));
            currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.TRANSLATE_DURING_CALLS_GALAXY_AI_CATEGORY));
            keyMap.put(CallSettingsKey.TRANSLATE_DURING_CALLS, currentList);
        }

        // Flip options lists its own keys first, then the close phone and the speaker-when-closed
        // categories.
        if (CallSettingsMenuFeature.FLIP_OPTIONS.isEnabled(null)) {
            currentList = CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.FLIP_OPTIONS);
            currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.CLOSE_PHONE_CATEGORY));
            currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.ANSWER_CALLS_ON_SPEAKER_WHEN_PHONE_CLOSED_CATEGORY));
            keyMap.put(CallSettingsKey.FLIP_OPTIONS, currentList);
        }

        // Call blocking lists the blocking category keys followed by the reject-with-messages
        // keys.
        if (CallSettingsMenuFeature.CALL_BLOCKING.isEnabled(null)) {
            currentList = CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.CALL_BLOCKING_CATEGORY);
            currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.REJECT_CALLS_WITH_MESSAGES_CATEGORY));
            keyMap.put(CallSettingsKey.CALL_BLOCKING, currentList);
        }

        // The spam protection list always holds the rounded corner, Hiya and block unwanted
        // categories; when KtWelreRaUtil.isOptionalProvider() returns true, the WHO_WHO, WHO_WHO
        // rounded corner and KT provider categories follow them.
        if (CallSettingsMenuFeature.CALLER_ID_AND_SPAM_PROTECTION.isEnabled(null)) {
            currentList = CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.SPAM_CALL_ROUNDED_CORNER_CATEGORY);
            currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.SPAM_CALL_HIYA_CATEGORY));
            currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.BLOCK_UNWANTED_CALLS_CATEGORY));
            if (KtWelreRaUtil.isOptionalProvider()) {
                currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.SPAM_CALL_WHO_WHO_CATEGORY));
                currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.WHO_WHO_SERVICE_ROUNDED_CORNER_CATEGORY));
                currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.KT_SPAM_PROTECTION_SERVICE_PROVIDER));
            }
            keyMap.put(CallSettingsKey.CALLER_ID_AND_SPAM_PROTECTION, currentList);
        }

        // This screen reuses the WHO_WHO_SERVICE_ROUNDED_CORNER_CATEGORY keys that the spam
        // protection list may also contain, instead of keys under its own name.
        if (CallSettingsMenuFeature.WHO_WHO_SPAM_AND_CALLER_ID_SERVICE.isEnabled(null)) {
            keyMap.put(CallSettingsKey.WHO_WHO_SPAM_AND_CALLER_ID_SERVICE,
                    CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.WHO_WHO_SERVICE_ROUNDED_CORNER_CATEGORY));
        }

        // Screen call and voice phishing detection each map to a single sub-category's keys
        // instead of their own key's.
        if (CallSettingsMenuFeature.SCREEN_CALL.isEnabled(null)) {
            keyMap.put(CallSettingsKey.SCREEN_CALL,
                    CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.SCREEN_CALL_AUTO_RESPONSE_CATEGORY));
        }

        if (CallSettingsMenuFeature.VOICE_PHISHING_DETECTION.isEnabled(null)) {
            keyMap.put(CallSettingsKey.VOICE_PHISHING_DETECTION,
                    CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.VOICE_PHISHING_DETECTION_MENU_CATEGORY));
        }

        // The remaining screens, from record calls to the extension line service, each map to
        // their own key's setting keys; the flags are checked independently, so AU_SERVICE and
        // AU_SERVICE_REVERSE can both be stored.
        if (CallSettingsMenuFeature.RECORD_CALLS.isEnabled(null)) {
            keyMap.put(CallSettingsKey.RECORD_CALLS,
                    CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.RECORD_CALLS));
        }

        if (CallSettingsMenuFeature.PRIVACY_CATEGORY.isEnabled(null)) {
            keyMap.put(CallSettingsKey.PRIVACY_CATEGORY,
                    CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.PRIVACY_CATEGORY));
        }

        if (CallSettingsMenuFeature.AU_SERVICE.isEnabled(null)) {
            keyMap.put(CallSettingsKey.AU_SERVICE,
                    CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.AU_SERVICE));
        }

        if (CallSettingsMenuFeature.AU_SERVICE_REVERSE.isEnabled(null)) {
            keyMap.put(CallSettingsKey.AU_SERVICE_REVERSE,
                    CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.AU_SERVICE_REVERSE));
        }

        if (CallSettingsMenuFeature.EXTENTION_LINE_SERVICE_SETTING.isEnabled(null)) {
            keyMap.put(CallSettingsKey.EXTENTION_LINE_SERVICE_SETTING,
                    CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.EXTENTION_LINE_SERVICE_SETTING));
        }
    }

    /**
     * Loads and manages sim categories
     */
    public final void loadSimCategories() {
        // Either supplementary service flag enables this block. SIM1 and SIM2 keys are joined only
        // when both SIM flags are on; with one flag on, only that SIM's keys are loaded.
        if (CallSettingsMenuFeature.SUPPLEMENTARY_SERVICE_COMMON.isEnabled(null)
                || CallSettingsMenuFeature.SUPPLEMENTARY_SERVICE_COMMON_REVERSE.isEnabled(null)) {
            if (CallSettingsMenuFeature.SIM1_CATEGORY.isEnabled(null)
                    && CallSettingsMenuFeature.SIM2_CATEGORY.isEnabled(null)) {
                currentList = CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.SIM1_CATEGORY);
                currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.SIM2_CATEGORY));
            } else {
                if (CallSettingsMenuFeature.SIM1_CATEGORY.isEnabled(null)) {
                    currentList = CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.SIM1_CATEGORY);
                }

                if (CallSettingsMenuFeature.SIM2_CATEGORY.isEnabled(null)) {
                    currentList = CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.SIM2_CATEGORY);
                }
            }

            // The CDMA choice runs after the SIM choice and, when any CDMA flag is on, replaces
            // currentList; for example SIM1, SIM2 and CDMA_SIM1 all on stores only the CDMA_SIM1
            // keys.
            if (CallSettingsMenuFeature.CDMA_SIM1_CATEGORY.isEnabled(null)
                    && CallSettingsMenuFeature.CDMA_SIM2_CATEGORY.isEnabled(null)) {
                currentList = CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.CDMA_SIM1_CATEGORY);
                currentList.addAll(CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.CDMA_SIM2_CATEGORY));
            } else {
                if (CallSettingsMenuFeature.CDMA_SIM1_CATEGORY.isEnabled(null)) {
                    currentList = CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.CDMA_SIM1_CATEGORY);
                }

                if (CallSettingsMenuFeature.CDMA_SIM2_CATEGORY.isEnabled(null)) {
                    currentList = CallSettingsApi.getInstance().getSettingKeys(CallSettingsKey.CDMA_SIM2_CATEGORY);
                }
            }

            // With both common flags on, both entries receive the same list object.
            if (CallSettingsMenuFeature.SUPPLEMENTARY_SERVICE_COMMON.isEnabled(null)) {
                keyMap.put(CallSettingsKey.SUPPLEMENTARY_SERVICE_COMMON, currentList);
            }
            if (CallSettingsMenuFeature.SUPPLEMENTARY_SERVICE_COMMON_REVERSE.isEnabled(null)) {
                keyMap.put(CallSettingsKey.SUPPLEMENTARY_SERVICE_COMMON_REVERSE, currentList);
            }
        }
    }

    public final void loadKorSupplementaryCategories() {
        if (CallSettingsMenuFeature.SUPPLEMENTARY_SERVICE_KOR.isEnabled(null)
                || CallSettingsMenuFeature.SUPPLEMENTARY_SERVICE_KOR_REVERSE.isEnabled(null)) {
            // Starting from a new empty list means the result holds only the keys for inserted
            // SIMs; with no SIM at index 0 or 1, an empty list is stored.
            currentList = new ArrayList<>();
            // Index 0 contributes its SKT keys and then its KT keys, and index 1 appends its SIM2
            // variants after them; for example SIMs at both indices with only the KT flags on
            // gives the KT_SUPPLEMENTARY keys followed by the KT_SUPPLEMENTARY_SIM2 keys.
            if (SimUtils.isSimCardInserted(0)) {
                if (CallSettingsMenuFeature.SKT_SUPPLEMENTARY_CATEGORY.isEnabled(null)) {
                    currentList.addAll(CallSettingsApi.getInstance()
                            .getSettingKeys(CallSettingsKey.SKT_SUPPLEMENTARY_CATEGORY));
                }

                if (CallSettingsMenuFeature.KT_SUPPLEMENTARY_CATEGORY.isEnabled(null)) {
                    currentList.addAll(CallSettingsApi.getInstance()
                            .getSettingKeys(CallSettingsKey.KT_SUPPLEMENTARY_CATEGORY));
                }
            }

            if (SimUtils.isSimCardInserted(1)) {
                if (CallSettingsMenuFeature.SKT_SUPPLEMENTARY_SIM2_CATEGORY.isEnabled(null)) {
                    currentList.addAll(CallSettingsApi.getInstance()
                            .getSettingKeys(CallSettingsKey.SKT_SUPPLEMENTARY_SIM2_CATEGORY));
                }

                if (CallSettingsMenuFeature.KT_SUPPLEMENTARY_SIM2_CATEGORY.isEnabled(null)) {
                    currentList.addAll(CallSettingsApi.getInstance()
                            .getSettingKeys(CallSettingsKey.KT_SUPPLEMENTARY_SIM2_CATEGORY));
                }
            }

            // Both Korean flags can be on, in which case both map entries share this one list.
            if (CallSettingsMenuFeature.SUPPLEMENTARY_SERVICE_KOR.isEnabled(null)) {
                keyMap.put(CallSettingsKey.SUPPLEMENTARY_SERVICE_KOR, currentList);
            }

            if (CallSettingsMenuFeature.SUPPLEMENTARY_SERVICE_KOR_REVERSE.isEnabled(null)) {
                keyMap.put(CallSettingsKey.SUPPLEMENTARY_SERVICE_KOR_REVERSE, currentList);
            }
        }
    }

    /**
     * Checks if AdvancedCalling (Video Calling) is supported, if not removes from list
     */
    public final void removeUnsupportedVideoCalling() {
        // ADVANCED_CALLING_MESSAGE is removed in every case, before any of the checks below.
        currentList.remove(CallSettingsKey.ADVANCED_CALLING_MESSAGE);

        // Removes the single-SIM video calling menu when dual SIM is on or neither SIM supports it
        if (!MultiSimUtils.isDualSimTurnedOn()) {
            if (!TuiUtilFeature.INSTANCE.isViLteSettingsMenuSupported(0)
                    && !TuiUtilFeature.INSTANCE.isViLteSettingsMenuSupported(1)) {
                currentList.remove(CallSettingsKey.VIDEO_CALLING);
            }
        } else {
            currentList.remove(CallSettingsKey.VIDEO_CALLING);
        }
        // Removes the video calling Duos menu unless dual SIM is on and both SIMs support it
        if (!MultiSimUtils.isDualSimTurnedOn() || !TuiUtilFeature.INSTANCE.isViLteSettingsMenuSupported(0)) {
            currentList.remove(CallSettingsKey.VIDEO_CALLING_DUOS);
        }
        // Together with the check above, this leaves VIDEO_CALLING_DUOS in place only when both
        // indices pass; for example, dual SIM on with ViLTE menu support only at index 0 passes
        // the first check and is removed here.
        if (!MultiSimUtils.isDualSimTurnedOn() || !TuiUtilFeature.INSTANCE.isViLteSettingsMenuSupported(1)) {
            currentList.remove(CallSettingsKey.VIDEO_CALLING_DUOS);
        }

        // Removes the VZW video calling category when dual SIM is on or video calling is unavailable on both SIMs
        if (MultiSimUtils.isDualSimTurnedOn()
                || !VideoCallingUtils.isVideoCallAvailable(0) && !VideoCallingUtils.isVideoCallAvailable(1)) {
            // Because && binds tighter than ||, the condition reads as dual SIM on, or video calls
            // unavailable at both indices; with dual SIM off and index 1 available, the VZW entry
            // stays.
            currentList.remove(CallSettingsKey.VIDEO_CALLING_VZW);
        }
        // Removes the VZW video calling Duos category unless dual SIM is on and both SIMs support it
        if (!MultiSimUtils.isDualSimTurnedOn()
                || !TuiUtilFeature.INSTANCE.isViLteSettingsMenuSupported(0)) {
            currentList.remove(CallSettingsKey.VIDEO_CALLING_VZW_DUOS);
        }
        if (!MultiSimUtils.isDualSimTurnedOn()
                || !TuiUtilFeature.INSTANCE.isViLteSettingsMenuSupported(1)) {
            currentList.remove(CallSettingsKey.VIDEO_CALLING_VZW_DUOS);
        }
        // Removes the AT&T video calling menu when dual SIM is on or the AT&T setting is off
        if (MultiSimUtils.isDualSimTurnedOn() || !TuiGuiFeature.attVtSetting) {
            currentList.remove(CallSettingsKey.VIDEO_CALLING_ATT);
        }
        // The AT&T Duos entry is the mirror case: it stays only when dual SIM is on and
        // TuiGuiFeature.attVtSetting is true, so at most one of the two AT&T entries survives,
        // just as at most one of VIDEO_CALLING and VIDEO_CALLING_DUOS does.
        if (!MultiSimUtils.isDualSimTurnedOn() || !TuiGuiFeature.attVtSetting) {
            currentList.remove(CallSettingsKey.VIDEO_CALLING_ATT_DUOS);
        }
    }
}
