package com.samsung.android.app.telephonyui.netsettings.ui.esim;

import android.content.Context;

import com.samsung.android.app.telephonyui.belralia.ui.esim.LpaServiceConnectionManager;
import com.samsung.android.app.telephonyui.belralia.ui.esim.ResponseHandler;
import com.samsung.android.app.telephonyui.netsettings.ui.simcardmanager.util.EsimStatus;
import com.samsung.euicc.lib.message.data.SlpaError;

import app.belralia.model.ProfileInfo;
import app.esim.action.EsimAction;
import app.sim.transfer2.ProfileDbManager;

import java.util.ArrayList;
import app.log.LogUtils;

/**
 * The eSIM screens' entry to the LPA service: each update is one action sent through
 * {@link LpaServiceConnectionManager}, whose reply reaches the callback on the main thread.
 */
public class EsimManager {
    private static final String TAG = "NU.EsimManager";
    private static EsimManager instance;

    private final Context context;

    public interface EsimManagerCallback {
        void onSuccess();

        void onFailure(String reason);
    }

    private EsimManager(Context context) {
        this.context = context;
    }

    public static synchronized EsimManager getInstance(Context context) {
        if (instance == null) {
            instance = new EsimManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Sends the action with its data to the LPA service; callback may be null. */
    public void update(EsimAction action, Object data, EsimManagerCallback callback) {
        LogUtils.logInfo(TAG, "update : %s", action);
        LpaServiceConnectionManager.getInstance(context).switchToEsimWithCallback(action, data,
                callback == null ? null : new ResponseHandler.ResponseCallback2() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(SlpaError error) {
                        callback.onFailure(String.valueOf(error));
                    }
                });
    }

    /** Reads the profile count again from the profile database that the LPA replies update. */
    public void refresh() {
        EsimStatus.refresh();
        LogUtils.logInfo(TAG, "refresh : esim count = %s", EsimStatus.getEsimCount());
    }

    /** The number of profiles in the eUICC's profile database. */
    public int getProfileCount() {
        return ProfileDbManager.getInstance().getProfileCount();
    }

    /** The profiles of the eUICC's profile database. */
    public ArrayList<ProfileInfo> getProfiles() {
        return ProfileDbManager.getInstance().getAllProfiles();
    }
}
