/*
 * Fetches the account country code from a remote account service and saves it in SIM preferences.
 * init stores the context and callback, then binds. On connection the binder is wrapped,
 * callback.onServiceConnected fires, and requestAccessToken registers accountCallback and asks for
 * a token that includes the extra "cc" field. The reply arrives in onReceiveAccessToken, which
 * stores cc and calls onSuccess. release unregisters using requestId, unbinds, and nulls the
 * context and callback, so init must run again before reuse.
 */
package device.id.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.msc.sa.aidl.ISACallback;
import com.msc.sa.aidl.ISAService;

import app.log.LogUtils;
import app.sim.SimPreferenceUtils;

public class SamsungAccountManager {
    private static final String TAG = "UT.SamsungAccountManager";
    public Context context;
    public ISAService accountService;
    /**
     * Holds the id returned by registerCallback; the token request uses it, and release passes it
     * back to unregister the callback.
     */
    public String requestId;
    /**
     * Set by init. The connection and the token callback call it without a null check, so it must
     * stay non-null until release.
     */
    public TokenCallback callback;
    public ServiceConnection serviceConnection;
    public static SamsungAccountManager instance;
    /**
     * Only onReceiveAccessToken does any work; every other callback is empty. callback.onSuccess
     * runs whether or not the request succeeded, and a failed request stores an empty cc.
     */
    public ISACallback accountCallback = new ISACallback.Stub() {
        @Override
        public void onReceiveAccessToken(int requestID, boolean isSuccess, Bundle result) throws RemoteException {
            String cc = "";
            if (isSuccess) {
                // The "" default means a successful reply that lacks the cc key also stores an
                // empty string.
                cc = result.getString("cc", "");
            }
            SimPreferenceUtils.putSamsungAccountCc(context, cc);
            LogUtils.logInfo(TAG, "onReceiveAccessToken() requestID : %s, isSuccess : %s, cc : %s", requestID, isSuccess, cc);
            callback.onSuccess();
        }

        @Override
        public void onReceiveChecklistValidation(int requestID, boolean isSuccess, Bundle result) throws RemoteException {

        }

        @Override
        public void onReceiveDisclaimerAgreement(int requestID, boolean isSuccess, Bundle result) throws RemoteException {

        }

        @Override
        public void onReceivePasswordConfirmation(int requestID, boolean isSuccess, Bundle result) throws RemoteException {

        }

        @Override
        public void onReceiveRLControlFMM(int requestID, boolean isSuccess, Bundle result) throws RemoteException {

        }

        @Override
        public void onReceiveRequiredConsent(int requestID, boolean isSuccess, Bundle result) throws RemoteException {

        }

        @Override
        public void onReceiveRubinRequest(int requestID, boolean isSuccess, Bundle result) throws RemoteException {

        }

        @Override
        public void onReceiveClearConsentData(int requestID, boolean isSuccess, Bundle result) throws RemoteException {

        }

        @Override
        public void onReceiveAuthCode(int requestID, boolean isSuccess, Bundle result) throws RemoteException {

        }

        @Override
        public void onReceiveSCloudAccessToken(int requestID, boolean isSuccess, Bundle result) throws RemoteException {

        }
    };

    /**
     * Creates the single shared instance on first use; because the method is synchronized, only
     * one instance is ever created.
     */
    public static synchronized SamsungAccountManager getInstance() {
        if (instance == null) {
            synchronized (SamsungAccountManager.class) {
                if (instance == null) {
                    instance = new SamsungAccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call creates a new ServiceConnection, and release unbinds only the most recent one.
     */
    public void bindAccountService() {
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                LogUtils.logInfo(TAG, "onServiceConnected()");
                accountService = ISAService.Stub.asInterface(service);
                callback.onServiceConnected();
                // The request is sent on every connection, so a reconnect registers the callback
                // again and replaces requestId.
                requestAccessToken();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtils.logInfo(TAG, "onServiceDisconnected()");
                // Clearing it makes a later requestAccessToken report onError instead of calling
                // a dead binder.
                accountService = null;
            }
        };
        Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE");
        intent.setClassName("com.osp.app.signin", "com.msc.sa.service.RequestService");
        // Needs the context that init stored; binding happens asynchronously, and the rest of the
        // flow continues in onServiceConnected.
        this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void init(Context context, TokenCallback callback) {
        this.context = context;
        this.callback = callback;
        bindAccountService();
    }

    /**
     * Unregistering goes through the binder, so it is done before unbinding. Any exception, such
     * as an unbind without a prior bind, is logged, and the fields are always cleared in finally.
     */
    public void release() {
        try {
            LogUtils.logInfo(TAG, "release SamsungAccountManager");
            if (accountService != null) {
                accountService.unregisterCallback(requestId);
            }
            this.context.unbindService(serviceConnection);
        } catch (Exception e) {
            LogUtils.logError(TAG, "release exception : %s", e.toString());
        } finally {
            this.context = null;
            this.callback = null;
        }
    }


    public void requestAccessToken() {
        LogUtils.logInfo(TAG, "requestAccessToken()");
        // This is null before a connection and after onServiceDisconnected; in both cases the
        // caller gets onError and nothing is registered.
        if (accountService == null) {
            LogUtils.logInfo(TAG, "ISaService is null");
            callback.onError();
            return;
        }
        try {
            requestId = accountService.registerCallback("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", this.context.getPackageName(), accountCallback);
            AccountManager am = AccountManager.get(this.context);
            Account[] saAccounts = am.getAccountsByType("com.osp.app.signin");
            // When the device has no account of this type, no token is requested and neither
            // onSuccess nor onError is called, so the caller receives no further callback.
            if (saAccounts.length > 0) {
                Bundle bundle = new Bundle();
                // The "additional" array asks for cc in the reply; onReceiveAccessToken reads the
                // same key.
                bundle.putStringArray("additional", new String[]{"cc"});
                accountService.requestAccessToken(1, requestId, bundle);
            }
        } catch (RemoteException e) {
            LogUtils.logInfo(TAG, "requestAccessToken() RemoteException : %s", e.toString());
            callback.onError();
        }
    }
}
