/*
 * Runs the old-device side of a device-to-device eSIM transfer over a Bluetooth L2CAP link, acting
 * as the data listener of the BLE client. onStateChanged opens the exchange on connect by sending
 * local key material. onReceived filters, decrypts and dispatches each packet from the peer and
 * answers through sendPacket. onSent moves D2dTransferState forward after each write and usually
 * re-arms receive for the reply. Shared state lives in two singletons: the current
 * D2dTransferState, and BleClientManager, which holds peer capabilities, the key manager, timers
 * and any pending packet; UI effects go through mActivityController and outgoing bytes through
 * mActivityBleService.
 */
package esim.transfer.control

import android.bluetooth.BluetoothProfile
import android.os.Build

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.samsung.android.app.telephonyui.belralia.ui.esim.BleL2capClient
import com.samsung.android.app.telephonyui.belralia.ui.esim.BleClientManager
import com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo.D2dNewDeviceTransferInfo

import k4.CertificateChainInfo
import app.attestation.SakVerifier
import app.attestation.KeyUtils

import app.context.AppContext

import app.oda.event2.OdaServiceManager
import app.oda.event2.TransferredSimDisabler

import app.log.LogUtils

import app.util2.BuildInfo
import app.util2.MacAddressUtil
import app.util2.PackageUtil

import app.sim2.D2dTransferState
import app.sim2.EsimNetworkLock

import app.carrier2.SalesCodeFeature
import app.carrier2.DeviceFeatures
import app.carrier2.MultiSimFeature
import app.carrier2.SystemPropertyUtil

import app.ble.EsimTransferBleScanHelper
import app.ble.SimTransferPacket
import app.ble.PacketHandler

import java.nio.ByteBuffer
import sem.SEM_PLATFORM_INT

import kotlin.random.Random

/**
 * mActivityController takes every UI-facing call: dialogs, progress, finish, retry and OMC info.
 * mActivityBleService is the PacketHandler that sendPacket hands outgoing packets to, and that
 * onStateChanged asks for the scan helper through takeResponse.
 */
open class OdaD2dTransferClientCallback(
    val mActivityController: TransferViewCallback,
    val mActivityBleService: PacketHandler,
) : BleL2capClient.DataListener {

    /**
     * Called after a packet has gone out; the raw bytes are re-parsed and the packet type decides
     * the next state. Most branches enter the state named by the sent type and call receive() so
     * the link waits for the peer's answer. Branches that close a step or the session (no SIM,
     * transfer selected, invalid data, quit) arm no receive. Types with no branch change nothing.
     */
    override fun onSent(message: ByteArray) {
        val packet = SimTransferPacket(message)
        val type = D2dTransferState.fromCode(packet.packetType)
        // The payload is decoded as UTF-8 only for this log line; the branches below never use
        // data.
        val data = String(packet.data, Charsets.UTF_8)
        LogUtils.logInfo(TAG, "onSent() Packet type: ${type.name}(${packet.packetType}), data : {${data}}")

        when (packet.packetType) {
            D2dTransferState.OLD_REQUESTING_NEW_INFO.code -> {
                D2dTransferState.OLD_REQUESTING_NEW_INFO.enter()
                BleClientManager.getInstance().l2capClient.receive()
            }

            D2dTransferState.OLD_RESPONDED_MORE_INFO_V2.code -> {
                D2dTransferState.OLD_RESPONDED_MORE_INFO_V2.enter()
                BleClientManager.getInstance().l2capClient.receive()
            }

            D2dTransferState.OLD_RESPONDED_MORE_INFO_V4.code -> {
                D2dTransferState.OLD_RESPONDED_MORE_INFO_V4.enter()
                BleClientManager.getInstance().l2capClient.receive()
            }

            D2dTransferState.OLD_REQUESTING_SAK_INFO.code -> {
                D2dTransferState.OLD_REQUESTING_SAK_INFO.enter()
                BleClientManager.getInstance().l2capClient.receive()
            }

            // The PIN screen request only waits for a reply; unlike its neighbours it enters no
            // state here.
            D2dTransferState.OLD_REQUESTING_PIN_SCREEN.code -> {
                BleClientManager.getInstance().l2capClient.receive()
            }

            D2dTransferState.OLD_REQUESTING_TO_CHECK_ODA_COMPATIBILITY.code -> {
                D2dTransferState.OLD_REQUESTING_TO_CHECK_ODA_COMPATIBILITY.enter()
                BleClientManager.getInstance().l2capClient.receive()
            }

            D2dTransferState.OLD_REQUESTING_TO_CHECK_TARGET_ODA_COMPATIBILITY.code -> {
                D2dTransferState.OLD_REQUESTING_TO_CHECK_TARGET_ODA_COMPATIBILITY.enter()
                BleClientManager.getInstance().l2capClient.receive()
            }

            // Sending SIM info puts this side into OLD_PIN_VERIFIED rather than a state of the
            // same name, the same state NEW_REQUESTING_OLD_SIM_INFO enters on receipt.
            D2dTransferState.OLD_RESPONDED_SIM_INFO.code -> {
                D2dTransferState.OLD_PIN_VERIFIED.enter()
                BleClientManager.getInstance().l2capClient.receive()
            }

            // No SIM to transfer ends the exchange from this side: progress is hidden and no
            // further receive is armed.
            D2dTransferState.OLD_RESPONDED_NO_SIM_TO_TRANSFER.code -> {
                D2dTransferState.OLD_RESPONDED_NO_SIM_TO_TRANSFER.enter()
                mActivityController.hideProgress()
            }

            D2dTransferState.OLD_RESPONDED_ESIM_CONFIGURATION.code -> {
                D2dTransferState.OLD_RESPONDED_ESIM_CONFIGURATION.enter()
                BleClientManager.getInstance().l2capClient.receive()
            }

            D2dTransferState.OLD_RESPONDED_UPDATE_TARGET_ODA_CONFIGURATION.code -> {
                D2dTransferState.OLD_RESPONDED_UPDATE_TARGET_ODA_CONFIGURATION.enter()
                BleClientManager.getInstance().l2capClient.receive()
            }

            // The state becomes STARTED_TRANSFER, which onStateChanged checks to choose between
            // waiting for a reconnect and aborting when the link drops. No receive is armed here.
            D2dTransferState.OLD_INFORMED_TRANSFER_SELECTED.code -> {
                D2dTransferState.STARTED_TRANSFER.enter()
            }

            // A sent cancel falls back to OLD_PIN_VERIFIED and keeps listening on the same
            // connection.
            D2dTransferState.INFORMED_CANCEL_SELECTED.code -> {
                D2dTransferState.OLD_PIN_VERIFIED.enter()
                BleClientManager.getInstance().l2capClient.receive()
            }

            D2dTransferState.OLD_TRANSFER_DATA_FROM_OLD_DEVICE_TO_NEW_DEVICE.code -> {
                D2dTransferState.OLD_TRANSFER_DATA_FROM_OLD_DEVICE_TO_NEW_DEVICE.enter()
                BleClientManager.getInstance().l2capClient.receive()
            }

            // After reporting invalid data, nothing more is read on this path.
            D2dTransferState.OLD_INFORMED_NEW_SENT_INVALID_DATA.code -> {
                D2dTransferState.OLD_INFORMED_NEW_SENT_INVALID_DATA.enter()
            }

            D2dTransferState.OLD_DELETE_SIM_SUCCESS_FROM_OLD_DEVICE_TO_NEW_DEVICE_V2.code -> {
                D2dTransferState.OLD_DELETE_SIM_SUCCESS_FROM_OLD_DEVICE_TO_NEW_DEVICE_V2.enter()
                BleClientManager.getInstance().l2capClient.receive()
            }

            // Quit closes the UI through finishStatic without arming receive.
            D2dTransferState.OLD_REQUESTING_QUIT_CONNECTION.code -> {
                D2dTransferState.OLD_REQUESTING_QUIT_CONNECTION.enter()
                mActivityController.finishStatic()
            }
        }
    }

    /**
     * Handles one inbound message in order: it rejects filler frames, decrypts when
     * KeyUtils.needsEncryption(packet) is true, then dispatches on packetType. Any exception from
     * parsing or from a branch, including the require checks and short-buffer reads, is caught at
     * the bottom and only logged. Whatever a branch did before the throw stays done.
     */
    override fun onReceived(message: ByteArray) {
        if(!isValidPacketData(message)) {
            LogUtils.logError(TAG, "onReceived() Unknown data format")
            return
        }

        try {
            val packet = SimTransferPacket(message)
            val type = D2dTransferState.fromCode(packet.packetType)
            val data = if (!KeyUtils.needsEncryption(packet)) {
                String(packet.data, Charsets.UTF_8)
            } else {
                LogUtils.logInfo(TAG, "onReceived(), packet.data: %s", KeyUtils.toHexString(packet.data))
                // Decryption uses the session key and nonce held by the BleClientManager key
                // manager. A null result drops the packet silently, with no reply and no state
                // change.
                val dataByte = KeyUtils.decryptPacket(
                    BleClientManager.getInstance().keyManager.sessionKey,
                    BleClientManager.getInstance().keyManager.nonce,
                    packet.data
                ) ?: return
                LogUtils.logInfo(TAG, "onReceived(), decrypt dataByte: " + LogUtils.maskData(KeyUtils.toHexString(dataByte)))
                KeyUtils.getString(dataByte)
            }

            LogUtils.logInfo(TAG, "onReceived(), Packet type: " + type.name + ", data: " + LogUtils.maskData(data))
            // Runs before dispatch for every packet that got this far, including types that fall
            // to the else branch.
            mActivityController.moveToTop()

            when (packet.packetType) {
                // Peer layout: byte 0 is the network-lock flag, bytes 1 to 4 are the big-endian
                // salesCode length, then that many UTF-8 bytes follow. An empty payload skips
                // parsing and leaves earlier peer values in BleClientManager, but the reply below
                // is still sent.
                D2dTransferState.NEW_REQUESTING_MORE_INFO_V2.code -> {
                    LogUtils.logInfo(TAG, "onReceived() NEW_REQUESTING_MORE_INFO_V2")
                    if (packet.data.isNotEmpty()) {
                        val receiveBuffer = ByteBuffer.wrap(packet.data)

                        // - isNetworkLocked (1byte)
                        // - salesCodeSize (4byte)
                        // - salesCode (String.valueOf -> byte)
                        BleClientManager.getInstance().setNetworkLocked(receiveBuffer.get(0) >= 1) // isNetworkLocked (1byte)
                        // The absolute getInt does not move the position. The require limits the
                        // length to what is left after the 5-byte header; for example, a 9-byte
                        // payload allows 0 to 4.
                        val salesCodeSize = receiveBuffer.getInt(1) // salesCodeSize (4byte)
                        require(salesCodeSize in 0..(packet.data.size - 5)) { "Invalid salesCodeSize: $salesCodeSize" }
                        val salesCodeBytes = ByteArray(salesCodeSize)
                        // The position is set explicitly because the absolute reads above left it
                        // at 0.
                        receiveBuffer.position(5)
                        receiveBuffer.get(salesCodeBytes, 0, salesCodeSize) // salesCode (String.valueOf -> byte)
                        BleClientManager.getInstance().setPeerSalesCode(String(salesCodeBytes, Charsets.UTF_8))

                        LogUtils.logInfo(
                            TAG, "onReceived() NEW_REQUESTING_MORE_INFO_V2 isPeerNetworkLocked: ${BleClientManager.getInstance().isNetworkLocked}"
                                    + " peerSalesCode: ${BleClientManager.getInstance().salesCode}")
                    }

                    // The reply starts with this device's Wi-Fi Direct MAC string. The allocation
                    // assumes it encodes to exactly 17 bytes: a longer string makes put throw
                    // BufferOverflowException, which the outer catch logs, and a shorter one
                    // leaves zero bytes at the end.
                    val wifiDirectMacAddress = MacAddressUtil.getP2pMacAddress()
                    LogUtils.logInfo(TAG, "wifiDirectMacAddress: ${LogUtils.maskMacAddress(wifiDirectMacAddress)} (length: ${wifiDirectMacAddress.length})")

                    val isNetworkLocked = if (EsimNetworkLock.LOCKED.isCurrent) 1 else 0
                    val salesCodeBytes = SalesCodeFeature.INSTANCE.salesCode.toByteArray(Charsets.UTF_8)
                    // 22 is 17 MAC bytes plus 1 flag byte plus a 4-byte length, so a 3-byte
                    // salesCode gives a 25-byte reply.
                    val salesCodeSize = salesCodeBytes.size
                    LogUtils.logInfo(TAG, "isNetworkLocked: $isNetworkLocked salesCode: ${String(salesCodeBytes, Charsets.UTF_8)}")

                    // - wifiDirectMacAddress (17byte)
                    // - isNetworkLocked (1byte)
                    // - salesCodeSize (4byte)
                    // - salesCode (String.valueOf -> byte)
                    val responseBuffer = ByteBuffer.allocate(22 + salesCodeSize).put(wifiDirectMacAddress.toByteArray(Charsets.UTF_8))   // wifiDirectMacAddress (17byte)
                        .put(isNetworkLocked.toByte())                  // isNetworkLocked (1byte)
                        .putInt(salesCodeSize)                     // salesCodeSize (4byte)
                        .put(salesCodeBytes).array()                            // salesCode (String.valueOf -> byte)

                    // onSent then enters OLD_RESPONDED_MORE_INFO_V2 and waits for the next
                    // request.
                    sendPacket(
                        SimTransferPacket(D2dTransferState.OLD_RESPONDED_MORE_INFO_V2.code, responseBuffer))
                }

                // The request has the same leading fields as V2, followed by capability fields and
                // three length-prefixed strings. With s the salesCode length, the device type sits
                // at 5+s, oneUiVersion at 6+s, sepVersion at 10+s, the three flags at 14+s to 16+s
                // and the product length at 17+s. An empty payload is only logged, and the reply
                // below is still sent.
                D2dTransferState.NEW_REQUESTING_MORE_INFO_V4.code -> {
                    LogUtils.logInfo(TAG, "onReceived() NEW_REQUESTING_MORE_INFO_V4")
                    if (packet.data.isEmpty()) {
                        LogUtils.logError(TAG, "onReceived() NEW_REQUESTING_MORE_INFO_V4 is empty")
                    } else {
                        val receiveBuffer = ByteBuffer.wrap(packet.data)
                        BleClientManager.getInstance().setNetworkLocked(receiveBuffer.get(0) >= 1)          // peerIsNetworkLocked (1byte)

                        val salesCodeSize = receiveBuffer.getInt(1)                         // salesCodeSize (4byte)
                        require(salesCodeSize in 0..(packet.data.size - 5)) { "Invalid salesCodeSize: $salesCodeSize" }
                        val salesCodeBytes = ByteArray(salesCodeSize)
                        receiveBuffer.position(5)                           // index of salesCodeBytes
                        receiveBuffer.get(salesCodeBytes, 0, salesCodeSize)                 // peerSalesCode (String.valueOf -> byte)
                        BleClientManager.getInstance().setPeerSalesCode(String(salesCodeBytes, Charsets.UTF_8))

                        // With s = 3, deviceType is byte 8, oneUiVersion bytes 9 to 12, sepVersion
                        // bytes 13 to 16, the flags bytes 17 to 19 and the product length bytes 20
                        // to 23. A payload too short for these fixed reads throws
                        // IndexOutOfBoundsException, which the outer catch logs.
                        BleClientManager.getInstance().setPeerDeviceType(receiveBuffer.get(5 + salesCodeSize)) // peerDeviceType (1byte)
                        BleClientManager.getInstance().setPeerOneUiVersion(receiveBuffer.getInt(6 + salesCodeSize))  // peerOneUiVersion (4byte)
                        BleClientManager.getInstance().setPeerSepVersion(receiveBuffer.getInt(10 + salesCodeSize))           // peerSepVersion (4byte)
                        BleClientManager.getInstance().setPeerMultiSimSupport(receiveBuffer.get(14 + salesCodeSize) >= 1)      // peerIsMultiSimSupport (1byte)
                        BleClientManager.getInstance().setPeerEsimSwitchingSupport(receiveBuffer.get(15 + salesCodeSize) >= 1)                // peerIsEsimSwitchingSupport (1byte)
                        BleClientManager.getInstance().setPeerEsimSupport(receiveBuffer.get(16 + salesCodeSize) >= 1)         // peerIsEsimSupport (1byte)
                        val productSize = receiveBuffer.getInt(17 + salesCodeSize)             // productNameSize (4byte)
                        // Each length is checked against the bytes left after everything before
                        // it. That is 21+s header bytes here, then 25+s+p for the build version
                        // and 29+s+p+b for the build type.
                        require(productSize in 0..(packet.data.size - 21 - salesCodeSize)) { "Invalid productNameSize: $productSize" }
                        val productBytes = ByteArray(productSize)
                        receiveBuffer.position(21 + salesCodeSize)              // index of productName
                        receiveBuffer.get(productBytes, 0, productSize)                    // peerProductName (String.valueOf -> productNameSize)
                        BleClientManager.getInstance().setPeerProductName(String(productBytes, Charsets.UTF_8))

                        val buildVerSize = receiveBuffer.getInt(21 + salesCodeSize + productSize)  // buildVersionSize (4byte)
                        require(buildVerSize in 0..(packet.data.size - 25 - salesCodeSize - productSize)) { "Invalid buildVersionSize: $buildVerSize" }
                        val buildVerBytes = ByteArray(buildVerSize)
                        receiveBuffer.position(25 + salesCodeSize + productSize)                 // index of buildVersion
                        receiveBuffer.get(buildVerBytes, 0, buildVerSize)                         // peerBuildVersion (String.valueOf -> buildVersionSize)
                        BleClientManager.getInstance().setPeerBuildVersion(String(buildVerBytes, Charsets.UTF_8))

                        val buildTypeSize = receiveBuffer.getInt(25 + salesCodeSize + productSize + buildVerSize)  // buildTypeSize (4byte)
                        require(buildTypeSize in 0..(packet.data.size - 29 - salesCodeSize - productSize - buildVerSize)) { "Invalid buildTypeSize: $buildTypeSize" }
                        val buildTypeBytes = ByteArray(buildTypeSize)
                        receiveBuffer.position(29 + salesCodeSize + productSize + buildVerSize)               // index of buildType
                        receiveBuffer.get(buildTypeBytes, 0, buildTypeSize)                  // peerBuildType (String.valueOf -> buildTypeSize)
                        BleClientManager.getInstance().setPeerBuildType(String(buildTypeBytes, Charsets.UTF_8))

                        // The MEP flag is optional. Only a payload longer than the last string
                        // carries it; otherwise setMepSupport is not called and the previous value
                        // stands.
                        if(packet.data.size > 29 + salesCodeSize + productSize + buildVerSize + buildTypeSize) {
                            LogUtils.logInfo(TAG, "onReceived() NEW_REQUESTING_MORE_INFO_V4 peer has mep status send logic")
                            BleClientManager.getInstance().setMepSupport(
                                receiveBuffer.get(29 + salesCodeSize + productSize + buildVerSize + buildTypeSize) >= 1   // peerIsMepSupport (1byte)
                            )
                        }

                        LogUtils.logInfo(TAG, "onReceived() NEW_REQUESTING_MORE_INFO_V4 "
                                + "isPeerNetworkLocked: ${BleClientManager.getInstance().isNetworkLocked} "
                                + "peerSalesCode: ${BleClientManager.getInstance().salesCode} "
                                + "peerDeviceType: ${BleClientManager.getInstance().peerDeviceType} "
                                + "peerOneUiVersion: ${BleClientManager.getInstance().peerOneUiVersion} "
                                + "peerSepVersion: ${BleClientManager.getInstance().peerSepVersion} "
                                + "peerIsMultiSimSupport: ${BleClientManager.getInstance().isPeerMultiSimSupport} "
                                + "peerIsEsimSwitchingSupport: ${BleClientManager.getInstance().isPeerEsimSwitchingSupport} "
                                + "peerIsEsimSupport: ${BleClientManager.getInstance().isPeerEsimSupport} "
                                + "peerProductName: ${BleClientManager.getInstance().peerProductName} "
                                + "peerBuildVersion: ${BleClientManager.getInstance().peerBuildVersion} "
                                + "peerBuildType: ${BleClientManager.getInstance().peerBuildType} "
                                + "isMepSupport: ${BleClientManager.getInstance().isMepSupport}"
                        )
                    }

                    // The local reply values follow the order of the fields just parsed, but the
                    // reply also starts with the 17-byte MAC, which the request lacks. deviceType
                    // is 2 on a tablet and 1 otherwise, and each flag is encoded as 1 or 0.
                    val wifiDirectMacAddress = MacAddressUtil.getP2pMacAddress()
                    val isNetworkLocked = (if (EsimNetworkLock.LOCKED.isCurrent) 1 else 0)
                    val salesCode = SalesCodeFeature.INSTANCE.salesCode.toByteArray(Charsets.UTF_8)
                    val deviceType = (if (PackageUtil.isTablet(AppContext.getContext())) 2 else 1)
                    val oneUiVersion = BuildInfo.getOneUiVersion()
                    val sepVersion = SEM_PLATFORM_INT
                    val isMultiSimSupport = (if (MultiSimFeature.INSTANCE.multiSimEnabled) 1 else 0)
                    val isEsimSwitchingSupport = (if (MultiSimFeature.INSTANCE.esimSwitching) 1 else 0)
                    val isEsimSupport = (if (MultiSimFeature.INSTANCE.esimDevice) 1 else 0)
                    val productName = SystemPropertyUtil.getProductName()
                    val productNameBytes = productName.toByteArray(Charsets.UTF_8)
                    val buildVersion = Build.VERSION.INCREMENTAL
                    val buildVersionBytes = buildVersion.toByteArray(Charsets.UTF_8)
                    val buildType = Build.TYPE
                    val buildTypeBytes = buildType.toByteArray(Charsets.UTF_8)
                    // Buffer size with a 3-byte salesCode, 5-byte product name, 4-byte build
                    // version and 4-byte build type: 22 + 3 + 12 + 12 + 5 + 4 + 4 + 1 = 63 bytes.
                    val isMepSupport = (if (DeviceFeatures.INSTANCE.euiccMep) 1 else 0)

                    // - wifiDirectMacAddress (17byte)
                    // - isNetworkLocked (1byte)
                    // - salesCodeSize (4byte)
                    // - salesCode (String.valueOf -> byte)
                    // - device type (1byte)
                    // - oneUI version (4byte)
                    // - sep version (4byte)
                    // - isMultiSimSupport (1byte)
                    // - isEsimSwitchingSupport (1byte)
                    // - isEsimSupport (1byte)
                    // - productNameSize (4byte)
                    // - productName (String.valueOf -> byte)
                    // - buildVersionSize (4byte)
                    // - buildVersion (String.valueOf -> byte)
                    // - buildTypeSize (4byte)
                    // - buildType (String.valueOf -> byte)
                    // - isMepSupport (1byte)
                    val responseBuffer = ByteBuffer.allocate(
                        // wifiDirectMacAddress + isNetworkLocked + salesCodeSize + salesCode
                        22 + salesCode.size
                                // 1 + 4 + 4 + 1 + 1 + 1
                                + 12
                                // 4 + productNameSize + 4 + buildVersionSize + 4 + buildTypeSize
                                + 12 + productNameBytes.size + buildVersionBytes.size + buildTypeBytes.size
                                // isMepSupport (1byte)
                                + 1
                    ).put(wifiDirectMacAddress.toByteArray(Charsets.UTF_8))                 // wifiDirectMacAddress (17byte)
                        .put(isNetworkLocked.toByte())                                  // isNetworkLocked (1byte)
                        .putInt(salesCode.size)                                    // salesCodeSize (4byte)
                        .put(salesCode)                                                         // salesCode (String.valueOf -> byte)
                        .put(deviceType.toByte())                       // device type (1byte)
                        .putInt(oneUiVersion)                   // int -> 4byte : do not toByte()
                        .putInt(sepVersion)                     // int -> 4byte : do not toByte()
                        .put(isMultiSimSupport.toByte())                                // isMultiSimSupport (1byte)
                        .put(isEsimSwitchingSupport.toByte())                           // isEsimSwitchingSupport (1byte)
                        .put(isEsimSupport.toByte())                                    // isEsimSupport (1byte)
                        .putInt(productNameBytes.size)                                       // productNameSize (4byte)
                        .put(productNameBytes)                                               // productName (String.valueOf -> byte)
                        .putInt(buildVersionBytes.size)                       // buildVersionSize (4byte)
                        .put(buildVersionBytes)                               // buildVersion (String.valueOf -> byte)
                        .putInt(buildTypeBytes.size)                               // buildTypeSize (4byte)
                        .put(buildTypeBytes)                                       // buildType (String.valueOf -> byte)
                        .put(isMepSupport.toByte())                                     // isMepSupport (1byte)
                        .array()

                    LogUtils.logInfo(TAG, "onReceived() NEW_REQUESTING_MORE_INFO_V4 "
                            + "wifiDirectMacAddress: ${LogUtils.maskMacAddress(wifiDirectMacAddress)} (length: ${wifiDirectMacAddress.length}) "
                            + "isNetworkLocked: $isNetworkLocked "
                            + "salesCode: ${String(salesCode, Charsets.UTF_8)} "
                            + "deviceType: $deviceType "
                            + "oneUiVersion: $oneUiVersion "
                            + "sepVersion: $sepVersion "
                            + "isMultiSimSupport: $isMultiSimSupport "
                            + "isEsimSwitchingSupport: $isEsimSwitchingSupport "
                            + "isEsimSupport: $isEsimSupport "
                            + "productName: $productName "
                            + "buildVersion: $buildVersion "
                            + "buildType: $buildType "
                            + "isMepSupport: $isMepSupport"
                    )

                    // onSent then enters OLD_RESPONDED_MORE_INFO_V4 and waits for the next packet.
                    sendPacket(
                        SimTransferPacket(D2dTransferState.OLD_RESPONDED_MORE_INFO_V4.code, responseBuffer))
                }

                // The peer's key reply holds a 4-byte big-endian protocol version, then the
                // encoded public key in the remaining bytes; for example, a 70-byte payload gives
                // 66 key bytes. The request timer is cancelled first, so it stops even if parsing
                // fails later. A payload under 4 bytes throws and is only logged.
                D2dTransferState.NEW_RESPONDED_LOCAL_INFO.code -> {
                    LogUtils.logInfo(TAG, "onReceived() NEW_RESPONDED_LOCAL_INFO")
                    BleClientManager.getInstance().requestTimer.cancel()

                    // - serverProtocolVersion (4byte)
                    // - server public key (remaining bytes)
                    val receiveBuffer = ByteBuffer.wrap(packet.data)
                    val versionBytes = ByteArray(4)
                    receiveBuffer.get(versionBytes, 0, 4)
                    val serverProtocolVersion = ByteBuffer.wrap(versionBytes).int
                    val publicKeyBytes = ByteArray(packet.data.size - 4)
                    receiveBuffer.get(publicKeyBytes, 0, packet.data.size - 4)
                    val serverPublicKey = KeyUtils.toPublicKey(publicKeyBytes)
                    LogUtils.logInfo(TAG, "onReceived() NEW_RESPONDED_LOCAL_INFO serverProtocolVersion: %s", serverProtocolVersion)
                    // A key that cannot be decoded is reported back as
                    // OLD_INFORMED_NEW_SENT_INVALID_DATA, and handling stops before any server
                    // info is saved.
                    if (serverPublicKey == null) {
                        LogUtils.logError(TAG, "onReceived() NEW_RESPONDED_LOCAL_INFO : Invalid public key data from server")
                        sendPacket(
                            SimTransferPacket(
                                D2dTransferState.OLD_INFORMED_NEW_SENT_INVALID_DATA.code,
                                "Invalid public key data".toByteArray(Charsets.UTF_8)
                            )
                        )
                        return
                    }
                    // Saved before branching, so version and key are stored whether or not the SAK
                    // path below succeeds.
                    BleClientManager.getInstance().saveServerInfo(serverProtocolVersion, serverPublicKey)

                    // There are three paths. With SAK support, a certificate chain obtained for
                    // the peer's key is sent as JSON in OLD_REQUESTING_SAK_INFO. Without it, a
                    // peer at protocol 2 or higher gets a plain-text notice in the same packet
                    // type. An older peer skips the exchange and the shared secret is derived at
                    // once. Either failure to build or encode the chain sends
                    // OLD_REQUESTING_SAK_FAIL.
                    if (SakVerifier.isSakSupported()) {
                        val certificates = SakVerifier.getCertChain(serverPublicKey)
                        if (certificates == null) {
                            sendPacket(
                                SimTransferPacket(
                                    D2dTransferState.OLD_REQUESTING_SAK_FAIL.code,
                                    "SAK create fail".toByteArray(Charsets.UTF_8)
                                )
                            )
                            return
                        }
                        val sakInfo = CertificateChainInfo(D2dTransferState.OLD_REQUESTING_SAK_INFO.code)
                        if (!sakInfo.encodeCertificates(certificates)) {
                            sendPacket(
                                SimTransferPacket(
                                    D2dTransferState.OLD_REQUESTING_SAK_FAIL.code,
                                    "SAK create fail".toByteArray(Charsets.UTF_8)
                                )
                            )
                            return
                        }
                        // A Gson failure here only logs and returns, so the peer gets no packet
                        // for this step.
                        val gson = Gson()
                        val jsonString: String
                        try {
                            jsonString = gson.toJson(sakInfo)
                        } catch (e: Exception) {
                            LogUtils.logError(TAG, "onReceived(), gson.toJson Exception : ${e.message}")
                            return
                        }
                        sendPacket(
                            SimTransferPacket(
                                D2dTransferState.OLD_REQUESTING_SAK_INFO.code,
                                jsonString.toByteArray(Charsets.UTF_8)
                            )
                        )
                        return
                    }

                    // This literal is the same string the NEW_RESPONDED_SAK_INFO branches compare
                    // data against, so the two must stay identical.
                    if (BleClientManager.getInstance().peerProtocolVersion >= 2) {
                        sendPacket(
                            SimTransferPacket(
                                D2dTransferState.OLD_REQUESTING_SAK_INFO.code,
                                "SAK is not supported".toByteArray(Charsets.UTF_8)
                            )
                        )
                        return
                    }
                    // Reached only for peers below protocol 2: the secret is derived directly from
                    // the key just received, and PIN verification stays enabled.
                    BleClientManager.getInstance().keyManager.generateSharedSecret(serverPublicKey)
                    mActivityController.setSkipPinVerify(false)
                }

                // Reply to the SAK step that keeps PIN verification on. The
                // WITHOUT_VERIFICATION_V2 branch below runs the same checks and differs only by
                // passing true to setSkipPinVerify.
                D2dTransferState.NEW_RESPONDED_SAK_INFO.code -> {
                    LogUtils.logInfo(TAG, "onReceived() NEW_RESPONDED_SAK_INFO proceed with PIN verification")
                    // Fallback when no chain was exchanged: this device has no SAK, the peer is at
                    // protocol 2 or above and sent the plain-text notice. The secret is then
                    // derived from the stored peer key without any certificate check.
                    if(!SakVerifier.isSakSupported() && BleClientManager.getInstance().peerProtocolVersion >= 2 && data == "SAK is not supported") {
                        LogUtils.logInfo(TAG, "onReceived() NEW_RESPONDED_SAK_INFO In case ENG binary")
                        BleClientManager.getInstance().keyManager.generateSharedSecret(BleClientManager.getInstance().keyManager.peerPublicKey)
                        mActivityController.setSkipPinVerify(false)
                        return
                    }

                    LogUtils.logInfo(TAG, "onReceived() NEW_RESPONDED_SAK_INFO In case USER binary")
                    val sakInfo : CertificateChainInfo?
                    try {
                        // Gson returns null for empty input, so sakInfo can be null and null
                        // certificates can reach verifyCertificates. A parse exception only logs
                        // and returns, with no reply.
                        sakInfo = Gson().fromJson(
                            data,
                            SakInfoTypeToken().type
                        )
                    } catch (e: Exception) {
                        LogUtils.logError(TAG, "onReceived(), gson.fromJson Exception : ${e.message}")
                        return
                    }
                    val certificates = sakInfo?.certificates
                    // The chain is checked against this device's own public key. Only a passing
                    // check derives the shared secret; otherwise OLD_REQUESTING_SAK_FAIL is sent
                    // and no secret is made.
                    val isValid = SakVerifier.verifyCertificates(certificates, BleClientManager.getInstance().keyManager.keyPair?.public)
                    if(isValid) {
                        BleClientManager.getInstance().keyManager.generateSharedSecret(BleClientManager.getInstance().keyManager.peerPublicKey)
                        mActivityController.setSkipPinVerify(false)
                    } else {
                        LogUtils.logError(TAG, "onReceived() SEND_SAK_TO_SERVER : Invalid SAK verification from server")
                        sendPacket(
                            SimTransferPacket(
                                D2dTransferState.OLD_REQUESTING_SAK_FAIL.code,
                                "SAK verification fail".toByteArray(Charsets.UTF_8)
                            )
                        )
                    }
                }

                // Mirror of NEW_RESPONDED_SAK_INFO, except that both success paths set
                // skipPinVerify to true.
                D2dTransferState.NEW_RESPONDED_SAK_INFO_WITHOUT_VERIFICATION_V2.code -> {
                    LogUtils.logInfo(TAG, "onReceived() NEW_RESPONDED_SAK_INFO_WITHOUT_VERIFICATION proceed without PIN verification")
                    if (!SakVerifier.isSakSupported() && BleClientManager.getInstance().peerProtocolVersion >= 2 && data == "SAK is not supported") {
                        BleClientManager.getInstance().keyManager.generateSharedSecret(
                            BleClientManager.getInstance().keyManager.peerPublicKey
                        )
                        mActivityController.setSkipPinVerify(true)
                        return
                    }
                    val sakInfoWithoutVerifyInfo: CertificateChainInfo?
                    try {
                        // SakInfoNoVerifyTypeToken declares the same CertificateChainInfo type as
                        // SakInfoTypeToken, so both branches parse identically.
                        sakInfoWithoutVerifyInfo = Gson().fromJson(
                            data,
                            SakInfoNoVerifyTypeToken().type
                        )
                    } catch (e: Exception) {
                        LogUtils.logError(TAG, "onReceived(), gson.fromJson Exception : ${e.message}")
                        return
                    }
                    val certificates = sakInfoWithoutVerifyInfo?.certificates
                    val isValid = SakVerifier.verifyCertificates(certificates, BleClientManager.getInstance().keyManager.keyPair?.public)
                    if(isValid) {
                        BleClientManager.getInstance().keyManager.generateSharedSecret(
                            BleClientManager.getInstance().keyManager.peerPublicKey
                        )
                        mActivityController.setSkipPinVerify(true)
                    } else {
                        LogUtils.logError(TAG, "onReceived() SEND_SAK_TO_SERVER : Invalid SAK verification from server")
                        sendPacket(
                            SimTransferPacket(
                                D2dTransferState.OLD_REQUESTING_SAK_FAIL.code,
                                "SAK verification fail".toByteArray(Charsets.UTF_8)
                            )
                        )
                    }
                }

                // The payload string is taken as the target device id and handed to the service
                // handler before the UI state is reset.
                D2dTransferState.NEW_REQUESTING_OLD_SIM_INFO.code -> {
                    LogUtils.logInfo(TAG, "onReceived() NEW_REQUESTING_OLD_SIM_INFO")
                    D2dTransferState.OLD_PIN_VERIFIED.enter()
                    OdaServiceManager.getInstance().handler.setTargetDeviceId(data)
                    mActivityController.resetState()
                }

                D2dTransferState.NEW_REQUESTING_UPDATE_ESIM_CONFIGURATION.code -> {
                    LogUtils.logInfo(TAG, "onReceived() NEW_REQUESTING_UPDATE_ESIM_CONFIGURATION")
                    mActivityController.setOmcInfo(data)
                }

                // From protocol 4 on, the payload is stored as the full configuration through
                // setOmcInfo; older peers' payloads are kept separately through setTargetOmcInfo.
                D2dTransferState.NEW_REQUESTING_UPDATE_TARGET_CONFIGURATION.code -> {
                    LogUtils.logInfo(TAG, "onReceived() NEW_REQUESTING_UPDATE_ESIM_CONFIGURATION")
                    if(BleClientManager.getInstance().peerProtocolVersion >= 4) {
                        LogUtils.logInfo(TAG, "peer protocol is over V4. treat data as full config")
                        mActivityController.setOmcInfo(data)
                    } else {
                        LogUtils.logInfo(TAG, "peer protocol is under V4. treat data as trimmed config")
                        mActivityController.setTargetOmcInfo(data)
                    }
                }

                // Replies with whatever getOmcInfo returns now, including anything an update
                // branch above stored. onSent then waits for the next request.
                D2dTransferState.NEW_REQUESTING_SEND_ESIM_CONFIGURATION.code -> {
                    LogUtils.logInfo(TAG, "onReceived() NEW_REQUESTING_SEND_ESIM_CONFIGURATION")
                    sendPacket(
                        SimTransferPacket(
                            D2dTransferState.OLD_RESPONDED_ESIM_CONFIGURATION.code,
                            mActivityController.getOmcInfo().toByteArray(Charsets.UTF_8)
                        )
                    )
                }

                // Forwarded to the service notifier as a Handler message: what is 5001, arg1 is
                // this packet code, arg2 is 0 and obj is the decoded string. No reply is sent from
                // here.
                D2dTransferState.NEW_TRANSFER_DATA_FROM_NEW_DEVICE_TO_OLD_DEVICE.code -> {
                    LogUtils.logInfo(TAG, "onReceived() NEW_TRANSFER_DATA_FROM_NEW_DEVICE_TO_OLD_DEVICE")
                    val msg = OdaServiceManager.getInstance().notifier.obtainMessage(
                        5001,
                        D2dTransferState.NEW_TRANSFER_DATA_FROM_NEW_DEVICE_TO_OLD_DEVICE.code,
                        0,
                        data
                    )
                    msg.sendToTarget()
                }

                // The dialog is shown before the state changes to
                // OLD_SHOW_TRANSFER_CONFIRM_DIALOG.
                D2dTransferState.NEW_INFORMED_SHOW_TRANSFER_CONFIRM_DIALOG.code -> {
                    LogUtils.logInfo(TAG, "onReceived() NEW_INFORMED_SHOW_TRANSFER_CONFIRM_DIALOG")
                    mActivityController.showOldDialog(mActivityController.parseDialogInfo(data))
                    D2dTransferState.OLD_SHOW_TRANSFER_CONFIRM_DIALOG.enter()
                }

                // A cancel from the peer returns to OLD_PIN_VERIFIED, like a locally sent cancel
                // in onSent, and then ends the transfer UI instead of listening on.
                D2dTransferState.INFORMED_CANCEL_SELECTED.code -> {
                    LogUtils.logInfo(TAG, "onReceived() NEW_INFORMED_CANCEL_SELECTED")
                    D2dTransferState.OLD_PIN_VERIFIED.enter()
                    mActivityController.finishTransfer()
                }

                // With OMC support, the auth-reject receiver is enabled and progress is shown;
                // otherwise onRetry runs at once.
                D2dTransferState.NEW_TRANSFER_COMPLETED_MESSAGE.code -> {
                    LogUtils.logInfo(TAG, "onReceived() NEW_TRANSFER_COMPLETED_MESSAGE")
                    mActivityController.showOldDialog(mActivityController.parseDialogInfo(data))

                    if (mActivityController.isOmcSupported()) {
                        mActivityController.enableAuthRejectReceiver()
                        mActivityController.showProgress()
                    } else {
                        mActivityController.onRetry()
                    }
                }

                D2dTransferState.NEW_TRANSFER_DATA_TO_NEW_DEVICE.code -> {
                    // Only JsonParseException, which covers Gson syntax errors, is turned into
                    // null here, and that null is still passed to setTransferInfo. Other
                    // exceptions reach the outer catch.
                    val transferInfo : D2dNewDeviceTransferInfo? = try {
                        Gson().fromJson(
                            data,
                            NewDeviceTransferInfoTypeToken().type
                        )
                    } catch (e: JsonParseException) {
                        LogUtils.logError(TAG, "JsonParseException")
                        null
                    }

                    LogUtils.logInfo(TAG, "onReceived() NEW_TRANSFER_DATA_TO_NEW_DEVICE, " + LogUtils.maskSensitive(transferInfo?.iccId))
                    OdaServiceManager.getInstance().handler
                        .setTransferInfo(transferInfo)
                }

                // Delayed completion shows the dialog with no info and always retries, without the
                // OMC check of the completion branch above.
                D2dTransferState.NEW_DELAYED_TRANSFER_COMPLETED_MESSAGE.code -> {
                    LogUtils.logInfo(TAG, "onReceived() NEW_DELAYED_TRANSFER_COMPLETED_MESSAGE")
                    mActivityController.showOldDialog(null)
                    mActivityController.onRetry()
                }

                // Quit from the peer clears any dialog before finishing, unlike the locally sent
                // quit in onSent.
                D2dTransferState.NEW_REQUESTING_QUIT_CONNECTION.code -> {
                    LogUtils.logInfo(TAG, "OnReceive() NEW_REQUESTING_QUIT_CONNECTION")
                    mActivityController.clearDialog()
                    mActivityController.finishStatic()
                }

                D2dTransferState.NEW_TRANSFER_CANCELED.code -> {
                    LogUtils.logInfo(TAG, "OnReceive() NEW_TRANSFER_CANCELED")
                    mActivityController.resetState()
                }

                // The paused flag is cleared before cancelStatic runs.
                D2dTransferState.NEW_WIFI_DISCONNECTED.code -> {
                    LogUtils.logInfo(TAG, "onReceived() NEW_NETWORK_DISCONNECTED")
                    mActivityController.setPaused(false)
                    mActivityController.cancelStatic()
                }

                // Only logged; there is no state change and no reply.
                D2dTransferState.NEW_INFORMED_OLD_SENT_INVALID_DATA.code -> {
                    LogUtils.logError(TAG, "OnReceive() Error! NEW_INFORMED_OLD_SENT_INVALID_DATA(%s)", data)
                }

                D2dTransferState.NEW_TRANSFER_WEB_VIEW_STATUS_FROM_NEW_DEVICE_TO_OLD_DEVICE.code -> {
                    LogUtils.logInfo(TAG, "onReceived() NEW_TRANSFER_WEB_VIEW_STATUS_FROM_NEW_DEVICE_TO_OLD_DEVICE, skip to disable transfer SIM")
                    // Stops any pending TransferredSimDisabler; nothing happens when the
                    // controller returns null.
                    val disabler : TransferredSimDisabler? = mActivityController.getTransferredSimDisabler()
                    disabler?.cancel()
                }

                D2dTransferState.NEW_REQUEST_DELETE_SIM_FROM_NEW_DEVICE_TO_OLD_DEVICE_V2.code -> {
                    LogUtils.logInfo(TAG, "onReceived() NEW_REQUEST_DELETE_SIM_FROM_NEW_DEVICE_TO_OLD_DEVICE")
                    // Same message shape as the new-to-old data branch, but posted to the service
                    // handler instead of the notifier.
                    val msg = OdaServiceManager.getInstance().handler.obtainMessage(
                        5001,
                        D2dTransferState.NEW_REQUEST_DELETE_SIM_FROM_NEW_DEVICE_TO_OLD_DEVICE_V2.code,
                        0,
                        data
                    )
                    msg.sendToTarget()
                }

                else -> {
                    // Unknown types are only logged, after the screen was already moved to the
                    // top.
                    LogUtils.logError(TAG, "OnReceive() Unknown packet type")
                }
            }
        } catch (e: Exception) {
            LogUtils.logError(TAG, "onReceived() Failed to data parsing $e")
        }
    }

    /**
     * Reacts only to connected and disconnected; other Bluetooth states have no effect. On connect
     * it either starts a fresh handshake or resumes after a reconnect. On disconnect it chooses
     * between waiting for reconnection, aborting the transfer and closing the screen.
     */
    override fun onStateChanged(state: Int) {
        when (state) {
            BluetoothProfile.STATE_CONNECTED -> {
                LogUtils.logInfo(TAG, "onConnectionStateChanged() Success to connect")
                // The scan stops only when the handler's response is an EsimTransferBleScanHelper.
                val scanHelper = if (mActivityBleService.takeResponse() is EsimTransferBleScanHelper) {
                    mActivityBleService.takeResponse() as EsimTransferBleScanHelper
                } else {
                    null
                }
                scanHelper?.stopScan()

                // This must run before the checks below, because the else branch resends the
                // pending packet only while OLD_RECONNECTED_BEFORE_TRANSFER_DATA is active.
                if(D2dTransferState.isReconnecting()) {
                    LogUtils.logInfo(TAG, "onConnectionStateChanged() Reconnect Success. Reset timer and flag.")
                    D2dTransferState.setReconnecting(false)
                    BleClientManager.getInstance().reconnectTimer.cancel()
                    D2dTransferState.OLD_RECONNECTED_BEFORE_TRANSFER_DATA.enter()
                }

                // First connection, made during scanning or the connection dialog. The handshake
                // payload is attr (4 bytes), a random port also kept as the sequence number (2
                // bytes), the nonce (16 bytes) and the encoded public key; a 60-byte key gives 22
                // + 60 = 82 bytes.
                if (D2dTransferState.OLD_INITIAL_SCANNING.isActive() || D2dTransferState.OLD_SHOW_BLE_CONNECTION_DIALOG.isActive()) {
                    D2dTransferState.OLD_CONNECTED_WITH_NEW.enter()

                    val attr = D2dTransferState.Attributes.attr.genDataStream()
                    val randomPort = randomPort()
                    BleClientManager.getInstance().setSequenceNumber(randomPort)

                    // The key pair must be generated before keyPair is read just below; without it
                    // publicKeyEncoded is null and the !! in the buffer chain throws.
                    BleClientManager.getInstance().generateLocalKeyPair()

                    val keyManager = BleClientManager.getInstance().keyManager
                    val nonce = keyManager.nonce
                    val keyPair = keyManager.keyPair
                    val publicKeyEncoded = keyPair?.public?.encoded
                    LogUtils.logInfo(TAG, "publicKeyEncoded: %s", publicKeyEncoded.contentToString())

                    // - attr (4byte)
                    // - randomPort (2byte)
                    // - nonce (16byte)
                    // - publicKeyEncoded
                    val payload = ByteBuffer.allocate(22 + (publicKeyEncoded?.size ?: 0))
                        .putInt(attr)
                        .putShort(randomPort)
                        .put(nonce)
                        .put(publicKeyEncoded!!)
                        .array()

                    // onSent enters OLD_REQUESTING_NEW_INFO and arms receive, so the peer's answer
                    // is read next.
                    sendPacket(
                        SimTransferPacket(
                            D2dTransferState.OLD_REQUESTING_NEW_INFO.code,
                            payload
                        )
                    )
                } else {
                    LogUtils.logInfo(TAG, "onConnectionStateChanged() Reconnected - do correspond actions")
                    // A pending packet is resent only in the reconnected state; any other
                    // reconnect does nothing more.
                    if (D2dTransferState.OLD_RECONNECTED_BEFORE_TRANSFER_DATA.isActive()
                        && BleClientManager.getInstance().hasPendingPacket()) {
                        sendPacket(BleClientManager.getInstance().pendingPacket)
                    }
                }
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                LogUtils.logInfo(TAG, "onConnectionStateChanged() " +
                        "Failed to connect (State: " + D2dTransferState.getCurrent().name + ")")

                // While the controller reports a transfer in progress, the disconnect is ignored
                // entirely, with no state change.
                if(mActivityController.isTransferring()) {
                    LogUtils.logInfo(TAG, "onConnectionStateChanged, cannot finish because SimOff is in progress")
                    return
                }
                // Mid-transfer: if the service has a D2D transfer subscription and a write was
                // left pending, this side waits for a reconnect so the connect branch can resend
                // the packet. Otherwise the transfer is marked as connection lost.
                if (D2dTransferState.STARTED_TRANSFER.isActive()) {
                    if (OdaServiceManager.getInstance().isD2dTransferSubscription) {
                        if (BleClientManager.getInstance().hasPendingPacket()) {
                            LogUtils.logInfo(
                                TAG,
                                "onConnectionStateChanged() Start to reconnect - write fail at OLD_TRANSFER_DATA_FROM_OLD_DEVICE_TO_NEW_DEVICE"
                            )
                            D2dTransferState.OLD_WAIT_FOR_RECONNECT_BEFORE_TRANSFER_DATA.enter()
                            mActivityController.refreshState()
                        } else {
                            LogUtils.logInfo(TAG, "onConnectionStateChanged() Disconnected before send transfer data to new device. Abort transfer.")
                            D2dTransferState.OLD_TRANSFER_CONNECTION_LOST.enter()
                        }
                    } else {
                        LogUtils.logInfo(TAG, "onConnectionStateChanged() Oda server routine has not been started. Abort transfer.")
                        D2dTransferState.OLD_TRANSFER_CONNECTION_LOST.enter()
                    }
                } else {
                    // Before a transfer, the screen closes unless the transfer already finished;
                    // dialogs are cleared first when OLD_INPUT_PIN_CODE is active.
                    if (!D2dTransferState.OLD_TRANSFER_FINISH.isActive()) {
                        if (D2dTransferState.OLD_INPUT_PIN_CODE.isActive()) {
                            mActivityController.clearDialog()
                        }
                        mActivityController.finishStatic()
                    }
                }
            }
        }
    }

    /**
     * The upper bound of Random.nextInt is exclusive, so the value is 1 to 32767 and always fits a
     * positive Short; for example, 0x7FFF stays 32767 after toShort.
     */
    fun randomPort(): Short {
        return Random.nextInt(1, 0x8000).toShort()
    }

    /**
     * Returns false only for two filler frames: exactly four zero bytes, or one zero byte. [0, 0,
     * 0, 1], [0, 0] and an empty array all pass.
     */
    fun isValidPacketData(message: ByteArray): Boolean {
        val emptyBytes = ByteArray(4)
        if (message.size == emptyBytes.size && message.contentEquals(emptyBytes)) {
            return false // ignoreNull
        }

        val singleZeroByte = byteArrayOf(0x00.toByte())
        if (message.size == singleZeroByte.size && message.contentEquals(singleZeroByte)) {
            return false // ignoreZero
        }

        return true
    }

    /**
     * Returns null without sending when packet is null, and otherwise the handler's result. Every
     * caller in this class ignores the return value.
     */
    fun sendPacket(packet: SimTransferPacket?): Boolean? {
        return packet?.let { mActivityBleService.handlePacket(it) }
    }

    companion object {
        private const val TAG = "ODA.OdaD2dTransferClientCallback"
    }
}
