package korea.domestic.sequence

import android.content.Context
import android.os.Handler
import app.carrier2.MultiSimFeature
import app.carrier2.MultiSimUtils
import app.dialogres.StringResIds
import app.log.LogUtils
import app.telephony.TelephonyUtils

/**
 * Base Sequence.
 */
abstract class DomesticSequence(val mContext: Context) {
    val steps = ArrayList<SequenceStep>()

    /**
     * This runs from the base constructor, before subclass property initializers, so overrides
     * should only queue steps.
     */
    init {
        buildSteps()
    }

    /**
     * for steps that do not need slotId, default subscription phone id will be used.
     *
     * @param type steps type
     */
    fun addStep(type: Int) {
        steps.add(SequenceStep(type, TelephonyUtils.getDefaultSubscriptionPhoneId()))
    }

    /**
     * add steps that depend on one particular slot. in multi-sim, other sim also need
     * this step.
     *
     * @param type steps type
     */
    fun addSlotStep(type: Int) {
        // The other slot gets the step in multi-SIM without grouped subs, and also for
        // SET_RADIO_ON whenever multi-SIM is enabled.
        if (MultiSimUtils.isMultiSimNoGroupedSubs() || type == SequenceStep.SET_RADIO_ON && MultiSimFeature.INSTANCE.multiSimEnabled) {
            // xor 1 swaps phone id 0 and 1, so the other slot's step is queued before the default
            // slot's.
            steps.add(SequenceStep(type, TelephonyUtils.getDefaultSubscriptionPhoneId() xor 1))
        }
        steps.add(SequenceStep(type, TelephonyUtils.getDefaultSubscriptionPhoneId()))
    }

    fun runNext(handler: Handler, callback: SequenceCallback) {
        // Once every step is used up, a call only logs.
        if (steps.isEmpty()) {
            LogUtils.i("KorDomesticCommon", "> DoSetAutoSequence: sequence is Empty.")
            return
        }
        // Each step is removed before it runs. A step returning false stops the chain until
        // runNext is called again.
        if (steps.removeAt(0).execute(handler, callback)) {
            runNext(handler, callback)
        }
    }

    abstract fun buildSteps()

    open fun getTitle(): String = mContext.getString(StringResIds.network_resetting)
}
