/*
 * Performs the single radio and SIM steps of the domestic network sequences through
 * SemTelephoneSDK and Android settings. Most step methods take a Handler and a what code, obtain a
 * Message up front and send it when the step is done, which is how the caller learns to run its
 * next step. The result callbacks log a failure but still send the message, so a failed request
 * does not stop the sequence. The single LOCI writers, setDefaultEpsloci, setNsaMode and
 * setRadioPowerOn send nothing and do not wait for the radio.
 */
package korea.domestic.sequence;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import accessibility.TelephoneSdkFactory;
import app.carrier.CarrierOperator;
import app.carrier2.ImsFeature;
import app.carrier2.MultiSimFeature;
import app.carrier2.NetworkModeFeatures;
import app.carrier2.NtModeUtil;
import app.carrier2.SalesCodeFeature;
import app.carrier2.TuiUtilFeature;
import app.context.AppContext;
import app.log.LogUtils;
import app.telephony.NetworkModeDefaults;
import app.telephony.TelephonyUtils;
import app.util2.EncryptionUtil;
import nordenia.NetworkUiUtils;
import text.limit.HexConverter;

public class NetworkUtil {

    private static final String TAG = "KorNetworkUtil";

    /**
     * A new SDK object is created per call. The given msg reaches handler from the SDK callback
     * whatever the outcome.
     */
    public static void invokeOemRilRaw(Handler handler, byte[] data, Message msg, int slotId) {
        TelephoneSdkFactory
                .create(AppContext.getContext())
                .invokeOemRilRequestRaw(slotId, data, (success, response, error) ->
                        onOemRilRawResult(msg, handler, success, response, error));
    }

    /**
     * The response bytes are not read; success only decides whether an error is logged.
     */
    public static void onOemRilRawResult(Message msg, Handler handler, boolean success, byte[] response, String error) {
        if (!success) {
            LogUtils.logError(TAG, "invokeOemRilRequestRaw fails! Message : %s Error : %s", msg, error);
        }
        handler.sendMessage(msg);
    }

    public static void onIccFplmnResult(Message msg, Handler handler, boolean success, String error) {
        if (!success) {
            LogUtils.logError(TAG, "setIccFplmn fails! Message : %s Error : %s", msg, error);
        }
        handler.sendMessage(msg);
    }

    /**
     * Used by setIccEpsLoci, which has no message to send, so a failure is only logged.
     */
    public static void logOemRilError(boolean success, String error) {
        if (!success) {
            LogUtils.logError(TAG, "invokeOemRilRequestRaw fails! Error : %s", error);
        }
    }

    public static void onNetworkSelected(Handler handler, Message msg, boolean success, String error) {
        if (success) {
            // On success the saved operator info of slot 0 is cleared, whatever slot
            // setNetworkSelection was given.
            saveNetworkOperatorInfo(AppContext.getContext(), 0);
        } else {
            LogUtils.logError(TAG, "setNetwork fails! Error : %s", error);
        }
        handler.sendMessage(msg);
    }

    public static void onPreferredTypeResult(Handler handler, Message msg, boolean success, String error) {
        if (!success) {
            LogUtils.logError(TAG, "setPreferredNetworkType fails! Error : %s", error);
        }
        handler.sendMessage(msg);
    }

    /**
     * The setting is written before the radio request, so it persists even if the request fails.
     */
    public static void applyPreferredNetworkType(Handler handler, int what, int slotId) {
        SemTelephoneSDK semTelephoneSdk = TelephoneSdkFactory.create(AppContext.getContext());
        // The message is obtained before the asynchronous call and sent from its callback through
        // onPreferredTypeResult.
        Message msg = handler.obtainMessage(what);
        int mobileTo = NetworkModeDefaults.DEFAULT_NETWORK_MODE;
        LogUtils.logInfo(TAG, "setPreferredNetworkType");
        // The default mode is used unless single max type is supported and slotId is not the
        // default phone.
        if (TuiUtilFeature.isSingleMaxTypeSupported(mobileTo) && slotId != TelephonyUtils.getDefaultSubscriptionPhoneId()) {
            // Example: on a device where single max type is supported, a request for a slot other
            // than the default phone takes its mode from resolveNetworkType instead of the
            // default.
            mobileTo = resolveNetworkType(slotId);
        }
        TelephonyUtils.putPreferredNetworkMode(AppContext.getContext().getContentResolver(), slotId, mobileTo);
        semTelephoneSdk.setPreferredNetworkType(slotId, mobileTo, (success, error) -> onPreferredTypeResult(handler, msg, success, error));
    }

    public static void doInit(Handler handler, int what) {
        // For carriers other than SKT and KOR_OPEN, LTE roaming mode is set to whether VoLTE
        // roaming is supported.
        if (!SalesCodeFeature.CarrierOperator.SKT.isCurrentOperator() &&
                !SalesCodeFeature.CarrierOperator.KOR_OPEN.isCurrentOperator()) {
            NetworkUiUtils.setLteRoamingModeOn(AppContext.getContext(), ImsFeature.INSTANCE.volteRoamingSupported);
        }
        ServiceState state = NetworkUiUtils.getServiceState(AppContext.getContext(), 0);
        ServiceState state2 = NetworkUiUtils.getServiceState(AppContext.getContext(), 1);
        // With no service state for either slot, the method returns without sending what, so the
        // handler gets no completion for this step.
        if (state == null && state2 == null) {
            LogUtils.logInfo(TAG, "> doInit : serviceState is null : init fail !!");
            return;
        }
        SemTelephoneSDK semTelephoneSDK = TelephoneSdkFactory.create(AppContext.getContext());

        // Turn the radios off unless they already are
        if ((state != null && state.getState() != ServiceState.STATE_POWER_OFF) || (state2 != null && state2.getState() != ServiceState.STATE_POWER_OFF)) {
            // The power-off requests pass no callback. Slot 1 is switched off only when multi-SIM
            // is enabled, and completion is not awaited.
            semTelephoneSDK.setRadioPowerEnabled(0, false, null);
            if (MultiSimFeature.INSTANCE.multiSimEnabled) {
                semTelephoneSDK.setRadioPowerEnabled(1, false, null);
            }
        }
        // what is sent after a fixed 1 s delay even when the radios were already off.
        handler.sendEmptyMessageDelayed(what, 1000L);
    }

    /**
     * No reboot happens here: this sets roaming_auto_setting to 1 and sends what after 6000 ms.
     */
    public static void rebootDevice(Handler handler, int what) {
        LogUtils.logInfo(TAG, "reboot");
        Settings.System.putInt(AppContext.getContext().getContentResolver(), "roaming_auto_setting", 1);
        handler.sendEmptyMessageDelayed(what, 6000L);
    }

    public static int resolveNetworkType(int slotId) {
        // With NR 5G multi-SIM support, a global LTE/CDMA/GSM slot gets type 10 and any other slot
        // type 9. Without that support, the result is type 0 when WCDMA is supported in the slave
        // slot, otherwise 1.
        if (TuiUtilFeature.INSTANCE.isSupportNr5gForMultiSim()) {
            return NetworkModeFeatures.isGlobalLteCdmaGsm(slotId) ? NtModeUtil.getNetworkModeType10() : NtModeUtil.getNetworkModeType9();
        }
        return NetworkModeFeatures.supportsWcdmaInSlave() ? NtModeUtil.getNetworkModeType0() : 1;
    }

    public static void saveNetworkOperatorInfo(Context context, int slotId) {
        // Returns without writing unless EncryptionUtil.isUserUnlocked reports true.
        if (!EncryptionUtil.isUserUnlocked(context)) {
            return;
        }
        int sub = TelephonyUtils.getSubId(slotId);
        SharedPreferences sp = context.getSharedPreferences("networkui", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        // The keys are suffixed with the subscription id, so sub 2 writes network_selection_key2,
        // and so on, each set to an empty string. apply stores them asynchronously.
        ed.putString("network_selection_key" + sub, "");
        ed.putString("network_selection_name_key" + sub, "");
        ed.putString("network_selection_short_key" + sub, "");
        ed.apply();
        LogUtils.logInfo(TAG, "saveNetworkOperatorInformation: subId-%s", sub);
    }

    public static void sendRoamingChangedBroadcast() {
        LogUtils.logInfo(TAG, "handleBandSelectionMode");
        Intent sIntent = new Intent("com.samsung.android.app.telephonyui.action.NetworkRoamingChanged");
        // setPackage limits delivery to this app, and the copy that gets sent keeps that package.
        sIntent.setPackage(AppContext.getContext().getPackageName());
        AppContext.getContext().sendBroadcast(new Intent(sIntent));
    }

    /**
     * If building or sending throws, it is only logged and no message is sent.
     */
    public static void setAutoBandMode(Handler handler, int what, int slotId) {
        LogUtils.logInfo(TAG, "setAutoBandMode");
        Message msg = handler.obtainMessage(what);
        // Raw OEM RIL request payload for automatic band selection
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        int value = 0;
        try {
            // DataOutputStream writes shorts big-endian, so the payload is 6 bytes: two single
            // bytes followed by two shorts.
            dos.writeByte(2);
            dos.writeByte(49);
            dos.writeShort(6);
            dos.writeShort(value);
            byte[] bytes = baos.toByteArray();
            // msg is not sent here; invokeOemRilRaw sends it from the SDK callback.
            invokeOemRilRaw(handler, bytes, msg, slotId);
        } catch (Exception ex) {
            LogUtils.logInfo(TAG, "SetBand- Exception : %s", ex);
        } finally {
            try {
                // Errors while closing the streams are logged separately and do not affect the
                // request already issued.
                baos.close();
                dos.close();
            } catch (Exception ex) {
                LogUtils.logError(TAG, "SetBand- Exception(finally) : %s", ex);
            }
        }
    }

    public static void setDefaultEpsloci(int slotId) {
        // Fire-and-forget: there is no handler, and a failure is only logged by setIccEpsLoci.
        LogUtils.logInfo(TAG, "setDefaultEpsloci");
        byte[] loc_4g = HexConverter.toBytes("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFF000001");
        setIccEpsLoci(loc_4g, slotId);
    }

    public static void setDefaultFplmn(Handler handler, int what, int slotId) {
        String hexString;

        LogUtils.logInfo(TAG, "setDefaultFplmn");
        Message message = handler.obtainMessage(what);
        // Default forbidden PLMN list depends on the carrier and the inserted SIM
        if (SalesCodeFeature.fromSlotId(slotId).isOperator(SalesCodeFeature.CarrierOperator.SKT) && CarrierOperator.KOREA_SKT.isSimInserted(slotId)) {
            hexString = "54F08054F060FFFFFFFFFFFF";
        } else {
            if (SalesCodeFeature.fromSlotId(slotId).isOperator(SalesCodeFeature.CarrierOperator.KTT) && CarrierOperator.KOREA_KT.isSimInserted(slotId)) {
                hexString = "54F05054F06054F010FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
            } else if ((SalesCodeFeature.fromSlotId(slotId).isOperator(SalesCodeFeature.CarrierOperator.LGT) || SalesCodeFeature.fromSlotId(slotId).isOperator(SalesCodeFeature.CarrierOperator.KOR_OPEN)) && CarrierOperator.KOREA_LGT.isSimInserted(slotId)) {
                hexString = "54F08054F050FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
            } else {
                // When no carrier and SIM pair matches, the message is sent at once and no FPLMN
                // is written.
                handler.sendMessage(message);
                return;
            }
        }
        byte[] fplmn = HexConverter.toBytes(hexString);
        TelephoneSdkFactory
                .create(AppContext.getContext())
                .setIccFplmn(slotId, fplmn, (success, error) -> onIccFplmnResult(message, handler, success, error));
    }

    public static void setDefaultLociAll(Handler handler, int what, int slotId) {
        LogUtils.logInfo(TAG, "setDefaultLociAll");
        Message message = handler.obtainMessage(what);
        byte[] loc_2g = HexConverter.toBytes("FFFFFFFFFFFFFF0000FF01");
        byte[] loc_3g = HexConverter.toBytes("FFFFFFFFFFFFFFFFFFFF0000FF01");
        byte[] loc_4g = HexConverter.toBytes("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFF000001");
        // The three writes are issued without waiting for them, and the message is sent right
        // after, so the next step may start before they complete. Only the EPS write logs a
        // failure.
        setIccLoci(loc_2g, slotId);
        setIccPsLoci(loc_3g, slotId);
        setIccEpsLoci(loc_4g, slotId);
        handler.sendMessage(message);
    }

    public static void setDefaultPsloci(Handler handler, int what, int slotId) {
        LogUtils.logInfo(TAG, "setDefaultPsloci");
        Message message = handler.obtainMessage(what);
        byte[] loc_3g = HexConverter.toBytes("FFFFFFFFFFFFFFFFFFFF0000FF01");
        // The PS write is not awaited; the message is sent right after it is issued.
        setIccPsLoci(loc_3g, slotId);
        handler.sendMessage(message);
    }

    /**
     * Reports a failure only to the log through logOemRilError.
     */
    public static void setIccEpsLoci(byte[] eploci, int slotId) {
        TelephoneSdkFactory
                .create(AppContext.getContext())
                .setIccEpsLoci(slotId, eploci, (success, error) ->
                        logOemRilError(success, error));
    }

    public static void setIccLoci(byte[] loci, int slotId) {
        // With no callback passed, the outcome is never observed.
        TelephoneSdkFactory
                .create(AppContext.getContext())
                .setIccLoci(slotId, loci, null);
    }

    public static void setIccPsLoci(byte[] pslici, int slotId) {
        TelephoneSdkFactory
                .create(AppContext.getContext())
                .setIccPsLoci(slotId, pslici, null);
    }

    /**
     * The completion message carries what; slotId is handed to setNetwork.
     */
    public static void setNetworkSelection(Handler handler, int what, int slotId) {
        LogUtils.logInfo(TAG, "setNetwork() : %s", what);

        Message msg = handler.obtainMessage(what);
        TelephoneSdkFactory
                .create(AppContext.getContext())
                .setNetwork(slotId, (success, error) -> onNetworkSelected(handler, msg, success, error));
    }

    public static void setNsaMode(int slotId) {
        LogUtils.logInfo(TAG, "setNsaMode");
        TelephonyManager tm = AppContext.getContext().getSystemService(TelephonyManager.class);
        // The NR mode call runs only when TelephonyManager is available and the device is in
        // single SIM mode.
        if (tm != null && TuiUtilFeature.INSTANCE.isSingleSimMode()) {
            sem.SemTelephonyManager.semSetNrMode(tm, slotId, 240, false);
        }
    }

    /**
     * The request is skipped while airplane_mode_on is 1, and no message is sent either way.
     */
    public static void setRadioPowerOn(int slotId) {
        LogUtils.logInfo(TAG, "setRadioPowerOn");
        Context context = AppContext.getContext();
        // The setting defaults to 0 when absent, so a missing value counts as airplane mode off.
        int airplaneMode = Settings.Global.getInt(context.getContentResolver(), "airplane_mode_on", 0);
        boolean airplaneModeOn = airplaneMode == 1;
        if (!airplaneModeOn) {
            TelephoneSdkFactory.create(AppContext.getContext())
                    .setRadioPowerEnabled(slotId, true, null);
        } else {
            LogUtils.logInfo(TAG, "Not set radio power on in Air plane mode on!");
        }
    }
}
