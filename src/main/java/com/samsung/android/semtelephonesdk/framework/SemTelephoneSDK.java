package com.samsung.android.semtelephonesdk.framework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.telephony.phone.service.internalservice.IOnListResultListener;
import com.samsung.telephony.phone.service.internalservice.IOnResultListener;
import com.samsung.telephony.phone.service.internalservice.ISamsungInternalService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Telephone related help class.
 */
@SuppressWarnings("unchecked")
public final class SemTelephoneSDK {

    private static final String TAG = "SemTelephoneSDK";

    /**
     * Minimum service revisions passed to requireApiRevision and compared with
     * ServiceBindHelper.getApiRevision(). Only the ordering of the values matters to the
     * comparison.
     */
    private static final int API_REV_2018102701 = 2018102701;
    private static final int API_REV_2018102901 = 2018102901;
    private static final int API_REV_2018110301 = 2018110301;
    private static final int API_REV_2018111401 = 2018111401;
    private static final int API_REV_2020060901 = 2020060901;
    private static final int API_REV_2021070801 = 2021070801;

    public static final int DEFAULT_SLOT_ID = -1;

    private static final String VERSION = "1.1.1";

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread runs every request in the order it was posted. The bind wait and all
     * synchronous service calls happen here, and only the listener callbacks are moved to the main
     * thread. A slow request therefore delays all requests queued behind it.
     */
    private static final HandlerThread sHandlerThread = new HandlerThread("SemTelephoneSDK");
    private static final Handler sWorkerHandler;

    /**
     * Volatile so that the unlocked read in needToReconnect sees a fully constructed helper
     * published from inside the synchronized block.
     */
    private static volatile ServiceBindHelper sServiceBindHelper;

    private final Context mContext;

    /**
     * The constant names are matched by string against the service's foreground call state in
     * getActiveFgCall. Renaming a constant breaks that mapping.
     */
    public enum CallState {
        IDLE,
        ACTIVE,
        HOLDING,
        DIALING,
        ALERTING,
        INCOMING,
        WAITING,
        DISCONNECTED,
        DISCONNECTING;
    }

    public interface CallBarringConstants {
        int RESULT_ERROR = -1;
        int RESULT_ACTIVATE = 0;
        int RESULT_DEACTIVATE = 1;
        int RESULT_CANCEL_ALL = 2;
        int RESULT_CONFIRM = 3;

        String FACILITY_ALL_OUTGOING_CALLS = "AO";
        String FACILITY_OUTGOING_INTERNATIONAL_CALLS = "OI";
        String FACILITY_OUTGOING_INTERNATIONAL_CALLS_EXCEPT_FOR_LOCAL = "OX";
        String FACILITY_ALL_INCOMING_CALLS = "AI";
        String FACILITY_INCOMING_CALL = "ICB";
        String FACILITY_INCOMING_ROAMING = "IR";
        String FACILITY_ALL_SERVICES = "AB";
        String FACILITY_ALL_OUTGOING_SERVICES = "AG";
        String FACILITY_ALL_INCOMING_SERVICES = "AC";
        String FACILITY_USIM_PERSO = "PH-SIM";
        String FACILITY_SIM_CARD = "SC";
        String FACILITY_FIXED_DIAL = "FD";
        String FACILITY_ANONYMOUS_CALL = "AR";
    }

    public interface CallForwardingConstants {
        int REASON_UNCONDITIONAL = 0;
        int REASON_BUSY = 1;
        int REASON_NO_REPLY = 2;
        int REASON_NOT_REACHABLE = 3;
        int REASON_ALL = 4;
        int REASON_ALL_CONDITIONAL = 5;
        int REASON_SET_TIME = 6;
    }

    public interface ClirConstants {
        int CLIR_TYPE_DEFAULT = 0;
        int CLIR_TYPE_INVOCATION = 1;
        int CLIR_TYPE_SUPPRESSION = 2;
    }

    /**
     * In this class every onResult is delivered on the main thread, whatever thread produced the
     * result.
     */
    @FunctionalInterface
    public interface OnResultListener<T> {
        /**
         * Called when the result is available.
         * @param success {@code true} if successful.
         * @param result resulting object, if successful, otherwise {@code null}
         * @param error error message otherwise {@code null}
         */
        public void onResult(boolean success, T result, String error);
    }

    @FunctionalInterface
    public interface OnBiResultListener<T, U> {
        /**
         * Called when the result is available.
         * @param success {@code true} if successful.
         * @param first resulting object
         * @param second resulting object
         * @param error error message otherwise {@code null}
         */
        public void onResult(boolean success, T first, U second, String error);
    }

    @FunctionalInterface
    public interface OnTriResultListener<T, U, V> {
        /**
         * Called when the result is available.
         * @param success {@code true} if successful.
         * @param first resulting object
         * @param second resulting object
         * @param third resulting object
         * @param error error message otherwise {@code null}
         */
        public void onResult(boolean success, T first, U second, V third, String error);
    }

    @FunctionalInterface
    public interface OnCompleteListener {
        /**
         * Called when the operation has completed.
         * @param success {@code true} if successful.
         * @param error error message otherwise {@code null}
         */
        public void onCompleted(boolean success, String error);
    }

    /**
     * Owns one bind attempt and walks DISCONNECTED, then CONNECTING, then CONNECTED, and back to
     * DISCONNECTED on loss. A new instance is created for every reconnect, so per-connection state
     * such as the revision starts at 0.
     */
    public static final class ServiceBindHelper {

        private static final String TAG = "ServiceBindHelper";

        private static final String PACKAGE_NAME = "com.android.phone";
        private static final String ACTION = "com.sec.android.phone.action.BIND_INTERNAL_SERVICE";

        private static final int STATUS_DISCONNECTED = 0;
        private static final int STATUS_CONNECTING = 1;
        private static final int STATUS_CONNECTED = 2;

        /**
         * Written from the main thread by the connection callbacks and read from the worker
         * thread. Volatile makes each transition visible without locking.
         */
        private volatile int mServiceStatus = STATUS_DISCONNECTED;
        private ISamsungInternalService mSamsungInternalService;

        private int mApiRevision;

        public ServiceBindHelper(Context context) {
            bindService(context);
        }

        private void bindService(Context context) {
            // The status becomes CONNECTING before bindService is called. A caller that reaches
            // waitToGetConnected right away then waits instead of returning at once with a null
            // interface.
            setServiceStatus(STATUS_CONNECTING);
            Intent it = new Intent(ACTION);
            it.setPackage(PACKAGE_NAME);
            if (!context.bindService(it, mServiceConnection, 0x00000001)) {  // BIND_AUTO_CREATE
                setServiceStatus(STATUS_DISCONNECTED);
            }
        }

        private void unbindService(Context context) {
            try {
                context.unbindService(mServiceConnection);
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "unbindService", e);
            }
        }

        private final ServiceConnection mServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.i(TAG, "connected");

                mSamsungInternalService = ISamsungInternalService.Stub.asInterface(service);

                try {
                    if (mSamsungInternalService == null) {
                        Log.e(TAG, "mSamsungInternalService is null");
                    } else {
                        // The revision is read once per connection. If the call fails or the
                        // interface is null, it keeps its previous value, which is 0 for a new
                        // helper, so every requireApiRevision check with a positive revision
                        // fails.
                        mApiRevision = mSamsungInternalService.getRevision();
                    }
                } catch (RemoteException e) {
                    Log.i(TAG, "onServiceConnected: getRevision: " + e.getMessage(), e);
                }

                // Status is set only after the interface and revision are stored, so a caller
                // that sees CONNECTED without waiting also sees both.
                setServiceStatus(STATUS_CONNECTED);

                // The notify happens under the helper's own monitor, the same object
                // waitToGetConnected waits on. It comes after the interface and revision are
                // stored, so a woken waiter sees both.
                synchronized (ServiceBindHelper.this) {
                    ServiceBindHelper.this.notifyAll();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i(TAG, "disconnected");

                setServiceStatus(STATUS_DISCONNECTED);
                // Marking the helper disconnected makes the next getServiceApi call create a new
                // helper and bind again, instead of reusing this one.
                mSamsungInternalService = null;
                synchronized (ServiceBindHelper.this) {
                    ServiceBindHelper.this.notifyAll();
                }
            }
        };

        private boolean isServiceDisconnected() {
            return mServiceStatus == STATUS_DISCONNECTED;
        }

        private void setServiceStatus(int status) {
            Log.i(TAG, "serviceStatus : " + mServiceStatus + " -> " + status);
            mServiceStatus = status;
        }

        public int getApiRevision() {
            Log.d(TAG, "getApiRevision : " + mApiRevision);
            return mApiRevision;
        }

        /**
         * Null before the first connection and after a disconnect.
         */
        public ISamsungInternalService getServiceApi() {
            Log.i(TAG, "getServiceApi : " + (mSamsungInternalService != null)
                    + " (ServiceStatus :" + mServiceStatus + ")");
            return mSamsungInternalService;
        }

        public boolean isServiceConnected() {
            return mServiceStatus == STATUS_CONNECTED;
        }

        public boolean isServiceConnecting() {
            return mServiceStatus == STATUS_CONNECTING;
        }

        public void waitToGetConnected() {
            // Only a pending bind is waited for. Connected returns at once, and disconnected
            // returns without waiting, leaving the caller with a null interface.
            if (isServiceConnecting()) {
                try {
                    final long beginTime = System.currentTimeMillis();
                    synchronized (this) {
                        // The wait ends at the first notifyAll, whether it comes from a connect or
                        // a disconnect, or after 4000 ms. It is not repeated in a loop, so callers
                        // must re-check the status afterwards, as the code below does.
                        wait(4 * 1000);
                    }
                    final long endTime = System.currentTimeMillis();
                    Log.e(TAG, "time out " + (endTime - beginTime) + ", " + mSamsungInternalService);
                } catch (InterruptedException e) {
                    Log.i(TAG, "wait connected", e);
                }
            }
            // Reached after a timeout, an interrupt, a disconnect or a bind that never started.
            // The caller still gets whatever getServiceApi returns, which may be null.
            if (!isServiceConnected()) {
                Log.e(TAG, "not yet bound!");
            }
        }
    }

    public static final class OperatorInfo {
        public String alphaLong = "";
        public String alphaShort = "";
        public String code = "";
        public String state = "";
        public String rat = ""; // network type

        /**
         * Needs at least five entries in this order: long name, short name, code, state, rat.
         * Fewer entries throw IndexOutOfBoundsException, and the order must match toList.
         */
        private static OperatorInfo fromList(List<String> list) {
            OperatorInfo info = new OperatorInfo();
            info.alphaLong = list.get(0);
            info.alphaShort = list.get(1);
            info.code = list.get(2);
            info.state = list.get(3);
            info.rat = list.get(4);
            return info;
        }

        /**
         * Produces the five-entry layout that fromList reads. The two methods must change
         * together.
         */
        private static List<String> toList(OperatorInfo info) {
            List<String> list = new ArrayList<>(5);
            list.add(info.alphaLong);
            list.add(info.alphaShort);
            list.add(info.code);
            list.add(info.state);
            list.add(info.rat);
            return list;
        }

        @Override
        public String toString() {
            return "OperatorInfo ["
                + alphaLong + ","
                + alphaShort + ","
                + code + ","
                + state + ","
                + rat + "]";
        }
    }

    public static final class NetworkInfo {
        public int index;
        public String operator = "";
        public String plmn = "";
        public int gsmAct;
        public int gsmCompactAct;
        public int utranAct;
        public int mode;

        /**
         * Needs at least seven entries. Index, gsmAct, gsmCompactAct, utranAct and mode must be
         * decimal integers, or Integer.parseInt throws NumberFormatException.
         */
        private static NetworkInfo fromList(List<String> list) {
            NetworkInfo info = new NetworkInfo();
            info.index = Integer.parseInt(list.get(0));
            info.operator = list.get(1);
            info.plmn = list.get(2);
            info.gsmAct = Integer.parseInt(list.get(3));
            info.gsmCompactAct = Integer.parseInt(list.get(4));
            info.utranAct = Integer.parseInt(list.get(5));
            info.mode = Integer.parseInt(list.get(6));
            return info;
        }

        /**
         * Integers are written as decimal strings so fromList can parse them back. For example,
         * index 1 becomes "1".
         */
        private static List<String> toList(NetworkInfo info) {
            List<String> list = new ArrayList<>(7);
            list.add(String.valueOf(info.index));
            list.add(info.operator);
            list.add(info.plmn);
            list.add(String.valueOf(info.gsmAct));
            list.add(String.valueOf(info.gsmCompactAct));
            list.add(String.valueOf(info.utranAct));
            list.add(String.valueOf(info.mode));
            return list;
        }

        @Override
        public String toString() {
            return "NetworkInfo {"
                + " index: " + index
                + ", operator: " + operator
                + ", plmn: " + plmn
                + ", gsmAct: " + gsmAct
                + ", gsmCompactAct: " + gsmCompactAct
                + ", utranAct: " + utranAct
                + ", mode: " + mode
                + " }";
        }
    }

    public static final class CsgInfo {
        public int id = 0;
        public String name = "";
        public String plmn = "";
        public int rat = 0;
        /**
         * Starts as UNKNOWN so a CsgInfo built by a caller always carries a category string.
         */
        public String category = Category.UNKNOWN;
        public int signalStrength = 0;

        public interface Category {
            String UNKNOWN = "UNKNOWN";
            String ALLOWED = "ALLOWED";
            String OPERATOR = "OPERATOR";
            String CONNECTED = "CONNECTED";
        }

        /**
         * Needs at least six entries, with id, rat and signal strength as decimal integers. The
         * category string is copied as-is and is not checked against Category.
         */
        private static CsgInfo fromList(List<String> list) {
            CsgInfo info = new CsgInfo();
            info.id = Integer.parseInt(list.get(0));
            info.name = list.get(1);
            info.plmn = list.get(2);
            info.rat = Integer.parseInt(list.get(3));
            info.category = list.get(4);
            info.signalStrength = Integer.parseInt(list.get(5));
            return info;
        }

        private static List<String> toList(CsgInfo info) {
            List<String> list = new ArrayList<>(6);
            list.add(String.valueOf(info.id));
            list.add(info.name);
            list.add(info.plmn);
            list.add(String.valueOf(info.rat));
            list.add(info.category);
            list.add(String.valueOf(info.signalStrength));
            return list;
        }

        @Override
        public String toString() {
            return "CsgInfo ["
                + id + ","
                + name + ","
                + plmn + ","
                + rat + ","
                + category + ","
                + signalStrength
                + "]";
        }
    }

    public static final class CallBarringInfo {

        private static final String KEY_TIME = "time";
        private static final String KEY_NUMBER = "icbnumber";
        private static final String KEY_STATUS = "barringEnabled";
        /**
         * The prefix, the T and the Z are quoted literals, and the time fields use hyphens instead
         * of colons. Both the formatter and the parser use this pattern in UTC, so the two stay
         * symmetric only if they keep sharing it.
         */
        private static final String TIME_FORMAT = "'DBL'yyyy-MM-dd'T'HH-mm-ss'Z'";

        public long time;
        public String number;
        public boolean barringEnabled;

        /**
         * For callers building a list to set. The time defaults to 0, which formats as the epoch
         * second.
         */
        public CallBarringInfo() {
        }

        /**
         * Used only when reading service bundles. The time arrives as the formatted string and is
         * converted back to milliseconds.
         */
        private CallBarringInfo(String formattedTime, String icbNumber, boolean barringEnabled) {
            this.time = parseFormattedTime(formattedTime);
            this.number = icbNumber;
            this.barringEnabled = barringEnabled;
        }

        private String getFormattedTime() {
            // A new SimpleDateFormat is made on each call because the class is not thread-safe,
            // and this code runs on the worker thread while results are parsed on binder threads.
            SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT, Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Formatting has one-second resolution, so milliseconds are dropped. Time 0 gives
            // "DBL1970-01-01T00-00-00Z". Time 1500 formats to second 1 and parses back as 1000.
            String r = sdf.format(new Date(time));
            Log.d(TAG, "CallBarringInfo time=" + time + ", formatted=" + r);
            return r;
        }

        private static long parseFormattedTime(String source) {
            Log.i(TAG, "CallBarringInfo formattedTime=" + source);
            long time = 0L;
            // Null or empty input gives 0, the same value used when parsing fails, so 0 means "no
            // usable time".
            if (TextUtils.isEmpty(source)) {
                return time;
            }
            SimpleDateFormat sdfInput = new SimpleDateFormat(TIME_FORMAT, Locale.US);
            sdfInput.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                // A ParseException leaves time at 0. A malformed string from the service never
                // aborts building the rest of the list.
                time = sdfInput.parse(source).getTime();
            } catch (ParseException e) {
            }
            Log.i(TAG, "CallBarringInfo time=" + time);
            return time;
        }
    }

    /**
     * A helper that is still connecting does not count as needing a reconnect. Concurrent callers
     * share the pending bind instead of starting another one.
     */
    private static boolean needToReconnect() {
        return sServiceBindHelper == null || sServiceBindHelper.isServiceDisconnected();
    }

    private static ISamsungInternalService getServiceApi(Context context) {
        if (needToReconnect()) {
            // Double-checked creation. Two worker tasks seeing a disconnected helper at the same
            // time must not both start a bind, so the check is repeated under the class lock
            // before replacing the helper.
            synchronized (SemTelephoneSDK.class) {
                if (needToReconnect()) {
                    Log.i(TAG, "ServiceBindHelper");
                    if (sServiceBindHelper != null) {
                        sServiceBindHelper.unbindService(context);
                    }
                    sServiceBindHelper = new ServiceBindHelper(context);
                }
            }
        }
        // This call can block the worker thread for up to four seconds while a bind is pending. It
        // has to stay off the main thread: ServiceConnection callbacks are delivered on the
        // application's main thread, so a wait there would keep onServiceConnected from running
        // and would always run to the full timeout.
        sServiceBindHelper.waitToGetConnected();
        // Null when the service is not connected after the wait. Callers rely on the resulting
        // NullPointerException being caught and reported as a failure.
        return sServiceBindHelper.getServiceApi();
    }

    public SemTelephoneSDK(Context context) {
        // The helper is static and outlives any Activity, so binding is done with the application
        // context rather than the caller's context.
        mContext = context.getApplicationContext();
    }

    /**
     * Get the SDK version.
     * @return version string.
     */
    public static String getVersion() {
        return VERSION;
    }

    /**
     * All SDK work goes through here so requests run one at a time on the worker thread, in the
     * order they were posted.
     */
    private static void post(Runnable task) {
        sWorkerHandler.post(task);
    }

    /**
     * Listener callbacks are always posted to the main looper, so callers can touch UI from them.
     */
    private static void postOnMain(Runnable task) {
        sMainHandler.post(task);
    }

    private void requireApiRevision(int revision) throws RuntimeException {
        // Revisions are compared as plain integers, and anything lower than the required value is
        // rejected. With no helper yet there is no known revision, so this also throws. For
        // example, requiring API_REV_2018110301 against a reported API_REV_2018102901 throws.
        if (sServiceBindHelper == null || sServiceBindHelper.getApiRevision() < revision) {
            throw new RuntimeException("requires API revision " + revision +
                    ", but " + (sServiceBindHelper == null ? "unknown" : sServiceBindHelper.getApiRevision()));
        }
    }

    /**
     * Initiate service bind.
     * It is useful when you can give some time before sending the first request to the service.
     * i.e. To reduce latency before sending your first request.
     */
    public void preBind() {
        post(() -> {
            try {
                Log.d(TAG, "preBind() try to bind");
                // Runs the bind on the worker thread and may block it for the full connect wait.
                // Requests queued after this one then find the helper already connected or
                // connecting.
                getServiceApi(mContext);
            } catch (NullPointerException e) {
                Log.e(TAG, "preBind()", e);
            }
        });
    }

    /**
     * Notify the phone service of a voice-mail-number change for the subscription related to slot id.
     */
    public void notifyVoicemailNumberChanged(int slotId) {
        post(() -> {
            try {
                // The slot is translated to a subscription id first. With no active subscription
                // in the slot, the lookup returns null and the resulting NullPointerException is
                // only logged, since this method has no listener.
                int subId = mContext.getSystemService(SubscriptionManager.class)
                        .getActiveSubscriptionInfoForSimSlotIndex(slotId).getSubscriptionId();
                Log.d(TAG, "notifyVoicemailNumberChanged " + slotId + " > " + subId);
                getServiceApi(mContext).notifyVoicemailNumberChanged(subId);
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "notifyVoicemailNumberChanged", e);
            }
        });
    }

    /**
     * Get current call status.
     * @param listener result listener to handle returned call state and/or error message.
     */
    public void getActiveFgCall(OnResultListener<CallState> listener) {
        post(() -> {
            try {
                String state = getServiceApi(mContext).getActiveFgCallState();
                // Enum.valueOf needs the exact constant name. A null state throws
                // NullPointerException and an unknown name throws IllegalArgumentException, and
                // both are reported as failure with IDLE rather than null.
                CallState callState = CallState.valueOf(state);
                postOnMain(() -> listener.onResult(true, callState, null));
            } catch (RemoteException | NullPointerException | IllegalArgumentException e) {
                Log.i(TAG, "getActiveFgCall", e);
                postOnMain(() -> listener.onResult(false, CallState.IDLE, e.toString()));
            }
        });
    }

    /**
     * Get allowed network types.
     * @param slotId subscription/slot id.
     * @param listener result listener to handle returned network types and/or error message.
     */
    public void getAllowedNetworkTypes(int slotId, OnResultListener<Integer> listener) {
        Log.i(TAG, "getAllowedNetworkTypes()");
        post(() -> {
            try {
                // The service is fetched first, so the revision of a pending bind is known before
                // this check runs.
                ISamsungInternalService service = getServiceApi(mContext);
                requireApiRevision(API_REV_2021070801);
                int types = service.getAllowedNetworkTypes(slotId);
                postOnMain(() -> listener.onResult(true, types, null));
            } catch (RemoteException | RuntimeException e) {
                Log.i(TAG, "getAllowedNetworkTypes", e);
                postOnMain(() -> listener.onResult(false, -1, e.toString()));
            }
        });
    }

    /**
     * Set allowed network types.
     * @param slotId subscription/slot id.
     * @param types network types to allow.
     * @param listener result listener to handle returned values and/or error message.
     */
    public void setAllowedNetworkTypes(int slotId, int types, OnCompleteListener listener) {
        Log.i(TAG, "setAllowedNetworkTypes()");
        post(() -> {
            try {
                ISamsungInternalService service = getServiceApi(mContext);
                requireApiRevision(API_REV_2021070801);
                // Stub callbacks arrive on a binder thread, not on the worker or main thread.
                // Every result is therefore re-posted to the main handler before the caller's
                // listener runs.
                service.setAllowedNetworkTypes(slotId, types, new IOnResultListener.Stub() {

                    @Override
                    public void onResult(boolean result, String err) {
                        // A null listener is allowed here, and the outcome is then dropped.
                        if (listener != null) {
                            postOnMain(() -> listener.onCompleted(result, err));
                        }
                    }
                });
            } catch (RemoteException | RuntimeException e) {
                Log.i(TAG, "setAllowedNetworkTypes", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     * Get available network list.
     * @param slotId slot to use
     * @param listener result listener to handle returned operator list and/or error message.
     */
    public void getAvailableNetworkList(int slotId, OnResultListener<List<OperatorInfo>> listener) {
        post(() -> {
            try {
                // The list callback runs on a binder thread. A fresh list is built for each
                // callback, and when the service reports failure it stays empty rather than null.
                getServiceApi(mContext).queryAvailableNetwork(slotId, new IOnListResultListener.Stub() {

                    @SuppressWarnings("unlikely-arg-type")
                    @Override
                    public void onResult(boolean result, List resultList, String err) {
                        Log.d(TAG, "getAvailableNetworkList result=" + result + ", err=" + err);
                        // A fresh list is built for each callback and stays empty when the service
                        // reports failure.
                        List<OperatorInfo> list = new ArrayList<>();
                        if (result) {
                            long streamCount = ((List<?>) resultList).stream()
                                    .map(m -> OperatorInfo.fromList((List<String>) m))
                                    // filter, not map: count() skips the map of a sized stream, and nothing would be added
                                    .filter(list::add)
                                    .count();
                            Log.d(TAG, "getAvailableNetworkList count=" + streamCount);
                        }
                        postOnMain(() -> listener.onResult(result, list, err));
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "getAvailableNetworkList", e);
                // A null list signals that the request never reached the service. A service-side
                // failure delivers an empty list instead.
                postOnMain(() -> listener.onResult(false, null, e.toString()));
            }
        });
    }

    /**
     * Set operator whose information are given.
     * @param slotId subscription/slot id.
     * @param info the information for target network operator.
     * @param isAutomatic whether it is necessary to search network automatically.
     * @param listener result listener to handle returned values and/or error message.
     */
    public void setNetwork(int slotId, OperatorInfo info, boolean isAutomatic, OnCompleteListener listener) {
        post(() -> {
            try {
                getServiceApi(mContext).setNetworkManually(slotId, OperatorInfo.toList(info), isAutomatic, new IOnResultListener.Stub() {

                    @Override
                    public void onResult(boolean result, String err) {
                        if (listener != null) {
                            postOnMain(() -> listener.onCompleted(result, err));
                        }
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "setNetwork", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     * Set operator by the given slot.
     * @param slotId subscription/slot id.
     * @param listener result listener to handle returned values and/or error message.
     */
    public void setNetwork(int slotId, OnCompleteListener listener) {
        post(() -> {
            try {
                getServiceApi(mContext).setNetworkSelectionModeAutomatic(slotId, new IOnResultListener.Stub() {

                    @Override
                    public void onResult(boolean result, String err) {
                        if (listener != null) {
                            postOnMain(() -> listener.onCompleted(result, err));
                        }
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "setNetwork1", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     * Get available CSG list.
     * @param slotId subscription/slot id,
     * @param listener result listener to handle returned CSG list and/or error message.
     */
    public void getCsgList(int slotId, OnResultListener<List<CsgInfo>> listener) {
        post(() -> {
            try {
                getServiceApi(mContext).queryAvailableCsg(slotId, new IOnListResultListener.Stub() {

                    @SuppressWarnings("unlikely-arg-type")
                    @Override
                    public void onResult(boolean result, List resultList, String err) {
                        // Same shape as the network list: empty on reported failure, and each
                        // element is a six-entry string list.
                        List<CsgInfo> list = new ArrayList<>();
                        if (result) {
                            long streamCount = ((List<?>) resultList).stream()
                                    .map(m -> CsgInfo.fromList((List<String>) m))
                                    // filter, not map: count() skips the map of a sized stream, and nothing would be added
                                    .filter(list::add)
                                    .count();
                            Log.i(TAG, "getAvailableNetworkList size=" + streamCount);
                        }
                        postOnMain(() -> listener.onResult(result, list, err));
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "getAvailableNetworkList", e);
                postOnMain(() -> listener.onResult(false, null, e.toString()));
            }
        });
    }

    /**
     * Set CSG whose information is given.
     * @param slotId subscription/slot id.
     * @param info the information for the CSG.
     * @param isAutomatic whether it is necessary to set CSG automatically.
     * @param listener result listener to handle returned values and/or error message.
     */
    public void setCsg(int slotId, CsgInfo info, boolean isAutomatic, OnCompleteListener listener) {
        post(() -> {
            try {
                getServiceApi(mContext).setCsgManually(slotId, CsgInfo.toList(info), isAutomatic, new IOnResultListener.Stub() {

                    @Override
                    public void onResult(boolean result, String err) {
                        if (listener != null) {
                            postOnMain(() -> listener.onCompleted(result, err));
                        }
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "setCsg2", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     * Set CSG by the given slot id.
     * @param slotId subscription/slot id.
     * @param listener result listener to handle returned values and/or error message.
     */
    public void setCsg(int slotId, OnCompleteListener listener) {
        post(() -> {
            try {
                getServiceApi(mContext).selectCsg(slotId, new IOnResultListener.Stub() {

                    @Override
                    public void onResult(boolean result, String err) {
                        if (listener != null) {
                            postOnMain(() -> listener.onCompleted(result, err));
                        }
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "setCsg", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     * Get preferred network information.
     * @param slotId subscription/slot id.
     * @param listener result listener to handle returned configured network information and/or error message.
     */
    public void getPreferredNetworkInfoList(int slotId, OnResultListener<List<NetworkInfo>> listener) {
        post(() -> {
            try {
                getServiceApi(mContext).queryPreferredNetworkList(slotId, new IOnListResultListener.Stub() {

                    @SuppressWarnings("unlikely-arg-type")
                    @Override
                    public void onResult(boolean result, List resultList, String err) {
                        // Each element is parsed as a seven-entry NetworkInfo list, so a
                        // non-numeric field throws NumberFormatException on this binder thread.
                        List<NetworkInfo> list = new ArrayList<>();
                        if (result) {
                            long streamCount = ((List<?>) resultList).stream()
                                    .map(m -> NetworkInfo.fromList((List<String>) m))
                                    // filter, not map: count() skips the map of a sized stream, and nothing would be added
                                    .filter(list::add)
                                    .count();
                            Log.i(TAG, "getPreferredNetworkInfoList size=" + streamCount);
                        }
                        postOnMain(() -> listener.onResult(result, list, err));
                   }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "getPreferredNetworkInfoList", e);
                postOnMain(() -> listener.onResult(false, null, e.toString()));
            }
        });
    }

    /**
     * Set preferred network information to apply during automatic network selection.
     * @param slotId subscription/slot id.
     * @param info preferred network information to set.
     * @param listener result listener to handle returned values and/or error message.
     */
    public void setPreferredNetworkInfo(int slotId, NetworkInfo info, OnCompleteListener listener) {
        post(() -> {
            try {
                getServiceApi(mContext).setPreferredNetworkList(slotId, NetworkInfo.toList(info), new IOnResultListener.Stub() {

                    @Override
                    public void onResult(boolean result, String err) {
                        if (listener != null) {
                            postOnMain(() -> listener.onCompleted(result, err));
                        }
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "setPreferredNetworkInfo", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     * Get preferred network type.
     * @param slotId subscription/slot id.
     * @param listener result listener to handle returned network type value and/or error message.
     */
    @Deprecated
    public void getPreferredNetworkType(int slotId, OnResultListener<Integer> listener) {
        post(() -> {
            try {
                getServiceApi(mContext).queryPreferredNetworkType(slotId, new IOnListResultListener.Stub() {

                    @SuppressWarnings("unlikely-arg-type")
                    @Override
                    public void onResult(boolean result, List resultList, String err) {
                        // The first element is taken as an Integer. A null or empty list gives -1
                        // while the service's success flag is passed on unchanged, so success can
                        // arrive with -1.
                        int value = resultList != null && resultList.size() != 0 ? (int) resultList.get(0) : -1;
                        postOnMain(() -> listener.onResult(result, value, err));
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "getPreferredNetworkType", e);
                postOnMain(() -> listener.onResult(false, -1, e.toString()));
            }
        });
    }

    /**
     * Set preferred network type to apply during automatic network selection.
     * @param slotId subscription/slot id.
     * @param type preferred network type to set.
     * @param listener result listener to handle returned values and/or error message.
     */
    @Deprecated
    public void setPreferredNetworkType(int slotId, int type, OnCompleteListener listener) {
        post(() -> {
            try {
                getServiceApi(mContext).setPreferredNetworkType(slotId, type, new IOnResultListener.Stub() {

                    @Override
                    public void onResult(boolean result, String err) {
                        if (listener != null) {
                            postOnMain(() -> listener.onCompleted(result, err));
                        }
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "setPreferredNetworkType", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     * Set enable/disable caller id of outgoing call (CLIR).
     * @param slotId subscription/slot id.
     * @param mode parameter for CLIR (one of {@link ClirConstants} constants)
     * @param listener result listener to handle whether it is accepted and/or error message.
     */
    public void setCallingLineIdentificationRestriction(int slotId, int mode, OnCompleteListener listener) {
        post(() -> {
            try {
                getServiceApi(mContext).setOutGoingCallerIdDisplay(slotId, mode, new IOnResultListener.Stub() {

                    @Override
                    public void onResult(boolean success, String error) {
                        postOnMain(() -> listener.onCompleted(success, error));
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "setCallingLineIdentificationRestriction", e);
                postOnMain(() -> listener.onCompleted(false, e.toString()));
            }
        });
    }

    /**
     * Query current value of calling line identification restriction for outgoing call(CLIR).
     * @param slotId subscription/slot id.
     * @param listener result listener to handle returned status and/or error message.
     */
    public void getCallingLineIdentificationRestriction(int slotId, OnResultListener<Integer> listener) {
        post(() -> {
            try {
                getServiceApi(mContext).queryOutGoingCallerIdDisplay(slotId, new IOnListResultListener.Stub() {

                    @SuppressWarnings("unlikely-arg-type")
                    @Override
                    public void onResult(boolean success, List resultList, String error) {
                        Log.d(TAG, "getCallingLineIdentificationRestriction success=" + success + ", resultList=" + resultList);
                        // Unlike the other queries, success here also requires a non-empty list.
                        boolean result = success && (resultList != null && resultList.size() != 0);
                        int value = result ? (int) resultList.get(0) : -1; // -1 is not valid value
                        postOnMain(() -> listener.onResult(result, value, error));
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "getCallingLineIdentificationRestriction", e);
                postOnMain(() -> listener.onResult(false, -1, e.toString()));
            }
        });
    }

    /**
     * Get call barring status for specific facility.
     * @param slotId subscription/slot id.
     * @param lock lock for facility (Locked = 1, Unlocked = 0).
     * @param password password.
     * @param listener result listener to handle returned status and/or error message.
     */
    public void isCallBarringEnabled(int slotId, boolean lock, String password, OnResultListener<Boolean> listener) {
        post(() -> {
            try {
                getServiceApi(mContext).queryCallBarring(slotId, lock, password, new IOnListResultListener.Stub() {

                    @SuppressWarnings("unlikely-arg-type")
                    @Override
                    public void onResult(boolean result, List resultList, String err) {
                        // An empty or null list reads as not barred. The result flag still comes
                        // from the service.
                        boolean value = resultList != null && !resultList.isEmpty() ? (boolean) resultList.get(0) : false;
                        boolean v = value;
                        postOnMain(() -> listener.onResult(result, v, err));
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "isCallBarringEnabled", e);
                postOnMain(() -> listener.onResult(false, Boolean.FALSE, e.toString()));
            }
        });
    }

    /**
     * Set call barring information to the slot id.
     * @param slotId subscription/slot id.
     * @param locked lock for facility ({@code true} for locked, {@code false} for unlocked).
     * @param password password.
     * @param listener result listener to handle returned state value and/or error message.
     */
    public void setCallBarringEnabled(int slotId, boolean locked, String password,
            boolean ruleControl, String ruleCondition, OnResultListener<Integer> listener) {
        post(() -> {
            try {
                getServiceApi(mContext).setCallBarring(slotId, locked, password, ruleControl, ruleCondition, new IOnListResultListener.Stub() {

                    @SuppressWarnings("unlikely-arg-type")
                    @Override
                    public void onResult(boolean result, List resultList, String err) {
                        // -1 stands for "no value returned". The service's result flag is kept
                        // as-is.
                        int value = resultList != null && !resultList.isEmpty() ? (int) resultList.get(0) : -1;
                        int v = value;
                        postOnMain(() -> listener.onResult(result, v, err));
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "setCallBarringEnabled", e);
                postOnMain(() -> listener.onResult(false, -1, e.toString()));
            }
        });
    }

    /**
     * Change call barring facility password.
     * @param slotId subscription/slot id.
     * @param oldPassword existing password.
     * @param newPassword new password.
     * @param listener result listener to handle returned state value and/or error message.
     */
    public void changeCallBarringPassword(int slotId, String oldPassword, String newPassword, OnResultListener<Integer> listener) {
        post(() -> {
            try {
                getServiceApi(mContext).changeCallBarringPassword(slotId, oldPassword, newPassword, new IOnListResultListener.Stub() {

                    @SuppressWarnings("unlikely-arg-type")
                    @Override
                    public void onResult(boolean result, List resultList, String err) {
                        int value = resultList != null && !resultList.isEmpty() ? (int) resultList.get(0) : -1;
                        int v = value;
                        postOnMain(() -> listener.onResult(result, v, err));
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "changeCallBarringPassword", e);
                postOnMain(() -> listener.onResult(false, -1, e.toString()));
            }
        });
    }

    /**
     * Get call waiting status for the slot id.
     * @param slotId subscription/slot id.
     * @param listener result listener to handle returned call waiting status and/or error message.
     */
    public void isCallWaitingEnabled(int slotId, OnResultListener<Boolean> listener) {
        post(() -> {
            try {
                getServiceApi(mContext).queryCallWaiting(slotId, new IOnListResultListener.Stub() {

                    @SuppressWarnings("unlikely-arg-type")
                    @Override
                    public void onResult(boolean result, List resultList, String err) {
                        // An empty or null list reads as disabled, with the service's result flag
                        // unchanged.
                        boolean value = resultList != null && !resultList.isEmpty() ? (boolean) resultList.get(0) : false;
                        boolean v = value;
                        postOnMain(() -> listener.onResult(result, v, err));
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "isCallWaitingEnabled", e);
                postOnMain(() -> listener.onResult(false, Boolean.FALSE, e.toString()));
            }
        });
    }

    /**
     * Set call waiting status for the slot id.
     * @param slotId subscription/slot id.
     * @param enabled call waiting status to set.
     */
    public void setCallWaitingEnabled(int slotId, boolean enabled, OnCompleteListener listener) {
        post(() -> {
            try {
                getServiceApi(mContext).setCallWaiting(slotId, enabled, new IOnResultListener.Stub() {

                    @Override
                    public void onResult(boolean result, String err) {
                        if (listener != null) {
                            postOnMain(() -> listener.onCompleted(result, err));
                        }
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "setCallWaitingEnabled", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     * Query call forwarding option.
     * @param slotId subscription/slot id.
     * @param flag flag passed to the service with the query.
     * @param reason reason to forward call (one of {@link CallForwardingConstants} constants)
     * @param listener result listener to handle returned forwarding values and/or error message.
     */
    public void getCallForwardingOption(int slotId, boolean flag, int reason,
            OnTriResultListener<Integer, Integer, String> listener) {
        post(() -> {
            try {
                getServiceApi(mContext).queryCallForwardingOption(slotId, flag, reason, new IOnListResultListener.Stub() {

                    @Override
                    public void onResult(boolean result, List resultList, String err) {
                        // Runs on a binder thread. handleCallForwardingCallback re-posts to the
                        // main thread itself.
                        SemTelephoneSDK.this.handleCallForwardingCallback(result, resultList, err, listener);
                    }
                });
            } catch (RemoteException | NullPointerException | IndexOutOfBoundsException | NumberFormatException e) {
                Log.i(TAG, "getCallForwardingOption", e);
                postOnMain(() -> listener.onResult(false, 0, 0, null, e.toString()));
            }
        });
    }

    /**
     * Set call forwarding option.
     * @param slotId subscription/slot id.
     * @param flag flag passed to the service with the request.
     * @param reason reason to forward call (one of {@link CallForwardingConstants} constants)
     * @param enabled status to set
     * @param number number to forward call to
     * @param time time in seconds
     * @param listener result listener to handle returned forwarding values and/or error message.
     */
    public void setCallForwardingOption(int slotId, boolean flag, int reason, boolean enabled, String number, int time,
            OnTriResultListener<Integer, Integer, String> listener) {
        post(() -> {
            try {
                getServiceApi(mContext).setCallForwardingOption(slotId, flag, reason, enabled, number, time, new IOnListResultListener.Stub() {

                    @Override
                    public void onResult(boolean result, List resultList, String err) {
                        SemTelephoneSDK.this.handleCallForwardingCallback(result, resultList, err, listener);
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "setCallForwardingOption", e);
                postOnMain(() -> listener.onResult(false, 0, 0, null, e.toString()));
            }
        });
    }

    // Expects three entries from the service: two integers and a number string.
    private void handleCallForwardingCallback(boolean result, List<String> resultList, String err,
            OnTriResultListener<Integer, Integer, String> listener) {
        Log.d(TAG, "handleCallForwardingCallback " + result + ", " + resultList + ", " + err);
        try {
            // Exactly three entries are required. Any other size, including null, delivers zeros
            // and a null number while keeping the service's own result flag. For example, ["1",
            // "0", "12345"] gives first 1, second 0 and number "12345".
            if (resultList != null && resultList.size() == 3) {
                int first = Integer.parseInt(resultList.get(0));
                int second = Integer.parseInt(resultList.get(1));
                String number = resultList.get(2);
                postOnMain(() -> listener.onResult(result, first, second, number, err));
            } else {
                postOnMain(() -> listener.onResult(result, 0, 0, null, err));
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            Log.e(TAG, "handleCallForwardingCallback", e);
            postOnMain(() -> listener.onResult(result, 0, 0, null, err));
        }
    }

    /**
     * Get enhanced voice privacy status.
     * @param slotId subscription/slot id.
     * @param listener result listener to handle returned status and/or error message.
     */
    public void getEnhancedVoicePrivacy(int slotId, OnResultListener<Boolean> listener) {
        post(() -> {
            try {
                getServiceApi(mContext).queryEnhancedVoicePrivacy(slotId, new IOnListResultListener.Stub() {

                    @SuppressWarnings("unlikely-arg-type")
                    @Override
                    public void onResult(boolean result, List resultList, String err) {
                        // Short-circuits to false on a null or empty list before casting the first
                        // element.
                        boolean value = resultList != null && resultList.size() != 0 && (boolean) resultList.get(0);
                        postOnMain(() -> listener.onResult(result, value, err));
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "getEnhancedVoicePrivacy", e);
                postOnMain(() -> listener.onResult(false, Boolean.FALSE, e.toString()));
            }
        });
    }

    /**
     * Set enhanced voice privacy status.
     * @param slotId subscription/slot id.
     * @param enabled status to set.
     * @param listener result listener to handle returned values and/or error message.
     */
    public void setEnhancedVoicePrivacy(int slotId, boolean enabled, OnCompleteListener listener) {
        post(() -> {
            try {
                getServiceApi(mContext).setEnhancedVoicePrivacy(slotId, enabled, new IOnResultListener.Stub() {

                    @Override
                    public void onResult(boolean result, String err) {
                        if (listener != null) {
                            postOnMain(() -> listener.onCompleted(result, err));
                        }
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "setEnhancedVoicePrivacy", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     * Get the status of the CSP PLMN item.
     * @param slotId subscription/slot id.
     * @param listener result listener to handle returned status and/or error message.
     */
    public void isCspPlmnEnabled(int slotId, OnResultListener<Boolean> listener) {
        post(() -> {
            try {
                boolean enabled = getServiceApi(mContext).isCspPlmnEnabled(slotId);
                postOnMain(() -> listener.onResult(true, enabled, null));
            } catch (RemoteException | NullPointerException | IllegalArgumentException e) {
                Log.i(TAG, "isCspPlmnEnabled", e);
                postOnMain(() -> listener.onResult(false, Boolean.FALSE, e.toString()));
            }
        });
    }

    /**
     * Get whether OCSGL is available.
     * @param slotId subscription/slot id.
     * @param listener result listener to handle returned status and/or error message.
     */
    public void isOcsglAvailable(int slotId, OnResultListener<Boolean> listener) {
        post(() -> {
            try {
                boolean available = getServiceApi(mContext).isOCSGLAvailable(slotId);
                postOnMain(() -> listener.onResult(true, available, null));
            } catch (RemoteException | NullPointerException | IllegalArgumentException e) {
                Log.i(TAG, "isOcsglAvailable", e);
                postOnMain(() -> listener.onResult(false, Boolean.FALSE, e.toString()));
            }
        });
    }

    /**
     * Enable or disable data roaming for the slot id.
     * @param slotId subscription/slot id.
     * @param enabled status to set
     * @param listener result listener to handle returned values and/or error message.
     */
    public void setDataRoamingEnabled(int slotId, boolean enabled, OnCompleteListener listener) {
        post(() -> {
            try {
                // A synchronous call with no service callback. Success means only that the call
                // returned without throwing.
                getServiceApi(mContext).setDataRoamingEnabled(slotId, enabled);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(true, null));
                }
            } catch (RemoteException | NullPointerException | IllegalArgumentException e) {
                Log.i(TAG, "setDataRoamingEnabled", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     * Turn the radio power on or off for the slot id.
     * @param slotId subscription/slot id.
     * @param enabled radio power on or off value
     * @param listener result listener to handle returned values and/or error message.
     */
    public void setRadioPowerEnabled(int slotId, boolean enabled, OnCompleteListener listener) {
        post(() -> {
            try {
                getServiceApi(mContext).setRadioPower(slotId, enabled);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(true, null));
                }
            } catch (RemoteException | NullPointerException | IllegalArgumentException e) {
                Log.i(TAG, "setRadioPowerEnabled", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     * Get preferred roaming system value for the PRL.
     * @param slotId subscription/slot id.
     * @param listener result listener to handle returned configured PRL and/or error message.
     */
    public void getCdmaRoamingPreference(int slotId, OnBiResultListener<Integer, Integer> listener) {
        post(() -> {
            try {
                getServiceApi(mContext).queryCdmaRoamingPreference(slotId, new IOnListResultListener.Stub() {

                    @SuppressWarnings("unlikely-arg-type")
                    @Override
                    public void onResult(boolean result, List resultList, String err) {
                        int value = resultList != null && resultList.size() != 0 ? (int) resultList.get(0) : -1;
                        Log.d(TAG, "getCdmaRoamingPreference " + value);
                        int v = value;
                        // Only one value is read from the service. The second listener value is
                        // always 0.
                        postOnMain(() -> listener.onResult(result, v, 0, err));
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "getCdmaRoamingPreference", e);
                postOnMain(() -> listener.onResult(false, -1, 0, e.toString()));
            }
        });
    }

    /**
     * Set preferred roaming system value for the PRL.
     * @param slotId subscription/slot id.
     * @param roamingPreference roaming system value to apply to the PRL.
     * @param listener result listener to handle returned values and/or error message.
     */
    public void setCdmaRoamingPreference(int slotId, int roamingPreference, OnCompleteListener listener) {
        post(() -> {
            try {
                getServiceApi(mContext).setCdmaRoamingPreference(slotId, roamingPreference, new IOnResultListener.Stub() {

                    @Override
                    public void onResult(boolean result, String err) {
                        if (listener != null) {
                            postOnMain(() -> listener.onCompleted(result, err));
                        }
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "invokeUssdCommand", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     * Set CDMA subscription type for system selection mode.
     * @param slotId subscription/slot id.
     * @param listener result listener to handle returned subscription type and/or error message.
     */
    public void setCdmaSubscription(int slotId, int cdmaSubscription, OnResultListener<Integer> listener) {
        post(() -> {
            try {
                getServiceApi(mContext).setCdmaSubscription(slotId, cdmaSubscription, new IOnListResultListener.Stub() {

                    @SuppressWarnings("unlikely-arg-type")
                    @Override
                    public void onResult(boolean result, List resultList, String err) {
                        if (listener != null) {
                            // A null listener is allowed, and the value is then not computed or
                            // posted.
                            int value = resultList != null && resultList.size() != 0 ? (int) resultList.get(0) : -1;
                            postOnMain(() -> listener.onResult(result, value, err));
                        }
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "setCdmaSubscription", e);
                if (listener != null) {
                    postOnMain(() -> listener.onResult(false, -1, e.toString()));
                }
            }
        });
    }

    /**
     * Enable/disable gprs service.
     * @param slotId subscription/slot id.
     * @param enabled gprs on or off value
     * @param listener result listener to handle returned values and/or error message.
     */
    public void setInternalPdnEnabled(int slotId, boolean enabled, OnCompleteListener listener) {
        post(() -> {
            try {
                getServiceApi(mContext).setInternalPdnEnabled(slotId, enabled);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(true, null));
                }
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "setInternalPdnEnabled", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     * Get status of the network policy restriction on the background network usage.
     * @param listener result listener to handle returned status and/or error message.
     */
    public void isNetworkPolicyRestrictBackground(OnResultListener<Boolean> listener) {
        post(() -> {
            try {
                boolean restrict = getServiceApi(mContext).isNetworkPolicyRestrictBackground();
                postOnMain(() -> listener.onResult(true, restrict, null));
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "isNetworkPolicyRestrictBackground", e);
                postOnMain(() -> listener.onResult(false, Boolean.FALSE, e.toString()));
            }
        });
    }

    /**
     * Get current incoming call barring information list.
     * @param slotId subscription/slot id.
     * @param listener result listener to handle returned list of incoming call barring information and/or error message.
     */
    public void getIncomingCallBarringInfoList(int slotId, OnResultListener<CallBarringInfo[]> listener) {
        post(() -> {
            try {
                getServiceApi(mContext).queryIcBarring(slotId, createIcBarringResultListener(listener));
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "getIncomingCallBarringInfoList", e);
                postOnMain(() -> listener.onResult(false, new CallBarringInfo[0], e.toString()));
            }
        });
    }

    /**
     * Set incoming call barring information list based on the given renewed list.
     * @param slotId subscription/slot id.
     * @param infos incoming call barring information list to set.
     * @param listener result listener to handle returned result of operation and/or error message.
     */
    public void setIncomingCallBarringInfoList(int slotId, CallBarringInfo[] infos, OnResultListener<CallBarringInfo[]> listener) {
        post(() -> {
            try {
                // A null infos array or a null element throws NullPointerException here. That is
                // caught below and reported as a failure with an empty array.
                List<Bundle> data = new ArrayList<>(infos.length);
                for (CallBarringInfo info : infos) {
                    Bundle bundle = new Bundle(3);
                    // The time is sent as the formatted string, so milliseconds are lost, as noted
                    // at getFormattedTime.
                    bundle.putString(CallBarringInfo.KEY_TIME, info.getFormattedTime());
                    bundle.putString(CallBarringInfo.KEY_NUMBER, info.number);
                    bundle.putBoolean(CallBarringInfo.KEY_STATUS, info.barringEnabled);
                    data.add(bundle);
                }
                // Entries keep the order of the given array.
                getServiceApi(mContext)
                        .setIcBarring(slotId, data.toArray(new Bundle[] {}), createIcBarringResultListener(listener));
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "setIncomingCallBarringInfoList", e);
                postOnMain(() -> listener.onResult(false, new CallBarringInfo[0], e.toString()));
            }
        });
    }

    private IOnListResultListener.Stub createIcBarringResultListener(OnResultListener<CallBarringInfo[]> listener) {
        return new IOnListResultListener.Stub() {

            @SuppressWarnings("unlikely-arg-type")
            @Override
            public void onResult(boolean result, List resultList, String err) {
                CallBarringInfo[] infos;
                // A null list yields an empty array, so the listener never receives a null array
                // from this path. The service's result flag is passed through unchanged.
                if (resultList != null) {
                    infos = new CallBarringInfo[resultList.size()];
                    int i = 0;
                    for (Object element : resultList) {
                        // Each element must be a Bundle using the same keys that
                        // setIncomingCallBarringInfoList writes.
                        Bundle data = (Bundle) element;
                        // Missing keys fall back to defaults: no time gives 0, no number gives "",
                        // and no status gives false.
                        CallBarringInfo info = new CallBarringInfo(
                                data.getString(CallBarringInfo.KEY_TIME, null),
                                data.getString(CallBarringInfo.KEY_NUMBER, ""),
                                data.getBoolean(CallBarringInfo.KEY_STATUS, false));
                        infos[i++] = info;
                    }
                } else {
                    infos = new CallBarringInfo[0];
                }
                CallBarringInfo[] array = infos;
                postOnMain(() -> listener.onResult(result, array, err));
            }
        };
    }

    /**
     *  Inject FPLMN into UICC.
     *  @param slotId subscription/slot id.
     *  @param data tuples of FPLMN.
     *  @param listener result listener to handle returned value and/or error message.
     */
    public void setIccFplmn(int slotId, byte[] data, OnCompleteListener listener) {
        post(() -> {
            try {
                getServiceApi(mContext).setIccFplmn(slotId, data, new IOnResultListener.Stub() {

                    @Override
                    public void onResult(boolean success, String error) {
                        if (listener != null) {
                            postOnMain(() -> listener.onCompleted(success, error));
                        }
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "setIccFplmn", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     *  Inject LOCI into UICC.
     *  @param slotId subscription/slot id.
     *  @param data LOCI data.
     *  @param listener result listener to handle returned value and/or error message.
     */
    public void setIccLoci(int slotId, byte[] data, OnCompleteListener listener) {
        post(() -> {
            try {
                // LOCI injection requires at least API_REV_2018111401. Older services are rejected
                // before the LOCI call is made.
                ISamsungInternalService service = getServiceApi(mContext);
                requireApiRevision(API_REV_2018111401);
                service.setIccLoci(slotId, data, new IOnResultListener.Stub() {

                    @Override
                    public void onResult(boolean success, String error) {
                        if (listener != null) {
                            postOnMain(() -> listener.onCompleted(success, error));
                        }
                    }
                });
            } catch (RemoteException | RuntimeException e) {
                Log.i(TAG, "setIccLoci", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     *  Inject EPS LOCI into UICC.
     *  @param slotId subscription/slot id.
     *  @param data EPS LOCI data.
     *  @param listener result listener to handle returned value and/or error message.
     */
    public void setIccEpsLoci(int slotId, byte[] data, OnCompleteListener listener) {
        post(() -> {
            try {
                getServiceApi(mContext).setIccEpsLoci(slotId, data, new IOnResultListener.Stub() {

                    @Override
                    public void onResult(boolean success, String error) {
                        if (listener != null) {
                            postOnMain(() -> listener.onCompleted(success, error));
                        }
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "setIccEpsLoci", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     *  Inject PSLOCI into UICC.
     *  @param slotId subscription/slot id.
     *  @param data PSLOCI data.
     *  @param listener result listener to handle returned value and/or error message.
     */
    public void setIccPsLoci(int slotId, byte[] data, OnCompleteListener listener) {
        post(() -> {
            try {
                // Requires at least API_REV_2018110301. The service call is synchronous and takes
                // no callback, so success is reported as soon as it returns.
                ISamsungInternalService service = getServiceApi(mContext);
                requireApiRevision(API_REV_2018110301);
                service.setIccPsLoci(slotId, data);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(true, null));
                }
            } catch (RemoteException | RuntimeException e) {
                Log.i(TAG, "setIccPsLoci", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     * Set the voice mail number.
     */
    public void setVoiceMailNumber(int slotId, String alphaTag, String voiceMailNumber, OnCompleteListener listener) {
        post(() -> {
            try {
                getServiceApi(mContext).setVoiceMailNumber(slotId, alphaTag, voiceMailNumber, new IOnResultListener.Stub() {

                    @Override
                    public void onResult(boolean success, String error) {
                        if (listener != null) {
                            postOnMain(() -> listener.onCompleted(success, error));
                        }
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "setVoiceMailNumber", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     * Invoke OEM-specific raw RIL request and notify the result to register.
     * @param slotId subscription/slot id.
     * @param request 8 bit data of raw request.
     * @param listener result listener to handle returned value and/or error message.
     */
    public void invokeOemRilRequestRaw(int slotId, byte[] request, OnResultListener<byte[]> listener) {
        post(() -> {
            try {
                getServiceApi(mContext).invokeOemRilRequestRaw(slotId, request, new IOnListResultListener.Stub() {

                    @SuppressWarnings("unlikely-arg-type")
                    @Override
                    public void onResult(boolean result, List resultList, String err) {
                        if (resultList != null) {
                            // Each element is unboxed as a Byte, and the array length equals the
                            // list size. A null list is passed on as a null array.
                            Object[] objArray = resultList.toArray(new Object[] {});
                            byte[] array = new byte[objArray.length];
                            int i = 0;
                            for (Object element : objArray) {
                                array[i++] = (byte) element;
                            }
                            postOnMain(() -> listener.onResult(result, array, err));
                        } else {
                            postOnMain(() -> listener.onResult(result, null, err));
                        }
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "invokeOemRilRequestRaw", e);
                postOnMain(() -> listener.onResult(false, null, e.toString()));
            }
        });
    }

    /**
     * Request information for the personalisation data subscription state.
     * @param slotId subscription/slot id.
     * @param listener result listener to handle returned information and/or error message.
     */
    public void getIccPersoSubState(int slotId, OnResultListener<String> listener) {
        post(() -> {
            try {
                String value = getServiceApi(mContext).getIccPersoSubStateAsString(slotId);
                String v = value;
                postOnMain(() -> listener.onResult(true, v, null));
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "getIccPersoSubState", e);
                postOnMain(() -> listener.onResult(false, null, e.toString()));
            }
        });
    }

    /**
     * Supply network depersonalization code to the ICC card.
     * @param slotId subscription/slot id.
     * @param code depersonalization code.
     * @param type depersonalization type.
     * @param listener result listener to handle returned values and/or error message.
     */
    public void setGalsaRelDepersonalization(int slotId, String code, int type, OnCompleteListener listener) {
        post(() -> {
            try {
                getServiceApi(mContext).supplyGalsaRelDepersonalization(slotId, code, type, new IOnResultListener.Stub() {

                    @Override
                    public void onResult(boolean result, String err) {
                        if (listener != null) {
                            postOnMain(() -> listener.onCompleted(result, err));
                        }
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "setGalsaRelDepersonalization", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     * Get whether FDN is available.
     * @param slotId subscription/slot id.
     * @param listener result listener to handle returned status and/or error message.
     */
    public void isFdnAvailable(int slotId, OnResultListener<Boolean> listener) {
        post(() -> {
            try {
                boolean available = getServiceApi(mContext).isFdnAvailable(slotId);
                postOnMain(() -> listener.onResult(true, available, null));
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "isFdnAvailable", e);
                postOnMain(() -> listener.onResult(false, Boolean.FALSE, e.toString()));
            }
        });
    }

    /**
     * Get whether FDN of the ICC card is enabled.
     * @param slotId subscription/slot id.
     * @param listener result listener to handle returned status and/or error message.
     */
    public void isIccFdnEnabled(int slotId, OnResultListener<Boolean> listener) {
        post(() -> {
            try {
                boolean enabled = getServiceApi(mContext).isIccFdnEnabled(slotId);
                postOnMain(() -> listener.onResult(true, enabled, null));
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "isIccFdnEnabled", e);
                postOnMain(() -> listener.onResult(false, Boolean.FALSE, e.toString()));
            }
        });
    }

    /**
     * Enable or disable FDN of the ICC card.
     * @param slotId subscription/slot id.
     * @param enabled status to set.
     * @param password PIN2 password.
     * @param listener result listener to handle returned values and/or error message.
     */
    public void setIccFdnEnabled(int slotId, boolean enabled, String password, OnCompleteListener listener) {
        post(() -> {
            try {
                getServiceApi(mContext).setIccFdnEnabled(slotId, enabled, password, new IOnResultListener.Stub() {

                    @Override
                    public void onResult(boolean result, String err) {
                        if (listener != null) {
                            postOnMain(() -> listener.onCompleted(result, err));
                        }
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "setIccFdnEnabled", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     * Get whether PIN2 of the ICC card is blocked.
     * @param slotId subscription/slot id.
     * @param listener result listener to handle returned status and/or error message.
     */
    public void getIccPin2Blocked(int slotId, OnResultListener<Boolean> listener) {
        post(() -> {
            try {
                boolean blocked = getServiceApi(mContext).isIccPin2Blocked(slotId);
                postOnMain(() -> listener.onResult(true, blocked, null));
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "getIccPin2RetryCount", e);
                postOnMain(() -> listener.onResult(false, Boolean.FALSE, e.toString()));
            }
        });
    }

    /**
     * Get the remaining PIN2 retry count of the ICC card.
     * @param slotId subscription/slot id.
     * @param listener result listener to handle returned count and/or error message.
     */
    public void getIccPin2RetryCount(int slotId, OnResultListener<Integer> listener) {
        post(() -> {
            try {
                int count = getServiceApi(mContext).getIccPin2RetryCount(slotId);
                postOnMain(() -> listener.onResult(true, count, null));
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "getIccPin2RetryCount", e);
                // Failure reports 0, which is also a valid retry count, so callers must check the
                // success flag.
                postOnMain(() -> listener.onResult(false, 0, e.toString()));
            }
        });
    }

    /**
     * Get the remaining PUK2 retry count of the ICC card.
     * @param slotId subscription/slot id.
     * @param listener result listener to handle returned count and/or error message.
     */
    public void getIccPuk2RetryCount(int slotId, OnResultListener<Integer> listener) {
        post(() -> {
            try {
                int count = getServiceApi(mContext).getIccPuk2retryCount(slotId);
                postOnMain(() -> listener.onResult(true, count, null));
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "getIccPuk2RetryCount", e);
                // As with the PIN2 count, 0 on failure can only be told apart by the success flag.
                postOnMain(() -> listener.onResult(false, 0, e.toString()));
            }
        });
    }

    /**
     * Change FDN password of ICC card and return result.
     * @param slotId subscription/slot id.
     * @param facility facility
     * @param newPassword new desired password
     * @param listener result listener to handle returned values and/or error message.
     */
    public void changeIccFdnPassword(int slotId, String facility, String newPassword, OnCompleteListener listener) {
        post(() -> {
            try {
                getServiceApi(mContext).changeIccFdnPassword(slotId, facility, newPassword, new IOnResultListener.Stub() {

                    @Override
                    public void onResult(boolean result, String err) {
                        if (listener != null) {
                            postOnMain(() -> listener.onCompleted(result, err));
                        }
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "changeIccFdnPassword", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    /**
     * Change password by PUK2 code.
     * @param slotId subscription/slot id.
     * @param puk PUK2 code
     * @param newPassword new desired password
     * @param listener result listener to handle returned values and/or error message.
     */
    public void changeIccFdnPasswordBySupplyPuk2(int slotId, String puk, String newPassword, OnCompleteListener listener) {
        post(() -> {
            try {
                getServiceApi(mContext).supplyIccPuk2(slotId, puk, newPassword, new IOnResultListener.Stub() {

                    @Override
                    public void onResult(boolean result, String err) {
                        if (listener != null) {
                            postOnMain(() -> listener.onCompleted(result, err));
                        }
                    }
                });
            } catch (RemoteException | NullPointerException e) {
                Log.i(TAG, "changeIccFdnPasswordBySupplyPuk2", e);
                if (listener != null) {
                    postOnMain(() -> listener.onCompleted(false, e.toString()));
                }
            }
        });
    }

    static {
        // The thread must be started before getLooper() is called: HandlerThread.getLooper()
        // returns null for a thread that was never started, and otherwise blocks until the looper
        // exists. This block runs after the static field initializers above, so sHandlerThread is
        // already constructed here.
        sHandlerThread.start();
        sWorkerHandler = new Handler(sHandlerThread.getLooper());
    }
}
