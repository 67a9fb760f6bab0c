/*
 * Declares a binder callback contract with three one-way methods, carrying a message result, a
 * received message and a device status, each built around a PersistableBundle. Stub is the
 * receiving side: onTransact checks the interface token, reads arguments in the exact order Proxy
 * wrote them and calls the matching method. Proxy is the sending side: it packs arguments into a
 * Parcel and transacts with FLAG_ONEWAY, so calls return without waiting for or receiving a reply.
 * _Parcel encodes a possibly null bundle as an int presence marker followed by the bundle.
 */
package com.samsung.android.mcf.messaging;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.os.RemoteException;

public interface IMcfMessageCallback extends IInterface
{
  /**
   * Written by each Proxy call and checked by Stub.onTransact, so both sides must use the same
   * string or enforceInterface rejects the call.
   */
  String DESCRIPTOR = "com.samsung.android.mcf.messaging.IMcfMessageCallback";
  /**
   * Default implementation for IMcfMessageCallback.
   */
  public static class Default implements IMcfMessageCallback
  {
    @Override
    public void onMessageResult(PersistableBundle pb, int requestId, int result) throws RemoteException
    {
    }
    @Override
    public void onMessageReceived(PersistableBundle msg) throws RemoteException
    {
    }
    @Override
    public void onMessageDeviceStatus(PersistableBundle deviceCapability, int state, int errorReason) throws RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      // No binder backs this no-op object, so it cannot be handed to another process.
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements IMcfMessageCallback
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.samsung.android.mcf.messaging.IMcfMessageCallback interface,
     * generating a proxy if needed.
     */
    public static IMcfMessageCallback asInterface(android.os.IBinder obj)
    {
      // A null binder gives a null interface rather than a Proxy.
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // Within the same process queryLocalInterface returns the Stub itself, so calls become
      // direct Java calls with no parceling.
      if (((iin!=null)&&(iin instanceof IMcfMessageCallback))) {
        return ((IMcfMessageCallback)iin);
      }
      return new IMcfMessageCallback.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      String descriptor = DESCRIPTOR;
      // Only ordinary call codes carry the interface token; system codes such as
      // INTERFACE_TRANSACTION are handled without it.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code)
      {
        case TRANSACTION_onMessageResult:
        {
          PersistableBundle _arg0;
          // Reads must mirror Proxy.onMessageResult: marker plus bundle, then requestId, then
          // result. Swapping the two ints would silently mix them up.
          _arg0 = _Parcel.readTypedObject(data, PersistableBundle.CREATOR);
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          this.onMessageResult(_arg0, _arg1, _arg2);
          // No reply is written because callers transact one-way with a null reply parcel.
          break;
        }
        case TRANSACTION_onMessageReceived:
        {
          PersistableBundle _arg0;
          _arg0 = _Parcel.readTypedObject(data, PersistableBundle.CREATOR);
          this.onMessageReceived(_arg0);
          break;
        }
        case TRANSACTION_onMessageDeviceStatus:
        {
          PersistableBundle _arg0;
          _arg0 = _Parcel.readTypedObject(data, PersistableBundle.CREATOR);
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          this.onMessageDeviceStatus(_arg0, _arg1, _arg2);
          break;
        }
        default:
        {
          // Unknown codes fall back to Binder's own handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }
    public static class Proxy implements IMcfMessageCallback
    {
      public android.os.IBinder mRemote;
      public Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public String getDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void onMessageResult(PersistableBundle pb, int requestId, int result) throws RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedObject(_data, pb, 0);
          _data.writeInt(requestId);
          _data.writeInt(result);
          // With FLAG_ONEWAY the result is not awaited, and exceptions in the remote
          // implementation are not reported back; _status is not used.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onMessageResult, _data, null, android.os.IBinder.FLAG_ONEWAY);
        }
        finally {
          // Recycled in finally so the pooled Parcel is returned even when transact throws.
          _data.recycle();
        }
      }
      @Override public void onMessageReceived(PersistableBundle msg) throws RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedObject(_data, msg, 0);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onMessageReceived, _data, null, android.os.IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
      @Override public void onMessageDeviceStatus(PersistableBundle deviceCapability, int state, int errorReason) throws RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedObject(_data, deviceCapability, 0);
          _data.writeInt(state);
          _data.writeInt(errorReason);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onMessageDeviceStatus, _data, null, android.os.IBinder.FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
    }
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order; both ends must agree on
     * these numbers, or a call runs the wrong method.
     */
    static final int TRANSACTION_onMessageResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onMessageReceived = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onMessageDeviceStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
  }
  public void onMessageResult(PersistableBundle pb, int requestId, int result) throws RemoteException;
  public void onMessageReceived(PersistableBundle msg) throws RemoteException;
  public void onMessageDeviceStatus(PersistableBundle deviceCapability, int state, int errorReason) throws RemoteException;
  class _Parcel {
    private static <T> T readTypedObject(
        android.os.Parcel parcel,
        android.os.Parcelable.Creator<T> c) {
      // Example: a null bundle was written as 0, so it reads back as null without calling the
      // creator; 1 means a bundle follows.
      if (parcel.readInt() != 0) {
        return c.createFromParcel(parcel);
      } else {
        return null;
      }
    }
    private static <T extends android.os.Parcelable> void writeTypedObject(
        android.os.Parcel parcel, T value, int parcelableFlags) {
      if (value != null) {
        parcel.writeInt(1);
        value.writeToParcel(parcel, parcelableFlags);
      } else {
        parcel.writeInt(0);
      }
    }
  }
}
