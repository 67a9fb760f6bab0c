/*
 * Adds a switch-bar preference for live call translation that keeps the switch from staying on
 * while either chosen language (mine or the other party's) lacks a language pack. Turning the
 * switch on with a pack missing opens a language picker. The picker's result saves every language
 * that needs no download and queues the rest in selectedLanguages. It then starts a download
 * activity and registers localePackReceiver, which saves each queued language as its pack arrives
 * and checks the switch once the queue empties. query and onSwitchValueRestored force the switch
 * off and mark it as automatically off when packs are missing, and onAutomaticOffCleared applies
 * the configured default.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.translateDuringCalls

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import androidx.preference.PreferenceViewHolder
import calls.settings.AiManager
import calls.settings.ScsSdkHelper
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.IntelligenceServicePreference
import app.callsettings2.CallSettingsApi
import app.callsettings2.LanguageSetupStep
import app.carrier2.TuiUtilFeature
import app.log.LogUtils
import app.res.StringRes
import com.samsung.android.feature.SemCscFeature

class TranslateDuringCallsSubAppBarPreference(context: Context) :
    IntelligenceServicePreference(context) {

    /**
     * Both the picker-result path and the receiver write the chosen languages into this store.
     */
    private val dataStore by lazy { CallSettingsApi.getInstance().dataStore }
    /**
     * Maps each locale still waiting for its pack to MY_LANGUAGE or YOUR_LANGUAGE, which says
     * which key receives it once installed. Example: mine A needs a pack and the other side's B
     * does not; this gives {A: MY_LANGUAGE}, while B is saved at once.
     */
    private val selectedLanguages = HashMap<String, String>()

    init {
        // Runs during construction, before any callback below reads the stored languages.
        AiManager.instance.initDefaultSettings()
    }

    private fun unregisterLocalePackReceiver() {
        // Errors are swallowed because callers unregister without knowing whether the receiver is
        // registered. startLanguageDownloadFlow does this before its first registration, and the
        // platform throws for a receiver that is not registered.
        try {
            context.unregisterReceiver(localePackReceiver)
        } catch (e: Exception) {
            LogUtils.logError(TAG, "unregisterAddLocalePackReceiver e")
        }
    }

    // Saves each selected language once its pack is installed and turns the switch on when none is left
    private val localePackReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val locale = intent.getStringExtra("locale")
            LogUtils.logInfo(
                TAG,
                "addedLocalePackReceiver action : $action , locale : $locale (${selectedLanguages[locale]})"
            )
            // Ignores broadcasts with no locale, for a locale this flow is not waiting on, or
            // whose pack is still reported as needed.
            if (locale == null || !selectedLanguages.containsKey(locale) ||
                ScsSdkHelper.needDownloadPackWhenDoNotHaveAnyVoice(locale)
            ) {
                return
            }
            if (selectedLanguages[locale] == MY_LANGUAGE) {
                dataStore.putString(CallSettingsKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.name, locale)
            } else if (selectedLanguages[locale] == YOUR_LANGUAGE) {
                dataStore.putString(CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE.name, locale)
            }
            // Once a locale is removed, a repeated broadcast for it fails the containsKey check
            // above.
            selectedLanguages.remove(locale)
            // When the last awaited pack has arrived, stop listening and turn the switch on, as
            // the no-download path in onActivityResult does.
            if (selectedLanguages.isEmpty()) {
                unregisterLocalePackReceiver()
                ScsSdkHelper.clearBixbyVoiceInfo()
                switchBar.setChecked(true)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result intent gives empty strings for both languages.
        val myLanguage = data?.getStringExtra(MY_LANGUAGE) ?: ""
        val yourLanguage = data?.getStringExtra(YOUR_LANGUAGE) ?: ""
        LogUtils.logInfo(
            TAG,
            "onActivityResult resultCode: %s , requestCode : %s",
            resultCode,
            requestCode
        )
        // A cancelled download only stops listening; selectedLanguages and the switch are left as
        // they were.
        if (requestCode == START_REQUEST_CODE_DOWNLOAD_PACK && resultCode == RESULT_CANCELED) {
            unregisterLocalePackReceiver()
            return
        }
        if (requestCode == START_REQUEST_CODE_SELECT_LANGUAGE) {
            if (resultCode == RESULT_OK) {
                // Drops locales queued by an earlier selection, so the receiver only waits for
                // this result's packs.
                selectedLanguages.clear()
                val needMyLanguageDownloadPack =
                    ScsSdkHelper.needDownloadPackWhenDoNotHaveAnyVoice(myLanguage)
                val needOtherLanguageDownloadPack =
                    ScsSdkHelper.needDownloadPackWhenDoNotHaveAnyVoice(yourLanguage)
                if (needMyLanguageDownloadPack) {
                    selectedLanguages[myLanguage] = MY_LANGUAGE
                } else {
                    dataStore.putString(CallSettingsKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.name, myLanguage)
                }
                if (needOtherLanguageDownloadPack) {
                    selectedLanguages[yourLanguage] = YOUR_LANGUAGE
                } else {
                    dataStore.putString(CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE.name, yourLanguage)
                }
                // With nothing to download, the switch turns on right away; otherwise the switch
                // waits for the receiver.
                if (selectedLanguages.isEmpty()) {
                    ScsSdkHelper.clearBixbyVoiceInfo()
                    switchBar.setChecked(true)
                } else {
                    startLanguageDownloadFlow()
                }
            } else {
                // A cancelled picker leaves the switch off.
                switchBar.setChecked(false)
            }
        }
    }

    /**
     * If a pack is missing, the switch is saved as off and the picker opens. The switch then turns
     * on only through onActivityResult or the receiver.
     */
    override fun onSwitchEnabled() {
        if (needsLanguagePackDownload()) {
            openLanguageSelection()
            saveSwitchState(false)
        }
    }

    override fun onAutomaticOffCleared() {
        // Reads a comma-separated config, whose fourth field holds the default. Example: the
        // fallback ",,," splits into four empty fields, field 3 is not "default_on", and false is
        // saved.
        val scsLiveTranslateConfig = SemCscFeature.getInstance().getString(
            "CscFeature_VoiceCall_ConfigOpStyleForLiveTranslate",
            ",,,"
        )
        val defaultSwitch = scsLiveTranslateConfig.split(",")[3]
        // A null global value means no switch value is currently stored, so only then is the
        // default applied.
        if (Settings.Global.getString(context.contentResolver, CallSettingsDataKey.TRANSLATE_DURING_CALLS.rawKey) == null) {
            LogUtils.logInfo(TAG, "resetDefaultSwitchValue defaultSwitch : $defaultSwitch")
            saveSwitchState("default_on" == defaultSwitch)
        }
    }

    /**
     * Disables the switch and its container while a call is active; it is re-run on every bind.
     */
    fun onUpdateEnabled() {
        LogUtils.logInfo(
            TAG,
            "onUpdateEnabled"
        )
        // Both views may be null before the view is bound, so nothing is updated then.
        if (switchBarContainer == null || switchBar == null) return
        val isCallActive = TuiUtilFeature.isCallActive(context)
        switchBarContainer.isEnabled = !isCallActive
        switchBar.isEnabled = !isCallActive
    }

    override fun onSwitchValueRestored(currentSwitchValue: String?) {
        LogUtils.logInfo(TAG, "setAutomaticSwitchOff : $currentSwitchValue")
        val isAutomaticOff =
            AiManager.instance.isSwitchAutomaticOff("is_translate_switch_automatic_off")
        // A restored value of 1 (on), or an existing automatic-off mark, records automatic off. It
        // also clears the global value to null, which is the state onAutomaticOffCleared checks
        // for.
        if (currentSwitchValue?.toInt() == 1 || isAutomaticOff) {
            AiManager.instance.setSwitchAutomaticOff(
                "is_translate_switch_automatic_off",
                true
            )
            Settings.Global.putString(
                context.contentResolver,
                CallSettingsDataKey.TRANSLATE_DURING_CALLS.rawKey,
                null
            )
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        onUpdateEnabled()
    }

    /**
     * Each query clears the helper's cached voice info before checking packs, so the check uses
     * current data.
     */
    override fun query() {
        super.query()
        ScsSdkHelper.clearBixbyVoiceInfo()
        if (needsLanguagePackDownload()) {
            // The stored value must be read before saveSwitchState(false) overwrites it, so
            // onSwitchValueRestored sees what was on before the forced off.
            val switchState = preferenceDataStore?.getString(key, null)
            saveSwitchState(false)
            syncSwitchState()
            updateDependency()
            onSwitchValueRestored(switchState)
        }
    }

    /**
     * Returns true if either the saved own or other language needs a pack; missing keys are
     * checked as empty strings.
     */
    private fun needsLanguagePackDownload(): Boolean {
        val myLanguage = dataStore.getString(CallSettingsKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.name, "") ?: ""
        val otherLanguage = dataStore.getString(CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE.name, "") ?: ""
        val needMyLanguageDownloadPack =
            ScsSdkHelper.needDownloadPackWhenDoNotHaveAnyVoice(myLanguage)
        val needOtherLanguageDownloadPack =
            ScsSdkHelper.needDownloadPackWhenDoNotHaveAnyVoice(otherLanguage)
        LogUtils.logInfo(
            TAG,
            "needMyLanguageDownloadPack : $needMyLanguageDownloadPack , needOtherLanguageDownloadPack : $needOtherLanguageDownloadPack"
        )
        return needMyLanguageDownloadPack || needOtherLanguageDownloadPack
    }

    private fun openLanguageSelection() {
        val myLanguage = dataStore.getString(CallSettingsKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.name, "") ?: ""
        val otherLanguage = dataStore.getString(CallSettingsKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE.name, "") ?: ""
        // Pre-fills the picker with the current languages. setPackage limits the intent to this
        // app, and request code 60 routes the result to onActivityResult.
        val intent = Intent(ACTION_OPEN_SELECT_LANGUAGE).apply {
            setPackage(context.packageName)
            putExtra("multi_language", true)
            putExtra("is_update", false)
            putExtra(MY_LANGUAGE, myLanguage)
            putExtra(YOUR_LANGUAGE, otherLanguage)
            putExtra("select_language_start_mode", LanguageSetupStep.STEP_INITIAL_SELECT_MULTI_LANGUAGE)
        }
        try {
            // With no activityResultHandler, the call is skipped and nothing opens.
            activityResultHandler?.startActivityForResult(
                intent,
                null,
                START_REQUEST_CODE_SELECT_LANGUAGE,
                key
            )
        } catch (e: ActivityNotFoundException) {
            LogUtils.logError(
                TAG,
                "ActivityNotFoundException : intent = %s",
                intent
            )
        }
    }

    private fun registerLocalePackReceiver() {
        val intentFilter =
            IntentFilter("com.samsung.android.settings.action.LANGUAGE_PACK_ADDED")
        // Registered as exported so that pack-added broadcasts sent by other apps can reach the
        // receiver.
        context.registerReceiver(
            localePackReceiver,
            intentFilter,
            null,
            null,
            Context.RECEIVER_EXPORTED
        )
    }

    private fun startLanguageDownloadFlow() {
        // Unregistering first keeps a repeated download flow from registering the same receiver
        // twice.
        unregisterLocalePackReceiver()
        registerLocalePackReceiver()
        val update = context.getString(StringRes.translate_during_calls_title)
        // Only the locales are passed to the download; the map values matter only to the receiver.
        val languages = AiManager.joinLanguages(ArrayList(selectedLanguages.keys))
        startDownload(AiManager.createDownloadIntent(languages, update))
    }

    private fun startDownload(intent: Intent) {
        try {
            LogUtils.logInfo(
                TAG,
                "startDownloadFromCommonUi : $intent (${intent.getStringExtra("locale").orEmpty()})"
            )
            // Request code 50 lets onActivityResult tell a cancelled download apart from the
            // picker result.
            activityResultHandler?.startActivityForResult(intent, null, START_REQUEST_CODE_DOWNLOAD_PACK, key)
        } catch (e: ActivityNotFoundException) {
            LogUtils.logError(TAG, "startDownloadFromCommonUi : $e")
        }
    }

    init {
        AiManager.instance.initDefaultSettings()
    }

    companion object {
        private const val TAG = "CU.TranslateDuringCallsSubAppBarPreference"
        private const val MY_LANGUAGE = "my_selected_language"
        private const val YOUR_LANGUAGE = "other_selected_language"
        private const val ACTION_OPEN_SELECT_LANGUAGE =
            "com.samsung.android.app.telephonyui.action.OPEN_SELECT_LANGUAGE"
        private const val START_REQUEST_CODE_DOWNLOAD_PACK = 50
        private const val START_REQUEST_CODE_SELECT_LANGUAGE = 60
    }
}
