package app.callsettings3

import androidx.preference.Preference

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey

/**
 * Holds the builders the registrars use for a PreferenceInfo. Both build through
 * PreferenceInfo.Builder; PreferenceBuilder adds only the type of the preference class, taken from
 * the class it is given.
 */
object CallSettingsData {

    class PreferenceBuilder<T : Preference?>(
        key: CallSettingsKey?,
        preferenceClass: Class<out T>?,
        titleResId: Int
    ) {
        private val builder = PreferenceInfo.Builder(key, preferenceClass, titleResId)

        fun withSummary(summary: String?): PreferenceBuilder<T> {
            builder.withSummary(summary)
            return this
        }

        fun withSummaryResId(summaryResId: Int): PreferenceBuilder<T> {
            builder.withSummaryResId(summaryResId)
            return this
        }

        fun withEnabled(): PreferenceBuilder<T> {
            builder.withEnabled()
            return this
        }

        fun build(): PreferenceInfo = builder.build()
    }

    /** The untyped form of PreferenceBuilder, with the parameter names its callers pass; its args are given one by one. */
    class Builder(key: CallSettingsKey?, clazz: Class<out Preference>?, title: Int) {
        private val builder = PreferenceInfo.Builder(key, clazz, title)

        fun withSummary(summary: String?): Builder {
            builder.withSummary(summary)
            return this
        }

        fun withSummaryResId(summaryResId: Int): Builder {
            builder.withSummaryResId(summaryResId)
            return this
        }

        fun withArgs(vararg args: Any?): Builder {
            builder.withArgs(args)
            return this
        }

        fun withEnabled(): Builder {
            builder.withEnabled()
            return this
        }

        fun build(): PreferenceInfo = builder.build()
    }
}
