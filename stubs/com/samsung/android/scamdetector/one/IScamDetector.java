// Stand-in for the scam-detector module's detector interface (vendor SDK, outside this project):
// one detector the service creates, which analyses text and answers through the callback. Only
// the calls this project makes.
package com.samsung.android.scamdetector.one;

import android.os.IInterface;
import android.os.RemoteException;

public interface IScamDetector extends IInterface {
    boolean init(String logic, int maxSeqLen, IScamDetectorCallback callback) throws RemoteException;

    void predict(String input) throws RemoteException;

    void clear() throws RemoteException;

    void close() throws RemoteException;

    String getVersion() throws RemoteException;
}
