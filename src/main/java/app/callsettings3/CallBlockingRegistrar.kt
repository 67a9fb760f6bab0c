/*
 * Registers a fixed set of preference descriptors for caller ID, spam protection and unwanted-call
 * blocking into the given storage, each under its CallSettingsKey. Registration runs from the
 * constructor, so storage holds every entry as soon as the registrar exists, and a later call to
 * registerPreferences puts the same keys again. Each descriptor pairs a key, a preference class
 * and a title resource, and some also get enabled or summary settings.
 */
package app.callsettings3

import androidx.preference.PreferenceCategory

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallSettingsPreferenceFragment
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection.BlockUnwantedCallsListPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection.BlockUnwantedCallsPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection.CallerIdAndSpamProtectionPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection.KtWelreRaCategoryHiya
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection.KtWelreRaCategoryWhoWho
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection.KtWelreRaServiceProviderListPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection.KtWelreRaServiceProviderPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection.RallaTorDescriptionPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection.RallaTorSubAppBarPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection.WhoWhoServiceDescriptionPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection.WhoWhoServiceSubAppBarPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calleridandspamprotection.WhoWhoSpamAndCallerIdServicePreference
import com.samsung.android.app.telephonyui.callsettings.ui.widget.RoundedCornerTopCategory

import app.res.StringRes

class CallBlockingRegistrar(
    private val storage: PreferenceStorage
) {

    init {
        registerPreferences()
    }

    fun registerPreferences() {
        // key is reused by every block that passes its own key to the builder, so it must be
        // reassigned before each such block; otherwise an entry would be built and stored under
        // the previous key.
        var key = CallSettingsKey.CALLER_ID_AND_SPAM_PROTECTION
        // Marked enabled, as are the WhoWho service and KT provider entries; the spam sub app bar
        // below reuses this title resource.
        storage.put(
            key,
            PreferenceInfo.Builder(
                key,
                CallerIdAndSpamProtectionPreference::class.java,
                StringRes.callerIdAndSpamProtectionTitle
            ).withEnabled().build()
        )

        key = CallSettingsKey.SPAM_CALL_SUB_APP_BAR
        storage.put(
            key,
            PreferenceInfo.Builder(
                key,
                RallaTorSubAppBarPreference::class.java,
                StringRes.callerIdAndSpamProtectionTitle
            ).build()
        )

        // These layout entries pass a null builder key and title 0, unlike the keyed entries
        // above, so only the storage key given to put identifies them.
        storage.put(CallSettingsKey.SPAM_CALL_ROUNDED_CORNER_CATEGORY, PreferenceInfo.Builder(null, RoundedCornerTopCategory::class.java, 0).build())
        storage.put(CallSettingsKey.SPAM_CALL_DESCRIPTION, PreferenceInfo.Builder(null, RallaTorDescriptionPreference::class.java, 0).build())
        storage.put(CallSettingsKey.BLOCK_UNWANTED_CALLS_CATEGORY, PreferenceInfo.Builder(null, PreferenceCategory::class.java, 0).build())

        key = CallSettingsKey.BLOCK_UNWANTED_CALLS
        storage.put(
            key,
            PreferenceInfo.Builder(
                key,
                BlockUnwantedCallsPreference::class.java,
                StringRes.blockUnwantedCallsTitle
            ).build()
        )

        // The list keeps its key but passes title 0, so it has no title resource of its own; the
        // Hiya, WhoWho and provider-list entries below do the same.
        key = CallSettingsKey.BLOCK_UNWANTED_CALLS_LIST
        storage.put(
            key,
            PreferenceInfo.Builder(
                key,
                BlockUnwantedCallsListPreference::class.java,
                0
            ).build()
        )

        // Builds with both withEnabled and withSummary, passing the fragment class-name constant
        // as the summary argument; the KT provider entry below makes the same two calls in the
        // opposite order.
        key = CallSettingsKey.WHO_WHO_SPAM_AND_CALLER_ID_SERVICE
        storage.put(
            key,
            PreferenceInfo.Builder(
                key,
                WhoWhoSpamAndCallerIdServicePreference::class.java,
                StringRes.whoWhoServiceTitle
            ).withEnabled().withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).build()
        )

        // The WhoWho sub app bar reuses the service entry's title resource, as the spam sub app
        // bar does earlier.
        key = CallSettingsKey.WHO_WHO_SERVICE_SUB_APP_BAR
        storage.put(
            key,
            PreferenceInfo.Builder(
                key,
                WhoWhoServiceSubAppBarPreference::class.java,
                StringRes.whoWhoServiceTitle
            ).build()
        )

        // Unkeyed layout entries for the WhoWho screen, built the same way as the spam-call
        // rounded category and description.
        storage.put(CallSettingsKey.WHO_WHO_SERVICE_ROUNDED_CORNER_CATEGORY, PreferenceInfo.Builder(null, RoundedCornerTopCategory::class.java, 0).build())
        storage.put(CallSettingsKey.WHO_WHO_SERVICE_DESCRIPTION, PreferenceInfo.Builder(null, WhoWhoServiceDescriptionPreference::class.java, 0).build())

        // The category entries for the two spam services keep their keys but pass title 0.
        key = CallSettingsKey.SPAM_CALL_HIYA_CATEGORY
        storage.put(
            key,
            PreferenceInfo.Builder(
                key,
                KtWelreRaCategoryHiya::class.java,
                0
            ).build()
        )

        key = CallSettingsKey.SPAM_CALL_WHO_WHO_CATEGORY
        storage.put(
            key,
            PreferenceInfo.Builder(
                key,
                KtWelreRaCategoryWhoWho::class.java,
                0
            ).build()
        )

        key = CallSettingsKey.KT_SPAM_PROTECTION_SERVICE_PROVIDER
        storage.put(
            key,
            PreferenceInfo.Builder(
                key,
                KtWelreRaServiceProviderPreference::class.java,
                StringRes.ktSpamServiceProviderTitle
            ).withSummary(CallSettingsPreferenceFragment.CALL_SETTINGS_PREFERENCE_FRAGMENT_FQCN).withEnabled().build()
        )

        // Unkeyed rounded top category, registered between the provider entry and its list.
        storage.put(
            CallSettingsKey.KT_SPAM_PROTECTION_SERVICE_PROVIDER_ROUNDED_CORNER,
            PreferenceInfo.Builder(null, RoundedCornerTopCategory::class.java, 0).build())

        // This is the last registration; a new entry added after it must still reassign key if it
        // passes a key to the builder.
        key = CallSettingsKey.KT_SPAM_PROTECTION_SERVICE_PROVIDER_LIST
        storage.put(
            key,
            PreferenceInfo.Builder(
                key,
                KtWelreRaServiceProviderListPreference::class.java,
                0
            ).build()
        )
    }
}
