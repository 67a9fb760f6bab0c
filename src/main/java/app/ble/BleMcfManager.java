/*
 * Keeps one process-wide connection to the MCF BLE service and wraps its scanning and advertising
 * for callers. Registering the first BleStateListener binds McfAdapter. onServiceConnected then
 * stores the adapter, obtains the McfBleAdapter through startBleAdapter and reports state 1 to
 * every listener. Scan and advertise calls need that McfBleAdapter. Each stores a single caller
 * listener and passes fixed callback objects to the service; those callbacks update the scanning
 * and advertising flags and forward to the listener. unbind tears everything down, but it waits if
 * a bind is still in flight.
 */
package app.ble;

import android.bluetooth.le.ScanResult;
import android.os.RemoteException;

import com.samsung.android.mcf.McfAdapter;
import com.samsung.android.mcf.McfBleAdapter;
import com.samsung.android.mcf.ble.BleAdapterCallback;
import com.samsung.android.mcf.ble.BleAdvertiseCallback;
import com.samsung.android.mcf.ble.BleAdvertiseData;
import com.samsung.android.mcf.ble.BleAdvertiseSettings;
import com.samsung.android.mcf.ble.BleScanCallback;
import com.samsung.android.mcf.ble.BleScanFilter;
import com.samsung.android.mcf.ble.BleScanSettings;

import app.log.LogUtils;
import app.oda.event2.TransferTimer;
import app.context.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class BleMcfManager {
    /**
     * Gets 1 when the service is connected, either at registration if already connected or from
     * onServiceConnected, and 0 from onServiceDisconnected.
     */
    public interface BleStateListener {
        void onBleStateChanged(int state);
    }

    /**
     * Only one scan listener is held at a time, and scanCallback forwards to whichever is current
     * when a result arrives.
     */
    public interface ScanListener {
        void onScanResult(ScanResult scanResult);
        void onScanFailed(final int errorCode);
    }

    /**
     * onStopFailed is called directly from stopBleAdvertise when stopAdvertise returns false, not
     * from the service callback.
     */
    public interface AdvertiseListener {
        void onAdvertisingStarted(int txPower, int errorCode);
        void onAdvertisingStopped();
        void onStopFailed();
    }

    private static final String TAG = "NU.BleMcfMgr";

    private BleAdvertiseHelper stateHolder = new BleAdvertiseHelper();

    /**
     * The nested holder class creates INSTANCE only when getInstance first touches Holder, relying
     * on JVM class initialization for one instance.
     */
    private static class Holder {
        private static final BleMcfManager INSTANCE = new BleMcfManager();

        public static BleMcfManager get(){
            return INSTANCE;
        }
    }

    /**
     * Duplicates are rejected by contains (equals). onServiceDisconnected clears the whole list,
     * so listeners must register again to trigger a new bind.
     */
    private final ArrayList<BleStateListener> listeners = new ArrayList<>();
    private AdvertiseListener mAdvertiseListener = null;
    private ScanListener scanListener;
    /**
     * nextRequestId pre-increments, so the first id handed out is 2.
     */
    private int nextId = 1;
    /**
     * Set only by onServiceConnected and cleared by onServiceDisconnected and unbind.
     * getBleAdapter and closeBleAdapter both do nothing useful while it is null.
     */
    private McfAdapter adapter;
    private McfBleAdapter bleAdapter;
    /**
     * Set optimistically when startScan is issued; onScanFailed and stopBleScan can clear it.
     */
    private boolean scanning = false;
    private boolean advertising = false;
    /**
     * Reset to empty by startBleScan and unbind; otherwise changed only through setTag.
     */
    private String tag = "";
    /**
     * Both timers are only stored and returned here; this class never starts or cancels them.
     */
    private TransferTimer closeTimer = null;
    private TransferTimer advertiseTimer = null;
    /**
     * This stays true from bindService until onServiceConnected. While it is set, unbind only
     * records unbindPending.
     */
    private boolean binding = false;
    private boolean unbindPending = false;

    public static synchronized BleMcfManager getInstance() {
        return Holder.get();
    }

    public String getTag() {
        return this.tag;
    }

    private BleMcfManager() {
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isAdapterReady() {
        return bleAdapter != null;
    }

    /**
     * Safe to call repeatedly, because an existing bleAdapter is reused. It returns false when the
     * service is not yet connected or getBleAdapter caught a RemoteException, since both yield
     * null.
     */
    public boolean startBleAdapter() {
        if (bleAdapter == null) {
            LogUtils.logInfo(TAG, "startBleAdapter() Gets new bleAdapter");
            bleAdapter = getBleAdapter(mBleAdapterCallback);
            if (bleAdapter == null) {
                LogUtils.logError(TAG, "startBleAdapter() mMcfBleAdapter is null");
                return false;
            }
            // The isNetworkEnabled result is only logged and does not affect the return value.
            LogUtils.logInfo(TAG, "startBleAdapter() NetworkEnabled: %s ", bleAdapter.isNetworkEnabled(1));
        } else {
            LogUtils.logInfo(TAG, "startBleAdapter() reuse bleAdapter");
        }
        return true;
    }

    /**
     * Needs startBleAdapter to have succeeded first. A second call replaces the previous
     * scanListener.
     */
    public void startBleScan(byte[] dataSet, ScanListener scanListener, final int timeout) {
        if (bleAdapter == null) {
            LogUtils.logError(TAG, "startBleScan() Cannot find bleAdapter");
            return;
        }
        setTag("");
        this.scanListener = scanListener;
        // A single manufacturer-data filter, so the scanner reports only advertisements whose
        // manufacturer data for id 117 matches dataSet.
        ArrayList<BleScanFilter> bleScanFilters = new ArrayList<>();
        // 117 (0x0075) is Samsung's Bluetooth company identifier
        bleScanFilters.add(new BleScanFilter.Builder().setManufacturerData(117, dataSet).build());
        // scanning is set right after the request rather than on a callback, so a later
        // onScanFailed may overwrite it.
        bleAdapter.getBleScanner().startScan(bleScanFilters, null, buildScanSettings(timeout), scanCallback);
        scanning = true;
        LogUtils.logInfo(TAG, "startBleScan()");
    }

    public void stopBleScan() {
        if (bleAdapter == null) {
            LogUtils.logError(TAG, "stopBleScan() Cannot find bleAdapter");
            return;
        }
        bleAdapter.getBleScanner().stopScan(scanCallback);
        scanning = false;
        LogUtils.logInfo(TAG, "stopBleScan()");
    }

    public boolean isScanning() {
        LogUtils.logInfo(TAG, "isScanning() %s", Boolean.valueOf(scanning));
        return scanning;
    }

    public void startBleAdvertise(byte[] payLoadData, byte[] scanResponse, AdvertiseListener advertiseListener, int timeout) {
        if (bleAdapter == null) {
            LogUtils.logError(TAG, "startBleAdvertise() Cannot find bleAdapter");
            return;
        }
        // Stored before starting so that a callback arriving during startAdvertise already reaches
        // the new listener.
        mAdvertiseListener = advertiseListener;
        // The same builder makes both the payload and the scan response. A false return is only
        // logged; the advertising flag changes only when mAdvertiseCallback reports.
        if (!bleAdapter.getBleAdvertise().startAdvertise(buildAdvertiseSettings(timeout), buildAdvertiseData(payLoadData), buildAdvertiseData(scanResponse), mAdvertiseCallback)) {
            LogUtils.logError(TAG, "startBleAdvertise() failed to startAdvertise");
        }
        LogUtils.logInfo(TAG, "startBleAdvertise()");
    }

    public boolean stopBleAdvertise() {
        if (bleAdapter == null) {
            LogUtils.logError(TAG, "stopBleAdvertise() : Cannot find bleAdapter");
            return false;
        } else if (!bleAdapter.getBleAdvertise().stopAdvertise(mAdvertiseCallback)) {
            LogUtils.logError(TAG, "stopBleAdvertise() Failed to stop advertise");
            if (mAdvertiseListener != null) {
                mAdvertiseListener.onStopFailed();
            }
        }
        // Cleared even when stopAdvertise reported failure; only a missing bleAdapter makes this
        // method return false.
        advertising = false;
        LogUtils.logInfo(TAG, "stopBleAdvertise()");
        return true;
    }

    /**
     * Because bleAdapter becomes null, the next startBleAdapter fetches a fresh one from the
     * service.
     */
    public void stopBleAdapter() {
        closeBleAdapter();
        bleAdapter = null;
        scanning = false;
        LogUtils.logInfo(TAG, "stopBleAdapter()");
    }

    public void registerBleStateListener(BleStateListener listener) {
        LogUtils.logInfo(TAG, "registerBleStateListener() adding listener(%s)", listener);
        if (listener == null) {
            return;
        }
        if (this.listeners.contains(listener)) {
            LogUtils.logInfo(TAG, "registerBleStateListener() listener already registered(%s)", listener);
        } else {
            this.listeners.add(listener);
            // Binds only when not connected and no bind is in flight. A listener added during
            // binding just joins the list and is notified by onServiceConnected.
            if (this.adapter == null && !this.binding) {
                LogUtils.logInfo(TAG, "registerBleStateListener() MCFSDK rebinding.");
                this.binding = true;
                if (!McfAdapter.bindService(AppContext.getContext(), mcfAdapterListener)) {
                    LogUtils.logError(TAG, "registerBleStateListener() Failed to bindService with MCFSDK");
                    // Cleared on failure so that a later unbind is not deferred forever.
                    this.binding = false;
                }
            } else if (this.adapter != null) {
                // onServiceConnected will not fire again for an existing connection, so a late
                // listener is told about the connected state here.
                listener.onBleStateChanged(1);
            }
            dumpBleStateListeners();
        }
    }

    public void unregisterBleStateListener(BleStateListener listener) {
        LogUtils.logInfo(TAG, "unregisterBleStateListener() listener(%s)", listener);
        dumpBleStateListeners();
        if (listener == null) {
            return;
        }
        // Removing the last listener does not unbind; callers must call unbind separately.
        if (!this.listeners.remove(listener)) {
            LogUtils.logError(TAG, "unregisterBleStateListener() failed to remove listener(%s)", listener);
        }
        LogUtils.logInfo(TAG, "unregisterBleStateListener() completed size(%s)", this.listeners.size());
        dumpBleStateListeners();
    }

    /**
     * The order matters: stopBleAdapter needs adapter to still be set, and unbindService comes
     * after.
     */
    public void unbind() {
        LogUtils.logInfo(TAG, "unbind()");
        // A bind is still in flight, so tearing down now would race onServiceConnected; the flag
        // makes onServiceConnected call unbind once it finishes.
        if (this.binding) {
            LogUtils.logInfo(TAG, "unbind() binding is not done yet!");
            this.unbindPending = true;
            return;
        }
        if (this.scanListener != null) {
            this.scanListener = null;
        }
        setTag("");
        // Runs while adapter is still set, so closeBleAdapter can reach the service before the
        // reference is dropped.
        stopBleAdapter();
        if (this.adapter != null) {
            this.adapter.unbindService();
        }
        // With adapter null and binding false, the next registerBleStateListener binds again.
        this.adapter = null;
    }

    /**
     * No upper bound is checked: past Integer.MAX_VALUE the int wraps to negative values.
     */
    public int nextRequestId() {
        this.nextId++;
        return this.nextId;
    }

    private void dumpBleStateListeners() {
        // Ship builds skip the per-listener logging entirely.
        if (LogUtils.isShipBuild()) {
            return;
        }
        LogUtils.logInfo(TAG, "dumpBleStateListeners() size: %s", Integer.valueOf(this.listeners.size()));
        int i = 0;
        Iterator<BleStateListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            LogUtils.logInfo(TAG,"dumpBleStateListeners() listener(%s): %s", Integer.valueOf(i), it.next());
            i++;
        }
    }

    private final McfAdapter.McfAdapterListener mcfAdapterListener = new McfAdapter.McfAdapterListener() {
        @Override
        public void onServiceConnected(McfAdapter adapter) {
            LogUtils.logInfo(BleMcfManager.TAG, "onServiceConnected()");
            // This must be assigned before startBleAdapter, because getBleAdapter returns null
            // while adapter is null.
            BleMcfManager.this.adapter = adapter;
            // A bleAdapter kept from an earlier connection is reused; otherwise startBleAdapter
            // fetches one through the new adapter.
            if (!BleMcfManager.this.isAdapterReady()) {
                BleMcfManager.this.startBleAdapter();
            }

            // This also notifies the listeners that registered while the bind was in flight.
            for (BleStateListener listener : BleMcfManager.this.listeners) {
                listener.onBleStateChanged(1);
            }
            // Cleared before the pending check, since unbind would otherwise just defer again.
            BleMcfManager.this.binding = false;
            if (BleMcfManager.this.unbindPending) {
                LogUtils.logInfo(BleMcfManager.TAG, "onServiceConnected() attempt to unbind during binding.");
                BleMcfManager.this.unbindPending = false;
                // binding is now false, so this call stops the BLE adapter and unbinds the service
                // instead of deferring again.
                BleMcfManager.this.unbind();
            }
        }

        @Override
        public void onServiceDisconnected() {
            LogUtils.logInfo(BleMcfManager.TAG, "onServiceDisconnected() clear all listeners");
            // Because adapter is nulled first, stopBleAdapter skips closeBleAdapter and only
            // drops bleAdapter.
            BleMcfManager.this.adapter = null;
            // Listeners hear 0 before the list is cleared, so no later disconnect or connect
            // reaches them unless they register again.
            for (BleStateListener listener : BleMcfManager.this.listeners) {
                listener.onBleStateChanged(0);
            }
            BleMcfManager.this.listeners.clear();
            BleMcfManager.this.stopBleAdapter();
        }

        @Override
        public void onServiceRemoteException() {
            // Only logged; no connection state or listener is changed.
            LogUtils.logError(BleMcfManager.TAG, "onServiceRemoteException()");
        }
    };

    private final BleAdapterCallback mBleAdapterCallback = new BleAdapterCallback() {
        @Override
        public void onMcfServiceStateChanged(int state, int type) {
            // Service state changes are only logged and are not passed to BleStateListener.
            super.onMcfServiceStateChanged(state, type);
            LogUtils.logInfo(BleMcfManager.TAG, "onMcfServiceStateChanged : %s", Integer.valueOf(state));
        }
    };

    private final BleScanCallback scanCallback = new BleScanCallback() {
        @Override
        public void onScanResult(ScanResult result) {
            super.onScanResult(result);
            // Results that arrive after unbind nulls scanListener are dropped silently.
            if (BleMcfManager.this.scanListener != null) {
                BleMcfManager.this.scanListener.onScanResult(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            LogUtils.logInfo(BleMcfManager.TAG, "onScanFailed() errorCode: %s", errorCode);
            // errorCode 1 leaves the manager marked as scanning; any other code marks the scan as
            // stopped. The raw code is passed on to the listener either way.
            if (errorCode != 1) {
                BleMcfManager.this.scanning = false;
            } else {
                BleMcfManager.this.scanning = true;
            }
            if (BleMcfManager.this.scanListener != null) {
                BleMcfManager.this.scanListener.onScanFailed(errorCode);
            }
        }
    };

    private final BleAdvertiseCallback mAdvertiseCallback = new BleAdvertiseCallback() {
        @Override
        public void onAdvertisingStarted(int txPower, int errorCode) {
            LogUtils.logInfo(BleMcfManager.TAG,"onAdvertisingStarted, txPower: %s, status: %s", Integer.valueOf(txPower),
                    Integer.valueOf(errorCode));
            // Codes 0 and 3 both count as advertising, and every other code clears the flag. The
            // listener receives the raw code and txPower unchanged.
            if (errorCode == 0 || errorCode == 3) {
                BleMcfManager.this.advertising = true;
            } else {
                BleMcfManager.this.advertising = false;
            }
            if (BleMcfManager.this.mAdvertiseListener != null) {
                BleMcfManager.this.mAdvertiseListener.onAdvertisingStarted(txPower, errorCode);
            }
        }

        @Override
        public void onAdvertisingStopped() {
            LogUtils.logInfo(BleMcfManager.TAG, "onAdvertisingStopped");
            // The listener is cleared only by a later startBleAdvertise, so it still hears this
            // stop.
            BleMcfManager.this.advertising = false;
            if (BleMcfManager.this.mAdvertiseListener != null) {
                BleMcfManager.this.mAdvertiseListener.onAdvertisingStopped();
            }
        }
    };

    public TransferTimer getCloseTimer() {
        return this.closeTimer;
    }

    public void setCloseTimer(TransferTimer timer) {
        this.closeTimer = timer;
    }

    public TransferTimer getAdvertiseTimer() {
        return this.advertiseTimer;
    }

    public void setAdvertiseTimer(TransferTimer timer) {
        this.advertiseTimer = timer;
    }

    /**
     * When the service is not connected it returns without error. It only logs RemoteException, so
     * callers cannot tell whether the close reached the service.
     */
    public void closeBleAdapter() {
        if (this.adapter == null) {
            LogUtils.logInfo(TAG, "closeBleAdapter() McfAdapter is null.");
            return;
        }
        try {
            // getBleAdapter passes the same 41, so the close matches the adapter that was
            // obtained.
            this.adapter.closeBleAdapter(41);
        } catch (RemoteException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "closeBleAdapter() Failed to close");
        }
        LogUtils.logInfo(TAG, "closeBleAdapter() done");
    }

    /**
     * Returns null both when not connected and when the remote call throws, and startBleAdapter
     * treats either as failure.
     */
    public McfBleAdapter getBleAdapter(BleAdapterCallback cb) {
        if (this.adapter == null) {
            LogUtils.logInfo(TAG, "getBleAdapter() McfAdapter is null.");
            return null;
        }
        try {
            return this.adapter.getBleAdapter(41, cb);
        } catch (RemoteException e) {
            LogUtils.logErrorWithThrowable(TAG, e, "getBleAdapter() Failed to get");
            return null;
        }
    }

    private BleAdvertiseSettings buildAdvertiseSettings(final int timeout) {
        // The interval, tx power level and connectable setting are fixed here; only the timeout
        // comes from the caller.
        return new BleAdvertiseSettings.Builder().setAdvertiseInterval(0)
                .setTxPowerLevel(2).setTimeout(timeout).setConnectable(true).build();
    }

    /**
     * Wraps the bytes as manufacturer data under id 117, matching the scan filter's id. The whole
     * array is logged unredacted.
     */
    private BleAdvertiseData buildAdvertiseData(byte[] sampleData) {
        LogUtils.logInfo(TAG, "getBleAdvertiseData() data: %s", Arrays.toString(sampleData));
        return new BleAdvertiseData.Builder().addManufacturerData(117, sampleData).build();
    }

    /**
     * Public, unlike the advertise builders; only the timeout varies between scans.
     */
    public BleScanSettings buildScanSettings(final int timeout) {
        return new BleScanSettings.Builder().setTimeout(timeout).setScanMode(0).build();
    }

    /** The address of the last new phone the scan launched the transfer screen for, so one phone opens it once. */
    private String lastScannedAddress = "";

    public String getLastScannedAddress() {
        return lastScannedAddress;
    }

    public void setLastScannedAddress(String address) {
        // A null is stored as the empty string, so getLastScannedAddress never returns null.
        lastScannedAddress = address == null ? "" : address;
    }
}
