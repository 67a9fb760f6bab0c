/*
 * Contract for a suspending update step that reports UI states through a callback and returns its
 * final state.
 */
package app.esim.sequence

import android.content.Context

interface UpdateSequence {
  suspend fun update(context: Context, updateState: (UpdateState) -> Unit): UpdateState

  enum class UpdateState {
    SHOW_PROGRESS,
    DISMISS_PROGRESS,
    UPDATE,
    SKIPPED,
    SHOW_MEP_POPUP_PSIM1,
    SHOW_MEP_POPUP_PSIM2,
    DONE
  }

}
