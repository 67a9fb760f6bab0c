package app.dordeza

import app.context.AppContext
import calls.settings.CallSettingsUiUtil

/**
 * DordeZaHowToUse UI holder data class
 * @param description        description
 * @param darkAnimationName  animation file name for dark mode
 * @param lightAnimationName animation file name for light mode
 * @param supportPlayTone    whether playing a tone is supported
 * @param isShowTranslationList whether the page lists the languages calls are translated between
 */
data class DordeZaHowToUseData(
    val description: String = "",
    var darkAnimationName: String = "",
    var lightAnimationName: String = "",
    var supportPlayTone: Boolean = false,
    var isShowTranslationList: Boolean = false
) {

    /**
     * The theme is checked on each call, so the name follows the current mode. A name that was
     * never set returns the empty default.
     */
    fun getAnimationName(): String {
        return if (CallSettingsUiUtil.isDarkMode(AppContext.getContext())) {
            darkAnimationName
        } else {
            lightAnimationName
        }
    }
}
