/*
 * Declares a binder interface that sends a text and a tone string, optionally preceded by a string
 * header map, together with an observer binder. Callers obtain either the local implementation or
 * a Proxy through Stub.asInterface. The Proxy serializes the interface token, the header, text,
 * tone and observer into a parcel under transaction code 1 or 2, and Stub.onTransact deserializes
 * the same sequence before calling toneConverter or toneConverterWithHeader on the implementation.
 * Both calls return void. When the remote end does not handle a code, the call goes to a single
 * process-wide fallback registered through setDefaultImpl.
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

public interface IToneConvertService extends IInterface {
   void toneConverter(String text, String tone, ILlmServiceObserver observer) throws RemoteException;

   void toneConverterWithHeader(Map<String, String> header, String text, String tone, ILlmServiceObserver observer)
         throws RemoteException;

   abstract class Stub extends Binder implements IToneConvertService {
      /**
       * Interface token that the proxy writes and onTransact enforces; the two sides must match
       * exactly.
       */
      private static final String DESCRIPTOR = "com.samsung.android.sivs.ai.sdkcommon.language.IToneConvertService";
      /**
       * Codes chosen by the proxy and switched on by onTransact; both sides must keep the same
       * mapping.
       */
      static final int TRANSACTION_toneConverter = 1;
      static final int TRANSACTION_toneConverterWithHeader = 2;
      public Stub() {
         // Registering itself lets queryLocalInterface find this object in the same process.
         this.attachInterface(this, "com.samsung.android.sivs.ai.sdkcommon.language.IToneConvertService");
      }
      /**
       * Returns null for null input and the local object when one is registered for this
       * descriptor and implements the interface; otherwise a Proxy is created around the binder.
       */
      public static IToneConvertService asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.samsung.android.sivs.ai.sdkcommon.language.IToneConvertService");
            return localInterface != null && localInterface instanceof IToneConvertService ? (IToneConvertService)localInterface : new IToneConvertService.Stub.Proxy(binder);
         }
      }
      public static IToneConvertService getDefaultImpl() {
         return IToneConvertService.Stub.Proxy.sDefaultImpl;
      }
      /**
       * Setting works only while no fallback is set: a later call throws even when passed null,
       * and null on the first call returns false without storing anything.
       */
      public static boolean setDefaultImpl(IToneConvertService impl) {
         if (IToneConvertService.Stub.Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         } else if (impl != null) {
            IToneConvertService.Stub.Proxy.sDefaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }
      public IBinder asBinder() {
         return this;
      }
      /**
       * Unpacks code 1 or 2 and calls the matching method, answers INTERFACE_TRANSACTION with the
       * descriptor, and hands any other code to Binder; flags are ignored.
       */
      public boolean onTransact(int code, Parcel data, Parcel result, int flags) throws RemoteException {
         if (code != TRANSACTION_toneConverter) {
            if (code != TRANSACTION_toneConverterWithHeader) {
               if (code != IBinder.INTERFACE_TRANSACTION) {
                  return super.onTransact(code, data, result, flags);
               } else {
                  result.writeString("com.samsung.android.sivs.ai.sdkcommon.language.IToneConvertService");
                  return true;
               }
            } else {
               data.enforceInterface("com.samsung.android.sivs.ai.sdkcommon.language.IToneConvertService");
               // A negative count means the proxy sent a null header, and because range(0, -1) is
               // empty no strings are consumed for it.
               int count = data.readInt();
               Map<String, String> header;
               if (count < 0) {
                  header = null;
               } else {
                  header = new HashMap<>();
               }
               final Map<String, String> target = header;
               // Each iteration reads a key and then its value; with count 2 and pairs (a,1),(a,2)
               // the map ends as {a=2}, since later duplicates overwrite earlier ones.
               IntStream.range(0, count).forEach(i -> target.put(data.readString(), data.readString()));
               // Text is read before tone, the same order the proxy writes them; swapping the
               // reads would silently exchange the two strings.
               String text = data.readString();
               String tone = data.readString();
               this.toneConverterWithHeader(header, text, tone, ILlmServiceObserver.Stub.asInterface(data.readStrongBinder()));
               result.writeNoException();
               return true;
            }
         } else {
            data.enforceInterface("com.samsung.android.sivs.ai.sdkcommon.language.IToneConvertService");
            String text = data.readString();
            String tone = data.readString();
            this.toneConverter(text, tone, ILlmServiceObserver.Stub.asInterface(data.readStrongBinder()));
            result.writeNoException();
            return true;
         }
      }
      public static class Proxy implements IToneConvertService {
         /**
          * One fallback shared by every proxy of this interface, used only when transact reports
          * that the code was not handled.
          */
         public static IToneConvertService sDefaultImpl;
         private IBinder mRemote;
         public Proxy(IBinder remote) {
            this.mRemote = remote;
         }
         public IBinder asBinder() {
            return this.mRemote;
         }
         public String getInterfaceDescriptor() {
            return "com.samsung.android.sivs.ai.sdkcommon.language.IToneConvertService";
         }
         public void toneConverter(String text, String tone, ILlmServiceObserver observer) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel result = Parcel.obtain();
            try {
               // Write order is token, text, tone, observer binder, which onTransact relies on
               // when reading.
               data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.IToneConvertService");
               data.writeString(text);
               data.writeString(tone);
               // A missing observer is written as a null binder and arrives at the implementation
               // as null.
               if (observer != null) {
                  IBinder binder = observer.asBinder();
                  data.writeStrongBinder(binder);
               } else {
                  data.writeStrongBinder(null);
               }
               // Flag 0 requests a synchronous call that blocks until the reply parcel is filled.
               boolean handled = this.mRemote.transact(TRANSACTION_toneConverter, data, result, 0);
               // If the remote end did not handle the call and a fallback exists, the same
               // arguments go to that fallback; otherwise readException rethrows an exception
               // reported by the remote end.
               if (!handled && IToneConvertService.Stub.getDefaultImpl() != null) {
                  IToneConvertService.Stub.getDefaultImpl().toneConverter(text, tone, observer);
               } else {
                  result.readException();
               }
            } finally {
               // Recycling in finally returns both parcels to the pool even when the call throws.
               result.recycle();
               data.recycle();
            }
         }
         public void toneConverterWithHeader(Map<String, String> header, String text, String tone, ILlmServiceObserver observer) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel result = Parcel.obtain();
            try {
               data.writeInterfaceToken("com.samsung.android.sivs.ai.sdkcommon.language.IToneConvertService");
               // Writing -1 for null lets the receiver rebuild null instead of an empty map; an
               // empty map writes 0 and no pairs.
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
               data.writeString(tone);
               if (observer != null) {
                  IBinder binder = observer.asBinder();
                  data.writeStrongBinder(binder);
               } else {
                  data.writeStrongBinder(null);
               }
               boolean handled = this.mRemote.transact(TRANSACTION_toneConverterWithHeader, data, result, 0);
               if (!handled && IToneConvertService.Stub.getDefaultImpl() != null) {
                  IToneConvertService.Stub.getDefaultImpl().toneConverterWithHeader(header, text, tone, observer);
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
    * Implementation with no binder whose methods do nothing, a candidate for setDefaultImpl.
    */
   static class Default implements IToneConvertService {
      public IBinder asBinder() {
         return null;
      }
      public void toneConverter(String text, String tone, ILlmServiceObserver observer) throws RemoteException {
      }
      public void toneConverterWithHeader(Map<String, String> header, String text, String tone, ILlmServiceObserver observer) throws RemoteException {
      }
   }
}
