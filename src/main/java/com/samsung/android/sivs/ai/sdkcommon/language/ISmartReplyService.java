/*
 * Defines a binder interface with two smart-reply calls: a server-side Stub that unpacks incoming
 * transactions and a client-side Proxy that packs calls into parcels. A caller gets an instance
 * from Stub.asInterface, and reply or replyWithHeader then writes the interface token, an optional
 * header map, the text and the observer binder into a parcel and sends it under a fixed
 * transaction code. The Stub's onTransact reads the same fields in the same order and then calls
 * the concrete implementation. Both calls return void and pass an ILlmServiceObserver along with
 * the request. A process-wide fallback set through setDefaultImpl is used when the remote end does
 * not handle a transaction.
 */
package com.samsung.android.sivs.ai.sdkcommon.language;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

public interface ISmartReplyService extends IInterface {
   void reply(String text, ILlmServiceObserver observer) throws RemoteException;

   void replyWithHeader(Map<String, String> header, String text, ILlmServiceObserver observer) throws RemoteException;

   abstract class Stub extends Binder implements ISmartReplyService {
      /**
       * Token written by the proxy and checked by onTransact; writer and reader must use the same
       * string, or enforceInterface rejects the parcel.
       */
      private static final String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.ISmartReplyService";
      /**
       * Codes shared by Proxy and onTransact; changing one side alone would route a call to the
       * wrong method or to Binder's default handling.
       */
      static final int TRANSACTION_reply = 1;
      static final int TRANSACTION_replyWithHeader = 2;
      public Stub() {
         // Registers this object as the local implementation, so asInterface in the same process
         // finds it through queryLocalInterface and skips parceling.
         this.attachInterface(this, "com.samsung.android.sivs.ai.sdkcommon.language.ISmartReplyService");
      }
      /**
       * Returns null for a null binder, and the object itself when it lives in this process and
       * implements the interface. Any other binder is wrapped in a Proxy that marshals each call.
       */
      public static ISmartReplyService asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.samsung.android.sivs.ai.sdkcommon.language.ISmartReplyService");
            return localInterface != null && localInterface instanceof ISmartReplyService ? (ISmartReplyService)localInterface : new ISmartReplyService.Stub.Proxy(binder);
         }
      }
      public static ISmartReplyService getDefaultImpl() {
         return ISmartReplyService.Stub.Proxy.sDefaultImpl;
      }
      /**
       * Can succeed only while no fallback is set: a later call throws even when given null, and a
       * null argument on the first call returns false and leaves the fallback unset.
       */
      public static boolean setDefaultImpl(ISmartReplyService impl) {
         if (ISmartReplyService.Stub.Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            ISmartReplyService.Stub.Proxy.sDefaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }
      public IBinder asBinder() {
         return this;
      }
      /**
       * Dispatches on the code. 1 and 2 unpack arguments and call the implementation,
       * INTERFACE_TRANSACTION answers with the descriptor, and every other code goes to Binder's
       * own handling; flags are not inspected.
       */
      public boolean onTransact(int code, Parcel data, Parcel result, int flags) throws RemoteException {
         if (code != TRANSACTION_reply) {
            if (code != TRANSACTION_replyWithHeader) {
               if (code != IBinder.INTERFACE_TRANSACTION) {
                  return super.onTransact(code, data, result, flags);
               } else {
                  result.writeString("com.samsung.android.sivs.ai.sdkcommon.language.ISmartReplyService");
                  return true;
               }
            } else {
               data.enforceInterface("com.samsung.android.sivs.ai.sdkcommon.language.ISmartReplyService");
               // A negative count marks a null header; with count -1 the range below is empty, so
               // no pair is consumed and the next read is the text.
               int count = data.readInt();
               Map<String, String> header;
               if (count < 0) {
                  header = null;
               } else {
                  header = new HashMap<>();
               }
               final Map<String, String> target = header;
               // Reads count key/value pairs in the order the proxy wrote them, and a repeated key
               // keeps its last value. Example: count 2 followed by a,1,b,2 yields {a=1, b=2}
               // before the text is read.
               IntStream.range(0, count).forEach(i -> target.put(data.readString(), data.readString()));
               // The text must be read before the observer binder, mirroring the proxy's write
               // order.
               this.replyWithHeader(header, data.readString(), ILlmServiceObserver.Stub.asInterface(data.readStrongBinder()));
               result.writeNoException();
               return true;
            }
         } else {
            data.enforceInterface("com.samsung.android.sivs.ai.sdkcommon.language.ISmartReplyService");
            this.reply(data.readString(), ILlmServiceObserver.Stub.asInterface(data.readStrongBinder()));
            result.writeNoException();
            return true;
         }
      }
      public static class Proxy implements ISmartReplyService {
         /**
          * Fallback shared by every proxy of this interface, consulted only when transact reports
          * that the call was not handled.
          */
         public static ISmartReplyService sDefaultImpl;
         private IBinder mRemote;
         public Proxy(IBinder remote) {
            this.mRemote = remote;
         }
         public IBinder asBinder() {
            return this.mRemote;
         }
         public String getInterfaceDescriptor() {
            return "com.samsung.android.sivs.ai.sdkcommon.language.ISmartReplyService";
         }
         public void reply(String text, ILlmServiceObserver observer) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel result = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.ISmartReplyService");
               data.writeString(text);
               // A null observer is sent as a null binder, and the receiving stub's asInterface
               // then passes null to the implementation.
               if (observer != null) {
                  IBinder binder = observer.asBinder();
                  data.writeStrongBinder(binder);
               } else {
                  data.writeStrongBinder(null);
               }
               // Flag 0 makes this a blocking two-way call that waits for the result parcel.
               boolean handled = this.mRemote.transact(TRANSACTION_reply, data, result, 0);
               // If the remote side did not handle the code and a fallback exists, the call is
               // replayed locally on that fallback; otherwise readException rethrows any exception
               // the remote side wrote.
               if (!handled && ISmartReplyService.Stub.getDefaultImpl() != null) {
                  ISmartReplyService.Stub.getDefaultImpl().reply(text, observer);
               } else {
                  result.readException();
               }
            } finally {
               // Both parcels are returned to the pool even when transact or the fallback throws.
               result.recycle();
               data.recycle();
            }
         }
         public void replyWithHeader(Map<String, String> header, String text, ILlmServiceObserver observer) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel result = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.ISmartReplyService");
               // -1 encodes a null map so the receiver can tell it apart from an empty map, which
               // is sent as 0 with no pairs.
               if (header == null) {
                  data.writeInt(-1);
               } else {
                  data.writeInt(header.size());
                  header.forEach((key, value) -> {
                     data.writeString(key);
                     data.writeString(value);
                  });
               }
               data.writeString(text);
               if (observer != null) {
                  IBinder binder = observer.asBinder();
                  data.writeStrongBinder(binder);
               } else {
                  data.writeStrongBinder(null);
               }
               boolean handled = this.mRemote.transact(TRANSACTION_replyWithHeader, data, result, 0);
               if (!handled && ISmartReplyService.Stub.getDefaultImpl() != null) {
                  ISmartReplyService.Stub.getDefaultImpl().replyWithHeader(header, text, observer);
               } else {
                  result.readException();
               }
            } finally {
               result.recycle();
               data.recycle();
            }
         }
      }
   }
   /**
    * Implementation with no binder whose calls do nothing, usable as the fallback passed to
    * setDefaultImpl.
    */
   static class Default implements ISmartReplyService {
      public IBinder asBinder() {
         return null;
      }
      public void reply(String text, ILlmServiceObserver observer) throws RemoteException {
      }
      public void replyWithHeader(Map<String, String> header, String text, ILlmServiceObserver observer) throws RemoteException {
      }
   }
}
