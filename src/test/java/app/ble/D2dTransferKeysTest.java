/*
 * Checks the key exchange behind a device-to-device transfer through BleChannelHelper's key store
 * and KeyUtils. side gives a helper a fresh key pair and IV, and pair swaps public keys between
 * two helpers so each derives a secret key. Only after pairing do both sides show the same
 * six-digit verification code, and a payload encrypted by one side decrypts on the other. Pairing
 * again with a third helper replaces the derived key. Broken input must give null from the
 * KeyUtils calls, not an exception.
 */
package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.attestation.KeyUtils;

import com.samsung.android.app.telephonyui.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;

/** The keys of a D2D transfer: both phones show one code and read each other's encrypted payloads. */
@RunWith(AppTestRunner.class)
public class D2dTransferKeysTest {

    /**
     * The owner string is only passed to generateKeyPair; the test uses the client name for the
     * old phone and the server name for the new one.
     */
    private static BleChannelHelper side(String owner) {
        BleChannelHelper helper = new BleChannelHelper();
        helper.getKeyStore().setKeyPair(KeyUtils.generateKeyPair(owner));
        helper.getKeyStore().setIv(KeyUtils.generateIv());
        return helper;
    }

    /** Each side gets the other's public key as sent (X.509 bytes) and derives the session key. */
    private static void pair(BleChannelHelper a, BleChannelHelper b) {
        // Each public key goes through its encoded bytes and toPublicKey, so the key that is
        // tested is rebuilt from bytes as a peer receives it.
        a.getKeyStore().activateSecretKey(KeyUtils.toPublicKey(b.getKeyStore().getKeyPair().getPublic().getEncoded()));
        b.getKeyStore().activateSecretKey(KeyUtils.toPublicKey(a.getKeyStore().getKeyPair().getPublic().getEncoded()));
    }

    @Test
    public void bothPhonesShowTheSameSixDigitCodeAndAnotherPairAnother() {
        BleChannelHelper oldPhone = side("BleL2capClient");
        BleChannelHelper newPhone = side("BleL2capServer");
        // With no secret key yet there is no code to show, and the helper returns an empty string.
        assertEquals("", oldPhone.getVerificationCode());
        pair(oldPhone, newPhone);

        String code = oldPhone.getVerificationCode();
        // The code is also the assertion message, so a failure shows the bad value; the pattern
        // allows exactly six ASCII digits.
        assertTrue(code, code.matches("[0-9]{6}"));
        assertEquals(code, newPhone.getVerificationCode());

        BleChannelHelper stranger = side("BleL2capServer");
        // Activating with the stranger's key replaces oldPhone's secret key, so it must now differ
        // from newPhone's, which still comes from the first pairing.
        pair(oldPhone, stranger);
        assertNotEquals(oldPhone.getKeyStore().getSecretKey(), newPhone.getKeyStore().getSecretKey());
    }

    @Test
    public void aPayloadEncryptedByOneSideIsReadByTheOtherAndACutOneIsRefused() {
        BleChannelHelper oldPhone = side("BleL2capClient");
        BleChannelHelper newPhone = side("BleL2capServer");
        pair(oldPhone, newPhone);
        byte[] json = "{\"a\":[{\"subId\":3}],\"b\":true}".getBytes(StandardCharsets.UTF_8);

        byte[] sent = KeyUtils.encrypt(oldPhone.getKeyStore().getSecretKey(), oldPhone.getKeyStore().getIv(), json);
        // The receiver opens the same bytes two ways: from its private key and the sender's public
        // key, and from its own derived secret key with the sender's IV.
        assertArrayEquals(json, KeyUtils.decrypt(newPhone.getKeyStore().getKeyPair().getPrivate(),
                oldPhone.getKeyStore().getKeyPair().getPublic(), sent));
        assertArrayEquals(json, KeyUtils.decryptPacket(newPhone.getKeyStore().getSecretKey(),
                oldPhone.getKeyStore().getIv(), sent));

        // Dropping one byte leaves a packet that cannot be opened, and decryptPacket must return
        // null instead of throwing.
        byte[] cut = java.util.Arrays.copyOf(sent, sent.length - 1);
        assertNull(KeyUtils.decryptPacket(newPhone.getKeyStore().getSecretKey(), oldPhone.getKeyStore().getIv(), cut));
        assertNull(KeyUtils.decrypt(newPhone.getKeyStore().getKeyPair().getPrivate(),
                oldPhone.getKeyStore().getKeyPair().getPublic(), new byte[10]));
        assertNull(KeyUtils.toPublicKey(new byte[] {1, 2, 3}));
    }
}
