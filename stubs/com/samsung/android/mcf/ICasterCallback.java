/**
 * Stand-in for the MCF service's caster callback binder interface: the service reports a caster's
 * advertising, handover and service-state events through it (in-process stub only).
 */
package com.samsung.android.mcf;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.PersistableBundle;
import android.os.RemoteException;

public interface ICasterCallback extends IInterface {
    String DESCRIPTOR = "com.samsung.android.mcf.ICasterCallback";

    void onPilotScanResult(String address, int rssi) throws RemoteException;

    void onAdvertiseStarted(int mcfService) throws RemoteException;

    void onAdvertiseStopped(int mcfService) throws RemoteException;

    void onHandoverRequest(int trxId, PersistableBundle pb, int mcfService) throws RemoteException;

    void onHandoverResult(PersistableBundle pb, int reason) throws RemoteException;

    void onConnectionFailed(PersistableBundle pb, int reason) throws RemoteException;

    void onConnectionStateChanged(PersistableBundle pb, int state) throws RemoteException;

    void onMcfServiceStateChanged(int state, int errorCode) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one has no onTransact, asInterface or Proxy, so Binder's
     * default onTransact answers no method call from another process.
     */
    abstract class Stub extends Binder implements ICasterCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
