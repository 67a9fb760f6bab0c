/*
 * Decides whether the device runs a factory build or is in factory mode. It checks a system
 * property, a system setting, the slot 0 subscriber ID and the first bytes of a status file.
 * isFactoryBinaryOrMode combines the binary test with isFactoryMode, which calls shouldShutDown
 * and readFileContent. readFileContent is a general reader: depending on the sign of its limit, it
 * returns a file's head, its tail or the whole file as UTF-8 text.
 */
package app.carrier2;

import android.content.Context;
import android.os.SemSystemProperties;
import android.provider.Settings;

import app.log.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.telephony.NetworkProxy;

public class FactoryUtilFeature {
    private static final String PROPERTY_FACTORY_BINARY = "ro.factory.factory_binary";
    private static final String SETTINGS_SYSTEM_SHOULD_SHUT_DOWN = "SHOULD_SHUT_DOWN";
    private static final String TAG = "FT.FactoryUtilFeature";

    public static boolean isFactoryBinary() {
        // A missing property yields the default "Unknown", which never matches, so only "factory"
        // in any letter case returns true.
        return "factory".equalsIgnoreCase(SemSystemProperties.get(PROPERTY_FACTORY_BINARY, "Unknown"));
    }

    public static boolean isFactoryBinaryOrMode(Context context) {
        boolean factoryBinary = isFactoryBinary();
        // Both checks always run, so isFactoryMode still logs when the binary check already
        // holds.
        boolean factoryMode = isFactoryMode(context);
        boolean isFactoryBinaryOrMode = factoryBinary || factoryMode;
        if (isFactoryBinaryOrMode) {
            LogUtils.logInfo(TAG,"isFactoryBinary %s or isFactoryMode() %s", factoryBinary, factoryMode);
        }
        return isFactoryBinaryOrMode;
    }

    public static boolean isFactoryMode(Context context) {
        boolean shutdown = shouldShutDown(context);
        // A null subscriber ID compares unequal here, since the literal's equals is called.
        boolean factoryModeSim = "999999999999999".equals(NetworkProxy.getSubscriberIdForSlot(0));
        String factoryModeStatus;
        try {
            // Only the first 32 bytes are read, with no marker, so "ON" is looked for only near
            // the start of the file.
            factoryModeStatus = readFileContent(new File("/efs/FactoryApp/factorymode"),
                    32, null);
        } catch (FileNotFoundException e) {
            LogUtils.logError(TAG, "cannot open file : /efs/FactoryApp/factorymode - case JDM model, not has Factory mode");
            // A missing file ends the check with false, even when the shutdown flag or the
            // subscriber ID test above would have given true.
            return false;
        } catch (Exception e) {
            LogUtils.logError(TAG, "cannot open file : /efs/FactoryApp/factorymode");
            // Any other read failure falls back to "OFF", which the test below turns into a true
            // result.
            factoryModeStatus = "OFF";
        }
        int isFactoryModeOff;
        if (factoryModeStatus != null && factoryModeStatus.contains("ON")) {
            isFactoryModeOff = 0;
        } else {
            isFactoryModeOff = 1;
        }
        // A factorymode file that does not say "ON" counts as factory mode
        boolean ret = shutdown || factoryModeSim || isFactoryModeOff != 0;
        LogUtils.logInfo(TAG, "isFactoryMode() %s", ret);
        return ret;
    }

    /**
     * The sign of limitLines picks the mode, and the value counts bytes, not lines: positive keeps
     * the head, negative keeps the tail, and zero keeps the whole file. header is added only when
     * bytes were cut off, after a head or before a tail.
     */
    public static String readFileContent(File sourceFile, int limitLines, String header) throws IOException {
        try (InputStream fileInputStream = new FileInputStream(sourceFile);
             BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream)) {
            long fileSize = sourceFile.length();
            // A zero limit takes this branch only when the file reports a non-zero length; a zero
            // length goes to the unbounded loop at the end.
            if (limitLines > 0 || (limitLines == 0 && fileSize > 0)) {
                // Read from the start, at most limitLines bytes (or the whole file when the limit is 0)
                if (fileSize > 0 && (limitLines == 0 || fileSize < ((long) limitLines))) {
                    // Shrinks the limit to the file size: limit 32 on a 10-byte file reads 10
                    // bytes, and no marker is added.
                    limitLines = (int) fileSize;
                }
                // The spare byte shows whether the file goes past the limit: limit 32 on a
                // 100-byte file reads 33 bytes, returns the first 32 and appends header.
                byte[] byteBuffer2 = new byte[limitLines + 1];
                int readNum2 = bufferedInputStream.read(byteBuffer2);
                if (readNum2 <= 0) {
                    return "";
                } else if (readNum2 <= limitLines) {
                    return new String(byteBuffer2, 0, readNum2,
                            StandardCharsets.UTF_8);
                } else if (header == null) {
                    return new String(byteBuffer2, 0, limitLines, StandardCharsets.UTF_8);
                } else {
                    return new String(byteBuffer2, 0, limitLines, StandardCharsets.UTF_8) + header;
                }
            } else if (limitLines < 0) {
                // Keep only the last -limitLines bytes of the file
                int readLimit = -limitLines;
                // Two buffers of -limitLines bytes alternate: each full read becomes retBuffer,
                // and the older buffer is reused for the next read, so retBuffer holds the latest
                // full window.
                byte[] bufferWrite = null;
                byte[] retBuffer = null;
                // Becomes true from the third pass on, once two full windows have been read; it
                // decides whether an end-of-file read on a window edge means bytes were dropped.
                boolean wasLastNotNull = false;
                while (true) {
                    boolean rolledOver = true;
                    if (bufferWrite != null) {
                        wasLastNotNull = true;
                    }
                    if (bufferWrite == null) {
                        bufferWrite = new byte[readLimit];
                    }
                    int readNum = bufferedInputStream.read(bufferWrite);
                    if (readNum != bufferWrite.length) {
                        if (retBuffer == null && readNum <= 0) {
                            return "";
                        } else if (retBuffer == null) {
                            return new String(bufferWrite, 0, readNum, StandardCharsets.UTF_8);
                        } else {
                            if (readNum > 0) {
                                // Shifts the last window left by readNum and appends the new
                                // bytes. With limit -4 on a 10-byte file, bytes 0–3 and then 4–7
                                // fill the windows, the third read gets bytes 8–9, and the result
                                // is bytes 6–9 with header in front.
                                System.arraycopy(retBuffer, readNum, retBuffer, 0,
                                        retBuffer.length - readNum);
                                System.arraycopy(bufferWrite, 0, retBuffer,
                                        retBuffer.length - readNum, readNum);
                            } else {
                                // The file ended exactly on a window edge: a one-window file lost
                                // nothing, so it gets no header, while two or more windows did
                                // lose bytes.
                                rolledOver = wasLastNotNull;
                            }
                            if (header == null || !rolledOver) {
                                return new String(retBuffer, StandardCharsets.UTF_8);
                            }
                            return header + new String(retBuffer, StandardCharsets.UTF_8);
                        }
                    } else {
                        byte[] tempBuffer = retBuffer;
                        retBuffer = bufferWrite;
                        bufferWrite = tempBuffer;
                    }
                }
            } else {
                // No limit and no known size: read everything
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Stops at the first read shorter than 1024 bytes, taking it as the end of the
                // file.
                byte[] byteBuffer = new byte[1024];
                while (true) {
                    int bytesReadLen = bufferedInputStream.read(byteBuffer);
                    if (bytesReadLen > 0) {
                        byteArrayOutputStream.write(byteBuffer, 0, bytesReadLen);
                    }
                    if (bytesReadLen != byteBuffer.length) {
                        return byteArrayOutputStream.toString(StandardCharsets.UTF_8.name());
                    }
                }
            }
        }
    }

    public static boolean shouldShutDown(Context context) {
        boolean shutdown = Settings.System.getInt(context.getContentResolver(), SETTINGS_SYSTEM_SHOULD_SHUT_DOWN, 0) == 1;
        LogUtils.logInfo(TAG, "shouldShutDown: %s", shutdown);
        return shutdown;
    }

}
