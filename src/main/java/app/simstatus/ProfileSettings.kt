/*
 * Adds eSIM profile facts on top of the map collected by the wrapped provider, and adds nothing on
 * devices without eSIM.
 */
package app.simstatus

import android.content.Context
import app.carrier2.DeviceFeatures
import app.carrier2.EsimUtilFeature
import app.carrier2.MultiSimFeature
import app.carrier2.SlotUtils
import app.sim.transfer2.ProfileDbManager

class ProfileSettings(statusLog: StatusProvider) : BaseStatusProvider(statusLog) {
    override fun collect(context: Context): Map<String, String> {
        return addProfileStates(context, mStatusLog.collect(context).toMutableMap())
    }

    /**
     * Writes keys 2007, 2008, 2010 and 2011 on every eSIM device, and writes 2009 only when at
     * least one profile exists. With 3 profiles, euiccMep off and an active eUICC port, the map
     * gains 2007=1, 2008=3 and 2009=1. Entries already under these keys are overwritten.
     */
    fun addProfileStates(context: Context, map: MutableMap<String, String>): Map<String, String> {
        if (MultiSimFeature.INSTANCE.esimDevice) {
            val profileCount = ProfileDbManager.getInstance().getProfileCount()
            map["2007"] = if (profileCount > 0) "1" else "0"
            map["2008"] = profileCount.toString()
            if (profileCount > 0) {
                map["2009"] = if (DeviceFeatures.INSTANCE.euiccMep && SlotUtils.areBothSlotsActive(context)) "2"
                else if (SlotUtils.hasActiveEuiccPort(context)) "1" else "0"
            }
            map["2010"] = if (MultiSimFeature.INSTANCE.esimSwitching) "1" else "0"
            map["2011"] = if (!EsimUtilFeature.isEsimSlot()) "0" else "1"
        }
        return map
    }
}
