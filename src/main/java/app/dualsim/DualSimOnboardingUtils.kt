/*
 * Helpers for the dual SIM onboarding screens: they pick a physical or eSIM icon for a logical
 * slot, recognise onboarding preference keys, and check which onboarding preferences a
 * PreferenceManager holds. openSimCardActivity hands control to the SIM card manager by first
 * broadcasting a close request inside the app's package and then starting a new SIM card activity.
 * That activity is tagged with an extra, which isStartedByDualSimOnboarding later reads back.
 */
package app.dualsim

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import app.context.AppContext
import app.carrier2.MultiSimUtils
import app.carrier2.SimUtils
import app.carrier2.SlotUtils
import app.log.LogUtils
import app.sim2.PortSlotType
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey
import com.samsung.android.telephonyui.multisimicons.MultiSimIcons

object DualSimOnboardingUtils {
    private const val TAG = "NU.DualSimOnBoardingUtils"
    private const val SIMCARD_MANAGER_CLOSE =
        "com.samsung.android.app.telephonyui.action.FINISH_SIMCARD_MANAGER_ACTIVITY"
    private const val EXTRA_STARTED_BY_DUAL_SIM_ONBOARDING = "EXTRA_STARTED_BY_DUAL_SIM_ONBOARDING"

    @JvmStatic
    fun getPsimLargeIconForSlot(logicalSlotId: Int): Int {
        // The slot type picks the icon family: PS1, PS2 and NONE give a physical SIM icon, and EP1
        // and EP2 give an eSIM icon. numIcon picks which numbered icon is used.
        val slotType = SlotUtils.getSlotTypeByLogicalSlot(AppContext.get(), logicalSlotId)
        val numIcon = MultiSimUtils.getSimIconIndex(logicalSlotId)
        return when (slotType) {
            PortSlotType.PS1, PortSlotType.PS2, PortSlotType.NONE -> MultiSimIcons.getPsimLargeIcon(numIcon)
            PortSlotType.EP1, PortSlotType.EP2 -> MultiSimIcons.getEsimLargeIcon(numIcon)
        }
    }

    @JvmStatic
    fun getPsimSmallIconForSlot(logicalSlotId: Int): Int {
        val slotType = SlotUtils.getSlotTypeByLogicalSlot(AppContext.get(), logicalSlotId)
        val numIcon = MultiSimUtils.getSimIconIndex(logicalSlotId)
        // Same mapping as the large icon, but it returns the small variants. The when has no else,
        // so every PortSlotType must be listed here.
        return when (slotType) {
            PortSlotType.PS1, PortSlotType.PS2, PortSlotType.NONE -> MultiSimIcons.getPsimSmallIcon(numIcon)
            PortSlotType.EP1, PortSlotType.EP2 -> MultiSimIcons.getEsimSmallIcon(numIcon)
        }
    }

    @JvmStatic
    fun isDualSimOnboardingKey(key: BelraLiaKey): Boolean {
        // Membership test against a fixed list of seven onboarding keys; any other key gives
        // false.
        return arrayOf(
            BelraLiaKey.DUAL_SIM_ONBOARDING,
            BelraLiaKey.DUAL_SIM_ONBOARDING_SET_UP_YOUR_SIMS,
            BelraLiaKey.DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_CALLS,
            BelraLiaKey.DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_MESSAGES,
            BelraLiaKey.DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_MOBILE_DATA,
            BelraLiaKey.DUAL_SIM_ONBOARDING_AUTO_DATA_SWITCHING,
            BelraLiaKey.DUAL_SIM_ONBOARDING_PRIMARY_SIM
        ).contains(key)
    }

    @JvmStatic
    fun hasSetUpYourSimsPreference(preferenceManager: PreferenceManager): Boolean {
        // Looks up the preference by the enum constant's name, so the preference key in the screen
        // must equal that name exactly.
        return preferenceManager.findPreference<Preference>(BelraLiaKey.DUAL_SIM_ONBOARDING_SET_UP_YOUR_SIMS.name) != null
    }

    @JvmStatic
    fun hasPreferredOrPrimaryPreference(preferenceManager: PreferenceManager): Boolean {
        // True if at least one of the two preferences, mobile data or primary SIM, is present.
        return arrayOf(BelraLiaKey.DUAL_SIM_ONBOARDING_PREFERRED_SIM_FOR_MOBILE_DATA, BelraLiaKey.DUAL_SIM_ONBOARDING_PRIMARY_SIM)
            .any { preferenceManager.findPreference<Preference>(it.name) != null }
    }

    private fun sendFinishSimcardActivityBroadcast(context: Context) {
        val intent = Intent(SIMCARD_MANAGER_CLOSE)
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(context.packageName)
        context.sendBroadcast(intent)
    }

    @JvmStatic
    fun isStartedByDualSimOnboarding(intent: Intent?): Boolean {
        // A null intent or a missing extra both give false.
        return intent?.getBooleanExtra(EXTRA_STARTED_BY_DUAL_SIM_ONBOARDING, false) ?: false
    }

    @JvmStatic
    fun openSimCardActivity(context: Context) {
        // Order: hide the task from recents, ask any open SIM card activity to finish, then start
        // a new one with CLEAR_TOP.
        SimUtils.excludeTaskFromRecents(true)
        sendFinishSimcardActivityBroadcast(context)

        val intent = Intent().apply {
            action = "com.samsung.android.app.telephonyui.action.OPEN_SIMCARD_ACTIVITY"
            putExtra("launched_by_auto_start", true)
            putExtra(EXTRA_STARTED_BY_DUAL_SIM_ONBOARDING, true)
            // NEW_TASK is set because the given context may not be an activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.logError(TAG, "ActivityNotFoundException")
        }
    }
}
