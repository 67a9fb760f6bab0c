// Stand-in for the account app's callback interface (com.msc.sa.aidl.ISACallback): the account
// service is another app, not part of this project. Only the calls this project makes or overrides.
package com.msc.sa.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISACallback extends IInterface {
    void onReceiveAccessToken(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveRequiredConsent(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveAuthCode(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveChecklistValidation(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveClearConsentData(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveDisclaimerAgreement(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceivePasswordConfirmation(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveRLControlFMM(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveRubinRequest(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    void onReceiveSCloudAccessToken(int requestID, boolean isSuccess, Bundle resultData) throws RemoteException;

    /** A callback object handed to the service; it is a binder of this process. */
    abstract class Stub extends Binder implements ISACallback {
        private static final String DESCRIPTOR = "com.msc.sa.aidl.ISACallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
