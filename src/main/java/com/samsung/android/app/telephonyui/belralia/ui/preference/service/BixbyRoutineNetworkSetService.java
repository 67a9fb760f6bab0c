/*
 * Bound service that lets a fixed set of routine packages read and change the preferred network
 * type of the default data slot. Binder calls arrive through the Stub built in the constructor;
 * each call looks up the default data phone id when it runs and checks whether a network mode
 * change is currently allowed. Availability and results are reported as package-targeted
 * broadcasts. preferredNetworkType is shared between the read and write paths and also feeds the
 * last check in checkNetworkModeEnabled. The callback list exists from onCreate until onDestroy
 * kills it.
 */
package com.samsung.android.app.telephonyui.belralia.ui.preference.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.carrier2.ImsFeature;
import app.carrier2.MultiSimUtils;
import app.carrier2.NtModeUtil;
import app.carrier2.SalesCodeFeature;
import app.carrier2.SimUtils;
import app.carrier2.TuiUtilFeature;
import app.carrier2.VolteFeature;

import app.esim.BelraLiaUtils;
import app.esim.NetworkModeListManager;

import app.log.LogUtils;

import app.telephony.NetworkProxy;
import app.telephony.TelephonyUtils;

import app.context.AppContext;

import java.util.List;

public class BixbyRoutineNetworkSetService extends Service {
    /**
     * Each broadcast helper sends one explicit intent per package listed here.
     */
    public static final String[] TARGET_PACKAGES = new String[]{
            "com.samsung.android.app.routines", "com.android.server.sepunion"
    };

    private static final String TAG = "NU.BixbyRoutineNetworkSetService";
    public BixbyRoutineNetworkModeService.Stub binder;
    public RemoteCallbackList<BixbyRoutineNetworkModeServiceCallback> callbacks;
    /**
     * Last known preferred type: -1 until getPreferredNetworkType reads it or a set request
     * succeeds.
     */
    public int preferredNetworkType = -1;

    /**
     * These three static helpers give the anonymous Stub access to the service's cached type and
     * its enable check.
     */
    public static int getPreferredType(BixbyRoutineNetworkSetService service) {
        return service.preferredNetworkType;
    }

    public static void setPreferredType(BixbyRoutineNetworkSetService service, int networkType) {
        service.preferredNetworkType = networkType;
    }

    public static boolean canChangeNetworkMode(BixbyRoutineNetworkSetService service, int slotId) {
        return service.checkNetworkModeEnabled(slotId);
    }

    /**
     * Returns false at the first blocking condition, checked in this order: a default data switch
     * in progress, a call that is not idle, an inactive SIM in slotId, airplane mode, a KT or LGT
     * SIM roaming in Korea outside single-SIM mode, data lock on the slot, and an active virtual
     * SIM. Only when all of these pass is the CTC rule below applied.
     */
    public final boolean checkNetworkModeEnabled(int slotId) {
        if (BelraLiaUtils.isNetworkModeDimByRatChange(AppContext.get())) {
            LogUtils.logInfo(TAG, "Because dds change is progressing, disable to choose network mode");
            return false;
        } else if (!NetworkProxy.isCallIdle()) {
            LogUtils.logInfo(TAG, "Because callstate is not idle, disable to choose network mode");
            return false;
        } else if (!SimUtils.isSimActive(slotId)) {
            LogUtils.logInfo(TAG, "Because simstate is not ready, disable to choose network mode");
            return false;
        } else if (TuiUtilFeature.INSTANCE.isAirplaneModeOn()) {
            LogUtils.logInfo(TAG, "Because of airplane mode, disable to choose network mode");
            return false;
        } else if (SalesCodeFeature.CountryCode.KOREA.isCurrentCountry() &&
                !TuiUtilFeature.INSTANCE.isSingleSimMode() &&
                TelephonyUtils.isRoaming() &&
                (SalesCodeFeature.fromSlotId(slotId).isOperator(SalesCodeFeature.CarrierOperator.KTT) ||
                        TuiUtilFeature.isKoreaLgtSim(slotId))) {
            LogUtils.logInfo(TAG, "if dut is in roaming region for kt and lgt opreator, disable to choose network mode");
            return false;
        } else if (MultiSimUtils.isDataLockEnabled(slotId)) {
            return false;
        } else {
            if (MultiSimUtils.hasVirtualSim()) {
                LogUtils.logInfo(TAG, "According to activated Soft sim, disable to choose network mode");
                return false;
            } else if (!VolteFeature.VolteCarrierStyle.CTC.isEnabled() ||
                    TuiUtilFeature.INSTANCE.isSingleSimMode() ||
                    !TuiUtilFeature.INSTANCE.isCtcSim(slotId) ||
                    !BelraLiaUtils.isVolteCallTypeEnabled(slotId) ||
                    this.preferredNetworkType != NtModeUtil.getNetworkModeType9() ||
                    !ImsFeature.INSTANCE.isVoLteSupportedWithVoLteSim(slotId)) {
                LogUtils.logInfo(TAG, "checkAndSetEnabledForMultiSIM - No reason to disable so enable this preference");
                return true;
            } else {
                LogUtils.logInfo(TAG, "If ctc sim network mode is 4/3/2, and volte is turned on, network mode should be dim");
                return false;
            }
        }
    }

    /**
     * Sends the allowed or blocked result in the enable extra to each target package; it runs on
     * every register and every read of the preferred type.
     */
    public void sendNetworkModeAvailable(Context context, boolean enable) {
        for (String packageName : TARGET_PACKAGES) {
            LogUtils.logInfo(TAG, "sendNetworkModeEnable: %s resolvePackageName: %s", Boolean.valueOf(enable), packageName);
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.app.telephonyui.action.BIXBY_ROUTINE_NETWORK_MODE_AVAILABLE");
            intent.setPackage(packageName);
            intent.putExtra("enable", enable);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Success and failure use different actions, and both carry the requested type in the
     * networkType extra, including when the change was refused before reaching the radio.
     */
    public void sendNetworkModeChangeResult(Context context, boolean success, int networkType) {
        for (String packageName : TARGET_PACKAGES) {
            LogUtils.logInfo(TAG, "sendPuNetworkModeChangeIntent- success: %s, networkType: %s resolvePackageName: %s", Boolean.valueOf(success), Integer.valueOf(networkType), packageName);
            Intent intent = new Intent();
            if (success) {
                intent.setAction("com.samsung.android.app.telephonyui.action.BIXBY_ROUTINE_PUT_NETWORK_MODE_SUCCESS");
            } else {
                intent.setAction("com.samsung.android.app.telephonyui.action.BIXBY_ROUTINE_PUT_NETWORK_MODE_FAIL");
            }
            intent.setPackage(packageName);
            intent.putExtra("networkType", networkType);
            context.sendBroadcast(intent);
        }
    }

    public BixbyRoutineNetworkSetService() {
        // One Stub per service instance, returned from onBind; it reaches the service's state
        // through the outer this.
        this.binder = new BixbyRoutineNetworkModeService.Stub() {
            @Override
            public void setPreferredNetworkType(final int networkType) throws RemoteException {
                // The slot is fixed on entry, so the check, the stored setting and the radio
                // request all use the same slot.
                final int defaultDataPhoneId = TelephonyUtils.getDefaultDataPhoneId();
                // A refused change is reported only through the failure broadcast, and the method
                // returns normally, so the binder caller sees no exception.
                if (!BixbyRoutineNetworkSetService.canChangeNetworkMode(BixbyRoutineNetworkSetService.this, defaultDataPhoneId)) {
                    LogUtils.logError(BixbyRoutineNetworkSetService.TAG, "Can not change network mode slotId%s: %s", Integer.valueOf(defaultDataPhoneId), Integer.valueOf(networkType));
                    BixbyRoutineNetworkSetService.this.sendNetworkModeChangeResult(AppContext.get(), false, networkType);
                    return;
                }
                SemTelephoneSDK semTelephoneSDK = new SemTelephoneSDK(AppContext.get());
                // The setting is written before the asynchronous SDK request; the cached type
                // changes only when that request reports success.
                TelephonyUtils.putPreferredNetworkMode(AppContext.get().getContentResolver(), defaultDataPhoneId, networkType);
                // Runs when the SDK reports back: on success it caches networkType and broadcasts
                // success, and on failure it logs the error and broadcasts failure.
                semTelephoneSDK.setPreferredNetworkType(defaultDataPhoneId, networkType, (success, error) -> {
                    if (success) {
                        LogUtils.logInfo(BixbyRoutineNetworkSetService.TAG, "setPreferredNetworkType success : %s, networkType : %s", Boolean.valueOf(success), Integer.valueOf(networkType));
                        BixbyRoutineNetworkSetService.setPreferredType(BixbyRoutineNetworkSetService.this, networkType);
                        BixbyRoutineNetworkSetService.this.sendNetworkModeChangeResult(AppContext.get(), true, networkType);
                        return;
                    }
                    LogUtils.logError(BixbyRoutineNetworkSetService.TAG, "setPreferredNetworkType fails! Error : %s", error);
                    BixbyRoutineNetworkSetService.this.sendNetworkModeChangeResult(AppContext.get(), false, networkType);
                });
            }

            @Override
            public int getPreferredNetworkType() throws RemoteException {
                int defaultDataPhoneId = TelephonyUtils.getDefaultDataPhoneId();
                // Each read refreshes the cache from the stored mode value, which feeds the CTC
                // rule in the availability check that follows.
                BixbyRoutineNetworkSetService.this.preferredNetworkType = NtModeUtil.getPreferredNetworkModeValue(AppContext.get(), defaultDataPhoneId);
                LogUtils.logInfo(BixbyRoutineNetworkSetService.TAG, "getPreferredNetworkModeValue slotId : %s, networkType : %s", Integer.valueOf(defaultDataPhoneId), Integer.valueOf(BixbyRoutineNetworkSetService.this.preferredNetworkType));
                BixbyRoutineNetworkSetService bixbyRoutineNetworkSetService = BixbyRoutineNetworkSetService.this;
                bixbyRoutineNetworkSetService.sendNetworkModeAvailable(bixbyRoutineNetworkSetService.getBaseContext(), BixbyRoutineNetworkSetService.canChangeNetworkMode(BixbyRoutineNetworkSetService.this, defaultDataPhoneId));
                return BixbyRoutineNetworkSetService.this.preferredNetworkType;
            }

            @Override
            public List<String> getAvailableNetworks() throws RemoteException {
                // loadNetworkList must run before the getter for the slot; the default data id is
                // looked up separately for each of the two calls.
                NetworkModeListManager.loadNetworkList(TelephonyUtils.getDefaultDataPhoneId());
                return NetworkModeListManager.getNetworkList(TelephonyUtils.getDefaultDataPhoneId());
            }

            @Override
            public int[] getAvailableNetworkTypes() throws RemoteException {
                NetworkModeListManager.loadNetworkList(TelephonyUtils.getDefaultDataPhoneId());
                return NetworkModeListManager.getNetworkTypes(TelephonyUtils.getDefaultDataPhoneId());
            }

            @Override
            public boolean registerCallback(BixbyRoutineNetworkModeServiceCallback bixbyRoutineNetworkModeServiceCallback) throws RemoteException {
                // Only one callback may be registered at a time: a null callback or any existing
                // registration returns false without registering. Once accepted, the availability
                // broadcast is sent before registration, and the register result is returned.
                if (bixbyRoutineNetworkModeServiceCallback == null || BixbyRoutineNetworkSetService.this.callbacks.getRegisteredCallbackCount() != 0) {
                    return false;
                }
                LogUtils.logInfo(BixbyRoutineNetworkSetService.TAG, "registerBixbyRoutineNetworkModeServiceCallback");
                int defaultDataPhoneId = TelephonyUtils.getDefaultDataPhoneId();
                BixbyRoutineNetworkSetService bixbyRoutineNetworkSetService = BixbyRoutineNetworkSetService.this;
                bixbyRoutineNetworkSetService.sendNetworkModeAvailable(bixbyRoutineNetworkSetService.getBaseContext(), BixbyRoutineNetworkSetService.canChangeNetworkMode(BixbyRoutineNetworkSetService.this, defaultDataPhoneId));
                return BixbyRoutineNetworkSetService.this.callbacks.register(bixbyRoutineNetworkModeServiceCallback);
            }

            @Override
            public boolean unregisterCallback(BixbyRoutineNetworkModeServiceCallback bixbyRoutineNetworkModeServiceCallback) throws RemoteException {
                // A null callback gives false; otherwise RemoteCallbackList.unregister decides,
                // returning false if the callback was not registered.
                if (bixbyRoutineNetworkModeServiceCallback == null) {
                    return false;
                }
                LogUtils.logInfo(BixbyRoutineNetworkSetService.TAG, "unregisterBixbyRoutineNetworkModeServiceCallback");
                return BixbyRoutineNetworkSetService.this.callbacks.unregister(bixbyRoutineNetworkModeServiceCallback);
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.logInfo(TAG, "onBind");
        return this.binder.asBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logInfo(TAG, "onCreate");
        // The list is created here, and the system runs onCreate before onBind, so every binder
        // call finds it present.
        this.callbacks = new RemoteCallbackList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo(TAG, "onDestroy");
        // kill() unregisters every callback and makes the list refuse any later registration.
        this.callbacks.kill();
        this.binder = null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.logInfo(TAG, "onStartCommand");
        // 1 is START_STICKY, so if the process is killed after a start, the system recreates the
        // service.
        return 1;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.logInfo(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}
