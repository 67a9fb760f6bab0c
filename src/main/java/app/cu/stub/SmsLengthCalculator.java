/*
 * Computes SMS length figures for a text as an int[4], choosing between the platform
 * calculateLength calls and a local fallback. The input-mode preference is read from a content
 * provider and mapped to an encoding mode. Unicode mode, and automatic mode with an email gateway
 * node present, go to SemSmsInterface; the rest go to calculateSmsFallback. That fallback branches
 * on a KSC5601 feature flag, carrier checks and the configured maximum byte count, and fills the
 * four slots itself in two of its branches.
 */
package app.cu.stub;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.telephony.SemSmsInterface;

import app.carrier.CarrierOperator;
import app.carrier2.SalesCodeFeature;
import app.log.LogUtils;
import sem.SemTelephonyManager;

public class SmsLengthCalculator {
    /**
     * Content URI of the preference provider that readMessageInputMode queries.
     */
    public static final Uri preferenceUri = Uri.parse("content://com.android.mms.csc.PreferenceProvider/key");

    public int[] calculateSmsLength(Context context, String text) {
        int encodingMode = getEncodingMode(context);
        // GSM alphabet, unknown and missing preferences all come back as 0 from getEncodingMode
        // and are treated as mode 2 from here on.
        if (encodingMode == 0) {
            encodingMode = 2;
        }
        if (encodingMode == 1) {
            return SemSmsInterface.calculateLength(text, false, encodingMode, -1, -1);
        }
        // Outside Unicode mode, the local fallback is used only when no email gateway node text is
        // found.
        if (getEmailGateway() == null) {
            return calculateSmsFallback(text);
        }
        return SemSmsInterface.calculateLength(text, false, encodingMode, -1, -1);
    }

    public final int countEncodedLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Example: "ab" followed by one character above 127 gives 1 + 1 + 2 = 4; only the char
            // value is tested, so every char above 127 counts 2.
            length += (text.charAt(i) > 127) ? 2 : 1;
        }
        return length;
    }

    public final String getEmailGateway() {
        CscParser parser = CscParser.getInstance();
        return parser.getNodeText(parser.findNode("Settings.Messages.SMS.EmailGateway"));
    }

    public final boolean isKsc5601Enabled() {
        return SemCscFeature.getInstance().getBoolean("CscFeature_Message_EnableSmsKsc5601Encoding");
    }

    public final int getEncodingMode(Context context) {
        String emailGw = readMessageInputMode(context);
        if ("GSM alphabet".equals(emailGw)) {
            return 0;
        }
        if ("Unicode".equals(emailGw)) {
            return 1;
        }
        // Any other value, including null from a failed or empty read, gives 0.
        return "Automatic".equals(emailGw) ? 2 : 0;
    }

    public final String readMessageInputMode(Context context) {
        String dataValue = null;
        Cursor cursor = null;
        String keyValue = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // The provider interprets the selection and its two arguments; only the first two
            // columns of the result are read.
            cursor = resolver.query(preferenceUri, null, "STRING", new String[]{"pref_key_sms_input_mode", "Automatic"}, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Every row is visited and each one overwrites both values, so the last
                        // row wins; a cursor with no rows leaves both null.
                        do {
                            dataValue = cursor.getString(0);
                            keyValue = cursor.getString(1);
                        } while (cursor.moveToNext());
                    }
                } catch (Throwable throwable) {
                    // Closes the cursor before rethrowing, keeping any close failure as a
                    // suppressed exception; a rethrown Exception is then caught and logged below,
                    // and the method returns whatever was read before the failure.
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        throwable.addSuppressed(closeError);
                    }
                    throw throwable;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("CU.SmsInterface", e, "getMessageInputMode()");
        }
        LogUtils.logVerbose("CU.SmsInterface", "%s = %s", keyValue, dataValue);
        return dataValue;
    }

    public final int getMaxSmsBytes() {
        int maxBytes = SemCscFeature.getInstance().getInt("CscFeature_Message_SmsMaxByte", 0);
        // A missing, zero or negative feature value falls back to 140.
        return maxBytes < 1 ? 140 : maxBytes;
    }

    public final int[] calculateSmsFallback(String text) {
        if (text == null) {
            // Null text yields four zeros.
            return new int[4];
        }
        int[] result = new int[4];
        int length = text.length();
        boolean isKsc = isKsc5601Enabled();
        // Example with a maximum of 140: an encoded length of 3 gives slots 1, 3, 137, 140; a
        // length of 141 gives slot 1 = 0, slot 2 = 140 and slot 0 = 2, because the modulus and the
        // division both use max + 1.
        if (isKsc && CarrierOperator.KOREA_LGT.isAnySimInserted()) {
            int encodedLength = countEncodedLength(text);
            int maxBytes = getMaxSmsBytes();
            result[3] = maxBytes;
            result[2] = maxBytes - (encodedLength % (maxBytes + 1));
            result[1] = encodedLength % (maxBytes + 1);
            result[0] = (encodedLength / (maxBytes + 1)) + 1;
        } else if (!SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator() || getMaxSmsBytes() != 80) {
            return SmsMessage.calculateLength(text, false);
        } else {
            // Count GSM septets while the text stays ASCII; escaped characters take two
            int bytes = 0;
            int index = 0;
            // Stops at the first char above 127 or at the first conversion error, leaving index
            // short of length in both cases.
            while (index < length) {
                char currentChar = text.charAt(index);
                if (currentChar > 127) {
                    break;
                }
                try {
                    // A char that converts to 27 is counted as two.
                    if (SemTelephonyManager.semCharToGsm(currentChar, true) == 27) {
                        bytes += 2;
                    } else {
                        bytes++;
                    }
                    index++;
                } catch (Exception e) {
                    break;
                }
            }
            result[0] = 1;
            // All-ASCII example: "hello" gives bytes 5, so slots 0 to 3 are 1, 5, 75 and 1.
            if (index == length) {
                result[1] = bytes;
                result[2] = getMaxSmsBytes() - result[1];
                result[3] = 1;
                result[0] = (bytes / (getMaxSmsBytes() + 1)) + 1;
                return result;
            }
            // Otherwise the whole text is counted at two per char for the remaining room: "hi"
            // plus one char above 127 has length 3, so slot 1 is 3, slot 2 is 80 - 6 = 74, slot 0
            // is 6 / 81 + 1 = 1, and slot 3 is 3.
            result[1] = text.length();
            result[2] = getMaxSmsBytes() - (result[1] * 2);
            result[3] = 3;
            result[0] = ((result[1] * 2) / (getMaxSmsBytes() + 1)) + 1;
            return result;
        }
        // Reached only from the KSC branch.
        return result;
    }
}
