/*
 * Sets the preferred SIM for text messages from the quick panel by storing the selected item under
 * SELECT_TEXT_MESSAGE and broadcasting a network mode change.
 */
package app.quickpanel.action

import android.content.Context
import android.content.Intent
import app.log.LogUtils
import app.solrarex.BelraLiaApi
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey

class TextMessageTypeAction(context: Context, selectItem: Int) : QuickPanelAction(context, selectItem) {

    override fun execute(): Boolean {
        if (checkExceptionCondition(1)) {
            return false
        }
        return try {
            // A stored value equal to the selection returns false with no write or broadcast; a
            // missing key reads as 0.
            if (BelraLiaApi.getInstance().dataStore.getInt(
                    BelraLiaKey.SELECT_TEXT_MESSAGE.name, 0) == selectedItem
            ) {
                return false
            }
            BelraLiaApi.getInstance().dataStore.putInt(BelraLiaKey.SELECT_TEXT_MESSAGE.name, selectedItem)
            val smsSettingChanged = Intent("com.samsung.systemui.qs.action.NETWORK_MODE_CHANGED")
            context.sendBroadcast(smsSettingChanged)
            LogUtils.logInfo(logTag, "TextMessageTypeAction: simPos = $selectedItem")
            true
        } catch (e: Exception) {
            handleException()
        }
    }
}
