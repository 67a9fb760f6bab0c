/*
 * Holds a type, a device name and optional SIM details (ICCID, number, slot, embedded and enabled
 * flags), passing the type on to D2dTransferInfo. Its toString masks the ICCID and phone number.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo

import app.log.LogUtils

/**
 * Unless passed explicitly, mIsEnabled is the inverse of mDisabledEsim, e.g. mDisabledEsim = true
 * gives mIsEnabled = false.
 */
class D2dOldDialogInfo(
    val type: Int,
    val mDeviceName: String,
    val mDisplayName: String? = null,
    val mPhoneNumber: String? = null,
    val mDisabledEsim: Boolean = false,
    val mIccId: String? = null,
    val mSlotId: Int = 1,
    val mIsEmbedded: Boolean = true,
    val mIsEnabled: Boolean = !mDisabledEsim
) : D2dTransferInfo(type) {

    /**
     * Only type and device name are given, and every other field takes its default.
     */
    constructor(type: Int, deviceName: String) : this(type, deviceName, null)

    override fun toString(): String {
        return "type:$type, mIccId:" + LogUtils.maskSensitive(mIccId) +
            ", mDeviceName:$mDeviceName" +
            ", mDisplayName:$mDisplayName" +
            ", mPhoneNumber:" + LogUtils.maskSensitive(mPhoneNumber) +
            ", mDisabledEsim:$mDisabledEsim" +
            ", mSlotId:$mSlotId" +
            ", mIsEmbedded:$mIsEmbedded" +
            ", mIsEnabled:$mIsEnabled"
    }
}
