/*
 * Restores individual call settings to their default values, one reset method per setting group.
 * Scalar values go through the typed put and get helpers into the live store of
 * CallSettingsDataStore, keyed by the enum constant's name. List-type data is cleared by
 * resetData, which asks ServiceRegistry for the service bound to a model class. Many resets first
 * check a menu feature, device feature, sales code or CSC value, and then either do nothing or
 * pick a different default. The methods share no state of their own and can be called in any
 * order.
 */
package callsettings;

import static com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey.*;

import android.content.Context;
import android.text.TextUtils;

import app.cynelor.CyneLorProviderUtils;
import app.callsettings.store.CallSettingsDataStore;
import app.carrier2.DeviceFeatures;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiFunctionFeature;
import app.calls.TtyModeNotifier;
import app.context.AppContext;
import app.feature.CallSettingsMenuFeature;
import app.init.ModuleInitializer;
import app.log.LogUtils;
import app.registry.ServiceRegistry;
import app.viewmodel.ListItemData;

import com.samsung.android.app.telephonyui.callsettings.api.entity.BlockNumberItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaVoiceData;
import com.samsung.android.app.telephonyui.callsettings.api.entity.PhotoRingBlockNumberItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.RecordNumbersItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.RejectCallMessage;
import com.samsung.android.app.telephonyui.callsettings.api.entity.ScreenCallAutoResponseItem;
import com.samsung.android.app.telephonyui.callsettings.api.entity.VcidListItem;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.feature.SemCscFeature;

public final class SoftResetHelper {

    /**
     * Every accessor here uses key.name() as the store key, so renaming a CallSettingsDataKey
     * constant changes which stored value it reads and writes.
     */
    public static void setBooleanTrue(CallSettingsDataKey key) {
        CallSettingsDataStore.getInstance().putLiveBoolean(key.name(), true);
    }

    public static void setBooleanFalse(CallSettingsDataKey key) {
        CallSettingsDataStore.getInstance().putLiveBoolean(key.name(), false);

    }

    public static boolean getBoolean(CallSettingsDataKey key, boolean defValue) {
        return CallSettingsDataStore.getInstance().getLiveBoolean(key.name(), defValue);
    }

    public static int getInt(CallSettingsDataKey key, int defValue) {
        return CallSettingsDataStore.getInstance().getLiveInt(key.name(), defValue);
    }

    public static String getString(CallSettingsDataKey key, String defValue) {
        return CallSettingsDataStore.getInstance().getLiveString(key.name(), defValue);
    }

    /**
     * Runs ModuleInitializer for the given context. Within this class only resetHomeKeyAnswer
     * calls it, and it does so before its feature checks.
     */
    public static void initialize(Context context) {
        ModuleInitializer.initialize(context);
    }

    public static void putBoolean(CallSettingsDataKey key, boolean value) {
        CallSettingsDataStore.getInstance().putLiveBoolean(key.name(), value);
    }

    public static void putInt(CallSettingsDataKey key, int value) {
        CallSettingsDataStore.getInstance().putLiveInt(key.name(), value);
    }

    public static void putString(CallSettingsDataKey key, String value) {
        CallSettingsDataStore.getInstance().putLiveString(key.name(), value);
    }

    /**
     * The setting is true only when the navigation bar is hidden and the current country is KOREA;
     * any other combination stores false.
     */
    public static void resetHomeKeyAnswer() {
        initialize(AppContext.getContext());

        if (DeviceFeatures.INSTANCE.isNavigationBarHidden && SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
            setBooleanTrue(PRESS_HOME_KEY_TO_ANSWER_CALLS);
        } else {
            setBooleanFalse(PRESS_HOME_KEY_TO_ANSWER_CALLS);
        }
    }

    /**
     * Clears the ListItemData service through the registry; the other list resets below follow the
     * same pattern with their own model class.
     */
    public static void resetAutoBlockItems() {
        resetData(ListItemData.class);
    }

    public static void resetBlockNumbers() {
        resetData(BlockNumberItem.class);
    }

    /**
     * Skipped entirely when the SCREEN_CALL menu feature is off. Each screen call string is
     * written as null, not as the empty string that resetLiveTranslate uses.
     */
    public static void resetScreenCall() {
        if (CallSettingsMenuFeature.SCREEN_CALL.isEnabled(null)) {
            putString(SCREEN_CALL, null);
            putString(SCREEN_CALL_LANGUAGE, null);
            putString(SCREEN_CALL_VOICE, null);
            putString(SCREEN_CALL_GREETINGS, null);
            putString(SCREEN_CALL_SWITCH_GREETINGS, null);
            putString(SCREEN_CALL_MAKE_CALL_GREETINGS, null);
            putString(SCREEN_CALL_VOICE_SPEECH_RATE, null);
        }
    }

    /**
     * Calls setSelectionAsDefaultGradation with the application context for the values 0 and 1, in
     * that order, with no feature check.
     */
    public static void resetSubscriptionSettings() {
        CyneLorProviderUtils.setSelectionAsDefaultGradation(AppContext.getContext(), 0);
        CyneLorProviderUtils.setSelectionAsDefaultGradation(AppContext.getContext(), 1);
    }

    /**
     * Does nothing when the menu feature is disabled. Otherwise protection is switched off, and
     * the provider is set to -1 only where the optional-support flag of TuiFunctionFeature is
     * true.
     */
    public static void resetCallerIdAndSpam() {
        if (CallSettingsMenuFeature.CALLER_ID_AND_SPAM_PROTECTION.isEnabled(null)) {
            setBooleanFalse(CALLER_ID_AND_SPAM_PROTECTION);
            if (TuiFunctionFeature.INSTANCE.ktOptionalSupported) {
                putInt(KT_SPAM_PROTECTION_SERVICE_PROVIDER, -1);
            }
        }
    }

    /**
     * Only devices with the flipCover feature are touched. Fold-to-end and answering on speaker
     * when closed become true; the other three fold options become false.
     */
    public static void resetFoldSettings() {
        if (DeviceFeatures.INSTANCE.flipCover) {
            setBooleanFalse(UNFOLD_PHONE_TO_ANSWER);
            setBooleanFalse(TURN_OFF_SPEAKERPHONE_WHEN_PHONE_OPENS);
            setBooleanTrue(FOLD_PHONE_TO_END);
            setBooleanFalse(TURN_ON_SPEAKERPHONE_WHEN_PHONE_CLOSES);
            setBooleanTrue(ANSWER_CALLS_ON_SPEAKER_WHEN_PHONE_CLOSED);
        }
    }

    /**
     * The default depends on the current carrier operator: false for the one operator tested here,
     * true for every other.
     */
    public static void resetHideContacts() {
        if (SalesCodeFeature.CarrierOperator.ATT.isCurrentOperator()) {
            setBooleanFalse(HIDE_CONTACTS_WITHOUT_NUMBERS);
        } else {
            setBooleanTrue(HIDE_CONTACTS_WITHOUT_NUMBERS);
        }
    }

    public static void resetLiveTranslate() {
        if (CallSettingsMenuFeature.TRANSLATE_DURING_CALLS.isEnabled(null)) {
            try {
                // The CSC value is a comma-separated list read by position: field 1 is my
                // language, field 2 is the other party's language, field 3 is the on/off flag, and
                // field 0 is not used. For example, "a,en,ko,default_on" stores true, "en" and
                // "ko"; any flag other than "default_on" stores false.
                String liveTranslateStyle = SemCscFeature.getInstance().getString("CscFeature_VoiceCall_ConfigOpStyleForLiveTranslate", "");
                if (!liveTranslateStyle.isEmpty()) {
                    String[] arrOfStr = liveTranslateStyle.split(",");
                    // A value with fewer than four fields throws ArrayIndexOutOfBoundsException
                    // here. The catch below logs it, and the mute flags and the DordeZaVoiceData
                    // reset that follow are then skipped.
                    String onOff = arrOfStr[3];
                    String myLanguage = arrOfStr[1];
                    String yourLanguage = arrOfStr[2];
                    putBoolean(TRANSLATE_DURING_CALLS, "default_on".equals(onOff));
                    putString(TRANSLATE_DURING_CALLS_MY_LANGUAGE, myLanguage);
                    putString(TRANSLATE_DURING_CALLS_YOUR_LANGUAGE, yourLanguage);
                } else {
                    // With no CSC value the feature is off and both languages become empty
                    // strings.
                    putBoolean(TRANSLATE_DURING_CALLS, false);
                    putString(TRANSLATE_DURING_CALLS_MY_LANGUAGE, "");
                    putString(TRANSLATE_DURING_CALLS_YOUR_LANGUAGE, "");
                }

                // Both mute flags are cleared on either branch.
                putBoolean(TRANSLATE_DURING_CALLS_MUTE_MY_VOICE, false);
                putBoolean(TRANSLATE_DURING_CALLS_MUTE_OTHER_PERSON_VOICE, false);

                resetData(DordeZaVoiceData.class);
            } catch (Exception e) {
                // Any exception is only logged; values written before it stay in the store.
                LogUtils.logError("CM.SoftResetHelper", "resetLiveTranslate : %s", e.toString());
            }

        }
    }

    public static void resetPhotoRingBlockNumbers() {
        resetData(PhotoRingBlockNumberItem.class);
    }

    public static void resetPowerKeyToEndCalls() {
        setBooleanFalse(PRESS_POWER_KEY_TO_END_CALLS);
        // Writes the tapping variant straight through the store, which has the same effect as
        // setBooleanFalse on that key.
        CallSettingsDataStore.getInstance().putLiveBoolean(DB_PRESS_POWER_KEY_TO_END_CALLS_TAPPING.name(), false);
    }

    public static void resetVolumeUpToAnswer() {
        setBooleanFalse(PRESS_VOLUME_UP_TO_ANSWER_CALLS);
        CallSettingsDataStore.getInstance().putLiveBoolean(DB_PRESS_VOLUME_UP_TO_ANSWER_CALLS_TAPPING.name(), false);
    }

    /**
     * Each RTT and TTY value is reset only when it differs from the default passed to its read.
     * Non-empty strings become "0", ints other than -1 become 0, and booleans that read true
     * become false. For example, a TTY_MODE reading -1 is left as it is, while 2 is rewritten to
     * 0.
     */
    public static void resetRealTimeText() {
        CallSettingsDataKey ttyModeInRttKey = CallSettingsDataKey.TTY_MODE_IN_RTT;
        String curTtyModeInRtt = getString(ttyModeInRttKey, null);
        if (!TextUtils.isEmpty(curTtyModeInRtt)) {
            putString(ttyModeInRttKey, "0");
        }
        CallSettingsDataKey ttyModeKey = TTY_MODE;
        int curTtyMode = getInt(ttyModeKey, -1);
        if (curTtyMode != -1) {
            putInt(ttyModeKey, 0);
            // The change is announced through TtyModeNotifier only when a value was actually
            // rewritten.
            TtyModeNotifier.notifyTtyPreferredModeChanged(AppContext.getContext(), 0);
        }
        CallSettingsDataKey externalTtyKeyboardKey = USE_EXTERNAL_TTY_KEYBOARD;
        boolean curExternalTtyKeyboard = getBoolean(externalTtyKeyboardKey, false);
        if (curExternalTtyKeyboard) {
            setBooleanFalse(externalTtyKeyboardKey);
        }
        CallSettingsDataKey alwaysVisibleKey = ALWAYS_VISIBLE;
        boolean curAlwaysVisible = getBoolean(alwaysVisibleKey, false);
        if (curAlwaysVisible) {
            setBooleanFalse(alwaysVisibleKey);
        }
        CallSettingsDataKey rttCallingModeKey = RTT_CALLING_MODE;
        int curCallingMode = getInt(rttCallingModeKey, -1);
        if (curCallingMode != -1) {
            putInt(rttCallingModeKey, 0);
        }
        CallSettingsDataKey preferredRttModeKey = PREFERRED_RTT_MODE;
        int curPreferredRttMode = getInt(preferredRttModeKey, -1);
        // When SupportRTT is set, PREFERRED_RTT_MODE is the one value here written regardless of
        // its current value: the key's off value for the operator tested here, its on value for
        // any other. Without SupportRTT it becomes off only if it reads something other than -1.
        boolean isSupportRtt = SemCscFeature.getInstance().getBoolean("CscFeature_VoiceCall_SupportRTT");
        if (isSupportRtt) {
            putInt(preferredRttModeKey, SalesCodeFeature.CarrierOperator.USC.isCurrentOperator()
                    ? preferredRttModeKey.off
                    : preferredRttModeKey.on);
        } else {
            if (curPreferredRttMode != -1) {
                putInt(preferredRttModeKey, preferredRttModeKey.off);
            }
        }
        CallSettingsDataKey ttyModeSim2Key = TTY_MODE_SIM2;
        int curTtyModeSim2 = getInt(ttyModeSim2Key, -1);
        if (curTtyModeSim2 != -1) {
            putInt(ttyModeSim2Key, 0);
            // Same notification as for TTY_MODE, sent through the per-slot variant with the same
            // mode 0.
            TtyModeNotifier.notifyTtyPreferredModeChangedForSlot(AppContext.getContext(),
                    0, 1);
        }
        CallSettingsDataKey externalTtyKeyboardSim2Key = USE_EXTERNAL_TTY_KEYBOARD_SIM2;
        boolean curExternalTtyKeyboardSim2 = getBoolean(externalTtyKeyboardSim2Key, false);
        if (curExternalTtyKeyboardSim2) {
            setBooleanFalse(externalTtyKeyboardSim2Key);
        }

        CallSettingsDataKey ttyModeInRttSim2Key = TTY_MODE_IN_RTT_SIM2;
        String curTtyModeInRttSim2 = getString(ttyModeInRttSim2Key, null);
        if (!TextUtils.isEmpty(curTtyModeInRttSim2)) {
            putString(ttyModeInRttSim2Key, "0");
        }
        // All logged values are the ones read before this method rewrote them.
        LogUtils.logInfo("CM.SoftResetHelper",
                "resetRealTimeText isSupportRtt(%s), curTtyModeInRtt(%s), curTtyMode(%s),"
                        + " curExternalTtyKeyboard(%s), curAlwaysVisible(%s), curCallingMode(%s),"
                        + " curPreferredRttMode(%s),"
                        + " curTtyModeSim2(%s), curExternalTtyKeyboardSim2(%s),"
                        + "curTtyModeInRttSim2(%s)",
                isSupportRtt, curTtyModeInRtt, curTtyMode,
                curExternalTtyKeyboard, curAlwaysVisible, curCallingMode, curPreferredRttMode,
                curTtyModeSim2, curExternalTtyKeyboardSim2, curTtyModeInRttSim2);
    }

    public static void resetRejectMessages() {
        resetData(RejectCallMessage.class);
    }

    /**
     * Shared by every list reset: the registry returns the service for modelClass, and its reset
     * clears that data. The raw Class parameter accepts any model type.
     */
    public static void resetData(Class modelClass) {
        ServiceRegistry.getInstance().getService(modelClass).reset();
    }

    public static void resetScreenCallAutoResponse() {
        resetData(ScreenCallAutoResponseItem.class);
    }

    public static void resetRecordNumbers() {
        resetData(RecordNumbersItem.class);
    }


    public static void resetVcidList() {
        resetData(VcidListItem.class);
    }

    /**
     * Applied unconditionally: detection goes off while its tone and vibrate options go on.
     */
    public static void resetVoicePhishingDetection() {
        putBoolean(VOICE_PHISHING_DETECTION, false);
        putBoolean(VOICE_PHISHING_DETECTION_PLAY_TONE, true);
        putBoolean(VOICE_PHISHING_DETECTION_VIBRATE, true);
    }
}
