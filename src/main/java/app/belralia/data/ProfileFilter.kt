/*
 * Keeps a link item only when the settings feature with the same name as the item's feature is
 * enabled.
 */
package app.belralia.data

import app.belralia.data.RelativeLinks.RelativeLinkItem
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey as SettingsFeature

object ProfileFilter : (RelativeLinkItem) -> Boolean {
    override fun invoke(item: RelativeLinkItem): Boolean {
        return SettingsFeature.valueOf(item.feature.name).isEnabled()
    }
}
