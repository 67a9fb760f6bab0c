/*
 * Stores a four-value dual SIM onboarding state as an int preference and decides when to start the
 * onboarding activity. tryToFirstLaunch and handleFotaAfterBoot set the starting state, and
 * pendingIfReady and readyIfPending move it between READY and PENDING. isReadyToLaunch gates
 * launch, which posts startDualSimOnboarding onto one main-thread handler shared by every call. A
 * successful activity start stores DONE. The state is read from preferences on each call and never
 * cached, so every check sees the latest saved value.
 */
package app.dualsim

import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import app.carrier2.MultiSimUtils
import app.log.LogUtils
import app.sim.SimPreferenceUtils
import app.sim2.SuwEsimActivationType
import app.sim4.SimCardManagerUtils
import app.telephony.TelephonyUtils
import solrarex.BelraLiaMenuFeatureUtils

/**
 * value is the int written to preferences, and getStateByValue maps it back; changing a number
 * breaks the reading of states already saved on devices.
 */
enum class DualSimOnboardingState(val value: Int) {
    NOT_SET(1), READY(2), PENDING(3), DONE(4);

    fun saveState(context: Context) {
        LogUtils.logInfoAlt(TAG, "put : %s", this)
        SimPreferenceUtils.putIntPreference(context, KEY, value)
    }

    companion object {
        const val TAG = "NU.DualSimOnBoardingLauncher"
        const val KEY = "dual_sim_onboarding_done"
        const val TIME_DELAY_AFTER_TRY_TO_LAUNCH = 2000L //2s
        const val DUAL_SIM_ONBOARDING_GENERAL_ACTIVITY =
            "com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.dualsimonboarding.DualSimOnBoardingActivity"

        /**
         * One main-looper handler is shared by all launches, so launch can cancel any start that
         * is still waiting and keep at most one scheduled.
         */
        private val handler = Handler(Looper.getMainLooper())

        /**
         * An unknown stored int falls back to NOT_SET; for example, a stored 7 reads as NOT_SET.
         */
        private fun getStateByValue(value: Int): DualSimOnboardingState {
            for (each in DualSimOnboardingState.values()) {
                if (each.value == value) {
                    return each
                }
            }
            return NOT_SET
        }

        private fun getCurrentState(context: Context): DualSimOnboardingState {
            // When nothing has been saved yet, the default is NOT_SET.value (1), so a fresh
            // install reads NOT_SET.
            return getStateByValue(SimPreferenceUtils.getIntPreference(context, KEY, NOT_SET.value))
        }

        private fun hasOpportunisticEsim(): Boolean {
            // Only logical slots 0 and 1 are checked; either slot being opportunistic is enough to
            // block onboarding.
            return TelephonyUtils.isOpportunistic(0) || TelephonyUtils.isOpportunistic(1)
        }

        private fun areAllSimsLoaded(): Boolean {
            // Returns early when dual SIM is off, so the slot states are not queried at all.
            if (!MultiSimUtils.isDualSimTurnedOn()) {
                return false
            }
            return TelephonyUtils.getSimApplicationState(0) == TelephonyManager.SIM_STATE_LOADED &&
                TelephonyUtils.getSimApplicationState(1) == TelephonyManager.SIM_STATE_LOADED
        }

        private fun isDualSimLoaded(): Boolean {
            val allSimLoaded = areAllSimsLoaded()
            LogUtils.logInfoAlt(TAG, "isDualSimLoaded, allSimLoaded : %s", allSimLoaded)
            return allSimLoaded
        }

        @JvmStatic
        fun isReadyToLaunch(context: Context): Boolean {
            val curValue = getCurrentState(context)
            LogUtils.logInfoAlt(TAG, "isReadyToLaunch, curValue : %s", curValue)
            // All three conditions must hold: the stored state is exactly READY, both slots report
            // SIM_STATE_LOADED, and the device is not in the special region.
            return READY === curValue && isDualSimLoaded() &&
                !BelraLiaMenuFeatureUtils.isSpecialRegion
        }

        @JvmStatic
        fun isDualSimActivityOnTop(context: Context): Boolean {
            // getRunningTasks(1) returns at most the top task; a null manager or an empty list
            // gives false.
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            val taskInfo = manager?.getRunningTasks(1)
            if (taskInfo.isNullOrEmpty()) {
                return false
            }
            // A missing top activity becomes an empty string, which never equals the onboarding
            // class name.
            val topActivity = taskInfo[0]?.topActivity?.className ?: ""
            LogUtils.logInfo(TAG, "topActivity : $topActivity")
            return DUAL_SIM_ONBOARDING_GENERAL_ACTIVITY == topActivity
        }

        @JvmStatic
        fun launchImmediately(context: Context) {
            // Even with a delay of 0, the start is posted to the main handler, so it runs after
            // the current message and not synchronously.
            launch(context)
        }

        @JvmStatic
        fun launch(context: Context, timeDelay: Long = 0L) {
            LogUtils.logInfoAlt(TAG, "launch, curValue : %s, delay : %s", getCurrentState(context), timeDelay)
            // Returns before the handler is touched, so a start that was already scheduled still
            // runs.
            if (SuwEsimActivationType.isAnyActive()) return
            // Clears earlier pending starts so repeated calls restart the timer; launch with 2000
            // ms at t=0 and again at t=1500 fires once, at t=3500.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({ startDualSimOnboarding(context) }, timeDelay)
        }

        @JvmStatic
        fun pendingIfReady(context: Context) {
            val curValue = getCurrentState(context)
            LogUtils.logInfoAlt(TAG, "pendingIfReady , curValue : %s", curValue)
            // Only READY moves to PENDING; NOT_SET and DONE are left as they are.
            if (READY === curValue) {
                PENDING.saveState(context)
            }
        }

        @JvmStatic
        fun readyIfPending(context: Context) {
            val curValue = getCurrentState(context)
            LogUtils.logInfoAlt(TAG, "readyIfPending, %s", curValue)
            // Only PENDING moves back to READY, which undoes pendingIfReady.
            if (PENDING === curValue) {
                READY.saveState(context)
            }
        }

        private fun updateSimState(context: Context) {
            SimCardManagerUtils.markSimCardManagerStarted(context)
        }

        private fun startDualSimOnboarding(context: Context) {
            // This check runs when the posted task executes, after any delay, and not when launch
            // is called.
            if (hasOpportunisticEsim()) {
                LogUtils.logError(TAG, "opportunistic eSIM detected, skip startDualSimOnboarding")
                return
            }
            LogUtils.logInfo(TAG, "startDualSimOnboarding")
            val intent = Intent().setClassName(context, "com.samsung.android.app.telephonyui.belralia.ui.simcardmanager.dualsimonboarding.DualSimOnBoardingActivity").apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            try {
                context.startActivity(intent)
                // The SIM card manager mark and DONE are saved only if startActivity did not
                // throw; on ActivityNotFoundException the state stays, so a later attempt can
                // launch again.
                updateSimState(context)
                DONE.saveState(context)
            } catch (e: ActivityNotFoundException) {
                LogUtils.logError(TAG, "ActivityNotFoundException")
            }
        }

        @JvmStatic
        fun tryToFirstLaunch(context: Context) {
            val curValue = getCurrentState(context)
            LogUtils.logInfoAlt(TAG, "tryToFirstLaunch : %s", curValue)
            // READY is written for any state except DONE, before the launch check runs.
            if (DONE !== curValue) {
                READY.saveState(context)
            }
            // Because READY was just saved unless the state is DONE, this gate depends on the
            // state not being DONE, on both SIMs being loaded and on the region.
            if (isReadyToLaunch(context)) {
                launch(context, TIME_DELAY_AFTER_TRY_TO_LAUNCH)
            }
        }

        @JvmStatic
        fun handleFotaAfterBoot(context: Context) {
            val curValue = getCurrentState(context)
            LogUtils.logInfoAlt(TAG, "handleFotaAfterBoot, %s", curValue)
            // Acts only on NOT_SET, so once any state is saved, later boots change nothing here.
            if (NOT_SET !== curValue) {
                return
            }
            // If dual SIM is already on, onboarding is marked DONE and skipped; otherwise READY
            // waits for a later launch.
            if (MultiSimUtils.isDualSimTurnedOn()) {
                DONE.saveState(context)
            } else {
                READY.saveState(context)
            }
        }
    }
}
