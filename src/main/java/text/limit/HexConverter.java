package text.limit;

/** Turns a hex string (two digits a byte, either case) into its bytes, for the SIM files the network sequences write. */
public final class HexConverter {
    private HexConverter() {
    }

    public static byte[] toBytes(String hex) {
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
