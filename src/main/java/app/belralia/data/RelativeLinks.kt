package app.belralia.data

import app.context.AppContext
import app.simcard.StringRes
import com.samsung.android.app.telephonyui.belralia.api.BelraLiaKey

/**
 * The related-settings links shown under a screen, one constant per relative-link preference key.
 * A link opens its screen by action, with the target preference's key; links whose feature is off
 * are left out (ProfileFilter).
 */
enum class RelativeLinks(private vararg val items: RelativeLinkItem) {
    AUTO_DATA_SWITCHING_RELATIVE_LINK(
        RelativeLinkItem(BelraLiaKey.MOBILE_DATA, BelraLiaKey.MOBILE_DATA, StringRes.relative_link_mobile_data,
            "android.settings.DATA_ROAMING_SETTINGS", "", ""),
        RelativeLinkItem(BelraLiaKey.DATA_ROAMING, BelraLiaKey.DATA_ROAMING, StringRes.relative_link_data_roaming,
            "android.settings.DATA_ROAMING_SETTINGS", "", "")
    );

    /** One link: the preference it points at, the feature it needs, its text and its target. */
    class RelativeLinkItem(
        val key: BelraLiaKey,
        val feature: BelraLiaKey,
        private val labelRes: Int,
        val intentAction: String,
        val screenId: String,
        val detailId: String
    ) {
        val label: String
            get() = AppContext.getContext().getString(labelRes)
    }

    class Builder(private val items: List<RelativeLinkItem>) {
        fun build(): List<RelativeLinkItem> = items.filter(ProfileFilter)
    }

    companion object {
        /** The links of the screen whose preference key is key; none for an unknown key. */
        fun forKey(key: String?): Builder =
            Builder(entries.filter(NameMatchFilter(key ?: "")).flatMap { it.items.toList() })
    }
}
