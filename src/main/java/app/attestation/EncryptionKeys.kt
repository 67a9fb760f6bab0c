package app.attestation

import app.log.LogUtils
import app.util2.BuildInfo
import java.security.KeyPair
import java.security.PublicKey
import javax.crypto.SecretKey

/**
 * Manages keys used in the encryption/decryption process of a payload
 */
open class EncryptionKeys {
    companion object {
        private const val TAG = "NU.EncryptionKeys"

        // The length of an IV used in the encryption/decryption of a payload
        private const val IV_LENGTH = 16
    }

    // The key pair, with a public and private key, used to derive the secret key used
    // to encrypt/decrypt the payload
    var keyPair: KeyPair? = null

    // Initialization vector with an IV length buffer
    var iv: ByteArray = ByteArray(IV_LENGTH)

    // Secret key for the payload; derived from the peer's public key and my private key
    var mSecretKey: SecretKey? = null
        /**
         * Only activateSecretKey assigns this key, and only after a key pair exists.
         */
        private set

    fun getSecretKey(): SecretKey? = mSecretKey

    /**
     * Public key of the peer, used to derive the secret key; it is only stored
     * once the key pair has been generated
     */
    var mPeerPublicKey: PublicKey? = null
        set(peerPublicKey) {
            // A peer key set before keyPair is dropped, not stored. keyPair must be assigned
            // first.
            if (keyPair != null) {
                field = peerPublicKey
            } else {
                LogUtils.logError(TAG, "setMPeerPublicKey() keyPair has not been generated.")
            }
        }

    /**
     * Generate the secret key used for encryption/decryption of a payload
     */
    fun activateSecretKey(peerPublicKey: PublicKey?) {
        val pair = keyPair
        // Without a key pair, only an error is logged and mSecretKey keeps its previous value.
        if (pair != null) {
            // The argument is used here, not mPeerPublicKey. A null result from the derivation
            // still overwrites any earlier key.
            val secretKey = KeyUtils.deriveSecretKey(pair.private, peerPublicKey)
            mSecretKey = secretKey
            if (BuildInfo.isEngBuild) {
                // Only whether the key exists is logged, never its encoded bytes
                LogUtils.logInfo(TAG, "activateSecretKey() mSecretKey: " + if (secretKey == null) "is null" else "is set")
            }
        } else {
            LogUtils.logError(TAG, "activateSecretKey() keyPair has not been generated.")
        }
    }

    // The names the transfer's client callback reads the keys under.
    val sessionKey: SecretKey?
        get() = mSecretKey

    val nonce: ByteArray
        get() = iv

    val peerPublicKey: PublicKey?
        get() = mPeerPublicKey

    fun generateSharedSecret(peerPublicKey: PublicKey?) = activateSecretKey(peerPublicKey)
}
