/*
 * Answers questions and builds display values for the block numbers settings screen, reading
 * telephony state, carrier config, installed packages, contacts and the system block list through
 * the shared app context. The only state it holds is durationLimit, the carrier's pause in
 * blocking after an emergency call, which is read lazily once and then used by getDurationText.
 * Number helpers format with the default locale's country, while normalizeBlockNumbers uses the
 * device's country ISO, so the two can format the same input differently. Block list entries are
 * grouped by match type into categories, each with a starting position for the screen's list.
 */
package calls.settings

import android.content.Context
import android.provider.BlockedNumberContract
import android.provider.ContactsContract
import android.telephony.CarrierConfigManager
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import android.net.Uri
import android.util.Patterns
import app.analytics.SamsungAnalyticsLog
import app.blocking.BlockedNumberUtils
import app.callsettings.codes.CallSettingsSetter
import app.carrier2.SalesCodeFeature.CarrierOperator
import app.carrier2.TuiGuiFeature
import app.carrier2.getCountryIso
import app.context.getContext
import app.log.LogUtils
import app.res.R
import app.util2.PackageUtil
import app.viewmodel.BlockNumberMatchCategoryItem
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.api.entity.BlockNumberItem
import java.util.Locale
import java.util.concurrent.TimeUnit

object BlockNumbersUtils {

    /**
     * Default pause in seconds (two hours). Used when carrier config cannot be read, and shown by
     * getDurationText for values above one week.
     */
    private const val DURATION_BLOCKING_DISABLED_DEFAULT = 7200

    fun isBlockingSupported() = PackageUtil.canUseSamsungMessagePicker(getContext())

    fun isOnlySmsCapable(): Boolean {
        // Without a telephony service the device counts as not SMS-only.
        val systemService = getContext().getSystemService(Context.TELEPHONY_SERVICE) ?: return false
        val telephonyManager = systemService as TelephonyManager
        var onlySms = false
        // True only for a device that cannot place voice calls but can send SMS.
        if (!telephonyManager.isVoiceCapable && telephonyManager.isSmsCapable) {
            onlySms = true
        }
        LogUtils.logInfo("CU.BlockNumbersUtils", "isOnlySmsCapable : $onlySms")
        return onlySms
    }

    fun isSpamFilterEnabled() =
        BlockedNumberUtils.isSuppressed(getContext())

    fun isValidNumber(editText: String): Boolean = CallSettingsUiUtil.isReallyDialableNumber(editText)

    /**
     * A null result becomes an empty string, so callers must treat empty as not convertible.
     */
    fun toE164(editText: String): String = PhoneNumberUtils.formatNumberToE164(editText, Locale.getDefault().country) ?: ""

    fun normalizeNumber(editText: String): String = PhoneNumberUtils.stripSeparators(PhoneNumberUtils.formatNumber(editText, Locale.getDefault().country)) ?: ""

    fun isAvailableOnDevice() = PackageUtil.checkContactsAppEnabled(getContext())

    fun getTitleResource(): Int {
        // The default title stays unless the message app is enabled or the operator is KDI or DCM.
        // In those cases isOnlySmsCapable picks the SMS-only or the voice variant.
        var resId = R.string.block_numbers_title
        if (PackageUtil.isPackageEnabled2(PackageUtil.getMessagePackageName())
            || CarrierOperator.KDI.isCurrentOperator() || CarrierOperator.DCM.isCurrentOperator()) {
            resId = if (isOnlySmsCapable()) R.string.block_numbers_title_sms_only else R.string.block_numbers_title_voice
        }
        return resId
    }

    fun getDurationText(): String {
        val context = getContext()
        val resources = context.resources
        // Examples: a negative value means no limit. 172800 falls in the day range and gives 2
        // days, and 90000 truncates to 1 day. 3599 falls in the hour range and truncates to 0
        // hours. Above 604800 seconds (one week), the text shows the 7200-second default, 2 hours.
        return when {
            durationLimit < 0 -> resources.getString(R.string.no_limit_time)
            durationLimit > 604800 -> resources.getQuantityString(R.plurals.hours, secondsToHours(DURATION_BLOCKING_DISABLED_DEFAULT), secondsToHours(DURATION_BLOCKING_DISABLED_DEFAULT))
            (durationLimit in 86400..604800) -> resources.getQuantityString(R.plurals.days, secondsToDays(durationLimit), secondsToDays(durationLimit))
            (durationLimit in 0..86399) -> resources.getQuantityString(R.plurals.hours, secondsToHours(durationLimit), secondsToHours(durationLimit))
            else -> resources.getQuantityString(R.plurals.hours, secondsToHours(DURATION_BLOCKING_DISABLED_DEFAULT), secondsToHours(DURATION_BLOCKING_DISABLED_DEFAULT))
        }
    }

    fun stripSeparators(number: String): String {
        return PhoneNumberUtils.stripSeparators(number)
    }

    fun getMessageAppLabel(): String {
        return PackageUtil.getAppLabel(PackageUtil.getMessagePackageName()) ?: ""
    }

    fun isBlockNumbersEnabled() = TuiGuiFeature.isUsaOperator

    fun isBlocked(editText: String) = BlockedNumberContract.isBlocked(getContext(), editText)

    /**
     * Only numbers of type number_type_bot, compared ignoring case, can return true. Even then the
     * number must not be dialable, and must not be a sip value whose part after an optional "sip:"
     * prefix matches an email address pattern.
     */
    fun isBlockableNumber(cvNumber: String, cvNumberType: String): Boolean {
        return if ("number_type_bot".equals(cvNumberType, true)) {
            if (CallSettingsUiUtil.isReallyDialableNumber(cvNumber)) {
                return false
            }
            if (cvNumber.startsWith("sip", true)) {
                // A value that starts with "sip" but has no colon is tested whole against the
                // pattern.
                val sipUri = if (cvNumber.startsWith("sip:", true)) cvNumber.substring(4) else cvNumber
                if (Patterns.EMAIL_ADDRESS.matcher(sipUri).matches()) {
                    return false
                }
            }
            true
        } else false
    }

    private fun getDurationBlockingDisabled(): Int {
        // Falls back to the default when the carrier config service or its bundle is missing.
        val systemService = getContext().getSystemService(Context.CARRIER_CONFIG_SERVICE) ?: return DURATION_BLOCKING_DISABLED_DEFAULT
        val config = (systemService as CarrierConfigManager).config
        val durationBlockingDisable = config?.getInt(CarrierConfigManager.KEY_DURATION_BLOCKING_DISABLED_AFTER_EMERGENCY_INT)
            ?: DURATION_BLOCKING_DISABLED_DEFAULT
        LogUtils.logInfo("CU.BlockNumbersUtils", "getDurationBlockingDisabled durationBlockingDisable : $durationBlockingDisable")
        return durationBlockingDisable
    }

    fun sendScreenEvent(screenId: String, eventName: String) {
        SamsungAnalyticsLog.logEvent(screenId, eventName)
    }

    fun openBlockNumbersSettings() {
        // Clears the BLOCK_NUMBERS call setting through CallSettingsSetter; nothing here starts a
        // screen.
        CallSettingsSetter().clearCallSetting(CallSettingsKey.BLOCK_NUMBERS)
    }

    /**
     * Conversion truncates: 90000 seconds gives 1 day.
     */
    fun secondsToDays(durationBlockingDisable: Int) = TimeUnit.SECONDS.toDays(durationBlockingDisable.toLong()).toInt()

    /**
     * Conversion truncates: 7200 seconds gives 2 hours and 3599 gives 0.
     */
    fun secondsToHours(durationBlockingDisable: Int) = TimeUnit.SECONDS.toHours(durationBlockingDisable.toLong()).toInt()

    fun resetBlockNumbers() {
        // Delegates to BlockedNumberUtils.endBlockSuppression, the counterpart of the isSuppressed
        // check in isSpamFilterEnabled.
        BlockedNumberUtils.endBlockSuppression(getContext())
    }

    // Removes the E.164 form of a number when the same number is also listed in another format
    fun normalizeBlockNumbers(blockNumberItems: ArrayList<BlockNumberItem>) {
        val countryIso = getCountryIso(getContext()).uppercase()
        val reformatedItems = mutableListOf<BlockNumberItem>()
        for (item in blockNumberItems) {
            val (originNumber, matchType) = item
            // A number that cannot be formatted keeps its original text, so it adds nothing.
            val numberToE164 = PhoneNumberUtils.formatNumberToE164(originNumber, countryIso) ?: originNumber
            if (originNumber != numberToE164) {
                // Only the E.164 form is collected, and removeAll then drops list entries equal to
                // it. Example: a local entry and its E.164 twin with the same match type are both
                // present. The local entry yields the twin's text, so the twin is removed and the
                // local form stays. A lone local entry removes nothing.
                reformatedItems.add(BlockNumberItem(numberToE164, matchType))
            }
        }
        blockNumberItems.removeAll(reformatedItems)
    }

    fun groupByRejectMatch(items: List<BlockNumberItem>): ArrayList<BlockNumberMatchCategoryItem> {
        // Items whose rejectMatch is outside 0..3 go into no category.
        val exactMatchItems = items.filter { it.rejectMatch == 0 } as MutableList<BlockNumberItem>
        val beginMatchItems = items.filter { it.rejectMatch == 1 } as MutableList<BlockNumberItem>
        val matchItems = items.filter { it.rejectMatch == 2 } as MutableList<BlockNumberItem>
        val endMatchItems = items.filter { it.rejectMatch == 3 } as MutableList<BlockNumberItem>

        // Each category's third value is the total size of the earlier categories plus one per
        // earlier category. With 2 exact and 1 begin-match items, the values are 0, 3, 5, and 6
        // plus the match-item count.
        return arrayListOf(
            BlockNumberMatchCategoryItem(R.string.match_category_0, exactMatchItems, 0),
            BlockNumberMatchCategoryItem(R.string.match_category_1, beginMatchItems, exactMatchItems.size + 1),
            BlockNumberMatchCategoryItem(R.string.match_category_2, matchItems, exactMatchItems.size + beginMatchItems.size + 2),
            BlockNumberMatchCategoryItem(R.string.match_category_3, endMatchItems, exactMatchItems.size + beginMatchItems.size + matchItems.size + 3))
    }

    fun getContactName(number: String): String {
        val context = getContext()
        // Returns an empty string when there is no resolver, no contact matches, or the query
        // throws.
        val contentResolver = context.contentResolver ?: return ""

        var contactName = ""

        // The number is URI-encoded so characters such as # or + survive in the lookup path.
        val contactLookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))

        try {
            contentResolver.query(contactLookupUri, arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // Only the first matching row's display name is used.
                    contactName = cursor.getString(0)
                }
            }
        } catch (e: Exception) {
            LogUtils.logError("CU.BlockNumbersUtils", "getContactName e : $e")
        }

        return contactName
    }

    /**
     * The carrier config is read on first access only, so later carrier changes do not update this
     * value.
     */
    val durationLimit: Int by lazy {
        getDurationBlockingDisabled()
    }

    /**
     * Reads the carrier's blocking pause after an emergency call once, when the block numbers
     * screen is created, so the banner's duration text is ready.
     */
    fun init() {
        LogUtils.logInfo("CU.BlockNumbersUtils", "init durationLimit : $durationLimit")
    }

    /**
     * The toast after a number leaves the block list: calls and messages when the message app
     * blocks too (the same rule as getTitleResource), else calls only.
     */
    fun getDeleteMessageStringId(): Int {
        return if (PackageUtil.isPackageEnabled2(PackageUtil.getMessagePackageName())
            || CarrierOperator.KDI.isCurrentOperator() || CarrierOperator.DCM.isCurrentOperator()) {
            com.samsung.android.app.telephonyui.R.string.unblocked_calls_and_messages_toast
        } else {
            com.samsung.android.app.telephonyui.R.string.unblocked_calls_toast
        }
    }
}
