/*
 * Builds the network reset sequence: initialisation, 4G on, five per-slot FPLMN, LOCI and network
 * steps, then a reboot. REBOOT returns true from execute, so RESULT_SUCCESS calls onNext right
 * after the reboot call is made.
 */
package korea.domestic.sequence

import android.content.Context
import app.dialogres.StringResIds

class KorDomesticReset(context: Context) : DomesticSequence(context) {

    override fun getTitle(): String {
        return mContext.getString(StringResIds.network_reset_title)
    }

    override fun buildSteps() {
        addStep(SequenceStep.INIT_MCC_MNC)
        addStep(SequenceStep.SET_4G_ON)
        addSlotStep(SequenceStep.SET_FPLMN_AUTO)
        addSlotStep(SequenceStep.DELETE_FPLMN)
        addSlotStep(SequenceStep.SET_LOCI_AUTO)
        addSlotStep(SequenceStep.SET_NETWORK_MODE)
        addSlotStep(SequenceStep.SET_PREF_NETWORK_TYPE)
        addStep(SequenceStep.REBOOT)
        addStep(SequenceStep.RESULT_SUCCESS)
        addStep(SequenceStep.SHOW_RESULT)
    }
}
