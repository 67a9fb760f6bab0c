/*
 * Writes a small binary record to Block Store when a quick-start source flow begins. onReceive
 * dispatches on the intent action. For SOURCE_FLOW_START, unless the current country is China, it
 * gathers a SIM-readiness byte, the last-four-digit bytes, the One UI version and a fixed version
 * level into a BlockStoreData. It then serialises that record with toBytes and hands the bytes to
 * ZenroRaWrapper. BLOCK_STORE_READY and unknown actions are only logged.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim.oda.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.carrier2.SalesCodeFeature
import app.util2.BuildInfo
import app.dialogs.EsimUtils
import java.nio.ByteBuffer
import app.log.LogUtils
import zenrora.ZenroRaWrapper
import app.sim4.SimCardManagerUtils2

class BlockStoreReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "NU.BlockStoreReceiver"

        // Action string for SOURCE_FLOW_START and BLOCK_STORE_READY received
        private const val ACTION_SOURCE_FLOW_START = "com.google.android.gms.smartdevice.quickstart.SOURCE_FLOW_START"
        private const val ACTION_BLOCK_STORE_READY = "com.google.android.gms.smartdevice.quickstart.BLOCK_STORE_READY"
    }

    override fun onReceive(context: Context, intent: Intent) {
        LogUtils.logInfo(TAG, "onReceive() action : %s", intent.action)
        // The action is logged before this check, so an intent without an action is logged as null
        // and then ignored.
        val action = intent.action ?: return
        when (action) {
            ACTION_SOURCE_FLOW_START -> {
                LogUtils.logInfo(TAG, "onReceive() SOURCE_FLOW_START intent is received")
                // When the current country is China, nothing is written to Block Store.
                if (SalesCodeFeature.CountryCode.CHINA.isCurrentCountry()) return

                // The byte is 0 when isDualSimReady returns true and 1 otherwise.
                val hasSim = if (SimCardManagerUtils2.isDualSimReady()) 0.toByte() else 1.toByte()
                val blockstore =
                    BlockStoreData(
                        version = 1,
                        lastFourDigit = EsimUtils.getLastFourDigitByteArray(),
                        oneUiVersion = BuildInfo.getOneUiVersion(),
                        versionLevel2 = VersionLevelProvider.getVersionLevel(),
                        hasSimV2 = hasSim
                    )
                LogUtils.logInfo(TAG, "onReceive() new block store data($blockstore)")

                ZenroRaWrapper.saveDataIntoBlockstore(blockstore.toBytes())
            }

            ACTION_BLOCK_STORE_READY -> {
                LogUtils.logInfo(TAG, "onReceive() BLOCK_STORE_READY intent is received")
            }
            else -> {
                LogUtils.logError(TAG, "onReceive() Unknown intent action")
            }
        }
    }

    object VersionLevelProvider {
        fun getVersionLevel(): Short {
            // Always 2, so every record carries versionLevel2 = 2.
            return 2
        }
    }

    data class BlockStoreData(
        val version: Short,
        val lastFourDigit: ByteArray,
        val oneUiVersion: Int,
        val versionLevel2: Short,
        val hasSimV2: Byte
    ) {
        /**
         * Packs the fields in declaration order into a big-endian buffer (ByteBuffer's default)
         * sized exactly to them, so no put can overflow. With a 4-byte lastFourDigit the record is
         * 2+4+4+2+1 = 13 bytes.
         */
        fun toBytes(): ByteArray {
            return ByteBuffer
                .allocate(2 + lastFourDigit.size + 4 + 2 + 1)
                .putShort(version)
                .put(lastFourDigit)
                .putInt(oneUiVersion)
                .putShort(versionLevel2)
                .put(hasSimV2)
                .array()
        }

        override fun toString(): String {
            // Prints the array contents rather than the array reference, and leaves out
            // versionLevel2 and hasSimV2.
            return "BlockStoreData(version=$version, lastFourDigit=${lastFourDigit.contentToString()}, oneUiVersion=$oneUiVersion)"
        }
    }
}
