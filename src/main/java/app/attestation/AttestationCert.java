/*
 * Parses the KeyDescription extension of an X.509 certificate once, in the constructor, and keeps
 * the challenge, origin, root of trust and issuer name as final fields. Lookups by tag check the
 * hardware-enforced list first and fall back to the software-enforced one. Any missing or
 * ill-typed part ends in CertificateParsingException, so a constructed object always holds a
 * challenge and a root of trust.
 */
package app.attestation;

import java.io.IOException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

/**
 * The key attestation record of an attested key's certificate (extension 1.3.6.1.4.1.11129.2.1.17,
 * the KeyDescription): the challenge the key was made for, its origin and the device's root of
 * trust, taken from the hardware-enforced list, else the software-enforced one. The SAK UID is the
 * issuing attestation key's name (the certificate's issuer).
 */
public class AttestationCert {
    private static final String KEY_DESCRIPTION_OID = "1.3.6.1.4.1.11129.2.1.17";
    private static final int CHALLENGE_INDEX = 4;
    private static final int SW_ENFORCED_INDEX = 6;
    private static final int TEE_ENFORCED_INDEX = 7;
    private static final int TAG_ORIGIN = 702;
    private static final int TAG_ROOT_OF_TRUST = 704;

    private final byte[] attestationChallenge;
    private final int origin;
    private final RootOfTrust rootOfTrust;
    private final String sakUid;

    public AttestationCert(X509Certificate cert) throws CertificateParsingException {
        byte[] extension = cert.getExtensionValue(KEY_DESCRIPTION_OID);
        if (extension == null) {
            throw new CertificateParsingException("No key attestation extension");
        }
        ASN1Sequence description;
        try {
            // getExtensionValue returns the value still wrapped in a DER OCTET STRING. The outer
            // parse yields that string, and the inner parse turns its contents into the
            // KeyDescription sequence.
            ASN1Primitive octets = ASN1Primitive.fromByteArray(extension);
            description = ASN1Sequence.getInstance(
                    ASN1Primitive.fromByteArray(AsnValueReader.readOctetString(octets)));
        } catch (IOException | IllegalArgumentException e) {
            throw new CertificateParsingException("Unreadable key attestation extension: " + e);
        }
        // Index 7 is the highest one read, so at least 8 entries are needed; a sequence of size 7
        // is rejected here.
        if (description.size() <= TEE_ENFORCED_INDEX) {
            throw new CertificateParsingException("Key description too short: " + description.size());
        }
        attestationChallenge = AsnValueReader.readOctetString(description.getObjectAt(CHALLENGE_INDEX));
        ASN1Sequence teeEnforced = ASN1Sequence.getInstance(description.getObjectAt(TEE_ENFORCED_INDEX));
        ASN1Sequence swEnforced = ASN1Sequence.getInstance(description.getObjectAt(SW_ENFORCED_INDEX));
        ASN1Encodable originValue = find(teeEnforced, swEnforced, TAG_ORIGIN);
        // -1 stands for an origin tag found in neither list.
        origin = originValue == null ? -1 : AsnValueReader.readInt(originValue);
        ASN1Encodable rot = find(teeEnforced, swEnforced, TAG_ROOT_OF_TRUST);
        if (rot == null) {
            throw new CertificateParsingException("No root of trust");
        }
        rootOfTrust = new RootOfTrust(rot);
        // X500Principal.getName() gives the issuer in RFC 2253 string form.
        sakUid = cert.getIssuerX500Principal().getName();
    }

    /**
     * The second list is searched only when the first has no entry with the tag.
     */
    private static ASN1Encodable find(ASN1Sequence first, ASN1Sequence second, int tag) {
        ASN1Encodable value = find(first, tag);
        return value != null ? value : find(second, tag);
    }

    /**
     * Skips untagged entries and matches on tag number alone. Returns the explicitly tagged inner
     * object of the first match, or null.
     */
    private static ASN1Encodable find(ASN1Sequence list, int tag) {
        for (ASN1Encodable entry : list) {
            if (entry instanceof ASN1TaggedObject && ((ASN1TaggedObject) entry).getTagNo() == tag) {
                return ((ASN1TaggedObject) entry).getExplicitBaseObject();
            }
        }
        return null;
    }

    public byte[] getAttestationChallenge() {
        return attestationChallenge;
    }

    public int getOrigin() {
        return origin;
    }

    public RootOfTrust getRootOfTrust() {
        return rootOfTrust;
    }

    public String getSakUid() {
        return sakUid;
    }
}
