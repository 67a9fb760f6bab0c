/*
 * Encrypts and decrypts whole files with AES in CBC mode with PKCS5 padding, streaming the bytes
 * through a CipherOutputStream or CipherInputStream. setPassword must run first, because it stores
 * the password and creates the shared Cipher that both stream factories read for the block size
 * and then initialise. Encrypted output holds a random IV, then a 16-byte salt when method is 1,
 * then the ciphertext, and decryption reads that header back in the same order. Cipher, key, salt
 * and password sit in public static fields that each call overwrites, so every caller shares one
 * state.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import app.log.LogUtils;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtil {
    /**
     * Null until setPassword runs, so both stream factories fail on getBlockSize before that call.
     * Each factory re-initialises it, which resets any stream made from it earlier.
     */
    public static Cipher cipher;
    public static SecretKeySpec secretKey;
    /**
     * Set by the stream factories just before deriveKeyPbkdf2 reads it, and not used anywhere
     * else.
     */
    public static byte[] salt;
    /**
     * The only key material for both derivations, assigned through setPassword.
     */
    public static String password;

    // 복호화 메소드
    public static File decryptFile(String sourceFilePath, String outputFilePath, int method) throws IOException {
        File inputFile = new File(sourceFilePath);
        File outputFile = new File(outputFilePath);

        // Resources close in reverse order, output first. createDecryptStream has already consumed
        // the IV and salt header from the file stream before any copying starts.
        try (
                FileInputStream inputStream = new FileInputStream(inputFile);
                InputStream decryptedStream = createDecryptStream(inputStream, method);
                OutputStream outputStream = new FileOutputStream(outputFile)) {
            // The FileOutputStream opened above already creates the file, so this branch normally
            // does not run.
            if (!outputFile.exists()) {
                if (!outputFile.createNewFile()) {
                    LogUtils.logInfo("EncryptionUtil", "decrypt : decryptFile createNewFile failed");
                }
            }

            // An empty source also makes createDecryptStream return null, so either guard leaves
            // an empty output file.
            if (inputFile.length() > 0) {
                byte[] buffer = new byte[1024];
                if (decryptedStream != null) {
                    for (int read; (read = decryptedStream.read(buffer, 0, buffer.length)) != -1;) {
                        outputStream.write(buffer, 0, read);
                    }
                }
            }
        } catch (Exception e) {
            // Failures in key derivation, cipher setup or copying are all logged and rethrown as
            // IOException, and a partly written output file can remain.
            LogUtils.logError("EncryptionUtil", "Exception " + e);
            throw new IOException("decryptFile failed", e);
        }

        return outputFile;
    }

    public static InputStream createDecryptStream(InputStream inputStream, int method)
            throws Exception {
        int read;

        /* Fetch IV */
        byte[] iv = new byte[cipher.getBlockSize()];
        // Only end of stream counts as an error here. The IV must be exactly the first block-size
        // bytes, which is 16 for AES, as written by createEncryptStream.
        read = inputStream.read(iv);
        if (read == -1) {
            LogUtils.logInfo("EncryptionUtil", "decryptStream : mCipher read error");
            return null;
        }
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        /* Statically-generate key if requested */
        if (method == 1) {
            /* Use PBKDF2 key generation */
            /* Fetch salt */
            byte[] skeySalt = new byte[16];
            // The field points at this array before it is filled, so deriveKeyPbkdf2 sees the salt
            // bytes read on the next line.
            salt = skeySalt;
            read = inputStream.read(skeySalt);
            if (read == -1) {
                LogUtils.logInfo("EncryptionUtil", "decryptStream : Salt  read error");
                return null;
            }

            // The method value must match the one used for encryption, or the salt is misread as
            // ciphertext and the derived key differs.
            secretKey = deriveKeyPbkdf2();
        } else {
            /* Fallback key derived from the SHA-256 of the password */
            secretKey = deriveKeySha256();
        }
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        return new CipherInputStream(inputStream, cipher);
    }

    // 암호화 메소드
    public static File encryptFile(File sourceFile, String encryptedFileName, int method) throws IOException {
        File outputFile = new File(encryptedFileName);

        // The cipher stream wraps the file stream and closes before it, so its final padded block
        // is flushed before the file closes.
        try (
                FileInputStream inputStream = new FileInputStream(sourceFile);
                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                OutputStream outputStream = createEncryptStream(fileOutputStream, method)) {
            if (!outputFile.exists()) {
                if (!outputFile.createNewFile()) {
                    LogUtils.logInfo("EncryptionUtil", "encrypt : encryptedfile createNewFile failed");
                }
            }

            // Even an empty source gets the header plus one 16-byte padding block when the cipher
            // stream closes. For example, a 1000-byte file with method 1 becomes 16 IV + 16 salt +
            // 1008 ciphertext = 1040 bytes.
            if(sourceFile.length() > 0) {
                byte[] buffer = new byte[1024];
                for (int read; (read = inputStream.read(buffer, 0, buffer.length)) != -1; ) {
                    outputStream.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            LogUtils.logError("EncryptionUtil", "Exception " + e);
            throw new IOException("encryptFile failed", e);
        }

        return outputFile;
    }

    public static OutputStream createEncryptStream(OutputStream outputStream, int method)
            throws Exception {
        /* Create random IV */
        byte[] iv = new byte[cipher.getBlockSize()];
        // A fresh IV per call means encrypting the same file twice gives different output.
        new SecureRandom().nextBytes(iv);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        /* Write out IV so it can be used for decryption later */
        outputStream.write(iv);

        /* Statically-generate key if requested */
        if (method == 1) {
            /* Use PBKDF2 key generation */

            byte[] skeySalt = generateSalt();
            salt = skeySalt;
            /* Write out salt so it can be used for decryption later */
            outputStream.write(skeySalt);

            secretKey = deriveKeyPbkdf2();
        } else {
            /* Fallback key derived from the SHA-256 of the password */
            secretKey = deriveKeySha256();
        }
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        return new CipherOutputStream(outputStream, cipher);
    }

    /**
     * Returns 16 random bytes, the same length createDecryptStream reads back.
     */
    public static byte[] generateSalt() {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[16];
        random.nextBytes(salt);

        return salt;
    }

    /* Use PBKDF2 for password-based key derivation. */
    public static SecretKeySpec deriveKeyPbkdf2()
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        char[] keyArray = password.toCharArray();
        SecretKeyFactory keyFactory = SecretKeyFactory
                .getInstance("PBKDF2WithHmacSHA1");
        // Runs 1000 iterations and yields 256 bits, giving a 32-byte AES key. The SHA-256 path
        // gives a 16-byte key.
        Key key = keyFactory.generateSecret(new PBEKeySpec(keyArray, salt, 1000, 256));
        return new SecretKeySpec(key.getEncoded(), "AES");
    }

    public static SecretKeySpec deriveKeySha256() throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(password.getBytes("UTF-8"));
        byte[] keyBytes = new byte[16];
        // Keeps the first 16 of the 32 digest bytes, giving a 128-bit AES key.
        System.arraycopy(digest.digest(), 0, keyBytes, 0, keyBytes.length);
        return new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * Must be called before any encrypt or decrypt call. The secretKey set here is replaced on
     * each stream creation, and if an exception occurs it is only logged, leaving cipher
     * unchanged.
     */
    public static void setPassword(String password) {
        EncryptionUtil.password = password;

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(EncryptionUtil.password.getBytes("UTF-8"));
            byte[] keyBytes = new byte[16];
            System.arraycopy(digest.digest(), 0, keyBytes, 0, keyBytes.length);
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            secretKey = new SecretKeySpec(keyBytes, "AES");
        } catch (NoSuchAlgorithmException |UnsupportedEncodingException | NoSuchPaddingException e) {
            LogUtils.logErrorWithThrowable("EncryptionUtil", e, "streamCrypt: exception occurred");
        }
    }
}
