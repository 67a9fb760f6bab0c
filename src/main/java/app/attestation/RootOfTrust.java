/*
 * Parses the RootOfTrust sequence of an attestation extension into four public fields and renders
 * them as text. The constructor reads the elements by position through AsnValueReader and keeps a
 * default for any element the sequence lacks. describeState turns the numeric boot state into a
 * label. toString formats the fields and compares the boot hash, as hex, with the digest from
 * VbmetaDigests.getExpectedDigest, logging that digest when it is nonempty and differs.
 */
package app.attestation;

import android.text.TextUtils;

import java.security.cert.CertificateParsingException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;

import app.log.LogUtils;

/**
 * Class that matches the RootOfTrust structure from the attestation extension:
 *
 * <pre>
 * RootOfTrust ::= SEQUENCE {
 *     verifiedBootKey            OCTET_STRING,
 *     deviceLocked               BOOLEAN,
 *     verifiedBootState          VerifiedBootState,
 *     verifiedBootHash           OCTET_STRING,
 * }
 *
 * VerifiedBootState ::= ENUMERATED {
 *     Verified                   (0),
 *     SelfSigned                 (1),
 *     Unverified                 (2),
 *     Failed                     (3),
 * }
 * </pre>
 */
public class RootOfTrust {
    public byte[] verifiedBootKey;
    public boolean deviceLocked;
    public int verifiedBootState;
    public byte[] verifiedBootHash;

    /**
     * Parse the RootOfTrust details from an ASN.1 encodable object.
     *
     * @param encodable the object to parse
     * @throws CertificateParsingException when the encodable object cannot be
     *                                     parsed as a RootOfTrust
     */
    public RootOfTrust(ASN1Encodable encodable) throws
            CertificateParsingException {
        // Input that is not a sequence is rejected before the cast, with its runtime class named
        // in the message.
        if (!(encodable instanceof ASN1Sequence)) {
            throw new CertificateParsingException("Expected sequence for root of trust, found "
                    + encodable.getClass().getName());
        }
        ASN1Sequence sequence = (ASN1Sequence)encodable;
        // These defaults mark absent elements. A two-element sequence leaves verifiedBootState at
        // -1, which describeState reports as "Unknown", and leaves a null hash, which toString
        // prints as "Not Support".
        verifiedBootKey = null;
        deviceLocked = false;
        verifiedBootState = -1;
        verifiedBootHash = null;
        // Elements are matched by index, not by tag, so anything past the fourth falls to the
        // default branch and is ignored. Exceptions from AsnValueReader are not caught here and
        // leave the constructor.
        for (int i = 0; i < sequence.size(); ++i) {
            switch (i) {
                case 0:
                    verifiedBootKey = AsnValueReader.readOctetString(sequence.getObjectAt(i));
                    break;
                case 1:
                    deviceLocked = AsnValueReader.readBoolean(sequence.getObjectAt(i));
                    break;
                case 2:
                    verifiedBootState = AsnValueReader.readInt(sequence.getObjectAt(i));
                    break;
                case 3:
                    verifiedBootHash = AsnValueReader.readOctetString(sequence.getObjectAt(i));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns a description of the verifiedBootState value.
     */
    public static String describeState(int state) {
        // Any value outside 0 to 3, including the -1 default set by the constructor, yields
        // "Unknown".
        switch(state) {
        case 0:
            return "Verified";
        case 1:
            return "Self-signed";
        case 2:
            return "Unverified";
        case 3:
            return "Failed";
        default:
            return "Unknown";
        }
    }

    /**
     * Gets the verified boot state.
     *
     * @return the verifiedBootState.
     */
    public int getVerifiedBootState() {
        return verifiedBootState;
    }

    /**
     * Gets whether the device is locked.
     *
     * @return whether the device is locked.
     */
    public boolean isDeviceLocked() {
        return deviceLocked;
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("Verified boot Key: ");
        // A null key leaves the label with no value after it.
        if (verifiedBootKey != null) {
            sb.append(VbmetaDigests.toHexString(verifiedBootKey));
        }
        sb.append("\n    ");
        sb.append("Device locked: ");
        sb.append(deviceLocked);
        sb.append("\n    ");
        sb.append("Verified boot state: ");
        sb.append(describeState(verifiedBootState));

        sb.append("\n    ");
        sb.append("Verified boot hash: ");
        if (verifiedBootHash != null) {
            String roBootVbmetaDigest = VbmetaDigests.getExpectedDigest();
            String vbHash = VbmetaDigests.toHexString(verifiedBootHash);
            sb.append(vbHash);
            // compareTo returns zero only for identical strings, so a matching hash adds no extra
            // line. A difference in letter case or length counts as a mismatch.
            if(vbHash.compareTo(roBootVbmetaDigest) != 0 ) {
                sb.append("\n    ");
                sb.append("Compare to Verified boot hash : ");
                // An empty expected digest gets its own message, so a missing system digest is not
                // reported as "dismatched".
                if (TextUtils.isEmpty(roBootVbmetaDigest)) {
                    sb.append("ro.boot.vbmeta.digest is empty");
                } else {
                    // The expected digest goes to the log only in the nonempty-mismatch case,
                    // while the text itself shows just the word.
                    LogUtils.logInfo("ODA.RootOfTrust", "ro.boot.vbmeta.digest : " + roBootVbmetaDigest);
                    sb.append("dismatched");
                }
            }

        } else {
            sb.append("Not Support");
        }
        return sb.toString();
    }
}
