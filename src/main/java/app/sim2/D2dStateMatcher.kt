/*
 * Predicate that matches a D2dTransferState whose value equals the given index.
 */
package app.sim2

class D2dStateMatcher(
    private val index: Int
) : (D2dTransferState) -> Boolean {
    override fun invoke(state: D2dTransferState): Boolean =
        state.value == index
}
