/*
 * On devices with eUICC multiple enabled profiles, reads the enabled UICC port list and passes it
 * to SimNameIconUpdater, returning SKIPPED on other devices and DONE otherwise.
 */
package app.esim.sequence

import app.esim.sequence.UpdateSequence.UpdateState
import android.content.Context
import android.telephony.UiccPortInfo
import app.carrier2.DeviceFeatures
import app.carrier2.SlotUtils
import app.sim4.SimNameIconUpdater

class EnabledPortSequence : UpdateSequence {
    override suspend fun update(
        context: Context,
        updateState: (UpdateState) -> Unit
    ): UpdateState {
        if (!DeviceFeatures.INSTANCE.isEuiccMep) {
            return UpdateState.SKIPPED
        }

        val ports: List<UiccPortInfo> = SlotUtils.getEnabledPortInfo(context)
        // An empty list still reaches updateEnabledPorts; the SHOW_PROGRESS notice is only added
        // before it.
        if (ports.isEmpty()) {
            updateState(UpdateState.SHOW_PROGRESS)
        }
        SimNameIconUpdater.updateEnabledPorts(context, ports)

        return UpdateState.DONE
    }
}
