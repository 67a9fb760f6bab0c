/*
 * Adds six 0/1 flags under keys 2001 to 2006 on top of the wrapped provider's map, written on
 * every device.
 */
package app.simstatus

import android.content.Context
import app.carrier2.MultiSimFeature.INSTANCE as MultiSimFeature
import app.carrier2.SimUtils

class SimStatusSettings(statusLog: StatusProvider) : BaseStatusProvider(statusLog) {
    override fun collect(context: Context): Map<String, String> {
        return addSettingsStates(context, mStatusLog.collect(context).toMutableMap())
    }

    /**
     * Keys 2002 and 2004 go through SimSlotChecker, so 2004 follows its eSIM-slot rule, while 2003
     * asks SimUtils directly whether slot 0 is active.
     */
    fun addSettingsStates(context: Context, map: MutableMap<String, String>): Map<String, String> {
        val simSlotChecker = SimSlotChecker
        map["2001"] = if (MultiSimFeature.multiSimEnabled) "1" else "0"
        map["2002"] = if (simSlotChecker.isSlotInserted(0)) "1" else "0"
        map["2003"] = if (SimUtils.isSimActive(0)) "1" else "0"
        map["2004"] = if (simSlotChecker.isSlotInserted(1)) "1" else "0"
        map["2005"] = if (SimUtils.isSlot2PsimSupportedAndOn(context)) "1" else "0"
        map["2006"] = if (!MultiSimFeature.esimDevice) "0" else "1"
        return map
    }
}
