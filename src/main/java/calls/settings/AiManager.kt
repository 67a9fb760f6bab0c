/*
 * Groups call-translation helpers in one singleton: caching and saving voice data, launching the
 * language-pack screen with a broadcast callback, building the terms link, looking up child
 * accounts and writing default settings. Voice lookups ask voiceRateRepository to load whenever an
 * entry is missing and then read voiceDataList, and writes go through setVoiceDatabase, which
 * updates or inserts. launchSelectLanguage registers languageReceiver and stores the listener, and
 * unregisterReceiverAndListener must be called afterwards to release both, since the receiver
 * never removes itself. The shared state is voiceDataList, the single completionListener and a
 * private preferences file of switch flags.
 */
package calls.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.Uri
import android.os.SemSystemProperties
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.samsung.android.app.telephonyui.callsettings.api.entity.DordeZaVoiceData
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey
import com.samsung.android.feature.SemCscFeature
import app.context.AppContext
import app.callsettings2.CallSettingsApi
import app.carrier2.TuiUtilFeature
import app.log.LogUtils
import res.ResourceIds
import app.res.StyleResources
import app.util2.PackageUtil
import java.util.Collections
import java.util.Locale

object AiManager {

    /**
     * Each single call on this list is synchronized by the wrapper; readers here look it up right
     * after voiceRateRepository.getAll2 returns, so whatever the list holds at that moment decides
     * their result.
     */
    val voiceDataList: MutableList<DordeZaVoiceData> =
        Collections.synchronizedList(mutableListOf<DordeZaVoiceData>())
    /**
     * Created on first access through CallSettingsApi and reused afterwards.
     */
    val voiceRateRepository by lazy {
        CallSettingsApi.getInstance().getRepository(DordeZaVoiceData::class.java)
    }

    /**
     * Only one listener is kept, so a second launchSelectLanguage replaces the first.
     */
    private var completionListener: CompletionListener? = null
    /**
     * Opened when AiManager is first initialised, so AppContext.getContext() must already return a
     * context at that moment.
     */
    private val prefs: SharedPreferences = AppContext.getContext().getSharedPreferences(
        "intelligence_switch_automatic_off", Context.MODE_PRIVATE
    )

    @JvmStatic
    fun joinLanguages(languages: ArrayList<String>): String {
        // Example: a list holding en and ko gives "en,ko"; an empty list gives an empty string.
        return languages.joinToString(",")
    }

    /**
     * 언어팩 다운로드 요청 인텐트 생성
     */
    @JvmStatic
    fun createDownloadIntent(languageCode: String, title: String): Intent {
        // NEW_TASK lets the intent start from a non-activity context, and CLEAR_TASK clears any
        // existing task of the target first; the intent is limited to the settings package.
        return Intent("com.samsung.android.settings.action.REQUEST_LANGUAGE_PACK_DOWNLOAD").apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            `package` = "com.android.settings"
            putExtra("package", AppContext.getContext().packageName)
            putExtra("function", title)
            putExtra("locale", languageCode)
        }
    }

    @JvmStatic
    fun getSelectedVoiceName(languageCode: String): String {
        val voiceData = DordeZaVoiceData(languageCode)
        // A reload is requested when the list is empty or holds no entry equal to a fresh
        // DordeZaVoiceData for this code; equality is whatever DordeZaVoiceData defines.
        if (voiceDataList.isEmpty() || !voiceDataList.contains(voiceData)){
            voiceRateRepository.getAll2()
        }
        // Falls back to an empty string when no entry has this languageCode, even after the
        // reload.
        return (voiceDataList.firstOrNull { it.languageCode == languageCode }?.selectedVoiceName ?: "")
            .also { LogUtils.logInfo("CU.AiManager", "getSelectedVoiceName languageCode : $languageCode , voice name : $it") }
    }

    fun interface CompletionListener {
        fun onComplete(selectedLanguage: String)
    }

    /**
     * Stays registered after delivering a result; only unregisterReceiverAndListener removes it.
     */
    private val languageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.samsung.android.settings.action.LANGUAGE_PACK_SELECTED" == intent.action) {
                // A missing locale extra is passed to the listener as an empty string.
                val selectedLanguage = intent.getStringExtra("locale") ?: ""
                LogUtils.logInfo("CU.AiManager", "selectedLanguageReceiver selectedLanguage : $selectedLanguage")
                ScsSdkHelper.clearBixbyVoiceInfo()
                completionListener?.onComplete(selectedLanguage)
            }
        }
    }

    /**
     * 언어팩 선택 화면 호출
     */
    @JvmStatic
    fun launchSelectLanguage(context: Context?, primaryCategory: String, title: String, description: String,
                             selectedLocale: String?, locales: ArrayList<String>,
                             type: String, listener: CompletionListener) {
        try {
            // The listener is stored and the receiver registered before the screen starts, so a
            // selection can reach them; RECEIVER_EXPORTED lets broadcasts from other apps arrive.
            completionListener = listener
            AppContext.getContext().registerReceiver(languageReceiver,
                IntentFilter("com.samsung.android.settings.action.LANGUAGE_PACK_SELECTED"),
                Context.RECEIVER_EXPORTED
            )

            val languagePackSettingsIntent = Intent("com.samsung.android.settings.action.LANGUAGE_PACK_SETTINGS").apply {
                `package` = "com.android.settings"
                putExtra("package", AppContext.getContext().packageName)
                putExtra("title", title)
                putExtra("description", description)
                putExtra("primary_category", primaryCategory)
                putExtra("locale", selectedLocale)
                putStringArrayListExtra("locales", locales)
                putExtra("mode", 1)
                putExtra("type", type)
            }
            // With a null context nothing is launched, yet the receiver and listener stay
            // registered until unregisterReceiverAndListener runs.
            context?.startActivity(languagePackSettingsIntent)
        } catch (e: Exception) {
            LogUtils.logError("CU.AiManager", "launchSelectLanguage : $e")
            // Any failure during registration or launch releases both again.
            unregisterReceiverAndListener()
        }
    }

    @JvmStatic
    fun unregisterReceiverAndListener() {
        try {
            // If unregisterReceiver throws, for example because the receiver is not registered,
            // the next line is skipped and the old listener stays set.
            AppContext.getContext().unregisterReceiver(languageReceiver)
            completionListener = null
        } catch (e: Exception) {
            LogUtils.logError("CU.AiManager", "unRegisterReceiverAndListener : $e")
        }
    }

    fun getCountryIso3(): String {
        return try {
            val manager = AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Sources are tried in order: SIM country, then network country, then the system
            // property.
            var countryIso = manager.simCountryIso
            val networkIso = manager.networkCountryIso
            if (countryIso.isEmpty()) {
                countryIso = networkIso
            }
            if (countryIso.isEmpty()) {
                countryIso = SemSystemProperties.get("ro.csc.countryiso_code")
            }
            LogUtils.logInfo("CU.AiManager", "countryIso : $countryIso")
            // Example: "kr" maps to "KOR"; a code with no three-letter form throws, and the catch
            // returns "USA".
            val locale = Locale("", countryIso)
            locale.isO3Country
        } catch (e: Exception) {
            LogUtils.logError("CU.AiManager", "Exception$e")
            "USA"
        }
    }

    fun getLanguageIso3(): String {
        return try {
            // Example: a default locale of en_US gives "eng"; any exception also yields "eng".
            Locale.getDefault().isO3Language
        } catch (e: Exception) {
            LogUtils.logError("CU.AiManager", "NullPointerException$e")
            "eng"
        }
    }

    /**
     * 서비스 이용약관 링크 처리
     */
    fun getLinkSpan(context: Context): LinkSpan {
        val isoLanguageCode = getLanguageIso3()
        val isoCountryCode = getCountryIso3()
        // The server host is read from another package's metadata, and only its length is logged.
        val saPolicyServerUrl = PackageUtil.getMetaDataString("com.osp.app.signin", "sa.policy.server")
        val uri = Uri.parse("https://" + saPolicyServerUrl + "/terms")
            .buildUpon().appendQueryParameter("appKey", "YOUR_APP_KEY")
        uri.appendQueryParameter("applicationRegion", isoCountryCode)
        uri.appendQueryParameter("region", isoCountryCode)
        uri.appendQueryParameter("language", isoLanguageCode)
        uri.appendQueryParameter("type", "TC")
        uri.appendQueryParameter("darkMode", CallSettingsUiUtil.isDarkMode(context).toString())

        LogUtils.logInfo("CU.AiManager", "getLinkSpan languageCode : $isoLanguageCode , " +
                "countryCode : $isoCountryCode, saPolicyServerUrl length? : ${saPolicyServerUrl.length} ")
        return LinkSpan(context, uri.toString(), true)
    }

    fun getVoiceRate(languageCode: String): Int {
        val voiceData = DordeZaVoiceData(languageCode)
        if (voiceDataList.isEmpty() || !voiceDataList.contains(voiceData)){
            voiceRateRepository.getAll2()
        }
        // A missing entry or a null rate gives 100; a stored rate is text parsed as an integer.
        val rate = voiceDataList.firstOrNull { it.languageCode == languageCode }?.rate?.toInt() ?: 100
        // Clamped to at least 80: a stored 75 returns 80, and 120 returns 120.
        return (if (rate < 80) 80 else rate)
            .also { LogUtils.logInfo("CU.AiManager", "getVoiceRate languageCode : $languageCode , rate : $it") }
    }

    fun hasBrowserInstalled(): Boolean {
        // True if either of the two listed browser packages is installed.
        return PackageUtil.isPackageInstalled("com.android.chrome", 0) ||
                PackageUtil.isPackageInstalled("com.sec.android.app.sbrowser", 0)
    }

    /**
     * 차일드 계정 여부 확인
     */
    fun isChildAccount(): Boolean {
        var result = false
        LogUtils.logInfo("CU.AiManager", "isChildAccount start")

        val contentResolver = AppContext.getContext().contentResolver
        val uri = Uri.parse("content://com.samsung.android.samsungaccount.accountmanagerprovider")
        try {
            // Any exception, a null bundle or a nonzero result_code leaves the result false.
            val bundle = contentResolver.call(uri, "isChildAccount", "YOUR_APP_KEY", null)
            if (bundle != null) {
                // A missing result_code defaults to 1, so it counts as a failure.
                val resultCode = bundle.getInt("result_code", 1)
                val resultMessage = bundle.getString("result_message", "")
                if (resultCode == 0) {
                    // Only the exact string "true" marks a child account.
                    if ("true" == resultMessage) {
                        result = true
                        LogUtils.logInfo("CU.AiManager", "This account is a child account.")
                    } else {
                        LogUtils.logInfo("CU.AiManager", "This account is not a child account.")
                    }
                } else {
                    LogUtils.logInfo("CU.AiManager", "Failure message : resultMessage = $resultMessage")
                }
            } else {
                LogUtils.logInfo("CU.AiManager", "Result bundle is null")
            }
        } catch (e: Exception) {
            LogUtils.logError("CU.AiManager", "isChildAccount e: " + e.message)
        }
        return result
    }

    fun setLinkText(context: Context, textView: TextView, stringId: Int, link: LinkSpan) {
        val content = context.getString(stringId)
        val spannable = SpannableStringBuilder()

        val textAppearance = TextAppearanceSpan(AppContext.getContext(), StyleResources.link_text_appearance)
        // Both placeholders must be present; the text between them becomes the link.
        if (content.contains("%1\$s") && content.contains("%2\$s")) {
            val linkKey = "%1\$s"
            val startIndex = content.indexOf(linkKey)
            // Formatting removes %1$s, which is four characters, so the index of %2$s moves left
            // by four. Example: in "Read %1$sTerms%2$s now", %1$s is at 5 and %2$s at 14; the
            // shown text is "Read Terms now", and the span from 5 to 10 covers "Terms". This needs
            // %1$s to come before %2$s.
            val endIndex = content.indexOf("%2\$s") - 4

            // The placeholders are filled with empty strings, so only the surrounding text is
            // shown.
            spannable.append(String.format(content, "", "", ""))

            // When TuiUtilFeature's mode check is true and neither listed browser is installed, a
            // toast span is set over the same range as the link.
            if (TuiUtilFeature.INSTANCE.isKnoxDoMode() && !hasBrowserInstalled()){
                spannable.setSpan(AiManager.UnavailableToastSpan(context), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            spannable.setSpan(link, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(textAppearance, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            // Without both placeholders the text is shown as it is, with no link.
            spannable.append(content)
        }
        textView.text = spannable
        // Needed so that clickable spans receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance())
    }

    fun saveVoiceData(languageCode: String) {
        val voiceData = DordeZaVoiceData(languageCode)
        // The rate goes through getVoiceRate, so it is at least 80, or 100 when nothing is stored.
        voiceData.rate = getVoiceRate(languageCode).toString()
        // The voice name is set to ScsSdkHelper's default for the language, replacing any saved
        // choice when the entry is updated.
        voiceData.selectedVoiceName = ScsSdkHelper.getDefaultVoiceRawName(languageCode)
        setVoiceDatabase(voiceData)
    }

    /**
     * 기능 스위치의 자동 끄기 여부 저장
     */
    fun setSwitchAutomaticOff(key: String, isChecked: Boolean) {
        // apply writes to disk asynchronously, but readers in this process see the new value at
        // once.
        prefs.edit().putBoolean(key, isChecked).apply()
    }

    fun isSwitchAutomaticOff(key: String): Boolean {
        // Keys that were never written read as false.
        return prefs.getBoolean(key, false).also {
            LogUtils.logInfo("CU.AiManager", "isSwitchAutomaticOff : $key($it)") }
    }

    fun initDefaultSettings() {
        val cscValue = SemCscFeature.getInstance()
            .getString("CscFeature_VoiceCall_ConfigOpStyleForLiveTranslate", ",,,")
        // The default ",,," splits into four empty fields, so indices 1 to 3 exist; any configured
        // value needs at least four comma-separated fields, and field 0 is not used.
        val cscConfigs = cscValue.split(",")
        // Example: "a,b,c,default_on" gives b as my language, c as the other language and an
        // enabled switch.
        val codeLanguage1 = cscConfigs[1]
        val codeLanguage2 = cscConfigs[2]
        val isTranslateDuringCallsEnabled = cscConfigs[3]

        // csc 정보로 초기 값 설정
        val settingsMyLanguage = Settings.Global.getString(AppContext.getContext().contentResolver,
            CallSettingsDataKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.rawKey) ?: ""
        val settingsYourLanguage = Settings.Global.getString(AppContext.getContext().contentResolver,
            CallSettingsDataKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE.rawKey) ?: ""

        // Languages are written only when both settings are empty; if either one is set, neither
        // changes.
        if (settingsMyLanguage.isEmpty() && settingsYourLanguage.isEmpty()) {
            LogUtils.logInfo("CU.AiManager", "myLanguage : $codeLanguage1, otherLanguage : $codeLanguage2")
            Settings.Global.putString(AppContext.getContext().contentResolver,
                CallSettingsDataKey.TRANSLATE_DURING_CALLS_MY_LANGUAGE.rawKey, codeLanguage1)
            Settings.Global.putString(AppContext.getContext().contentResolver,
                CallSettingsDataKey.TRANSLATE_DURING_CALLS_YOUR_LANGUAGE.rawKey, codeLanguage2)
        }

        // The switch default is written only when the setting has never been stored and the
        // is_translate_switch_automatic_off flag is false.
        if (null == Settings.Global.getString(AppContext.getContext().contentResolver,CallSettingsDataKey.TRANSLATE_DURING_CALLS.rawKey)
            && !isSwitchAutomaticOff("is_translate_switch_automatic_off")) {
            // Only the exact text default_on gives 1; anything else, including an empty field,
            // gives 0.
            val enableDefault = if ("default_on" == isTranslateDuringCallsEnabled) 1 else 0
            LogUtils.logInfo("CU.AiManager", "defaultSwitch : $isTranslateDuringCallsEnabled")
            Settings.Global.putInt(AppContext.getContext().contentResolver,
                CallSettingsDataKey.TRANSLATE_DURING_CALLS.rawKey, enableDefault)
        }
    }

    fun setVoiceDatabase(newData: DordeZaVoiceData) {
        // A reload is requested only for an empty list, unlike the readers, which also reload when
        // an entry is missing.
        if (voiceDataList.isEmpty()) {
            voiceRateRepository.getAll2()
        }
        LogUtils.logInfo("CU.AiManager", "setVoiceDatabase newData : ${newData.languageCode} (${newData.selectedVoiceName} , ${newData.rate})")
        if (voiceDataList.contains(newData)) {
            // The old row is the first entry with the same languageCode, and both old and new rows
            // are passed to update2.
            val oldData = voiceDataList.firstOrNull { it.languageCode == newData.languageCode }
            voiceRateRepository.update2(oldData, newData)
        } else {
            // With no equal entry in the list, the data is inserted as a new row.
            voiceRateRepository.insert2(newData)
        }
    }

    /**
     * A clickable span whose tap only shows a short toast with the link_unavailable string.
     */
    private class UnavailableToastSpan(private val context: Context) : ClickableSpan() {
        override fun onClick(view: View) {
            Toast.makeText(context, context.getString(ResourceIds.link_unavailable), Toast.LENGTH_SHORT).show()
        }
    }

    /** The manager itself, under the name its callers reach it by (Kotlin and Java alike). */
    @JvmField
    val instance: AiManager = this
}
