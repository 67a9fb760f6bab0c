/*
 * Mutable holder for one language's names, string lists and VoiceItem lists, filled in after
 * construction. Every string and list starts empty, hasAnyBixbyVoice false and onDeviceTransType
 * "none".
 */
package com.samsung.android.app.telephonyui.callsettings.api.entity

import app.viewmodel.VoiceItem
import java.util.ArrayList

/**
 * Not a data class, so two instances are equal only when they are the same object.
 */
class ScsLanguageInfoItem {
    var languageCode: String = ""
    var displayName: String = ""
    var hasAnyBixbyVoice: Boolean = false
    var languageDisplayName: String = ""
    var ttsVariantList: ArrayList<String> = ArrayList()
    var defaultTtsPackageName: String = ""
    var pTtsPackageName: String = ""
    var allPackages: ArrayList<String> = ArrayList()
    var onDevicePackageName: String = ""
    var transPkgNames: ArrayList<String> = ArrayList()
    var onDeviceTransType: String = "none"
    var defaultSpeaker: String = ""
    var allPackagesWithoutVoice: ArrayList<String> = ArrayList()
    var voicePackages: ArrayList<String> = ArrayList()
    var voiceInfoList: ArrayList<VoiceItem> = ArrayList()
    var pTtsVoiceInfoList: ArrayList<VoiceItem> = ArrayList()
}
