/*
 * PreferenceInfo is the fixed description of one settings row: its key, preference class, title
 * and summary resources, enabled flag, summary text, args and item ids. Builder starts from a
 * settings key (kept as its name), a class and a title, with every other field off, null or 0.
 * Each with method sets one field and returns the same builder for chaining. build copies the
 * builder's current fields into a new PreferenceInfo, so later with calls don't change one already
 * built.
 */
package app.callsettings3

import androidx.preference.Preference

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey

class PreferenceInfo(
    @JvmField val key: String?,
    @JvmField val preferenceClass: Class<out Preference>?,
    @JvmField val titleResId: Int,
    @JvmField val summaryResId: Int,
    @JvmField val enabled: Boolean,
    @JvmField val summary: String?,
    @JvmField val args: Array<out Any?>?,
    @JvmField val itemIds: List<Int>?
) {

    fun getPreferenceClass(): Class<out Preference>? = preferenceClass

    fun getSummaryResId(): Int = summaryResId

    fun getTitleResId(): Int = titleResId

    class Builder(keyStringRes: CallSettingsKey?, targetClass: Class<out Preference>?, titleResId: Int) {
        /**
         * A null settings key leaves key null; PreferenceRegisterListener then gives the row the
         * key it is registered under.
         */
        @JvmField var key: String? = keyStringRes?.name
        @JvmField var preferenceClass: Class<out Preference>? = targetClass
        @JvmField var titleResId: Int = titleResId
        @JvmField var enabled: Boolean = false
        @JvmField var args: Array<out Any?>? = null
        @JvmField var summary: String? = null
        @JvmField var itemIds: List<Int>? = null
        @JvmField var summaryResId: Int = 0

        fun build(): PreferenceInfo =
            PreferenceInfo(key, preferenceClass, titleResId, summaryResId, enabled, summary, args, itemIds)

        /**
         * Stored as passed; CallSettingsData.Builder hands its vararg array here.
         */
        fun withArgs(objectArr: Array<out Any?>?): Builder {
            args = objectArr
            return this
        }

        fun withItemIds(ordinalOrder: List<Int>?): Builder {
            itemIds = ordinalOrder
            return this
        }

        fun withSummary(summary: String?): Builder {
            this.summary = summary
            return this
        }

        fun withSummaryResId(summaryResId: Int): Builder {
            this.summaryResId = summaryResId
            return this
        }

        /**
         * Nothing sets enabled back to false, so a builder that never calls this builds a disabled
         * row.
         */
        fun withEnabled(): Builder {
            enabled = true
            return this
        }

        /**
         * The same builder under the argument names key and widgetType, as the HD voice, Labs,
         * network service and OneTalk registrars pass them.
         */
        constructor(titleResId: Int, key: CallSettingsKey?, widgetType: Class<out Preference>?) :
            this(key, widgetType, titleResId)
    }
}
