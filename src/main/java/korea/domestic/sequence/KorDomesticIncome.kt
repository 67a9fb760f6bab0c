/*
 * Builds the income sequence: initialisation and 4G on, then six per-slot network steps ending
 * with radio on, then a result step. On dual SIM with no grouped subscriptions, each per-slot step
 * doubles, giving 3 + 6 × 2 = 15 steps.
 */
package korea.domestic.sequence

import android.content.Context
import app.dialogres.StringResIds

class KorDomesticIncome(context: Context) : DomesticSequence(context) {
    override fun getTitle(): String {
        return mContext.getString(StringResIds.changing_network_settings)
    }

    override fun buildSteps() {
        addStep(SequenceStep.INIT_MCC_MNC)
        addStep(SequenceStep.SET_4G_ON)
        addSlotStep(SequenceStep.SET_FPLMN_AUTO)
        addSlotStep(SequenceStep.SET_LOCI_AUTO)
        addSlotStep(SequenceStep.SET_NETWORK_MODE)
        addSlotStep(SequenceStep.SET_PREF_NETWORK_TYPE)
        addSlotStep(SequenceStep.SET_NSA_MODE)
        addSlotStep(SequenceStep.SET_RADIO_ON)
        addStep(SequenceStep.SHOW_RESULT)
    }
}
