package app.attestation;

import app.log.LogUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keys and payload encryption of the device-to-device transfer. Each side makes an EC (P-256) key
 * pair and sends its public key (X.509 encoding); both derive the same AES-256 key from the ECDH
 * secret (SHA-256 of it). A payload is encrypted with AES/CBC/PKCS5Padding and sent as the 16-byte
 * IV followed by the cipher text, so a side that holds only the keys can still decrypt it.
 */
public final class KeyUtils {
    private static final String TAG = "NU.KeyUtils";
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private KeyUtils() {
    }

    public static KeyPair generateKeyPair(String owner) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"), RANDOM);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            LogUtils.logError(TAG, "generateKeyPair(%s) %s", owner, e);
            return null;
        }
    }

    public static byte[] generateIv() {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        return iv;
    }

    /** The peer's public key from its X.509 encoding, or null when the bytes are no EC key. */
    public static PublicKey toPublicKey(byte[] encoded) {
        try {
            return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            LogUtils.logError(TAG, "toPublicKey() %s", e);
            return null;
        }
    }

    /** The shared AES key of my private key and the peer's public key; null when they don't agree. */
    public static SecretKey deriveSecretKey(PrivateKey privateKey, PublicKey peerPublicKey) {
        try {
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(privateKey);
            agreement.doPhase(peerPublicKey, true);
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
            return new SecretKeySpec(digest, "AES");
        } catch (GeneralSecurityException | IllegalStateException | NullPointerException e) {
            LogUtils.logError(TAG, "deriveSecretKey() %s", e);
            return null;
        }
    }

    /** The IV followed by the cipher text; null when the key or IV can't be used. */
    public static byte[] encrypt(SecretKey secretKey, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] cipherText = cipher.doFinal(data == null ? new byte[0] : data);
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + cipherText.length);
            System.arraycopy(cipherText, 0, out, IV_LENGTH, cipherText.length);
            return out;
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            LogUtils.logError(TAG, "encrypt() %s", e);
            return null;
        }
    }

    /** The key exchange goes plain: its packets carry the public keys the session key is made from. */
    private static final java.util.Set<app.sim2.D2dTransferState> PLAIN_PACKETS = java.util.EnumSet.of(
            app.sim2.D2dTransferState.OLD_REQUESTING_NEW_INFO, app.sim2.D2dTransferState.OLD_REQUESTING_NEW_INFO_V2,
            app.sim2.D2dTransferState.OLD_REQUESTING_NEW_INFO_V4, app.sim2.D2dTransferState.NEW_RESPONDED_LOCAL_INFO,
            app.sim2.D2dTransferState.NEW_REQUESTING_MORE_INFO_V2, app.sim2.D2dTransferState.NEW_REQUESTING_MORE_INFO_V4,
            app.sim2.D2dTransferState.OLD_RESPONDED_MORE_INFO_V2, app.sim2.D2dTransferState.OLD_RESPONDED_MORE_INFO_V4,
            // the attestation (SAK) exchange, after which each side makes the session key, and the
            // invalid-data notices, which may go before there is one
            app.sim2.D2dTransferState.OLD_REQUESTING_SAK_INFO, app.sim2.D2dTransferState.OLD_REQUESTING_SAK_FAIL,
            app.sim2.D2dTransferState.NEW_RESPONDED_SAK_INFO, app.sim2.D2dTransferState.NEW_RESPONDED_SAK_INFO_WITHOUT_VERIFICATION_V2,
            app.sim2.D2dTransferState.NEW_INFORMED_OLD_SENT_INVALID_DATA, app.sim2.D2dTransferState.OLD_INFORMED_NEW_SENT_INVALID_DATA);

    /** Every packet after the key exchange is encrypted with the session key, both ways. */
    public static boolean needsEncryption(app.ble.SimTransferPacket packet) {
        return !PLAIN_PACKETS.contains(app.sim2.D2dTransferState.fromCode(packet.getPacketType()));
    }

    /**
     * Decrypts what encrypt wrote, with the key and IV of this session (the IV that leads the data
     * is skipped). Null when the data is too short, or the key or padding is wrong.
     */
    public static byte[] decryptPacket(SecretKey secretKey, byte[] iv, byte[] data) {
        if (data == null || data.length <= IV_LENGTH) {
            LogUtils.logError(TAG, "decryptPacket() no cipher text");
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            LogUtils.logError(TAG, "decryptPacket() %s", e);
            return null;
        }
    }

    /** Derives the key from my private and the peer's public key and decrypts with the IV that leads the data. */
    public static byte[] decrypt(PrivateKey privateKey, PublicKey peerPublicKey, byte[] data) {
        if (data == null || data.length <= IV_LENGTH) {
            LogUtils.logError(TAG, "decrypt() no cipher text");
            return null;
        }
        SecretKey secretKey = deriveSecretKey(privateKey, peerPublicKey);
        return secretKey == null ? null : decryptPacket(secretKey, Arrays.copyOf(data, IV_LENGTH), data);
    }

    public static String getString(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    public static String bytesToString(byte[] data) {
        return Arrays.toString(data);
    }

    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
