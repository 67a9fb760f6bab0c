/*
 * Writes, completes, deletes and reads SimTransferInfo records, getting the repository from
 * BelraLiaApi anew on every call. A D2D record is inserted as not completed and later marked
 * completed by completeD2dTransfer, while an eSIM conversion record is inserted already completed.
 * The two isTransferred checks then need both the completed flag and the matching transferType.
 * Lookups and deletes pass a new SimTransferInfo that holds only the ICCID as the probe.
 */
package app.oda.event2

import app.log.LogUtils
import app.belralia.model.SimTransferInfo
import app.solrarex.BelraLiaApi

/**
 * Stores and queries SimTransferInfo records by ICCID through the BelraLiaApi repository.
 */
object OldDeviceTransferredSimManager {

    private fun getApi(): BelraLiaApi = BelraLiaApi.getInstance()

    @JvmStatic
    fun insertD2dTransferInfo(iccId: String?, deviceName: String, plmn: String, phoneNumber: String) {
        LogUtils.logInfo("ODA.OldDeviceTransferredSimManager", "insertD2dTransferInfo, iccId : ${LogUtils.maskSensitive(iccId)}")
        if (iccId == null || iccId.isEmpty()) {
            return
        }

        val repository = getApi().getRepository(SimTransferInfo::class.java)
        val simInfo = SimTransferInfo(iccId)
        simInfo.newDeviceName = deviceName
        simInfo.phoneNumber = phoneNumber
        simInfo.carrierName = plmn
        simInfo.transferType = SimTransferInfo.TYPE_D2D_TRANSFER
        val ret = repository.insert(simInfo)
        LogUtils.logInfo("ODA.OldDeviceTransferredSimManager", "insertD2dTransferInfo, ret : $ret")
    }

    @JvmStatic
    fun insertConvertedToEsimInfo(pSimIccId: String, eSimIccId: String) {
        LogUtils.logInfo("ODA.OldDeviceTransferredSimManager", "insertConvertedToEsimInfo, pSimIccIc : ${LogUtils.maskSensitive(pSimIccId)}, eSimIccId : ${LogUtils.maskSensitive(eSimIccId)}, ")

        val repository = getApi().getRepository(SimTransferInfo::class.java)
        val simInfo = SimTransferInfo(pSimIccId)
        simInfo.isTransferCompleted = true
        simInfo.subscriptionExtraDataString = eSimIccId
        simInfo.transferType = SimTransferInfo.TYPE_ESIM_CONVERTED
        val ret = repository.insert(simInfo)
        LogUtils.logInfo("ODA.OldDeviceTransferredSimManager", "insertConvertedToEsimInfo, ret : $ret")
    }

    @JvmStatic
    fun removeD2dTransferInfo(iccId: String) {
        val ret = getApi().getRepository(SimTransferInfo::class.java).delete(SimTransferInfo(iccId))
        LogUtils.logInfo("ODA.OldDeviceTransferredSimManager", "removeD2dTransferInfo, ret : $ret")
    }

    @JvmStatic
    fun completeD2dTransfer(iccId: String?) {
        LogUtils.logInfo("ODA.OldDeviceTransferredSimManager", "completeD2dTransfer, iccId : ${LogUtils.maskSensitive(iccId)}")
        if (iccId == null || iccId.isEmpty()) {
            return
        }

        // Nothing is written when no record is found. The found record itself is passed as both
        // arguments to update.
        val simInfo = findSimInfo(iccId)
        simInfo?.let {
            it.isTransferCompleted = true
            it.transferType = SimTransferInfo.TYPE_D2D_TRANSFER
            val ret = getApi().getRepository(SimTransferInfo::class.java).update(it, it)
            LogUtils.logInfo("ODA.OldDeviceTransferredSimManager", "completeD2dTransfer, ret : $ret")
        }
    }

    @JvmStatic
    fun getTransferCompletedSimInfo(iccId: String?): SimTransferInfo? {
        val simInfo = findSimInfo(iccId)
        simInfo?.let {
            LogUtils.logInfo("ODA.OldDeviceTransferredSimManager", "getTransferCompletedSimInfo, find $it")
            if (it.isTransferCompleted) {
                return it
            }
        }
        return null
    }

    @JvmStatic
    fun isTransferredByD2d(iccId: String?): Boolean {
        LogUtils.logInfo("ODA.OldDeviceTransferredSimManager", "isTransferredByD2d, iccId : ${LogUtils.maskSensitive(iccId)}")
        if (iccId == null || iccId.isEmpty()) {
            return false
        }

        var result = false
        val simInfo = findSimInfo(iccId)
        simInfo?.let {
            LogUtils.logInfo("ODA.OldDeviceTransferredSimManager", "isTransferredByD2d, find : $it")
            // A completed record with transferType null or 0 counts. An uncompleted one, such as a
            // record straight after insertD2dTransferInfo, gives false.
            result = it.isTransferCompleted && it.isD2dTransfer
        }
        return result
    }

    @JvmStatic
    fun isTransferredByConvertToEsim(iccId: String?): Boolean {
        LogUtils.logInfo("ODA.OldDeviceTransferredSimManager", "isTransferredByConvertToEsim, iccId : ${LogUtils.maskSensitive(iccId)}")

        var result = false
        // An empty ICCID is not filtered here and reaches the repository fetch; only null is
        // short-circuited, in findSimInfo.
        val simInfo = findSimInfo(iccId)
        simInfo?.let {
            LogUtils.logInfo("ODA.OldDeviceTransferredSimManager", "isTransferredByConvertToEsim, find $it")
            result = it.isTransferCompleted && it.isEsimConversion
        }
        return result
    }

    private fun findSimInfo(iccId: String?): SimTransferInfo? {
        if (iccId == null) {
            return null
        }

        return getApi().getRepository(SimTransferInfo::class.java).fetch(SimTransferInfo(iccId))
    }
}
