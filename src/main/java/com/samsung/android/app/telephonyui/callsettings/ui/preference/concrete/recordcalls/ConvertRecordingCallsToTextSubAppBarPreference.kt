/*
 * Runs a switch that turns recorded-call-to-text conversion on only when the language pack for the
 * chosen locale is installed. Turning it on checks the stored language, or the default Bixby text
 * locale if none is stored, and shows a locale dialog if a pack is still needed. OK in the dialog
 * either turns the switch on and saves the language, or starts a download activity. Cancel turns
 * the switch off. A receiver, registered at construction and unregistered in onDetached, turns the
 * switch on when a pack-added broadcast names the locale in selectedLanguage. query turns the
 * switch off whenever the current language still lacks its pack.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.recordcalls

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.carrier2.TuiFunctionFeature
import app.log.LogUtils
import app.res.ResourceIds2
import app.res.ResourceIds3
import app.res.StringRes
import accessibility.DisplayMetricsUtils
import calls.settings.AiManager
import calls.settings.ScsSdkHelper
import com.samsung.android.app.SemMultiWindowManager
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.IntelligenceServicePreference

class ConvertRecordingCallsToTextSubAppBarPreference(context: Context) : IntelligenceServicePreference(context) {

    override fun getDefaultState(): Boolean
        = false
    private val context: Context = context
    /**
     * Shared by the dialog, its click listener, applyLanguageSelection and the receiver. It stays
     * null until createLanguageView first runs.
     */
    private var selectedLanguage: String? = null

    /**
     * Pairs with the registration in init, so the receiver is live from construction until detach.
     */
    override fun onDetached() {
        context.unregisterReceiver(languageReceiver)
    }

    // Turns the feature on once the pack for the chosen language has been installed
    private val languageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.samsung.android.settings.action.LANGUAGE_PACK_ADDED" -> {
                    // The extra is compared to selectedLanguage by string equality. Two nulls also
                    // count as a match.
                    val lang = intent.getStringExtra("locale")
                    LogUtils.logInfo("CU.ConvertRecordingCallsToTextSubAppBarPreference", "LANGUAGE_PACK_ADDED %s", lang)
                    if (selectedLanguage == lang) {
                        // Rechecks the pack state, so the switch turns on only when nothing more
                        // needs downloading. Otherwise the broadcast leaves the switch and stored
                        // language untouched.
                        if (!ScsSdkHelper.needDownloadPackWithoutVoicePack(selectedLanguage ?: "")) {
                            LogUtils.logInfo(
                                "CU.ConvertRecordingCallsToTextSubAppBarPreference",
                                "%s language pack and translation pack are installed",
                                selectedLanguage
                            )
                            saveSwitchState(true)
                            setLanguageSettingsValue(selectedLanguage)
                        }
                    }
                }
            }
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. This block must stay
     * below languageReceiver, or it would register a null receiver. RECEIVER_EXPORTED lets
     * broadcasts sent by other apps reach it.
     */
    init {
        context.registerReceiver(languageReceiver, IntentFilter("com.samsung.android.settings.action.LANGUAGE_PACK_ADDED"), Context.RECEIVER_EXPORTED)
    }

    /**
     * Called when the user turns the switch on. If the language needs no download, the switch
     * simply stays on and no dialog appears.
     */
    override fun onSwitchEnabled() {
        val lang = getLanguageSettingsValue()
        // A null language is passed as an empty string.
        if (ScsSdkHelper.needDownloadPackWithoutVoicePack(lang ?: "")) {
            showLanguageDialog()
        }
    }

    /**
     * Also runs when the screen resumes, so a pack that was never downloaded or has been removed
     * turns the switch back off.
     */
    override fun query() {
        super.query()
        LogUtils.logInfo("CU.ConvertRecordingCallsToTextSubAppBarPreference", "onFragmentResumed")
        val lang = getLanguageSettingsValue()
        if (ScsSdkHelper.needDownloadPackWithoutVoicePack(lang ?: "")) {
            LogUtils.logInfo("CU.ConvertRecordingCallsToTextSubAppBarPreference", "lang pack is not installed so settings is changed to off")
            saveSwitchState(false)
        }
    }

    /**
     * A stored value wins. With nothing stored, the default Bixby text-call locale is used, so the
     * result is null only if that default is null.
     */
    private fun getLanguageSettingsValue(): String? {
        val lang = preferenceDataStore?.getString(CallSettingsDataKey.CONVERT_RECORDING_CALLS_TO_TEXT_LANGUAGE.name, null)
        if (lang != null) {
            LogUtils.logInfo("CU.ConvertRecordingCallsToTextSubAppBarPreference", "getLanguageSettingsValue %s", lang)
            return lang
        }
        val bixbyTextLocale = TuiFunctionFeature.getDefaultBixbyTextCallLocale()
        return bixbyTextLocale
    }

    /**
     * Saves only the language. Callers save the switch state separately with saveSwitchState.
     */
    private fun setLanguageSettingsValue(lang: String?) {
        LogUtils.logInfo("CU.ConvertRecordingCallsToTextSubAppBarPreference", "setLanguageSettingsValue %s", lang)
        Settings.System.putString(context.contentResolver, CallSettingsDataKey.CONVERT_RECORDING_CALLS_TO_TEXT_LANGUAGE.rawKey, lang)
    }

    /**
     * The adapter rows come from getDisplayNameList and the click positions index
     * getSupportedLocaleList. Both lists must have the same order and length. Preselecting the
     * resolved language and copying it into selectedLanguage lets OK work without a tap.
     */
    private fun createLanguageView(): View {
        val languageDialogContents = View.inflate(context, ResourceIds3.languageDialog, null)

        val message = languageDialogContents.requireViewById<TextView>(ResourceIds2.languageDialogMessage)
        DisplayMetricsUtils.limitTextScale(context, message)
        message.text = context.getString(StringRes.languageDialogMessage)

        val languageListView = languageDialogContents.requireViewById<ListView>(ResourceIds2.languageList)
        languageListView.adapter = createLanguageAdapter()
        languageListView.choiceMode = ListView.CHOICE_MODE_SINGLE
        val languageValueList = ScsSdkHelper.getSupportedLocaleList()
        val systemLanguage = resolveSystemLanguage(languageValueList)
        // If systemLanguage is not in the list, indexOf returns -1.
        languageListView.setItemChecked(languageValueList.indexOf(systemLanguage), true)
        selectedLanguage = systemLanguage
        languageListView.setOnItemClickListener { _, _, position, _ ->
            selectedLanguage = languageValueList[position]
        }
        return languageDialogContents
    }

    /**
     * setCancelable(false) blocks back presses and outside touches, so the dialog ends only
     * through OK or Cancel.
     */
    private fun showLanguageDialog() {
        val builder = AlertDialog.Builder(context)
        builder.apply {
            setTitle(context.getString(StringRes.languageDialogTitle))
            setView(createLanguageView())
            setPositiveButton(
                StringRes.ok
            ) { _, _ -> applyLanguageSelection() }
            setNegativeButton(StringRes.cancel) { mDialog, _ ->
                run {
                    turnOff()
                    mDialog.dismiss()
                }
            }
            setCancelable(false)
        }.create()
        builder.show()
    }

    private fun turnOff() {
        saveSwitchState(false)
    }

    /**
     * Example: the chosen locale already has its packs, so the switch is saved on and the locale
     * is stored. If a pack is missing, a download starts instead and the switch stays on. In
     * multi-window mode it is turned off, and the receiver turns it back on when the pack-added
     * broadcast arrives.
     */
    private fun applyLanguageSelection() {
        if (!ScsSdkHelper.needDownloadPackWithoutVoicePack(selectedLanguage ?: "")) {
            saveSwitchState(true)
            setLanguageSettingsValue(selectedLanguage)
        } else {
            startCommonLangPackDownload(selectedLanguage)
            if (isMultiWindowMode()) {
                saveSwitchState(false)
            }
        }
    }

    private fun isMultiWindowMode(): Boolean {
        val multiWindowManager = SemMultiWindowManager()
        return multiWindowManager.mode == 1
    }

    private fun createLanguageAdapter() = ArrayAdapter<String>(context, ResourceIds3.languageListItem).apply {
        addAll(ScsSdkHelper.getDisplayNameList())
    }

    private fun startCommonLangPackDownload(lang: String?) {
        LogUtils.logInfo("CU.ConvertRecordingCallsToTextSubAppBarPreference", "startCommonLangPackDownload : $lang")
        // With no language, no download starts and the switch state is left as it was.
        if (lang == null) return
        val appName = context.getString(StringRes.convertRecordingCallsToTextTitle)
        val intent = AiManager.createDownloadIntent(lang, appName)
        // If activityResultHandler is null, no activity is launched. The request code and this
        // preference's key go with the intent.
        activityResultHandler?.startActivityForResult(
            intent,
            null,
            ACTIVITY_REQUEST_CODE_DOWNLOAD_COMMON_LANG, key
        )
    }

    /**
     * Example: if the default Bixby locale is missing from the supported list, "en-US" is returned
     * instead. The fallback is not checked against the list.
     */
    private fun resolveSystemLanguage(languageValueArray: ArrayList<String>): String {
        var systemLanguage = TuiFunctionFeature.getDefaultBixbyTextCallLocale()
        if (!languageValueArray.contains(systemLanguage)) {
            LogUtils.logInfo("CU.ConvertRecordingCallsToTextSubAppBarPreference", "not exist in scs server : %s", systemLanguage)
            systemLanguage = "en-US"
        }
        return systemLanguage
    }

    companion object {
        /**
         * Identifies the language-download request passed to activityResultHandler.
         */
        private const val ACTIVITY_REQUEST_CODE_DOWNLOAD_COMMON_LANG = 1031
    }
}
