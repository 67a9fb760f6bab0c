/*
 * Runs the side of a Bluetooth L2CAP transfer session that sends NEW_ packet codes and receives
 * OLD_ codes from a peer device. When the link comes up, a local key pair is created. Each
 * incoming message is checked, decrypted if needed, then parsed by packet type. Parsed peer
 * details are stored on the BleServerManager singleton, which also holds the session keys, the
 * peer key and the L2CAP server. Progress is kept through D2dTransferState.updateState, UI
 * outcomes go to the TransferProgressCallback, and replies go out through
 * PacketHandler.handlePacket. After most packets this side sends, onSent calls receive on the same
 * address, so the exchange moves one request and one reply at a time: version and key exchange, an
 * optional extra-info round, the SAK or PIN step that derives the shared secret, and then
 * configuration, SIM data and deletion.
 */
package esim.transfer.control

import android.bluetooth.BluetoothProfile
import android.os.Build
import app.attestation.KeyUtils
import app.attestation.SakVerifier
import app.ble.BleAdvertiseHelper
import app.ble.PacketHandler
import app.ble.SimTransferPacket
import app.carrier2.DeviceFeatures
import app.carrier2.MultiSimFeature
import app.carrier2.SalesCodeFeature
import app.carrier2.SystemPropertyUtil
import app.context.AppContext
import app.log.LogUtils
import app.oda.event2.OdaServiceManager
import app.sim.dialog.QuickSetupHelper
import app.sim2.D2dTransferState
import app.sim2.D2dTransferState.*
import app.sim2.EsimNetworkLock
import k4.CertificateChainInfo
import k4.D2dErrorInfo
import app.util2.BuildInfo
import app.util2.PackageUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.samsung.android.app.telephonyui.belralia.ui.esim.BleL2capServer
import com.samsung.android.app.telephonyui.belralia.ui.esim.EmbeddedSlotManager as BleServerManager
import java.nio.ByteBuffer
import java.util.Arrays
import sem.SEM_PLATFORM_INT

/**
 * Server callback for one transfer session. Every packet this class sends leaves through
 * activityBleService, and that service's advertiseHelper is stopped once a peer connects.
 * fragmentController receives the UI outcomes: fail, dismiss, finish, onCancelled, progress
 * updates and the text fields taken from peer packets.
 */
class OdaTransferServerCallback(
    val activityBleService: PacketHandler,
    val fragmentController: TransferProgressCallback
) : BleL2capServer.ServerCallback {

    companion object {
        /**
         * Log tag shared by every message this class writes.
         */
        private const val TAG = "ODA.OdaD2dTransferServerCallback"
    }

    /**
     * Called after one of our packets has gone out. It parses the raw bytes again only to recover
     * the packet type, moves D2dTransferState to the matching state, and in most branches calls
     * receive on the same address so the peer's answer is read. A sent type with no branch here
     * changes nothing and does not start another read.
     */
    override fun onSent(bleAddress: String, message: ByteArray) {
        SimTransferPacket(message).run {
            val state = D2dTransferState.fromCode(packetType).name
            // The payload is logged as UTF-8 text straight from the packet, with no decryption
            // step.
            val data = String(this.data)
            LogUtils.logInfo(
                TAG,
                "onSent() from ${LogUtils.maskMacAddress(bleAddress)} " +
                    "Packet type: $state($packetType), data: {$data}"
            )

            when (packetType) {
                NEW_RESPONDED_LOCAL_INFO.code -> {
                    NEW_RESPONDED_LOCAL_INFO.updateState()
                    // Without SAK support and with sessionSize below 2, the PIN screen follows
                    // directly once our local info has been sent. In other cases the state stays
                    // at NEW_RESPONDED_LOCAL_INFO, and the PIN screen can still be raised by an
                    // incoming OLD_REQUESTING_PIN_SCREEN packet.
                    if (!SakVerifier.isSakSupported() &&
                        BleServerManager.getInstance().sessionSize < 2
                    ) {
                        NEW_SHOW_PIN_CODE.updateState()
                    }
                    BleServerManager.getInstance().bleL2capServer.receive(bleAddress)
                }
                NEW_REQUESTING_MORE_INFO_V2.code -> {
                    NEW_REQUESTING_MORE_INFO_V2.updateState()
                    BleServerManager.getInstance().bleL2capServer.receive(bleAddress)
                }
                NEW_REQUESTING_MORE_INFO_V4.code -> {
                    NEW_REQUESTING_MORE_INFO_V4.updateState()
                    BleServerManager.getInstance().bleL2capServer.receive(bleAddress)
                }
                NEW_RESPONDED_SAK_INFO.code -> {
                    NEW_RESPONDED_SAK_INFO.updateState()
                    BleServerManager.getInstance().bleL2capServer.receive(bleAddress)
                }
                NEW_RESPONDED_SAK_INFO_WITHOUT_VERIFICATION_V2.code -> {
                    NEW_RESPONDED_SAK_INFO_WITHOUT_VERIFICATION_V2.updateState()
                    BleServerManager.getInstance().bleL2capServer.receive(bleAddress)
                }
                NEW_REQUESTING_OLD_SIM_INFO.code -> {
                    NEW_REQUESTING_OLD_SIM_INFO.updateState()
                    BleServerManager.getInstance().bleL2capServer.receive(bleAddress)
                }
                NEW_REQUESTING_UPDATE_ESIM_CONFIGURATION.code -> {
                    NEW_REQUESTING_UPDATE_ESIM_CONFIGURATION.updateState()
                    BleServerManager.getInstance().bleL2capServer.receive(bleAddress)
                }
                NEW_REQUESTING_UPDATE_TARGET_CONFIGURATION.code -> {
                    NEW_REQUESTING_UPDATE_TARGET_CONFIGURATION.updateState()
                    BleServerManager.getInstance().bleL2capServer.receive(bleAddress)
                }
                NEW_REQUESTING_SEND_ESIM_CONFIGURATION.code -> {
                    NEW_REQUESTING_SEND_ESIM_CONFIGURATION.updateState()
                    BleServerManager.getInstance().bleL2capServer.receive(bleAddress)
                }
                NEW_INFORMED_SHOW_TRANSFER_CONFIRM_DIALOG.code -> {
                    NEW_INFORMED_SHOW_TRANSFER_CONFIRM_DIALOG.updateState()
                    BleServerManager.getInstance().bleL2capServer.receive(bleAddress)
                }
                INFORMED_CANCEL_SELECTED.code -> {
                    INFORMED_CANCEL_SELECTED.updateState()
                    BleServerManager.getInstance().bleL2capServer.receive(bleAddress)
                }
                NEW_TRANSFER_DATA_FROM_NEW_DEVICE_TO_OLD_DEVICE.code -> {
                    NEW_TRANSFER_DATA_FROM_NEW_DEVICE_TO_OLD_DEVICE.updateState()
                    BleServerManager.getInstance().bleL2capServer.receive(bleAddress)
                }
                // When we have sent a quit request, the UI is told the transfer failed, but
                // reading still continues on the address.
                NEW_REQUESTING_QUIT_CONNECTION.code -> {
                    fragmentController.fail()
                    BleServerManager.getInstance().bleL2capServer.receive(bleAddress)
                }
                // Completion is the one sent type that ends the exchange: no further read is
                // started, isInProgress is cleared, and the service notifier's transfer callback
                // gets onFinished.
                NEW_TRANSFER_COMPLETED_MESSAGE.code -> {
                    LogUtils.logInfo(TAG, "onSent() NEW_TRANSFER_COMPLETED_MESSAGE")
                    NEW_TRANSFER_COMPLETED_MESSAGE.updateState()
                    BleServerManager.getInstance().isInProgress = false
                    OdaServiceManager.getInstance().notifier.transferCallback.onFinished()
                }
                NEW_TRANSFER_CANCELED.code -> {
                    // After a sent cancel packet the UI is closed with finish and no further read
                    // is started.
                    fragmentController.finish()
                }
                NEW_INFORMED_OLD_SENT_INVALID_DATA.code -> {
                    NEW_INFORMED_OLD_SENT_INVALID_DATA.updateState()
                    BleServerManager.getInstance().bleL2capServer.receive(bleAddress)
                }
                NEW_REQUEST_DELETE_SIM_FROM_NEW_DEVICE_TO_OLD_DEVICE_V2.code -> {
                    // Sending a delete request leaves the state unchanged here. Only reading is
                    // re-armed; the peer's OLD_DELETE_SIM_SUCCESS reply is what moves the state,
                    // in onReceived.
                    BleServerManager.getInstance().bleL2capServer.receive(bleAddress)
                }
            }
        }
    }

    /**
     * Handles one packet from the peer. The payload is decrypted when KeyUtils.needsEncryption
     * says so, and otherwise read as text. Each branch then stores parsed peer fields on
     * BleServerManager, advances D2dTransferState, forwards the text to fragmentController, or
     * answers through sendPacket. Binary branches parse packet.data directly, while text branches
     * use the decoded data string. Any exception thrown during parsing is caught at the end and
     * logged, so a malformed packet ends the call without a reply.
     */
    override fun onReceived(bleAddress: String, message: ByteArray) {
        // Zero-filled filler messages are dropped before any parsing or logging.
        if (!isValidMessage(message)) {
            LogUtils.logError(TAG, "onReceived() Unknown data format")
            return
        }

        try {
            val packet = SimTransferPacket(message)
            val state = D2dTransferState.fromCode(packet.packetType).name
            val data: String

            if (KeyUtils.needsEncryption(packet)) {
                LogUtils.logInfo(
                    TAG,
                    "onReceived(), packet.data: %s",
                    KeyUtils.toHexString(packet.data)
                )
                // Decryption uses this session's private key together with the peer public key
                // from the earlier key exchange. A null result from decrypt ends the call
                // silently, with no state change and no reply.
                val privateKey = BleServerManager.getInstance().session.keyPair?.private
                val peerKey = BleServerManager.getInstance().session.peerPublicKey
                val dataByte = KeyUtils.decrypt(privateKey, peerKey, packet.data) ?: return
                LogUtils.logInfo(
                    TAG,
                    "onReceived(), decrypt dataByte: " +
                        LogUtils.logSafe(
                            KeyUtils.toHexString(
                                dataByte
                            )
                        )
                )
                data = KeyUtils.getString(dataByte)
            } else {
                // Unencrypted payloads are decoded as UTF-8, which is Kotlin's default for
                // String(ByteArray).
                data = String(packet.data)
            }
            LogUtils.logInfo(
                TAG,
                "onReceived() from ${LogUtils.maskMacAddress(bleAddress)} " +
                    "Packet type: $state(${packet.packetType}), data: ${LogUtils.logSafe(data)}"
            )

            when (packet.packetType) {
                // This is the peer's first request, carrying its protocol version, transfer type,
                // client id and public key. The branch stores these and may derive the shared
                // secret at once. It then chooses the reply by peer version: 4 or higher gets the
                // V4 info request, 2 or 3 gets the V2 request, and anything lower gets our local
                // info straight away.
                OLD_REQUESTING_NEW_INFO.code -> {
                    LogUtils.logInfo(TAG, "onReceived() OLD_REQUESTING_NEW_INFO")
                    // Layout: protocol version (int), transfer type (short), client id (16 bytes), public key
                    val requestingNewInfo = ByteBuffer.wrap(packet.data)
                    val versionBytes = ByteArray(Int.SIZE_BYTES)
                    requestingNewInfo.get(versionBytes, 0, versionBytes.size)
                    val peerProtocolVersion = ByteBuffer.wrap(versionBytes).int

                    val transferTypeBytes = ByteArray(Short.SIZE_BYTES)
                    requestingNewInfo.get(transferTypeBytes, 0, transferTypeBytes.size)
                    val transferType = ByteBuffer.wrap(transferTypeBytes).short
                    // A transfer type of zero or below leaves whatever value the manager already
                    // holds.
                    if (transferType > 0) {
                        BleServerManager.getInstance().setTransferTypeValue(transferType)
                    }

                    val clientIdBytes = ByteArray(16)
                    requestingNewInfo.get(clientIdBytes, 0, clientIdBytes.size)
                    // The key takes every byte after the 22 fixed bytes. For example, a 113-byte
                    // payload leaves 113 − 4 − 16 − 2 = 91 key bytes. The read on the next line
                    // uses the same length, so the buffer is consumed exactly. A payload shorter
                    // than 22 bytes throws, and the outer catch handles it.
                    val publicKeyBytes = ByteArray(
                        packet.data.size - versionBytes.size - clientIdBytes.size - Short.SIZE_BYTES
                    )
                    requestingNewInfo.get(publicKeyBytes, 0, packet.data.size - transferTypeBytes.size - versionBytes.size - clientIdBytes.size)
                    val clientPublicKey = KeyUtils.toPublicKey(publicKeyBytes)
                    LogUtils.logInfo(
                        TAG,
                        "onReceived() OLD_REQUESTING_NEW_INFO " +
                            "Client(%s) protocol: %s",
                        LogUtils.maskMacAddress(bleAddress),
                        peerProtocolVersion
                    )

                    // A key that KeyUtils cannot parse is answered with
                    // NEW_INFORMED_OLD_SENT_INVALID_DATA, and nothing about the client is saved.
                    if (clientPublicKey == null) {
                        LogUtils.logError(
                            TAG,
                            "onReceived() OLD_REQUESTING_NEW_INFO : " +
                                "Invalid public key data from client(%s)",
                            LogUtils.maskMacAddress(bleAddress)
                        )
                        sendPacket(
                            SimTransferPacket(
                                NEW_INFORMED_OLD_SENT_INVALID_DATA.code,
                                "Invalid public key data".toByteArray()
                            )
                        )
                        return
                    }

                    BleServerManager.getInstance()
                        .saveClientInfo(
                            bleAddress,
                            peerProtocolVersion,
                            clientIdBytes,
                            clientPublicKey
                        )
                    // Without SAK support the shared secret comes straight from the client key.
                    // With SAK support, the secret is derived later in the OLD_REQUESTING_SAK_INFO
                    // branch.
                    if (!SakVerifier.isSakSupported()) BleServerManager.getInstance().session.generateSharedSecret(clientPublicKey)

                    if (peerProtocolVersion >= 2) {
                        // The V2 and V4 requests both begin with the same prefix: a lock flag
                        // byte, then a 4-byte sales code length, then the sales code bytes.
                        val isNetworkLocked = EsimNetworkLock.LOCKED.isCurrent()
                        val singleSkuSalesCode = SalesCodeFeature.INSTANCE.salesCode.toByteArray()
                        val singleSkuSalesCodeSize = singleSkuSalesCode.size
                        LogUtils.logInfo(
                            TAG,
                            "onReceived() OLD_REQUESTING_NEW_INFO isNetworkLocked: ${if (isNetworkLocked) 1 else 0} " +
                                "salesCode: ${String(singleSkuSalesCode)}"
                        )
                        if (peerProtocolVersion >= 4) {
                            // The device type is written as 2 on a tablet and 1 otherwise.
                            val deviceType = if (PackageUtil.isTabletDevice(AppContext.getContext())) 2 else 1
                            val oneUiVersion = BuildInfo.getOneUiVersion()
                            val sepVersion = SEM_PLATFORM_INT
                            val multiSimFeature = MultiSimFeature.INSTANCE
                            val isMultiSimSupport = if (multiSimFeature.multiSimEnabled) 1 else 0
                            val isEsimSwitchingSupport = if (multiSimFeature.esimSwitching) 1 else 0
                            val isEsimSupport = if (multiSimFeature.esimDevice) 1 else 0
                            val productNameString = SystemPropertyUtil.getProductName()
                            val productName = productNameString.toByteArray()
                            val buildVersionString = Build.VERSION.INCREMENTAL
                            val buildVersion = buildVersionString.toByteArray()
                            val buildVersionSize = buildVersion.size
                            val buildTypeString = Build.TYPE
                            val buildType = buildTypeString.toByteArray()
                            val buildTypeSize = buildType.size
                            val isMepSupport = if (DeviceFeatures.INSTANCE.isEuiccMepEnabled) 1 else 0
                            // The allocation adds up every field in the same order as the puts
                            // that follow. Each of the three strings carries a 4-byte length
                            // prefix. For example, a 3-byte sales code, a 5-byte product name, a
                            // 10-byte build version and a 4-byte build type give 52 bytes. If the
                            // sum were smaller than the puts, put would throw
                            // BufferOverflowException.
                            val requestingNewInfoV4 = ByteBuffer
                                .allocate(
                                    Byte.SIZE_BYTES +
                                        Int.SIZE_BYTES +
                                        singleSkuSalesCodeSize +
                                        Byte.SIZE_BYTES +
                                        Int.SIZE_BYTES +
                                        Int.SIZE_BYTES +
                                        Byte.SIZE_BYTES +
                                        Byte.SIZE_BYTES +
                                        Byte.SIZE_BYTES +
                                        Int.SIZE_BYTES +
                                        productName.size +
                                        Int.SIZE_BYTES +
                                        buildVersionSize +
                                        Int.SIZE_BYTES +
                                        buildTypeSize +
                                        Byte.SIZE_BYTES
                                )
                                .put((if (isNetworkLocked) 1 else 0).toByte())
                                .putInt(singleSkuSalesCodeSize)
                                .put(singleSkuSalesCode)
                                .put(deviceType.toByte())
                                .putInt(oneUiVersion)
                                .putInt(sepVersion)
                                .put(isMultiSimSupport.toByte())
                                .put(isEsimSwitchingSupport.toByte())
                                .put(isEsimSupport.toByte())
                                .putInt(productName.size)
                                .put(productName)
                                .putInt(buildVersionSize)
                                .put(buildVersion)
                                .putInt(buildTypeSize)
                                .put(buildType)
                                .put(isMepSupport.toByte())
                                .array()
                            LogUtils.logInfo(
                                TAG,
                                "onReceived() OLD_REQUESTING_NEW_INFO " +
                                    "deviceType: $deviceType oneUiVersion: $oneUiVersion sepVersion: $sepVersion " +
                                    "isMultiSimSupport: $isMultiSimSupport isEsimSwitchingSupport: $isEsimSwitchingSupport " +
                                    "isEsimSupport: $isEsimSupport " +
                                    "productName: $productNameString buildVersion: $buildVersionString " +
                                    "buildType: $buildTypeString " +
                                    "isMepSupport: $isMepSupport",
                            )
                            sendPacket(
                                SimTransferPacket(
                                    NEW_REQUESTING_MORE_INFO_V4.code,
                                    requestingNewInfoV4
                                )
                            )
                        } else {
                            // Peers at version 2 or 3 receive only the shared prefix. For example,
                            // a 3-byte sales code makes an 8-byte payload: 1 + 4 + 3.
                            val requestingNewInfoV2 = ByteBuffer
                                .allocate(
                                    Byte.SIZE_BYTES +
                                        Int.SIZE_BYTES +
                                        singleSkuSalesCodeSize
                                )
                                .put((if (isNetworkLocked) 1 else 0).toByte())
                                .putInt(singleSkuSalesCodeSize)
                                .put(singleSkuSalesCode)
                                .array()
                            sendPacket(
                                SimTransferPacket(
                                    NEW_REQUESTING_MORE_INFO_V2.code,
                                    requestingNewInfoV2
                                )
                            )
                        }
                    } else {
                        // Peers below version 2 skip the extra-info round and receive the local
                        // info reply immediately.
                        sendLocalInfo()
                    }
                }
                // This is the answer to the V2 request. The first 17 bytes are read as an address
                // string and stored with setSessionId. Optional fields follow only when the
                // payload is longer than that: the lock byte at offset 17, the sales code length
                // at 18, and the code bytes from 22. For example, a 3-byte code makes a 25-byte
                // payload.
                OLD_RESPONDED_MORE_INFO_V2.code -> {
                    val bytes = ByteArray(17)
                    val wdmAddress =
                        ByteBuffer
                            .wrap(packet.data)
                            .run {
                                get(bytes, 0, bytes.size)
                                String(bytes)
                            }
                    LogUtils.logInfo(
                        TAG,
                        "onReceived() OLD_REQUESTING_NEW_INFO_V2 peerWifiDirectMacAddress: " +
                            "${LogUtils.maskMacAddress(
                                wdmAddress
                            )}"
                    )
                    BleServerManager.getInstance().setSessionId(wdmAddress)
                    LogUtils.logInfo(
                        TAG,
                        "onReceived() OLD_REQUESTING_NEW_INFO_V2 packet data length: " +
                            "${packet.data.size}"
                    )
                    // A payload of exactly 17 bytes carries only the address, and the stored peer
                    // lock state and sales code are left as they were.
                    if (packet.data.size > 17) {
                        val requestingNewInfoV2 = ByteBuffer.wrap(packet.data)
                        val isNetworkLocked =
                            requestingNewInfoV2.get(17) >= 1
                        // The peer's lock flag is stored through setConnected, and its sales code
                        // through setServerName. The log reads them back as isConnected and
                        // serverName.
                        BleServerManager.getInstance().setConnected(isNetworkLocked)
                        val peerSalesCodeSize = requestingNewInfoV2.getInt(17 + Byte.SIZE_BYTES)
                        val peerSalesCodeData = ByteArray(peerSalesCodeSize)
                        // The absolute getInt above does not move the position, so the position is
                        // set explicitly before the bulk read of the code bytes.
                        requestingNewInfoV2.position(17 + Byte.SIZE_BYTES + Int.SIZE_BYTES)
                        requestingNewInfoV2.get(peerSalesCodeData, 0, peerSalesCodeSize)
                        BleServerManager.getInstance()
                            .setServerName(String(peerSalesCodeData))
                        LogUtils.logInfo(
                            TAG,
                            "onReceived() OLD_REQUESTING_NEW_INFO_V2 isPeerNetworkLocked: " +
                                "${BleServerManager.getInstance().isConnected} " +
                                "peerSalesCode: ${BleServerManager.getInstance().serverName}"
                        )
                    }
                    // Both payload forms continue with our local info.
                    sendLocalInfo()
                }
                // This is the answer to the V4 request. After the 17-byte address, the fields
                // follow the order this class writes for NEW_REQUESTING_MORE_INFO_V4: lock byte,
                // length-prefixed sales code, one byte, two ints, three flag bytes, three
                // length-prefixed strings, and an optional trailing byte. The fixed fields are
                // read at absolute offsets calculated from the sales code length.
                OLD_RESPONDED_MORE_INFO_V4.code -> {
                    LogUtils.logInfo(TAG, "onReceived() OLD_RESPONDED_MORE_INFO_V4")
                    val requestingNewInfoV4 = ByteBuffer.wrap(packet.data)
                    // After the first read, bytes serves only through its size, 17, as the base of
                    // every offset.
                    val bytes = ByteArray(17)
                    requestingNewInfoV4.get(bytes, 0, bytes.size)
                    val wdmAddress = String(bytes)
                    BleServerManager.getInstance().setSessionId(wdmAddress)
                    BleServerManager.getInstance().setConnected(
                        requestingNewInfoV4.get(bytes.size) >= 1
                    )
                    // As an example, take a 3-byte sales code. The lock byte is at 17, the length
                    // at 18 and the code at 22 to 24. The byte passed to setPsm is at 25, the ints
                    // for setAttemptCount and setResultCode are at 26 and 30, the three flag bytes
                    // are at 34, 35 and 36, and the device id length is at 37.
                    val peerSalesCodeSize = requestingNewInfoV4.getInt(bytes.size + Byte.SIZE_BYTES)
                    var peerSalesCodeData = ByteArray(peerSalesCodeSize)
                    requestingNewInfoV4.position(
                        bytes.size +
                            Byte.SIZE_BYTES +
                            Int.SIZE_BYTES
                    )
                    requestingNewInfoV4.get(peerSalesCodeData, 0, peerSalesCodeSize)
                    BleServerManager.getInstance().setServerName(String(peerSalesCodeData))

                    // get returns a signed byte, so a stored value above 127 arrives here as a
                    // negative Int.
                    BleServerManager.getInstance()
                        .setPsm(
                            requestingNewInfoV4.get(
                                bytes.size +
                                    Byte.SIZE_BYTES +
                                    Int.SIZE_BYTES +
                                    peerSalesCodeData.size
                            ).toInt()
                        )
                    BleServerManager.getInstance()
                        .setAttemptCount(
                            requestingNewInfoV4.getInt(
                                bytes.size +
                                    Byte.SIZE_BYTES +
                                    Int.SIZE_BYTES +
                                    peerSalesCodeData.size +
                                    Byte.SIZE_BYTES
                            )
                        )
                    BleServerManager.getInstance()
                        .setResultCode(
                            requestingNewInfoV4.getInt(
                                bytes.size +
                                    Byte.SIZE_BYTES +
                                    Int.SIZE_BYTES +
                                    peerSalesCodeData.size +
                                    Byte.SIZE_BYTES +
                                    Int.SIZE_BYTES
                            )
                        )
                    // Each flag counts as true when its signed byte is 1 or more. Bytes 0x80 and
                    // above read as negative, so they count as false.
                    BleServerManager.getInstance()
                        .setEnabled(
                            requestingNewInfoV4.get(
                                bytes.size +
                                    Byte.SIZE_BYTES +
                                    Int.SIZE_BYTES +
                                    peerSalesCodeData.size +
                                    Byte.SIZE_BYTES +
                                    Int.SIZE_BYTES +
                                    Int.SIZE_BYTES
                            ) >= 1
                        )
                    BleServerManager.getInstance()
                        .setSetupWizardFlag(
                            requestingNewInfoV4.get(
                                bytes.size +
                                    Byte.SIZE_BYTES +
                                    Int.SIZE_BYTES +
                                    peerSalesCodeData.size +
                                    Byte.SIZE_BYTES +
                                    Int.SIZE_BYTES +
                                    Int.SIZE_BYTES +
                                    Byte.SIZE_BYTES
                            ) >= 1
                        )
                    BleServerManager.getInstance()
                        .setSettingsFlag(
                            requestingNewInfoV4.get(
                                bytes.size +
                                    Byte.SIZE_BYTES +
                                    Int.SIZE_BYTES +
                                    peerSalesCodeData.size +
                                    Byte.SIZE_BYTES +
                                    Int.SIZE_BYTES +
                                    Int.SIZE_BYTES +
                                    Byte.SIZE_BYTES +
                                    Byte.SIZE_BYTES
                            ) >= 1
                        )
                    // The device id length is the last fixed field. The three strings after it are
                    // each located by relative offsets that carry forward from the previous
                    // string.
                    val deviceIdSize =
                        requestingNewInfoV4.getInt(
                            bytes.size +
                                Byte.SIZE_BYTES +
                                Int.SIZE_BYTES +
                                peerSalesCodeData.size +
                                Byte.SIZE_BYTES +
                                Int.SIZE_BYTES +
                                Int.SIZE_BYTES +
                                Byte.SIZE_BYTES +
                                Byte.SIZE_BYTES +
                                Byte.SIZE_BYTES
                        )
                    // peerSalesCodeData is reused as the scratch buffer for each string that
                    // follows. The offset below uses peerSalesCodeSize, which equals the array's
                    // length at the time the sales code was read.
                    peerSalesCodeData = ByteArray(deviceIdSize)
                    // With a 3-byte sales code this offset is 41: 17 + 1 + 4 + 3 + 1 + 4 + 4 + 1 +
                    // 1 + 1 + 4.
                    val clientIdOffset =
                        bytes.size +
                        Byte.SIZE_BYTES +
                        Int.SIZE_BYTES +
                        peerSalesCodeSize +
                        Byte.SIZE_BYTES +
                        Int.SIZE_BYTES +
                        Int.SIZE_BYTES +
                        Byte.SIZE_BYTES +
                        Byte.SIZE_BYTES +
                        Byte.SIZE_BYTES +
                        Int.SIZE_BYTES
                    requestingNewInfoV4.position(clientIdOffset)
                    requestingNewInfoV4.get(peerSalesCodeData, 0, deviceIdSize)
                    val peerDeviceId = String(peerSalesCodeData)
                    BleServerManager.getInstance().setDeviceId(peerDeviceId)

                    // The client name length sits right after the device id bytes. For example, a
                    // 6-byte device id starting at 41 puts the length at 47 and the name bytes
                    // from 51.
                    val clientNameOffset = clientIdOffset + deviceIdSize
                    val clientNameSize = requestingNewInfoV4.getInt(clientNameOffset)
                    peerSalesCodeData = ByteArray(clientNameSize)
                    requestingNewInfoV4.position(clientNameOffset + Int.SIZE_BYTES)
                    requestingNewInfoV4.get(peerSalesCodeData, 0, clientNameSize)
                    val peerClientName = String(peerSalesCodeData)
                    BleServerManager.getInstance().setClientName(peerClientName)

                    // Continuing the example, a 4-byte client name makes this 47 + 4 + 4 = 55, so
                    // the client id bytes start at 59.
                    val clientIdOffset2 = clientNameOffset + Int.SIZE_BYTES + clientNameSize
                    val clientIdSize = requestingNewInfoV4.getInt(clientIdOffset2)
                    peerSalesCodeData = ByteArray(clientIdSize)
                    requestingNewInfoV4.position(clientIdOffset2 + Int.SIZE_BYTES)
                    requestingNewInfoV4.get(peerSalesCodeData, 0, clientIdSize)
                    val peerClientId = String(peerSalesCodeData)
                    BleServerManager.getInstance().setClientId(peerClientId)

                    // A byte after the client id carries standalone mode support. Peers that omit
                    // it leave the stored value unchanged. For example, a 5-byte client id ends at
                    // 64, so a payload of 65 bytes or more has the flag at offset 64.
                    if (packet.data.size >
                        clientIdOffset2 + Int.SIZE_BYTES + clientIdSize
                    ) {
                        LogUtils.logInfo(
                            TAG,
                            "onReceived() OLD_REQUESTING_NEW_INFO_V4 peer has mep status send logic",
                        )
                        val isStandAloneMepModeSupported =
                            requestingNewInfoV4.get(clientIdOffset2 + Int.SIZE_BYTES + clientIdSize) >= 1
                        BleServerManager.getInstance()
                            .setStandAloneBleMode(isStandAloneMepModeSupported)
                    }

                    LogUtils.logInfo(
                        TAG,
                        "onReceived() OLD_REQUESTING_NEW_INFO_V4 " +
                            "peerWifiDirectMacAddress: ${LogUtils.maskMacAddress(wdmAddress)} " +
                            "isPeerNetworkLocked: ${BleServerManager.getInstance().isConnected} " +
                            "peerSalesCode: ${BleServerManager.getInstance().serverName} " +
                            "peerDeviceType: ${BleServerManager.getInstance().psm} " +
                            "peerOneUiVersion: ${BleServerManager.getInstance().attemptCount} " +
                            "peerSepVersion: ${BleServerManager.getInstance().resultCode} " +
                            "peerIsMultiSimSupport: ${BleServerManager.getInstance().isEnabled} " +
                            "peerIsEsimSwitchingSupport: ${BleServerManager.getInstance().isSettingsFlag} " +
                            "peerIsEsimSupport: ${BleServerManager.getInstance().isSetupWizardFlag} " +
                            "peerProductName: ${BleServerManager.getInstance().deviceId} " +
                            "peerBuildVersion: ${BleServerManager.getInstance().clientName} " +
                            "peerBuildType: ${BleServerManager.getInstance().clientId} " +
                            "isMepSupport: ${BleServerManager.getInstance().isPendingFlag}"
                    )
                    // Local info goes out once all the peer details have been stored.
                    sendLocalInfo()
                }
                // The peer asks for SAK information. With our protocol version at 2 or more and
                // the exact text "SAK is not supported", certificates are skipped entirely.
                // Otherwise the payload must be a JSON CertificateChainInfo that is verified
                // before any secret is derived. Each path replies with one of two packet codes,
                // depending on whether PIN verification may be skipped.
                OLD_REQUESTING_SAK_INFO.code -> {
                    LogUtils.logInfo(TAG, "onReceived() OLD_REQUESTING_SAK_INFO")
                    val sakInfo: CertificateChainInfo?
                    if ((D2dTransferState.ProtocolInfo.getVersion() >= 2) && (data == "SAK is not supported")) {
                        // On this path the shared secret is derived from the stored peer public
                        // key with no certificate check, and the peer's own text is sent back as
                        // the payload.
                        BleServerManager.getInstance().session.generateSharedSecret(
                            BleServerManager.getInstance().session.peerPublicKey
                        )

                        // isNeedToSkipPinVerification chooses the packet code. A matching quick
                        // setup pairing sends the WITHOUT_VERIFICATION code; every other case
                        // sends NEW_RESPONDED_SAK_INFO.
                        if (isNeedToSkipPinVerification()) {
                            LogUtils.logInfo(
                                TAG,
                                "onReceived() OLD_REQUESTING_SAK_INFO - (SAK not supported Binary)Skipping PIN verification."
                            )
                            sendPacket(
                                SimTransferPacket(
                                    NEW_RESPONDED_SAK_INFO_WITHOUT_VERIFICATION_V2.code,
                                    data.toByteArray()
                                )
                            )
                        } else {
                            LogUtils.logInfo(
                                TAG,
                                "onReceived() OLD_REQUESTING_SAK_INFO - (SAK not supported Binary)Peer version is low. PIN verification cannot be skipped."
                            )
                            sendPacket(
                                SimTransferPacket(
                                    NEW_RESPONDED_SAK_INFO.code,
                                    data.toByteArray()
                                )
                            )
                        }
                        return
                    } else {
                        // A payload that fails to parse as JSON ends the call with no reply and no
                        // UI change.
                        try {
                            val sakInfoType =
                                object :
                                    TypeToken<CertificateChainInfo>() {}.type
                            sakInfo =
                                Gson().fromJson<CertificateChainInfo>(data, sakInfoType)
                        } catch (e: Exception) {
                            LogUtils.logError(
                                TAG,
                                "onReceived(), gson.fromJson Exception : ${e.message}"
                            )
                            return
                        }
                        val certificates = sakInfo?.certificates
                        val keyPair =
                            BleServerManager.getInstance().session.keyPair
                        val publicKey =
                            if (keyPair == null) null else keyPair.public

                        // The peer's certificates are checked against our own public key. Our
                        // certificate chain over the peer public key is built only when that check
                        // succeeds, and the shared secret is derived only after that, so a failed
                        // check never produces a secret.
                        if (SakVerifier.verifyCertificates(certificates, publicKey)) {
                            val popInfo = SakVerifier.getCertChain(
                                BleServerManager.getInstance().session.peerPublicKey
                            )
                                ?: run {
                                    // If no certificate chain can be built for the peer key, the
                                    // dialog is dismissed and nothing is sent.
                                    fragmentController.dismiss()
                                    return
                                }

                            BleServerManager.getInstance().session.generateSharedSecret(
                                BleServerManager.getInstance().session.peerPublicKey
                            )
                            // The JSON body carries NEW_RESPONDED_SAK_INFO as its code whichever
                            // packet code is chosen further down; both branches send the same
                            // sendData.
                            val response = CertificateChainInfo(NEW_RESPONDED_SAK_INFO.code)
                            if (!response.setCertificates(popInfo)) {
                                fragmentController.dismiss()
                                return
                            }

                            val sendData: String
                            try {
                                sendData = Gson().toJson(response)
                            } catch (e: Exception) {
                                LogUtils.logError(
                                    TAG,
                                    "onReceived(), gson.toJson(info) Exception : ${e.message}"
                                )
                                return
                            }

                            LogUtils.logInfo(
                                TAG,
                                "onReceived() OLD_REQUESTING_SAK_INFO ${BleServerManager.getInstance().sessionSize}"
                            )
                            // Unlike the text-only path, skipping PIN here also needs sessionSize
                            // of 2 or more. With sessionSize 1, the verified path is taken even if
                            // quick setup matches.
                            if ((BleServerManager.getInstance().sessionSize >= 2)
                                && isNeedToSkipPinVerification()
                            ) {
                                LogUtils.logInfo(
                                    TAG,
                                    "onReceived() OLD_REQUESTING_SAK_INFO - Skipping PIN verification."
                                )
                                sendPacket(
                                    SimTransferPacket(
                                        NEW_RESPONDED_SAK_INFO_WITHOUT_VERIFICATION_V2.code,
                                        sendData.toByteArray()
                                    )
                                )
                            } else {
                                LogUtils.logInfo(
                                    TAG,
                                    "onReceived() OLD_REQUESTING_SAK_INFO - Peer version is low. PIN verification cannot be skipped."
                                )
                                sendPacket(
                                    SimTransferPacket(
                                        NEW_RESPONDED_SAK_INFO.code,
                                        sendData.toByteArray()
                                    )
                                )
                            }
                        } else {
                            // A failed verification dismisses the UI and tells the peer that its
                            // SAK data was invalid.
                            fragmentController.dismiss()
                            LogUtils.logError(
                                TAG,
                                "onReceived() SEND_SAK_TO_SERVER : " +
                                    "Invalid SAK verification from client(%s)",
                                LogUtils.maskMacAddress(bleAddress)
                            )
                            sendPacket(
                                SimTransferPacket(
                                    NEW_INFORMED_OLD_SENT_INVALID_DATA.code,
                                    "Invalid SAK data".toByteArray()
                                )
                            )
                        }
                    }
                }
                OLD_REQUESTING_SAK_FAIL.code -> {
                    LogUtils.logInfo(TAG, "onReceived() OLD_REQUESTING_SAK_FAIL")
                    // A SAK failure reported by the peer closes the dialog and sends no reply.
                    fragmentController.dismiss()
                }
                OLD_REQUESTING_PIN_SCREEN.code -> {
                    LogUtils.logInfo(TAG, "onReceived() OLD_REQUESTING_PIN_SCREEN")
                    // The PIN screen is shown at the peer's request. This is the counterpart to
                    // the rule onSent applies after sending our local info.
                    NEW_SHOW_PIN_CODE.updateState()
                }
                OLD_REQUESTING_TO_CHECK_ODA_COMPATIBILITY.code -> {
                    LogUtils.logInfo(TAG, "onReceived() OLD_REQUESTING_TO_CHECK_ODA_COMPATIBILITY")
                    // Both compatibility requests move to NEW_CHECKING_ODA_COMPATIBILITY. They
                    // differ only in which fragmentController setter receives the text: setVersion
                    // here, setTargetVersion in the next branch.
                    NEW_CHECKING_ODA_COMPATIBILITY.updateState()
                    fragmentController.setVersion(data)
                }
                OLD_REQUESTING_TO_CHECK_TARGET_ODA_COMPATIBILITY.code -> {
                    LogUtils.logInfo(
                        TAG,
                        "onReceived() OLD_REQUESTING_TO_CHECK_TARGET_ODA_COMPATIBILITY"
                    )
                    NEW_CHECKING_ODA_COMPATIBILITY.updateState()
                    fragmentController.setTargetVersion(data)
                }
                OLD_RESPONDED_ESIM_CONFIGURATION.code -> {
                    LogUtils.logInfo(TAG, "onReceived() OLD_RESPONDED_ESIM_CONFIGURATION")
                    // The configuration text is handed over before the state changes, so it is
                    // already stored when UPDATE_JSON_WITH_ODA_THREAD takes effect.
                    fragmentController.setOmcInfo(data)
                    UPDATE_JSON_WITH_ODA_THREAD.updateState()
                }
                OLD_RESPONDED_UPDATE_TARGET_ODA_CONFIGURATION.code -> {
                    LogUtils.logInfo(
                        TAG,
                        "onReceived() OLD_RESPONDED_UPDATE_TARGET_ODA_CONFIGURATION " +
                            "dataSize: ${packet.data.size}"
                    )
                    if (packet.data.size > "".toByteArray().size) {
                        LogUtils.logInfo(
                            TAG,
                            "onReceived() OLD_RESPONDED_UPDATE_TARGET_ODA_CONFIGURATION " +
                                "update Config from Source device",
                        )
                        fragmentController.setOmcInfo(data)
                        UPDATE_JSON_WITH_ODA_THREAD.updateState()
                    } else {
                        // When the size check fails, the UI gets onError and the state does not
                        // move to UPDATE_JSON_WITH_ODA_THREAD.
                        fragmentController.onError()
                    }
                }
                OLD_RESPONDED_SIM_INFO.code -> {
                    LogUtils.logInfo(TAG, "onReceived() OLD_RESPONDED_SIM_INFO")
                    fragmentController.showTransferredSimInfo(data)
                }
                OLD_RESPONDED_NO_SIM_TO_TRANSFER.code -> {
                    LogUtils.logInfo(TAG, "onReceived() OLD_RESPONDED_NO_SIM_TO_TRANSFER")
                    // Only the state changes here; no reply is sent.
                    NEW_NO_SIM_FOUND.updateState()
                }
                OLD_TRANSFER_DATA_FROM_OLD_DEVICE_TO_NEW_DEVICE.code -> {
                    LogUtils.logInfo(
                        TAG,
                        "onReceived() OLD_TRANSFER_DATA_FROM_OLD_DEVICE_TO_NEW_DEVICE"
                    )
                    // The data is passed on as a Message with what 5001, the packet code as arg1,
                    // 0 as arg2 and the decoded text as obj. It is then handled on the notifier's
                    // handler instead of inside this callback.
                    OdaServiceManager.getInstance().notifier.obtainMessage(
                        5001,
                        OLD_TRANSFER_DATA_FROM_OLD_DEVICE_TO_NEW_DEVICE.code,
                        0,
                        data
                    ).sendToTarget()
                }
                OLD_INFORMED_TRANSFER_SELECTED.code -> {
                    LogUtils.logInfo(TAG, "onReceived() OLD_INFORMED_TRANSFER_SELECTED")
                    STARTED_TRANSFER.updateState()
                    // The UI is given the transfer SIM info only when the manager holds a
                    // transferState; when it is null, only the state changes.
                    BleServerManager.getInstance().transferState?.let {
                        fragmentController.setTransferSimInfo(it)
                    }
                }
                INFORMED_CANCEL_SELECTED.code -> {
                    LogUtils.logInfo(TAG, "onReceived() OLD_INFORMED_CANCEL_SELECTED")
                    // This code is also handled in onSent. Here a cancel coming from the peer
                    // reaches the UI through onCancelled.
                    fragmentController.onCancelled()
                }
                OLD_TRANSFER_DATA_ERROR_FROM_OLD_DEVICE_TO_NEW_DEVICE.code -> {
                    LogUtils.logInfo(
                        TAG,
                        "onReceived() OLD_TRANSFER_DATA_ERROR_FROM_OLD_DEVICE_TO_NEW_DEVICE"
                    )
                    // The peer's error details arrive as JSON. A parse failure returns before the
                    // state changes.
                    val errorInfo: D2dErrorInfo?
                    try {
                        val errorInfoType =
                            object : TypeToken<D2dErrorInfo>() {}.type
                        errorInfo =
                            Gson().fromJson<D2dErrorInfo>(data, errorInfoType)
                    } catch (e: Exception) {
                        LogUtils.logError(
                            TAG,
                            "onReceived(), gson.fromJson Exception : ${e.message}"
                        )
                        return
                    }

                    LogUtils.logInfo(TAG, "ErrorInfo : $errorInfo")

                    // esApiCode is stored in sessionMode and esErrorCode in sessionCount. Each
                    // becomes -1 when errorInfo or that field is null.
                    BleServerManager.getInstance().sessionMode =
                        errorInfo?.esApiCode ?: -1

                    BleServerManager.getInstance().sessionCount =
                        errorInfo?.esErrorCode ?: -1

                    NEW_TRANSFER_COULDNT_TRANSFER_SIM.updateState()
                }
                OLD_DELETE_SIM_SUCCESS_FROM_OLD_DEVICE_TO_NEW_DEVICE_V2.code -> {
                    LogUtils.logInfo(
                        TAG,
                        "OnReceive() OLD_DELETE_SIM_SUCCESS_FROM_OLD_DEVICE_TO_NEW_DEVICE"
                    )
                    // The peer's successful delete starts polling, the progress UI, and a
                    // download-info request. While in NEW_START_POLLING_DELAYED_PROFILE_V2, a
                    // later disconnect is not treated as a cancel.
                    NEW_START_POLLING_DELAYED_PROFILE_V2.updateState()
                    fragmentController.startTransferring()
                    OdaServiceManager.getInstance().handler.handleDownloadInfo(null, true)
                }
                OLD_INFORMED_NEW_SENT_INVALID_DATA.code -> {
                    // An invalid-data notice from the peer is only logged, with no state change
                    // and no reply.
                    LogUtils.logError(
                        TAG,
                        "OnReceive() Error! ERROR_INVALID_DATA(%s)",
                        data
                    )
                }
                OLD_REQUESTING_QUIT_CONNECTION.code -> {
                    LogUtils.logInfo(TAG, "OnReceive() OLD_REQUESTING_QUIT_CONNECTION")
                    // A quit request from the peer is reported to the UI as a failure.
                    fragmentController.fail()
                }
                else -> LogUtils.logError(
                    TAG,
                    "OnReceive() Unknown packet type(client: %s)",
                    LogUtils.maskMacAddress(bleAddress)
                )
            }
        } catch (e: Exception) {
            LogUtils.logError(TAG, "onReceived() Failed to data parsing $e")
        }
    }

    /**
     * Tracks the link going up and down. On connect it advances the state, creates keys on the
     * first connection, stops advertising and starts reading. On disconnect it clears the stored
     * address and reports a cancel, except in states where a drop is expected. Any other state
     * value is ignored.
     */
    override fun onConnectionStateChanged(state: Int, bleAddress: String) {
        if (state == BluetoothProfile.STATE_CONNECTED) {
            LogUtils.logInfo(
                TAG,
                "onConnectionStateChanged() Success to connect with client"
            )
            // Any pending cancellationSignal held by the manager is cancelled as soon as a client
            // connects.
            BleServerManager.getInstance().cancellationSignal?.let {
                LogUtils.logInfo(
                    TAG,
                    "onConnectionStateChanged() cancellationSignal for GMS"
                )
                it.cancel()
            }
            when {
                // A key pair is generated only on the first connection after advertising. A
                // reconnect after data transfer keeps the existing session key pair and only
                // advances the state.
                NEW_INITIAL_ADVERTISING.isCurrentState() -> {
                    NEW_CONNECTED_WITH_OLD.updateState()
                    generateNewLocalKeyPair()
                }
                NEW_WAIT_FOR_RECONNECT_AFTER_TRANSFER_DATA.isCurrentState() ->
                    NEW_RECONNECTED_AFTER_TRANSFER_DATA.updateState()
            }
            BleServerManager.getInstance().setBleAddress(bleAddress)
            var advertiseHelper: BleAdvertiseHelper? = null
            // Advertising is stopped only when the service's helper is a BleAdvertiseHelper; any
            // other helper type is left running.
            if (activityBleService.advertiseHelper is BleAdvertiseHelper) {
                advertiseHelper = activityBleService.advertiseHelper as BleAdvertiseHelper
            }
            advertiseHelper?.stopAdvertise()
            // This is the first read on a new link; after it, onSent re-arms reading packet by
            // packet.
            BleServerManager.getInstance().bleL2capServer.receive(bleAddress)
        } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
            LogUtils.logInfo(TAG, "onConnectionStateChanged() Failed to connect with client")
            // The stored address is cleared before the state decides what the disconnect means.
            BleServerManager.getInstance().setBleAddress(null)

            when {
                // During the data transfer from this side, a drop only updates progress, and only
                // when sessionSize is above 0. Initial advertising, completion and profile polling
                // also return without any UI change.
                NEW_TRANSFER_DATA_FROM_NEW_DEVICE_TO_OLD_DEVICE.isCurrentState() -> {
                    if (BleServerManager.getInstance().sessionSize > 0) {
                        fragmentController.updateProgress()
                    }
                    return
                }
                NEW_INITIAL_ADVERTISING.isCurrentState() -> return
                NEW_TRANSFER_COMPLETED_MESSAGE.isCurrentState() -> return
                NEW_START_POLLING_DELAYED_PROFILE_V2.isCurrentState() -> return
                else -> fragmentController.resetSimInfo()
            }

            // This line is reached only from the else branch, after the SIM info has been reset.
            fragmentController.onCancelled()
        }
    }

    // A four-byte or single-byte all-zero message is not a packet.
    fun isValidMessage(message: ByteArray): Boolean {
        val invalidMessage1 =
            byteArrayOf(0x0.toByte(), 0x0.toByte(), 0x0.toByte(), 0x0.toByte())
        val invalidMessage2 =
            byteArrayOf(0x0.toByte())

        // Only exact matches are rejected; a zero-filled message of any other length, such as two
        // bytes, is accepted.
        if (message.size == invalidMessage1.size && Arrays.equals(message, invalidMessage1)) {
            return false
        } else if (message.size == invalidMessage2.size && Arrays.equals(message, invalidMessage2)) {
            return false
        }

        return true
    }

    /**
     * Every packet this class sends goes through activityBleService.handlePacket; in the code
     * shown, the L2CAP server is used here only for receive.
     */
    fun sendPacket(packet: SimTransferPacket) = activityBleService.handlePacket(packet)

    /**
     * Builds the local info reply: a 4-byte protocol version followed by the encoded public key.
     * For example, a 91-byte key gives a 95-byte buffer. The key pair comes from
     * generateNewLocalKeyPair, which runs when a peer first connects.
     */
    fun sendLocalInfo() {
        val protocolVersion = D2dTransferState.ProtocolInfo.getVersion()
        val keyPair =
            BleServerManager.getInstance().session.keyPair
        val publicKey = if (keyPair == null) null else keyPair.public
        val encoded = publicKey?.encoded
        var size = 0
        if (encoded != null) {
            size = encoded.size
        }

        val localInfoBuffer = ByteBuffer
            .allocate(
                size +
                    Int.SIZE_BYTES
            )
            .putInt(protocolVersion)
            .put(encoded)
            .array()
        val packet =
            SimTransferPacket(NEW_RESPONDED_LOCAL_INFO.code, localInfoBuffer)
        sendPacket(packet)
    }

    /**
     * Returns true only when quick setup is supported and paired, and its wifiDirectMacAddress
     * equals the manager's sessionName ignoring case, so "AA:bb" matches "aa:BB". Every other case
     * returns false, and both SAK paths then send the code that keeps PIN verification.
     */
    fun isNeedToSkipPinVerification(): Boolean {
        if (!BleAdvertiseHelper.isQuickSetupSupported() || !QuickSetupHelper().isQuickSetupPaired()) return false

        val fromQuickSetup = QuickSetupHelper.Companion
        LogUtils.logInfo(
            TAG,
            "isNeedToSkipPinVerification() " +
                "fromQuickSetup: ${LogUtils.maskMacAddress(
                    fromQuickSetup.wifiDirectMacAddress
                )} " +
                "fromBle: ${LogUtils.maskMacAddress(BleServerManager.getInstance().sessionName)}"
        )
        if (fromQuickSetup.wifiDirectMacAddress.equals(BleServerManager.getInstance().sessionName,
                ignoreCase = true
            )) {
            LogUtils.logInfo(TAG, "isNeedToSkipPinVerification() true")
            return true
        }
        return false
    }

    /**
     * Replaces the session key pair. That pair is later read by sendLocalInfo, by SAK certificate
     * verification and by decryption of incoming packets, so it must exist before the peer's first
     * request arrives.
     */
    fun generateNewLocalKeyPair() {
        LogUtils.logInfo(TAG, "generateNewLocalKeyPair()")
        BleServerManager.getInstance().session.keyPair = KeyUtils.generateKeyPair("BleL2capServer")
    }
}
