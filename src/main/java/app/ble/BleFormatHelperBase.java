/*
 * Writes the byte layouts of BLE advertise and scan-response payloads into ByteArrayOutputStreams.
 * buildAdvertiseData chains header, first format and second format for 4 + 7 + 13 = 24 bytes, or
 * 23 when the sequence is out of range. buildScanResponseData writes 11 bytes, and
 * buildDefaultData writes header plus first format with sequence 0, giving 10 bytes. Two-byte
 * fields go through toPsmBytes in big-endian order.
 */
package app.ble;

import app.context.AppContext;
import app.dialogs.EsimUtils;
import app.log.LogUtils;
import app.util2.PackageUtil;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public abstract class BleFormatHelperBase {
    /**
     * Writes six fixed bytes, then the sequence as one byte only when it is between 1 and 255, so
     * the block is 6 or 7 bytes long. For 0 or 300 nothing is written and the value is logged,
     * with 300 shown as 12C.
     */
    public final void writeFirstFormat(ByteArrayOutputStream outputStream, int sequence) {
        outputStream.write(20);
        outputStream.write(1);
        outputStream.write(0x00);
        outputStream.write(0x00);
        outputStream.write(6);
        outputStream.write(0x00);

        if (sequence > 0 && sequence <= 255) {
            outputStream.write((byte) sequence);
        } else {
            LogUtils.logInfo("NU.EsimTransferBleBaseHelper", "getBleFormatDataFirst() sequence data is out of range.(%s)", String.format("%02X", sequence));
        }
    }

    /**
     * write(int) keeps only the low eight bits, so -127 is written as 0x81.
     */
    public final void writeHeader(ByteArrayOutputStream outputStream) {
        outputStream.write(66);
        outputStream.write(9);
        outputStream.write(-127);
        outputStream.write(2);
    }

    /**
     * Writes 13 bytes: five fixed bytes, four zeros, txOffset, the pass code high byte then low
     * byte, and finally the flag byte.
     */
    public final void writeSecondFormat(ByteArrayOutputStream outputStream, byte txOffset, short reconnectPassCode, byte bleFormatDataSecond) {
        LogUtils.logInfo("NU.EsimTransferBleBaseHelper", "getBleFormatDataSecond() txOffset(%s), reconnectPassCode(%s)", txOffset, reconnectPassCode);

        outputStream.write(12);
        outputStream.write(0x00);
        outputStream.write(0x00);
        outputStream.write(2);
        outputStream.write(20);

        outputStream.write(0x00);
        outputStream.write(0x00);
        outputStream.write(0x00);
        outputStream.write(0x00);
        outputStream.write(txOffset);

        final byte[] reconnectPassCodeByteArray = toPsmBytes(reconnectPassCode);
        outputStream.write(reconnectPassCodeByteArray[0]);
        outputStream.write(reconnectPassCodeByteArray[1]);

        outputStream.write(bleFormatDataSecond);
    }

    /**
     * Writes 11 bytes: the PSM big-endian, the first four quick-setup bytes, the first four bytes
     * from EsimUtils and one product-kind byte. The quick-setup array must hold at least four
     * entries.
     */
    public final void writeScanResponseFirst(ByteArrayOutputStream outputStream, short psm, byte[] lastFourDigitFromQuickSetup) {

        LogUtils.logInfo("NU.EsimTransferBleBaseHelper", "getBleFormatDataScanResponseFirst() psm(%s), lastFourDigitFromQuickSetup: %s(%s)", psm, new String(lastFourDigitFromQuickSetup, StandardCharsets.UTF_8), lastFourDigitFromQuickSetup);

        byte[] psmByteArray = toPsmBytes(psm);
        LogUtils.logInfo("NU.EsimTransferBleBaseHelper", "psmByteArray: %s", Arrays.toString(psmByteArray));

        outputStream.write(psmByteArray[0]);
        outputStream.write(psmByteArray[1]);

        outputStream.write(lastFourDigitFromQuickSetup[0]);
        outputStream.write(lastFourDigitFromQuickSetup[1]);
        outputStream.write(lastFourDigitFromQuickSetup[2]);
        outputStream.write(lastFourDigitFromQuickSetup[3]);

        final byte[] lastFourDigitsPhoneNumber = EsimUtils.getLastFourDigitByteArray();
        outputStream.write(lastFourDigitsPhoneNumber[0]);
        outputStream.write(lastFourDigitsPhoneNumber[1]);
        outputStream.write(lastFourDigitsPhoneNumber[2]);
        outputStream.write(lastFourDigitsPhoneNumber[3]);

        // product kind: 2 for tablets, 1 otherwise
        if (PackageUtil.isTablet(AppContext.getContext())) {
            outputStream.write(2);
        } else {
            outputStream.write(1);
        }
    }

    public ByteArrayOutputStream buildAdvertiseData(int requestId, byte txOffset, short reconnectPassCode, byte bleFormatDataSecond) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        writeHeader(outputStream);
        writeFirstFormat(outputStream, requestId);
        writeSecondFormat(outputStream, txOffset, reconnectPassCode, bleFormatDataSecond);
        return outputStream;
    }

    public ByteArrayOutputStream buildScanResponseData(short psm, byte[] lastFourDigitFromQuickSetup) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        writeScanResponseFirst(outputStream, psm, lastFourDigitFromQuickSetup);
        return outputStream;
    }

    /**
     * ByteBuffer defaults to big-endian, so 300 (0x012C) gives {0x01, 0x2C} and -1 gives {0xFF,
     * 0xFF}.
     */
    public byte[] toPsmBytes(short psm) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.putShort(psm);
        return bb.array();
    }

    /**
     * Passing 0 leaves the sequence byte out and logs the out-of-range message on every call.
     */
    public ByteArrayOutputStream buildDefaultData() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        writeHeader(outputStream);
        writeFirstFormat(outputStream, 0);
        return outputStream;
    }
}
