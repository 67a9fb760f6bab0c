/*
 * Holds the record kept for one SIM, identified by iccId, that tells whether the SIM was moved to
 * a new device or converted to an eSIM, and whether that move finished. Callers build a blank
 * record with the secondary constructor and either fill it in before inserting it or pass it as a
 * probe to fetch and delete. Equality covers all eleven properties. toString masks the identifiers
 * before they reach logs. transferType chooses between the two kinds: TYPE_D2D_TRANSFER or null
 * reads as device-to-device, and TYPE_ESIM_CONVERTED reads as eSIM conversion.
 */
package app.belralia.model

import app.log.LogUtils
import java.io.Serializable

class SimTransferInfo(
    val iccId: String,
    var isTransferCompleted: Boolean,
    var newDeviceName: String,
    var newDeviceSerial: String? = null,
    var subscriptionData: Serializable? = null,
    var phoneNumber: String? = null,
    var carrierName: String? = null,
    var subscriptionResultCode: Int? = null,
    transferType: Int? = null,
    subscriptionExtraDataInt: Int? = null,
    subscriptionExtraDataString: String? = null
) {
    /**
     * Starts a record that is not completed, has an empty device name and leaves every nullable
     * field null.
     */
    constructor(iccId: String) : this(iccId, false, "")

    var transferType = transferType
        set(transferType) {
            field = transferType
        }

    var subscriptionExtraDataInt = subscriptionExtraDataInt
        set(subscriptionExtraDataInt) {
            field = subscriptionExtraDataInt
        }

    /**
     * It maybe eSIM IccId when this info is for eSIM conversion.
     */
    var subscriptionExtraDataString = subscriptionExtraDataString
        set(subscriptionExtraDataString) {
            field = subscriptionExtraDataString
        }

    /**
     * Compares all eleven properties, so two records with the same ICCID but, for example, a
     * different isTransferCompleted are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimTransferInfo) return false

        if (iccId != other.iccId) return false
        if (isTransferCompleted != other.isTransferCompleted) return false
        if (newDeviceName != other.newDeviceName) return false
        if (newDeviceSerial != other.newDeviceSerial) return false
        if (subscriptionData != other.subscriptionData) return false
        if (phoneNumber != other.phoneNumber) return false
        if (carrierName != other.carrierName) return false
        if (subscriptionResultCode != other.subscriptionResultCode) return false
        if (transferType != other.transferType) return false
        if (subscriptionExtraDataInt != other.subscriptionExtraDataInt) return false
        if (subscriptionExtraDataString != other.subscriptionExtraDataString) return false

        return true
    }

    /**
     * Folds the same fields as equals with the 31 multiplier, counting null as 0. Every field
     * except iccId is a var, so a record changed after it was put in a hash-based set or map is no
     * longer found under its old hash.
     */
    override fun hashCode(): Int {
        var result = iccId.hashCode()
        result = 31 * result + (if (isTransferCompleted) 1 else 0)
        result = 31 * result + newDeviceName.hashCode()
        result = 31 * result + (newDeviceSerial?.hashCode() ?: 0)
        result = 31 * result + (subscriptionData?.hashCode() ?: 0)
        result = 31 * result + (phoneNumber?.hashCode() ?: 0)
        result = 31 * result + (carrierName?.hashCode() ?: 0)
        result = 31 * result + (subscriptionResultCode?.hashCode() ?: 0)
        result = 31 * result + (transferType?.hashCode() ?: 0)
        result = 31 * result + (subscriptionExtraDataInt?.hashCode() ?: 0)
        result = 31 * result + (subscriptionExtraDataString?.hashCode() ?: 0)
        return result
    }

    /**
     * iccId, newDeviceSerial, phoneNumber and subscriptionExtraDataString go through
     * maskSensitive. subscriptionExtraDataInt is labelled subId, and subscriptionResultCode is not
     * printed.
     */
    override fun toString(): String {
        return "IccId:" + LogUtils.maskSensitive(iccId) +
                ", isTransferCompleted:" + isTransferCompleted +
                ", newDeviceName:" + newDeviceName +
                ", newDeviceSerial:" + LogUtils.maskSensitive(newDeviceSerial) +
                ", subscriptionData:" + subscriptionData +
                ", phoneNumber:" + LogUtils.maskSensitive(phoneNumber) +
                ", carrierName:" + carrierName +
                ", transferType:" + transferType +
                ", subId:" + subscriptionExtraDataInt +
                ", subscriptionExtraDataString:" + LogUtils.maskSensitive(subscriptionExtraDataString)
    }

    /**
     * Only the value 1 counts, so a record with transferType 2 would be neither an eSIM conversion
     * nor a D2D transfer.
     */
    val isEsimConversion: Boolean
        get() = transferType != null && transferType == 1

    // Received transferredSim info via D2D is the case that transferType is null or 0
    val isD2dTransfer: Boolean
        get() = transferType == null || transferType == 0

    companion object {
        const val TYPE_D2D_TRANSFER: Int = 0
        const val TYPE_ESIM_CONVERTED: Int = 1
    }
}
