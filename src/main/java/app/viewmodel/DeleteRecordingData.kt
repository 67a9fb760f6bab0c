/*
 * Holds deletion progress counters, a percentage and the Uri list to delete.
 */
package app.viewmodel

import android.net.Uri

data class DeleteRecordingData(
        var deletedCount : Int = 0,
        var percentage : Int = 0,
        val deleteList: MutableList<Uri> = ArrayList(),
        var deleteTotalCount: Int = 0
)
