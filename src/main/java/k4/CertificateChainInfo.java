package k4;

import android.util.Base64;

import app.log.LogUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

/**
 * The SAK certificate chain that one phone sends the other during a D2D transfer, as JSON (Gson):
 * the packet type it answers and each certificate's DER encoding in Base64, leaf first.
 */
public class CertificateChainInfo {
    private static final String TAG = "NU.CertificateChainInfo";

    private final int type;
    private List<String> chain = new ArrayList<>();

    public CertificateChainInfo(int type) {
        this.type = type;
    }

    /** Stores the chain; false when a certificate can't be encoded (nothing is stored then). */
    public boolean encodeCertificates(Certificate[] certificates) {
        if (certificates == null || certificates.length == 0) {
            LogUtils.logError(TAG, "encodeCertificates() no certificates");
            return false;
        }
        List<String> encoded = new ArrayList<>();
        try {
            for (Certificate certificate : certificates) {
                encoded.add(Base64.encodeToString(certificate.getEncoded(), Base64.NO_WRAP));
            }
        } catch (CertificateEncodingException | NullPointerException e) {
            LogUtils.logError(TAG, "encodeCertificates() %s", e);
            return false;
        }
        chain = encoded;
        return true;
    }

    public boolean setCertificates(Certificate[] certificates) {
        return encodeCertificates(certificates);
    }

    /** The X.509 certificates read back from the chain, or null when one of them can't be read. */
    public Certificate[] getCertificates() {
        if (chain == null) {
            return null;
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            Certificate[] certificates = new Certificate[chain.size()];
            for (int i = 0; i < certificates.length; i++) {
                certificates[i] = factory.generateCertificate(
                        new ByteArrayInputStream(Base64.decode(chain.get(i), Base64.NO_WRAP)));
            }
            return certificates;
        } catch (CertificateException | IllegalArgumentException e) {
            LogUtils.logError(TAG, "getCertificates() %s", e);
            return null;
        }
    }
}
