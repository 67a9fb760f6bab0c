/*
 * Maps sequence type codes 0 to 3 to reset, MCC change, income and FPLMN reset. Any other code
 * gives an empty Optional. Each call builds fresh steps from the current SIM state.
 */
package korea.domestic.sequence

import android.content.Context
import java.util.Optional

object SequenceFactory {
    @JvmStatic
    fun createSequence(context: Context, type: Int): Optional<DomesticSequence> {
        return when(type) {
            0 -> return Optional.of(KorDomesticReset(context))
            1 -> return Optional.of(KorDomesticMccChange(context))
            2 -> return Optional.of(KorDomesticIncome(context))
            3 -> return Optional.of(KorDomesticResetFplmn(context))
            else -> Optional.empty()
        }
    }
}
