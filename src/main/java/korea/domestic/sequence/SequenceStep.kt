/*
 * Runs one sequence step, which pairs a type code with the slot it targets. execute dispatches on
 * the type to NetworkUtil and other helpers. Types whose work replies later through the handler
 * return false, so DomesticSequence.runNext stops. Every other type, including unknown codes,
 * returns true, so the next step starts at once. Steps added with addStep carry the default phone
 * id, which the slot-free actions ignore.
 */
package korea.domestic.sequence

import app.context.AppContext

import android.os.Handler
import android.provider.Settings
import app.log.LogUtils
import app.notify.NotificationManagerHelper
import nordenia.NetworkUiUtils

class SequenceStep(val mType: Int, val mSlotId: Int) {

    /**
     * Runs this step. The numeric handler arguments are the message codes posted back
     * when the asynchronous work is done. Returns true when the next step can run at once.
     */
    fun execute(handler: Handler, callback: SequenceCallback): Boolean {
        LogUtils.i(TAG, "> DoSetAutoSequence: sequence-%s, slotId-%s", mType, mSlotId)
        // The number passed with the handler differs from the step's type code; for example,
        // SET_LOCI_AUTO is 5 but passes 7.
        when (mType) {
            INIT_MCC_MNC -> NetworkUtil.doInit(handler, 13)
            SET_FPLMN_AUTO -> NetworkUtil.setDefaultFplmn(handler, 1, mSlotId)
            SET_EPSLOCI_AUTO -> {
                NetworkUtil.setDefaultEpsloci(mSlotId)
                return true
            }
            SET_LOCI_AUTO -> NetworkUtil.setDefaultLociAll(handler, 7, mSlotId)
            SET_PSLOCI_AUTO -> NetworkUtil.setDefaultPsloci(handler, 3, mSlotId)
            SET_NSA_MODE -> {
                NetworkUtil.setNsaMode(mSlotId)
                return true
            }
            DELETE_FPLMN -> NetworkUtil.setNetworkSelection(handler, 5, mSlotId)
            SET_NETWORK_MODE -> {
                NetworkUtil.setAutoBandMode(handler, 8, mSlotId)
            }
            SET_PREF_NETWORK_TYPE -> {
                NetworkUtil.sendRoamingChangedBroadcast()
                NetworkUtil.applyPreferredNetworkType(handler, 9, mSlotId)
            }
            REBOOT -> {
                NetworkUtil.rebootDevice(handler, 10)
                return true
            }
            SET_4G_ON -> {
                // Writes lte_mode_on = 1 into secure settings through the application context,
                // synchronously.
                Settings.Secure.putInt(
                        AppContext.getContext().getContentResolver(),
                        "lte_mode_on",
                        1)
                return true
            }
            RESULT_FAILED -> {
                callback.onError()
                return true
            }
            RESULT_SUCCESS -> {
                callback.onNext()
                return true
            }
            RESET_FPLMN -> {
                NetworkUiUtils.setResetFplmnFunctionValue(
                        AppContext.getContext(),
                        3)
                NotificationManagerHelper.getInstance().showNotificationForSlot(1)
                return true
            }
            SET_RADIO_ON -> {
                NetworkUtil.setRadioPowerOn(mSlotId)
                return true
            }
            else -> return true
        }
        // Only the branches that hand work to the handler reach this line, because they have no
        // return of their own.
        return false
    }

    /**
     * execute matches type codes by value, and all of them are distinct. Declaration order has no
     * meaning here, since each sequence's buildSteps fixes the run order.
     */
    companion object {
        private const val TAG = "KorDomesticSequence"

        const val DELETE_FPLMN = 4
        const val SET_EPSLOCI_AUTO = 3
        const val SET_LOCI_AUTO = 5
        const val SET_NETWORK_MODE = 6
        const val SET_PREF_NETWORK_TYPE = 7
        const val SET_RADIO_ON = 9
        const val REBOOT = 8
        const val RESULT_FAILED = 11
        const val RESULT_SUCCESS = 10
        const val SHOW_RESULT = 12
        const val SET_4G_ON = 13
        const val RESET_FPLMN = 15
        const val SET_PSLOCI_AUTO = 2
        const val SET_FPLMN_AUTO = 1
        const val INIT_MCC_MNC = 0
        const val SET_NSA_MODE = 16
    }
}
