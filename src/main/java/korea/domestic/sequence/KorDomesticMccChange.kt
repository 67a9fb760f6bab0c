/*
 * Builds the MCC change sequence under the exception PLMN title. It runs initialisation, then
 * per-slot LOCI, network mode, preferred type and radio on steps, then the two result steps in the
 * listed order.
 */
package korea.domestic.sequence

import android.content.Context
import app.dialogres.StringResIds

class KorDomesticMccChange(context: Context) : DomesticSequence(context) {
    override fun getTitle(): String  = mContext.getString(StringResIds.exception_plmn)

    override fun buildSteps() {
        addStep(SequenceStep.INIT_MCC_MNC)
        addSlotStep(SequenceStep.SET_LOCI_AUTO)
        addSlotStep(SequenceStep.SET_NETWORK_MODE)
        addSlotStep(SequenceStep.SET_PREF_NETWORK_TYPE)
        addSlotStep(SequenceStep.SET_RADIO_ON)
        addStep(SequenceStep.RESULT_SUCCESS)
        addStep(SequenceStep.RESULT_FAILED)
    }
}
