/**
 * Stand-in for the MCF framework service (com.samsung.android.mcfserver/.McfService, another app
 * of the device) with the BLE adapter commands the app sends: open (6) and close (7) the adapter,
 * start (400) and stop (401) advertising, start (402) and stop (403) scanning. The radio is the
 * stand-in BleAir: an advertisement is this phone's manufacturer data (advertisement then scan
 * response, under company id 117), and a scan hears the other phone's advertisement, reported to
 * the scan callback as a scan result when it matches one of the scan's filters. Without the
 * radio (no "ble.air" setting) nothing is heard and advertising fails (status 1).
 */
package com.samsung.android.mcfserver;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;

import com.samsung.android.mcf.IMcfService;
import com.samsung.android.mcf.ble.BleScanFilter;
import com.samsung.android.mcf.ble.IBleAdvertiseCallback;
import com.samsung.android.mcf.ble.IBleScanCallback;
import com.samsung.android.mcf.common.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class McfService extends Service {
    private static final int MANUFACTURER_ID = 117;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<IBinder, Thread> scans = new ConcurrentHashMap<>();

    private final IMcfService.Stub binder = new IMcfService.Stub() {
        @Override
        public int internalCommand(Message message) throws RemoteException {
            Bundle data = message.getData();
            switch (message.what) {
                case 6:
                case 7:
                    return 0;
                case 400:
                    return startAdvertise(data);
                case 401:
                    BleAir.stopAdvertising();
                    IBleAdvertiseCallback stopped = IBleAdvertiseCallback.Stub.asInterface(data.getBinder("bleAdvCallback"));
                    main.post(() -> call(stopped::onAdvertisingStopped));
                    return 0;
                case 402:
                    return startScan(data);
                case 403:
                    Thread scan = scans.remove(data.getBinder("bleScanCallback"));
                    if (scan != null) {
                        scan.interrupt();
                    }
                    return 0;
                default:
                    return 1;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static String address() {
        return BluetoothAdapter.getDefaultAdapter().getAddress();
    }

    private int startAdvertise(Bundle data) {
        IBleAdvertiseCallback callback = IBleAdvertiseCallback.Stub.asInterface(data.getBinder("bleAdvCallback"));
        int status = 1;
        if (BleAir.isOn()) {
            ByteArrayOutputStream record = new ByteArrayOutputStream();
            record.writeBytes(orEmpty(data.getByteArray("bleAdvManufacturerData")));
            record.writeBytes(orEmpty(data.getByteArray("bleScanRspManufacturerData")));
            try {
                BleAir.advertise(address(), Utils.byteArrayToHexString(record.toByteArray()));
                status = 0;
            } catch (IOException e) {
                status = 1;
            }
        }
        int result = status;
        main.post(() -> call(() -> callback.onAdvertisingStarted(data.getInt("bleAdvTxPower"), result)));
        return 0;
    }

    private int startScan(Bundle data) {
        IBinder key = data.getBinder("bleScanCallback");
        IBleScanCallback callback = IBleScanCallback.Stub.asInterface(key);
        List<ScanFilter> filters = new ArrayList<>();
        ArrayList<Bundle> on = data.getParcelableArrayList("bleScanOnFilter");
        for (Bundle filter : on == null ? new ArrayList<Bundle>() : on) {
            filters.add(new BleScanFilter(filter).toScanFilter());
        }
        long end = SystemClock.uptimeMillis() + Math.max(data.getInt("timeout"), 1000);
        Thread scan = new Thread(() -> {
            String heard = null;
            while (!Thread.currentThread().isInterrupted() && SystemClock.uptimeMillis() < end) {
                String[] advertisement = BleAir.isOn() ? BleAir.scan() : null;
                String now = advertisement == null ? null : String.join(" ", advertisement);
                if (advertisement != null && !now.equals(heard)) {
                    ScanResult result = result(advertisement[0], Utils.hexStringToByteArray(advertisement[1]));
                    if (filters.stream().anyMatch(f -> f.matches(result))) {
                        main.post(() -> call(() -> callback.onScanResult(result)));
                    }
                }
                heard = now;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "McfService.scan");
        scan.setDaemon(true);
        scans.put(key, scan);
        scan.start();
        return 0;
    }

    /** What the scan heard: the other phone's address and its manufacturer data, close by (RSSI -40). */
    private static ScanResult result(String address, byte[] manufacturerData) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        raw.write(manufacturerData.length + 3);
        raw.write(0xFF);
        raw.write(MANUFACTURER_ID & 0xFF);
        raw.write(MANUFACTURER_ID >> 8);
        raw.writeBytes(manufacturerData);
        ScanRecord record;
        try {
            // the platform parses a received advertisement with this (hidden) factory
            record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, (Object) raw.toByteArray());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), record, -40, SystemClock.elapsedRealtimeNanos());
    }

    private static byte[] orEmpty(byte[] bytes) {
        return bytes == null ? new byte[0] : bytes;
    }

    private interface Call {
        void run() throws RemoteException;
    }

    private static void call(Call call) {
        try {
            call.run();
        } catch (RemoteException e) {
            // the app's callback is gone
        }
    }
}
