/*
 * Behavior whose dialog and alarm both depend on manual network selection. shouldShow and execute
 * read the same service state. getRtsIdleValue maps an idle value to a reject-cause string
 * resource for the base class's registering dialog.
 */
package roaming.warning

import android.content.Context
import app.carrier2.SimUtils
import app.dialogres.StringResIds
import nordenia.AlarmManagerUtils
import nordenia.NetworkUiUtils
import app.rts.RtsRejectUtil
import app.telephony.TelephonyUtils

class RoamingFailKttBehavior : RoamingFailBehavior {
    override fun shouldShow(context: Context): Boolean {
        // The dialog stays suppressed while all SIM slots are inactive, or after the negative
        // button in RoamingFailWarning has set NetworkRegisteringPopupShown.
        if (!SimUtils.isAllSimSlotsInactive() && !NetworkUiUtils.getSharedPreferenceBooleanDefault(
                context,
                "NetworkRegisteringPopupShown"
            )
        ) {
            // A missing service state also allows the dialog.
            return if (TelephonyUtils.getServiceState() != null) {
                val serviceState = TelephonyUtils.getServiceState()
                // Not shown while the network is selected automatically
                !(serviceState != null && !serviceState.isManualSelection)
            } else {
                true
            }
        }
        return false
    }

    override fun getTitle(context: Context): CharSequence {
        return context.resources.getString(StringResIds.kttRoamingFailTitle)
    }

    override fun execute(context: Context) {
        if (TelephonyUtils.getServiceState() != null) {
            val serviceState = TelephonyUtils.getServiceState()
            // Only manual selection arms alarm 0 with 120000; under automatic selection, execute
            // does nothing.
            if (serviceState != null && serviceState.isManualSelection) {
                AlarmManagerUtils.registerIntentToAlarmManager(context, 0, 120000, false)
            }
        }
    }

    fun getRtsIdleValue(rtsIdleValue: Int): Int {
        return RtsRejectUtil.getRejectCauseResId(rtsIdleValue)
    }

    override fun getMessage(context: Context): CharSequence {
        return context.resources.getString(StringResIds.kttRoamingFailMessage)
    }
}
