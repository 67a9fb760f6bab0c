/*
 * Forces the second physical SIM on when a Knox application restriction asks for it and the device
 * is in pSIM slot type. isForcedByKnox reads the restriction, and forcePsim2On runs only when both
 * the restriction and the slot check hold. It marks the eSIM profile at the default slot as
 * disabled in the profile database and stores 1 under the SIM 2 master switch key in the data
 * store.
 */
package app.esim.sequence

import app.esim.sequence.UpdateSequence.UpdateState
import android.content.Context
import app.carrier2.EsimUtilFeature
import app.esim.SimSlotHelper
import app.log.LogUtils
import app.solrarex.BelraLiaDataStore
import app.sim.transfer2.ProfileDbManager
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey
import com.samsung.android.knox.SemEnterpriseDeviceManager
import knox.SimcardManagerKey

class KnoxPsim2OnSequence(
    private val dataStore: BelraLiaDataStore
) : UpdateSequence {
    override suspend fun update(
        context: Context,
        updateState: (UpdateState) -> Unit
    ): UpdateState {
        if (!isForcedByKnox(context)) {
            return UpdateState.SKIPPED
        }

        forcePsim2On()

        return UpdateState.DONE
    }

    private fun isForcedByKnox(context: Context): Boolean {
        // Any null in the safe-call chain makes the comparison false, so a missing manager,
        // missing restrictions or missing bundle all read as not forced.
        val isOn = (SemEnterpriseDeviceManager.getInstance(context))
            ?.getApplicationRestrictions(context.packageName)
            ?.getBundle(SimcardManagerKey.SIMCARD_MANAGER_GENERAL_SETTINGS_SIM2.key())
            ?.getString("value") == "1"

        LogUtils.logInfo(
            "NU.EsimUpdateSequence",
            "isOn : $isOn, isPsimSwitched : ${EsimUtilFeature.isPsimSlotType()}",
        )

        return isOn && EsimUtilFeature.isPsimSlotType()
    }

    private fun forcePsim2On() {
        val profilePosition = SimSlotHelper.getDefaultSlot()
        LogUtils.logInfo(
            "NU.EsimUpdateSequence",
            "updatePsim2OnForcedForKnox : profilePosition = %s", profilePosition
        )
        ProfileDbManager.getInstance().updateEsimEnabled(profilePosition, false)
        dataStore.putInt(BelraLiaKey.SIMCARD_GENERAL_SETTING_2_MASTER_SWITCH.name, 1)
    }
}
