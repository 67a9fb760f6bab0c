/*
 * Back-navigation outcomes published by BackNavViewModel, plus a clearing state.
 */
package app.viewmodel2

sealed interface BackState {
    object None : BackState
    object Exit : BackState
    object NavigateUp : BackState
    object ExtraUp : BackState
    object Clear : BackState

}
