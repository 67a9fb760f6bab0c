package app.attestation;

import android.os.SystemProperties;

/** The verified-boot digest this device booted with, to set beside the one a certificate names. */
public final class VbmetaDigests {
    private VbmetaDigests() {
    }

    /** The boot loader's vbmeta digest (property ro.boot.vbmeta.digest), empty where it is not set. */
    public static String getExpectedDigest() {
        return SystemProperties.get("ro.boot.vbmeta.digest", "");
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
