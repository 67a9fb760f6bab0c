/*
 * Gathers facts about the peer device during quick setup: the pairing flow and source manufacturer
 * from global settings, the peer version and SIM flag from block-store data, and the peer Wi-Fi
 * Direct MAC address from the post-setup connection hint. Results live in companion fields shared
 * by every instance. updateOneUiVersion must finish through OneUiVersionReader.onSuccess before
 * supportPeerDeviceOneUi or getPairedState can give more than the default answer, and both
 * asynchronous fetches signal only through their OnUpdateListener.
 */
package app.sim.dialog

import android.provider.Settings
import app.callback.OnUpdateListener
import app.carrier2.SalesCodeFeature
import app.context.AppContext
import app.log.LogUtils
import app.sim2.SuwEsimActivationType
import com.google.android.gms.smartdevice.postsetup.ConnectionHint
import com.google.android.gms.smartdevice.postsetup.PostSetupClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.nio.ByteBuffer
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import zenrora.ZenroRaWrapper

class QuickSetupHelper {

    /**
     * Result of getPairedState; the second value covers a paired secondary device whose peer
     * version is below the threshold or was never read.
     */
    enum class PairedState {
        UNKNOWN,
        PAIRED_OVER_ONEUI5_1,
        PAIRED_UNDER_ONEUI5_0
    }

    /**
     * A supported peer version wins; otherwise a secondary-device pairing gives the lower state
     * and anything else is UNKNOWN. For example, with oneUiVersion still 0 and the flow-type
     * setting at 3, the result is PAIRED_UNDER_ONEUI5_0.
     */
    fun getPairedState(): PairedState {
        return when {
            supportPeerDeviceOneUi() -> PairedState.PAIRED_OVER_ONEUI5_1
            (!supportPeerDeviceOneUi() && isQuickSetupPaired()) -> PairedState.PAIRED_UNDER_ONEUI5_0
            else -> PairedState.UNKNOWN
        }
    }

    fun reset() {
        LogUtils.logInfo(TAG, "init()")
        oneUiVersion = 0
        wifiDirectMacAddress = null
        hasSim = false
    }

    /**
     * True only when the global flow-type setting equals 3; a missing setting reads as 0 and gives
     * false.
     */
    fun isQuickSetupPaired(): Boolean {
        val pairedStatus =
                Settings.Global.getInt(AppContext.context().contentResolver, QUICK_START_FLOW_TYPE, 0) ==
                        QUICK_START_PAIRING_SECONDARY_DEVICE
        LogUtils.logInfo(TAG, "isQuickSetupPaired() pairedStatus: $pairedStatus")
        return pairedStatus
    }

    fun isSourceManufacturerVendor(): Boolean {
        val sourceManufacturer =
                Settings.Global.getString(
                        AppContext.context().contentResolver,
                        QUICK_START_SOURCE_MANUFACTURER)
        LogUtils.logInfo(
                TAG,
                "isSourceManufacturerSamsung() sourceManufacturer: $sourceManufacturer")
        return VENDOR_MANUFACTURER == sourceManufacturer
    }

    // Caution! This function can be used only after getting OneUI version from Block Store.
    fun supportPeerDeviceOneUi(): Boolean {
        // Example: 50100 or higher passes, 50000 fails, and 0 (after reset or before any
        // block-store read) fails; the activation check must also hold.
        val supportPeerDeviceOneUi =
                (SuwEsimActivationType.isAnyActive() && oneUiVersion >= ONE_UI_VERSION_5_1)
        LogUtils.logInfo(
                TAG,
                "supportPeerDeviceOneUi() $supportPeerDeviceOneUi" + " OneUiVersion : $oneUiVersion")
        return supportPeerDeviceOneUi
    }

    fun updateOneUiVersion(onUpdateListener: OnUpdateListener) {
        LogUtils.logInfo(TAG, "updateOneUiVersion()")
        // Skips the read when an activation is active outside China and the device is not
        // quick-setup paired; oneUiVersion then keeps its old value and the listener is never
        // called.
        if (SuwEsimActivationType.isAnyActive() &&
                        !SalesCodeFeature.CountryCode.CHINA.isCurrentCountry() &&
                        !isQuickSetupPaired()) {
            LogUtils.logInfo(
                    TAG,
                    "no need update visibility by peer OneUI version")
            return
        }

        // The offsets say where the version int, the level-2 short and the SIM byte sit in the
        // block-store payload.
        val oneUiVersionReader =
                OneUiVersionReader(
                        OFFSET_ONE_UI_VERSION_V1,
                        OFFSET_ONE_UI_VERSION_LEVEL2_V2,
                        OFFSET_HAS_SIM_V2,
                        onUpdateListener)
        // The result arrives later through OneUiVersionReader. The listener is called only for data
        // in format version 1.
        ZenroRaWrapper.retrieveDataFromBlockStore(oneUiVersionReader)
    }

    fun fetchPeerWifiDirectMacAddress(onUpdateListener: OnUpdateListener) {
        try {
            LogUtils.logInfo(TAG, "getPeerWifiDirectMacAddress()")
            val connectionHint: Task<ConnectionHint> = PostSetupClient(AppContext.context()).connectionHint
            connectionHint
                    .addOnSuccessListener { hint ->
                        LogUtils.logInfo(
                                TAG,
                                "getPeerWifiDirectMacAddress() Success")
                        // hint can be null
                        hint?.let {
                            // A non-null hint overwrites the shared address even when its address
                            // is null, so an earlier value is lost; a null hint leaves it
                            // unchanged.
                            wifiDirectMacAddress = hint.wifiDirectMacAddress
                            wifiDirectMacAddress?.apply {
                                LogUtils.logInfo(
                                        TAG,
                                        "getPeerWifiDirectMacAddress() wifiDirectMacAddress : " +
                                                "${LogUtils.maskMacAddress(wifiDirectMacAddress!!)}")
                                // The listener fires only when an address was found; a null
                                // address is logged as an error instead.
                                onUpdateListener.onUpdate()
                            }
                                    ?: LogUtils.logError(
                                    TAG,
                                    "getPeerWifiDirectMacAddress() wifiDirectMacAddress is null")
                        }
                    }
                    .addOnFailureListener { e ->
                        LogUtils.logError(
                                TAG,
                                "getPeerWifiDirectMacAddress() was failed: $e")
                    }
                    .addOnCompleteListener { LogUtils.logInfo(TAG, "getPeerWifiDirectMacAddress() Completed") }
            // 500 + 2500 sets a 3000 ms limit on a wrapping task; that task is not kept, and the
            // listeners above stay on the original task.
            Tasks.withTimeout(
                    connectionHint,
                    500 + 2500,
                    TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            // Only exceptions thrown while setting up the request reach here; each type gets its
            // own log message and none is rethrown.
            when (e) {
                is TimeoutException -> {
                    LogUtils.logError(
                            TAG,
                            "getPeerWifiDirectMacAddress was timeout: $e")
                }
                is InterruptedException -> {
                    LogUtils.logError(
                            TAG,
                            "getPeerWifiDirectMacAddress was interrupted: $e")
                }
                is ExecutionException -> {
                    LogUtils.logError(
                            TAG,
                            "getPeerWifiDirectMacAddress was failed: $e")
                }
                else -> {
                    LogUtils.logError(
                            TAG,
                            "getPeerWifiDirectMacAddress was failed: $e")
                }
            }
        }
    }

    class OneUiVersionReader
    internal constructor(
            private val versionOffset: Int,
            private val level2Offset: Int,
            private val hasSimOffset: Int,
            private val onUpdateListener: OnUpdateListener
    ) : ZenroRaWrapper.DataCallback {

        override fun onSuccess(bytes: ByteArray) {
            val newOneUiVersion: Int
            var oneUiVersionLevel2 = 0
            val version: Short
            // Needs at least versionOffset + 4 bytes, 10 with the offsets from updateOneUiVersion,
            // so the int at offset 6 fits; shorter data is logged and nothing changes.
            if (bytes.size >= versionOffset + Int.SIZE_BYTES) {
                val wrapped = ByteBuffer.wrap(bytes)
                // ByteBuffer reads big-endian by default; this relative read takes bytes 0 and 1
                // as the format version, while later reads use absolute offsets.
                version = wrapped.short
                LogUtils.logInfo(
                        TAG,
                        "updateOneUiVersion() data format version: %s",
                        version)
                // Only format version 1 is handled; any other version leaves the state as it was
                // and the listener is not called.
                when (version.toInt()) {
                    SUPPORTED_DATA_FORMAT_VERSION_1 -> {
                        newOneUiVersion = wrapped.getInt(versionOffset)
                        oneUiVersion = newOneUiVersion
                        // Example: a 13-byte payload with version 1, int 50100 at 6, short 2 at 10
                        // and byte 1 at 12 sets oneUiVersion to 50100 and hasSim to true; an
                        // 11-byte payload sets only oneUiVersion.
                        if (bytes.size >= level2Offset + Short.SIZE_BYTES) {
                            oneUiVersionLevel2 = wrapped.getShort(level2Offset).toInt()
                            LogUtils.logInfo(
                                    TAG,
                                    "updateOneUiVersion() data format " +
                                            "level2 version: %s",
                                    oneUiVersionLevel2)
                            if (oneUiVersionLevel2 >=
                                    SUPPORTED_DATA_FORMAT_VERSION_LEVEL_2) {
                                if (bytes.size > hasSimOffset) {
                                    LogUtils.logInfo(
                                            TAG,
                                            "updateOneUiVersion() hasSim: " +
                                                    wrapped.get(hasSimOffset))
                                    // The byte is signed, so only values 1 through 127 count as
                                    // having a SIM; when the SIM byte is missing or level 2 is
                                    // below 2, hasSim keeps its previous value.
                                    hasSim =
                                            wrapped.get(hasSimOffset) >= SUPPORTED_DATA_FORMAT_ESIM_SUPPORT
                                    LogUtils.logInfo(
                                            TAG,
                                            "updateOneUiVersion() sHasSim: $hasSim")
                                } else {
                                    LogUtils.logError(
                                            TAG,
                                            "updateOneUiVersion() block store data is shorter then V2 expected")
                                }
                            }
                        }
                        // Called for every version-1 payload, whether or not the level-2 and SIM
                        // fields were present.
                        onUpdateListener.onUpdate()
                    }
                }
            } else {
                LogUtils.logError(
                        TAG,
                        "updateOneUiVersion() block store data is shorter then expected")
            }
        }

        // A failed read is only logged; the listener is not called, so callers get no signal.
        override fun onFailure(e: Exception) {
            LogUtils.logInfo(
                    TAG,
                    "updateOneUiVersion() Failed to get blockstore data(%s)",
                    e.message)
        }
    }

    companion object {
        var wifiDirectMacAddress: String? = null
        var hasSim = false
        private const val QUICK_START_FLOW_TYPE = "quick_start_flow_type"
        private const val QUICK_START_PAIRING_SECONDARY_DEVICE = 3
        /**
         * Written by OneUiVersionReader and compared with ONE_UI_VERSION_5_1 in
         * supportPeerDeviceOneUi; 0 means not read yet or reset.
         */
        private var oneUiVersion = 0
        private const val TAG = "NU.QuickSetupHelper"
        private const val QUICK_START_SOURCE_MANUFACTURER = "quick_start_source_manufacturer"
        private const val VENDOR_MANUFACTURER = "samsung"

        // OneUi version features
        private const val ONE_UI_VERSION_5_1 = 50100
        private const val SUPPORTED_DATA_FORMAT_VERSION_1 = 0x0001
        private const val OFFSET_ONE_UI_VERSION_V1 = 6
        private const val OFFSET_ONE_UI_VERSION_LEVEL2_V2 = 10
        private const val OFFSET_HAS_SIM_V2 = 12
        private const val SUPPORTED_DATA_FORMAT_VERSION_LEVEL_2 = 2
        private const val SUPPORTED_DATA_FORMAT_ESIM_SUPPORT = 1
    }
}
