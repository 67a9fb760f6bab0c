package app.sim2

import android.net.Uri
import app.context.AppContext
import com.samsung.android.app.telephonyui.belralia.ui.esim.EmbeddedSlotManager

/**
 * The states of a device-to-device SIM transfer, for both ends: NEW_* on the new device that
 * advertises, OLD_* on the old device that scans and connects. A state's value is also the packet
 * type that the two ends exchange (SimTransferPacket.packetType), so both ends read packets through
 * this one table. The process keeps one current state (stateHolder); UI-kind states are also kept
 * as the state the screens draw (getUiState). Putting a state notifies observers of getContentUri().
 */
enum class D2dTransferState(private val stateKind: Kind) {
    UNKNOWN(Kind.INTERNAL),
    NEW_LAUNCHED_CANCELED_ADVERTISING(Kind.INTERNAL),
    NEW_INITIAL_ADVERTISING(Kind.UI),
    NEW_CONNECTED_WITH_OLD(Kind.INTERNAL),
    OLD_INITIAL_SCANNING(Kind.INTERNAL),
    OLD_SHOW_BLE_CONNECTION_DIALOG(Kind.UI),
    OLD_CONNECTED_WITH_NEW(Kind.INTERNAL),
    OLD_REQUESTING_NEW_INFO(Kind.PACKET),
    OLD_REQUESTING_NEW_INFO_V2(Kind.PACKET),
    OLD_REQUESTING_NEW_INFO_V4(Kind.PACKET),
    NEW_RESPONDED_LOCAL_INFO(Kind.PACKET),
    NEW_REQUESTING_MORE_INFO_V2(Kind.PACKET),
    NEW_REQUESTING_MORE_INFO_V4(Kind.PACKET),
    OLD_RESPONDED_MORE_INFO_V2(Kind.PACKET),
    OLD_RESPONDED_MORE_INFO_V4(Kind.PACKET),
    OLD_REQUESTING_SAK_INFO(Kind.PACKET),
    OLD_REQUESTING_SAK_FAIL(Kind.PACKET),
    NEW_RESPONDED_SAK_INFO(Kind.PACKET),
    NEW_RESPONDED_SAK_INFO_WITHOUT_VERIFICATION_V2(Kind.PACKET),
    NEW_SHOW_PIN_CODE(Kind.UI),
    OLD_REQUESTING_PIN_SCREEN(Kind.PACKET),
    OLD_INPUT_PIN_CODE(Kind.UI),
    OLD_PIN_VERIFIED(Kind.UI),
    OLD_REQUESTING_TO_CHECK_ODA_COMPATIBILITY(Kind.PACKET),
    OLD_REQUESTING_TO_CHECK_TARGET_ODA_COMPATIBILITY(Kind.PACKET),
    NEW_CHECKING_ODA_COMPATIBILITY(Kind.UI),
    NEW_REQUESTING_UPDATE_ESIM_CONFIGURATION(Kind.PACKET),
    NEW_REQUESTING_UPDATE_TARGET_CONFIGURATION(Kind.PACKET),
    NEW_REQUESTING_SEND_ESIM_CONFIGURATION(Kind.PACKET),
    OLD_RESPONDED_ESIM_CONFIGURATION(Kind.PACKET),
    OLD_RESPONDED_UPDATE_TARGET_ODA_CONFIGURATION(Kind.PACKET),
    UPDATE_JSON(Kind.UI),
    UPDATE_TARGET_CONFIGURATION_JSON(Kind.UI),
    UPDATE_JSON_WITH_ODA_THREAD(Kind.UI),
    UPDATE_TARGET_CONFIGURATION_WITH_ODA_THREAD(Kind.UI),
    NEW_REQUESTING_OLD_SIM_INFO(Kind.PACKET),
    OLD_RESPONDED_SIM_INFO(Kind.PACKET),
    OLD_RESPONDED_NO_SIM_TO_TRANSFER(Kind.PACKET),
    NEW_SHOW_SIM_LIST(Kind.UI),
    NEW_NO_SIM_FOUND(Kind.UI),
    NEW_SHOW_QR_CODE(Kind.UI),
    NEW_SHOW_TRANSFER_CONFIRM_DIALOG(Kind.INTERNAL),
    NEW_INFORMED_SHOW_TRANSFER_CONFIRM_DIALOG(Kind.PACKET),
    OLD_SHOW_TRANSFER_CONFIRM_DIALOG(Kind.UI),
    OLD_INFORMED_TRANSFER_SELECTED(Kind.PACKET),
    INFORMED_CANCEL_SELECTED(Kind.PACKET),
    OLD_INFORMED_CANCEL_SELECTED(Kind.PACKET),
    STARTED_TRANSFER(Kind.UI),
    OLD_TRANSFER_DATA_FROM_OLD_DEVICE_TO_NEW_DEVICE(Kind.PACKET),
    OLD_TRANSFER_DATA_ERROR_FROM_OLD_DEVICE_TO_NEW_DEVICE(Kind.PACKET),
    NEW_TRANSFER_DATA_TO_NEW_DEVICE(Kind.PACKET),
    NEW_TRANSFER_DATA_FROM_NEW_DEVICE_TO_OLD_DEVICE(Kind.PACKET),
    NEW_TRANSFER_WEB_VIEW_STATUS_FROM_NEW_DEVICE_TO_OLD_DEVICE(Kind.PACKET),
    NEW_TRANSFER_COULDNT_TRANSFER_SIM(Kind.UI),
    NEW_TRANSFER_COMPLETED_MESSAGE(Kind.PACKET),
    NEW_DELAYED_TRANSFER_COMPLETED_MESSAGE(Kind.PACKET),
    NEW_TRANSFER_CANCELED(Kind.PACKET),
    NEW_REQUEST_DELETE_SIM_FROM_NEW_DEVICE_TO_OLD_DEVICE_V2(Kind.PACKET),
    OLD_DELETE_SIM_SUCCESS_FROM_OLD_DEVICE_TO_NEW_DEVICE(Kind.PACKET),
    OLD_DELETE_SIM_SUCCESS_FROM_OLD_DEVICE_TO_NEW_DEVICE_V2(Kind.PACKET),
    NEW_START_POLLING_DELAYED_PROFILE_V2(Kind.INTERNAL),
    NEW_INFORMED_OLD_SENT_INVALID_DATA(Kind.PACKET),
    OLD_INFORMED_NEW_SENT_INVALID_DATA(Kind.PACKET),
    NEW_WIFI_DISCONNECTED(Kind.PACKET),
    NEW_WAIT_FOR_RECONNECT_AFTER_TRANSFER_DATA(Kind.UI),
    OLD_WAIT_FOR_RECONNECT_BEFORE_TRANSFER_DATA(Kind.UI),
    NEW_RECONNECTED_AFTER_TRANSFER_DATA(Kind.UI),
    OLD_RECONNECTED_BEFORE_TRANSFER_DATA(Kind.UI),
    OLD_TRANSFER_CONNECTION_LOST(Kind.UI),
    OLD_TRANSFER_INCOMPLETE(Kind.UI),
    OLD_TRANSFER_FINISH(Kind.UI),
    OLD_WIFI_DISCONNECTED_BEFORE_PIN(Kind.UI),
    OLD_WIFI_DISCONNECTED_AFTER_PIN_V2(Kind.UI),
    OLD_WIFI_DISCONNECTED_BEFORE_TRANSFER_CONFIRM(Kind.UI),
    NEW_REQUESTING_QUIT_CONNECTION(Kind.PACKET),
    OLD_REQUESTING_QUIT_CONNECTION(Kind.PACKET),
    FINISH_AFTER_ENABLED(Kind.INTERNAL);

    /** What a state is for: a screen to draw, a packet type, or an internal step. */
    enum class Kind { UI, PACKET, INTERNAL }

    /** The same kinds under the name the old-device screen uses. */
    object Category {
        @JvmField
        val UI = Kind.UI
    }

    /** The number both ends use for this state; it is the packet type on the wire. */
    val value: Int
        get() = ordinal

    @get:JvmName("code")
    val code: Int
        get() = ordinal

    fun getCode(): Int = ordinal

    fun getKind(): Kind = stateKind

    val category: Kind
        get() = stateKind

    val isCompleted: Boolean
        get() = isCurrent()

    /** Makes this state the current one. */
    fun put() = stateHolder.set(this)

    fun enter() = put()

    fun activate() = put()

    fun setAsCurrent() = put()

    fun updateState() = put()

    fun execute() = put()

    fun isCurrent(): Boolean = stateHolder.getState() == this

    fun isActive(): Boolean = isCurrent()

    fun isAvailable(): Boolean = isCurrent()

    fun isEnabled(): Boolean = isCurrent()

    fun isCurrentState(): Boolean = isCurrent()

    /**
     * The process-wide transfer state: the current state, the last UI state, whether a transfer is
     * running, the SIM list's selected position and the reconnect flag.
     */
    class StateHolder {
        @Volatile
        private var current: D2dTransferState = UNKNOWN

        @Volatile
        private var uiState: D2dTransferState = UNKNOWN

        @Volatile
        private var active = false

        @Volatile
        private var running = false

        @Volatile
        private var finishing = false

        @Volatile
        var selectedPosition = 0

        @Volatile
        var reconnecting = false

        @Volatile
        var odaOldStarted = false

        fun set(state: D2dTransferState) {
            current = state
            finishing = false
            if (state.stateKind == Kind.UI) {
                uiState = state
            }
            if (state == OLD_WAIT_FOR_RECONNECT_BEFORE_TRANSFER_DATA) {
                reconnecting = true
            }
            notifyChanged()
        }

        fun getState(): D2dTransferState = current

        fun getCurrent(): D2dTransferState = current

        /** The UI state the screen draws next. */
        fun getNext(): D2dTransferState = uiState

        fun getUiState(): D2dTransferState = uiState

        fun isFinishing(): Boolean = finishing

        fun isActive(): Boolean = active

        fun setActive(active: Boolean) {
            this.active = active
        }

        fun isRunning(): Boolean = running

        fun setRunning(running: Boolean) {
            this.running = running
        }

        /** Back to UNKNOWN; the holder counts as finishing until the next state is put. */
        fun clear() {
            current = UNKNOWN
            uiState = UNKNOWN
            active = false
            selectedPosition = 0
            reconnecting = false
            finishing = true
            notifyChanged()
        }

        private fun notifyChanged() {
            val context = AppContext.context ?: return
            context.contentResolver.notifyChange(getContentUri(), null)
        }
    }

    /**
     * Launch status of the old device's transfer screen: the holder's running flag, which the
     * scan sets when it starts the screen and the screen clears once it is created.
     */
    class Status {
        fun isLaunching(): Boolean = stateHolder.isRunning()

        fun setLaunching(launching: Boolean) {
            stateHolder.setRunning(launching)
        }

        fun isInProgress(): Boolean = isLaunching()

        /** The old device lost the new one before sending its data and waits to reconnect. */
        fun isClientReconnectRequired(): Boolean =
            stateHolder.getState() == OLD_WAIT_FOR_RECONNECT_BEFORE_TRANSFER_DATA
    }

    /** This app's transfer protocol version. */
    object ProtocolInfo {
        const val VERSION = 4

        @JvmStatic
        fun getVersion(): Int = VERSION
    }

    /** The protocol version the connected peer announced. */
    object PeerProtocol {
        @JvmStatic
        fun getVersion(): Int = EmbeddedSlotManager.getInstance().sessionSize
    }

    /** The attributes the old device sends first: this app's protocol version. */
    class Attributes {
        fun genDataStream(): Int = ProtocolInfo.getVersion()

        companion object {
            @JvmField
            val attr = Attributes()
        }
    }

    object PacketTypes {
        @JvmStatic
        fun fromType(type: Int): D2dTransferState = fromValue(type)
    }

    companion object {
        private val CONTENT_URI: Uri =
            Uri.parse("content://com.samsung.android.app.telephonyui.d2d/transfer_state")

        @JvmField
        val stateHolder = StateHolder()

        @JvmField
        val current: StateHolder = stateHolder

        @JvmField
        val stateManager: StateHolder = stateHolder

        @JvmField
        val state = Status()

        @JvmField
        val launchState: Status = state

        @JvmField
        val OdaProtocol = PeerProtocol

        /** The state whose value is value, or UNKNOWN. */
        fun fromValue(value: Int): D2dTransferState = entries.firstOrNull { it.value == value } ?: UNKNOWN

        @JvmStatic
        fun fromCode(code: Int): D2dTransferState = fromValue(code)

        @JvmStatic
        fun defaultState(): D2dTransferState = UNKNOWN

        @JvmStatic
        fun getCurrent(): D2dTransferState = stateHolder.getState()

        @JvmStatic
        fun getState(): D2dTransferState = stateHolder.getState()

        @JvmStatic
        fun getUiState(): D2dTransferState = stateHolder.getUiState()

        @JvmStatic
        fun getSelectedPosition(): Int = stateHolder.selectedPosition

        @JvmStatic
        fun setSelectedPosition(position: Int) {
            stateHolder.selectedPosition = position
        }

        @JvmStatic
        fun isReconnecting(): Boolean = stateHolder.reconnecting

        @JvmStatic
        fun setReconnecting(reconnecting: Boolean) {
            stateHolder.reconnecting = reconnecting
        }

        @JvmStatic
        fun setOdaOldStarted(started: Boolean) {
            stateHolder.odaOldStarted = started
        }

        @JvmStatic
        fun getContentUri(): Uri = CONTENT_URI
    }
}
