/*
 * Shows a preview image of the call layout that follows three settings read from the preference's
 * data store. The image view is captured only in onBindViewHolder, which styles it and draws the
 * first image; later sibling changes redraw it through updateImage(). Nothing is sent back to
 * siblings, so updates run one way, from the other call layout preferences into this preview.
 */
package com.samsung.android.app.telephonyui.callsettings.ui.preference.concrete.calllayout

import android.content.Context
import android.widget.ImageView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.callbacks.SiblingChangeRegistry
import app.callbacks.SiblingChangeRegistry.SiblingChangeListener
import app.carrier2.TuiUtilFeature
import app.log.LogUtils
import app.res.ColorRes
import app.res.ResourceIds2
import app.res.ResourceIds3
import calls.settings.CallLayoutPreviewImageUtils
import sem.semSetRoundedCornerColor
import sem.semSetRoundedCorners
import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsKey

class CallLayoutDescriptionPreference(context: Context) : Preference(context), SiblingChangeRegistry {

    private val layoutImageProvider = CallLayoutPreviewImageUtils()
    /**
     * Assigned only in onBindViewHolder, so calling updateImage() before the first bind throws on
     * the unassigned lateinit property.
     */
    private lateinit var mPreviewImageView: ImageView

    init {
        layoutResource = ResourceIds3.cu_layout_preference_call_description
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Looked up again on every bind so the field tracks the view currently shown.
        mPreviewImageView = holder.findViewById(ResourceIds2.image_preview) as ImageView
        mPreviewImageView.run {
            semSetRoundedCorners(15)
            semSetRoundedCornerColor(
                15,
                this@CallLayoutDescriptionPreference.context.getColor(ColorRes.preview_rounded_corner_color)
            )
            val color =
                if (TuiUtilFeature.isNoActiveTheme(this@CallLayoutDescriptionPreference.context)) ColorRes.preview_background_no_theme
                else ColorRes.preview_background_theme
            setBackgroundColor(this@CallLayoutDescriptionPreference.context.getColor(color))
        }
        updateImage()
    }

    fun updateImage() {
        // An int setting: only a stored 1 turns this on, while 0, any other value or a missing
        // data store gives false.
        val showCallerInfoBySack =
            preferenceDataStore?.getInt(CallSettingsKey.CALLER_INFORMATION.name, 0) == 1
        // Both boolean settings fall back to true when unset or when no data store is attached.
        val showContactNumberInCall = preferenceDataStore?.getBoolean(
            CallSettingsKey.SHOW_CONTACTS_NUMBERS_IN_CALLS.name, true
        ) ?: true

        val showCallerInformation = preferenceDataStore?.getBoolean(
            CallSettingsKey.SHOW_CALLER_INFORMATION.name, true
        ) ?: true

        val res2 = layoutImageProvider.getPreviewImageRes(
            showCallerInfoBySack,
            showContactNumberInCall,
            showCallerInformation
        )
        mPreviewImageView.setImageResource(res2)
    }

    /**
     * The image is rebuilt from stored values, not from newValue, so it is current only if the
     * sibling wrote before notifying; the switch preferences here store first, then notify.
     */
    override fun dispatchSiblingChanged(preference: Preference, newValue: Any?, isGetResult: Boolean) {
        LogUtils.logInfo(
            TAG_LOG,
            "onSiblingChanged() / preference=%s, newValue=%s isGetResult=%s",
            preference,
            newValue,
            isGetResult

        )
        updateImage()
    }

    override fun addSiblingChangeListener(notifier: SiblingChangeListener) {
        // This preference never notifies its siblings, so the notifier is not kept.
    }

    companion object {
        private const val TAG_LOG = "CU.CallLayoutDescriptionPreference"
    }
}
