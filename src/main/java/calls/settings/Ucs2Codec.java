package calls.settings;

/**
 * Encodes text for a SIM phonebook entry (FDN) in the GSM 7-bit default alphabet (3GPP TS 23.038),
 * one septet per byte, unpacked. A character of the extension table takes two bytes (escape, then
 * its code). Text with a character outside both tables is stored as UCS-2 by the caller instead.
 */
public final class Ucs2Codec {

    private static final int ESCAPE = 0x1B;

    /** The default alphabet: the character at index n has the code n (0x1B is the escape). */
    private static final String DEFAULT_TABLE =
            "@\u00a3$\u00a5\u00e8\u00e9\u00f9\u00ec\u00f2\u00c7\n\u00d8\u00f8\r\u00c5\u00e5"
            + "\u0394_\u03a6\u0393\u039b\u03a9\u03a0\u03a8\u03a3\u0398\u039e\u001b\u00c6\u00e6\u00df\u00c9"
            + " !\"#\u00a4%&'()*+,-./0123456789:;<=>?"
            + "\u00a1ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c4\u00d6\u00d1\u00dc\u00a7"
            + "\u00bfabcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00f1\u00fc\u00e0";

    /** The extension table's characters and, at the same index, their codes after the escape. */
    private static final String EXTENSION_CHARS = "\f^{}\\[~]|\u20ac";
    private static final int[] EXTENSION_CODES = {0x0A, 0x14, 0x28, 0x29, 0x2F, 0x3C, 0x3D, 0x3E, 0x40, 0x65};

    private Ucs2Codec() {
    }

    /**
     * The code of a character of the default alphabet, or of the extension table with the escape
     * in the high byte (0x1Bnn). A character in neither throws when throwIfUnencodable is set, and
     * is otherwise given the code of a space.
     */
    public static int encodeChar(char c, boolean throwIfUnencodable) {
        int code = c == ESCAPE ? -1 : DEFAULT_TABLE.indexOf(c);
        if (code >= 0) {
            return code;
        }
        int ext = EXTENSION_CHARS.indexOf(c);
        if (ext >= 0) {
            return (ESCAPE << 8) | EXTENSION_CODES[ext];
        }
        if (throwIfUnencodable) {
            throw new IllegalArgumentException("not in the GSM 7-bit alphabet: U+" + Integer.toHexString(c));
        }
        return DEFAULT_TABLE.indexOf(' ');
    }

    /** The text as unpacked septets; characters outside the alphabet become spaces. */
    public static byte[] encodeString(String text) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(text.length());
        for (int i = 0; i < text.length(); i++) {
            int code = encodeChar(text.charAt(i), false);
            if (code > 0xFF) {
                out.write(ESCAPE);
            }
            out.write(code & 0xFF);
        }
        return out.toByteArray();
    }
}
