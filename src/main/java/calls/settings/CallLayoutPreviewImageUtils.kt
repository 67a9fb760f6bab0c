/*
 * Picks the drawable that previews the in-call layout from three flags. The picture-size flag
 * chooses the small or large set, and the contact-number and caller-info flags choose one of four
 * images within that set. getPreviewImageRes logs the inputs and dispatches to the matching size
 * method; each size method covers all four flag combinations.
 */
package calls.settings

import app.log.LogUtils
import com.samsung.android.app.telephonyui.R

class CallLayoutPreviewImageUtils {
    fun getSmallPreviewImageRes(showContactNumber: Boolean, showCallerInfo: Boolean): Int {
        return if (showContactNumber && showCallerInfo) {
            R.drawable.small_both
        } else if (!showContactNumber && showCallerInfo) {
            R.drawable.small_caller_only
        } else if (showContactNumber && !showCallerInfo) {
            R.drawable.small_contact_only
        } else if (!showContactNumber && !showCallerInfo) {
            R.drawable.small_none
        } else 0
    }

    fun getLargePreviewImageRes(showContactNumber: Boolean, showCallerInfo: Boolean): Int {
        return if (showContactNumber && showCallerInfo) {
            R.drawable.large_both
        } else if (!showContactNumber && showCallerInfo) {
            R.drawable.large_caller_only
        } else if (showContactNumber && !showCallerInfo) {
            R.drawable.large_contact_only
        } else if (!showContactNumber && !showCallerInfo) {
            R.drawable.large_none
        } else 0
    }

    fun getPreviewImageRes(pictureSmall: Boolean, showContactNumber: Boolean, showCallerInfo: Boolean): Int {
        LogUtils.logInfo("CU.CallLayoutPreviewImageUtils", "getPreviewImageRes() / " +
            "pictureSmall=%s showContact=%s showCaller=%s",
            pictureSmall, showContactNumber, showCallerInfo)
        // Example: (false, true, false) takes the large branch and returns large_caller_only.
        return if (pictureSmall) {
            getSmallPreviewImageRes(showContactNumber, showCallerInfo)
        } else getLargePreviewImageRes(showContactNumber, showCallerInfo)
    }

    companion object
}
