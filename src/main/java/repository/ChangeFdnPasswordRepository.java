/*
 * Changes the FDN password on a SIM through the telephony SDK, either by supplying the old
 * password or, when a PUK2 is given, by supplying the PUK2. liveInsert picks the path, starts the
 * asynchronous SDK call and returns a live value at once. The SDK's result callback later fills
 * that value and sets a result code on the item. Callbacks added through liveDelete and removed
 * through liveDeleteAll share one set, and are told the item on failure of either path and on PUK2
 * success.
 */
package repository;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.app.telephonyui.callsettings.api.CallSettingsCommandException;
import com.samsung.android.app.telephonyui.callsettings.model.key.CallSettingsDataKey;
import com.samsung.android.app.telephonyui.utils.sepwrapper.CommandException;
import com.samsung.android.semtelephonesdk.framework.SemTelephoneSDK;

import app.callsettings2.CrudRepository;
import app.callsettings2.LivePreference;
import app.almetia.CallSettingsLiveData;
import app.log.LogUtils;
import app.viewmodel.FdnPasswordItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ChangeFdnPasswordRepository extends CallSettingsCrudRepository<FdnPasswordItem> {
    public SemTelephoneSDK telephoneSdk;
    /**
     * Callbacks that notifyListeners tells of a finished item; being a HashSet, adding the same
     * callback twice keeps one entry.
     */
    public Set<CrudRepository.Callback<FdnPasswordItem>> listeners;

    public ChangeFdnPasswordRepository(Context context, SemTelephoneSDK sdk) {
        telephoneSdk = sdk;
        listeners = new HashSet<CrudRepository.Callback<FdnPasswordItem>>();
    }

    @Override
    public LivePreference<FdnPasswordItem> liveInsert(FdnPasswordItem entity) {
        CallSettingsLiveData<FdnPasswordItem> liveData = new CallSettingsLiveData<FdnPasswordItem>();
        int phoneId = CallSettingsDataKey.valueOf(entity.dataKey).phoneId;
        // A non-empty PUK2 takes priority: the old password is then ignored and the PUK2 path is
        // used.
        if (!TextUtils.isEmpty(entity.puk2)) {
            // Only the lengths of the secret values are logged, with -1 standing for null, never
            // the values themselves.
            LogUtils.logInfo("ChangeFdnPasswordRepository", ">> changeIccFdnPasswordBySupplyPuk2(%s %s %s)",
                    phoneId,
                    entity.puk2 == null ? -1 : entity.puk2.length(),
                    entity.newPassword == null ? -1 : entity.newPassword.length());
            telephoneSdk.changeIccFdnPasswordBySupplyPuk2(phoneId, entity.puk2, entity.newPassword, (result, errorString) ->
                    onPuk2Result(liveData, entity, result, errorString));
        } else {
            LogUtils.logInfo("ChangeFdnPasswordRepository", ">> changeIccFdnPassword(%s %s %s)",
                    phoneId,
                    entity.oldPassword == null ? -1 : entity.oldPassword.length(),
                    entity.newPassword == null ? -1 : entity.newPassword.length());
            telephoneSdk.changeIccFdnPassword(phoneId, entity.oldPassword, entity.newPassword, (result, errorString) ->
                    onPasswordResult(liveData, entity, result, errorString));
        }
        // Returned before the SDK answers; onPuk2Result or onPasswordResult fills it later.
        return liveData;
    }

    private void onPuk2Result(CallSettingsLiveData<FdnPasswordItem> liveData, FdnPasswordItem entity, boolean isSuccess, String errorString) {
        LogUtils.logInfo("ChangeFdnPasswordRepository", "<< changeIccFdnPasswordBySupplyPuk2(%s %s)", isSuccess, errorString);
        if (!isSuccess) {
            CallSettingsCommandException e = CallSettingsCommandException.from(errorString);
            liveData.postError(e);
            entity.resultCode = getResultCode(e);
            notifyListeners(entity);
        } else {
            // Success on the PUK2 path is marked with code 5 and is also reported to the
            // listeners.
            entity.resultCode = 5;
            liveData.setValue(entity);
            notifyListeners(entity);
        }
    }

    private void onPasswordResult(CallSettingsLiveData<FdnPasswordItem> liveData, FdnPasswordItem entity, boolean isSuccess, String errorString) {
        LogUtils.logInfo("ChangeFdnPasswordRepository", "<< changeIccFdnPassword(%s %s)", isSuccess, errorString);
        if (!isSuccess) {
            CallSettingsCommandException e = CallSettingsCommandException.from(errorString);
            liveData.postError(e);
            entity.resultCode = getResultCode(e);
            notifyListeners(entity);
        } else {
            // On success this path leaves resultCode unchanged and does not notify the listeners;
            // only the live value is set.
            liveData.setValue(entity);
        }
    }

    /**
     * Maps a failure to a result code: 4 when the command error is SIM_PUK2, and 1 for any other
     * error. A null command error throws NullPointerException on equals, which is caught and also
     * yields 1.
     */
    public final int getResultCode(CallSettingsCommandException errorString) {
        int errorCode;
        try {
            CommandException.Error commandError = errorString.getCommandError();
            if (commandError.equals(CommandException.Error.SIM_PUK2)) {
                errorCode = 4;
            } else {
                errorCode = 1;
            }
        } catch (NullPointerException e) {
            LogUtils.logError("ChangeFdnPasswordRepository", "getResultCode e : %s", e);
            errorCode = 1;
        }
        if (errorCode == 1) {
            LogUtils.logVerbose("ChangeFdnPasswordRepository", "cannot found matched error code");
        }
        return errorCode;
    }

    @Override
    public void liveDelete(CrudRepository.Callback<FdnPasswordItem> callback) {
        // Adds a callback for notifyListeners; liveDeleteAll removes it again.
        listeners.add(callback);
    }

    @Override
    public void liveDeleteAll(CrudRepository.Callback<FdnPasswordItem> callback) {
        listeners.remove(callback);
    }

    public final void notifyListeners(FdnPasswordItem entity) {
        if (listeners != null) {
            // Each registered callback gets the same item object, in the set's unspecified
            // iteration order.
            listeners.forEach(listener -> notifyListener(entity, listener));
        }
    }
    public static void notifyListener(FdnPasswordItem entity, CrudRepository.Callback<FdnPasswordItem> listener) {
        listener.onResult(entity);
    }

    @Override
    public boolean isEmptyValue(Object key) {
        return false;
    }

    @Override
    public HashMap<String, String> toFilterMap(FdnPasswordItem fdnPasswordItem) {
        return null;
    }
}
