/*
 * Holds channel identifiers, a mode and a display name, and derives a six-digit verification code
 * from the stored secret key.
 */
package app.ble

import app.attestation.EncryptionKeys
import app.log.LogUtils

class BleChannelHelper {
    companion object {
        private const val TAG = "NU.BleL2capChannelHelper"
    }

    var mode = 1
    var displayName = ""
    var channelId = -1
    var sessionId = -1

    val keyStore = EncryptionKeys()

    fun getVerificationCode(): String {
        val secretKey = keyStore.getSecretKey()?.encoded
        if (secretKey == null) {
            LogUtils.logError(TAG, "getVerificationCode() mSecretKey is Null")
            return ""
        }

        return buildString {
            // A key shorter than six bytes yields an empty code. Otherwise each digit is the
            // byte's unsigned value mod 10, so byte -3 becomes 253, then 3.
            if (secretKey.size >= 6) {
                for (i in 0 until 6) {
                    // 10진수로 변환, 음수는 256을 더하여 양수로 변환한다
                    append((secretKey[i].toInt() and 0xff) % 10)
                }
            }
        }.also {
            LogUtils.logInfo(TAG, "getVerificationCode() ${LogUtils.obfuscateDigits(it)}")
        }
    }
}
