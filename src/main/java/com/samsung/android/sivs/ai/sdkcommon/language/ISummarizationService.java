/*
 * Declares a binder interface with two summarization calls, the second adding a string header map
 * and one more string argument. Stub.asInterface gives callers either the local implementation or
 * a Proxy. The Proxy writes the interface token, the optional header, the string arguments in
 * parameter order and the observer binder into a parcel, and Stub.onTransact reads them back in
 * exactly that order before invoking the implementation. summarize carries four strings and
 * summarizeWithHeader carries five, so the two transaction layouts differ beyond the header. Calls
 * that the remote side does not handle fall back to one process-wide default set by
 * setDefaultImpl.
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

public interface ISummarizationService extends IInterface {
   void summarize(String input, String arg1, String arg2, String arg3, ILlmServiceObserver observer) throws RemoteException;

   void summarizeWithHeader(Map<String, String> header, String input, String arg1, String arg2, String arg3, String arg4,
         ILlmServiceObserver observer) throws RemoteException;

   abstract class Stub extends Binder implements ISummarizationService {
      /**
       * Interface token written by the proxy and enforced by onTransact; both sides must agree on
       * it exactly, or the transaction is rejected.
       */
      private static final String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.ISummarizationService";
      /**
       * Transaction codes that select the parcel layout; the proxy and onTransact must use the
       * same value for each method.
       */
      static final int TRANSACTION_summarize = 1;
      static final int TRANSACTION_summarizeWithHeader = 2;
      public Stub() {
         // Attaching itself lets queryLocalInterface return this object to callers in the same
         // process.
         this.attachInterface(this, "com.samsung.android.sivs.ai.sdkcommon.language.ISummarizationService");
      }
      /**
       * Null binder gives null. A local object implementing the interface is returned as is, so
       * calls run directly; otherwise a Proxy wraps the binder.
       */
      public static ISummarizationService asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.samsung.android.sivs.ai.sdkcommon.language.ISummarizationService");
            return localInterface != null && localInterface instanceof ISummarizationService ? (ISummarizationService)localInterface : new ISummarizationService.Stub.Proxy(binder);
         }
      }
      public static ISummarizationService getDefaultImpl() {
         return ISummarizationService.Stub.Proxy.sDefaultImpl;
      }
      /**
       * The fallback can be installed only while none is set: a later call throws even with null,
       * and passing null first just returns false.
       */
      public static boolean setDefaultImpl(ISummarizationService impl) {
         if (ISummarizationService.Stub.Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            ISummarizationService.Stub.Proxy.sDefaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }
      public IBinder asBinder() {
         return this;
      }
      /**
       * Code 1 and code 2 unpack their layouts and invoke the implementation,
       * INTERFACE_TRANSACTION replies with the descriptor, and any other code is left to Binder.
       */
      public boolean onTransact(int code, Parcel data, Parcel result, int flags) throws RemoteException {
         if (code != TRANSACTION_summarize) {
            if (code != TRANSACTION_summarizeWithHeader) {
               if (code != IBinder.INTERFACE_TRANSACTION) {
                  return super.onTransact(code, data, result, flags);
               } else {
                  result.writeString("com.samsung.android.sivs.ai.sdkcommon.language.ISummarizationService");
                  return true;
               }
            } else {
               data.enforceInterface("com.samsung.android.sivs.ai.sdkcommon.language.ISummarizationService");
               // Count -1 stands for a null header and an empty range, so no pair is read; 0 gives
               // an empty map.
               int count = data.readInt();
               Map<String, String> header;
               if (count < 0) {
                  header = null;
               } else {
                  header = new HashMap<>();
               }
               final Map<String, String> target = header;
               // Consumes count key/value pairs in write order, and a duplicate key keeps its last
               // value. Example: count 1 followed by k,v yields {k=v}, and the next read is input.
               IntStream.range(0, count).forEach(i -> target.put(data.readString(), data.readString()));
               // Five strings follow the header in parameter order. All are strings, so reading
               // them in a different order would swap arguments without any error.
               String input = data.readString();
               String arg1 = data.readString();
               String arg2 = data.readString();
               String arg3 = data.readString();
               String arg4 = data.readString();
               this.summarizeWithHeader(header, input, arg1, arg2, arg3, arg4, ILlmServiceObserver.Stub.asInterface(data.readStrongBinder()));
               result.writeNoException();
               return true;
            }
         } else {
            data.enforceInterface("com.samsung.android.sivs.ai.sdkcommon.language.ISummarizationService");
            // This layout has only four strings before the observer binder and no fourth extra
            // argument.
            String input = data.readString();
            String arg1 = data.readString();
            String arg2 = data.readString();
            String arg3 = data.readString();
            this.summarize(input, arg1, arg2, arg3, ILlmServiceObserver.Stub.asInterface(data.readStrongBinder()));
            result.writeNoException();
            return true;
         }
      }
      public static class Proxy implements ISummarizationService {
         /**
          * Fallback shared by all proxies of this interface; used only when transact returns
          * false.
          */
         public static ISummarizationService sDefaultImpl;
         private IBinder mRemote;
         public Proxy(IBinder remote) {
            this.mRemote = remote;
         }
         public IBinder asBinder() {
            return this.mRemote;
         }
         public String getInterfaceDescriptor() {
            return "com.samsung.android.sivs.ai.sdkcommon.language.ISummarizationService";
         }
         public void summarize(String input, String arg1, String arg2, String arg3, ILlmServiceObserver observer) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel result = Parcel.obtain();
            try {
               // Field order here must mirror the reads in onTransact: token, four strings, then
               // the binder.
               data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.ISummarizationService");
               data.writeString(input);
               data.writeString(arg1);
               data.writeString(arg2);
               data.writeString(arg3);
               // A null observer travels as a null binder and reaches the implementation as null.
               if (observer != null) {
                  IBinder binder = observer.asBinder();
                  data.writeStrongBinder(binder);
               } else {
                  data.writeStrongBinder(null);
               }
               // Flag 0 means a blocking call that waits for the reply parcel.
               boolean handled = this.mRemote.transact(TRANSACTION_summarize, data, result, 0);
               // An unhandled transaction is retried on the local fallback when one is set;
               // otherwise readException rethrows any remote exception recorded in the reply.
               if (!handled && ISummarizationService.Stub.getDefaultImpl() != null) {
                  ISummarizationService.Stub.getDefaultImpl().summarize(input, arg1, arg2, arg3, observer);
               } else {
                  result.readException();
               }
            } finally {
               // Parcels are recycled in every case, including when the call throws.
               result.recycle();
               data.recycle();
            }
         }
         public void summarizeWithHeader(Map<String, String> header, String input, String arg1, String arg2, String arg3, String arg4, ILlmServiceObserver observer) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel result = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.ISummarizationService");
               // -1 distinguishes a null header from an empty one; an empty map writes 0 and then
               // no pairs.
               if (header == null) {
                  data.writeInt(-1);
               } else {
                  data.writeInt(header.size());
                  header.forEach((key, value) -> {
                     data.writeString(key);
                     data.writeString(value);
                  });
               }
               // Input and the four extra strings are written in parameter order, matching the
               // five reads that follow the header in onTransact.
               data.writeString(input);
               data.writeString(arg1);
               data.writeString(arg2);
               data.writeString(arg3);
               data.writeString(arg4);
               if (observer != null) {
                  IBinder binder = observer.asBinder();
                  data.writeStrongBinder(binder);
               } else {
                  data.writeStrongBinder(null);
               }
               boolean handled = this.mRemote.transact(TRANSACTION_summarizeWithHeader, data, result, 0);
               if (!handled && ISummarizationService.Stub.getDefaultImpl() != null) {
                  ISummarizationService.Stub.getDefaultImpl().summarizeWithHeader(header, input, arg1, arg2, arg3, arg4, observer);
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
    * Binder-less implementation whose calls do nothing, suitable as the fallback given to
    * setDefaultImpl.
    */
   static class Default implements ISummarizationService {
      public IBinder asBinder() {
         return null;
      }
      public void summarize(String input, String arg1, String arg2, String arg3, ILlmServiceObserver observer) throws RemoteException {
      }
      public void summarizeWithHeader(Map<String, String> header, String input, String arg1, String arg2, String arg3, String arg4, ILlmServiceObserver observer) throws RemoteException {
      }
   }
}
