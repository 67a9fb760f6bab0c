/*
 * Shows and tracks ongoing notifications that invite the user to add an eSIM profile from a push,
 * with one notification per push under a shared tag and group, plus a summary notification. Each
 * EsimPushInfo is keyed by its hash. The hash gives the notification id and also identifies the
 * entry in a JSON list kept in one SIM preference, which records pushes already shown and whether
 * Not Now was pressed. showNotification posts first and saves afterwards. The cancel methods
 * remove the posted item, drop the summary once no item is left and delete the saved entry, while
 * cancelAll clears every tagged notification and the whole list.
 */
package app.esim

import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.text.TextUtils
import androidx.core.os.bundleOf
import app.analytics.SamsungAnalyticsLog
import app.context.AppContext
import app.esim.option.EsimAddIntentBuilder
import app.log.LogUtils
import app.sim.SimPreferenceUtils
import app.simcard.DrawableRes
import app.simcard.StringRes
import app.util2.PackageUtil
import sem.semUpdateNotificationChannels
import com.google.common.hash.Hashing
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.samsung.euicc.lib.message.data.ErrorReport
import com.samsung.euicc.lib.message.data.SlpaError
import kotlin.math.abs

object EsimPushNotificationManager {
    private const val TAG = "NU.EsimPushNotificationMgr"
    private const val ESIM_PROFILE_PUSH_TAG = "ESIM_PROFILE_PUSH_TAG"
    private const val ESIM_PROFILE_PUSH_PREFERENCE_KEY = "ESIM_PUSH_PREFERENCE_KEY"
    private const val ESIM_PROFILE_PUSH_CHANNEL = "ESIM_PROFILE_PUSH_CHANNEL"
    private const val GROUP_KEY_ESIM_PROFILE_PUSH = "GROUP_KEY_ESIM_PROFILE_PUSH"
    const val SUMMARY_NOTIFICATION_ID = 1
    private const val KEY_SUBSTITUTE_APPNAME = "android.substName"

    /**
     * Subclassing TypeToken keeps the generic ArrayList<EsimPushInfo> type at runtime, so Gson in
     * loadInfoList builds EsimPushInfo elements rather than untyped maps.
     */
    class EsimPushInfoListType : TypeToken<ArrayList<EsimPushInfo>>() {}

    fun cancelAll() {
        val context = AppContext.getContext()
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            ?: return
        LogUtils.logInfo(TAG, "cancelAll")
        // Only notifications posted under this object's tag are cancelled, the summary included,
        // so the app's other notifications survive. The saved list is then removed as a whole
        // rather than entry by entry.
        for (sn in notificationManager.activeNotifications) {
            if (ESIM_PROFILE_PUSH_TAG == sn.tag) {
                LogUtils.logInfo(TAG, "cancel : ${sn.id}")
                notificationManager.cancel(ESIM_PROFILE_PUSH_TAG, sn.id)
            }
        }
        clearSavedInfo()
    }

    fun cancelWithActivationCode(activationCode: String?) {
        LogUtils.logInfo(TAG, "cancelWithActivationCode, activationCode : ${LogUtils.maskSensitive(activationCode)}")
        if (activationCode == null) return
        cancelWithHash(hashActivationCode(activationCode))
    }

    fun cancelWithErrorCode(activationCode: String?, errorReport: ErrorReport?) {
        val slpaError = errorReport?.errorCode
        LogUtils.logInfo(TAG, "cancelWithErrorCode, activationCode : ${LogUtils.maskSensitive(activationCode)}, slpaError : $slpaError")
        if (activationCode == null || slpaError == null) return
        // A push is cancelled only when the reported error is one of the install or
        // download-failure errors, for example SLPA_E_MEMORY_FULL; any other error leaves the
        // notification in place. The union is a set, so at most one element matches and the loop
        // runs no more than once.
        val pushErrors = getInstallErrors().union(getDownloadFailureErrors())
        val matchedErrors = pushErrors.filter { it == slpaError }
        for (matchedError in matchedErrors) {
            cancelWithHash(hashActivationCode(activationCode))
        }
    }

    fun cancelWithHash(hash: String?) {
        LogUtils.logInfo(TAG, "cancelWithHash, hash $hash")
        if (hash == null) return
        val notificationManager = AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            ?: return
        // The id is recomputed from the hash with the same formula showNotification uses, so the
        // hash alone is enough to find the posted notification.
        val notificationId = getNotificationId(hash)
        notificationManager.cancel(ESIM_PROFILE_PUSH_TAG, notificationId)
        // The summary is cancelled only once no item notification with the tag remains, so the
        // group does not linger as an empty header.
        if (!hasOtherActiveNotification(notificationManager)) {
            notificationManager.cancel(ESIM_PROFILE_PUSH_TAG, SUMMARY_NOTIFICATION_ID)
        }
        LogUtils.logInfo(TAG, "cancelWithHash, notificationId : %s", notificationId)
        removeInfo(hash)
    }

    fun setNotNow(activationCode: String?) {
        LogUtils.logInfo(TAG, "setNotNow , activationCode = ${LogUtils.maskSensitive(activationCode)}")
        if (activationCode.isNullOrEmpty()) return
        val infoList = loadInfoList()
        if (infoList.isEmpty()) return
        for (item in infoList) {
            // An entry matches when the activation code contains its event id. Only the first
            // match is flagged, and the list is written back even when nothing matched.
            if (activationCode.contains(item.eventId)) {
                item.clickedNotNow = true
                LogUtils.logInfo(TAG, "setNotNow = true (for ${LogUtils.maskSensitive(activationCode)})")
                break
            }
        }
        val json = toJson(infoList)
        SimPreferenceUtils.putStringPreference(AppContext.getContext(), ESIM_PROFILE_PUSH_PREFERENCE_KEY, json)
    }

    private fun toJson(infoList: ArrayList<EsimPushInfo>): String {
        // Returns an empty string if serialization throws. loadInfoList treats that stored text as
        // no saved info, so a failed write leaves the list empty.
        return try {
            val gson = Gson()
            gson.toJson(infoList)
        } catch (e: Exception) {
            LogUtils.logInfo(TAG, "toJson, ${e.message}")
            ""
        }
    }

    fun getInstallErrors() = listOf(SlpaError.SLPA_E_PROFILE_INSTALL_FAILED, SlpaError.SLPA_E_MEMORY_FULL)

    private fun getDownloadFailureErrors() = listOf(
        SlpaError.SLPA_E_PROFILE_ALREADY_DOWNLOADED,
        SlpaError.SLPA_E_EXCEEDED_CONFIRMATION_CODE_MAX_TRIAL,
        SlpaError.SLPA_E_EID_MISSMATCH,
        SlpaError.SLPA_E_PROFILE_NOT_READY,
        SlpaError.SLPA_E_ORDER_EXPIRED,
        SlpaError.SLPA_E_EXCEEDED_MAX_DOWNLOAD_TRIAL,
        SlpaError.SLPA_E_SERVER_FAILURE
    )

    fun showNotification(info: EsimPushInfo) {
        // With address "addr" and event id "E1", this gives "LPA:1$addr$E1", the code that the
        // notification's intent carries.
        val activationCode = buildActivationCode(info.rspServerAddress, info.eventId)
        val notificationId = getNotificationId(info.hash)
        LogUtils.logInfo(TAG, "notify, id : $notificationId, code : ${LogUtils.maskSensitive(activationCode)}")
        val context = AppContext.getContext()
        // The channel is rebuilt on every call, with its importance taken from the lock state at
        // that moment.
        val notificationManager = createNotificationChannel(context)
        // A notification already posted with the same id is left as it is, so a repeated push
        // neither re-alerts nor gets saved again here.
        if (isNotificationActive(notificationManager, notificationId)) {
            LogUtils.logInfo(TAG, "notify, it is already registered")
            return
        }
        // The loaded list is only logged here. Saving happens after posting, through saveInfo,
        // which skips hashes already stored.
        val infoList = loadInfoList()
        val listSize = infoList.size
        LogUtils.logInfo(TAG, "infoList = $infoList , infoList.size = $listSize")
        val pendingIntent = createPendingIntent(context, notificationId, activationCode)
        val title = getOperatorTitle(context, info.operatorName)
        notificationManager.notify(ESIM_PROFILE_PUSH_TAG, notificationId, createNotification(context, pendingIntent, title))
        // The summary always uses the fixed id and is posted again with the newest item's intent
        // and text, so tapping the collapsed group opens the latest code.
        notificationManager.notify(ESIM_PROFILE_PUSH_TAG, SUMMARY_NOTIFICATION_ID, createGroupSummaryNotification(context, pendingIntent, title))
        saveInfo(info)
    }

    /**
     * Every notification shares the same app title and uses the operator text as both its body and
     * its expanded text. FLAG_ONGOING_EVENT and FLAG_NO_CLEAR keep it from being swiped or
     * cleared, so only the cancel methods here remove it. The android.substName extra is the
     * platform's substitute app name key and shows the channel name in the header.
     */
    private fun createDefaultBuilder(context: Context, pendingIntent: PendingIntent?, text: String): Notification.Builder {
        val appName = context.getString(StringRes.esim_push_notification_title)
        val substNameContents = bundleOf(KEY_SUBSTITUTE_APPNAME to context.getString(StringRes.esim_push_channel_name))
        return Notification.Builder(context, ESIM_PROFILE_PUSH_CHANNEL)
            .setContentTitle(appName)
            .setContentText(text)
            .setStyle(Notification.BigTextStyle().bigText(text))
            .setSmallIcon(DrawableRes.ic_esim_push_notification)
            .setContentIntent(pendingIntent)
            .setFlag(Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR, true)
            .addExtras(substNameContents).setGroup(GROUP_KEY_ESIM_PROFILE_PUSH)
    }

    private fun createGroupSummaryNotification(context: Context, pendingIntent: PendingIntent?, text: String): Notification {
        return createDefaultBuilder(context, pendingIntent, text).setGroupSummary(true).build()
    }

    private fun createNotification(context: Context, pendingIntent: PendingIntent?, text: String): Notification {
        return createDefaultBuilder(context, pendingIntent, text).build()
    }

    private fun createNotificationChannel(context: Context): NotificationManager {
        val channelName = context.getString(StringRes.esim_push_channel_name)
        val importance = getNotificationImportance(context)
        val channel = NotificationChannel(ESIM_PROFILE_PUSH_CHANNEL, channelName, importance)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
        notificationManager.semUpdateNotificationChannels(listOf(channel))
        LogUtils.logInfo(TAG, "createNotificationChannel : $channel")
        return notificationManager
    }

    /**
     * The notification id serves as the request code, so each push gets its own PendingIntent.
     * FLAG_UPDATE_CURRENT replaces the extras when the same id is posted again, and FLAG_IMMUTABLE
     * stops senders from altering the intent.
     */
    private fun createPendingIntent(context: Context, requestCode: Int, activationCode: String): PendingIntent {
        return PendingIntent.getActivity(
            context, requestCode,
            EsimAddIntentBuilder(
                EsimAddIntentBuilder.ActivationRequest.ACTIVATE_WITH_CODE,
                EsimAddIntentBuilder.StartPoint.PUSH_NOTIFICATION
            )
                .withActivationCode(activationCode).createIntent(context),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    fun extractCode(activationCode: String): String {
        // Splitting "LPA:1$addr$E1" on "$" gives ["LPA:1", "addr", "E1"] and returns "addr$E1",
        // which drops the prefix and ignores any fourth part. With fewer than three parts it logs
        // and returns an empty string.
        val splitList = activationCode.split("$")
        return splitList.takeIf { it.size >= 3 }?.let { it[1] + "$" + it[2] }
            ?: run {
                LogUtils.logInfo(TAG, "extractCode, cannot extract code!")
                ""
            }
    }

    fun hashActivationCode(activationCode: String): String {
        // Only the address and event id part is hashed, as UTF-8 bytes, and Guava's
        // HashCode.toString renders the digest as lowercase hex. Codes that differ only in their
        // prefix or in trailing parts therefore hash the same.
        val extracted = extractCode(activationCode)
        return Hashing.sha256().hashBytes(extracted.toByteArray()).toString()
    }

    private fun getNotificationId(hash: String): Int {
        val idBase: Int = 1000 * 1000 * 1000
        // Folds the string's hashCode into 0..999,999,999. For example, a hashCode of -1234567890
        // leaves the remainder -234567890, which gives the id 234567890. Distinct hashes can map
        // to the same id.
        return abs(hash.hashCode() % idBase)
    }

    private fun getNotificationImportance(context: Context): Int {
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // Importance is high while the keyguard is locked and default otherwise, and it is decided
        // each time the channel is built.
        return if (keyguardManager.isKeyguardLocked) NotificationManager.IMPORTANCE_HIGH
        else NotificationManager.IMPORTANCE_DEFAULT
    }

    private fun getOperatorTitle(context: Context, operatorName: String?): String {
        // Picks one of four strings, depending on whether an operator name is present and whether
        // the device is a tablet. Null and empty names both take the no-operator text.
        return if (TextUtils.isEmpty(operatorName)) {
            if (PackageUtil.isTablet(context)) {
                context.getString(StringRes.esim_push_message_no_operator_tablet)
            } else {
                context.getString(StringRes.esim_push_message_no_operator)
            }
        } else {
            if (PackageUtil.isTablet(context)) {
                context.getString(StringRes.esim_push_message_operator_tablet, operatorName)
            } else {
                context.getString(StringRes.esim_push_message_operator, operatorName)
            }
        }
    }

    private fun hasOtherActiveNotification(notificationManager: NotificationManager): Boolean {
        return notificationManager.activeNotifications.any {
            // The summary id is excluded, so the summary never counts as a remaining item.
            ESIM_PROFILE_PUSH_TAG == it.tag && it.id != SUMMARY_NOTIFICATION_ID
        }
    }

    private fun isNotificationActive(notificationManager: NotificationManager, notificationId: Int): Boolean {
        return notificationManager.activeNotifications.any {
            ESIM_PROFILE_PUSH_TAG == it.tag && it.id == notificationId
        }
    }

    fun saveInfo(info: EsimPushInfo) {
        val infoList = loadInfoList()
        // isNewPushInfo loads the stored list again, so a hash that is already saved is neither
        // appended nor logged to analytics a second time. The list is rewritten either way.
        if (isNewPushInfo(info)) {
            infoList.add(info)
            SamsungAnalyticsLog.logViewFlow("908")
            SamsungAnalyticsLog.logEvent(
                "908",
                "8713",
            )
        }
        val json = toJson(infoList)
        LogUtils.logInfo(TAG, "saveInfo, json : ${LogUtils.maskSensitive(json)}")
        SimPreferenceUtils.putStringPreference(AppContext.getContext(), ESIM_PROFILE_PUSH_PREFERENCE_KEY, json)
    }

    private fun loadInfoList(): ArrayList<EsimPushInfo> {
        val json = SimPreferenceUtils.getStringPreference(AppContext.getContext(), ESIM_PROFILE_PUSH_PREFERENCE_KEY, null)
        // A missing preference and an empty string both yield an empty list.
        if (TextUtils.isEmpty(json)) {
            LogUtils.logInfo(TAG, "loadInfoList, there is no info saved")
            return ArrayList()
        }

        try {
            val type = EsimPushInfoListType().type
            // Gson returns null for JSON such as "null", which is replaced here with an empty
            // list. Only parse errors are caught, and callers receive a mutable list they can edit
            // and write back.
            return Gson().fromJson(json, type) ?: ArrayList()
        } catch (e: JsonParseException) {
            LogUtils.logInfo(TAG, "JsonParseException, ${e.message}")
            return ArrayList()
        }
    }

    /**
     * In the template, the first $ of each $$ pair is literal and the second starts the
     * substitution. extractCode applied to the result returns rspServerAddress$eventId.
     */
    fun buildActivationCode(rspServerAddress: String, eventId: String): String {
        // "LPA:1$rspServerAddress$eventId"
        return "LPA:1$$rspServerAddress$$eventId"
    }

    /**
     * Clears the saved push info.
     */
    fun clearSavedInfo() {
        SimPreferenceUtils.removePreference(AppContext.getContext(), ESIM_PROFILE_PUSH_PREFERENCE_KEY)
    }

    /**
     * Check if no saved info has the same hash.
     */
    fun isNewPushInfo(info: EsimPushInfo): Boolean {
        // Entries are compared by hash only, so two infos with different operator names but the
        // same hash count as the same push.
        val findInfo = loadInfoList().find { it.hash == info.hash }
        LogUtils.logInfo(TAG, "isNewPushInfo, findInfo : ${findInfo != null}")
        return findInfo == null
    }

    /**
     * Return whether [Not Now] was clicked for the saved info with the same hash
     */
    fun isNotNowClicked(info: EsimPushInfo): Boolean {
        val searchInfo = loadInfoList().find { it.hash == info.hash }
        // A hash with no saved entry reports false.
        val clickedNotNow = searchInfo?.clickedNotNow ?: false
        LogUtils.logInfo(TAG, "isNotNowClicked, $clickedNotNow")
        return clickedNotNow
    }

    /**
     * Remove the saved info whose hash matches [targetHash].
     */
    private fun removeInfo(targetHash: String) {
        val infoList = loadInfoList()
        if (infoList.isEmpty()) {
            LogUtils.logInfo(TAG, "removeInfo, isEmpty")
            return
        }

        // Removes every entry with that hash, not just the first. An unmatched hash rewrites the
        // list unchanged.
        infoList.removeIf { it.hash == targetHash }
        val json = toJson(infoList)
        LogUtils.logInfo(TAG, "removeInfo, json : ${LogUtils.maskSensitive(json)}")
        SimPreferenceUtils.putStringPreference(AppContext.getContext(), ESIM_PROFILE_PUSH_PREFERENCE_KEY, json)
    }

    /**
     * Check if any EsimPushInfo is saved.
     */
    fun hasSavedInfo(): Boolean {
        return loadInfoList().isNotEmpty()
    }
}
