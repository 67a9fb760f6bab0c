/*
 * Holds one SIM's identity and state as mutable data and derives display values from it: a name
 * with an operator-name fallback, an eSIM or physical large icon, a formatted phone number and a
 * masked log line. As a data class, its equality and hashing cover all twelve constructor fields,
 * so changing any var changes both.
 */
package app.simcard2

import android.content.Context
import com.samsung.android.telephonyui.multisimicons.MultiSimIcons
import com.samsung.oda.lib.message.data.OdaOperatorInfo
import app.log.LogUtils
import app.simcard.StringRes
import app.sim4.SimCardManagerUtils2
import java.util.Optional

data class TransferSimInfoData(
    var subId: Int,
    var simName: String,
    var simIcon: Int,
    var simState: Boolean,
    var slotId: Int,
    var iccId: String,
    var displayName: String,
    var phoneNumber: String,
    var carrierId: Int,
    var isEmbedded: Boolean,
    var mccMnc: String,
    var odaOperatorInfo: OdaOperatorInfo?
) {

    val nameOrOperatorName: String
        get() {
            // Prefers displayName; when it is empty the name from odaOperatorInfo is used, and if
            // odaOperatorInfo or its name is null the result is an empty string.
            var result = displayName
            if (result.isNullOrEmpty()) {
                var operatorName: String? = odaOperatorInfo?.name
                if (operatorName == null) {
                    operatorName = ""
                }
                result = operatorName
            }
            return result
        }

    val largeIcon: Int
        get() {
            return if (isEmbedded) {
                MultiSimIcons.getEsimLargeIcon(simIcon)
            } else {
                MultiSimIcons.getPsimLargeIcon(simIcon)
            }
        }

    fun getDisplayPhoneNumber(context: Context): String {
        val noNumberRes = StringRes.phoneNumberUnavailable
        // A number that already equals the localized unavailable text is returned as is, without
        // going through the formatter.
        return if (phoneNumber == context.getString(noNumberRes)) {
            phoneNumber
        } else {
            // A null formatter result falls back to the raw number, and an empty result is
            // replaced by the unavailable text.
            val formatted = Optional.ofNullable<String>(SimCardManagerUtils2.formatPhoneNumber(context, phoneNumber))
                .orElse(phoneNumber)
            if (formatted.isEmpty()) context.getString(noNumberRes) else formatted
        }
    }

    fun toFormattedString(): String {
        // iccId goes through maskSensitive and phoneNumber through logSafe; the other ten fields
        // are logged as they are.
        val secureIccId = LogUtils.maskSensitive(iccId)
        val safePhone = LogUtils.logSafe(phoneNumber)

        return LogUtils.formatMessage(
            "subId: %s, simName: %s, simIcon: %s, simState: %s, slotId: %s, iccId: %s, " +
                    "displayName: %s, phoneNumber: %s, carrierId: %s, isEmbedded: %s, " +
                    "mccMnc: %s, odaOperatorInfo: %s ",
            subId, simName, simIcon, simState, slotId,
            secureIccId, displayName, safePhone, carrierId,
            isEmbedded, mccMnc, odaOperatorInfo
        )
    }
}
