/*
 * Decides whether a disable request left an eSIM profile still enabled and, if so, completes the
 * disable locally. parsePinInfo turns Bundle extras into an UpdatedProfileInfo, and
 * isPinLockSkipped tests that value. When the test passes, disableProfileIfPinSkipped updates the
 * profile database, sets a preference flag and applies the DISABLE state, then returns whether it
 * acted.
 */
package app.sim4

import android.content.Context
import android.os.Bundle
import app.carrier2.EsimProfileState
import app.carrier2.SimUtils
import app.log.LogUtils
import app.sim.SimPreferenceUtils
import app.sim.transfer2.ProfileDbManager

class PinLockUtils {
    companion object PinLockHelper {
        private const val logHeader = "NU.PinLockUtils"
        @JvmStatic
        fun parsePinInfo(extras : Bundle?) : UpdatedProfileInfo {
            // Null extras give slot -1 with a null ICCID and type; that type never equals disable,
            // so no profile is changed.
            if (extras == null) {
                return UpdatedProfileInfo(-1, null, null)
            }
            return UpdatedProfileInfo(
                extras.getInt("slotId"),
                SimUtils.toFullIccId(extras.getString("updatedIccid")),
                extras.getString("requestType"))
        }
        @JvmStatic
        fun disableProfileIfPinSkipped(context: Context, extras: Bundle?) : Boolean {
            val info = parsePinInfo(extras)
            val isPinLockSkipped = isPinLockSkipped(info)
            LogUtils.logInfo(logHeader, "disableProfileIfPinSkipped, info : $info, isPinLockSkipped : $isPinLockSkipped")
            // Only in this case is the ICCID marked disabled in the database, the
            // update-profile-DB preference set to true and DISABLE applied, in that order.
            if (isPinLockSkipped) {
                ProfileDbManager.getInstance().updateEsimEnabledByIccid(
                    info.iccId,
                    false)
                SimPreferenceUtils.setUpdateProfileDbInSimCardManager(
                    context,
                    true)
                EsimProfileState.DISABLE.apply()
                return true
            }
            return false
        }
        @JvmStatic
        fun isPinLockSkipped(info: UpdatedProfileInfo) : Boolean{
            // All three must hold: the request type is disable, no disable is already in progress,
            // and the database still lists the ICCID as enabled. Because of the && order, the
            // database is queried only after the first two pass.
            return (info.type == "disable"
                   && !EsimProfileState.DISABLE_PROGRESS.isCurrent()
                   && ProfileDbManager.getInstance().isProfileEnabled(info.iccId))
        }
    }
}
