/*
 * Decides whether the allow-data prompt should appear and, if so, shows the popup chosen by
 * PopupFactory. The guard in the ActionGuard companion checks five conditions in order and returns
 * at the first one that applies. Two of those conditions also send a data connection intent with
 * both flags false. show runs the guard, resets the data selection toast flag, may store the
 * network status, and returns the chosen popup's result.
 */
package app.telephony.dataprompt

import android.content.Context
import android.content.DialogInterface
import app.carrier2.DeviceFeatures
import app.carrier2.NetworkFeatures
import app.carrier2.SimUtils
import app.carrier2.TuiUtilFeature
import app.log.LogUtils
import app.telephony.NetworkProxy
import com.samsung.android.feature.SemFloatingFeature
import nordenia.NetworkUiUtils

class AllowDataConnectionAction(
    private val context: Context,
    private val dismissListener: DialogInterface.OnDismissListener
) {

    companion object ActionGuard {
        private const val LOG_TAG = "CU.AllowDataConnectionAction"

        /**
         * The checks run in this order: MHS dongle feature, non-idle call, all SIM slots inactive,
         * mobile data off while not roaming, and OTA registering. The method returns false only
         * when none of them apply.
         */
        fun shouldSkip(context: Context): Boolean {
            if (SemFloatingFeature.getInstance()
                    .getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_MHS_DONGLE")
            ) {
                LogUtils.logInfo(LOG_TAG, "Because no Screen model, dialog should be removed")
                return true
            }

            if (!NetworkProxy.isCallIdle()) {
                LogUtils.logInfo(LOG_TAG, "Not isIdlePhoneState")
                return true
            }

            if (SimUtils.isAllSimSlotsInactive()) {
                LogUtils.logInfo(LOG_TAG, "Because sim is not ready, dialog should be removed")
                return true
            }

            // For example, data off and not roaming means skip with an intent, while data off but
            // roaming continues to the next check.
            if (!NetworkProxy.isDataEnabled() && !NetworkProxy.isNetworkRoaming()
            ) {
                LogUtils.logInfo(
                    LOG_TAG,
                    "Because MobileDataEnabled is disable and network roaming is not, dialog should be removed"
                )
                NetworkUiUtils.sendDataConnectionIntent(context, false, false)
                return true
            }

            if (NetworkUiUtils.isOtaRegistering(context)) {
                LogUtils.logInfo(LOG_TAG, "Because Ota registering, dialog should be removed")
                NetworkUiUtils.sendDataConnectionIntent(context, false, false)
                return true
            }

            return false
        }
    }

    fun show(): Boolean {

        if (shouldSkip(context)) {
            return false
        }

        LogUtils.logInfo(LOG_TAG, "setupDataSelectionPopup")
        NetworkUiUtils.setDataSelectionToastShown(context, false)
        // The network status is stored only when both keepLteIconCsfb and a Qualcomm chip are
        // reported, and it is narrowed to a byte.
        if (NetworkFeatures.keepLteIconCsfb && DeviceFeatures.INSTANCE.qcomChip) {
            NetworkUiUtils.setMobileNetworkStatus(TuiUtilFeature.INSTANCE.getNetworkStatus().toByte())
        }

        // A false result from the popup means no dialog was shown.
        return PopupFactory.create(context, dismissListener).show()
    }
}
