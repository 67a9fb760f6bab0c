/*
 * Holds mutable layout measurements for library item views and measures how tall a line of text
 * renders. Callers fill in the numeric fields as plain state. measureTextHeight builds a detached
 * TextView to find the rendered height of sample text at a given pixel size. toString both returns
 * and logs a dump of every field.
 */
package app.executors

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import app.cynelor.ImagePathUtils
import app.log.LogUtils
import app.res.StringRes

open class ItemUiData(val context: Context) {
    var totalHeight: Int = 0
    var column = 0
    var thumbWidth: Int = 0
    var thumbHeight: Int = 0
    var thumbMarginHorizontal: Int = 0
    var paddingBottomOfRaw: Int = 0
    var elevation = 0f
    var elevationPadding = 0f
    var backgroundId = 0
    var strokeRequired = true
    var titleHeight: Int = 0
    var titlePaddingTop: Int = 0
    /**
     * The result includes the 20 px top and bottom padding set below, so it is at least 40 even
     * for very small fonts.
     */
    open fun measureTextHeight(context: Context, fontSize: Float): Int {
        val textView = TextView(context)
        textView.typeface = Typeface.DEFAULT
        textView.setText(context.getString(StringRes.measureSampleText), TextView.BufferType.SPANNABLE)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
        textView.setPadding(0, 20, 0, 20)
        // Width is capped at the screen width so long sample text wraps, while height is
        // unconstrained and grows with the number of wrapped lines.
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(
                ImagePathUtils.getScreenSize(context).width,
                View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED)
        )
        return textView.measuredHeight
    }

    override fun toString(): String {
        val data = "ItemUiData toString: " +
                "totalHeight " + totalHeight +
                " column=" + column +
                " thumbWidth=" + thumbWidth +
                " thumbHeight=" + thumbHeight +
                "thumbMarginHorizontal=" + thumbMarginHorizontal +
                "paddingBottomOfRaw=" + paddingBottomOfRaw +
                "elevation=" + elevation +
                "elevationPadding=" + elevationPadding +
                "backgroundId=" + backgroundId +
                "strokeRequired=" + strokeRequired +
                "titleHeight=" + titleHeight +
                "titlePaddingTop=" + titlePaddingTop
        // Every call logs, so any implicit toString use, such as string concatenation, adds a log
        // line.
        LogUtils.logInfo("ItemUiData", data)
        return data
    }
}
