/*
 * Lists the theme presets, each pairing a content name string with a string resource id, and looks
 * a preset up by its name. fromName compares names exactly and returns UNKNOWN, whose resId is -1,
 * for any name that does not match, so callers need to check for it before loading the resource.
 */
package app.cynelor

import app.res.StringRes
import java.util.Arrays

internal enum class ThemePreset(private var contentName: String, resId: Int) {
    PRESET_DEFAULT("Default", StringRes.A),
    PRESET_FALLING_SHAPES("Preset_Falling_shapes", StringRes.I),
    PRESET_COLORS_COMBINING("Preset_Colors_combining", StringRes.H),
    PRESET_AREMOJI("Preset_Dancing_ARemoji", StringRes.F),
    PRESET_MOVING_SHAPES("Preset_Moving_shapes", StringRes.J),
    PRESET_ROTATING_SHAPES("Preset_Rotating_shapes", StringRes.K),
    PRESET_COLORFUL_GRADIENT("Colorful_Gradient", StringRes.G),
    CURRENT_THEME_DEFAULT("Current_themes_default", StringRes.y),
    UNKNOWN("UNKNOWN", -1);

    private val resId: Int

    init {
        this.resId = resId
    }

    fun getContentName(): String {
        return contentName
    }

    fun getResId(): Int {
        return resId
    }

    companion object {
        @JvmStatic
        fun fromName(name: String): ThemePreset {
            // The lambda parameter is the enum constant; "Default" gives PRESET_DEFAULT, while
            // "default" gives UNKNOWN.
            return Arrays.stream(
                values()
            ).filter { contentName ->
                contentName.getContentName() == name
            }.findAny().orElse(UNKNOWN)
        }
    }
}
