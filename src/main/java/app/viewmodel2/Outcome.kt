/*
 * Result of an operation: pending, succeeded, cancelled or failed.
 */
package app.viewmodel2

sealed interface Outcome {
    object Pending : Outcome
    object Success : Outcome
    object Cancelled : Outcome
    object Failure : Outcome
}
