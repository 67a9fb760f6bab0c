/*
 * Builds all call settings preference registrations in one pass over a shared PreferenceStorage.
 * Construction first registers seven chunking categories, then constructs a fixed sequence of
 * per-screen registrars, each registering its own entries in its init block. The registrar objects
 * are not kept, since they are created only for the registrations they make. The storage is
 * therefore the only state that links them.
 */
package app.callsettings3

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.CallAssistPreferenceCategory
import com.samsung.android.app.telephonyui.callsettings.ui.preference.IncomingUpdatesPreferenceCategory
import com.samsung.android.app.telephonyui.callsettings.ui.preference.NoChildInvisiblePreferenceCategory
import app.res.StringRes

class ChunkingPreferenceRegistrar(preferenceStorage: PreferenceStorage) {
    /**
     * Declared without an initializer and assigned in init, so it stays unset until the first
     * statement there runs.
     */
    val preferenceStorage: PreferenceStorage

    init {
        // The assignment must come before registerAll, because registerAll reads this field to
        // pass it to each registrar. Swapping the two lines would hand them an unassigned value.
        this.preferenceStorage = preferenceStorage
        this.registerAll()
    }

    fun registerAll() {
        // Categories are registered before any per-screen registrar runs. The registrars then run
        // in exactly the listed order, so the storage receives entries in this sequence.
        this.registerCategories()
        // Each constructor call here is used only for its side effect, and the returned registrar
        // is discarded.
        InformingUpdateInitializer(this.preferenceStorage)
        CallSummaryPreferenceRegistrar(this.preferenceStorage)
        FlipOptionsPreferenceRegistrar(this.preferenceStorage)
        CallBlockingRegistrar(this.preferenceStorage)
        CallBlockingPreferenceRegistry(this.preferenceStorage)
        BlockNumbersRegistry(this.preferenceStorage)
        NetworkServiceRegistrar(this.preferenceStorage)
        ScreenCallRegistrar(this.preferenceStorage)
        VoicePhishingPreferenceRegistry(this.preferenceStorage)
        TranslateDuringCallsRegistry(this.preferenceStorage)
        VoiceMessagePreferenceRegistry(this.preferenceStorage)
        AutoRecordCallsRegistrar(this.preferenceStorage)
        CallBackgroundRegistry(this.preferenceStorage)
        CallLayoutPreferenceRegistrar(this.preferenceStorage)
        CallAlertsPreferenceRegistry(this.preferenceStorage)
        AnsweringPreferenceRegistrar(this.preferenceStorage)
        QuickDeclinePreferenceRegistrar(this.preferenceStorage)
        PopupPreferenceRegistrar(this.preferenceStorage)
        AnsweringMessageRegistrar(this.preferenceStorage)
        AuServicePreferenceRegistry(this.preferenceStorage)
        AutoAreaCodeRegistry(this.preferenceStorage)
        ExtensionLinePreferenceRegistrar(this.preferenceStorage)
        RealTimeTextPreferenceRegistrar(this.preferenceStorage)
        WifiCallingPreferenceRegistrar(this.preferenceStorage)
        VideoCallingRegistry(this.preferenceStorage)
        SelectCallingModeRegistry(this.preferenceStorage)
        ShowMeSettingsRegistry(this.preferenceStorage)
        VoiceMailPreferenceRegistry(this.preferenceStorage)
        AdvancedCallingPreferenceRegistrar(this.preferenceStorage)
        OnetalkDialerRegistrar(this.preferenceStorage)
        SupplementaryServicesPreferenceRegistry(this.preferenceStorage)
        PreferenceRegistrar(this.preferenceStorage)
        HdVoiceHiddenMenuRegistrar(this.preferenceStorage)
        LabsRegistrar(this.preferenceStorage)
        PrivacyPreferenceRegistrar(this.preferenceStorage)
        // AboutPreferenceRegistrar is constructed last, so its entries are the final registrations
        // made by this pass.
        AboutPreferenceRegistrar(this.preferenceStorage)
    }

    fun registerCategories() {
        this.preferenceStorage.register(
                CallSettingsKey.CHUNKING_INCOMING_UPDATES,
                CallSettingsData.PreferenceBuilder<IncomingUpdatesPreferenceCategory?>(
                        CallSettingsKey.CHUNKING_INCOMING_UPDATES,
                        IncomingUpdatesPreferenceCategory::class.java,
                        0
                )
                        .build()
        )
        // Call assist is the only category here registered with a title resource; the other six
        // pass 0.
        this.preferenceStorage.register(
                CallSettingsKey.CHUNKING_CALL_ASSIST,
                CallSettingsData.PreferenceBuilder<CallAssistPreferenceCategory>(
                        CallSettingsKey.CHUNKING_CALL_ASSIST,
                        CallAssistPreferenceCategory::class.java,
                        StringRes.CALL_ASSIST_TITLE
                )
                        .build()
        )
        // NoChildInvisiblePreferenceCategory serves five keys: common, basic, additional, other
        // and other SD settings. Each is registered separately with its own key and no title.
        this.preferenceStorage.register(
                CallSettingsKey.CHUNKING_COMMON_SETTINGS,
                CallSettingsData.PreferenceBuilder<NoChildInvisiblePreferenceCategory?>(
                        CallSettingsKey.CHUNKING_COMMON_SETTINGS,
                        NoChildInvisiblePreferenceCategory::class.java,
                        0
                )
                        .build()
        )
        this.preferenceStorage.register(
                CallSettingsKey.CHUNKING_BASIC_SETTINGS,
                CallSettingsData.PreferenceBuilder<NoChildInvisiblePreferenceCategory?>(
                        CallSettingsKey.CHUNKING_BASIC_SETTINGS,
                        NoChildInvisiblePreferenceCategory::class.java,
                        0
                )
                        .build()
        )
        this.preferenceStorage.register(
                CallSettingsKey.CHUNKING_ADDITIONAL_SETTINGS,
                CallSettingsData.PreferenceBuilder<NoChildInvisiblePreferenceCategory?>(
                        CallSettingsKey.CHUNKING_ADDITIONAL_SETTINGS,
                        NoChildInvisiblePreferenceCategory::class.java,
                        0
                )
                        .build()
        )
        this.preferenceStorage.register(
                CallSettingsKey.CHUNKING_OTHER_SETTINGS,
                CallSettingsData.PreferenceBuilder<NoChildInvisiblePreferenceCategory?>(
                        CallSettingsKey.CHUNKING_OTHER_SETTINGS,
                        NoChildInvisiblePreferenceCategory::class.java,
                        0
                )
                        .build()
        )
        // The SD variant gets its own key and registration even though its class and title match
        // the other settings category above.
        this.preferenceStorage.register(
                CallSettingsKey.CHUNKING_OTHER_SETTINGS_SD,
                CallSettingsData.PreferenceBuilder<NoChildInvisiblePreferenceCategory?>(
                        CallSettingsKey.CHUNKING_OTHER_SETTINGS_SD,
                        NoChildInvisiblePreferenceCategory::class.java,
                        0
                )
                        .build()
        )
    }
}
