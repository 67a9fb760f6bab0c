package sim.onoff

/**
 * One step of a SIM on/off sequence: it suspends until the step has finished or was skipped.
 */
internal interface TransactionSequence {
    suspend fun executeSuspend()
}
