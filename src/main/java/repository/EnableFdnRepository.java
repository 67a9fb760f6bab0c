/*
 * Reads and changes the SIM's FDN state through SemTelephoneSDK callbacks, and reports results
 * through a fresh CallSettingsLiveData plus a set of listener callbacks. getLiveItem chains three
 * calls: isFdnAvailable, then getIccPin2Blocked, then isIccFdnEnabled. Each handler either ends
 * with a result code or starts the next call. liveInsert calls setIccFdnEnabled with the PIN2 and
 * broadcasts a mode-changed intent on success. Result codes are 2 enabled, 3 disabled, 4 PIN2
 * blocked or SIM_PUK2, 6 unavailable, and 1 for other set failures. liveDelete and liveDeleteAll
 * add and remove listeners.
 */
package repository;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.callsettings2.LivePreference;
import app.carrier2.MultiSimFeature;
import app.almetia.CallSettingsLiveData;
import app.log.LogUtils;
import app.viewmodel.FdnEntity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class EnableFdnRepository extends CallSettingsCrudRepository<FdnEntity> {
    public Context context;
    public SemTelephoneSDK telephoneSdk;
    /**
     * Callbacks that receive each finished entity. HashSet keeps a callback registered twice only
     * once.
     */
    public Set<Callback<FdnEntity>> listeners;

    public EnableFdnRepository(Context context, SemTelephoneSDK telephonySdk) {
        this.context = context;
        telephoneSdk = telephonySdk;
        listeners = new HashSet<>();
    }

    /**
     * Last step of the read chain. It maps enabled to code 2 and disabled to code 3, stores the
     * state, publishes it and notifies listeners.
     */
    private void onIccFdnEnabled(CallSettingsLiveData<? super FdnEntity> result,
                                 FdnEntity fdnEntity, boolean success,
                                 Boolean isEnabled, String extraMessage) {
        LogUtils.logInfo("EnableFdnRepository", "<< isIccFdnEnabled(%s, %s, %s)", success,
                isEnabled, extraMessage);
        // On a read failure only the LiveData gets the error, and listeners are not notified.
        if (!success) {
            result.postError(CallSettingsCommandException.from(extraMessage));
            return;
        }
        if (isEnabled) {
            fdnEntity.resultCode = 2;
        } else {
            fdnEntity.resultCode = 3;
        }
        fdnEntity.enabled = isEnabled;
        result.setValue(fdnEntity);

        notifyListeners(fdnEntity);
    }

    private void onIccPin2Blocked(CallSettingsLiveData<? super FdnEntity> result,
                                   FdnEntity fdnEntity, int phoneId,
                                   boolean success, Boolean isBlocked, String extraMessage) {
        LogUtils.logInfo("EnableFdnRepository", "<< getIccPin2Blocked(%s, %s, %s)", success, isBlocked, extraMessage);
        if (!success) {
            result.postError(CallSettingsCommandException.from(extraMessage));
            return;
        }
        // A blocked PIN2 ends the chain with code 4 and enabled false, without asking for FDN
        // state.
        if (isBlocked) {
            fdnEntity.resultCode = 4;
            fdnEntity.enabled = false;
            result.setValue(fdnEntity);

            notifyListeners(fdnEntity);
        } else {
            LogUtils.logInfo("EnableFdnRepository", ">> isIccFdnEnabled(%s)", phoneId);
            // FDN state is queried only after PIN2 has been found not blocked.
            telephoneSdk.isIccFdnEnabled(phoneId, (success1, isEnabled, extraMessage1) -> onIccFdnEnabled(result, fdnEntity, success1, isEnabled, extraMessage1));
        }
    }

    private void onFdnAvailable(CallSettingsLiveData<? super FdnEntity> result,
                                FdnEntity fdnEntity, int phoneId,
                                boolean success, Boolean isAvailable, String extraMessage) {
        LogUtils.logInfo("EnableFdnRepository", "<< isFdnAvailable(%s, %s, %s)", success, isAvailable, extraMessage);
        if (!success) {
            result.postError(CallSettingsCommandException.from(extraMessage));
            return;
        }
        // An unavailable FDN ends the chain with code 6 and enabled false.
        if (!isAvailable) {
            fdnEntity.resultCode = 6;
            fdnEntity.enabled = false;
            result.setValue(fdnEntity);

            notifyListeners(fdnEntity);
        } else {
            LogUtils.logInfo("EnableFdnRepository", ">> getIccPin2Blocked(%s)", phoneId);
            telephoneSdk.getIccPin2Blocked(phoneId, (success1, isBlocked, extraMessage1) -> onIccPin2Blocked(result, fdnEntity, phoneId, success1, isBlocked, extraMessage1));
        }

    }

    /**
     * Handles the set result on the caller's own entity. On failure it posts the error and gives
     * listeners a code from toResultCode, leaving enabled at the requested value. On success it
     * derives 2 or 3 from the requested value and sends the broadcast.
     */
    private void onSetIccFdnEnabled(CallSettingsLiveData<? super FdnEntity> result,
                                    FdnEntity fdnEntity, int phoneId,
                                    boolean success, String extraMessage) {
        LogUtils.logInfo("EnableFdnRepository", "<< setIccFdnEnabled(%s, %s)", success, extraMessage);
        if (!success) {
            CallSettingsCommandException error = CallSettingsCommandException.from(extraMessage);
            result.postError(error);
            fdnEntity.resultCode = toResultCode(error);
            notifyListeners(fdnEntity);
            return;
        }

        if (fdnEntity.enabled) {
            fdnEntity.resultCode = 2;
        } else {
            fdnEntity.resultCode = 3;
        }
        result.setValue(fdnEntity);

        notifyListeners(fdnEntity);
        sendFdnChangedBroadcast(phoneId);
    }

    @Override
    public HashMap<String, String> toFilterMap(FdnEntity fdnEntity) {
        return null;
    }

    @Override
    public boolean isEmptyValue(Object filter) {
        /* Not used */
        return false;
    }

    /**
     * SIM_PUK2 maps to 4, the same code as a blocked PIN2, and any other error maps to 1. A null
     * error, or a null command error, raises NullPointerException, which is caught and also gives
     * 1.
     */
    public final int toResultCode(CallSettingsCommandException error) {
        try {
            if (error.getCommandError().equals(CommandException.Error.SIM_PUK2)) {
                return 4;
            }
            LogUtils.logVerbose("EnableFdnRepository", "cannot found matched error code");
        } catch (NullPointerException e) {
            LogUtils.logError("EnableFdnRepository", "getResultCode e : %s", e);
        }
        return 1;
    }

    public static void notifyListener(FdnEntity fdnEntity, Callback<FdnEntity> listener) {
        listener.onResult(fdnEntity);
    }

    @Override
    public LivePreference<FdnEntity> getLiveItem(FdnEntity fdnEntity) {
        // Each call returns its own LiveData, which the asynchronous callbacks fill later.
        CallSettingsLiveData<FdnEntity> result = new CallSettingsLiveData<>();

        CallSettingsDataKey key = CallSettingsDataKey.valueOf(fdnEntity.key);

        // The phone id comes from the data key named by fdnEntity.key.
        int phoneId = key.phoneId;
        // The read chain fills a new entity built from the caller's key, so the caller's object is
        // left untouched.
        FdnEntity inputEntity = new FdnEntity(false, null, fdnEntity.key, 0);

        LogUtils.logInfo("EnableFdnRepository", ">> isFdnAvailable(%s)", phoneId);
        telephoneSdk.isFdnAvailable(phoneId, (success, isAvailable, extraMessage) -> onFdnAvailable(result, inputEntity, phoneId, success, isAvailable, extraMessage));

        return result;
    }

    @Override
    public LivePreference<FdnEntity> liveInsert(FdnEntity fdnEntity) {
        CallSettingsLiveData<FdnEntity> result = new CallSettingsLiveData<>();

        CallSettingsDataKey key = CallSettingsDataKey.valueOf(fdnEntity.key);
        int phoneId = key.phoneId;

        // Logs only the PIN length, or -1 when the PIN is null, never the PIN itself.
        LogUtils.logInfo("EnableFdnRepository", ">> setIccFdnEnabled(%s, %s, %s)", phoneId,
                fdnEntity.enabled, fdnEntity.pinPw == null ? - 1 : fdnEntity.pinPw.length());
        telephoneSdk.setIccFdnEnabled(phoneId, fdnEntity.enabled, fdnEntity.pinPw, (success, extraMessage) -> onSetIccFdnEnabled(result, fdnEntity, phoneId, success, extraMessage));

        return result;
    }

    public final void notifyListeners(FdnEntity fdnEntity) {
        // Guards the notify loop against a null listener set.
        if (listeners == null) {
            return;
        }
        listeners.forEach(l -> {
            notifyListener(fdnEntity, l);
        });
    }

    public final void sendFdnChangedBroadcast(int phoneId) {
        String action;
        MultiSimFeature feature = MultiSimFeature.INSTANCE;

        // Phone 1 on a multi-SIM device uses the FDN2 action. Every other case uses the FDN
        // action.
        if (feature.multiSimEnabled && phoneId == 1) {
            action = "com.samsung.intent.action.FDN2_MODE_CHANGED";
        } else {
            action = "com.samsung.intent.action.FDN_MODE_CHANGED";
        }
        Intent intent = new Intent(action);

        // In DSDA mode, phone 0 is tagged CDMA and every other phone GSM.
        if (feature.dsdaMode) {
            intent.putExtra("ICC_TYPE", phoneId == 0 ? "CDMA" : "GSM");
        }

        int flag;

        try {
            // The flag value is read by reflection from Intent. If the lookup fails, the literal
            // below is used instead.
            Field field = intent.getClass().getDeclaredField("FLAG_RECEIVER_INCLUDE_BACKGROUND");
            flag = field.getInt(intent);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LogUtils.logErrorWithThrowable("EnableFdnRepository", e, "cannot find flag");
            flag = 0x01000000; // FLAG_RECEIVER_INCLUDE_BACKGROUND
        }

        intent.addFlags(flag);

        context.sendBroadcast(intent);
        LogUtils.logInfo("EnableFdnRepository", "send fdn broadcast");
    }

    @Override
    public void liveDelete(Callback<FdnEntity> listener) {
        // Despite the name, this only registers a listener for FDN results.
        listeners.add(listener);
    }

    @Override
    public void liveDeleteAll(Callback<FdnEntity> listener) {
        // Despite the name, this only unregisters the given listener.
        listeners.remove(listener);
    }
}
