/*
 * Registers four call background settings with the CallSettingsListener passed in. Each setting
 * gets one onSettingChanged call per CallSettingsKey, carrying a PreferenceInfo built from the
 * same key, a preference class and a title resource. Creating the object is enough to trigger the
 * registration, so the listener must already accept these calls at that point.
 */
package app.callsettings3

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.CallBackgroundContactPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.CallBackgroundPreference
import com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.CallBackgroundSimPreference

import app.cynelor.CallBackgroundSimMainFragment

import app.res.StringRes

class CallBackgroundRegistry (
    val storage: CallSettingsListener
) {
    /**
     * storage is a primary-constructor property, so it is assigned before this block runs and
     * registerPreferences can use it. A later call to the public registerPreferences repeats all
     * four calls with the same keys.
     */
    init {
        registerPreferences()
    }

    fun registerPreferences() = with(storage) {
        // This is the only entry here given withItemIds, and its list holds a single item
        // resource. The contact entry below reuses the call_background title but gets no extras.
        onSettingChanged(
            CallSettingsKey.CALL_BACKGROUND, PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.CALL_BACKGROUND,
                targetClass = CallBackgroundPreference::class.java,
                titleResId = StringRes.call_background
            ).withItemIds(arrayListOf(StringRes.call_background_item)).build()
        )
        onSettingChanged(
            CallSettingsKey.CALL_BACKGROUND_CONTACT, PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.CALL_BACKGROUND_CONTACT,
                targetClass = CallBackgroundContactPreference::class.java,
                titleResId = StringRes.call_background
            ).build()
        )
        // SIM1 and SIM2 share CallBackgroundSimPreference and the TAG_CLASS of
        // CallBackgroundSimMainFragment. Only the key and the sim1 or sim2 title differ.
        onSettingChanged(
            CallSettingsKey.CALL_BACKGROUND_SIM1, PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.CALL_BACKGROUND_SIM1,
                targetClass = CallBackgroundSimPreference::class.java,
                titleResId =  StringRes.sim1
            ).withSummary(CallBackgroundSimMainFragment.TAG_CLASS).build()
        )
        onSettingChanged(
            CallSettingsKey.CALL_BACKGROUND_SIM2, PreferenceInfo.Builder(
                keyStringRes = CallSettingsKey.CALL_BACKGROUND_SIM2,
                targetClass = CallBackgroundSimPreference::class.java,
                titleResId =  StringRes.sim2
            ).withSummary(CallBackgroundSimMainFragment.TAG_CLASS).build()
        )
    }
}
