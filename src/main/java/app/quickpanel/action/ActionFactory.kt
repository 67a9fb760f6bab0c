/*
 * Builds the quick panel action for a preference type string, so callers can run execute() without
 * knowing the concrete class; a null or unrecognised type gives an empty Optional.
 */
package app.quickpanel.action

import android.content.Context
import java.util.Optional

object ActionFactory {
    @JvmStatic
    fun create(context: Context, type: String?, selectedItem: Int): Optional<QuickPanelAction> {
        return when (type) {
            "PREFERRED_TEXT_MESSAGES" -> Optional.of(TextMessageTypeAction(context, selectedItem))
            "PREFERRED_MOBILE_DATA" -> Optional.of(MobileDataTypeAction(context, selectedItem))
            "PREFERRED_VOICE_CALLS" -> Optional.of(VoiceCallTypeAction(context, selectedItem))
            else -> Optional.empty()
        }
    }
}
