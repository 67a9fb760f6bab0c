/*
 * Switches the default mobile data SIM, or turns mobile data off or on, from the quick panel.
 * execute() records in actionResult what must happen once the slot change completes.
 * onDataSlotChanged() consumes that state when the subscription-change success or failure
 * broadcast arrives, then clears it. execute() must therefore run before those broadcasts are
 * forwarded, and hasActionResult() tells whether a change is still pending.
 */
package app.quickpanel.action

import android.content.Context
import android.content.Intent
import app.awaiter.BelraLiaUiUtils
import app.carrier2.SalesCodeFeature
import app.carrier2.NetworkModeFeatures
import app.carrier2.NtModeUtil
import app.log.LogUtils
import app.solrarex.BelraLiaApi
import app.sim4.SimCardManagerUtils2
import app.telephony.NetworkProxy
import app.telephony.TelephonyUtils
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey

class MobileDataTypeAction(context: Context, selectItem: Int) : QuickPanelAction(context, selectItem) {

    // 0: nothing pending, 1: finish the slot change only, 2: apply the saved network mode after the slot change
    var actionResult = 0

    override fun execute(): Boolean {
        if (checkExceptionCondition(1)) {
            return false
        }
        // Read before anything changes so the selection can be compared with the current data
        // slot.
        val defaultDataphonId = TelephonyUtils.getDefaultDataPhoneId()
        // This broadcast goes out on every path past the exception check, even when no slot change
        // follows.
        val intent = Intent("android.samsung.action.ACTION_NETWORK_MOBILE_DATA_SLOT_CHANGING_BY_QUICKPANEL")
        intent.setPackage(context.packageName)
        context.sendBroadcast(intent)
        // Selecting item 2 only disables mobile data: nothing is stored and actionResult stays as
        // it was.
        if (selectedItem == 2) {
            NetworkProxy.setDataEnabled(false)
        } else if (defaultDataphonId != selectedItem) {
            val changingMode = NtModeUtil.getPreferredNetworkModeValue(context, selectedItem)
            val defNetwork = NtModeUtil.getCurrentNetworkModeForSlot(selectedItem)
            LogUtils.logVerbose(
                logTag, "MobileDataTypeAction : ChangeData:clicked = %s, changing mode = %s, defNetwork = %s",
                selectedItem, changingMode, defNetwork
            )
            // For example, choosing slot 0 while data is on slot 1, with a preferred mode equal to
            // that slot's current mode, gives 1, so only the finish broadcast is needed later; a
            // differing mode on an ordinary card gives 2, and the saved mode is applied after the
            // switch.
            actionResult = if (SimCardManagerUtils2.isOneSlotCtcCard() || changingMode == defNetwork || NetworkModeFeatures.isAttOrXarOrDsa(
                    selectedItem
                ) || BelraLiaUiUtils.isNr5gToggleHiddenTmo()
            ) {
                1
            } else {
                2
            }
            // actionResult is already set at this point, so a store failure resets it to 0 and a
            // later success broadcast does nothing.
            try {
                if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry()) {
                    BelraLiaApi.getInstance().dataStore.putInt(BelraLiaKey.SELECT_MOBILE_DATA_KOR.name, selectedItem)
                } else {
                    BelraLiaApi.getInstance().dataStore.putInt(BelraLiaKey.SELECT_MOBILE_DATA.name, selectedItem)
                }
                LogUtils.logInfo(logTag, "MobileDataTypeAction: simPos = %s", selectedItem)
            } catch (e: Exception) {
                actionResult = 0
                return handleException()
            }
        } else if (!SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() && !NetworkProxy.isDataEnabled()) {
            NetworkProxy.setDataEnabled(true)
        }
        return true
    }

    /**
     * Only the two subscription-change results act here, and other actions leave actionResult
     * untouched; either result clears it, so a pending change is handled once.
     */
    fun onDataSlotChanged(action: String?) {
        if (action == "com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS") {
            if (actionResult == 2) {
                LogUtils.logInfo(logTag, "dataSlotChangedAction : ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_SUCCESS:")
                MobileDataManager.getInstance(context).applySavedNetworkMode()
            } else if (actionResult == 1) {
                LogUtils.logInfo(logTag, "dataSlotChangedAction : changeNetworkMode:  data slot change.")
                SimCardManagerUtils2.sendSlotChangingFinishBroadcast(true)
                val dataSettingChanged = Intent("com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED")
                context.sendBroadcast(dataSettingChanged)
            }
            actionResult = 0
        } else if (action == "com.samsung.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_FAIL") {
            if (actionResult != 0) {
                LogUtils.logInfo(logTag, "dataSlotChangedAction : ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGE_FAIL:")
                SimCardManagerUtils2.sendSlotChangingFinishBroadcast(false)
            }
            actionResult = 0
        }
    }

    fun hasActionResult(): Boolean {
        return actionResult != 0
    }
}
