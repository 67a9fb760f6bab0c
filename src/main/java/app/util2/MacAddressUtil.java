/*
 * Reads device identifiers: the IMEI or MEID, chosen by phone type, and the hardware address of a
 * network interface looked up by name, formatted as upper-case, colon-separated hex.
 * getP2pMacAddress is getMacAddress with the interface name fixed.
 */
package app.util2;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

public final class MacAddressUtil {
    /**
     * Indexed by a 4-bit value from 0 to 15 to give its upper-case hex digit.
     */
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Phone type 1 (GSM) returns getImei and type 2 (CDMA) returns getMeid. Any other type, or no
     * TelephonyManager, gives null.
     */
    public static String getMeidOrImei(Context context) {
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        if (telephonyManager == null) {
            return null;
        }
        int phoneType = telephonyManager.getPhoneType();
        if (phoneType != TelephonyManager.PHONE_TYPE_GSM) {
            return phoneType != TelephonyManager.PHONE_TYPE_CDMA ? null : telephonyManager.getMeid();
        }
        return telephonyManager.getImei();
    }

    public static String getP2pMacAddress() {
        return getMacAddress("p2p0");
    }

    /**
     * The name match ignores case. The fixed placeholder address is returned when the interface
     * list is empty, the named interface is absent, its address is null or empty, or enumeration
     * throws SocketException.
     */
    public static String getMacAddress(String key) {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            if (all == null || all.isEmpty()) {
                return "02:00:00:00:00:00";
            }
            for (NetworkInterface nif : all) {
                if (key.equalsIgnoreCase(nif.getName())) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "02:00:00:00:00:00";
                    }
                    StringBuilder result = new StringBuilder();
                    for (byte b : macBytes) {
                        // Masks the signed byte to 0..255 so the shift below carries no sign bits;
                        // byte -1 becomes 255 and prints as FF.
                        int bi = b & 255;
                        char[] hexDigits = HEX_DIGITS;
                        // High nibble, then low nibble: 0xA3 gives 'A' then '3'. Bytes {0x02,
                        // 0xAB} build "02:AB:" before the last colon is cut.
                        result.append(hexDigits[bi >>> 4]);
                        result.append(hexDigits[bi & 15]);
                        result.append(':');
                    }
                    // An empty address leaves the builder empty, so the loop moves on to the
                    // remaining interfaces and, with no other match, ends at the placeholder.
                    if (result.length() > 0) {
                        // drop the trailing separator
                        result.setLength(result.length() - 1);
                        return result.toString();
                    }
                }
            }
        } catch (SocketException e) {
        }
        return "02:00:00:00:00:00";
    }
}
