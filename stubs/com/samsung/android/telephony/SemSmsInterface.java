// Stand-in for the vendor framework's SMS helper: counts a text's SMS length in the layout of
// SmsMessage.calculateLength (message count, units used, units left, encoding), with the
// Unicode input mode (1) always counted as 16-bit text.
package com.samsung.android.telephony;

import android.telephony.SmsMessage;

public final class SemSmsInterface {
    private SemSmsInterface() {
    }

    public static int[] calculateLength(String text, boolean use7bitOnly, int inputMode, int unused1, int unused2) {
        if (inputMode != 1) {
            return SmsMessage.calculateLength(text, use7bitOnly);
        }
        int units = text.length();
        int perMessage = units > SmsMessage.MAX_USER_DATA_BYTES / 2 ? 67 : SmsMessage.MAX_USER_DATA_BYTES / 2;
        int count = Math.max(1, (units + perMessage - 1) / perMessage);
        return new int[]{count, units, count * perMessage - units, SmsMessage.ENCODING_16BIT};
    }
}
