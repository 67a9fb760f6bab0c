/*
 * Holds a mutable picker mode and a depth, starting at NORMAL and zero.
 */
package app.viewmodel

import app.callsettings2.PickerMode

data class BackActionFlowData(
    var flowState: PickerMode = PickerMode.NORMAL,
    var flowDepth: Int = 0
)
