/*
 * Builds roaming-failure and RTS reject warning objects from an integer type code, pairing each
 * with a behavior chosen by the current carrier operator. Both create functions return
 * Optional.empty for an unknown code or when a gate check fails, so callers must test for
 * presence. RTS codes 0 and 1 depend on isRilRejectEnabled, which combines a RIL setting, the OTA
 * registration state and factory mode. Code 2 depends on the device country being Korea.
 */
package app.notify

import android.content.Context
import android.content.Intent
import app.carrier2.FactoryUtilFeature
import app.carrier2.SalesCodeFeature
import app.log.LogUtils
import app.rts2.DefaultRtsBehavior
import app.rts2.SktRtsBehavior
import app.rts2.DismissRejectWarning
import app.rts2.KttRtsBehavior
import app.rts2.LgtRtsBehavior
import app.rts2.LteRejectWarning
import app.rts2.RegistRejectWarning
import app.rts2.RtsBehavior
import app.rts2.RtsWarningController
import app.rts2.UpdateRejectWarning
import app.telephony.TelephonyUtils
import nordenia.NetworkUiUtils
import roaming.warning.RoamingFailKttBehavior
import roaming.warning.NoopRoamingFailBehavior
import roaming.warning.ProcessRoamingFailWarning
import roaming.warning.RegisterRoamingFailWarning
import roaming.warning.RoamingFailAlarmBehavior
import roaming.warning.RoamingFailBehavior
import roaming.warning.RoamingFailSktBehavior
import roaming.warning.RoamingFailWarning
import roaming.warning.UpdateRoamingFailWarning
import java.util.Optional

object WarningFactory {

    private const val TAG = "CU.NetworkWarning: RtsWarningDialogFactory"

    /**
     * Codes 1 and 2 build the same warning class and differ only in the boolean flag. Codes
     * outside 0 to 3 give empty. Each call builds a fresh behavior.
     */
    @JvmStatic
    fun createRoamingWarning(
        context: Context,
        type: Int
    ): Optional<RoamingFailWarning> = when (type) {
        0 ->
            Optional.of(UpdateRoamingFailWarning(context, createRoamingFailBehavior()))
        1 ->
            Optional.of(RegisterRoamingFailWarning(context, createRoamingFailBehavior(), true))
        2 ->
            Optional.of(RegisterRoamingFailWarning(context, createRoamingFailBehavior(), false))
        3 ->
            Optional.of(ProcessRoamingFailWarning(context, createRoamingFailBehavior()))
        else -> Optional.empty()
    }

    /**
     * Code 3 is the only ungated case and is built even when intent is null. Codes 0 and 1 log and
     * build only if isRilRejectEnabled passes for this intent.
     */
    @JvmStatic
    fun createRtsWarning(
        context: Context,
        type: Int,
        intent: Intent?
    ): Optional<RtsWarningController> = when (type) {
        0 -> {
            if (isRilRejectEnabled(context, intent)) {
                LogUtils.logInfo(TAG, "createRtsWarning: RtsOperatorConstants.SHOW_LTE_REJECT")
                Optional.of(LteRejectWarning(context, createRtsOperatorBehavior(), intent))
            } else Optional.empty()
        }
        1 -> {
            if (isRilRejectEnabled(context, intent)) {
                LogUtils.logInfo(TAG, "createRtsWarning: RtsOperatorConstants.SHOW_REGIST_REJECT")
                Optional.of(RegistRejectWarning(context, createRtsOperatorBehavior(), intent))
            } else Optional.empty()
        }
        2 -> {
            if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
                LogUtils.logInfo(TAG, "createRtsWarning: RtsOperatorConstants.UPDATE_REJECT_NOTI_WARNING_POPUP")
                Optional.of(UpdateRejectWarning(context, createRtsOperatorBehavior()))
            } else Optional.empty()
        }
        3 -> {
            LogUtils.logInfo(TAG, "createRtsWarning: RtsOperatorConstants.HIDE_REJECT")
            Optional.of(DismissRejectWarning(context, createRtsOperatorBehavior(), intent))
        }
        else -> Optional.empty()
    }

    /**
     * Operators are checked in the order SKT, KTT, LGT, and the first match wins. Any other
     * operator gets the no-op behavior.
     */
    fun createRoamingFailBehavior(): RoamingFailBehavior = when {
        SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator() -> RoamingFailSktBehavior()
        SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator() -> RoamingFailKttBehavior()
        SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator() -> RoamingFailAlarmBehavior()
        else -> NoopRoamingFailBehavior()
    }

    /**
     * Uses the same operator order as createRoamingFailBehavior, with DefaultRtsBehavior as the
     * fallback.
     */
    fun createRtsOperatorBehavior(): RtsBehavior = when {
        SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator() -> SktRtsBehavior()
        SalesCodeFeature.CarrierOperator.KTT.isCurrentOperator() -> KttRtsBehavior()
        SalesCodeFeature.CarrierOperator.LGT.isCurrentOperator() -> LgtRtsBehavior()
        else -> DefaultRtsBehavior()
    }

    fun isRilRejectEnabled(
        context: Context,
        intent: Intent?
    ): Boolean {
        val isRilRejectEnabled = NetworkUiUtils.isRilRejectEnabled()
        // With an intent, checks the slot from its slotid extra, defaulting to the default
        // subscription's phone id. With no intent, uses the overload that takes no slot.
        val isOtaRegistering =
            intent?.let {
                val slotId = intent.getIntExtra("slotid", TelephonyUtils.getDefaultSubscriptionPhoneId())
                NetworkUiUtils.isOtaRegistering(context, slotId)
            } ?: NetworkUiUtils.isOtaRegistering(context)
        val isFactoryMode = FactoryUtilFeature.isFactoryMode(context)

        LogUtils.logInfo(TAG, "isRilRejectEnabled: %s, isOtaRegistering: %s, isFactoryMode: %s", isRilRejectEnabled, isOtaRegistering, isFactoryMode)
        // True only when the RIL setting is on, no OTA registration is in progress and the device
        // is not in factory mode. For example, on, false, false gives true, while an OTA
        // registration in progress gives false.
        return isRilRejectEnabled && !isOtaRegistering && !isFactoryMode
    }
}
