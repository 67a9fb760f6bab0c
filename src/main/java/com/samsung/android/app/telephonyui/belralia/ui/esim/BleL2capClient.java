/*
 * Opens an insecure L2CAP channel to one remote device and moves packets over it. connect creates
 * the socket and runs the blocking connect on a ConnectThread. On success, onConnected builds a
 * BleL2capClientAgent on the handler thread, and that agent's read and write threads start on the
 * first receive or send. Every callback to the caller is posted through the handler, so the
 * constructor's listeners run on that thread. close tears down the connect thread, then the
 * socket, then the agent; an agent disconnect triggers it through ClientCallbackRelay.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import app.ble.SimTransferPacket;
import app.log.LogUtils;
import app.sim2.D2dTransferState;

import java.io.IOException;

public class BleL2capClient {
    public final Handler handler;
    /**
     * Created by connect and reused across attempts. The ConnectThread and the agent get this same
     * object, so closing it ends their use too.
     */
    public BluetoothSocket socket = null;
    /**
     * Set on the handler thread after a successful connect and cleared by close. send and receive
     * return false while it is null.
     */
    public BleL2capClientAgent clientAgent;
    /**
     * Cleared only by close. onConnected compares it with the finishing thread to drop stale
     * successes.
     */
    public ConnectThread connectThread;
    /**
     * This is the handler-posting wrapper, not the caller's listener. It reports STATE_CONNECTED after a
     * connect and STATE_DISCONNECTED after close.
     */
    public final DataListener agent;
    /**
     * Only failures reach it; a success is reported as STATE_CONNECTED instead.
     */
    public final ConnectListener connectListener;

    public interface DataListener {
        void onSent(byte[] data);

        void onReceived(byte[] data);

        void onStateChanged(int type);
    }

    public interface ConnectListener {
        void onConnectResult(boolean isSuccess);
    }

    /**
     * Runs the blocking socket.connect off the caller's thread and reports the result on this
     * thread.
     */
    public static class ConnectThread extends Thread {
        public final ConnectCallback callback;
        public BluetoothSocket socket;

        public interface ConnectCallback {
            void onResult(boolean isSuccess);
        }

        public ConnectThread(BluetoothSocket socket, ConnectCallback callback) {
            LogUtils.logInfo("NU.BleL2capClient.ConnectThread", "ConnectThread()");
            this.socket = socket;
            this.callback = callback;
        }

        /**
         * Closing the socket makes a connect blocked in run throw, so the attempt reports false.
         * The field is nulled only if close succeeded.
         */
        public void closeSocket() {
            try {
                LogUtils.logInfo("NU.BleL2capClient.ConnectThread", "close() start to close");
                socket.close();
                socket = null;
                LogUtils.logInfo("NU.BleL2capClient.ConnectThread", "close() success to close");
            } catch (IOException e) {
                LogUtils.logInfo("NU.BleL2capClient.ConnectThread", "close() IOException : " + e.getMessage());
            }
            interrupt();
        }

        @Override
        public void run() {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter == null) {
                LogUtils.logInfo("NU.BleL2capClient.ConnectThread", "run() null bluetoothAdapter");
                // Each of the three paths in run reports exactly one result.
                callback.onResult(false);
                return;
            }
            defaultAdapter.cancelDiscovery();
            try {
                LogUtils.logInfo("NU.BleL2capClient.ConnectThread", "run() connect bluetoothSocket");
                socket.connect();
                LogUtils.logInfo("NU.BleL2capClient.ConnectThread", "run() success to connect bluetoothSocket");
                callback.onResult(true);
            } catch (IOException e) {
                LogUtils.logInfo("NU.BleL2capClient.ConnectThread", "run() IOException : " + e.getMessage());
                callback.onResult(false);
            }
        }
    }

    /**
     * Runs on the ConnectThread. A failure goes to the connect listener. A success creates the
     * agent on the handler thread, unless close or a newer connect came first, and reports
     * STATE_CONNECTED; onConnectResult is not called in that case.
     */
    private void onConnected(String bleAddress, boolean isConnected) {
        if (!isConnected) {
            LogUtils.logInfo("NU.BleL2capClient", "ConnectThread.onConnected() Failed to connect status: %s", Boolean.valueOf(isConnected));
            connectListener.onConnectResult(isConnected);
        } else {
            LogUtils.logInfo("NU.BleL2capClient", "onConnected() Success bleAddress(%s)", LogUtils.maskMacAddress(bleAddress));
            // The callback runs inside run, so this is the ConnectThread itself. The posted task
            // later compares it with connectThread on the handler thread.
            final Thread thread = Thread.currentThread();
            handler.post(() -> {
                if (connectThread != thread) {
                    return;
                }
                // The agent takes the streams from the socket as it is now. The relay feeds the
                // agent's events back into agent, and its disconnect into close.
                clientAgent = new BleL2capClientAgent(socket, handler, new ClientCallbackRelay(this));
                agent.onStateChanged(BluetoothProfile.STATE_CONNECTED);
            });
        }
    }

    public static void notifyConnectResult(ConnectListener listener, boolean isSuccess) {
        listener.onConnectResult(isSuccess);
    }

    private void postConnectResult(ConnectListener listener, boolean isSuccess) {
        handler.post(() -> notifyConnectResult(listener, isSuccess));
    }

    public BleL2capClient(Handler handler, DataListener dataListener, ConnectListener connectCallback) {
        this.handler = handler;
        // Relays every callback onto the caller's handler thread.
        this.agent = new DataListener() {
            @Override
            public void onSent(byte[] data) {
                handler.post(() -> dataListener.onSent(data));
            }

            @Override
            public void onReceived(byte[] data) {
                handler.post(() -> dataListener.onReceived(data));
            }

            @Override
            public void onStateChanged(int state) {
                handler.post(() -> dataListener.onStateChanged(state));
            }
        };
        // Results reach connectCallback one handler post later, never directly on the
        // ConnectThread.
        this.connectListener = isSuccess -> postConnectResult(connectCallback, isSuccess);
    }

    /**
     * Order: abort the connect thread, close the socket, then close the agent. STATE_DISCONNECTED is reported
     * only when an agent existed, that is, after a successful connect.
     */
    public void close() {
        LogUtils.logInfo("NU.BleL2capClient", "close()");
        ConnectThread connectThread2 = connectThread;
        if (connectThread2 != null) {
            // Closing the shared socket makes a pending connect fail, and that failure still
            // reaches the connect listener. A success already posted is dropped, because
            // connectThread is now null.
            connectThread2.closeSocket();
            connectThread = null;
        }
        // Usually the object the ConnectThread just closed. Clearing the field makes the next
        // connect create a new channel.
        BluetoothSocket bluetoothSocket = this.socket;
        if (bluetoothSocket != null) {
            try {
                bluetoothSocket.close();
            } catch (IOException e) {
                LogUtils.logError("NU.BleL2capClient", "close() IOException: ", e);
            }
            this.socket = null;
        }
        BleL2capClientAgent bleL2capClientAgent = clientAgent;
        if (bleL2capClientAgent == null) {
            LogUtils.logError("NU.BleL2capClient", "close() mBleL2capClientAgent is null");
            return;
        }
        bleL2capClientAgent.close();
        clientAgent = null;
        // Posted, so the listener hears the disconnect after close returns.
        agent.onStateChanged(BluetoothProfile.STATE_DISCONNECTED);
    }

    /**
     * Starts at most one attempt. While connectThread is set, a call only reports whether that
     * thread is alive; the field is cleared only by close. The return value is not the connect
     * outcome.
     */
    public boolean connect(String bleAddress, int psm) {
        LogUtils.logInfo("NU.BleL2capClient", "connect() bleAddress: %s, psm: %s, mConnectThread: %s", LogUtils.maskMacAddress(bleAddress), Integer.valueOf(psm), connectThread);
        if (connectThread == null) {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter == null) {
                LogUtils.logError("NU.BleL2capClient", "connect() bluetoothAdapter is null");
                return false;
            } else if (!BluetoothAdapter.checkBluetoothAddress(bleAddress)) {
                LogUtils.logError("NU.BleL2capClient", "connect() Address is not valid.");
                return false;
            } else {
                defaultAdapter.cancelDiscovery();
                BluetoothDevice remoteDevice = defaultAdapter.getRemoteDevice(bleAddress);
                if (remoteDevice == null) {
                    LogUtils.logError("NU.BleL2capClient", "connect() bluetoothDevice is null");
                    return false;
                }
                LogUtils.logInfo("NU.BleL2capClient", "connect() targetDevice: %s", LogUtils.maskMacAddress(remoteDevice.getAddress()));
                // An existing socket is reused, so only close makes the next connect create a new
                // channel.
                if (socket == null) {
                    try {
                        LogUtils.logInfo("NU.BleL2capClient", "connect() creating new client socket");
                        // An insecure channel needs no pairing. Payloads are encrypted in send
                        // with the session key.
                        socket = remoteDevice.createInsecureL2capChannel(psm);
                    } catch (IOException e) {
                        LogUtils.logError("NU.BleL2capClient", "connect() create IOException : " + e.getMessage());
                        return false;
                    }
                }
                connectThread = new ConnectThread(this.socket, isSuccess -> onConnected(bleAddress, isSuccess));
                // Daemon, so a pending connect does not keep the process alive.
                connectThread.setDaemon(true);
                connectThread.start();
            }
        }
        // A second call while the first attempt still blocks returns true and starts no new
        // thread. After that attempt ends, every call returns false until close.
        return connectThread.isAlive();
    }

    public BleL2capClientAgent getAgent() {
        return clientAgent;
    }

    /**
     * True from the moment socket.connect succeeds, which can be before onConnected has created
     * the agent.
     */
    public boolean isSocketConnected() {
        BluetoothSocket bluetoothSocket = socket;
        return bluetoothSocket != null && bluetoothSocket.isConnected();
    }

    /**
     * Must be called once the agent exists for incoming data to flow. The first call starts the
     * read thread; later calls only report whether it is alive.
     */
    public boolean receive() {
        if (clientAgent == null) {
            LogUtils.logError("NU.BleL2capClient", "receive() mBleL2capClientAgent is null");
            return false;
        }
        LogUtils.logInfo("NU.BleL2capClient", "receive() start to receive");
        return clientAgent.receive();
    }

    /**
     * True means the encoded bytes were queued on the write thread. Whether they were written is
     * reported later through onSent or a disconnect.
     */
    public boolean send(SimTransferPacket simTransferPacket) {
        if (clientAgent == null) {
            LogUtils.logError("NU.BleL2capClient", "send() mBleL2capClientAgent is null");
            return false;
        }
        LogUtils.logInfo("NU.BleL2capClient", "send() start to send packet: %s(%s)", D2dTransferState.Companion.fromValue(simTransferPacket.getPacketType()).name(), simTransferPacket.getPacketType());
        return clientAgent.send(simTransferPacket.encodePacket(BleClientManager.getInstance().getKeyManager().getSecretKey(), BleClientManager.getInstance().getKeyManager().getIv()));
    }
}
