/*
 * Sets the preferred SIM for voice calls from the quick panel. It stores the selection under
 * SELECT_CALL, logs an analytics event and broadcasts a network mode change. Unlike the other
 * actions, it passes 2 as the opportunistic slot to the base pre-check.
 */
package app.quickpanel.action

import android.content.Context
import android.content.Intent
import app.analytics.SamsungAnalyticsLog
import app.carrier2.MultiSimFeature
import app.log.LogUtils
import app.solrarex.BelraLiaApi
import app.sim4.SimCardManagerUtils2
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey

class VoiceCallTypeAction(context: Context, selectItem: Int) : QuickPanelAction(context, selectItem) {

    override fun execute(): Boolean {
        if (checkExceptionCondition(2)) {
            return false
        }
        return try {
            // Returns false with nothing stored when the selection already matches; a missing key
            // reads as 0.
            if (BelraLiaApi.getInstance().dataStore.getInt(
                    BelraLiaKey.SELECT_CALL.name, 0) == selectedItem
            ) {
                return false
            }
            // Item 3 also opens call settings at the calling accounts screen and is still stored
            // like any other item; NEW_TASK lets the activity start from a non-Activity context.
            if (selectedItem == 3) {
                val intent = Intent("com.samsung.android.app.telephonyui.action.OPEN_CALL_SETTINGS")
                intent.putExtra("root_key", "CALLING_ACCOUNTS")
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            BelraLiaApi.getInstance().dataStore.putInt(BelraLiaKey.SELECT_CALL.name, selectedItem)
            // The event id depends on whether the device is an eSIM device.
            SamsungAnalyticsLog.logEventWithDetail(
                if (MultiSimFeature.INSTANCE.esimDevice) "108" else "101",
                SimCardManagerUtils2.getSlotCode(selectedItem),
                "From Quick Panel"
            )
            val callSettingChanged = Intent("com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED")
            context.sendBroadcast(callSettingChanged)
            LogUtils.logInfo(logTag, "VoiceCallTypeAction() / set to simPos = %s", selectedItem)
            true
        } catch (e: Exception) {
            handleException()
        }
    }
}
