/*
 * Adds one summary string under key 2012 on top of the wrapped provider's map, describing how many
 * SIMs are present and turned on. Slot 2 counts as present when SimSlotChecker reports a card
 * there or when the eSIM profile database holds any profile.
 */
package app.simstatus

import android.content.Context
import app.carrier2.MultiSimFeature
import app.carrier2.MultiSimUtils
import app.carrier2.SimUtils
import app.sim.transfer2.ProfileDbManager

class SimCardStatus(statusLog: StatusProvider) : BaseStatusProvider(statusLog) {
    override fun collect(context: Context): Map<String, String> {
        return addSimCardStatus(context, mStatusLog.collect(context).toMutableMap())
    }

    /**
     * Example: with SIM1 present, slot 2 empty and no profiles, the single-SIM branch gives
     * Single_SIM_on if SIM1 is active. With both present and a turned-on count of 1, the result is
     * Dual_SIM_on. Any count other than 0 or 1 gives Dual_SIM_all_on. Neither present gives
     * No_SIM.
     */
    fun addSimCardStatus(context: Context, map: MutableMap<String, String>): Map<String, String> {
        val simSlotChecker = SimSlotChecker
        val isSim1Inserted: Boolean = simSlotChecker.isSlotInserted(0)
        val isSim2Inserted: Boolean = (simSlotChecker.isSlotInserted(1) || hasProfiles())
        val status = when {
            onlyOneSimInserted(isSim1Inserted, isSim2Inserted) ->
                if ((isSim1Inserted && SimUtils.isSimActive(0)) || (isSim2Inserted && SimUtils.isSimActive(1))) "Single_SIM_on" else "Single_SIM_off"
            bothSimsInserted(isSim1Inserted, isSim2Inserted) ->
                when (MultiSimUtils.getTurnedOnSimCount()) {
                    0 -> "Dual_SIM_all_off"
                    1 -> "Dual_SIM_on"
                    else -> "Dual_SIM_all_on"
                }
            else -> "No_SIM"
        }
        map["2012"] = status
        return map
    }

    private fun onlyOneSimInserted(isSim1Inserted: Boolean, isSim2Inserted: Boolean): Boolean {
        return (!isSim1Inserted && isSim2Inserted) || (isSim1Inserted && !isSim2Inserted)
    }

    private fun bothSimsInserted(isSim1Inserted: Boolean, isSim2Inserted: Boolean): Boolean {
        return (isSim1Inserted && isSim2Inserted)
    }

    private fun hasProfiles(): Boolean {
        return MultiSimFeature.INSTANCE.esimDevice && ProfileDbManager.getInstance().getProfileCount() > 0
    }
}
