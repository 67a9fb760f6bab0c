/*
 * Asks the modem for the eSIM network lock status and, when asked, stores the answer through
 * EsimNetworkLock. checkNetworkLock builds a raw byte command and sends it through the shared
 * telephony SDK object. The asynchronous reply goes through handleLockResponse to an
 * OnNetworkLockListener. enableNetworkLock supplies a listener that passes the reported flag to
 * EsimNetworkLock.applyLock, which persists it in the global setting. One instance is created
 * through the holder class.
 */
package app.sim2;

import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.context.AppContext;

import app.log.LogUtils;
import oem.command.OemCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Optional;

public class EsimNetworkManager {
    public final SemTelephoneSDK telephonySdk = new SemTelephoneSDK(AppContext.getContext());

    public static EsimNetworkManager getInstance() { return InstanceHolder.instance; }

    public interface OnNetworkLockListener {
        void onSuccess(boolean isLocked);
        /**
         * The default only logs. A listener that does not override it, such as the one in
         * enableNetworkLock, therefore leaves the stored lock state unchanged on failure.
         */
        default void onFailure(String message) {
            LogUtils.logInfoAlt(Tag, "OnNetworkLockEnabledListener onFailure : message = %s", message);
        }
    }

    public static byte[] buildProfileMetaDataCommand() {
        byte[] mccMnc;

        try {
            mccMnc = "00F000".getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.logError(Tag, "Exception - %s", e);
            return null;
        }

        // The command is 13 bytes: the function id, the sub-command id, the two-byte big-endian
        // value 13, the six bytes of the literal in the order 1, 0, 3, 5, 4, 2, and three zero
        // bytes.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             DataOutputStream dos = new DataOutputStream(baos)) {

            // Builds command
            dos.writeByte(OemCommand.OEM_FUNCTION_ID_MISC.code);
            dos.writeByte(OemCommand.OEM_MISC_ESIM_LOCK_STATUS.code);
            dos.writeShort(13);
            dos.writeByte(mccMnc[1]);
            dos.writeByte(mccMnc[0]);
            dos.writeByte(mccMnc[3]);
            dos.writeByte(mccMnc[5]);
            dos.writeByte(mccMnc[4]);
            dos.writeByte(mccMnc[2]);
            dos.writeByte(0x0);
            dos.writeByte(0x0);
            dos.writeByte(0x0);

            LogUtils.logInfo(Tag, "oemCommand: %s", Arrays.toString(baos.toByteArray()));
            return baos.toByteArray();

        } catch (IOException e) {
            LogUtils.logInfo(Tag, "Error while parsing profile owner mcc mnc: %s", e);
            return null;
        }
    }

    public static void failNullCommand(OnNetworkLockListener listener) {
        listener.onFailure("cmd is null");
    }

    public static void failWith(String failureMessage, OnNetworkLockListener listener) {
        listener.onFailure(failureMessage);
    }

    public static void succeedWith(byte[] result, OnNetworkLockListener listener) {
        listener.onSuccess(result[0] == 0); // 0 --> LOCKED, others should be UNLOCKED
    }

    public static void handleLockResponse(OnNetworkLockListener listener, boolean isSuccess, byte[] result, String failureMessage) {
        LogUtils.logInfo(Tag, "<< checkProfileMetaDataNetworkLock : success = %s, result = %s, Error = %s", isSuccess, result, failureMessage);
        // The failure check runs before result[0] is read, so a null or empty reply never reaches
        // succeedWith. A null listener is skipped on both paths.
        if (!isSuccess || result == null || result.length == 0) {
            Optional.ofNullable(listener).ifPresent(l -> failWith(failureMessage, l));
            return;
        }

        Optional.ofNullable(listener).ifPresent(l -> succeedWith(result, l));
    }

    public void checkNetworkLock(OnNetworkLockListener listener) {
        try {
            byte[] cmd = buildProfileMetaDataCommand();

            if (cmd == null) {
                // A null command ends the request here, and nothing is sent to the modem.
                Optional.ofNullable(listener).ifPresent(EsimNetworkManager::failNullCommand);
                return;
            }

            LogUtils.logInfo(Tag, ">> checkProfileMetaDataNetworkLock");
            telephonySdk.invokeOemRilRequestRaw(1, cmd, (isSuccess, result, failureMessage) ->
                    handleLockResponse(listener, isSuccess, result, failureMessage)
            );
        } catch (IllegalStateException e) {
            LogUtils.logError(Tag, "IllegalStateException - %s", e);
            // String.valueOf turns a null exception message into the text "null" instead of
            // passing null to the listener.
            Optional.ofNullable(listener).ifPresent(l -> failWith(String.valueOf(e.getMessage()), l));
        }
    }

    public void enableNetworkLock() {
        checkNetworkLock(new OnNetworkLockListener() {
            // A first reply byte of 0 ends up as LOCKED in the global setting, and any other first
            // byte saves UNLOCKED.
            @Override public void onSuccess(boolean isLocked) { EsimNetworkLock.applyLock(isLocked); }
        });
    }

    public static class InstanceHolder {
        public static final EsimNetworkManager instance = new EsimNetworkManager();
    }
    private static final String Tag = "UT.EsimNetwork";
}
