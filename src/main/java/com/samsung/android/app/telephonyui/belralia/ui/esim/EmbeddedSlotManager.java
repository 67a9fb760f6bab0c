/*
 * Holds the state of an eSIM transfer over BLE in one process-wide instance: the L2CAP server, the
 * encryption session, identifiers of the peer and the profile data to transfer.
 * startBleL2capServer builds a BleL2capServer on a main-looper handler, creates its channel and
 * starts accepting, and it stops everything again if either step fails. stopBleL2capServer tears
 * the server down. Caller callbacks are wrapped with logging before they reach the server, so
 * connection, receive and send events arrive on the main thread. BleL2capServer.send reads the
 * session key and IV from here, and saveClientInfo fills them once a client's agent exists.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim;

import sem.SemDevice;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.esim.EsimTransferCancellationSignal;
import com.google.android.gms.esim.ProfileTransferData;
import com.google.android.gms.esim.ProfilesTransferData;
import com.samsung.android.app.telephonyui.belralia.ui.esim.BleL2capServer.ServerCallback;

import app.attestation.EncryptionKeys;
import app.ble.BleChannelHelper;
import app.log.LogUtils;
import app.oda.event2.SimInfoData;
import app.oda.event2.TransferTimer;
import app.simcard2.TransferSimInfoData;

import java.security.PublicKey;
import java.util.Iterator;
import java.util.List;

public class EmbeddedSlotManager {
    private BleL2capServer bleL2capServer = null;
    /**
     * One session for the whole manager, not one per client: saveClientInfo overwrites its mode,
     * IV and peer key for whichever address it is called with.
     */
    private final BleChannelHelper session = new BleChannelHelper();
    private short transferType = 0;
    /**
     * Starts empty, but stopBleL2capServer sets it to null, so readers must handle both values.
     */
    private String bleAddress = "";
    private boolean connected = false;
    private String serverName = "";
    private int psm = 0;
    private int attemptCount = 0;
    private int resultCode = 0;
    private boolean enabled = true;
    /**
     * Read by isSettingsFlag; it is separate from gmsAvailableOnSettings, which
     * isSettingsAvailable returns.
     */
    private boolean settingsAvailable = true;
    private boolean setupWizardFlag = true;
    private boolean pendingFlag = false;
    private String deviceId = "";
    private String clientName = "";
    private String clientId = "";
    private SimInfoData transferState = null;
    private TransferTimer dataStore = new TransferTimer();
    private List<TransferSimInfoData> profileList;
    private boolean inProgress = false;
    private ProfilesTransferData profilesTransferData = null;
    private boolean gmsTransferReady = false;
    private String operationId = "";
    private String pendingIccId = "";
    private EsimTransferCancellationSignal cancellationSignal = null;
    /**
     * Read by isSetupWizardAvailable; it is separate from setupWizardFlag, which isSetupWizardFlag
     * returns.
     */
    private boolean setupWizardAvailable = true;
    private boolean gmsAvailableOnSettings = false;

    /**
     * Returns the instance created when SessionHolder is first initialised; the JVM initialises a
     * class once, so every call returns the same object.
     */
    public synchronized static EmbeddedSlotManager getInstance() {
        return EmbeddedSlotManager.SessionHolder.getInstance();
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private EmbeddedSlotManager() {
    }

    public List<TransferSimInfoData> getProfileList() {
        return profileList;
    }

    public SimInfoData getTransferState() {
        return this.transferState;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isSettingsFlag() {
        return this.settingsAvailable;
    }

    public boolean isSetupWizardFlag() {
        return this.setupWizardFlag;
    }

    public boolean isPendingFlag() {
        return this.pendingFlag;
    }

    public String getServerName() {
        return this.serverName;
    }

    public String getSessionName() {
        return this.session.getDisplayName();
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public int getAttemptCount() {
        return this.attemptCount;
    }

    /**
     * Returns the helper's mode, which saveClientInfo sets to the client's protocol version.
     */
    public int getSessionSize() {
        return this.session.getMode();
    }

    /**
     * Returns the helper's channel id, the value setSessionMode stores.
     */
    public int getSessionMode() {
        return this.session.getChannelId();
    }

    /**
     * Returns the helper's session id, the value setSessionCount stores.
     */
    public int getSessionCount() {
        return this.session.getSessionId();
    }

    /**
     * Returns the helper's verification code; setSessionId does not write this value.
     */
    public String getSessionId() {
        return this.session.getVerificationCode();
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getClientName() {
        return this.clientName;
    }

    public int getPsm() {
        return this.psm;
    }

    public short getTransferType() {
        return this.transferType;
    }

    public String getOperationId() {
        return this.operationId;
    }

    public String getBleAddress() {
        return this.bleAddress;
    }

    public TransferTimer getDataStore() {
        return this.dataStore;
    }

    public ProfilesTransferData getProfilesTransferData() {
        return this.profilesTransferData;
    }

    public boolean isGmsTransferReady() {
        return gmsTransferReady;
    }

    /**
     * The key store inside the shared session; BleL2capServer.send takes the secret key and IV
     * from it for every packet.
     */
    public EncryptionKeys getSession() {
        return this.session.getKeyStore();
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setBleAddress(String address) {
        this.bleAddress = address;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSettingsFlag(boolean flag) {
        this.settingsAvailable = flag;
    }

    public void setSetupWizardFlag(boolean flag) {
        this.setupWizardFlag = flag;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /**
     * Stores the value as the helper's display name, which getSessionName reads back.
     */
    public void setSessionId(String sessionId) {
        this.session.setDisplayName(sessionId);
    }

    public void setPsm(int psm) {
        this.psm = psm;
    }

    public void setSessionMode(int mode) {
        this.session.setChannelId(mode);
    }

    public void setSessionCount(int count) {
        this.session.setSessionId(count);
    }

    public void setResultCode(int errorCode) {
        this.resultCode = errorCode;
    }

    public void setAttemptCount(int count) {
        this.attemptCount = count;
    }

    public void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    public void setTransferState(SimInfoData transferState) {
        this.transferState = transferState;
    }

    public void setProfileList(List<TransferSimInfoData> list) {
        this.profileList = list;
    }

    public void setGmsTransferReady(boolean isReady) {
        this.gmsTransferReady = isReady;
    }

    public void setProfilesTransferData(ProfilesTransferData data) {
        this.profilesTransferData = data;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public void setTransferTypeValue(short value) {
        this.transferType = value;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    /**
     * Returns false when there is no default adapter; otherwise the platform BLE check decides.
     */
    public boolean isBleEnabled() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            LogUtils.logError("NU.BleServerMgr", "isBleEnabled() bluetoothAdapter is null.");
            return false;
        } else {
            return SemDevice.semIsBleEnabled(mBluetoothAdapter);
        }
    }

    /**
     * Does nothing without a callback or a default adapter. A call while a server exists only
     * swaps in the new callback. Otherwise a new server is created. If opening the channel (PSM
     * -1) or starting to accept fails, the server is stopped and discarded, which also turns
     * stand-alone BLE mode off.
     */
    public void startBleL2capServer(ServerCallback serverCallback) {
        if (serverCallback == null) {
            LogUtils.logError("NU.BleServerMgr", "startBleL2capServer() No Server callback");
            return;
        }
        if (isServerStarted()) {
            LogUtils.logInfo("NU.BleServerMgr", "startBleL2capServer() Server is already started. Just trying to set new callback.");
            this.setServerCallback(this.wrapServerCallback(serverCallback));
            return;
        }
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            LogUtils.logError("NU.BleServerMgr", "startBleL2capServer() bluetoothAdapter is null.");
            return;
        }

        // The main-looper handler means BleL2capServer posts every callback event to the main
        // thread.
        this.bleL2capServer = new BleL2capServer(new Handler(Looper.getMainLooper()), this.wrapServerCallback(serverCallback));
        // createServer returns -1 only when opening the channel throws; any other value is the
        // PSM, which is logged here but not stored in the psm field.
        int psm = this.bleL2capServer.createServer();
        if (psm == -1) {
            LogUtils.logError("NU.BleServerMgr", "startBleL2capServer() fail to create BleL2capServer");
            this.stopBleL2capServer();
            return;
        }
        if (!this.bleL2capServer.startAccept()) {
            LogUtils.logError("NU.BleServerMgr", "startBleL2capServer() fail to accept");
            this.stopBleL2capServer();
            return;
        }
        LogUtils.logInfo("NU.BleServerMgr", "startBleL2capServer() started psm: %s", psm);
    }

    /**
     * Works with or without a server: the close step runs only when one exists, while bleAddress
     * is cleared and stand-alone BLE mode is turned off on every call.
     */
    public void stopBleL2capServer() {
        LogUtils.logInfo("NU.BleServerMgr", "stopBleL2capServer()");
        if (this.bleL2capServer != null) {
            LogUtils.logInfo("NU.BleServerMgr", "stopBleL2capServer() bleL2capServer(psm: %s) is close", this.bleL2capServer.getPsm());
            // closeAll ends the accept loop and reports STATE_DISCONNECTED for each client; those
            // reports are posted to the main thread and can arrive after this method has returned.
            this.bleL2capServer.closeAll();
            this.bleL2capServer = null;
        }

        this.bleAddress = null;
        this.setStandAloneBleMode(false);
    }


    /**
     * Failures are only logged: a missing adapter, a false return from the platform call or a
     * SecurityException never reach the caller.
     */
    public void setStandAloneBleMode(boolean isOn) {
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                LogUtils.logError("NU.BleServerMgr", "setStandAloneBleMode() Failed to set(adapter is null)");
                return;
            }

            LogUtils.logInfo("NU.BleServerMgr", "setStandAloneBleMode() isOn:%s", isOn);
            if (!SemDevice.semSetStandAloneBleMode(mBluetoothAdapter, isOn)) {
                LogUtils.logError("NU.BleServerMgr", "setStandAloneBleMode() Failed");
            }
        } catch (SecurityException e) {
            LogUtils.logErrorWithThrowable("NU.BleServerMgr", e, "setStandAloneBleMode() Failed by SecurityException");
        }

    }

    /**
     * True from a successful startBleL2capServer until stopBleL2capServer; a failed start also
     * ends false, because the stop step clears the field.
     */
    public boolean isServerStarted() {
        return this.bleL2capServer != null;
    }

    public BleL2capServer getBleL2capServer() {
        return this.bleL2capServer;
    }

    /**
     * Reflects only what setConnected was last given; server events in this code do not update it.
     */
    public boolean isConnected() {
        return this.connected;
    }

    /**
     * Before the server is started this only logs. Otherwise the callback is wrapped with logging
     * here and then wrapped again by BleL2capServer.setCallback so it is posted to the handler.
     */
    public void setServerCallback(ServerCallback serverCallback) {
        if (!isServerStarted()) {
            LogUtils.logError("NU.BleServerMgr", "setBleL2capServerCallback() Server has not been started.");
        } else {
            BleL2capServer.ServerCallback mCallback = this.wrapServerCallback(serverCallback);
            this.bleL2capServer.setCallback(mCallback);
            LogUtils.logInfo("NU.BleServerMgr", "setBleL2capServerCallback() callback has set.");
        }
    }

    /**
     * Logs each event and forwards it unchanged. Status 0 and 2 are
     * BluetoothProfile.STATE_DISCONNECTED and STATE_CONNECTED, the two values BleL2capServer
     * reports; any other status is forwarded without a log line.
     */
    private ServerCallback wrapServerCallback(ServerCallback callback) {
        return new ServerCallback() {
            public void onReceived(String bleAddress, byte[] data) {
                // data.length is read for the log, so data must not be null.
                LogUtils.logInfo("NU.BleServerMgr", "onReceived() length(%s)", data.length);
                callback.onReceived(bleAddress, data);
            }

            public void onSent(String bleAddress, byte[] data) {
                LogUtils.logInfo("NU.BleServerMgr", "OnSent() length(%s)", data.length);
                callback.onSent(bleAddress, data);
            }

            public void onConnectionStateChanged(int status, String bleAddress) {
                switch (status) {
                    case 0:
                        LogUtils.logInfo("NU.BleServerMgr", "onConnectionStateChanged() L2CAP DISCONNECTED");
                        break;
                    case 2:
                        LogUtils.logInfo("NU.BleServerMgr", "onConnectionStateChanged() L2CAP CONNECTED");
                        break;
                }

                callback.onConnectionStateChanged(status, bleAddress);
            }
        };
    }

    /**
     * Needs a started server with an agent registered for bleAddress; otherwise it logs and stores
     * nothing. The IV and peer key go into the shared session key store, so a call for a second
     * address replaces the values stored for the first.
     */
    public void saveClientInfo(String bleAddress, int protocolVersion, byte[] iv, PublicKey publicKey) {
        LogUtils.logInfo("NU.BleServerMgr", "saveClientInfo() bleAddress: %s, protocolVersion: %s", LogUtils.maskMacAddress(bleAddress), protocolVersion);
        if (this.bleL2capServer == null) {
            LogUtils.logError("NU.BleServerMgr", "saveClientInfo() mBleL2capServer is null");
        } else {
            BleL2capClientAgent clientAgent = this.bleL2capServer.getClientAgent(bleAddress);
            if (clientAgent == null) {
                LogUtils.logError("NU.BleServerMgr", "saveClientInfo() bleL2capClientAgent(%s) is null", LogUtils.maskMacAddress(bleAddress));
            } else {
                // The protocol version is kept as the helper's mode, which getSessionSize returns.
                this.session.setMode(protocolVersion);
                this.session.getKeyStore().setIv(iv);
                this.session.getKeyStore().setMPeerPublicKey(publicKey);
            }
        }
    }

    /**
     * Linear search for the first profile whose ICCID equals the argument; returns null when no
     * transfer data is set or nothing matches. For example, with profiles whose ICCIDs are A, B
     * and C, searching for B stops on the second pass and returns the second entry.
     */
    public ProfileTransferData findProfileByIccId(String iccId) {
        LogUtils.logInfo("NU.BleServerMgr", "findProfileTransferDataByIccId() iccId: %s", LogUtils.maskSensitive(iccId));
        if (this.profilesTransferData == null) {
            LogUtils.logError("NU.BleServerMgr", "findProfileTransferDataByIccId() mProfilesTransferData is null");
            return null;
        } else {
            Iterator iterator = this.profilesTransferData.getProfileTransferDataList().iterator();

            ProfileTransferData profileTransferData;
            // Each pass first checks for exhaustion and then takes the next profile; the loop
            // condition compares that profile's ICCID.
            do {
                if (!iterator.hasNext()) {
                    LogUtils.logError("NU.BleServerMgr", "findProfileTransferDataByIccId() No profile is found with iccId: %s", LogUtils.maskSensitive(iccId));
                    return null;
                }

                profileTransferData = (ProfileTransferData) iterator.next();
            } while (!profileTransferData.getProfileInfo().getProfileIccId().equals(iccId));

            return profileTransferData;
        }
    }

    public void setPendingIccId(String pendingIccId) {
        this.pendingIccId = pendingIccId;
    }

    /**
     * Logs and returns setupWizardAvailable, which starts true.
     */
    public boolean isSetupWizardAvailable() {
        LogUtils.logInfo("NU.BleServerMgr", "getIsGmsEsimTransferAvailableOnSetupWizard() %s", this.setupWizardAvailable);
        return this.setupWizardAvailable;
    }

    /**
     * Returns gmsAvailableOnSettings, which starts false and changes only through
     * setGmsAvailableOnSettings.
     */
    public boolean isSettingsAvailable() {
        LogUtils.logInfo("NU.BleServerMgr", "getIsGmsEsimTransferAvailableOnSettings() %s", this.gmsAvailableOnSettings);
        return this.gmsAvailableOnSettings;
    }

    public void setGmsAvailableOnSettings(boolean isAvailable) {
        LogUtils.logInfo("NU.BleServerMgr", "setIsGmsEsimTransferAvailableOnSettings() isAvailable: %s", isAvailable);
        this.gmsAvailableOnSettings = isAvailable;
    }

    public void setSetupWizardAvailable(boolean isAvailable) {
        LogUtils.logInfo("NU.BleServerMgr", "setIsGmsEsimTransferAvailableOnSetupWizard() isAvailable: %s", isAvailable);
        this.setupWizardAvailable = isAvailable;
    }

    /**
     * bleL2capServer is dereferenced without a check, so this may only be called while the server
     * is started.
     */
    public BleL2capClientAgent getClientAgent(String bleAddress) {
        return this.bleL2capServer.getClientAgent(bleAddress);
    }

    public EsimTransferCancellationSignal getCancellationSignal() {
        return this.cancellationSignal;
    }

    public void setCancellationSignal(EsimTransferCancellationSignal cancellationSignal) {
        this.cancellationSignal = cancellationSignal;
    }

    /**
     * Starts empty, so getQrDeepLinkUrl returns an empty string, not null, until a link is set.
     */
    private String qrDeepLinkUrl = "";

    /**
     * The deep link the new device shows as a QR code for the transfer; set when the transfer
     * service hands it over.
     */
    public String getQrDeepLinkUrl() {
        return this.qrDeepLinkUrl;
    }

    public void setQrDeepLinkUrl(String qrDeepLinkUrl) {
        this.qrDeepLinkUrl = qrDeepLinkUrl;
    }

    public boolean isInProgress() {
        return this.inProgress;
    }

    /**
     * The instance is built when this class is first initialised, under the JVM's
     * class-initialisation lock.
     */
    private static class SessionHolder {
        static final EmbeddedSlotManager instance = new EmbeddedSlotManager();

        public static EmbeddedSlotManager getInstance() {
            return instance;
        }
    }
}
