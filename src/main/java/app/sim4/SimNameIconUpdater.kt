/*
 * Copies a SIM card's stored display name and icon number into per-slot global settings. For each
 * card, the ICC ID is resolved to a port/slot type. Physical types PS1/PS2 read one fixed key each
 * from the BelraLia data store. Embedded types EP1/EP2 look up the profile database by full ICC
 * ID, and NONE yields nothing. The values are then written under select_name_N / select_icon_N,
 * picked by logical slot 0 or 1. Enabled-port refreshes, direct ICC ID updates and SIM state
 * changes all end in the same two writers, which skip empty keys, empty names and icon -1.
 */
package app.sim4

import android.content.Context
import android.os.Bundle
import android.telephony.UiccPortInfo
import app.carrier2.SimUtils
import app.carrier2.SlotUtils
import app.log.LogUtils
import app.solrarex.BelraLiaApi
import app.solrarex.BelraLiaDataStore
import app.settings.GlobalSettings
import app.sim.transfer2.ProfileDbManager
import app.sim2.PortSlotType
import app.telephony.NetworkProxy
import com.samsung.android.app.telephonyui.belralia.model.key.BelraLiaDataKey

/**
 * 이 클래스는 SIM 카드의 이름/아이콘을 업데이트 하는 로직을 제공한다.
 */
object SimNameIconUpdater {
    @JvmStatic
    fun slotIconKey(logicalSlotId: Int): String {
        // Only logical slots 0 and 1 have a key; any other index gives an empty string, which
        // updateSimIcon treats as nothing to write.
        return when (logicalSlotId) {
            0 -> "select_icon_1"
            1 -> "select_icon_2"
            else -> ""
        }
    }

    @JvmStatic
    fun slotNameKey(logicalSlotId: Int): String {
        // Same mapping as slotIconKey, so a slot's name and icon always land under matching
        // numbered keys.
        return when (logicalSlotId) {
            0 -> "select_name_1"
            1 -> "select_name_2"
            else -> ""
        }
    }

    @JvmStatic
    fun getSlotId(context: Context, iccId: String): Int {
        // The result is the icon number read by getSlotIdForType, or -1 when the card has no
        // stored icon or its type is NONE.
        val slotTypeByIccId: PortSlotType = SlotUtils.getSlotTypeByIccId(context, iccId)
        return getSlotIdForType(slotTypeByIccId, iccId)
    }

    @JvmStatic
    fun getSimName(context: Context, iccId: String): String? {
        val slotTypeByIccId: PortSlotType = SlotUtils.getSlotTypeByIccId(context, iccId)
        return getSimNameForType(slotTypeByIccId, iccId)
    }

    @JvmStatic
    fun updateEnabledPorts(context: Context, enabledPortInfo: List<UiccPortInfo>) {
        // Each port is written into the keys of its own logical slot index. A port outside slots
        // 0/1, or with no stored name or icon, leaves those settings unchanged.
        for (portInfo in enabledPortInfo) {
            val slotTypeByIccId: PortSlotType = SlotUtils.getSlotTypeByIccId(context, portInfo.iccId)
            LogUtils.logInfo("NU.SimNameIconUpdator", "enabledPortInfo : " + portInfo + ", type : " + slotTypeByIccId)
            updateSimName(context, slotNameKey(portInfo.logicalSlotIndex), getSimNameForType(slotTypeByIccId, portInfo.iccId))
            updateSimIcon(context, slotIconKey(portInfo.logicalSlotIndex), getSlotIdForType(slotTypeByIccId, portInfo.iccId))
        }
    }

    @JvmStatic
    fun updateByIccId(context: Context, iccId: String, name: String, icon: Int) {
        val logicalSlotByIccId = SlotUtils.getLogicalSlotByIccId(context, iccId)
        LogUtils.logInfo("NU.SimNameIconUpdator", "updateByIccId, slotId : " + logicalSlotByIccId + ", name : " + name + ", icon : " + icon + ", iccId : " + LogUtils.maskSensitive(iccId))
        // -1 means the ICC ID maps to no logical slot, so neither setting is touched.
        if (logicalSlotByIccId != -1) {
            updateSimName(context, slotNameKey(logicalSlotByIccId), name)
            updateSimIcon(context, slotIconKey(logicalSlotByIccId), icon)
        }
    }

    @JvmStatic
    fun updateBySimStateChanged(context: Context, extras: Bundle?) {
        if (extras == null) {
            return
        }
        val state = extras.getString("icc_state")
        // A missing phone_id becomes -1, and the serial lookup is given an empty default, so an
        // unknown phone ends at the empty check below.
        val phoneId = extras.getInt("phone_id", -1)
        val iccId = NetworkProxy.getSimSerialNumber(phoneId, "")
        LogUtils.logInfo("NU.SimNameIconUpdator", "updateBySimStateChanged, phoneId : " + phoneId + ", state : " + state + ", iccId : " + LogUtils.maskSensitive(iccId))
        if (iccId.isNullOrEmpty()) {
            return
        }
        // Only LOADED or LOCKED states trigger a refresh; every other state returns without
        // writing.
        if ("LOADED" != state && "LOCKED" != state) {
            return
        }
        val simName = getSimName(context, iccId)
        // This value is the stored icon number, passed on as the icon argument; updateByIccId
        // resolves the logical slot again from the ICC ID.
        val slotId = getSlotId(context, iccId)
        if (!simName.isNullOrEmpty() && slotId != -1) {
            updateByIccId(context, iccId, simName, slotId)
        }
    }

    /**
     * Only physical types have a data-store key; EP1, EP2 and NONE get an empty string.
     */
    fun iconKey(portSlotType: PortSlotType): String {
        return when (portSlotType) {
            PortSlotType.PS1 -> BelraLiaDataKey.SIMCARD_GENERAL_SETTING_1_ICON.name
            PortSlotType.PS2 -> BelraLiaDataKey.SIMCARD_GENERAL_SETTING_2_ICON.name
            else -> ""
        }
    }

    fun nameKey(portSlotType: PortSlotType): String {
        return when (portSlotType) {
            PortSlotType.PS1 -> BelraLiaDataKey.SIMCARD_GENERAL_SETTING_1_NAME.name
            PortSlotType.PS2 -> BelraLiaDataKey.SIMCARD_GENERAL_SETTING_2_NAME.name
            else -> ""
        }
    }

    fun getSlotIdForType(portSlotType: PortSlotType, iccId: String?): Int {
        // The full ICC ID is used only by the embedded branch; PS1/PS2 read one key per type
        // regardless of which card is given.
        val fullIccId: String = SimUtils.toFullIccId(iccId)
        val dataStore: BelraLiaDataStore = BelraLiaApi.getInstance().dataStore
        return when (portSlotType) {
            // -1 is the not-found value that updateSimIcon skips.
            PortSlotType.PS1, PortSlotType.PS2 -> dataStore.getInt(iconKey(portSlotType), -1)
            PortSlotType.EP1, PortSlotType.EP2 -> ProfileDbManager.getInstance().getProfileByIccid(fullIccId)?.iconRes ?: -1
            PortSlotType.NONE -> -1
        }
    }

    fun getSimNameForType(portSlotType: PortSlotType, iccId: String?): String? {
        val fullIccId: String = SimUtils.toFullIccId(iccId)
        val dataStore: BelraLiaDataStore = BelraLiaApi.getInstance().dataStore
        return when (portSlotType) {
            // A missing physical-slot name comes back as "", which updateSimName skips just like
            // null.
            PortSlotType.PS1, PortSlotType.PS2 -> dataStore.getString(nameKey(portSlotType), "")
            PortSlotType.EP1, PortSlotType.EP2 -> ProfileDbManager.getInstance().getProfileByIccid(fullIccId)?.simName
            PortSlotType.NONE -> null
        }
    }

    fun updateSimIcon(context: Context, key: String?, icon: Int) {
        LogUtils.logInfo("NU.SimNameIconUpdator", "updateSimIcon, key : " + key + ", simIcon : " + icon)
        if (icon == -1 || key == null || key.length == 0) {
            return
        }
        GlobalSettings.putSelectIcon(context.contentResolver, key, icon)
    }

    fun updateSimName(context: Context, key: String?, name: String?) {
        LogUtils.logInfo("NU.SimNameIconUpdator", "updateSimName, key : " + key + ", simName : " + name)
        if (name == null || name.length == 0 || key == null || key.length == 0) {
            return
        }
        GlobalSettings.putSelectName(context.contentResolver, key, name)
    }
}
