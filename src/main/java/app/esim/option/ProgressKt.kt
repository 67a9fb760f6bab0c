/*
 * Builds Progress values: non-Progress input becomes 0 of 0, completion is 1 of 1, and extra steps
 * raise max.
 */
@file:JvmName("ProgressKt")

package app.esim.option

import com.samsung.euicc.lib.message.ProfileDownloadProgress

public fun Any?.asProgress(): Progress {
    if (this is Progress) {
        return this
    } else {
        return Progress(0, 0)
    }
}

public fun completeProgress(): Progress = Progress(1, 1)

public fun ProfileDownloadProgress.withAdditionalSteps(steps: Int): Progress =
    Progress(current, max + steps)
