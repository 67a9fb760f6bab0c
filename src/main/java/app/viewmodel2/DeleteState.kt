/*
 * Stages of a media deletion as published by MediaDeleteViewModel.
 */
package app.viewmodel2

sealed interface DeleteState {
    object Idle : DeleteState
    object Started : DeleteState
    object Partial : DeleteState
    object Finished : DeleteState
    object Progress : DeleteState

}
