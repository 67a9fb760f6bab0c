/**
 * Stand-in for the vendor keystore's attestation helper (a device facility): it makes a key pair
 * attested by the device's attestation key for a challenge and hands out its certificate chain.
 * This stand-in device has no attestation key, so making one fails as the keystore fails.
 */
package com.samsung.android.security.keystore;

import java.security.ProviderException;
import java.security.cert.Certificate;

public class AttestationUtils {
    public void generateKeyPair(String alias, byte[] challenge) {
        throw new ProviderException("No device attestation key for " + alias);
    }

    public Certificate[] getCertificateChain(String alias) {
        return null;
    }
}
