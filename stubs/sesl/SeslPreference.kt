// Stand-in for the vendor's SESL members of the stock AndroidX preference classes (summary colour,
// rounded row and subheader backgrounds, rounded list corners): they only change how rows look,
// which the stock classes draw their own way, so they change nothing. Kotlin callers import these;
// Java calls SeslPreference.x(preference, ...).
@file:JvmName("SeslPreference")

package sesl

import android.content.res.ColorStateList
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat

fun Preference.seslSetSummaryColor(color: ColorStateList?) {
}

fun Preference.seslSetRoundedBg(corners: Int) {
}

fun PreferenceCategory.seslSetSubheaderRoundedBackground(corners: Int) {
}

fun PreferenceFragmentCompat.seslSetRoundedCorner(enabled: Boolean) {
}

// The new-item dot beside a row's title: the stock row has none to show.
fun Preference.setDotVisibility(visible: Boolean) {
}

fun Preference.setDotContentDescription(description: CharSequence?) {
}
