/*
 * Gives the AIDL callback interface ISACallback a base implementation by extending its generated
 * Stub, so an instance can be handed to the remote service as a Binder. Each callback overridden
 * here has an empty body, which lets a subclass override only the results it needs.
 * handleCallbackResult is the one method a subclass must supply, and nothing in this class calls
 * it.
 */
package app.cyvadex;

import android.os.Bundle;
import android.os.RemoteException;

import com.msc.sa.aidl.ISACallback;

public abstract class SamsungAccountCallback extends ISACallback.Stub {
    public abstract void handleCallbackResult();

    /**
     * A result delivered to any of these empty overrides is dropped unless a subclass overrides
     * that method.
     */
    @Override // com.msc.sa.aidl.ISACallback
    public void onReceiveAuthCode(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException {
    }

    @Override // com.msc.sa.aidl.ISACallback
    public void onReceiveChecklistValidation(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException {
    }

    @Override // com.msc.sa.aidl.ISACallback
    public void onReceiveClearConsentData(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException {
    }

    @Override // com.msc.sa.aidl.ISACallback
    public void onReceiveDisclaimerAgreement(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException {
    }

    @Override // com.msc.sa.aidl.ISACallback
    public void onReceivePasswordConfirmation(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException {
    }

    @Override // com.msc.sa.aidl.ISACallback
    public void onReceiveRLControlFMM(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException {
    }

    @Override // com.msc.sa.aidl.ISACallback
    public void onReceiveRubinRequest(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException {
    }

    @Override // com.msc.sa.aidl.ISACallback
    public void onReceiveSCloudAccessToken(int requestId, boolean isSuccess, Bundle resultData) throws RemoteException {
    }
}
