/*
 * Turns single ASN.1 values from a parsed attestation record into Java values. Each method checks
 * the runtime type first and throws CertificateParsingException on a mismatch, including null. The
 * methods are static and keep no state, so callers can pass whatever an index or tag lookup
 * returned.
 */
package app.attestation;

import java.math.BigInteger;
import java.security.cert.CertificateParsingException;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;

/** Reads the plain values of a key attestation record; a value of another type is a parse error. */
public final class AsnValueReader {
    private AsnValueReader() {
    }

    /**
     * Returns the contents of the octet string. A null value fails the instanceof check and shows
     * as "nothing" in the message.
     */
    public static byte[] readOctetString(ASN1Encodable value) throws CertificateParsingException {
        if (!(value instanceof ASN1OctetString)) {
            throw new CertificateParsingException("Expected octet string, found " + describe(value));
        }
        return ((ASN1OctetString) value).getOctets();
    }

    public static boolean readBoolean(ASN1Encodable value) throws CertificateParsingException {
        if (!(value instanceof ASN1Boolean)) {
            throw new CertificateParsingException("Expected boolean, found " + describe(value));
        }
        return ((ASN1Boolean) value).isTrue();
    }

    /** An INTEGER or ENUMERATED that fits an int. */
    public static int readInt(ASN1Encodable value) throws CertificateParsingException {
        BigInteger number;
        if (value instanceof ASN1Integer) {
            number = ((ASN1Integer) value).getValue();
        } else if (value instanceof ASN1Enumerated) {
            number = ((ASN1Enumerated) value).getValue();
        } else {
            throw new CertificateParsingException("Expected integer, found " + describe(value));
        }
        // bitLength leaves out the sign bit, so this rejects anything outside int range: 2^31 has
        // bitLength 32 and fails, while -2^31 has bitLength 31 and passes.
        if (number.bitLength() > 31) {
            throw new CertificateParsingException("Integer too large: " + number);
        }
        return number.intValue();
    }

    /**
     * Null is named "nothing" so that building the error message cannot throw
     * NullPointerException.
     */
    private static String describe(ASN1Encodable value) {
        return value == null ? "nothing" : value.getClass().getSimpleName();
    }
}
