/*
 * Holds one shared BLE L2CAP client, along with the session keys, peer details and timers that the
 * transfer flow reads and writes. startL2capClient builds the client and connect asks it for a
 * channel. send records a data-transfer packet for resending and then hands the packet to the
 * client, which encrypts it with the key store inside secureSession. saveServerInfo and
 * generateLocalKeyPair fill that key store. stop closes and drops the client, so later sends,
 * connects and connection checks see no client until startL2capClient runs again.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim;

import sem.SemDevice;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;

import app.attestation.EncryptionKeys;
import app.attestation.KeyUtils;
import app.ble.BleChannelHelper;
import app.ble.SimTransferPacket;
import app.log.LogUtils;
import app.oda.event2.TransferTimer;
import app.sim2.D2dTransferState;

import java.security.PublicKey;

/**
 * Process-wide holder for the BLE L2CAP client, the secure session that keeps its keys, and the
 * shared transfer state. The public constructor still allows more instances, but
 * BleL2capClient.send always encrypts with the keys of getInstance().
 */
public class BleClientManager {
    /**
     * Null until startL2capClient and again after stop; methods that call into it check for null
     * first, mostly through isL2capStarted.
     */
    public BleL2capClient l2capClient = null;
    /**
     * Holds the session id (its mode) and the key store. It is final, so saveServerInfo and
     * generateLocalKeyPair change its contents but never replace it, and every client started
     * later uses the same store.
     */
    public final BleChannelHelper secureSession = new BleChannelHelper();

    public short sequenceNumber;
    /**
     * The last packet kept by savePacketForResend. It is rewritten on every send, so it holds at
     * most the most recent data-transfer packet.
     */
    public SimTransferPacket pendingPacket;

    /**
     * The holder class is initialised on the first getInstance call, so the shared instance is
     * created lazily, and the JVM's class initialisation creates it once.
     */
    public static class SingletonHolder {
        public static final BleClientManager INSTANCE = new BleClientManager();

        public static BleClientManager getInstance() {
            return INSTANCE;
        }
    }

    public synchronized static BleClientManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Starts false and changes only through setSendAllowed; send2 does not read it.
     */
    public boolean sendAllowed;

    public String remoteAddress;
    public int connectionState;
    /**
     * Stored for callers only; the read buffer size comes from the socket instead.
     */
    public int maxPacketSize;
    public int retryCount;
    public boolean autoReconnect;
    public boolean secureMode;
    public boolean encryptionEnabled;
    public boolean notifyEnabled;
    public String deviceId;
    public String serverName;
    public String localAddress;
    public final TransferTimer pendingQueue;
    public final TransferTimer responseQueue;

    /**
     * autoReconnect, secureMode and encryptionEnabled start true; strings start empty rather than
     * null.
     */
    public BleClientManager() {
        sendAllowed = false;
        remoteAddress = "";
        connectionState = 0;
        maxPacketSize = 0;
        retryCount = 0;
        autoReconnect = true;
        secureMode = true;
        encryptionEnabled = true;
        notifyEnabled = false;
        deviceId = "";
        serverName = "";
        localAddress = "";
        pendingQueue = new TransferTimer();
        responseQueue = new TransferTimer();
    }

    /**
     * Needs a connected client, because the agent exists only after a successful connect. Without
     * one, the call is logged and dropped, and the session id and peer key stay as they were.
     * Otherwise the id becomes the secureSession mode, which getSessionId and
     * getPeerProtocolVersion return.
     */
    public void saveServerInfo(int sessionId, PublicKey remotePublicKey) {
        if (!isL2capStarted() || l2capClient.getAgent() == null) {
            LogUtils.logError("NU.BleClientMgr", "saveConnectedServerInfo() getBleL2capClientAgent is null");
            return;
        }
        secureSession.setMode(sessionId);
        secureSession.getKeyStore().setMPeerPublicKey(remotePublicKey);
    }

    // Only data-transfer packets are kept so they can be resent later.
    public final void savePacketForResend(SimTransferPacket simTransferPacket) {
        // Cleared first, so any other packet type discards a saved data packet. For example,
        // sending a data packet and then any other type leaves hasPendingPacket false.
        pendingPacket = null;
        if (simTransferPacket.getPacketType() == D2dTransferState.OLD_TRANSFER_DATA_FROM_OLD_DEVICE_TO_NEW_DEVICE.getValue()) {
            LogUtils.logInfo("NU.BleClientMgr", "savePacketForResendIfNeeded() save current packet(OLD_TRANSFER_DATA_FROM_OLD_DEVICE_TO_NEW_DEVICE) in case to resend ");
            pendingPacket = simTransferPacket;
        }
    }

    /**
     * Saves the packet before checking for a client, so a send that returns false for lack of a
     * client still keeps a data packet for later. True only means the agent queued the encrypted
     * bytes; the write outcome arrives later through onSent or a disconnect.
     */
    public boolean send2(SimTransferPacket simTransferPacket) {
        LogUtils.logInfo("NU.BleClientMgr", "send() sending %s", D2dTransferState.Companion.fromValue(simTransferPacket.getPacketType()).name());
        savePacketForResend(simTransferPacket);
        if (!isL2capStarted()) {
            LogUtils.logInfo("NU.BleClientMgr", "send() return false isBleL2capClientStarted is false");
            return false;
        }
        return l2capClient.send(simTransferPacket);
    }

    public void setLocalAddress(String address) {
        localAddress = address;
    }

    public void setServerName(String name) {
        serverName = name;
    }

    public void setConnectionState(int state) {
        connectionState = state;
    }

    public void setEncryptionEnabled(boolean enabled) {
        encryptionEnabled = enabled;
    }

    public void setSecureMode(boolean enabled) {
        secureMode = enabled;
    }

    public void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
    }

    public void setAutoReconnect(boolean enabled) {
        autoReconnect = enabled;
    }

    public void setSendAllowed(boolean allowed) {
        sendAllowed = allowed;
    }

    public void setMaxPacketSize(int size) {
        maxPacketSize = size;
    }

    public void setDeviceId(String id) {
        deviceId = id;
    }

    public void setRemoteAddress(String address) {
        remoteAddress = address;
    }

    public void setRetryCount(int count) {
        retryCount = count;
    }

    public void setSequenceNumber(short number) {
        sequenceNumber = number;
    }

    /**
     * Failures are only logged: no adapter, a false result from SemDevice.semSetStandAloneBleMode,
     * or a SecurityException. This means startL2capClient and stop carry on regardless.
     */
    public final void setStandAloneMode(boolean on) {
        try {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter == null) {
                LogUtils.logError("NU.BleClientMgr", "setStandAloneBleMode() Failed to set(adapter is null)");
            } else {
                LogUtils.logInfo("NU.BleClientMgr", "setStandAloneBleMode() isOn:%s", Boolean.valueOf(on));
                if (!SemDevice.semSetStandAloneBleMode(defaultAdapter, on)) {
                    LogUtils.logError("NU.BleClientMgr", "setStandAloneBleMode() Failed");
                }
            }
        } catch (SecurityException e) {
            LogUtils.logErrorWithThrowable("NU.BleClientMgr", e, "setStandAloneBleMode() Failed by SecurityException");
        }
    }

    /**
     * Turns stand-alone mode on, then builds a client that opens nothing until connect. The new
     * client replaces whatever l2capClient held.
     */
    public void startL2capClient(Handler handler, BleL2capClient.DataListener dataListener, BleL2capClient.ConnectListener connectListener) {
        LogUtils.logInfo("NU.BleClientMgr", "startBleL2capClient()");
        setStandAloneMode(true);
        l2capClient = new BleL2capClient(handler, dataListener, connectListener);
    }

    /**
     * The client's close reports STATE_DISCONNECTED only if it had connected. Stand-alone mode is
     * switched off even when no client existed.
     */
    public void stop() {
        if (l2capClient != null) {
            LogUtils.logInfo("NU.BleClientMgr", "stopBleL2capClient() mL2capClient close");
            l2capClient.close();
            l2capClient = null;
        }
        setStandAloneMode(false);
    }

    /**
     * Does nothing without a client. The result of connect is dropped; the outcome arrives
     * through the listeners.
     */
    public void connect(String bleAddress, int psm) {
        if (isL2capStarted()) {
            l2capClient.connect(bleAddress, psm);
        }
    }

    /**
     * Replaces both key pair and IV. send encrypts every later packet with this store's secret
     * key and IV.
     */
    public void generateLocalKeyPair() {
        LogUtils.logInfo("NU.BleClientMgr", "generateNewLocalKeyPair()");
        secureSession.getKeyStore().setKeyPair(KeyUtils.generateKeyPair("BleL2capClient"));
        secureSession.getKeyStore().setIv(KeyUtils.generateIv());
    }

    public BleL2capClient getL2capClient() {
        return l2capClient;
    }

    public SimTransferPacket getPendingPacket() {
        return pendingPacket;
    }

    public TransferTimer getResponseQueue() {
        return responseQueue;
    }

    /**
     * BleL2capClient.send reads the secret key and IV from this store, through getInstance(), on
     * every send.
     */
    public EncryptionKeys getKeyManager() {
        return secureSession.getKeyStore();
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public String getServerName() {
        return serverName;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    public boolean isSecureMode() {
        return secureMode;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public int getMaxPacketSize() {
        return maxPacketSize;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getSessionId() {
        return secureSession.getMode();
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public short getSequenceNumber() {
        return sequenceNumber;
    }

    public TransferTimer getPendingQueue() {
        return pendingQueue;
    }

    public String getVerificationCode() {
        return secureSession.getVerificationCode();
    }

    /**
     * True once the socket's connect succeeds. That can be before the agent exists, so a true
     * result here does not yet mean send will work.
     */
    public boolean isL2capConnected() {
        boolean connected = isL2capStarted() && l2capClient.isSocketConnected();
        LogUtils.logInfo("NU.BleClientMgr", "isBleL2capClientConnected() %s", Boolean.valueOf(connected));
        return connected;
    }

    /**
     * Logs an error on every false result, so each poll made without a client adds an error line.
     */
    public boolean isL2capStarted() {
        if (l2capClient == null) {
            LogUtils.logError("NU.BleClientMgr", "isBleL2capClientStarted() False (mBleL2capClient is null)");
        }
        return l2capClient != null;
    }

    public boolean hasPendingPacket() {
        return pendingPacket != null;
    }

    public boolean isSendAllowed() {
        return sendAllowed;
    }

    // What the new phone told about itself (its MORE_INFO packets), and the connection timers, under
    // the names the transfer screen and its client callback use. The reconnect timer is the pending
    // queue's; the connection timer, which the screen starts when it connects, is the request timer
    // (the response queue's), which the new phone's first answer stops.
    private boolean networkLocked;
    /**
     * Peer strings start empty, numbers 0 and flags false, until the setters store what the peer
     * reported.
     */
    private String peerSalesCode = "";
    private int peerDeviceType;
    private int peerOneUiVersion;
    private int peerSepVersion;
    private boolean peerMultiSimSupport;
    private boolean peerEsimSwitchingSupport;
    private boolean peerEsimSupport;
    private String peerProductName = "";
    private String peerBuildVersion = "";
    private String peerBuildType = "";
    private boolean mepSupport;

    public TransferTimer getConnectionTimer() {
        return responseQueue;
    }

    public TransferTimer getReconnectTimer() {
        return pendingQueue;
    }

    public TransferTimer getRequestTimer() {
        return responseQueue;
    }

    public void initWithCallbacks(Handler handler, BleL2capClient.DataListener dataListener, BleL2capClient.ConnectListener connectListener) {
        startL2capClient(handler, dataListener, connectListener);
    }

    /**
     * Same as send2, including saving the packet even when false is returned.
     */
    public boolean send(SimTransferPacket simTransferPacket) {
        return send2(simTransferPacket);
    }

    /** The peer's protocol version: the session id that saveServerInfo keeps. */
    public int getPeerProtocolVersion() {
        return getSessionId();
    }

    public boolean isNetworkLocked() {
        return networkLocked;
    }

    public void setNetworkLocked(boolean networkLocked) {
        this.networkLocked = networkLocked;
    }

    public String getSalesCode() {
        return peerSalesCode;
    }

    public void setPeerSalesCode(String salesCode) {
        this.peerSalesCode = salesCode;
    }

    public int getPeerDeviceType() {
        return peerDeviceType;
    }

    /**
     * The byte is widened with its sign, so 0xC8 (200) on the wire reads back from
     * getPeerDeviceType as -56.
     */
    public void setPeerDeviceType(byte deviceType) {
        this.peerDeviceType = deviceType;
    }

    public int getPeerOneUiVersion() {
        return peerOneUiVersion;
    }

    public void setPeerOneUiVersion(int version) {
        this.peerOneUiVersion = version;
    }

    public int getPeerSepVersion() {
        return peerSepVersion;
    }

    public void setPeerSepVersion(int version) {
        this.peerSepVersion = version;
    }

    public boolean isPeerMultiSimSupport() {
        return peerMultiSimSupport;
    }

    public void setPeerMultiSimSupport(boolean support) {
        this.peerMultiSimSupport = support;
    }

    public boolean isPeerEsimSwitchingSupport() {
        return peerEsimSwitchingSupport;
    }

    public void setPeerEsimSwitchingSupport(boolean support) {
        this.peerEsimSwitchingSupport = support;
    }

    public boolean isPeerEsimSupport() {
        return peerEsimSupport;
    }

    public void setPeerEsimSupport(boolean support) {
        this.peerEsimSupport = support;
    }

    public String getPeerProductName() {
        return peerProductName;
    }

    public void setPeerProductName(String name) {
        this.peerProductName = name;
    }

    public String getPeerBuildVersion() {
        return peerBuildVersion;
    }

    public void setPeerBuildVersion(String version) {
        this.peerBuildVersion = version;
    }

    public String getPeerBuildType() {
        return peerBuildType;
    }

    public void setPeerBuildType(String type) {
        this.peerBuildType = type;
    }

    public boolean isMepSupport() {
        return mepSupport;
    }

    public void setMepSupport(boolean support) {
        this.mepSupport = support;
    }

    /** Whether a lost connection is to be found again by scanning (auto-reconnect). */
    public boolean isReconnectEnabled() {
        // Same flag as isAutoReconnect.
        return autoReconnect;
    }

    /** Whether the client's connect attempt is still running. */
    public boolean isConnecting() {
        // connectThread stays set after its attempt ends and is cleared only by close. Checking
        // isAlive means this is false once the attempt has finished, even though the field is
        // still set.
        return l2capClient != null && l2capClient.connectThread != null && l2capClient.connectThread.isAlive();
    }
}
