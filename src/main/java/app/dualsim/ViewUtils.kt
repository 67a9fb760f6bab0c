/*
 * View helpers for the onboarding layouts. They turn dimension resource IDs into pixel sizes, with
 * 0 meaning "no resource", and apply height, margins, padding, weight and mirrored images to
 * views. Functions that cast layoutParams need the matching parent layout type; otherwise the cast
 * throws.
 */
package app.dualsim

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.IconGridBinding

/**
 * Return dimension from resourceID.
 * Return zero value for margin or padding if no resource ID is provided.
 */
fun getDimensionOrZero(context: Context, resourceId: Int): Int {
    // A resource ID of 0 means none was given, and it yields 0 px instead of a resource lookup.
    return if (resourceId == 0) {
        0
    } else {
        context.resources.getDimensionPixelSize(resourceId)
    }
}

/**
 * Create background binding, showing the background image from given resource if one is provided.
 */
fun createBackgroundBinding(context: Context, imageRes: Int = -1): IconGridBinding {
    // Inflated with a null parent, so the caller must attach the root view.
    val binding = IconGridBinding.inflate(LayoutInflater.from(context), null, false).apply {
        // The default -1 means no image; the container then keeps the visibility set in the
        // layout.
        if (imageRes != -1) {
            frameContainer.visibility = View.VISIBLE
            backgroundIcon.setImageResourceMirrored(imageRes, true)
        }
    }
    return binding
}

fun View.setViewHeight(height: Int) {
    // Reassigns layoutParams so the view requests a new layout; layoutParams must already be set.
    layoutParams = layoutParams.apply {
        this.height = height
    }
}

fun ImageView.setImageResourceMirrored(res: Int, isAutoMirrored: Boolean = false) {
    // The view is made visible even when the drawable lookup returns null.
    visibility = View.VISIBLE
    setImageDrawable(
        context.getDrawable(res)
            ?.apply { this.isAutoMirrored = isAutoMirrored }
    )
}

fun View.setMarginsFromDimens(topMarginId: Int, bottomMarginId: Int) {
    // The view's parent must be a ConstraintLayout, since the params are cast to
    // ConstraintLayout.LayoutParams.
    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
        topMargin = getDimensionOrZero(context, topMarginId)
        bottomMargin = getDimensionOrZero(context, bottomMarginId)
    }
}

fun View.setPaddingRelativeFromDimens(startPaddingId: Int, topPaddingId: Int, endPaddingId: Int, bottomPaddingId: Int) {
    setPaddingRelative(
        getDimensionOrZero(context, startPaddingId),
        getDimensionOrZero(context, topPaddingId),
        getDimensionOrZero(context, endPaddingId),
        getDimensionOrZero(context, bottomPaddingId)
    )
}

fun View.setHorizontalPaddingFromDimens(startPaddingId: Int, endPaddingId: Int) {
    // Keeps the current top and bottom padding and replaces only start and end.
    setPaddingRelative(
        getDimensionOrZero(context, startPaddingId),
        paddingTop,
        getDimensionOrZero(context, endPaddingId),
        paddingBottom
    )
}

fun View.setVerticalPaddingFromDimens(topPaddingId: Int, bottomPaddingId: Int) {
    // Keeps the current start and end padding and replaces only top and bottom.
    setPaddingRelative(
        paddingStart,
        getDimensionOrZero(context, topPaddingId),
        paddingEnd,
        getDimensionOrZero(context, bottomPaddingId)
    )
}

fun View.setLayoutWeight(weight: Float) {
    // The view's parent must be a LinearLayout, since the params are cast to
    // LinearLayout.LayoutParams for the weight.
    layoutParams = (layoutParams as LinearLayout.LayoutParams).apply {
        this.weight = weight
    }
}
