/*
 * Keeps a process-wide, lazily built cache of the languages supported for text calls, and answers
 * queries about their packages, voices and display names. The first call to
 * getSupportedLanguageList parses the language-pack config JSON from Environment into
 * ScsLanguageInfoItem entries. Each entry is registered in three maps at once: items by code, ISO3
 * keys back to codes, and codes to language groups. Voices are then read from a content provider
 * and attached to items through the ISO3 map, so items must be registered before that load.
 * clearCache empties all three maps, and the next query parses again.
 */
package calls.settings

import android.net.Uri
import android.speech.tts.Voice

import app.context.AppContext
import app.log.LogUtils
import app.util2.PackageUtil
import app.viewmodel.VoiceItem

import com.samsung.android.app.telephonyui.callsettings.api.entity.ScsLanguageInfoItem
import com.samsung.android.sdk.scs.ai.asr.Environment

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.util.Locale

object ScsSdkHelper {
    /**
     * Insertion-ordered map from language code (e.g. "en-US") to its item. An empty map means "not
     * parsed yet", so a config that yields no entries is parsed again on every lookup.
     */
    private val languageItems: LinkedHashMap<String, ScsLanguageInfoItem> = LinkedHashMap()
    /**
     * Maps keys built from Locale.isO3Language and isO3Country (e.g. "eng-USA") back to the
     * configured code. loadVoiceInfoFromProvider looks up each provider "locale" value here, so
     * only rows whose locale equals such a key attach to an item.
     */
    private val iso3LanguageCodes = LinkedHashMap<String, String>()
    /**
     * Maps a language code to its group: the part before the first "-", except Chinese codes,
     * which map to "zh-Trad" or "zh-Simp". isSameLanguageGroup and isMultiGroupLanguage read it
     * directly, without triggering the parse.
     */
    private val languageGroups = HashMap<String, String>()

    /**
     * Returns true when any non-empty package in allPackagesWithoutVoice (the on-device and
     * translation packages) is not installed according to PackageUtil.hasPackage2. Voice packages
     * are not checked. An unknown code yields an empty result, so it returns false.
     */
    @JvmStatic
    fun needDownloadPackWithoutVoicePack(languageCode: String) : Boolean {
        val noExistLangOrTransPackage = getSupportedLanguageList()[languageCode]?.allPackagesWithoutVoice?.firstOrNull {
            it.isNotEmpty() && !PackageUtil.hasPackage2(it)
        }?:""
        LogUtils.logInfo("CU.ScsSdkHelper", "needDownloadPackWithoutVoicePack  $languageCode ($noExistLangOrTransPackage)")
        return noExistLangOrTransPackage.isNotEmpty()
    }

    /**
     * Clears each item's voiceInfoList and hasAnyBixbyVoice flag, then queries the provider again
     * so both reflect the voices installed now. Parsed config data such as variants and packages
     * stays as it is.
     */
    @JvmStatic
    fun clearBixbyVoiceInfo() {
        // If the cache was empty, this first call parses the config and loads voices, which are
        // then cleared and loaded again below.
        for (key in getSupportedLanguageList().keys) {
            getSupportedLanguageList()[key]?.voiceInfoList?.clear()
            getSupportedLanguageList()[key]?.hasAnyBixbyVoice = false
        }
        loadVoiceInfoFromProvider()
    }

    /**
     * Empties all three maps together so they stay consistent with each other. The next call
     * through getSupportedLanguageList parses the config and loads voices again.
     */
    @JvmStatic
    fun clearCache() {
        languageItems.clear()
        iso3LanguageCodes.clear()
        languageGroups.clear()
    }

    /**
     * Compares installed variants (voiceInfoList) with configured variants (ttsVariantList) as
     * sets. It returns false only when each contains the other. Example: configured [a, b] with
     * only a installed returns true. An unknown code makes both lists empty, so it returns false.
     */
    fun canDownloadVoicePack(languageCode: String) : Boolean {
        val existVoice = getSupportedLanguageList()[languageCode]?.voiceInfoList?.map { it.variant } ?: ArrayList()
        val allVoice = getSupportedLanguageList()[languageCode]?.ttsVariantList ?: ArrayList()
        val canNotDownload = existVoice.containsAll(allVoice) && allVoice.containsAll(existVoice)

        LogUtils.logInfo("CU.ScsSdkHelper", "canDownloadVoicePack : $canNotDownload")
        return !canNotDownload
    }

    /**
     * Builds languageCode + "-SMT" + defaultSpeaker; for example, "en-US" with speaker "1" gives
     * "en-US-SMT1". An unknown code gives an empty speaker ("en-US-SMT"), and a null code is
     * printed as "null".
     */
    @JvmStatic
    fun getDefaultVoiceName(languageCode: String?): String {
        val speaker = getLanguageItem(languageCode)?.defaultSpeaker ?: ""
        LogUtils.logInfo("CU.ScsSdkHelper", "getDefaultVoiceNameWithLocale $languageCode ($speaker)")
        return "$languageCode-SMT$speaker"
    }

    /**
     * Returns defaultTtsPackageName, which parseMultiPackage sets, or parseBixbyTtsPackage sets
     * when a variant matches the default speaker. Returns an empty string when the item is missing
     * or the name is null.
     */
    @JvmStatic
    fun getDefaultVoicePackageName(languageCode: String?): String {
        var defaultVoicePackageName = ""
        val languageItem = getLanguageItem(languageCode)
        val ttsPackageName = languageItem?.defaultTtsPackageName
        if (ttsPackageName != null) {
            defaultVoicePackageName = ttsPackageName
        }
        LogUtils.logInfo("CU.ScsSdkHelper", "defaultVoicePackageName $languageCode ($defaultVoicePackageName)")
        return defaultVoicePackageName
    }

    /**
     * For codes whose group has several members (see isMultiGroupLanguage), returns the full
     * locale name, e.g. "English (United States)", so siblings can be told apart. Otherwise it
     * returns only the language name, e.g. "English". The getLanguageItem call runs first, so
     * languageGroups is filled before isMultiGroupLanguage reads it.
     */
    @JvmStatic
    fun getLanguageDisplayName(languageCode: String?): String {
        val languageItem = getLanguageItem(languageCode)
        val result = if (isMultiGroupLanguage(languageCode ?: "")) languageItem?.displayName else languageItem?.languageDisplayName
        val disPlayName = result?:""
        LogUtils.logInfo("CU.ScsSdkHelper", "getLanguageDisplayName languageCode ($disPlayName)")
        return disPlayName
    }

    /**
     * Returns an empty string when the code is unknown or the item has no on-device package name.
     */
    @JvmStatic
    fun getLanguagePackPackageName(languageCode: String?): String {
        LogUtils.logInfo("CU.ScsSdkHelper", "getLanguagePackPackageNameWithLocale : ${getSupportedLanguageList()[languageCode]?.onDevicePackageName}")
        return getSupportedLanguageList()[languageCode]?.onDevicePackageName ?: ""
    }

    /**
     * Keeps only items whose onDeviceTransType is exactly "pivot" and returns them as a new list
     * sorted by displayName.
     */
    @JvmStatic
    fun getSupportedBixbyTranslationList(): ArrayList<ScsLanguageInfoItem> {
        // DisplayName 순으로 설정합니다.
        val languageList = ArrayList(getSupportedLanguageList().values.filter{
            it.onDeviceTransType == "pivot"
        }.sortedBy { it.displayName }
        )
        LogUtils.logInfo("CU.ScsSdkHelper", "getSupportedBixbyTranslationList size : ${languageList.size}")
        return languageList
    }

    /**
     * Uses the same "pivot" filter as getSupportedBixbyTranslationList, but returns codes in
     * config order rather than sorted by display name.
     */
    @JvmStatic
    fun getSupportedBixbyTranslationLocaleList(): ArrayList<String> {
        val localeList = ArrayList(getSupportedLanguageList().values.filter{
            it.onDeviceTransType == "pivot"
        }.map { it.languageCode })
        LogUtils.logInfo("CU.ScsSdkHelper", "getSupportedBixbyTranslationLocaleList size : $localeList")
        return localeList
    }

    /**
     * Lazy entry point: it parses on first use or after clearCache, then returns the internal map
     * object itself. Changes that callers make to the map or its items are therefore seen by every
     * later query.
     */
    @JvmStatic
    fun getSupportedLanguageList(): LinkedHashMap<String, ScsLanguageInfoItem> {
        if (languageItems.isEmpty()) {
            parseServerData()
        }
        return languageItems
    }

    /**
     * Sorts by displayName exactly as getSupportedLocaleList does, so the two lists line up index
     * by index. Each entry uses the same full-name or language-name choice as
     * getLanguageDisplayName.
     */
    @JvmStatic
    fun getDisplayNameList(): ArrayList<String> {
        val displayList = getSupportedLanguageList().values
        val sortedList = displayList.sortedBy { it.displayName }
        // languageGroup(ISO-639-1) 별 2개이상 Display Name 이 존재할 경우
        val nameList = ArrayList(sortedList.map {
            if (isMultiGroupLanguage(it.languageCode)) it.displayName
            else it.languageDisplayName
        })
        LogUtils.logInfo("CU.ScsSdkHelper", "displayNameList : $nameList")
        return nameList
    }

    @JvmStatic
    fun getSupportedLocaleList(): ArrayList<String> {
        val displayList = getSupportedLanguageList().values
        val sortedList = displayList.sortedBy { it.displayName }
        val localeList = ArrayList(sortedList.map { it.languageCode })
        LogUtils.logInfo("CU.ScsSdkHelper", "getSupportedLocaleList localeList : $localeList")
        return localeList
    }

    @JvmStatic
    fun hasAnyVoice(languageCode: String): Boolean {
        val hasAnyVoice = getSupportedLanguageList()[languageCode]?.hasAnyBixbyVoice
        LogUtils.logInfo("CU.ScsSdkHelper", "hasAnyVoice : $hasAnyVoice")
        return hasAnyVoice == true
    }

    /**
     * Requires every configured variant to appear in voices under the name languageCode + "-SMT" +
     * variant, and returns false at the first one missing. An empty variant list returns true. The
     * code must be in the supported list, because the lookup is force-unwrapped and throws
     * otherwise.
     */
    @JvmStatic
    fun hasAllTtsVoices(voices: List<Voice>, languageCode: String?): Boolean {
        val languageItem = getLanguageItem(languageCode)!!
        languageItem.ttsVariantList.forEach {
            // SMT는 variant가 아니라 languageCode 뒤에 붙입니다.
            if (voices.find { voice -> voice.name == "${languageItem.languageCode}-SMT$it" } == null) {
                return false
            }
        }
        return true
    }

    /**
     * Matches voiceRawName against the personal voices loaded from the provider. Returns false for
     * unknown codes or when no personal voices were loaded.
     */
    @JvmStatic
    fun isContainPTtsVoice(languageCode: String, voiceRawName: String): Boolean {
        val pTts = getSupportedLanguageList()[languageCode]?.pTtsVoiceInfoList

        val hasSameRawName = if (pTts!=null && pTts.isNotEmpty())  pTts.any{it.voiceRawName == voiceRawName} else false

        LogUtils.logInfo("CU.ScsSdkHelper", "isContainPTtsVoice : $hasSameRawName")
        return hasSameRawName
    }

    @JvmStatic
    fun isLanguagePackAvailable(languageCode: String?): Boolean {
        val result = PackageUtil.isPackageInstalled(getLanguagePackPackageName(languageCode), 0)

        LogUtils.logInfo("CU.ScsSdkHelper", "isLanguagePackAvailableWithLocale %s %s", languageCode, result)
        return result
    }

    /**
     * This reads languageGroups directly, without triggering the lazy parse, so it relies on
     * getSupportedLanguageList having run.
     */
    @JvmStatic
    fun isSameLanguageGroup(firstLanguage: String, secondLanguage: String?): Boolean {
        // Two codes that are both absent from the map compare equal, since both lookups return
        // null. An unknown code never matches a known one.
        val findLanguageGroup = languageGroups[firstLanguage]
        return findLanguageGroup == languageGroups[secondLanguage]
    }

    /**
     * Returns true when the item exists and none of its loaded voices has this raw name. An
     * unknown code returns false, not true.
     */
    fun isVoiceMissing(languageCode: String, voiceRawName: String): Boolean {
        val currentList =  getSupportedLanguageList()[languageCode]?.voiceInfoList
        var result = currentList?.none{it.voiceRawName == voiceRawName}?:false
        return result
    }

    /**
     * First reads the config as a top-level JSON array. If that fails, it reads the config again
     * and takes LanguageInfo.default from an object. Only JSONException is caught in that
     * fallback; any other failure propagates to the caller.
     */
    private fun parseServerData() {
        LogUtils.logInfo("CU.ScsSdkHelper", "parsingServerData for Supported language items from Scs Server")
        var rawData: JSONArray
        try {
            // Any exception here, not only a JSON error, falls through to the object form.
            rawData  = JSONArray(Environment.getLangpackConfigInfo(AppContext.getContext()))
        } catch (e: Exception) {
            try {
                LogUtils.logInfo("CU.ScsSdkHelper", ("Server data is not JSON array"))
                // Expected shape: {"LanguageInfo": {"default": [ ... ]}}.
                rawData = JSONObject(Environment.getLangpackConfigInfo(AppContext.getContext())).get("LanguageInfo").run {
                    (this as JSONObject).get("default")
                } as JSONArray
            } catch (e2: JSONException) {
                LogUtils.logErrorWithThrowable("CU.ScsSdkHelper", e2, "JSONException " + e2.toString())
                return
            }
        }

        try {
            val sb = StringBuilder()
            // Skips entries whose "bixbyTextCallInfo" is false and entries with a null
            // languageCode. getBoolean throws when the key is missing or not a boolean, which ends
            // the loop and skips the voice load; items already parsed stay in the map.
            for (index in 0 until rawData.length()) {
                val item: JSONObject = rawData.getJSONObject(index)
                if (!item.getBoolean("bixbyTextCallInfo")) continue
                if (!item.isNull("languageCode")) {
                    sb.append(item).append("\n")
                    parseLanguageItem(item)
                }
            }
            // Runs only after every item and its ISO3 key is registered, because provider rows are
            // matched to items through iso3LanguageCodes.
            loadVoiceInfoFromProvider()

            LogUtils.logInfo("CU.ScsSdkHelper", "raw data : $sb")
            logParsedLanguages()
        } catch (e: JSONException) {
            LogUtils.logErrorWithThrowable("CU.ScsSdkHelper", e, "JSONException $e")
        }
    }

    private fun logParsedLanguages() {
        val sb = StringBuilder()
        languageItems.values.forEach { item ->
            sb.append("\n").append(item.languageCode).append("(").append(item.displayName).append(" - ").append(item.languageDisplayName).append(") ")
            sb.append("onDevicePackageName (").append(item.onDevicePackageName).append(") ")
            sb.append("defaultSpeaker (").append(item.defaultSpeaker).append(") ")
            sb.append("defaultTtsPackageName (").append(item.defaultTtsPackageName).append(") ")
            sb.append("ttsVariantList (").append(item.ttsVariantList).append(") ")
            sb.append("pTtsPackageName (").append(item.pTtsPackageName).append(") ")
            sb.append("transPkgNames (").append(item.transPkgNames).append(") ")
            sb.append("allPackages (").append(item.allPackages).append(") ")
            sb.append("voicePackages (").append(item.voicePackages).append(") ")
            sb.append("allPackagesWithoutVoice (").append(item.allPackagesWithoutVoice).append(") ")
            sb.append("onDeviceTransType (").append(item.onDeviceTransType).append(") ")
            sb.append("bixbyVoiceInfos (").append(item.voiceInfoList).append(") ")
            sb.append("hasAnyBixbyVoice (").append(item.hasAnyBixbyVoice).append(") ")
        }
        LogUtils.logInfo("CU.ScsSdkHelper", "parsing language : %s", sb)
    }

    private fun parseDefaultSpeaker(languageItemData: JSONObject, languageItem: ScsLanguageInfoItem) {
        if (!languageItemData.isNull("defaultTtsVar")) {
            languageItem.defaultSpeaker = languageItemData.getString("defaultTtsVar")
        }
    }

    /**
     * Derives both names from the JSON "languageCode" rather than from the item, so it does not
     * depend on parseLanguageCode having run.
     */
    private fun parseDisplayNames(languageItemData: JSONObject, languageItem: ScsLanguageInfoItem) {
        if (!languageItemData.isNull("languageCode")) {
            val languagePackTag = languageItemData.getString("languageCode")
            // "en-US" becomes Locale("en", "US"), and a code without a country, e.g. "en",
            // Locale("en"). The names come out in the device's default locale.
            val localeToLanguage = languagePackTag.split("-").dropLastWhile {it.isEmpty()}.toTypedArray().run {
                if (size > 1) Locale(this[0], this[1]) else Locale(this[0])
            }
            languageItem.displayName = localeToLanguage.displayName
            languageItem.languageDisplayName = localeToLanguage.displayLanguage
        }
    }

    /**
     * Returns an empty string when the code or the voice is not found.
     */
    fun getVoiceNameByRawName(languageCode: String, voiceRawName: String): String {
        return getSupportedLanguageList()[languageCode]?.voiceInfoList?.firstOrNull {
            it.voiceRawName == voiceRawName
        }?.voiceDisplayName ?:""
    }

    /**
     * Maps each row's locale through iso3LanguageCodes to an item. If the item's ttsVariantList
     * contains the row's variant, the voice goes to voiceInfoList and sets hasAnyBixbyVoice;
     * otherwise a row flagged personaltts goes to pTtsVoiceInfoList. Rows with no matching item
     * are dropped. Any exception stops the load, and rows already added are kept.
     */
    private fun loadVoiceInfoFromProvider() {
        LogUtils.logInfo("CU.ScsSdkHelper", "setExistBixbyVoiceInfo :start")
        val uri = Uri.parse("content://com.samsung.SMT.LanguageProvider")
        val sb = StringBuilder()
        try {
            AppContext.getContext().contentResolver.query(
                uri,
                arrayOf("available_voices"),
                null,
                null,
                null,
            )?.use { cursor ->
                cursor.moveToFirst()
                // An empty cursor leaves the position before the first row, so the first getString
                // throws and the catch below logs it with no voices added.
                do {
                    val locale = cursor.getString(cursor.getColumnIndex("locale"))
                    val variant = cursor.getString(cursor.getColumnIndex("variant"))
                    val name = cursor.getString(cursor.getColumnIndex("name"))
                    // toBoolean gives true only for the text "true", ignoring case.
                    val preload = cursor.getString(cursor.getColumnIndex("preload")).toBoolean()
                    val pTtsFlag = cursor.getString(cursor.getColumnIndex("personaltts")).toBoolean()

                    // The locale must equal a key built in registerIso3Code, such as "eng-USA".
                    // Otherwise languageCode is null and the row attaches to no item.
                    val languageCode = iso3LanguageCodes[locale]
                    sb.append("\nlocale : ").append(locale)
                        .append(" , variant : ").append(variant)
                        .append(", name : ").append(name)
                        .append(" , preload : ").append(preload)
                        .append(" , languageCode : ").append(languageCode)
                        .append(" , personaltts : ").append(pTtsFlag)

                    val languageItem = languageItems[languageCode]
                    // A listed variant counts as a regular voice even if personaltts is true; the
                    // personal flag is checked only otherwise.
                    val isTts = languageItem?.ttsVariantList?.contains(variant) == true
                    if (isTts) {
                        languageItem?.hasAnyBixbyVoice = true
                        languageItem?.voiceInfoList?.add(VoiceItem(locale, variant, name, preload, "$languageCode-SMT$variant"))
                    } else if (pTtsFlag) {
                        languageItem?.pTtsVoiceInfoList?.add(
                            VoiceItem(
                                locale,
                                variant,
                                name, preload, "$languageCode-SMT$variant"))
                    }
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            LogUtils.logError("CU.ScsSdkHelper", "setExistBixbyVoiceInfo : $e")
        }
        LogUtils.logInfo("CU.ScsSdkHelper", "setExistBixbyVoiceInfo voice rawData : $sb")
    }

    /**
     * For example, "en-US" gives the key "eng-USA" and "fr" gives "fra-", since isO3Country is
     * empty when there is no country. If a code has no three-letter form, the exception is logged
     * and no key is stored, so that item's voices are never matched.
     */
    private fun registerIso3Code(languageItem: ScsLanguageInfoItem) {
        try {
            val localeTags = languageItem.languageCode.split("-")
            val locale = if (localeTags.size > 1) {
                Locale(localeTags[0], localeTags[1])
            } else {
                Locale(localeTags[0])
            }
            iso3LanguageCodes[locale.isO3Language + "-" + locale.isO3Country] = languageItem.languageCode
        } catch (e: Exception) {
            LogUtils.logError("CU.ScsSdkHelper", "setIso3LanguageCode : $e")
        }
    }

    private fun parseLanguageCode(languageItemData: JSONObject, languageItem: ScsLanguageInfoItem) {
        if (!languageItemData.isNull("languageCode")) {
            languageItem.languageCode = languageItemData.getString("languageCode")
        }
    }

    /**
     * Builds an item from one config entry and registers it in all three maps. A later entry with
     * the same languageCode replaces the earlier item in languageItems and languageGroups.
     */
    private fun parseLanguageItem(languageItemData: JSONObject) {
        ScsLanguageInfoItem().also { languageItem ->
            parseLanguageCode(languageItemData, languageItem)
            parseDisplayNames(languageItemData, languageItem)
            // Must run before parseTtsPackages below, because parseBixbyTtsPackage picks
            // defaultTtsPackageName by comparing variants with defaultSpeaker.
            parseDefaultSpeaker(languageItemData, languageItem)
            parseOnDevicePackage(languageItemData, languageItem)
            parseOnDeviceTransType(languageItemData, languageItem)
            parseTransPackage(languageItemData, languageItem)

            // If "ttsPkgs" is not an array, it is ignored, and the item gets no voice packages or
            // variants.
            if (!languageItemData.isNull("ttsPkgs") && languageItemData["ttsPkgs"] is JSONArray) {
                parseTtsPackages(languageItemData.getJSONArray("ttsPkgs"), languageItem)
            }

            languageItems[languageItem.languageCode] = languageItem
            registerIso3Code(languageItem)
            languageGroups[languageItem.languageCode] = getLanguageGroup(languageItem.languageCode)
        }
    }

    /**
     * A "multi" package always becomes the default TTS package and contributes all its variants.
     * If "variant" is missing, getJSONArray throws and parseServerData's loop stops.
     */
    private fun parseMultiPackage(ttsItem: JSONObject, languageItem: ScsLanguageInfoItem) {
        ttsItem.getString("name").also { name ->
            languageItem.defaultTtsPackageName = name
            languageItem.allPackages.add(name)
            languageItem.voicePackages.add(name)
        }
        ttsItem.getJSONArray("variant").let { variants ->
            for (index in 0 until variants.length()) {
                languageItem.ttsVariantList.add(variants.getString(index))
            }
        }
    }

    /**
     * The on-device package is also added to allPackagesWithoutVoice, so the needDownload checks
     * treat it as missing when it is not installed.
     */
    private fun parseOnDevicePackage(languageItemData: JSONObject, languageItem: ScsLanguageInfoItem) {
        if (!languageItemData.isNull("ondevicePkgName")) {
            languageItemData.getString("ondevicePkgName").also { devicePkgName ->
                languageItem.onDevicePackageName = devicePkgName
                languageItem.allPackages.add(devicePkgName)
                languageItem.allPackagesWithoutVoice.add(devicePkgName)
            }
        }
    }

    private fun parseOnDeviceTransType(languageItemData: JSONObject, languageItem: ScsLanguageInfoItem) {
        if (!languageItemData.isNull("ondeviceTransType")) {
            languageItem.onDeviceTransType = languageItemData.getString("ondeviceTransType")
        }
    }

    /**
     * Only entries whose "type" is "personal" (any case) set pTtsPackageName. getString throws
     * when "type" is absent, which stops parseServerData's loop.
     */
    private fun parsePersonalTtsPackage(ttsItem: JSONObject, languageItem: ScsLanguageInfoItem) {
        if ("personal".equals(ttsItem.getString("type"), ignoreCase = true)) {
            languageItem.pTtsPackageName = ttsItem.getString("name")
        }
    }

    /**
     * Adds the package and all its variants. A package whose variants include defaultSpeaker
     * (ignoring case) becomes defaultTtsPackageName, and a later match overrides an earlier one.
     * Example: with speaker "b", pkgA [a] and pkgB [b] make pkgB the default.
     */
    private fun parseBixbyTtsPackage(ttsItem: JSONObject, languageItem: ScsLanguageInfoItem) {
        ttsItem.getString("name").also { name ->
            languageItem.allPackages.add(name)
            languageItem.voicePackages.add(name)
        }
        ttsItem.getJSONArray("variant").let { variants ->
            for (index in 0 until variants.length()) {
                val variantText = variants.getString(index)
                languageItem.ttsVariantList.add(variantText)
                if (languageItem.defaultSpeaker.equals(variantText, ignoreCase = true)) {
                    languageItem.defaultTtsPackageName = ttsItem.getString("name")
                }
            }
        }
    }

    /**
     * Skips blank names such as "  "; isBlank already covers empty strings.
     */
    private fun parseTransPackage(languageItemData: JSONObject, languageItem: ScsLanguageInfoItem) {
        if (!languageItemData.isNull("transPkgName")) {
            languageItemData.getString("transPkgName").let { pkgName ->
                if (pkgName.isNotEmpty() && !pkgName.isBlank()) {
                    languageItem.transPkgNames.add(pkgName)
                    languageItem.allPackages.add(pkgName)
                    languageItem.allPackagesWithoutVoice.add(pkgName)
                }
            }
        }
    }

    /**
     * Entries without "target" are treated as personal TTS. Entries with target "bixby" and both
     * "type" and "name" present are voice packages. After a "multi" entry, later non-multi entries
     * are skipped, but earlier ones were already added: [single, multi] keeps both, while [multi,
     * single] keeps only multi.
     */
    private fun parseTtsPackages(ttsPkgs: JSONArray, languageItem: ScsLanguageInfoItem) {
        var multiPkgExists = false
        for (index in 0 until ttsPkgs.length()) {
            if (ttsPkgs.getJSONObject(index).isNull("target")) {
                // target 이 없으면 personal tts 로 인식합니다.
                parsePersonalTtsPackage(ttsPkgs.getJSONObject(index), languageItem)
            } else {
                if ("bixby".equals(ttsPkgs.getJSONObject(index).getString("target"), ignoreCase = true)
                    && !ttsPkgs.getJSONObject(index).isNull("type")
                    && !ttsPkgs.getJSONObject(index).isNull("name")
                ) {
                    if ("multi".equals(ttsPkgs.getJSONObject(index).getString("type"), ignoreCase = true)) {
                        parseMultiPackage(ttsPkgs.getJSONObject(index), languageItem)
                        multiPkgExists = true
                    } else if (!multiPkgExists) {
                        parseBixbyTtsPackage(ttsPkgs.getJSONObject(index), languageItem)
                    }
                }
            }
        }
    }

    /**
     * Counts the codes in the same group, e.g. en-US and en-GB both map to "en", giving 2, so the
     * result is true. Chinese codes count every "zh-Trad" and "zh-Simp" together. "pt-BR" always
     * returns true. Before any parse the map is empty, so every other code returns false.
     */
    fun isMultiGroupLanguage(languageCode: String): Boolean {
        val targetCode = languageGroups[languageCode]
        val locTypeCount = when(isChineseLanguage(languageCode)){
            true -> languageGroups.values.count { it == "zh-Trad" || it == "zh-Simp"}
            false -> languageGroups.values.count { it == targetCode }
        }
        // pt-PT, pt-BR 제외
        val ptPtBr = "pt-BR".equals(languageCode, ignoreCase = true)

        return locTypeCount > 1 || ptPtBr
    }

    /**
     * "zh-HK" and "zh-MO" map to "zh-Trad"; every other zh- code passed here maps to "zh-Simp".
     */
    private fun getChineseVariant(languageCode: String) : String {
        return when (languageCode) {
            "zh-HK", "zh-MO" -> "zh-Trad"
            else -> "zh-Simp"
        }
    }

    /**
     * Fallback chain: the loaded voice whose variant equals defaultSpeaker (a case-sensitive
     * match), else the first preloaded voice, else the first loaded voice, else an empty string.
     */
    fun getDefaultVoiceRawName(languageCode: String) : String {
        val defaultSpeaker = getDefaultVoiceSpeaker(languageCode)
        var rawName = getSupportedLanguageList()[languageCode]?.voiceInfoList?.firstOrNull { it.variant == defaultSpeaker }
            ?.voiceRawName ?:""
        LogUtils.logInfo("CU.ScsSdkHelper","getDefaultVoiceRawName defaultSpeaker raw name : $rawName ($languageCode)")
        if (rawName.isEmpty()) {
            rawName = getSupportedLanguageList()[languageCode]?.voiceInfoList?.firstOrNull { it.isPreload == true }
                ?.voiceRawName ?:""
            LogUtils.logInfo("CU.ScsSdkHelper","getDefaultVoiceRawName isPreload raw name : $rawName ($languageCode)")
        }
        if (rawName.isEmpty()) {
            rawName = getSupportedLanguageList()[languageCode]?.voiceInfoList?.firstOrNull()
                ?.voiceRawName ?:""
            LogUtils.logInfo("CU.ScsSdkHelper","getDefaultVoiceRawName first item raw name : $rawName ($languageCode)")
        }
        return rawName
    }

    private fun getDefaultVoiceSpeaker(languageCode: String) : String {
        val speaker = getLanguageItem(languageCode)?.defaultSpeaker ?:""

        LogUtils.logInfo("CU.ScsSdkHelper", "getDefaultVoiceSpeaker : $speaker")
        return speaker
    }

    private fun getLanguageItem(languageCode: String?) : ScsLanguageInfoItem? {
        return getSupportedLanguageList()[languageCode]
    }

    private fun isChineseLanguage(languageCode: String) : Boolean {
        return languageCode.startsWith("zh-")
    }

    /**
     * Examples: "pt-BR" gives "pt", "zh-HK" gives "zh-Trad", and "en" gives "en".
     */
    private fun getLanguageGroup(languageCode: String) : String {
        val generalLang = languageCode.split("-")[0]
        return when(languageCode.startsWith("zh-")) {
            true -> getChineseVariant(languageCode)
            false -> generalLang
        }
    }

    /**
     * Returns true if any non-voice package is missing. Otherwise it returns false if any voice
     * package is installed. Otherwise it returns false only when provider voices were found for
     * the language. An unknown code reaches the last step with no flag, so it returns true.
     */
    fun needDownloadPackWhenDoNotHaveAnyVoice(languageCode: String?) : Boolean {
        // 언어팩, 번역팩 중 하나만 없어도 다운로드 필요 함
        val noExistLangOrTransPackage = getSupportedLanguageList()[languageCode]?.allPackagesWithoutVoice?.firstOrNull {
            it.isNotEmpty() && !PackageUtil.hasPackage2(it)
        }?:""
        LogUtils.logInfo("CU.ScsSdkHelper", "needDownloadPackWhenDoNotHaveAnyVoice noExistLangOrTransPackage : $languageCode ($noExistLangOrTransPackage)")
        if (noExistLangOrTransPackage.isNotEmpty()) {
            return true
        }
        // common 중 하나라도 있으면 다운로드 불필요 함
        val existVoicePackage = getSupportedLanguageList()[languageCode]?.voicePackages?.firstOrNull {
            PackageUtil.hasPackage2(it)
        }?:""
        LogUtils.logInfo("CU.ScsSdkHelper", "needDownloadPackWhenDoNotHaveAnyVoice existVoicePackage : $languageCode ($existVoicePackage)")
        if (existVoicePackage.isNotEmpty()) {
            return false
        }

        // prd, var 중 하나라도 있으면 다운로드 불필요 함
        val findVoicePackage = getSupportedLanguageList()[languageCode]?.hasAnyBixbyVoice?:false
        LogUtils.logInfo("CU.ScsSdkHelper", "needDownloadPackWhenDoNotHaveAnyVoice findVoicePackage : $findVoicePackage")
        return findVoicePackage.not()
    }
}
