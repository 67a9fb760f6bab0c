/*
 * Asks the modem, through an OEM RIL request, whether a SIM is in a pSIM2 state, records the
 * answer and makes sure a subscription exists for the reported ICCID. verifyPsim2State drives the
 * flow: checkPsim2State sends the command from buildOemCommand, and onPsim2StateResult decodes the
 * reply. When a pSIM2 ICCID has no subscription, a dummy one is created in the background while
 * finishSubscription polls for it. The pending completion listener waits in the shared listener
 * field between those steps and is cleared before it is called.
 */
package app.sim2;

import android.os.Handler;
import android.telephony.SubscriptionInfo;

import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.context.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;

import app.log.LogUtils;
import app.sim.SimPreferenceUtils;
import app.task.BackgroundExecutor;
import app.telephony.TelephonyUtils;
import oem.command.OemCommand;
import zenrora.ZenroRaWrapper;

public class Psim2StateManager {
    /**
     * Telephony SDK handle built with the application context, once per manager instance.
     */
    public final SemTelephoneSDK sdk = new SemTelephoneSDK(AppContext.getAppContext());
    /**
     * Pending completion listener, set by verifyPsim2State and consumed by finishSubscription.
     */
    public Psim2CompleteListener listener;

    public interface Psim2CompleteListener {
        void onSuccess();

        default void onFailure(String errorMessage) {
        }
    }

    public interface Psim2StateListener {
        void onResult(boolean isPsim2State, String iccId);

        default void onFailure(String errorMessage) {
        }
    }

    public static class Psim2StateHolder {
        /**
         * Holder idiom: the instance is built when the holder class is first used, which
         * getInstance triggers, and class initialization makes that thread-safe.
         */
        public static final Psim2StateManager instance = new Psim2StateManager();
    }

    public Psim2StateManager() {
    }

    public static Psim2StateManager getInstance() {
        return Psim2StateHolder.instance;
    }

    // Reads nibble-swapped BCD digits, stopping at the first nibble that is not a digit
    public static String encodeBcd(byte[] data, int offset, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        int index = offset;
        // Example: bytes 0x98 0xF1 decode to "89" and then "1", because a high nibble of F is
        // skipped. A low nibble above 9 stops decoding before that byte is used. A high nibble
        // above 9 other than F stops it after that byte's low digit.
        while (index < offset + length && (data[index] & 15) <= 9) {
            // Adding 48 turns a nibble from 0 to 9 into the characters '0' to '9'.
            sb.append((char) ((data[index] & 15) + 48));
            int highNibble = (data[index] >> 4) & 15;
            if (highNibble != 15) {
                if (highNibble > 9) {
                    break;
                }
                sb.append((char) (highNibble + 48));
            }
            index++;
        }
        return sb.toString();
    }

    // Pads 18- and 19-digit ICCIDs with 'F' so they compare equal to the 20-character form
    public static String padIccId(String iccId) {
        // A null id becomes the empty string, so two null ids compare equal in iccIdEquals.
        if (iccId == null) return "";
        if (iccId.length() == 19) iccId = iccId + "F";
        else if (iccId.length() == 18) iccId = iccId + "FF";

        return iccId;
    }

    public static byte[] buildOemCommand() {
        byte[] bytes;

        // try-with-resources closes both streams. On IOException the method returns null, which
        // checkPsim2State reports as "cmd is null".
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
             DataOutputStream dos = new DataOutputStream(bos)) {
            dos.writeByte(OemCommand.OEM_FUNCTION_ID_MISC.code);
            dos.writeByte(OemCommand.OEM_MISC_GET_SIM_CHECK.code);
            // The function and sub-command codes are followed by three fixed bytes, written in
            // this order.
            dos.writeByte(0);
            dos.writeByte(5);
            dos.writeByte(17);

            LogUtils.logInfo("UT.Psim2StateManager", "oemCommand: %s", Arrays.toString(bos.toByteArray()));
            bytes = bos.toByteArray();
        } catch (IOException error) {
            LogUtils.logError("UT.Psim2StateManager", "getOemRilCommandForPsim2State : error = %s", error);
            bytes = null;
        }

        return bytes;
    }

    public static int findSubscriptionIdByIccId(String iccId) {
        for (SubscriptionInfo sub : TelephonyUtils.getAllSubscriptionList()) {
            if (iccIdEquals(iccId, sub.getIccId()))
                return sub.getSubscriptionId();
        }

        // -1 means no current subscription has a matching ICCID.
        return -1;
    }

    public static boolean iccIdEquals(String id1, String id2) {
        return padIccId(id1).equals(padIccId(id2));
    }

    public static void notifyResult(byte[] data, String iccId, Psim2StateListener listener) {
        // Only the first byte decides the pSIM2 flag: 1 means true, and any other value means
        // false.
        listener.onResult(data[0] == 1, iccId);
    }

    public static void onPsim2StateResult(Psim2StateListener listener, boolean isSuccess, byte[] data, String error) {
        // A failed request, null data or an empty reply goes to the listener's onFailure together
        // with the error text.
        if (!isSuccess || (data == null) || (data.length == 0)) {
            LogUtils.logInfo("UT.Psim2StateManager", "<< checkPsim2State : return , success = %s, Error = %s", isSuccess, error);
            listener.onFailure(error);
        } else {
            // The ICCID digits start at index 2; byte 1 is not read.
            String iccId = encodeBcd(data, 2, data.length - 2);
            LogUtils.logInfo("UT.Psim2StateManager", "<< checkPsim2State : success = %s, result[0] = %s, resultForIccId = %s, Error = %s", isSuccess, data[0], LogUtils.maskSensitive(iccId), error);

            Optional.ofNullable(listener).ifPresent(l -> notifyResult(data, iccId, l));
        }
    }

    public final void checkPsim2State(Psim2StateListener listener) {
        try {
            byte[] command = buildOemCommand();

            if (command == null) {
                listener.onFailure("cmd is null");
                return;
            }

            LogUtils.logInfo("UT.Psim2StateManager", ">> checkPsim2State");
            // The reply arrives later in this callback, which routes it through
            // onPsim2StateResult.
            this.sdk.invokeOemRilRequestRaw(1, command, (success, data, error) -> onPsim2StateResult(listener, success, data, error));
        } catch (IllegalStateException e) {
            LogUtils.logError("UT.Psim2StateManager", "IllegalStateException - %s", e);
            listener.onFailure("IllegalStateException - " + e.getMessage());
        }
    }

    private void retryFinish(int retry, String iccId) {
        finishSubscription(retry - 1, iccId);
    }

    public final void finishSubscription(int retry, String iccId) {
        LogUtils.logInfo("UT.Psim2StateManager", "finishForMakingDummySubscription, retry : %s, iccId : %s", retry, LogUtils.maskSensitive(iccId));

        // Polls once per second while no subscription with this ICCID exists. Starting from 10,
        // this allows up to ten delayed retries, after which the listener is told of success
        // either way.
        if (findSubscriptionIdByIccId(iccId) == -1 && retry > 0) {
            // new Handler() binds to the calling thread's Looper, so this method needs a thread
            // that has one.
            new Handler().postDelayed(() -> retryFinish(retry, iccId), 1000L);
            return;
        }

        Psim2CompleteListener callback = this.listener;
        // The field is cleared before the callback, so the stored listener is notified only once
        // from here.
        this.listener = null;

        Optional.ofNullable(callback).ifPresent(Psim2CompleteListener::onSuccess);
    }

    public static Object runMakeDummySubscription(String iccId) {
        ZenroRaWrapper.createDummySubscription(iccId);

        return null;
    }

    public final void makeDummySubscription(String iccId) {
        LogUtils.logInfo("UT.Psim2StateManager", "execute makeDummySubscription");

        // Creation runs on the background worker, while finishSubscription, started right after
        // this in verifyPsim2State, waits for the subscription to appear.
        BackgroundExecutor.generalWorker.schedule(() -> runMakeDummySubscription(iccId));
    }

    public void verifyPsim2State(Psim2CompleteListener onCompleteListener) {
        checkPsim2State(new Psim2StateListener() {
            @Override
            public void onFailure(String errorMessage) {
                LogUtils.logInfoAlt("UT.Psim2StateManager", "OnPsim2StateListener onFailure : message = %s", errorMessage);

                // On failure the saved state is reset to unknown and the stored pSIM2 ICCID is
                // cleared before the caller's onFailure runs.
                Psim2State.saveUnknown();
                SimPreferenceUtils.setPsim2IccId(AppContext.getAppContext(), "");

                onCompleteListener.onFailure(errorMessage);
            }

            @Override
            public void onResult(boolean isPsim2State, String iccid) {
                Psim2State.setState(isPsim2State);
                // The ICCID is stored only when the modem reports pSIM2; otherwise an empty string
                // is saved.
                SimPreferenceUtils.setPsim2IccId(AppContext.getAppContext(), (isPsim2State) ? iccid : "");

                // Example: pSIM2 true with no subscription for the ICCID stores the listener and
                // starts creation and polling. pSIM2 true with an existing subscription, or pSIM2
                // false, reports success at once.
                if (isPsim2State && (findSubscriptionIdByIccId(iccid) == -1)) {
                    Psim2StateManager.this.listener = onCompleteListener;
                    makeDummySubscription(iccid);
                    finishSubscription(10, iccid);
                } else {
                    onCompleteListener.onSuccess();
                }
            }
        });
    }
}
