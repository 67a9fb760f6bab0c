/*
 * Refreshes this app's visible notification text after the device locale changes. onReceive
 * accepts only the locale-changed action, then runs updateNotification on the main thread through
 * a TaskFactory job. That pass posts certain active notifications again, renames known channels
 * and channel groups from string resources, and finally has NotificationCleaner clear obsolete
 * notifications. mContext and mNotificationManager are set in onReceive before the job starts, so
 * every helper relies on onReceive having run first.
 */
package com.samsung.android.app.telephonyui.broadcastReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.util.Pair
import app.roaming.NotificationCleaner
import app.rallator.RallaTorNotifier
import app.log.LogUtils
import app.task.TaskFactory
import com.samsung.android.app.telephonyui.R
import app.context.AppContext
import kotlinx.coroutines.Job
import notification.tty.TtyNotificationManager

class LocaleChangeReceiver : BroadcastReceiver() {

    /**
     * Holds the last launched update job, so a broadcast that arrives while that job is still
     * active on this instance is ignored rather than starting an overlapping pass.
     */
    private var job: Job? = null

    private lateinit var mContext: Context
    private lateinit var mNotificationManager: NotificationManager


    override fun onReceive(ctx: Context?, intent: Intent?) {
        LogUtils.logInfo(TAG, "onReceive")
        // A null context returns before anything is stored; any action other than the
        // locale-changed string returns after the context has been saved.
        if(ctx == null) return
        mContext = ctx
        if (INTENT_LOCALE_CHANGED != intent?.action) return
        if (job?.isActive == true) {
            LogUtils.logInfo(TAG, "running job")
            return
        }
        // Must be assigned before the job is launched, because updateChannels and
        // isActiveNotification read it inside the job.
        mNotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The callbacks only log, so the job's outcome changes nothing here beyond the stored job
        // reference.
        job = TaskFactory.create().
        runOnMain {
            updateNotification()
        }.launchWithCallbacks(
            onSuccess = { _: Unit ->
                LogUtils.logInfo(TAG, "onSuccess")
            },
            onCancel = { _: Throwable ->
                LogUtils.logInfo(TAG, "onCancel")
            },
            onError = { _: Throwable ->
                LogUtils.logInfo(TAG, "onError")
            }
        )

        LogUtils.logInfo(TAG, "finish onReceive")
    }

    private fun updateNotification() {
        LogUtils.logInfo(TAG, "updateNotification")
        // Order: notifications are posted again first, then channels and groups are renamed, and
        // obsolete notifications are cleared last.
        updateTtyNotification()
        updateRallaTorNotification()
        updateChannelsAndGroups()
        NotificationCleaner.clearObsoleteNotifications(mContext)
    }

    private fun updateTtyNotification() {
        val ttyNotificationManager = TtyNotificationManager.getInstance()
        // If ids 22 and 26 are both active, only the TTY mode branch runs, because when stops at
        // the first true case.
        val isTtyModeOn = isActiveNotification(22)
        when {
            isTtyModeOn -> {
                ttyNotificationManager.cancelTtyModeNotification()
                // Cancelling before showing makes the notification get posted anew, so its text is
                // built again rather than left as it was.
                ttyNotificationManager.showTtyModeNotification(mContext)
            }
            isActiveNotification(26) -> {
                ttyNotificationManager.cancelRealTimeTextNotification()
                ttyNotificationManager.showRealTimeTextNotification(mContext)
            }
        }
    }

    private fun updateRallaTorNotification() {
        with(RallaTorNotifier.getInstance()) {

            // Only when notification id 24 from this package is currently showing; otherwise
            // nothing is cancelled or posted.
            if (isActiveNotification(24)) {
                cancelNotification()
                showNotification()
            }
        }
    }

    private fun updateChannelsAndGroups() {
        updateChannels()
        updateGroups()
    }

    private fun updateGroups() {
        LogUtils.logInfo(TAG, "updateAllGroups")
        val notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Calling createNotificationChannelGroup with an existing id updates that group's title;
        // ids getGroupTitle does not know get a null title.
        notificationManager.notificationChannelGroups?.forEach {
            val channelGroupId = it.id
            val groupTitle = getGroupTitle(mContext, channelGroupId)
            LogUtils.logInfo(TAG, "channelGroupIdId : $channelGroupId")
            notificationManager.createNotificationChannelGroup(NotificationChannelGroup(channelGroupId, groupTitle))
        }
    }

    private fun updateChannels() {
        // Passing an existing channel back to createNotificationChannel updates its user-visible
        // name; channels whose id getChannelInfo does not map are skipped.
        val channels = mNotificationManager.notificationChannels
        channels?.forEach { channel ->
            val channelId = channel.id
            val pair = getChannelInfo(channelId)
            pair?.let {
                LogUtils.logInfo(TAG, "channelId : $channelId")
                channel.name = mContext.getString(it.first)
                val summaryResId = it.second
                if (summaryResId == null || summaryResId != -1) {
                    channel.description = mContext.getString(it.second)
                }
                mNotificationManager.createNotificationChannel(channel)
            }
        }
    }

    private fun getChannelInfo(channelId: String): Pair<Int, Int>? {
        // Example: "callForward" maps to the call forwarding title, "TTY CHANNEL" maps to the
        // shared channel name, and any other id maps to -1, which makes the function return null.
        val id = when(channelId) {
            "callForward" -> R.string.cu_call_forwarding_title
            "TTY CHANNEL" -> R.string.notification_channel_name
            "RALLATOR CHANNEL" -> R.string.notification_channel_name
            "BLOCK NUMBER CHANNEL" -> R.string.cu_block_numbers_title
            "PNL CHANNEL" -> R.string.notification_channel_name
            "ANSWERING MESSAGES" -> R.string.notification_channel_name
            else -> -1
        }
        // The second element of the returned pair is always -1.
        return if (id != -1) Pair.create(id, -1) else null
    }

    private fun getGroupTitle(context: Context, channelGroupId: String): String? {
        return when (channelGroupId) {
            "SIM_CARD_GROUP_1" -> context.getResources().getString(R.string.cu_sim1_title)
            "SIM_CARD_GROUP_2" -> context.getResources().getString(R.string.cu_sim2_title)
            else -> null
        }
    }

    /**
     * Matches on both package name and id, so a notification with the same id from another package
     * does not count; returns false when nothing is active.
     */
    private fun isActiveNotification(notificationId: Int): Boolean {
        val packageName = AppContext.getContext().packageName
        val activeNotifications = mNotificationManager.activeNotifications
        for (sbn in activeNotifications) {
            if (sbn.packageName == packageName && sbn.id == notificationId) {
                LogUtils.logInfo(TAG,"isActiveNotifications - true , notification id : ${sbn.id}" )
                return true
            }
        }
        return false
    }

    companion object {
        private const val TAG = "TUI.LocaleChangeReceiver"
        private const val INTENT_LOCALE_CHANGED = "android.intent.action.LOCALE_CHANGED"
    }

}
