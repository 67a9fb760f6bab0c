/*
 * Turns back presses and hierarchy-up presses into a BackState published through LiveData. It
 * reads the picker mode set by setUiState and a depth counter that pushDepth and popDepth move.
 * onBackAction tests exit first, then Finder hierarchy-up, then Extra hierarchy-up, and publishes
 * None when none of them match.
 */
package app.viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.callsettings2.BackAction
import app.callsettings2.PickerMode
import app.log.LogUtils
import app.viewmodel.BackActionFlowData

class BackNavViewModel : ViewModel() {
    companion object {
        private const val TAG = "CM.CallSettingsActivityViewModel"
    }

    private val stateLiveData = MutableLiveState<BackState>()
    val state: LiveData<BackState> get() = stateLiveData
    private val navStack = BackActionFlowData()

    fun popDepth() {
        navStack.flowDepth -= 1
        // Dropping below zero jumps to -100. From depth 0, a pop gives -1, which is stored as
        // -100, and the Finder back check treats that as negative.
        if (navStack.flowDepth < 0) navStack.flowDepth = -100
    }

    fun pushDepth() {
        navStack.flowDepth += 1
    }

    fun clear(){
        stateLiveData.setState(BackState.Clear)
    }

    fun onBackAction(action: BackAction, isRoot: Boolean){
        val state = navStack.flowState
        val depth = navStack.flowDepth

        LogUtils.logInfo(TAG, "onBackAction action : $action , state : $state, depth: $depth, isRoot : $isRoot")

        // The first matching check wins, and anything unmatched publishes None.
        val curUiBackState: BackState = when {
            isExitAction(action) -> {
                BackState.Exit
            }
            isHierarchyUpFromFinder(action, isRoot) -> {
                BackState.NavigateUp
            }
            isHierarchyUpFromExtra(action, isRoot) -> {
                BackState.ExtraUp
            }
            else -> {
                BackState.None
            }
        }
        stateLiveData.setState(curUiBackState)
        LogUtils.logInfo(TAG, "curUiBackState : $curUiBackState")
    }

    fun setUiState(state: PickerMode){
        navStack.flowState = state
    }

    fun isExitAction(action: BackAction): Boolean =
        when {
            // In exclude-hierarchy and message modes, any action at depth 0 exits. Finder and
            // Extra exit at depth 0 only on BACK.
            navStack.flowState == PickerMode.EXTRA_IS_EXCLUDE_HIERARCHY && navStack.flowDepth == 0 -> true

            action == BackAction.BACK && navStack.flowState == PickerMode.FINDER && navStack.flowDepth == 0 -> true

            action == BackAction.BACK && navStack.flowState == PickerMode.EXTRA && navStack.flowDepth == 0 -> true

            navStack.flowState == PickerMode.MESSAGE && navStack.flowDepth == 0 -> true

            else -> false
        }

    fun isHierarchyUpFromExtra(action: BackAction, isRoot: Boolean): Boolean =
        action == BackAction.HIERARCHY_UP && navStack.flowState == PickerMode.EXTRA && isRoot

    fun isHierarchyUpFromFinder(action: BackAction, isRoot: Boolean): Boolean =
        when {
            action == BackAction.HIERARCHY_UP && navStack.flowState == PickerMode.FINDER && isRoot -> true

            // A root BACK in Finder navigates up only after the depth has gone negative, that is,
            // once the -100 value has been set.
            action == BackAction.BACK && navStack.flowState == PickerMode.FINDER && isRoot ->
                navStack.flowDepth < 0

            else -> false
        }

}
