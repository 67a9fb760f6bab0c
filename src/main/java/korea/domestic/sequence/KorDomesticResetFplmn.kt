/*
 * Sets FPLMN to auto per slot, turns the radio on and ends with RESET_FPLMN, under the default
 * network_resetting title.
 */
package korea.domestic.sequence

import android.content.Context

class KorDomesticResetFplmn(context: Context) : DomesticSequence(context) {
    override fun buildSteps() {
        addStep(SequenceStep.INIT_MCC_MNC)
        addSlotStep(SequenceStep.SET_FPLMN_AUTO)
        addSlotStep(SequenceStep.SET_RADIO_ON)
        addStep(SequenceStep.RESET_FPLMN)
    }
}
