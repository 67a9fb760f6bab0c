/*
 * Tracks whether slot index 1 holds a physical SIM and, while the saved Psim2State is UNKNOWN,
 * alerts the user with an in-app broadcast or a notification. detectTray is the entry point: an
 * insertion leads 1.5 s later to updateStateAndShow, which saves a state and calls showDetector,
 * while a removal cancels the notification and saves ABSENT. The id 310 links postNotification,
 * hideNotification and the PendingIntent request code.
 */
package app.esim

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.os.bundleOf
import app.awaiter.BelraLiaUiUtils
import app.carrier2.DeviceFeatures
import app.carrier2.EsimUtilFeature
import app.carrier2.SimUtils
import app.carrier2.SlotUtils
import app.dialogs.EsimUtils
import app.log.LogUtils
import app.solrarex.BelraLiaApi
import app.sim.SimPreferenceUtils
import app.sim2.Psim2State
import app.sim4.SimCardManagerUtils
import app.simcard.StringRes
import app.telephony.TelephonyUtils
import app.user.UserRestrictionUtil
import sem.semUpdateNotificationChannels
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey

// This object contains logic to detect psim2 and interact with user
object Psim2Detector {
    /**
     * Must match the builder's channel in postNotification so the notification lands on the
     * channel that createChannel makes.
     */
    private const val CHANNEL_ID = "SIMCARD_MGR_CHANNEL"

    fun detectTray(
        context: Context,
        isTrayInserted: Boolean
    ) {
        if (!EsimUtilFeature.isEsimSupportedDevice()) {
            LogUtils.logInfo("NU.Psim2Detector", "detectTray, pSIM2 is not supported")
            return
        }

        LogUtils.logInfo("NU.Psim2Detector", "detectTray, isTrayInserted : $isTrayInserted")

        // The Handler uses the main looper, so updateStateAndShow runs on the main thread 1500 ms
        // later, whatever thread called this.
        if (isTrayInserted) {
            Handler(Looper.getMainLooper()).postDelayed({
                updateStateAndShow(context)
            }, 1500L)
        } else {
            hideNotification(context)
            Psim2State.ABSENT.save()
        }
    }

    fun isPsim2Absent(context: Context): Boolean {
        val isAbsent = SimUtils.isSimAbsent(1)
        val isSim2Unknown = SimUtils.isSlot2StateNone()
        val isSubIdInvalid = TelephonyUtils.isSubIdInvalid(1)
        LogUtils.logInfo(
            "NU.Psim2Detector",
            "isPsim2Absent, isAbsent : %s, isSim2Unknown : %s, isSubIdInvalid : %s",
            isAbsent,
            isSim2Unknown,
            isSubIdInvalid,
        )

        // Here only an empty port on physical slot index 1 counts, and the checks logged above are
        // ignored.
        if (DeviceFeatures.INSTANCE.isEuiccMep) {
            return SlotUtils.hasEmptyPortOnPhysicalSlot(context, 1).also {
                LogUtils.logInfo("NU.Psim2Detector", "isPsim2Absent - MEP : psim2(psim switched) : isAbsent = %s", it)
            }
        }

        // True if the SIM reports absent, or if the slot state is none and the subscription id is
        // invalid; a state of none with a valid id gives false.
        return SimUtils.isSimAbsent(1) || (SimUtils.isSlot2StateNone() && TelephonyUtils.isSubIdInvalid(1))
    }

    fun updateStateAndShow(context: Context) {
        LogUtils.logInfo("NU.Psim2Detector", "updateStateAndShow, isEsimSwitched : ${EsimUtilFeature.isEsimSlot()}")
        // If esim is addded on psim slot, the state will be treated as unknown state.
        if (EsimUtilFeature.isEsimSlot()) {
            Psim2State.saveUnknown()
        } else {
            updateStates(context)
        }
        showDetector(context)
    }

    fun updateStates(context: Context) {
        // Returning stores nothing, so while the eSIM occupies the slot, the state saved by
        // updateStateAndShow is not replaced.
        if (!EsimUtilFeature.isEsimSupportedDevice() || EsimUtilFeature.isEsimSlot()) {
            LogUtils.logInfo("NU.Psim2Detector", "updateStates, skip")
            return
        }
        LogUtils.logInfo("NU.Psim2Detector", "updateStates")
        if (isPsim2Absent(context)) {
            Psim2State.ABSENT.save()
        } else {
            Psim2State.INSERTED.save()
        }
        syncMasterSwitch(context)
    }

    fun syncMasterSwitch(context: Context) {
        // For a physical slot type whose slot-2 state is none or whose SIM application state is
        // 10, this stores the index-1 ICCID and applies the saved master switch, which is false if
        // it was never written.
        if (EsimUtilFeature.isPsimSlotType() &&
            (SimUtils.isSlot2StateNone() || TelephonyUtils.getSimApplicationState(1) == 10)
        ) {
            val psim2IccId = SimCardManagerUtils.getIccId(context, 1)
            val belraLiaKeyFlag: Boolean =
                BelraLiaApi.getInstance().dataStore.getBoolean(
                    BelraLiaKey.SIMCARD_GENERAL_SETTING_2_MASTER_SWITCH.name,
                    false,
                )
            SimPreferenceUtils.setPsim2IccId(context, psim2IccId)
            EsimUtilFeature.setPsimPhoneOn2(context, belraLiaKeyFlag)
        }
    }

    fun showDetector(context: Context) {
        LogUtils.logInfo("NU.Psim2Detector", "showDetector")
        // Hiding rather than just returning clears a notification from an earlier call as soon as
        // any of these conditions holds.
        if (EsimUtilFeature.isPsimSlotType() ||
            !Psim2State.UNKNOWN.isCurrent() ||
            !UserRestrictionUtil.isRunningAsSystemUser()
        ) {
            hideNotification(context)
            return
        }

        if (EsimUtils.isAddPlanActivityTop()) {
            showPopup(context)
        } else {
            postNotification(context)
        }
    }

    fun showPopup(context: Context) {
        LogUtils.logInfo("NU.Psim2Detector", "showPopup")
        // setPackage limits the broadcast to receivers in this app's own package.
        Psim2State.saveUnknown()
        val intent = Intent("com.samsung.android.app.telephonyui.action.ACTION_UPDATE_PSIM2_DETECT_POPUP")
        intent.setPackage(context.packageName)
        context.sendBroadcast(intent)
    }

    fun hideNotification(context: Context) {
        LogUtils.logInfo("NU.Psim2Detector", "hideNotification")

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Uses the same id as postNotification; cancelling when nothing is shown has no effect.
        notificationManager.cancel(310)
        SimPreferenceUtils.putBooleanPreference(context, "launched_by_psim2_detect_noti", false)
    }

    fun postNotification(context: Context) {
        LogUtils.logInfo("NU.Psim2Detector", "notifyNotification")

        // The channel exists before notify is called; reusing id 310 replaces an earlier
        // notification, and android.substName shows the sim_card_manager string as the app name.
        val notificationManager = createChannel(context)
        val content: String = buildNotificationText(context)
        val builder =
            Notification.Builder(context, CHANNEL_ID)
                .setContentTitle(context.getString(StringRes.psim2_detect_noti_title))
                .setContentText(content)
                .setStyle(Notification.BigTextStyle().bigText(content))
                .setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentIntent(createContentIntent(context))
                .addExtras(bundleOf("android.substName" to context.getString(StringRes.sim_card_manager)))
        notificationManager.notify(310, builder.build())
    }

    fun buildNotificationText(context: Context): String {
        // Uses the name for slot index 1, the same index that isPsim2Absent checks.
        return context.getString(StringRes.psim2_detect_noti_text, BelraLiaUiUtils.getSimName(context, 1))
    }

    fun createChannel(context: Context): NotificationManager {
        val notificationChannel =
            NotificationChannel(
                CHANNEL_ID,
                context.getString(StringRes.sim_card_manager),
                NotificationManager.IMPORTANCE_DEFAULT,
            )

        // Runs on every post; recreating an existing channel keeps the user's importance setting
        // and only updates its name.
        return (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).apply {
            createNotificationChannel(notificationChannel)
            semUpdateNotificationChannels(listOf(notificationChannel))
        }
    }

    fun createContentIntent(context: Context): PendingIntent {
        val intent =
            Intent().apply {
                action = "com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY"
                putExtra("launched_by_auto_start", true)
                putExtra("AUTOSTART_FROM", 101)
                // Needed because the activity starts from a notification, outside any existing
                // activity task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

        // FLAG_CANCEL_CURRENT replaces an earlier PendingIntent with request code 310 and a
        // matching intent; FLAG_IMMUTABLE stops senders from filling in extras.
        return PendingIntent.getActivity(
            context,
            310,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }
}
