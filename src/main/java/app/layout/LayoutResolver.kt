package app.layout

import android.content.Context

/**
 * Layout resolver interface
 *
 * Maps device characteristics to layout resource ids; every default returns 0
 */
interface LayoutResolver {
    /**
     * Resolvers override only the lookups they support; every other lookup returns 0 to the
     * caller.
     */
    fun getPrimaryLayoutResId(context: Context, isLandscape: Boolean, type: Int): Int = 0

    fun getStartResId(type: Int): Int = 0

    fun getEndResId(type: Int): Int = 0

    fun getSecondaryLayoutResId(context: Context, isLandscape: Boolean, type: Int): Int =
        0
}
