/*
 * Runs the server side of an LE L2CAP link: createServer opens an L2CAP server socket and wraps it
 * in an accept thread, and startAccept must follow to start that thread. Each accepted socket
 * comes back through onAccepted on the accept thread. onAccepted registers a client agent under
 * the remote device address and reports the connection. send, receive and closeClient look agents
 * up by that address. Agent events travel through a ClientAgentListener back into the same
 * callback, so the caller sees connection, data and disconnect events in one place.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.log.LogUtils;
import app.ble.SimTransferPacket;
import app.sim2.D2dTransferState;

/**
 * Listens on one LE L2CAP channel and keeps one client agent per remote BLE address. STATE_CONNECTED is
 * reported on connect and STATE_DISCONNECTED on disconnect, and every event reaches the outer callback through the
 * handler.
 */
public class BleL2capServer {
    /**
     * Keyed by remote BLE address; written on the accept thread in onAccepted, and read or changed
     * from callers' threads in send, receive and closeClient.
     */
    private final ConcurrentHashMap<String, BleL2capClientAgent> clients;
    /**
     * Package-private so ClientAgentListener can read it when an event happens; setCallback stores
     * the handler-posting wrapper here, not the caller's callback itself.
     */
    ServerCallback callback;
    /**
     * Every callback event is posted to this handler, so the outer callback runs on the handler's
     * thread, not on the accept thread that calls onAccepted.
     */
    private final Handler handler;
    /**
     * Null until createServer succeeds; once set, createServer returns the existing PSM instead of
     * opening a second socket.
     */
    private AcceptThread acceptThread;

    public BleL2capServer(Handler handler, ServerCallback serverCallback) {
        LogUtils.logInfo("NU.BleL2capServer", "BleL2capServer()");
        this.handler = handler;
        setCallback(serverCallback);
        this.clients = new ConcurrentHashMap();
    }

    /**
     * Replaces the callback for later events only; events already posted to the handler still go
     * to the callback their lambda captured when they were posted.
     */
    public void setCallback(ServerCallback serverCallback) {
        this.callback = null;
        // Forwards every event to the given callback on the handler's thread.
        this.callback = new ServerCallback() {
            public void onReceived(String bleAddress, byte[] data) {
                LogUtils.logInfo("NU.BleL2capServer", "onReceived() at mBleL2capServerCallback bleAddress(%s)", LogUtils.maskMacAddress(bleAddress));
                BleL2capServer.this.handler.post(() -> serverCallback.onReceived(bleAddress, data));
            }

            public void onSent(String bleAddress, byte[] data) {
                LogUtils.logInfo("NU.BleL2capServer", "onSent() at mBleL2capServerCallback bleAddress(%s)", LogUtils.maskMacAddress(bleAddress));
                BleL2capServer.this.handler.post(() -> {
                    serverCallback.onSent(bleAddress, data);
                });
            }

            public void onConnectionStateChanged(int status, String bleAddress) {
                LogUtils.logInfo("NU.BleL2capServer", "onConnectionStateChanged() at mBleL2capServerCallback bleAddress(%s)", LogUtils.maskMacAddress(bleAddress));
                BleL2capServer.this.handler.post(() -> {
                    serverCallback.onConnectionStateChanged(status, bleAddress);
                });
            }
        };
    }

    /**
     * A second call after success just returns the existing PSM. Returns -1 when opening the L2CAP
     * channel throws IOException, leaving acceptThread null so a later call can try again. The
     * thread is created but not started; startAccept must be called before any client can connect.
     */
    public int createServer() {
        LogUtils.logInfo("NU.BleL2capServer", "create()");
        if (this.acceptThread != null) {
            return getPsm();
        } else {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            BluetoothServerSocket serverSocket;
            try {
                // The PSM that clients connect to is assigned when this socket is created; getPsm
                // reads it back from the socket.
                serverSocket = bluetoothAdapter.listenUsingInsecureL2capChannel();
            } catch (IOException e) {
                LogUtils.logError("NU.BleL2capServer", "create() IOException: %s", e.getMessage());
                return -1;
            }

            // The listener runs on the accept thread, once per accepted socket and once more with
            // null when the accept loop ends.
            this.acceptThread = new AcceptThread(serverSocket, (bluetoothSocket) -> {
                this.onAccepted(bluetoothSocket);
            });
            return this.getPsm();
        }
    }

    /**
     * Runs on the accept thread. A null socket marks the end of the accept loop and is only
     * logged; a real socket gets a new agent for its address and a STATE_CONNECTED report, which
     * the callback wrapper posts to the handler.
     */
    private void onAccepted(BluetoothSocket bluetoothSocket) {
        LogUtils.logInfo("NU.BleL2capServer", "onAccepted() bluetoothSocket: %s", bluetoothSocket);
        if (bluetoothSocket == null) {
            LogUtils.logInfo("NU.BleL2capServer", "onAccepted() accept failed");
        } else {
            String bleAddress = bluetoothSocket.getRemoteDevice().getAddress();
            // When the same address reconnects, the old agent is closed and removed first, so the
            // callback sees STATE_DISCONNECTED for it before STATE_CONNECTED for the new one.
            if (this.clients.containsKey(bleAddress)) {
                this.closeClient(bleAddress);
            }

            BleL2capClientAgent clientAgent = new BleL2capClientAgent(bluetoothSocket, this.handler, new ClientAgentListener(this, bleAddress));
            LogUtils.logInfo("NU.BleL2capServer", "onAccepted() Success bleAddress: %s", LogUtils.maskMacAddress(bleAddress));
            // The agent is stored before STATE_CONNECTED is reported, so a callback that calls
            // send or getClientAgent for this address finds it.
            this.clients.put(bleAddress, clientAgent);
            this.dumpClients();
            this.callback.onConnectionStateChanged(BluetoothProfile.STATE_CONNECTED, bleAddress);
        }
    }

    /**
     * Logs the map only on non-ship builds; the ConcurrentHashMap iterator is weakly consistent,
     * so changes made by other threads during the dump do not throw.
     */
    private void dumpClients() {
        if (!LogUtils.isShipBuild()) {
            LogUtils.logInfo("NU.BleL2capServer", "dumpAllClientAgents() size: %s", this.clients.size());
            Iterator iterator = this.clients.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                LogUtils.logInfo("NU.BleL2capServer", "dumpAllClientAgents() key: %s %s", entry.getKey(), entry.getValue());
            }

        }
    }

    /**
     * Returns null, after a log line, when no agent is registered for the address.
     */
    public BleL2capClientAgent getClientAgent(String bleAddress) {
        if (this.clients.containsKey(bleAddress)) {
            return this.clients.get(bleAddress);
        } else {
            LogUtils.logInfo("NU.BleL2capServer", "getBleL2capClientAgent() Cannot find connected clientAgent(bleAddress: %s)", LogUtils.maskMacAddress(bleAddress));
            return null;
        }
    }

    /**
     * Returns true only when the accept thread is already running or has just been started. A
     * thread that was interrupted or has terminated cannot be restarted, and createServer will not
     * replace it, so this server object can no longer accept. For example, after closeAll this
     * returns false.
     */
    public boolean startAccept() {
        if (this.acceptThread == null) {
            LogUtils.logError("NU.BleL2capServer", "accept() null mAcceptThread");
            return false;
        } else if (this.acceptThread.isInterrupted() || this.acceptThread.getState() == Thread.State.TERMINATED) {
            LogUtils.logInfo("NU.BleL2capServer", "accept() already interrupted");
            return false;
        } else if (this.acceptThread.isAlive()) {
            LogUtils.logInfo("NU.BleL2capServer", "accept() already accepted");
            return true;
        } else {
            LogUtils.logInfo("NU.BleL2capServer", "accept() start mAcceptThread");
            // Daemon status must be set before start(); it keeps the blocking accept loop from
            // holding the JVM open.
            this.acceptThread.setDaemon(true);
            this.acceptThread.start();
            return true;
        }
    }

    /**
     * Returns -1 when createServer has not succeeded, the same value createServer uses for
     * failure.
     */
    public int getPsm() {
        if (this.acceptThread == null) {
            LogUtils.logError("NU.BleL2capServer", "getPsm() null mAcceptThread");
            return -1;
        } else {
            int psm = this.acceptThread.getPsm();
            LogUtils.logInfo("NU.BleL2capServer", "getPsm() psm: %s", psm);
            return psm;
        }
    }

    /**
     * Returns false when this server has no agent for the address or the manager singleton's
     * lookup finds none. Otherwise the packet is encoded with the session's secret key and IV from
     * EmbeddedSlotManager, and the agent's own send result is returned.
     */
    public boolean send(String bleAddress, SimTransferPacket sTP) {
        BleL2capClientAgent clientAgent = (BleL2capClientAgent) this.clients.get(bleAddress);
        if (clientAgent == null) {
            LogUtils.logError("NU.BleL2capServer", "send() cannot find l2capClientBase: %s", LogUtils.maskMacAddress(bleAddress));
            this.dumpClients();
            return false;
        } else {
            LogUtils.logInfo("NU.BleL2capServer", "send() start to send(to %s) packet: %s(%s)", LogUtils.maskMacAddress(bleAddress), D2dTransferState.PacketTypes.fromType(sTP.getPacketType()).name(), sTP.getPacketType());
            // The IV used here is the one saveClientInfo stores in the shared session key store
            // for the connected client.
            return EmbeddedSlotManager.getInstance().getClientAgent(bleAddress) != null ? clientAgent.send(sTP.encodePacket(EmbeddedSlotManager.getInstance().getSession().getSecretKey(), EmbeddedSlotManager.getInstance().getSession().getIv())) : false;
        }
    }

    /**
     * Returns false when no agent is registered for the address; otherwise it returns the agent's
     * own receive result.
     */
    public boolean receive(String bleAddress) {
        BleL2capClientAgent clientAgent = (BleL2capClientAgent) this.clients.get(bleAddress);
        if (clientAgent == null) {
            LogUtils.logError("NU.BleL2capServer", "receive() cannot find l2capClientBase: %s", LogUtils.maskMacAddress(bleAddress));
            this.dumpClients();
            return false;
        } else {
            return clientAgent.receive();
        }
    }

    /**
     * Closes the agent, removes it and reports STATE_DISCONNECTED. An unknown address is only
     * logged and the map dumped, with no callback, so a second close for the same address reports
     * nothing.
     */
    public void closeClient(String bleAddress) {
        BleL2capClientAgent clientAgent = (BleL2capClientAgent) this.clients.get(bleAddress);
        String psm;
        if (clientAgent == null) {
            psm = LogUtils.maskMacAddress(bleAddress);
            LogUtils.logError("NU.BleL2capServer", "close() cannot find l2capClientBase(bleAddress: %s)", psm);
            this.dumpClients();
        } else {
            clientAgent.close();
            psm = LogUtils.maskMacAddress(bleAddress);
            LogUtils.logInfo("NU.BleL2capServer", "close() remove bleAddress: %s", psm);
            this.clients.remove(bleAddress);
            this.callback.onConnectionStateChanged(BluetoothProfile.STATE_DISCONNECTED, bleAddress);
        }
    }

    /**
     * Closing the server socket first makes a blocked accept() throw, so the accept loop ends;
     * then every registered agent is closed, and each produces its own STATE_DISCONNECTED event.
     */
    public void closeAll() {
        if (this.acceptThread != null) {
            this.acceptThread.close();
        }

        // ConcurrentHashMap key iterators tolerate the removals that closeClient makes during this
        // loop.
        Iterator iterator = this.clients.keySet().iterator();

        while (iterator.hasNext()) {
            String bleAddress = (String) iterator.next();
            this.closeClient(bleAddress);
        }

    }

    /**
     * What a screen hosting the transfer passes on to its visible fragments: the server's
     * connection, receive and send reports.
     */
    public interface BleL2capServerCallback {
        void onConnectionStateChanged2(int status, String bleAddress);

        void onReceived2(String bleAddress, byte[] data);

        void onSent2(String bleAddress, byte[] data);
    }

    /**
     * Used both for the outer caller's callback and for the handler-posting wrapper built in
     * setCallback; status values are BluetoothProfile connection states.
     */
    public interface ServerCallback {
        void onReceived(String bleAddress, byte[] data);

        void onSent(String bleAddress, byte[] data);

        void onConnectionStateChanged(int status, String bleAddress);
    }

    /**
     * Loops on accept(), handing each socket to the listener, until accept returns null or throws;
     * close() closing the server socket is what makes a blocked accept throw and end the loop.
     */
    private static class AcceptThread extends Thread {
        final BluetoothServerSocket serverSocket;
        final AcceptListener listener;

        AcceptThread(BluetoothServerSocket socket, AcceptListener listener) {
            this.serverSocket = socket;
            this.listener = listener;
        }

        public void run() {
            try {
                do {
                    LogUtils.logInfo("NU.BleL2capServer.AcceptThread", "run() start to accept");
                    // Blocks until a client connects or the server socket is closed.
                    BluetoothSocket bluetoothSocket = this.serverSocket.accept();
                    if (bluetoothSocket == null) {
                        LogUtils.logInfo("NU.BleL2capServer.AcceptThread", "run() null bluetoothSocket");
                        break;
                    }

                    LogUtils.logInfo("NU.BleL2capServer.AcceptThread", "run() success to accept : bleAddress: %s", LogUtils.maskMacAddress(bluetoothSocket.getRemoteDevice().getAddress()));
                    this.listener.onAccepted(bluetoothSocket);
                } while (true);
            } catch (IOException e) {
                LogUtils.logInfo("NU.BleL2capServer.AcceptThread", "run() accept IOException : " + e.getMessage());
            }

            LogUtils.logInfo("NU.BleL2capServer.AcceptThread", "run() end to accept");
            // Signals the end of accepting with a null socket, whether the loop ended by break or
            // by exception.
            this.listener.onAccepted((BluetoothSocket) null);
        }

        /**
         * Interrupting after the socket is closed marks the thread, so startAccept reports it as
         * unusable even before it has fully terminated.
         */
        void close() {
            try {
                this.serverSocket.close();
                LogUtils.logInfo("NU.BleL2capServer.AcceptThread", "close() success to close");
            } catch (IOException e) {
                LogUtils.logInfo("NU.BleL2capServer.AcceptThread", "close() close IOException : " + e.getMessage());
            }

            this.interrupt();
        }

        int getPsm() {
            return this.serverSocket.getPsm();
        }

        public interface AcceptListener {
            void onAccepted(BluetoothSocket bluetoothSocket);
        }
    }
}
