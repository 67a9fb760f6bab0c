/*
 * Carries telephony operations between processes over Android Binder; every method that takes
 * arguments takes an int phoneId first. A caller gets an implementation from Stub.asInterface. In
 * the service's own process that is the service object itself; elsewhere it is a Proxy that writes
 * an interface token and the arguments into a Parcel, sends them under a fixed transaction code
 * and reads the reply. On the service side, Stub.onTransact checks the token, reads the arguments
 * back in the same order, calls the abstract method and writes an exception header plus any scalar
 * result. Most operations return nothing in the reply and pass a listener binder instead. A Proxy
 * uses the process-wide default implementation only when the remote side reports a transaction
 * code as unhandled.
 */
package com.samsung.telephony.phone.service.internalservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Each abstract method below is one remote operation, and Stub, Proxy and Default each implement
 * the full set. Adding or changing a method therefore means updating its declaration, its
 * transaction code, its onTransact case, its Proxy method and its Default method together. If any
 * of these drift apart, the two ends read each other's parcels wrongly.
 */
public interface ISamsungInternalService extends IInterface {
    /**
     * Service-side base class: a service subclasses Stub, implements the abstract methods and
     * hands the Stub out as its IBinder. Because it is both a Binder and an implementation of the
     * interface, callers in the same process can call it directly without marshalling. Calls from
     * other processes arrive as transactions in onTransact.
     */
    abstract class Stub extends Binder implements ISamsungInternalService {
        /**
         * Interface token that names this contract on the wire. The same text also appears inline
         * at attachInterface, queryLocalInterface, every enforceInterface, every
         * writeInterfaceToken and the descriptor reply. All of these copies, and the peer's copy,
         * must be identical, or enforceInterface throws SecurityException before any argument is
         * read.
         */
        private static final String DESCRIPTOR = "com.samsung.telephony.phone.service.internalservice.ISamsungInternalService";
        /**
         * Transaction codes: the Proxy sends one of these numbers and onTransact switches on it,
         * so both ends must agree on every value. The 54 constants use each number from 1 to 54
         * exactly once. Changing any value changes the wire protocol, and a code the receiving
         * side has no case for falls through to Binder's own handling.
         */
        static final int TRANSACTION_changeCallBarringPassword = 24;
        static final int TRANSACTION_changeIccFdnPassword = 16;
        static final int TRANSACTION_getActiveFgCallState = 10;
        static final int TRANSACTION_getAllowedNetworkTypes = 53;
        static final int TRANSACTION_getIccPersoSubStateAsString = 8;
        static final int TRANSACTION_getIccPin2RetryCount = 5;
        static final int TRANSACTION_getIccPuk2retryCount = 7;
        static final int TRANSACTION_getOcsglAvailable = 44;
        /**
         * getRevision holds code 1, which equals IBinder.FIRST_CALL_TRANSACTION, the lowest number
         * available for user-defined calls. It takes no arguments, so its request parcel holds
         * only the interface token.
         */
        static final int TRANSACTION_getRevision = 1;
        static final int TRANSACTION_invokeOemRilRequestRaw = 34;
        static final int TRANSACTION_isCspPlmnEnabled = 11;
        static final int TRANSACTION_isFdnAvailable = 9;
        static final int TRANSACTION_isIccFdnEnabled = 4;
        static final int TRANSACTION_isIccPin2Blocked = 6;
        static final int TRANSACTION_isNetworkPolicyRestrictBackground = 3;
        static final int TRANSACTION_isOCSGLAvailable = 12;
        static final int TRANSACTION_notifyVoicemailNumberChanged = 2;
        static final int TRANSACTION_queryAvailableCsg = 41;
        static final int TRANSACTION_queryAvailableNetwork = 39;
        static final int TRANSACTION_queryCallBarring = 22;
        static final int TRANSACTION_queryCallForwardingOption = 27;
        static final int TRANSACTION_queryCallWaiting = 20;
        static final int TRANSACTION_queryCdmaRoamingPreference = 38;
        static final int TRANSACTION_queryEnhancedVoicePrivacy = 29;
        static final int TRANSACTION_queryIcBarring = 25;
        static final int TRANSACTION_queryOutGoingCallerIdDisplay = 49;
        static final int TRANSACTION_queryPreferredNetworkList = 31;
        static final int TRANSACTION_queryPreferredNetworkType = 33;
        static final int TRANSACTION_selectCsg = 45;
        /**
         * setAllowedNetworkTypes holds 54, the highest code in the table, and its getter pair sits
         * at 53. A peer with no case for either number treats the call as unknown, and the Proxy
         * then goes to the default implementation if one is installed.
         */
        static final int TRANSACTION_setAllowedNetworkTypes = 54;
        static final int TRANSACTION_setCallBarring = 23;
        static final int TRANSACTION_setCallForwardingOption = 28;
        static final int TRANSACTION_setCallWaiting = 21;
        static final int TRANSACTION_setCdmaRoamingPreference = 46;
        static final int TRANSACTION_setCdmaSubscription = 37;
        static final int TRANSACTION_setCsgManually = 42;
        static final int TRANSACTION_setDataRoamingEnabled = 13;
        static final int TRANSACTION_setEnhancedVoicePrivacy = 30;
        static final int TRANSACTION_setIcBarring = 26;
        static final int TRANSACTION_setIccEpsLoci = 19;
        static final int TRANSACTION_setIccFdnEnabled = 18;
        static final int TRANSACTION_setIccFplmn = 15;
        static final int TRANSACTION_setIccLoci = 52;
        static final int TRANSACTION_setIccPsLoci = 51;
        static final int TRANSACTION_setInternalPdnEnabled = 47;
        static final int TRANSACTION_setNetworkManually = 40;
        static final int TRANSACTION_setNetworkSelectionModeAutomatic = 36;
        static final int TRANSACTION_setOutGoingCallerIdDisplay = 50;
        static final int TRANSACTION_setPreferredNetworkList = 32;
        static final int TRANSACTION_setPreferredNetworkType = 35;
        static final int TRANSACTION_setRadioPower = 14;
        static final int TRANSACTION_setVoiceMailNumber = 43;
        static final int TRANSACTION_supplyGalsaRelDepersonalization = 48;
        /**
         * Declaration order here is alphabetical and has no effect on behaviour; only the numeric
         * values must match between client and service.
         */
        static final int TRANSACTION_supplyIccPuk2 = 17;

        public Stub() {
            // attachInterface stores this object together with the token, so that
            // queryLocalInterface on this binder returns it. That is what lets asInterface give
            // same-process callers the object itself instead of a Proxy.
            attachInterface(this, "com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
        }

        /**
         * Converts a raw IBinder, typically one obtained from a service connection, into something
         * callable. A null binder gives null, a binder owned by this process gives its attached
         * implementation, and any other binder is wrapped in a new Proxy.
         */
        public static ISamsungInternalService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns non-null only when the binder lives in this process and
            // was attached under exactly this token; for a remote binder it returns null.
            IInterface iface = binder.queryLocalInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
            // The instanceof test makes sure the cast can only succeed on an object that really
            // implements this interface, even if a local binder was attached with a matching
            // token.
            if (iface != null && iface instanceof ISamsungInternalService) {
                return (ISamsungInternalService) iface;
            }
            // A new Proxy is created on every call, so two conversions of the same binder give
            // distinct Proxy objects that share one remote.
            return new Proxy(binder);
        }

        /**
         * Returns the process-wide fallback, or null until setDefaultImpl has stored a value.
         * Proxy methods consult it only after transact returned false.
         */
        public static ISamsungInternalService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * One-time installer for the fallback used by every Proxy. Once a non-null value is
         * stored, any later call throws IllegalStateException, even a call with null. Passing null
         * while the slot is empty returns false and leaves it empty, so a later call can still
         * succeed.
         */
        public static boolean setDefaultImpl(ISamsungInternalService sDefaultImpl) {
            // The check runs before the null test, so the exception fires whatever the new
            // argument is, as long as a default is already present.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (sDefaultImpl != null) {
                Proxy.sDefaultImpl = sDefaultImpl;
                return true;
            }
            return false;
        }

        /**
         * The stub is itself the Binder, so it returns this. The Proxy instead returns the remote
         * binder it wraps, which is what writeStrongBinder sends when an implementation is passed
         * along.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Entry point for incoming transactions. It returns true when the code was handled here;
         * the reply then carries a zero exception header followed by any result. Each case follows
         * the same order: check the token, read the arguments in the Proxy's write order, call the
         * method, write the header, write the result. Reads must mirror writes exactly, because a
         * Parcel has no field names and is consumed in sequence.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // IBinder.INTERFACE_TRANSACTION is the system's query for the interface token. It
            // skips the switch and is answered by the descriptor write at the end of this method.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                // Shared false value for the boolean decodes below: an int argument of 0 becomes
                // this value, and any other int becomes true. For example, 1 decodes as true and 0
                // as false.
                boolean defaultValue = false;
                switch (code) {
                    // No-argument call: after the token there is nothing to read, and the int
                    // result goes back unchanged, so a revision of 7 is read by the Proxy as 7.
                    case TRANSACTION_getRevision:
                        {
                            // Consumes and checks the token the Proxy wrote first. On a mismatch
                            // it throws before any argument is read, so the implementation is
                            // never called with misaligned data.
                            data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                            int revision = getRevision();
                            // The header must come before the result, because the Proxy calls
                            // readException before readInt. If getRevision throws, this line and
                            // the result are skipped and the exception is left to Binder's
                            // transaction handling.
                            reply.writeNoException();
                            reply.writeInt(revision);
                            return true;
                        }
                    // The only argument is phoneId, and the reply carries only the exception
                    // header, so a caller learns of nothing except failure.
                    case TRANSACTION_notifyVoicemailNumberChanged:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        notifyVoicemailNumberChanged(data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_isNetworkPolicyRestrictBackground:
                        {
                            data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                            // A boolean result cannot be written directly here, so it is sent as
                            // int 1 for true or 0 for false. The Proxy turns any nonzero value
                            // back into true.
                            int networkPolicyRestrictBackground = isNetworkPolicyRestrictBackground() ? 1 : 0;
                            reply.writeNoException();
                            reply.writeInt(networkPolicyRestrictBackground);
                            return true;
                        }
                    case TRANSACTION_isIccFdnEnabled:
                        {
                            data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                            // phoneId is read straight from the request and passed on. The boolean
                            // result is encoded as 1 or 0, the same way as the policy flag above.
                            int iccFdnEnabled = isIccFdnEnabled(data.readInt()) ? 1 : 0;
                            reply.writeNoException();
                            reply.writeInt(iccFdnEnabled);
                            return true;
                        }
                    case TRANSACTION_getIccPin2RetryCount:
                        {
                            data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                            // The int result is forwarded as is; the retry count the
                            // implementation returns, for example 3, reaches the caller as 3 with
                            // no range check on either side.
                            int iccPin2RetryCount = getIccPin2RetryCount(data.readInt());
                            reply.writeNoException();
                            reply.writeInt(iccPin2RetryCount);
                            return true;
                        }
                    case TRANSACTION_isIccPin2Blocked:
                        {
                            data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                            // Same shape as isIccFdnEnabled: one int in, one boolean out, encoded
                            // as 1 or 0.
                            int iccPin2Blocked = isIccPin2Blocked(data.readInt()) ? 1 : 0;
                            reply.writeNoException();
                            reply.writeInt(iccPin2Blocked);
                            return true;
                        }
                    case TRANSACTION_getIccPuk2retryCount:
                        {
                            data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                            // Same shape as the PIN2 retry count, but under code 7. Note the
                            // lower-case r in the method name when matching the Proxy and Default.
                            int iccPuk2retryCount = getIccPuk2retryCount(data.readInt());
                            reply.writeNoException();
                            reply.writeInt(iccPuk2retryCount);
                            return true;
                        }
                    case TRANSACTION_getIccPersoSubStateAsString:
                        {
                            data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                            // writeString accepts null and the Proxy's readString then returns
                            // null, so a null result from the implementation reaches the caller as
                            // null rather than an empty string.
                            String iccPersoSubStateAsString = getIccPersoSubStateAsString(data.readInt());
                            reply.writeNoException();
                            reply.writeString(iccPersoSubStateAsString);
                            return true;
                        }
                    case TRANSACTION_isFdnAvailable:
                        {
                            data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                            // One int in and a boolean out as 1 or 0; this is code 9, distinct
                            // from isIccFdnEnabled at code 4.
                            int fdnAvailable = isFdnAvailable(data.readInt()) ? 1 : 0;
                            reply.writeNoException();
                            reply.writeInt(fdnAvailable);
                            return true;
                        }
                    case TRANSACTION_getActiveFgCallState:
                        {
                            data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                            // No-argument call whose String result may be null, which is carried
                            // through writeString and readString unchanged.
                            String activeFgCallState = getActiveFgCallState();
                            reply.writeNoException();
                            reply.writeString(activeFgCallState);
                            return true;
                        }
                    case TRANSACTION_isCspPlmnEnabled:
                        {
                            data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                            // One int in and a boolean out as 1 or 0, under code 11.
                            int cspPlmnEnabled = isCspPlmnEnabled(data.readInt()) ? 1 : 0;
                            reply.writeNoException();
                            reply.writeInt(cspPlmnEnabled);
                            return true;
                        }
                    case TRANSACTION_isOCSGLAvailable:
                        {
                            data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                            // isOCSGLAvailable, code 12, is a separate transaction from
                            // getOcsglAvailable, code 44. Each dispatches to its own method even
                            // though both take phoneId and return a boolean.
                            int ocsglAvailable = isOCSGLAvailable(data.readInt()) ? 1 : 0;
                            reply.writeNoException();
                            reply.writeInt(ocsglAvailable);
                            return true;
                        }
                    case TRANSACTION_setDataRoamingEnabled:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Java evaluates arguments left to right, so the first readInt gives
                        // phoneId and the second gives the flag, matching the Proxy's write order.
                        // For a request holding 1 then 0, the call becomes
                        // setDataRoamingEnabled(1, false). There is no listener, so completion is
                        // just the return of the blocking call.
                        setDataRoamingEnabled(data.readInt(), data.readInt() != 0 ? true : defaultValue);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setRadioPower:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Same two-int layout as data roaming, under code 14: phoneId, then a 1/0
                        // flag, with no listener and an empty reply apart from the header.
                        setRadioPower(data.readInt(), data.readInt() != 0 ? true : defaultValue);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setIccFplmn:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // createByteArray reads a length and then the bytes; a null array sent by
                        // the Proxy comes back as null. The listener binder is then turned into a
                        // callable object by the listener's own Stub.asInterface.
                        setIccFplmn(data.readInt(), data.createByteArray(), IOnResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_changeIccFdnPassword:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // The two strings are read in write order, old then new. Swapping the
                        // order on either side would silently exchange them, because both are
                        // plain strings with no tags.
                        changeIccFdnPassword(data.readInt(), data.readString(), data.readString(), IOnResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_supplyIccPuk2:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Same layout as changeIccFdnPassword, two strings then a listener, but
                        // under code 17. The strings arrive as puk then newPin.
                        supplyIccPuk2(data.readInt(), data.readString(), data.readString(), IOnResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setIccFdnEnabled:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Mixed layout: int phoneId, int flag decoded to a boolean, String pin2,
                        // then the listener binder. An enable request for phone 0 arrives as 0, 1,
                        // the string, the binder.
                        setIccFdnEnabled(data.readInt(), data.readInt() != 0 ? true : defaultValue, data.readString(), IOnResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setIccEpsLoci:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Same byte-array-plus-listener layout as setIccFplmn, under code 19; the
                        // bytes are handed to the implementation without interpretation.
                        setIccEpsLoci(data.readInt(), data.createByteArray(), IOnResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_queryCallWaiting:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Query operations take an IOnListResultListener instead of an
                        // IOnResultListener. The reply holds only the exception header, so any
                        // queried data can only come back through that listener.
                        queryCallWaiting(data.readInt(), IOnListResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setCallWaiting:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // phoneId, a 1/0 flag and an IOnResultListener, in that order. Note that
                        // the setter uses the single-result listener type while queryCallWaiting
                        // uses the list type.
                        setCallWaiting(data.readInt(), data.readInt() != 0 ? true : defaultValue, IOnResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_queryCallBarring:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // The flag here is decoded the same way as in the setters, even though
                        // this is a query; it is followed by a password string and a list-result
                        // listener.
                        queryCallBarring(data.readInt(), data.readInt() != 0 ? true : defaultValue, data.readString(), IOnListResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setCallBarring:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Two booleans travel as separate ints around the password string. The
                        // comparison with zero gives the same result as the defaultValue form used
                        // elsewhere. A request of 0, 1, "pw", 0, "123", binder calls
                        // setCallBarring(0, true, "pw", false, "123", listener).
                        setCallBarring(data.readInt(), data.readInt() != 0, data.readString(), data.readInt() != 0, data.readString(), IOnListResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_changeCallBarringPassword:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Same strings-then-binder layout as changeIccFdnPassword, but the
                        // listener is the list-result type and the code is 24.
                        changeCallBarringPassword(data.readInt(), data.readString(), data.readString(), IOnListResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_queryIcBarring:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Only phoneId and a list-result listener; paired with setIcBarring at
                        // code 26.
                        queryIcBarring(data.readInt(), IOnListResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setIcBarring:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // createTypedArray rebuilds a Bundle[] using Bundle.CREATOR. A null array
                        // arrives as null, and a null element in the array arrives as null in the
                        // same position.
                        setIcBarring(data.readInt(), data.createTypedArray(Bundle.CREATOR), IOnListResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_queryCallForwardingOption:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // phoneId, a 1/0 flag and then a plain int reason, read in that order. The
                        // reason value is passed through without interpretation.
                        queryCallForwardingOption(data.readInt(), data.readInt() != 0 ? true : defaultValue, data.readInt(), IOnListResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setCallForwardingOption:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Seven fields in fixed order: phoneId, enable, reason, flag, number,
                        // timeSeconds, listener. For example, Proxy values 0, true, 2, false,
                        // "123", 20 travel as ints 0, 1, 2, 0, the string "123", int 20, then the
                        // binder.
                        setCallForwardingOption(data.readInt(), data.readInt() != 0, data.readInt(), data.readInt() != 0, data.readString(), data.readInt(), IOnListResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_queryEnhancedVoicePrivacy:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Only phoneId and a list-result listener, under code 29.
                        queryEnhancedVoicePrivacy(data.readInt(), IOnListResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setEnhancedVoicePrivacy:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // phoneId, a 1/0 flag and a single-result listener, mirroring the query
                        // above at code 30.
                        setEnhancedVoicePrivacy(data.readInt(), data.readInt() != 0 ? true : defaultValue, IOnResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_queryPreferredNetworkList:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        queryPreferredNetworkList(data.readInt(), IOnListResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setPreferredNetworkList:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // readArrayList rebuilds the list as an ArrayList using the class loader
                        // of this object's runtime class, which must be able to load every element
                        // type. A null list sent by the Proxy arrives as null.
                        setPreferredNetworkList(data.readInt(), data.readArrayList(getClass().getClassLoader()), IOnResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_queryPreferredNetworkType:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Only phoneId and a list-result listener; the setter counterpart at code
                        // 35 takes a single int type.
                        queryPreferredNetworkType(data.readInt(), IOnListResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_invokeOemRilRequestRaw:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // The byte array is forwarded to the implementation exactly as received.
                        // This case neither inspects nor limits its contents or length.
                        invokeOemRilRequestRaw(data.readInt(), data.createByteArray(), IOnListResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setPreferredNetworkType:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Two plain ints, phoneId then networkType, followed by the listener; the
                        // type value is not range-checked here.
                        setPreferredNetworkType(data.readInt(), data.readInt(), IOnResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setNetworkSelectionModeAutomatic:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Only phoneId and a single-result listener.
                        setNetworkSelectionModeAutomatic(data.readInt(), IOnResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setCdmaSubscription:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Two ints, phoneId then the subscription source, and a list-result
                        // listener, although this is a setter.
                        setCdmaSubscription(data.readInt(), data.readInt(), IOnListResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_queryCdmaRoamingPreference:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Only phoneId and a list-result listener; the setter for the same
                        // preference is at code 46 and takes a single-result listener.
                        queryCdmaRoamingPreference(data.readInt(), IOnListResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_queryAvailableNetwork:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Only phoneId and a list-result listener, under code 39.
                        queryAvailableNetwork(data.readInt(), IOnListResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setNetworkManually:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // The list comes before the boolean, so the Proxy must write the list
                        // first. The list goes through the same class-loader rule as
                        // setPreferredNetworkList.
                        setNetworkManually(data.readInt(), data.readArrayList(getClass().getClassLoader()), data.readInt() != 0 ? true : defaultValue, IOnResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_queryAvailableCsg:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Only phoneId and a list-result listener; paired with setCsgManually at
                        // code 42 and selectCsg at code 45.
                        queryAvailableCsg(data.readInt(), IOnListResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setCsgManually:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Same list-then-flag layout as setNetworkManually, but under code 42.
                        setCsgManually(data.readInt(), data.readArrayList(getClass().getClassLoader()), data.readInt() != 0 ? true : defaultValue, IOnResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setVoiceMailNumber:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Two strings in order, alphaTag then number, then a single-result
                        // listener.
                        setVoiceMailNumber(data.readInt(), data.readString(), data.readString(), IOnResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getOcsglAvailable:
                        {
                            data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                            // Boolean result sent as 1 or 0; this is the code-44 method, separate
                            // from isOCSGLAvailable at code 12.
                            int ocsglAvailable = getOcsglAvailable(data.readInt()) ? 1 : 0;
                            reply.writeNoException();
                            reply.writeInt(ocsglAvailable);
                            return true;
                        }
                    case TRANSACTION_selectCsg:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Only phoneId and a single-result listener.
                        selectCsg(data.readInt(), IOnResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setCdmaRoamingPreference:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Two ints, phoneId then preference, then a single-result listener.
                        setCdmaRoamingPreference(data.readInt(), data.readInt(), IOnResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setInternalPdnEnabled:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Two ints with no listener, like setRadioPower: phoneId, then a 1/0 flag.
                        setInternalPdnEnabled(data.readInt(), data.readInt() != 0 ? true : defaultValue);
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_supplyGalsaRelDepersonalization:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // A String and then an int after phoneId; swapping the order of those two
                        // reads would misparse the rest of the request.
                        supplyGalsaRelDepersonalization(data.readInt(), data.readString(), data.readInt(), IOnResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_queryOutGoingCallerIdDisplay:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Only phoneId and a list-result listener; the setter at code 50 takes a
                        // plain int mode.
                        queryOutGoingCallerIdDisplay(data.readInt(), IOnListResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setOutGoingCallerIdDisplay:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Two ints, phoneId then mode, and a single-result listener; mode is not
                        // range-checked here.
                        setOutGoingCallerIdDisplay(data.readInt(), data.readInt(), IOnResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setIccPsLoci:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // This byte-array case has no listener: it reads phoneId and the bytes
                        // only, so the Proxy must not write a binder after them.
                        setIccPsLoci(data.readInt(), data.createByteArray());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_setIccLoci:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Same byte-array-plus-listener layout as setIccEpsLoci, under code 52.
                        setIccLoci(data.readInt(), data.createByteArray(), IOnResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getAllowedNetworkTypes:
                        {
                            data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                            // One int in and one int out, unchanged; the value acts as an opaque
                            // int on the wire, so any bit set survives intact.
                            int allowedNetworkTypes = getAllowedNetworkTypes(data.readInt());
                            reply.writeNoException();
                            reply.writeInt(allowedNetworkTypes);
                            return true;
                        }
                    case TRANSACTION_setAllowedNetworkTypes:
                        data.enforceInterface("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                        // Two ints, phoneId then networkTypes, and a single-result listener, under
                        // the highest code, 54.
                        setAllowedNetworkTypes(data.readInt(), data.readInt(), IOnResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    default:
                        // Binder's base handling covers system codes such as dump and returns
                        // false for numbers it does not know. The caller's transact then reports
                        // false, which is what lets a Proxy fall back to the default
                        // implementation.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // Reply to the interface query: just the token, with no exception header in front of
            // it.
            reply.writeString("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
            return true;
        }

        /**
         * Client-side implementation used when the binder belongs to another process. Its only
         * instance state is the remote binder, and each call obtains its own pair of Parcels.
         * Every method writes the token and its arguments in the order the matching onTransact
         * case reads them, then makes a blocking transact.
         */
        public static class Proxy implements ISamsungInternalService {
            /**
             * Process-wide fallback shared by all Proxy instances; Stub.setDefaultImpl is the path
             * that enforces a single assignment.
             */
            public static ISamsungInternalService sDefaultImpl;
            /**
             * Remote binder that every method transacts on and that asBinder returns; it is set
             * once in the constructor.
             */
            private IBinder mRemote;

            /**
             * Stores the binder as given; asInterface passes a non-null binder that has no local
             * implementation.
             */
            public Proxy(IBinder mRemote) {
                this.mRemote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Layout: token, phoneId, oldPassword, newPassword, then the listener's binder, under
             * code 24. The reply holds only the exception header, so nothing is returned directly.
             */
            @Override
            public void changeCallBarringPassword(int phoneId, String oldPassword, String newPassword, IOnListResultListener listener) throws RemoteException {
                // Parcels come from a shared pool. The finally block returns both to it, so
                // neither may be used after this method exits.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be written first, because enforceInterface on the receiving
                    // side reads it before any argument.
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeString(oldPassword);
                    data.writeString(newPassword);
                    // Sends the listener's binder so the service can reach the callback object; a
                    // null listener is sent as a null binder rather than causing an exception
                    // here.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flags 0 make this a two-way call that blocks until the service's onTransact
                    // returns. transact returns false when the service did not handle the code.
                    // Only then, and only if a default is installed, does the call go to the
                    // fallback.
                    if (!mRemote.transact(TRANSACTION_changeCallBarringPassword, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        // The fallback receives the caller's original arguments, not the parcel,
                        // and its return ends the call without reading the reply.
                        Stub.getDefaultImpl().changeCallBarringPassword(phoneId, oldPassword, newPassword, listener);
                        return;
                    }
                    // readException reads the header. Zero means success; any other value rebuilds
                    // and throws the exception the service side wrote.
                    reply.readException();
                } finally {
                    // Both Parcels are recycled on every path, including when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same layout as changeCallBarringPassword but under code 16 with a single-result
             * listener. The two strings are read back strictly in order, old then new.
             */
            @Override
            public void changeIccFdnPassword(int phoneId, String oldPassword, String newPassword, IOnResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeString(oldPassword);
                    data.writeString(newPassword);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_changeIccFdnPassword, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().changeIccFdnPassword(phoneId, oldPassword, newPassword, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Only the token goes out. The reply is read as the exception header followed by a
             * String, which may be null.
             */
            @Override
            public String getActiveFgCallState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    if (!mRemote.transact(TRANSACTION_getActiveFgCallState, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getActiveFgCallState();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes phoneId under code 53 and reads the header followed by one int; the value is
             * returned unchanged.
             */
            @Override
            public int getAllowedNetworkTypes(int phoneId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    if (!mRemote.transact(TRANSACTION_getAllowedNetworkTypes, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAllowedNetworkTypes(phoneId);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes phoneId under code 8 and returns the reply string after the header; a null
             * written by the service comes back as null.
             */
            @Override
            public String getIccPersoSubStateAsString(int phoneId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    if (!mRemote.transact(TRANSACTION_getIccPersoSubStateAsString, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getIccPersoSubStateAsString(phoneId);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes phoneId under code 5 and returns the int that follows the header, with no
             * range check.
             */
            @Override
            public int getIccPin2RetryCount(int phoneId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    if (!mRemote.transact(TRANSACTION_getIccPin2RetryCount, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getIccPin2RetryCount(phoneId);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same exchange as the PIN2 retry count, but under code 7.
             */
            @Override
            public int getIccPuk2retryCount(int phoneId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    if (!mRemote.transact(TRANSACTION_getIccPuk2retryCount, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getIccPuk2retryCount(phoneId);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the same token written at the start of every request. It is a plain method
             * of Proxy, not part of the interface.
             */
            public String getInterfaceDescriptor() {
                return "com.samsung.telephony.phone.service.internalservice.ISamsungInternalService";
            }

            /**
             * Code 44: writes phoneId and decodes the int reply as a boolean.
             */
            @Override
            public boolean getOcsglAvailable(int phoneId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    // A local copy of the field; the transact below behaves exactly as if it used
                    // mRemote directly.
                    IBinder mRemote = this.mRemote;
                    boolean defaultValue = false;
                    if (!mRemote.transact(TRANSACTION_getOcsglAvailable, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getOcsglAvailable(phoneId);
                    }
                    reply.readException();
                    // A reply value of 0 gives defaultValue, which is false, and any nonzero value
                    // gives true; for example, 1 becomes true.
                    return reply.readInt() != 0 ? true : defaultValue;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Only the token goes out under code 1; the reply is the header followed by the
             * revision int.
             */
            @Override
            public int getRevision() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    if (!mRemote.transact(TRANSACTION_getRevision, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getRevision();
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Layout: token, phoneId, the raw byte array, then the listener binder, under code 34.
             * A null payload is written as a null array and rebuilt as null on the service side.
             */
            @Override
            public void invokeOemRilRequestRaw(int phoneId, byte[] payload, IOnListResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeByteArray(payload);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_invokeOemRilRequestRaw, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().invokeOemRilRequestRaw(phoneId, payload, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 11: writes phoneId and reads the boolean as int 1 or 0, with the same
             * zero-means-false decode as getOcsglAvailable.
             */
            @Override
            public boolean isCspPlmnEnabled(int phoneId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    IBinder mRemote = this.mRemote;
                    boolean defaultValue = false;
                    if (!mRemote.transact(TRANSACTION_isCspPlmnEnabled, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isCspPlmnEnabled(phoneId);
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? true : defaultValue;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 9: writes phoneId and decodes the int reply; 0 gives false, and anything else
             * gives true.
             */
            @Override
            public boolean isFdnAvailable(int phoneId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    IBinder mRemote = this.mRemote;
                    boolean defaultValue = false;
                    if (!mRemote.transact(TRANSACTION_isFdnAvailable, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isFdnAvailable(phoneId);
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? true : defaultValue;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 4: same exchange as isFdnAvailable, with one int in and a boolean decoded from
             * one int out.
             */
            @Override
            public boolean isIccFdnEnabled(int phoneId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    IBinder mRemote = this.mRemote;
                    boolean defaultValue = false;
                    if (!mRemote.transact(TRANSACTION_isIccFdnEnabled, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isIccFdnEnabled(phoneId);
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? true : defaultValue;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 6: writes phoneId and returns true for any nonzero reply int.
             */
            @Override
            public boolean isIccPin2Blocked(int phoneId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    IBinder mRemote = this.mRemote;
                    boolean defaultValue = false;
                    if (!mRemote.transact(TRANSACTION_isIccPin2Blocked, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isIccPin2Blocked(phoneId);
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? true : defaultValue;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 3 sends only the token; the reply int is decoded to a boolean.
             */
            @Override
            public boolean isNetworkPolicyRestrictBackground() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    IBinder mRemote = this.mRemote;
                    boolean defaultValue = false;
                    if (!mRemote.transact(TRANSACTION_isNetworkPolicyRestrictBackground, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isNetworkPolicyRestrictBackground();
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? true : defaultValue;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 12, separate from getOcsglAvailable at 44. The parcel contents are the same
             * shape, so only the code tells the two operations apart.
             */
            @Override
            public boolean isOCSGLAvailable(int phoneId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    IBinder mRemote = this.mRemote;
                    boolean defaultValue = false;
                    if (!mRemote.transact(TRANSACTION_isOCSGLAvailable, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isOCSGLAvailable(phoneId);
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? true : defaultValue;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 2: writes phoneId only. The call still blocks until the service returns and
             * still reads the header, so failures on the service side are rethrown here.
             */
            @Override
            public void notifyVoicemailNumberChanged(int phoneId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    if (!mRemote.transact(TRANSACTION_notifyVoicemailNumberChanged, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().notifyVoicemailNumberChanged(phoneId);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 41: phoneId then the list-result listener's binder; the reply carries no data
             * beyond the header.
             */
            @Override
            public void queryAvailableCsg(int phoneId, IOnListResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_queryAvailableCsg, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().queryAvailableCsg(phoneId, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 39: phoneId and list-result listener. As with the other query methods, no
             * result is read from the reply.
             */
            @Override
            public void queryAvailableNetwork(int phoneId, IOnListResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_queryAvailableNetwork, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().queryAvailableNetwork(phoneId, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 22: phoneId, the flag as 1 or 0, the password string, then the listener. For
             * phone 1 with enable true, the request holds 1, 1, the string and the binder.
             */
            @Override
            public void queryCallBarring(int phoneId, boolean enable, String password, IOnListResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeInt(enable ? 1 : 0);
                    data.writeString(password);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_queryCallBarring, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().queryCallBarring(phoneId, enable, password, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 27: phoneId, the flag as 1 or 0, the reason int, then the list-result listener,
             * matching the three reads in onTransact.
             */
            @Override
            public void queryCallForwardingOption(int phoneId, boolean enable, int reason, IOnListResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeInt(enable ? 1 : 0);
                    data.writeInt(reason);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_queryCallForwardingOption, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().queryCallForwardingOption(phoneId, enable, reason, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 20: phoneId and list-result listener only.
             */
            @Override
            public void queryCallWaiting(int phoneId, IOnListResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_queryCallWaiting, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().queryCallWaiting(phoneId, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 38: phoneId and list-result listener only.
             */
            @Override
            public void queryCdmaRoamingPreference(int phoneId, IOnListResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_queryCdmaRoamingPreference, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().queryCdmaRoamingPreference(phoneId, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 29: phoneId and list-result listener only.
             */
            @Override
            public void queryEnhancedVoicePrivacy(int phoneId, IOnListResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_queryEnhancedVoicePrivacy, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().queryEnhancedVoicePrivacy(phoneId, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 25: phoneId and list-result listener only.
             */
            @Override
            public void queryIcBarring(int phoneId, IOnListResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_queryIcBarring, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().queryIcBarring(phoneId, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 49: phoneId and list-result listener only.
             */
            @Override
            public void queryOutGoingCallerIdDisplay(int phoneId, IOnListResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_queryOutGoingCallerIdDisplay, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().queryOutGoingCallerIdDisplay(phoneId, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 31: phoneId and list-result listener only.
             */
            @Override
            public void queryPreferredNetworkList(int phoneId, IOnListResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_queryPreferredNetworkList, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().queryPreferredNetworkList(phoneId, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 33: phoneId and list-result listener only.
             */
            @Override
            public void queryPreferredNetworkType(int phoneId, IOnListResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_queryPreferredNetworkType, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().queryPreferredNetworkType(phoneId, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 45: phoneId and a single-result listener; it is the only CSG call that uses the
             * single-result type without a list argument.
             */
            @Override
            public void selectCsg(int phoneId, IOnResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_selectCsg, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().selectCsg(phoneId, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 54: phoneId, the networkTypes int unchanged, then a single-result listener.
             */
            @Override
            public void setAllowedNetworkTypes(int phoneId, int networkTypes, IOnResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeInt(networkTypes);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_setAllowedNetworkTypes, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setAllowedNetworkTypes(phoneId, networkTypes, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 23: six values in order. Both booleans become 1 or 0, so for flag false this
             * writes 0; the expression !flag ? 0 : 1 gives the same result as flag ? 1 : 0.
             */
            @Override
            public void setCallBarring(int phoneId, boolean enable, String password, boolean flag, String number, IOnListResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeInt(enable ? 1 : 0);
                    data.writeString(password);
                    data.writeInt(!flag ? 0 : 1);
                    data.writeString(number);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_setCallBarring, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setCallBarring(phoneId, enable, password, flag, number, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 28, the widest request: ints phoneId, enable, reason and flag, then the number
             * string, the timeSeconds int and the listener. Every field must keep this position,
             * because onTransact reads them in sequence with no tags.
             */
            @Override
            public void setCallForwardingOption(int phoneId, boolean enable, int reason, boolean flag, String number, int timeSeconds, IOnListResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeInt(enable ? 1 : 0);
                    data.writeInt(reason);
                    data.writeInt(!flag ? 0 : 1);
                    data.writeString(number);
                    data.writeInt(timeSeconds);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_setCallForwardingOption, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setCallForwardingOption(phoneId, enable, reason, flag, number, timeSeconds, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 21: phoneId, the flag as 1 or 0, then a single-result listener.
             */
            @Override
            public void setCallWaiting(int phoneId, boolean enable, IOnResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeInt(enable ? 1 : 0);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_setCallWaiting, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setCallWaiting(phoneId, enable, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 46: phoneId, the preference int unchanged, then a single-result listener.
             */
            @Override
            public void setCdmaRoamingPreference(int phoneId, int preference, IOnResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeInt(preference);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_setCdmaRoamingPreference, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setCdmaRoamingPreference(phoneId, preference, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 37: phoneId and the subscription-source int, then a list-result listener even
             * though this is a setter.
             */
            @Override
            public void setCdmaSubscription(int phoneId, int cdmaSubscriptionSource, IOnListResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeInt(cdmaSubscriptionSource);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_setCdmaSubscription, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setCdmaSubscription(phoneId, cdmaSubscriptionSource, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 42: writeList stores each element through Parcel.writeValue, so elements must
             * be of types Parcel can write, or the call throws. A null list is written as a null
             * marker.
             */
            @Override
            public void setCsgManually(int phoneId, List csgs, boolean manual, IOnResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeList(csgs);
                    data.writeInt(manual ? 1 : 0);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_setCsgManually, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setCsgManually(phoneId, csgs, manual, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 13: phoneId and the flag as 1 or 0, with no listener; the call returns once the
             * service's method has returned.
             */
            @Override
            public void setDataRoamingEnabled(int phoneId, boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(TRANSACTION_setDataRoamingEnabled, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setDataRoamingEnabled(phoneId, enable);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 30: phoneId, the flag as 1 or 0, then a single-result listener.
             */
            @Override
            public void setEnhancedVoicePrivacy(int phoneId, boolean enable, IOnResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeInt(enable ? 1 : 0);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_setEnhancedVoicePrivacy, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setEnhancedVoicePrivacy(phoneId, enable, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 26: writeTypedArray with flags 0 writes a length and then each Bundle, marking
             * null entries. A null array is written so that createTypedArray rebuilds null.
             */
            @Override
            public void setIcBarring(int phoneId, Bundle[] bundles, IOnListResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeTypedArray(bundles, 0);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_setIcBarring, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setIcBarring(phoneId, bundles, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 19: phoneId, the bytes, then a single-result listener; the array is written
             * whatever its length.
             */
            @Override
            public void setIccEpsLoci(int phoneId, byte[] epsLoci, IOnResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeByteArray(epsLoci);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_setIccEpsLoci, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setIccEpsLoci(phoneId, epsLoci, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 18: phoneId, the flag as 1 or 0, the pin2 string, then a single-result
             * listener, matching the four reads on the service side.
             */
            @Override
            public void setIccFdnEnabled(int phoneId, boolean enable, String pin2, IOnResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeInt(enable ? 1 : 0);
                    data.writeString(pin2);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_setIccFdnEnabled, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setIccFdnEnabled(phoneId, enable, pin2, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 15: phoneId, the byte array, then a single-result listener.
             */
            @Override
            public void setIccFplmn(int phoneId, byte[] fplmn, IOnResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeByteArray(fplmn);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_setIccFplmn, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setIccFplmn(phoneId, fplmn, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 52: same layout as setIccFplmn and setIccEpsLoci, differing only by transaction
             * code.
             */
            @Override
            public void setIccLoci(int phoneId, byte[] loci, IOnResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeByteArray(loci);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_setIccLoci, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setIccLoci(phoneId, loci, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 51: phoneId and the bytes with no binder after them, matching the two reads in
             * onTransact.
             */
            @Override
            public void setIccPsLoci(int phoneId, byte[] psLoci) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeByteArray(psLoci);
                    if (!mRemote.transact(TRANSACTION_setIccPsLoci, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setIccPsLoci(phoneId, psLoci);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 47: phoneId and the flag as 1 or 0; no listener, so the blocking return is the
             * only signal of completion.
             */
            @Override
            public void setInternalPdnEnabled(int phoneId, boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(TRANSACTION_setInternalPdnEnabled, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setInternalPdnEnabled(phoneId, enable);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 40: the list is written before the manual flag, the same order onTransact uses
             * for its readArrayList and readInt.
             */
            @Override
            public void setNetworkManually(int phoneId, List networks, boolean manual, IOnResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeList(networks);
                    data.writeInt(manual ? 1 : 0);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_setNetworkManually, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setNetworkManually(phoneId, networks, manual, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 36: phoneId and a single-result listener only.
             */
            @Override
            public void setNetworkSelectionModeAutomatic(int phoneId, IOnResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_setNetworkSelectionModeAutomatic, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setNetworkSelectionModeAutomatic(phoneId, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 50: phoneId and the mode int unchanged, then a single-result listener.
             */
            @Override
            public void setOutGoingCallerIdDisplay(int phoneId, int mode, IOnResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeInt(mode);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_setOutGoingCallerIdDisplay, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setOutGoingCallerIdDisplay(phoneId, mode, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 32: phoneId, the list through writeList, then a single-result listener; the
             * service rebuilds the list as an ArrayList.
             */
            @Override
            public void setPreferredNetworkList(int phoneId, List networkList, IOnResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeList(networkList);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_setPreferredNetworkList, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setPreferredNetworkList(phoneId, networkList, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 35: phoneId, the networkType int, then a single-result listener.
             */
            @Override
            public void setPreferredNetworkType(int phoneId, int networkType, IOnResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeInt(networkType);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_setPreferredNetworkType, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setPreferredNetworkType(phoneId, networkType, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 14: phoneId and the flag as 1 or 0, with no listener.
             */
            @Override
            public void setRadioPower(int phoneId, boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeInt(enable ? 1 : 0);
                    if (!mRemote.transact(TRANSACTION_setRadioPower, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setRadioPower(phoneId, enable);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 43: phoneId, alphaTag, number, then a single-result listener; both strings may
             * be null and arrive as null.
             */
            @Override
            public void setVoiceMailNumber(int phoneId, String alphaTag, String number, IOnResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeString(alphaTag);
                    data.writeString(number);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_setVoiceMailNumber, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setVoiceMailNumber(phoneId, alphaTag, number, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 48: phoneId, the netpin string, the type int, then a single-result listener, in
             * the order onTransact reads them.
             */
            @Override
            public void supplyGalsaRelDepersonalization(int phoneId, String netpin, int type, IOnResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeString(netpin);
                    data.writeInt(type);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_supplyGalsaRelDepersonalization, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().supplyGalsaRelDepersonalization(phoneId, netpin, type, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 17: phoneId, puk, newPin, then a single-result listener; the two strings must
             * stay in this order.
             */
            @Override
            public void supplyIccPuk2(int phoneId, String puk, String newPin, IOnResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.samsung.telephony.phone.service.internalservice.ISamsungInternalService");
                    data.writeInt(phoneId);
                    data.writeString(puk);
                    data.writeString(newPin);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!mRemote.transact(TRANSACTION_supplyIccPuk2, data, reply, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().supplyIccPuk2(phoneId, puk, newPin, listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: every void method does nothing, and value methods return null, 0 or
     * false. When installed through Stub.setDefaultImpl, a Proxy whose remote does not handle a
     * code returns these neutral values instead of reading an empty reply.
     */
    class Default implements ISamsungInternalService {
        /**
         * Returns null because this object is not backed by any Binder, so it cannot be sent to
         * another process.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void changeCallBarringPassword(int phoneId, String oldPassword, String newPassword, IOnListResultListener listener) throws RemoteException {
        }

        @Override
        public void changeIccFdnPassword(int phoneId, String oldPassword, String newPassword, IOnResultListener listener) throws RemoteException {
        }

        /**
         * Gives null, matching what a null string from a remote service would look like to a
         * caller.
         */
        @Override
        public String getActiveFgCallState() throws RemoteException {
            return null;
        }

        /**
         * Gives 0, the same value a reply int of 0 would produce.
         */
        @Override
        public int getAllowedNetworkTypes(int phoneId) throws RemoteException {
            return 0;
        }

        @Override
        public String getIccPersoSubStateAsString(int phoneId) throws RemoteException {
            return null;
        }

        @Override
        public int getIccPin2RetryCount(int phoneId) throws RemoteException {
            return 0;
        }

        @Override
        public int getIccPuk2retryCount(int phoneId) throws RemoteException {
            return 0;
        }

        /**
         * Gives false, the same result the Proxy gives for a reply int of 0.
         */
        @Override
        public boolean getOcsglAvailable(int phoneId) throws RemoteException {
            return false;
        }

        /**
         * Gives 0; callers cannot tell this apart from a remote revision of 0.
         */
        @Override
        public int getRevision() throws RemoteException {
            return 0;
        }

        /**
         * Discards the payload and never calls the listener, so a caller that waits for a callback
         * would wait indefinitely.
         */
        @Override
        public void invokeOemRilRequestRaw(int phoneId, byte[] payload, IOnListResultListener listener) throws RemoteException {
        }

        @Override
        public boolean isCspPlmnEnabled(int phoneId) throws RemoteException {
            return false;
        }

        @Override
        public boolean isFdnAvailable(int phoneId) throws RemoteException {
            return false;
        }

        @Override
        public boolean isIccFdnEnabled(int phoneId) throws RemoteException {
            return false;
        }

        @Override
        public boolean isIccPin2Blocked(int phoneId) throws RemoteException {
            return false;
        }

        @Override
        public boolean isNetworkPolicyRestrictBackground() throws RemoteException {
            return false;
        }

        @Override
        public boolean isOCSGLAvailable(int phoneId) throws RemoteException {
            return false;
        }

        @Override
        public void notifyVoicemailNumberChanged(int phoneId) throws RemoteException {
        }

        /**
         * Query methods here never call their listener, so nothing arrives through that channel
         * while this implementation handles the call.
         */
        @Override
        public void queryAvailableCsg(int phoneId, IOnListResultListener listener) throws RemoteException {
        }

        @Override
        public void queryAvailableNetwork(int phoneId, IOnListResultListener listener) throws RemoteException {
        }

        @Override
        public void queryCallBarring(int phoneId, boolean enable, String password, IOnListResultListener listener) throws RemoteException {
        }

        @Override
        public void queryCallForwardingOption(int phoneId, boolean enable, int reason, IOnListResultListener listener) throws RemoteException {
        }

        @Override
        public void queryCallWaiting(int phoneId, IOnListResultListener listener) throws RemoteException {
        }

        @Override
        public void queryCdmaRoamingPreference(int phoneId, IOnListResultListener listener) throws RemoteException {
        }

        @Override
        public void queryEnhancedVoicePrivacy(int phoneId, IOnListResultListener listener) throws RemoteException {
        }

        @Override
        public void queryIcBarring(int phoneId, IOnListResultListener listener) throws RemoteException {
        }

        @Override
        public void queryOutGoingCallerIdDisplay(int phoneId, IOnListResultListener listener) throws RemoteException {
        }

        @Override
        public void queryPreferredNetworkList(int phoneId, IOnListResultListener listener) throws RemoteException {
        }

        @Override
        public void queryPreferredNetworkType(int phoneId, IOnListResultListener listener) throws RemoteException {
        }

        @Override
        public void selectCsg(int phoneId, IOnResultListener listener) throws RemoteException {
        }

        @Override
        public void setAllowedNetworkTypes(int phoneId, int networkTypes, IOnResultListener listener) throws RemoteException {
        }

        /**
         * Ignores all six arguments and never calls the list-result listener.
         */
        @Override
        public void setCallBarring(int phoneId, boolean enable, String password, boolean flag, String number, IOnListResultListener listener) throws RemoteException {
        }

        @Override
        public void setCallForwardingOption(int phoneId, boolean enable, int reason, boolean flag, String number, int timeSeconds, IOnListResultListener listener) throws RemoteException {
        }

        @Override
        public void setCallWaiting(int phoneId, boolean enable, IOnResultListener listener) throws RemoteException {
        }

        @Override
        public void setCdmaRoamingPreference(int phoneId, int preference, IOnResultListener listener) throws RemoteException {
        }

        @Override
        public void setCdmaSubscription(int phoneId, int cdmaSubscriptionSource, IOnListResultListener listener) throws RemoteException {
        }

        @Override
        public void setCsgManually(int phoneId, List csgs, boolean manual, IOnResultListener listener) throws RemoteException {
        }

        @Override
        public void setDataRoamingEnabled(int phoneId, boolean enable) throws RemoteException {
        }

        @Override
        public void setEnhancedVoicePrivacy(int phoneId, boolean enable, IOnResultListener listener) throws RemoteException {
        }

        @Override
        public void setIcBarring(int phoneId, Bundle[] bundles, IOnListResultListener listener) throws RemoteException {
        }

        @Override
        public void setIccEpsLoci(int phoneId, byte[] epsLoci, IOnResultListener listener) throws RemoteException {
        }

        @Override
        public void setIccFdnEnabled(int phoneId, boolean enable, String pin2, IOnResultListener listener) throws RemoteException {
        }

        @Override
        public void setIccFplmn(int phoneId, byte[] fplmn, IOnResultListener listener) throws RemoteException {
        }

        @Override
        public void setIccLoci(int phoneId, byte[] loci, IOnResultListener listener) throws RemoteException {
        }

        /**
         * Does nothing; like the other listener-less setters, it simply returns.
         */
        @Override
        public void setIccPsLoci(int phoneId, byte[] psLoci) throws RemoteException {
        }

        @Override
        public void setInternalPdnEnabled(int phoneId, boolean enable) throws RemoteException {
        }

        @Override
        public void setNetworkManually(int phoneId, List networks, boolean manual, IOnResultListener listener) throws RemoteException {
        }

        @Override
        public void setNetworkSelectionModeAutomatic(int phoneId, IOnResultListener listener) throws RemoteException {
        }

        @Override
        public void setOutGoingCallerIdDisplay(int phoneId, int mode, IOnResultListener listener) throws RemoteException {
        }

        @Override
        public void setPreferredNetworkList(int phoneId, List networkList, IOnResultListener listener) throws RemoteException {
        }

        @Override
        public void setPreferredNetworkType(int phoneId, int networkType, IOnResultListener listener) throws RemoteException {
        }

        @Override
        public void setRadioPower(int phoneId, boolean enable) throws RemoteException {
        }

        @Override
        public void setVoiceMailNumber(int phoneId, String alphaTag, String number, IOnResultListener listener) throws RemoteException {
        }

        @Override
        public void supplyGalsaRelDepersonalization(int phoneId, String netpin, int type, IOnResultListener listener) throws RemoteException {
        }

        @Override
        public void supplyIccPuk2(int phoneId, String puk, String newPin, IOnResultListener listener) throws RemoteException {
        }
    }

    /**
     * Takes the old and new strings in this order and reports through a list-result listener; its
     * transaction code is 24.
     */
    void changeCallBarringPassword(int phoneId, String oldPassword, String newPassword, IOnListResultListener listener) throws RemoteException;

    void changeIccFdnPassword(int phoneId, String oldPassword, String newPassword, IOnResultListener listener) throws RemoteException;

    /**
     * No arguments; the result may be null when it crosses the process boundary.
     */
    String getActiveFgCallState() throws RemoteException;

    int getAllowedNetworkTypes(int phoneId) throws RemoteException;

    String getIccPersoSubStateAsString(int phoneId) throws RemoteException;

    int getIccPin2RetryCount(int phoneId) throws RemoteException;

    int getIccPuk2retryCount(int phoneId) throws RemoteException;

    boolean getOcsglAvailable(int phoneId) throws RemoteException;

    /**
     * No arguments; code 1, the first user transaction.
     */
    int getRevision() throws RemoteException;

    /**
     * The byte array is carried as raw bytes in both directions of the interface; nothing here
     * parses it.
     */
    void invokeOemRilRequestRaw(int phoneId, byte[] payload, IOnListResultListener listener) throws RemoteException;

    boolean isCspPlmnEnabled(int phoneId) throws RemoteException;

    boolean isFdnAvailable(int phoneId) throws RemoteException;

    boolean isIccFdnEnabled(int phoneId) throws RemoteException;

    boolean isIccPin2Blocked(int phoneId) throws RemoteException;

    /**
     * One of three methods without a phoneId argument.
     */
    boolean isNetworkPolicyRestrictBackground() throws RemoteException;

    boolean isOCSGLAvailable(int phoneId) throws RemoteException;

    void notifyVoicemailNumberChanged(int phoneId) throws RemoteException;

    void queryAvailableCsg(int phoneId, IOnListResultListener listener) throws RemoteException;

    void queryAvailableNetwork(int phoneId, IOnListResultListener listener) throws RemoteException;

    void queryCallBarring(int phoneId, boolean enable, String password, IOnListResultListener listener) throws RemoteException;

    void queryCallForwardingOption(int phoneId, boolean enable, int reason, IOnListResultListener listener) throws RemoteException;

    void queryCallWaiting(int phoneId, IOnListResultListener listener) throws RemoteException;

    void queryCdmaRoamingPreference(int phoneId, IOnListResultListener listener) throws RemoteException;

    void queryEnhancedVoicePrivacy(int phoneId, IOnListResultListener listener) throws RemoteException;

    void queryIcBarring(int phoneId, IOnListResultListener listener) throws RemoteException;

    void queryOutGoingCallerIdDisplay(int phoneId, IOnListResultListener listener) throws RemoteException;

    void queryPreferredNetworkList(int phoneId, IOnListResultListener listener) throws RemoteException;

    void queryPreferredNetworkType(int phoneId, IOnListResultListener listener) throws RemoteException;

    void selectCsg(int phoneId, IOnResultListener listener) throws RemoteException;

    void setAllowedNetworkTypes(int phoneId, int networkTypes, IOnResultListener listener) throws RemoteException;

    /**
     * Two booleans and two strings in a fixed order; changing the parameter order here requires
     * the same change in the Proxy writes and the onTransact reads.
     */
    void setCallBarring(int phoneId, boolean enable, String password, boolean flag, String number, IOnListResultListener listener) throws RemoteException;

    /**
     * Seven parameters, the most of any method; the wire order follows this parameter order
     * exactly.
     */
    void setCallForwardingOption(int phoneId, boolean enable, int reason, boolean flag, String number, int timeSeconds, IOnListResultListener listener) throws RemoteException;

    void setCallWaiting(int phoneId, boolean enable, IOnResultListener listener) throws RemoteException;

    void setCdmaRoamingPreference(int phoneId, int preference, IOnResultListener listener) throws RemoteException;

    void setCdmaSubscription(int phoneId, int cdmaSubscriptionSource, IOnListResultListener listener) throws RemoteException;

    /**
     * The raw List must hold values Parcel can write, because the Proxy sends it through
     * writeList.
     */
    void setCsgManually(int phoneId, List csgs, boolean manual, IOnResultListener listener) throws RemoteException;

    /**
     * No listener: the caller learns only whether the blocking call threw.
     */
    void setDataRoamingEnabled(int phoneId, boolean enable) throws RemoteException;

    void setEnhancedVoicePrivacy(int phoneId, boolean enable, IOnResultListener listener) throws RemoteException;

    /**
     * The Bundle array is sent as a typed array, and a null array is preserved.
     */
    void setIcBarring(int phoneId, Bundle[] bundles, IOnListResultListener listener) throws RemoteException;

    void setIccEpsLoci(int phoneId, byte[] epsLoci, IOnResultListener listener) throws RemoteException;

    void setIccFdnEnabled(int phoneId, boolean enable, String pin2, IOnResultListener listener) throws RemoteException;

    void setIccFplmn(int phoneId, byte[] fplmn, IOnResultListener listener) throws RemoteException;

    void setIccLoci(int phoneId, byte[] loci, IOnResultListener listener) throws RemoteException;

    /**
     * The only byte-array method without a listener.
     */
    void setIccPsLoci(int phoneId, byte[] psLoci) throws RemoteException;

    /**
     * No listener; completion is the return of the blocking call.
     */
    void setInternalPdnEnabled(int phoneId, boolean enable) throws RemoteException;

    void setNetworkManually(int phoneId, List networks, boolean manual, IOnResultListener listener) throws RemoteException;

    void setNetworkSelectionModeAutomatic(int phoneId, IOnResultListener listener) throws RemoteException;

    void setOutGoingCallerIdDisplay(int phoneId, int mode, IOnResultListener listener) throws RemoteException;

    void setPreferredNetworkList(int phoneId, List networkList, IOnResultListener listener) throws RemoteException;

    void setPreferredNetworkType(int phoneId, int networkType, IOnResultListener listener) throws RemoteException;

    /**
     * No listener; the request holds only phoneId and a 1/0 flag.
     */
    void setRadioPower(int phoneId, boolean enable) throws RemoteException;

    void setVoiceMailNumber(int phoneId, String alphaTag, String number, IOnResultListener listener) throws RemoteException;

    /**
     * The String comes before the int on the wire, matching this parameter order.
     */
    void supplyGalsaRelDepersonalization(int phoneId, String netpin, int type, IOnResultListener listener) throws RemoteException;

    /**
     * Strings are sent as puk then newPin; both may be null.
     */
    void supplyIccPuk2(int phoneId, String puk, String newPin, IOnResultListener listener) throws RemoteException;
}
