/*
 * Verifies an attestation certificate chain against a given public key, and offers zlib
 * compression helpers for byte payloads. verifyCertificates turns an array into an X.509 list and
 * passes it to verifyCertChain. That method parses the leaf into an AttestationCert and runs
 * checkChallenge, checkKeyOrigin and checkRootOfTrust in that order; it then appends a root
 * certificate chosen by getSakRootCert and validates the whole path with PKIX. getCertChain builds
 * such a chain on this device through the AttestationUtils keystore helper, under a fixed alias.
 * Every method is static and the class keeps no mutable state; most failures are logged and turned
 * into false or null.
 */
package app.attestation;

import android.text.TextUtils;

import com.samsung.android.security.keystore.AttestationUtils;

import app.log.LogUtils;
import app.util2.BuildInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class SakVerifier {
    /**
     * DER-encoded X.509 root certificate that getSakRootCert parses when the SAK UID contains
     * "SAK_V1"; the bytes go straight to CertificateFactory, so any edit must leave them a
     * complete, parseable certificate.
     */
    public static final byte[] SAK_V1_ROOT_CERT = {48, -126, 2, -113, 48, -126, 1, -16, -96, 3, 2, 1, 2, 2, 4, 89, 2, -65, -76, 48, 10, 6, 8, 42, -122, 72, -50, 61, 4, 3, 2, 48, 89, 49, 11, 48, 9, 6, 3, 85, 4, 6, 19, 2, 75, 82, 49, 19, 48, 17, 6, 3, 85, 4, 7, 19, 10, 83, 117, 119, 111, 110, 32, 99, 105, 116, 121, 49, 23, 48, 21, 6, 3, 85, 4, 11, 19, 14, 83, 97, 109, 115, 117, 110, 103, 32, 77, 111, 98, 105, 108, 101, 49, 28, 48, 26, 6, 3, 85, 4, 3, 19, 19, 83, 97, 109, 115, 117, 110, 103, 32, 99, 111, 114, 112, 111, 114, 97, 116, 105, 111, 110, 48, 30, 23, 13, 49, 55, 48, 52, 50, 56, 48, 52, 48, 54, 49, 50, 90, 23, 13, 51, 55, 48, 52, 50, 51, 48, 52, 48, 54, 49, 50, 90, 48, 89, 49, 11, 48, 9, 6, 3, 85, 4, 6, 19, 2, 75, 82, 49, 19, 48, 17, 6, 3, 85, 4, 7, 19, 10, 83, 117, 119, 111, 110, 32, 99, 105, 116, 121, 49, 23, 48, 21, 6, 3, 85, 4, 11, 19, 14, 83, 97, 109, 115, 117, 110, 103, 32, 77, 111, 98, 105, 108, 101, 49, 28, 48, 26, 6, 3, 85, 4, 3, 19, 19, 83, 97, 109, 115, 117, 110, 103, 32, 99, 111, 114, 112, 111, 114, 97, 116, 105, 111, 110, 48, -127, -101, 48, 16, 6, 7, 42, -122, 72, -50, 61, 2, 1, 6, 5, 43, -127, 4, 0, 35, 3, -127, -122, 0, 4, 1, -77, -44, 35, -81, -1, -47, 18, 25, 23, 91, -72, -44, -86, 54, 61, 40, -36, 22, 105, -50, 43, -25, -23, 29, 80, 105, 62, 77, -104, -47, -93, 86, 4, 107, -114, -64, -57, 8, -6, 0, -101, 27, 58, 58, 56, 66, -63, -30, 97, 24, -106, 76, 66, -17, 21, -24, -82, 6, -62, -86, -54, -31, 116, -57, 32, 0, 42, -16, -24, 124, 26, -85, 18, -83, 127, 10, 76, 104, -38, 108, -5, 67, -125, 80, 122, -51, -32, -31, -88, 82, -114, -40, 20, 74, 29, 36, -13, -105, -40, -61, 1, -29, 9, -30, -14, 103, -103, 4, -86, 1, -58, -12, -22, 78, 31, -99, -70, 20, 80, 10, -34, -55, 82, 82, 0, -68, 68, -26, -37, -57, 43, -93, 99, 48, 97, 48, 15, 6, 3, 85, 29, 19, 1, 1, -1, 4, 5, 48, 3, 1, 1, -1, 48, 14, 6, 3, 85, 29, 15, 1, 1, -1, 4, 4, 3, 2, 1, 6, 48, 29, 6, 3, 85, 29, 14, 4, 22, 4, 20, 13, -96, -17, 32, 87, 5, 103, 92, -74, -127, 85, 20, 73, 29, -9, 60, -112, -12, 19, -70, 48, 31, 6, 3, 85, 29, 35, 4, 24, 48, 22, -128, 20, 13, -96, -17, 32, 87, 5, 103, 92, -74, -127, 85, 20, 73, 29, -9, 60, -112, -12, 19, -70, 48, 10, 6, 8, 42, -122, 72, -50, 61, 4, 3, 2, 3, -127, -116, 0, 48, -127, -120, 2, 66, 0, -47, 5, 15, 116, -123, 115, 120, 22, -112, -58, -26, -41, -115, -91, 10, -101, -29, 87, -90, -19, -5, -17, -26, 5, 69, 9, 10, -62, -30, -56, 64, -98, -4, 113, 18, 36, -44, 41, -67, -26, -41, -78, -59, 90, -117, 88, 116, 0, 113, -87, 86, -79, 13, -92, 108, -9, -90, -92, 46, 59, 77, 62, 31, 36, 64, 2, 66, 1, 83, 80, -88, -69, -93, -15, -116, 84, -79, 39, 75, 118, -50, -72, -17, -38, 14, 120, -76, 53, -38, -60, 102, -110, 31, -98, -48, 65, -83, 92, 29, 50, -82, 63, -102, 99, 109, 116, -28, 19, -30, 16, -96, 7, -64, -39, -56, 74, 59, 58, 85, -110, 24, 36, -33, 52, 100, 68, -6, 39, 92, -14, 53, 82, -56};
    /**
     * Root certificate parsed when the UID contains "SAK_V2"; it is only reached if the "SAK_V1"
     * test failed, so a UID holding both markers gets the V1 root.
     */
    public static final byte[] SAK_V2_ROOT_CERT = {48, -126, 2, -113, 48, -126, 1, -16, -96, 3, 2, 1, 2, 2, 4, 92, 118, 35, 13, 48, 10, 6, 8, 42, -122, 72, -50, 61, 4, 3, 4, 48, 89, 49, 11, 48, 9, 6, 3, 85, 4, 6, 19, 2, 75, 82, 49, 19, 48, 17, 6, 3, 85, 4, 7, 19, 10, 83, 117, 119, 111, 110, 32, 99, 105, 116, 121, 49, 23, 48, 21, 6, 3, 85, 4, 11, 19, 14, 83, 97, 109, 115, 117, 110, 103, 32, 77, 111, 98, 105, 108, 101, 49, 28, 48, 26, 6, 3, 85, 4, 3, 19, 19, 83, 97, 109, 115, 117, 110, 103, 32, 99, 111, 114, 112, 111, 114, 97, 116, 105, 111, 110, 48, 30, 23, 13, 49, 57, 48, 50, 50, 55, 48, 53, 52, 49, 51, 51, 90, 23, 13, 51, 57, 48, 50, 50, 50, 48, 53, 52, 49, 51, 51, 90, 48, 89, 49, 11, 48, 9, 6, 3, 85, 4, 6, 19, 2, 75, 82, 49, 19, 48, 17, 6, 3, 85, 4, 7, 19, 10, 83, 117, 119, 111, 110, 32, 99, 105, 116, 121, 49, 23, 48, 21, 6, 3, 85, 4, 11, 19, 14, 83, 97, 109, 115, 117, 110, 103, 32, 77, 111, 98, 105, 108, 101, 49, 28, 48, 26, 6, 3, 85, 4, 3, 19, 19, 83, 97, 109, 115, 117, 110, 103, 32, 99, 111, 114, 112, 111, 114, 97, 116, 105, 111, 110, 48, -127, -101, 48, 16, 6, 7, 42, -122, 72, -50, 61, 2, 1, 6, 5, 43, -127, 4, 0, 35, 3, -127, -122, 0, 4, 1, -123, -79, -82, 46, -70, 106, -105, -110, 54, 88, -103, -85, 19, -103, 4, 85, -109, -88, -7, -40, 0, -29, -87, -118, -83, 82, 95, -2, -56, 51, 127, 59, 54, -69, -77, 61, 115, 86, 61, 102, 64, -124, -118, 38, 36, -123, 49, 68, -10, -13, -37, 106, -55, -108, 125, 124, -101, -62, 6, 118, 16, -51, -12, 3, 80, 1, 61, -35, 118, -30, 125, -55, 108, 64, -33, -80, 31, -16, -100, -63, -11, 1, -56, 44, 39, 34, 69, 61, -79, 19, 102, 44, -72, -40, 88, 112, -117, -19, -127, 8, 14, 91, 112, 119, -69, 74, -73, 100, 68, -122, 18, -79, -48, 81, 104, -96, 104, 102, -58, -87, -60, 29, 32, 0, -21, 52, -115, 35, -47, 95, -109, -93, 99, 48, 97, 48, 15, 6, 3, 85, 29, 19, 1, 1, -1, 4, 5, 48, 3, 1, 1, -1, 48, 14, 6, 3, 85, 29, 15, 1, 1, -1, 4, 4, 3, 2, 1, 6, 48, 29, 6, 3, 85, 29, 14, 4, 22, 4, 20, 102, -20, 78, 127, -124, 9, -12, -64, 42, 86, 18, -112, -125, -2, -122, 64, 52, -43, 46, -1, 48, 31, 6, 3, 85, 29, 35, 4, 24, 48, 22, -128, 20, 102, -20, 78, 127, -124, 9, -12, -64, 42, 86, 18, -112, -125, -2, -122, 64, 52, -43, 46, -1, 48, 10, 6, 8, 42, -122, 72, -50, 61, 4, 3, 4, 3, -127, -116, 0, 48, -127, -120, 2, 66, 1, -31, -116, -128, 34, -7, 73, -12, -44, -55, -58, 86, 119, -19, -5, -7, -60, 8, 21, 41, -7, 19, 80, 51, 44, -128, -16, -42, -101, 53, -123, -22, 22, -95, 56, -12, 116, -49, 82, 62, 101, -127, -93, -12, -27, 89, -102, -37, -76, 62, 6, -56, 125, -107, 35, -69, -13, -33, 9, 41, 7, -43, -69, -95, 63, 81, 2, 66, 0, -106, -32, 31, 64, 83, 68, -88, 42, 24, -99, -43, 68, -56, 104, 110, -27, 24, -58, -29, 93, -127, 65, -45, 91, -121, -58, 57, 55, 54, 114, -102, -18, 63, 102, 14, -23, 11, 71, 45, -70, -50, -95, 116, -97, 9, -28, 56, -34, -112, -31, 33, -22, -44, -14, -14, -102, 42, 53, -128, -66, -62, -15, -32, 0, -104};
    /**
     * Root certificate for UIDs containing "SAKmV1"; that marker has no underscore, so such a UID
     * never matches the two earlier tests by accident.
     */
    public static final byte[] SAKM_V1_ROOT_CERT = {48, -126, 3, 21, 48, -126, 2, 118, -96, 3, 2, 1, 2, 2, 4, 93, 102, 42, 35, 48, 10, 6, 8, 42, -122, 72, -50, 61, 4, 3, 4, 48, -127, -102, 49, 11, 48, 9, 6, 3, 85, 4, 6, 19, 2, 75, 82, 49, 14, 48, 12, 6, 3, 85, 4, 7, 12, 5, 83, 117, 119, 111, 110, 49, 38, 48, 36, 6, 3, 85, 4, 10, 12, 29, 83, 97, 109, 115, 117, 110, 103, 32, 69, 108, 101, 99, 116, 114, 111, 110, 105, 99, 115, 32, 67, 111, 46, 44, 32, 76, 116, 100, 46, 49, 39, 48, 37, 6, 3, 85, 4, 11, 12, 30, 77, 111, 98, 105, 108, 101, 32, 67, 111, 109, 109, 117, 110, 105, 99, 97, 116, 105, 111, 110, 115, 32, 68, 105, 118, 105, 115, 105, 111, 110, 49, 42, 48, 40, 6, 3, 85, 4, 3, 12, 33, 83, 97, 109, 115, 117, 110, 103, 32, 65, 116, 116, 101, 115, 116, 97, 116, 105, 111, 110, 32, 82, 111, 111, 116, 32, 67, 65, 32, 102, 111, 114, 32, 77, 48, 32, 23, 13, 49, 57, 48, 56, 50, 56, 48, 55, 49, 53, 52, 55, 90, 24, 15, 50, 48, 53, 52, 48, 56, 49, 57, 48, 55, 49, 53, 52, 55, 90, 48, -127, -102, 49, 11, 48, 9, 6, 3, 85, 4, 6, 19, 2, 75, 82, 49, 14, 48, 12, 6, 3, 85, 4, 7, 12, 5, 83, 117, 119, 111, 110, 49, 38, 48, 36, 6, 3, 85, 4, 10, 12, 29, 83, 97, 109, 115, 117, 110, 103, 32, 69, 108, 101, 99, 116, 114, 111, 110, 105, 99, 115, 32, 67, 111, 46, 44, 32, 76, 116, 100, 46, 49, 39, 48, 37, 6, 3, 85, 4, 11, 12, 30, 77, 111, 98, 105, 108, 101, 32, 67, 111, 109, 109, 117, 110, 105, 99, 97, 116, 105, 111, 110, 115, 32, 68, 105, 118, 105, 115, 105, 111, 110, 49, 42, 48, 40, 6, 3, 85, 4, 3, 12, 33, 83, 97, 109, 115, 117, 110, 103, 32, 65, 116, 116, 101, 115, 116, 97, 116, 105, 111, 110, 32, 82, 111, 111, 116, 32, 67, 65, 32, 102, 111, 114, 32, 77, 48, -127, -101, 48, 16, 6, 7, 42, -122, 72, -50, 61, 2, 1, 6, 5, 43, -127, 4, 0, 35, 3, -127, -122, 0, 4, 1, -11, 119, -124, 55, -55, 96, -22, -98, 113, -68, -59, 86, 27, -115, -113, -39, 8, -65, 105, 18, -105, -38, -77, -47, 54, 2, -67, -39, 73, 78, -12, -17, -45, 32, 80, -118, 28, 45, 64, 88, 34, -59, -118, -45, -43, 18, -116, 57, 91, -20, -124, -128, 45, -80, 58, 38, 49, -127, -22, 88, -13, -108, -50, -96, 125, 0, -72, 73, 11, -94, 32, -70, -107, -42, -59, -38, -29, 85, 83, 122, -40, 97, 44, -83, 88, 2, 96, -36, 97, 74, 119, 89, 125, 84, -80, -26, -58, -116, 121, -16, 124, -80, -40, -103, -99, 119, -107, 82, 57, -79, -94, 76, 84, 63, 74, 2, -84, -97, 103, -37, 64, -5, 105, 26, 83, 113, -128, 71, -35, -23, -113, -93, 99, 48, 97, 48, 15, 6, 3, 85, 29, 19, 1, 1, -1, 4, 5, 48, 3, 1, 1, -1, 48, 14, 6, 3, 85, 29, 15, 1, 1, -1, 4, 4, 3, 2, 1, 6, 48, 29, 6, 3, 85, 29, 14, 4, 22, 4, 20, -111, 97, -117, 76, 120, 104, -48, 74, -92, 42, 13, -17, 37, -118, 112, -24, -5, -126, 85, 44, 48, 31, 6, 3, 85, 29, 35, 4, 24, 48, 22, -128, 20, -111, 97, -117, 76, 120, 104, -48, 74, -92, 42, 13, -17, 37, -118, 112, -24, -5, -126, 85, 44, 48, 10, 6, 8, 42, -122, 72, -50, 61, 4, 3, 4, 3, -127, -116, 0, 48, -127, -120, 2, 66, 1, -36, 98, 9, 66, -126, -84, 104, -16, 39, 87, -30, 69, -49, -120, 109, 54, 41, -47, 78, -89, 110, 32, -114, -102, -76, 115, -57, 116, 41, -32, -67, 92, -1, 54, 69, 123, 95, 26, -40, -32, -48, -103, -90, 61, -60, 91, 92, 32, -124, 0, -8, 82, 106, 54, -39, -57, -27, -54, 57, 32, -45, -98, -73, 70, -111, 2, 66, 1, 8, 112, -63, -38, 122, 17, 18, -7, 117, 2, -7, 126, -20, -64, 47, 41, -128, 70, 108, -17, -65, 29, -4, 57, -75, 47, 23, 40, 94, 40, 42, 93, -47, -21, -77, -54, -66, -115, -126, 73, -23, -34, 38, 74, 61, -46, 23, 120, 32, 57, 94, 84, -115, 103, -58, -35, 74, 89, 66, 75, 29, 54, 73, -95, -60};

    /**
     * Deflates the input into a zlib-wrapped stream (the no-argument Deflater adds header and
     * checksum), which decompressBytes reverses; a null input throws NullPointerException at
     * setInput, and an empty input still yields a short non-empty stream.
     */
    public static byte[] compressBytes(byte[] decompressed) throws Exception {
        Deflater deflater = new Deflater();
        // Level 9 is the strongest and slowest compression level.
        deflater.setLevel(9);
        deflater.setInput(decompressed);
        // The input length is only a starting capacity; the stream grows if the output ends up
        // larger.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(decompressed.length);
        // finish() must come before the loop: without it deflate keeps waiting for more input,
        // finished() never turns true and the loop would not end.
        deflater.finish();
        byte[] compressBuffer = new byte[1024];
        // Output is drained in 1024-byte pieces; for example a 2500-byte result takes three passes
        // writing 1024, 1024 and 452 bytes.
        while (!deflater.finished()) {
            int count = deflater.deflate(compressBuffer);
            byteArrayOutputStream.write(compressBuffer, 0, count);
        }
        // end() frees the native zlib memory, and the deflater cannot be used after it.
        deflater.end();
        byte[] compressed = byteArrayOutputStream.toByteArray();
        // The bytes are already copied out, and close() on a ByteArrayOutputStream has no effect,
        // so this catch is not expected to run; if it did, a bare Exception with no message is
        // thrown.
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            LogUtils.logError("ODA.SAK", "IOException SAK byteCompress", e.getMessage());
            throw new Exception();
        }
        return compressed;
    }

    /**
     * Inflates a zlib stream such as one from compressBytes; on corrupt, truncated or
     * dictionary-needing input it stops early and returns the bytes inflated so far, not null, so
     * a partial result looks like a normal return.
     */
    public static byte[] decompressBytes(byte[] compressed) {
        Inflater inflater = new Inflater();
        inflater.setInput(compressed);
        byte[] decompressBuffer = new byte[1024];
        // Starts at the compressed length and grows as the inflated data passes it.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(compressed.length);
        while (!inflater.finished()) {
            try {
                int count = inflater.inflate(decompressBuffer);
                byteArrayOutputStream.write(decompressBuffer, 0, count);
                // A zero count with needsInput means the input ran out before the end of the
                // stream, and needsDictionary means a preset dictionary is required, which is
                // never supplied; in both cases finished() stays false, so without this break the
                // loop would spin forever.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
            } catch (DataFormatException e) {
                // The error is only logged; the partial output gathered before it is still
                // returned below.
                LogUtils.logError("ODA.SAK", "DataFormatException SAK byteDecompress", e.getMessage());
                break;
            }
        }
        // Releases the native inflater memory on every path, including the early breaks.
        inflater.end();
        byte[] decompressed = byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            LogUtils.logError("ODA.SAK", "IOException SAK byteDecompress", e.getMessage());
            // The only null result of this method, reached only if close() throws.
            return null;
        }
        return decompressed;
    }

    /**
     * The challenge bytes and the encoded public key are compared byte for byte, and only
     * equal arrays pass. A null or empty challenge fails
     * before subKey is read.
     */
    public static boolean checkChallenge(AttestationCert cert, PublicKey subKey) {
        // A missing or zero-length challenge fails here, so the byte comparison below never sees
        // an empty array.
        if (cert.getAttestationChallenge() == null || cert.getAttestationChallenge().length == 0) {
            LogUtils.logError("ODA.SAK", "No challenge in the certificate");
            return false;
        }
        // Decoded with the platform default charset only for the log line; the check below works
        // on the raw bytes.
        String certCha = new String(cert.getAttestationChallenge());
        LogUtils.logInfo("ODA.SAK", "challenge in certificate : " + certCha);
        // Passes only when the challenge holds exactly what subKey.getEncoded() returns (for
        // standard keys, the DER SubjectPublicKeyInfo); a null getEncoded result never matches,
        // since the challenge is known to be non-null here, and a null subKey throws.
        return Arrays.equals(subKey.getEncoded(), cert.getAttestationChallenge());
    }

    /**
     * Only origin value 0 is accepted; every other value is logged and rejected.
     */
    public static boolean checkKeyOrigin(AttestationCert cert) {
        int origin = cert.getOrigin();
        if (origin != 0) {
            LogUtils.logError("ODA.SAK", "The Origin type error :" + origin);
            return false;
        }
        // Origin is read a second time only for the log message.
        LogUtils.logInfo("ODA.SAK", "key origin : " + cert.getOrigin());
        return true;
    }

    /**
     * Both conditions must hold, verified boot state 0 and a locked device; the boot state is
     * tested first, so when both fail only the boot message is logged.
     */
    public static boolean checkRootOfTrust(AttestationCert cert) {
        if (cert.getRootOfTrust().getVerifiedBootState() != 0) {
            LogUtils.logError("ODA.SAK", "ROT Boot not verified");
            return false;
        }
        if (!cert.getRootOfTrust().isDeviceLocked()) {
            LogUtils.logError("ODA.SAK", "ROT Device locked false.");
            return false;
        }
        return true;
    }

    /**
     * Generates a key pair under the alias "EsimTransferSak", passing the encoded subPubKey to the
     * helper, then reads back the chain for that same alias; the two alias strings must stay equal
     * or the chain read back would not belong to the key just made. A null subPubKey fails at
     * getEncoded and, like the other caught errors, gives null, which verifyCertificates rejects.
     */
    public static Certificate[] getCertChain(PublicKey subPubKey) {
        try {
            AttestationUtils attestationUtils = new AttestationUtils();
            attestationUtils.generateKeyPair("EsimTransferSak", subPubKey.getEncoded());
            return attestationUtils.getCertificateChain("EsimTransferSak");
        } catch (IllegalArgumentException | ProviderException | NullPointerException e) {
            LogUtils.logError("ODA.SAK", "getCertChain : " + e.getMessage());
            return null;
        }
    }

    /**
     * Picks the root by substring tests on the SAK UID, in the order SAK_V1, SAK_V2, SAKmV1;
     * TextUtils.isEmpty also covers a null UID, which throws before anything is parsed.
     */
    public static X509Certificate getSakRootCert(AttestationCert attestationCert) throws CertificateException {
        String sakUid = attestationCert.getSakUid();
        if (TextUtils.isEmpty(sakUid)) {
            throw new CertificateException("getSakRootCerts : sakUID is null");
        }
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream inputStream;
            if (sakUid.contains("SAK_V1")) {
                inputStream = new ByteArrayInputStream(SAK_V1_ROOT_CERT);
            } else if (sakUid.contains("SAK_V2")) {
                inputStream = new ByteArrayInputStream(SAK_V2_ROOT_CERT);
            } else if (sakUid.contains("SAKmV1")) {
                inputStream = new ByteArrayInputStream(SAKM_V1_ROOT_CERT);
            } else {
                // This throw is caught just below, so an unknown UID format is logged as well as
                // rethrown.
                throw new CertificateException("getSakRootCerts : invalid format : " + sakUid);
            }
            // Parses a fresh certificate object on every call; verifyCertChain calls this twice
            // and gets two separate copies.
            return (X509Certificate) certificateFactory.generateCertificate(inputStream);
        } catch (CertificateException e) {
            LogUtils.logError("ODA.SAK", "Exception during get SAK root certs", e.getMessage());
            throw e;
        }
    }

    /**
     * True unless BuildInfo.isEngBuild is set.
     */
    public static boolean isReleaseBuild() {
        return !BuildInfo.isEngBuild;
    }

    public static boolean verifyCertChain(List<X509Certificate> resp, PublicKey subPubKey) {
        AttestationCert mAttestationCert;
        List<Certificate> sakCertChain = new ArrayList<>();
        // the received chain plus the SAK root certificate appended at the end
        int chainLength = resp.size() + 1;
        // The received list must hold at least two certificates: a size of 1 gives chainLength 2
        // and is rejected, a size of 2 gives 3 and passes; an empty list gives 1.
        if (chainLength < 3) {
            LogUtils.logError("ODA.SAK", "Invalid certification chain size : " + chainLength);
            return false;
        }
        try {
            // The first element is taken as the leaf key certificate, whose attestation data feeds
            // the checks below.
            X509Certificate keyCert = resp.get(0);
            try {
                mAttestationCert = new AttestationCert(keyCert);
            } catch (CertificateParsingException e) {
                LogUtils.logError("ODA.SAK", "checkChallengeOfAttestationCert : CertificateParsingException", e.getMessage());
                return false;
            }
            // The three attestation checks run before any root certificate is parsed, so a bad
            // challenge, origin or root of trust fails without a SAK UID lookup.
            if (!checkChallenge(mAttestationCert, subPubKey)) {
                LogUtils.logError("ODA.SAK", "The challenge is not same as the stored one");
                return false;
            }
            if (!checkKeyOrigin(mAttestationCert)) {
                LogUtils.logError("ODA.SAK", "The key was not generated in keymaster");
                return false;
            }
            if (!checkRootOfTrust(mAttestationCert)) {
                LogUtils.logError("ODA.SAK", "The ROT value is not valid");
                return false;
            }
            // Copies resp in its order and puts the root at the last index; for example a resp of
            // 3 certificates fills indices 0 to 2 and the root goes to index 3.
            for (int i = 0; i < chainLength; i++) {
                if (i == chainLength - 1) {
                    sakCertChain.add(getSakRootCert(mAttestationCert));
                } else {
                    sakCertChain.add(resp.get(i));
                }
            }
            // The collection store makes every chain certificate available to the validator when
            // it looks up issuers.
            CertStore certStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(sakCertChain));
            // generateCertPath keeps the list order, so the leaf is the target certificate and the
            // root sits last.
            CertPath certPath = CertificateFactory.getInstance("X.509").generateCertPath(sakCertChain);
            Set<TrustAnchor> trustAnchors = new HashSet<>();
            // The freshly parsed root is the only trust anchor, with no name constraints, so the
            // path must lead to the root picked from the leaf's UID.
            trustAnchors.add(new TrustAnchor(getSakRootCert(mAttestationCert), null));
            CertPathValidator validator = CertPathValidator.getInstance("PKIX");
            PKIXParameters params = new PKIXParameters(trustAnchors);
            params.addCertStore(certStore);
            // Revocation checking is off, so no CRL or OCSP lookup happens; validation rests on
            // signatures, validity periods and extensions.
            params.setRevocationEnabled(false);
            // Any failure makes validate throw CertPathValidatorException, which the catch below
            // turns into false.
            PKIXCertPathValidatorResult res = (PKIXCertPathValidatorResult) validator.validate(certPath, params);
            // The result key is the public key of the target certificate, so this checks that the
            // validated path ends at the leaf from resp.get(0).
            if (!res.getPublicKey().equals(sakCertChain.get(0).getPublicKey())) {
                LogUtils.logError("ODA.SAK", "Wrong public key returned");
                return false;
            }
            return true;
        } catch (CertificateException | NoSuchAlgorithmException | CertPathValidatorException | InvalidAlgorithmParameterException e) {
            LogUtils.logError("ODA.SAK", "verifyCertChains : " + e.getMessage());
            return false;
        }
    }

    /**
     * Null or empty input fails at once; each element is cast to X509Certificate, so any other
     * certificate type throws ClassCastException here, and a single certificate passes this test
     * only to be rejected by the chain size check.
     */
    public static boolean verifyCertificates(Certificate[] certificates, PublicKey subPubKey) {
        if (certificates == null || certificates.length <= 0) {
            return false;
        }
        List<X509Certificate> sakCerts = new ArrayList<>();
        for (Certificate certificate : certificates) {
            sakCerts.add((X509Certificate) certificate);
        }
        return verifyCertChain(sakCerts, subPubKey);
    }

    /**
     * Whether this phone sends its SAK certificates in the transfer: release builds do; an eng build
     * answers "SAK is not supported" (both BLE callbacks ask under this name).
     */
    public static boolean isSakSupported() {
        // Gives the same value as isReleaseBuild, so it follows BuildInfo.isEngBuild alone.
        return isReleaseBuild();
    }
}
