package app.sim2;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.UiccCardInfo;
import android.telephony.UiccPortInfo;
import android.telephony.UiccSlotInfo;

import app.context.AppContext;

import java.util.List;

/**
 * The device's SIM slot mapping: which port (physical SIM slot PS1/PS2, or port EP1/EP2 of the
 * embedded SIM) serves logical slot 0 (first) and logical slot 1 (second). Each constant is one
 * mapping; {@link #current} is the mapping in force, which the SIM on/off and eSIM sequences
 * change and hand to {@link SlotMappingManager}. On a MEP device (an embedded SIM with two ports)
 * the eSIM ports can take both logical slots (EP2_EP1) or share them with the physical SIM.
 */
public enum DeviceInfo {
    PS1_PS2(PortSlotType.PS1, PortSlotType.PS2),
    PS1_EP1(PortSlotType.PS1, PortSlotType.EP1),
    EP1_PS1(PortSlotType.EP1, PortSlotType.PS1),
    EP2_PS1(PortSlotType.EP2, PortSlotType.PS1),
    EP2_EP1(PortSlotType.EP2, PortSlotType.EP1),
    PS1_EP2(PortSlotType.PS1, PortSlotType.EP2);

    private final PortSlotType first;
    private final PortSlotType second;

    DeviceInfo(PortSlotType first, PortSlotType second) {
        this.first = first;
        this.second = second;
    }

    /** The mapping in force, and the one before the last change (null when none). */
    public static DeviceInfo current = PS1_EP1;
    public static DeviceInfo slotMappingState = PS1_EP1;
    public static DeviceInfo previous;
    /** Whether the eSIM ports take both logical slots (MEP slot mapping in force). */
    public static boolean isSlotMappingActive;

    /** The mapping where the two eSIM ports cover both logical slots. */
    public static final DeviceInfo coverState = EP2_EP1;

    public static final Tracker tracker = new Tracker();
    public static final Tracker slotMapping = tracker;
    public static final Tracker portSlots = tracker;
    public static final Tracker instance = tracker;

    /** One logical slot's port, as the platform's slot mapping takes it. */
    public static final class Mapping {
        private final PortSlotType type;

        Mapping(PortSlotType type) {
            this.type = type;
        }

        /** The eSIM's physical slot follows the physical SIM slots: the third on a device with two. */
        public int getPhysicalSlotIndex() {
            return isSupported(PortSlotType.PS2) ? type.getPhysicalSlotForSwitching() : type.getPhysicalSlot();
        }

        public int getPortIndex() {
            return type.getPortSlot();
        }

        /** A card that does not report ports has only port 0. */
        public int getFallbackPortIndex() {
            return 0;
        }
    }

    /** The mapping in force, seen from the sequences that switch it. */
    public static final class Tracker {
        public boolean isType(PortSlotType type) {
            return current.first == type;
        }

        public DeviceInfo getCurrent() {
            return current;
        }

        public void reset() {
            resetState();
        }

        public boolean supports(PortSlotType type) {
            return isSupported(type);
        }

        public boolean isMepSlotMappingSupported() {
            return coverState.isSupported();
        }

        public boolean isSlotMappingEnabled() {
            return isMepSlotMappingSupported();
        }

        /** Takes the mapping that the cards report for logical slots 0 and 1, when it is one of ours. */
        public void setSlotTypes(PortSlotType slotType1, PortSlotType slotType2) {
            for (DeviceInfo state : values()) {
                if (state.first == slotType1 && state.second == slotType2) {
                    set(state);
                    return;
                }
            }
        }
    }

    private static void set(DeviceInfo state) {
        if (state != current) {
            previous = current;
        }
        current = state;
        slotMappingState = state;
        isSlotMappingActive = state.isMepEnabled();
    }

    public static DeviceInfo getCurrent() {
        return current;
    }

    public static DeviceInfo currentState() {
        return current;
    }

    public static DeviceInfo getCurrentState() {
        return current;
    }

    public static DeviceInfo getSlotMappingState() {
        return current;
    }

    public static boolean hasPreviousState() {
        return previous != null;
    }

    /** The eSIM ports take both logical slots: the second port takes logical slot 0. */
    public static void advanceState() {
        set(EP2_EP1);
    }

    public static void resetState() {
        set(EP2_EP1);
    }

    /**
     * The eSIM port is taken out of the mapping (its profile is turned off or deleted): the
     * physical SIM serves a logical slot again, beside the other eSIM port.
     */
    public static void clearPortMapping(int port) {
        set(port == 0 && EP2_PS1.isSupported() ? EP2_PS1 : PS1_EP1);
    }

    public static void setSlotMapping(int port) {
        clearPortMapping(port);
    }

    public static void disableMep(int port) {
        clearPortMapping(port);
    }

    public static void setDisabledEsimPort(int port) {
        clearPortMapping(port);
    }

    /** The port type serving a logical slot in the mapping in force. */
    public static PortSlotType getPortSlotType(int logicalSlot) {
        return logicalSlot == 0 ? current.first : logicalSlot == 1 ? current.second : PortSlotType.NONE;
    }

    public static boolean hasMapping(PortSlotType type) {
        return current.first == type || current.second == type;
    }

    public static boolean hasPort(PortSlotType type) {
        return hasMapping(type);
    }

    /** The logical slot that the port type serves, or the default slot when it serves none. */
    public static int getSlotFor(PortSlotType type) {
        return current.first == type ? 0 : current.second == type ? 1 : getDefaultSlot();
    }

    /** The logical slot that an eSIM port serves in the mapping in force: slot 1 unless the physical SIM has it. */
    public static int getDefaultSlot() {
        return current.second == PortSlotType.PS1 ? 0 : 1;
    }

    /** Whether the device has the port: a physical SIM slot, or a port of its embedded SIM. */
    public static boolean isSupported(PortSlotType type) {
        Context context = AppContext.getContext();
        TelephonyManager telephonyManager = context == null ? null : context.getSystemService(TelephonyManager.class);
        UiccSlotInfo[] slots = telephonyManager == null ? null : telephonyManager.getUiccSlotsInfo();
        if (slots == null) {
            return false;
        }
        for (int i = 0; i < slots.length; i++) {
            UiccSlotInfo slot = slots[i];
            if (slot == null) {
                continue;
            }
            if (slot.getIsEuicc()) {
                int ports = slot.getPorts() == null ? 1 : slot.getPorts().size();
                if (type == PortSlotType.EP1 || (type == PortSlotType.EP2 && ports > 1)) {
                    return true;
                }
            } else if ((type == PortSlotType.PS1 && i == 0) || (type == PortSlotType.PS2 && i == 1)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSupportedSlotType(PortSlotType type) {
        return isSupported(type);
    }

    public static boolean isSlotTypeSupported(PortSlotType type) {
        return isSupported(type);
    }

    public static boolean hasPortSlot(PortSlotType type) {
        return hasMapping(type);
    }

    /** Whether the port serving the logical slot is active. */
    public static boolean isSlotActive(int logicalSlot) {
        Context context = AppContext.getContext();
        TelephonyManager telephonyManager = context == null ? null : context.getSystemService(TelephonyManager.class);
        List<UiccCardInfo> cards = telephonyManager == null ? null : telephonyManager.getUiccCardsInfo();
        if (cards == null) {
            return false;
        }
        for (UiccCardInfo card : cards) {
            for (UiccPortInfo port : card.getPorts()) {
                if (port.getLogicalSlotIndex() == logicalSlot && port.isActive()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getDeviceTag() {
        return current.describe();
    }

    public boolean isCurrent() {
        return this == current;
    }

    public void apply() {
        set(this);
    }

    public void restore() {
        set(this);
    }

    /** Whether the device has both ports of this mapping. */
    public boolean isSupported() {
        return isSupported(first) && isSupported(second);
    }

    public boolean isMepEnabled() {
        return first == PortSlotType.EP2 || second == PortSlotType.EP2;
    }

    public String getState() {
        return name();
    }

    public Mapping getFirstMapping() {
        return new Mapping(first);
    }

    public Mapping getSecondMapping() {
        return new Mapping(second);
    }

    public String describe() {
        return "SlotMappingState{" + name() + ", logical 0 = " + first + ", logical 1 = " + second + "}";
    }

    /** Makes this mapping the one in force (SimSwitchManager saves the mapping it switches to). */
    public void save() {
        set(this);
    }

    /** Whether this mapping is the one in force. */
    public boolean matches() {
        return isCurrent();
    }

    /** Makes this mapping the one that the next slot mapping request asks for. */
    public void requestUpdate() {
        set(this);
    }

    /** The mapping that a slot mapping request asks for. */
    public static DeviceInfo slotMappingState() {
        return slotMappingState;
    }

    public static boolean isPortMapped(PortSlotType type) {
        return hasMapping(type);
    }

    /** Whether an active port serves a logical slot other than the one the mapping in force gives it. */
    public static boolean isSlotMismatched() {
        Context context = AppContext.getContext();
        TelephonyManager telephonyManager = context == null ? null : context.getSystemService(TelephonyManager.class);
        List<UiccCardInfo> cards = telephonyManager == null ? null : telephonyManager.getUiccCardsInfo();
        if (cards == null) {
            return false;
        }
        for (UiccCardInfo card : cards) {
            for (UiccPortInfo port : card.getPorts()) {
                if (port.isActive() && port.getLogicalSlotIndex() >= 0
                        && PortSlotType.fromCardInfo(card, port) != getPortSlotType(port.getLogicalSlotIndex())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first eSIM port leaves the mapping. */
    public static void disableEp1() {
        clearPortMapping(0);
    }

    /** The second eSIM port leaves the mapping. */
    public static void disableEp2() {
        clearPortMapping(1);
    }

    /** The physical SIM leaves the mapping: the two eSIM ports take both logical slots. */
    public static void disablePs1() {
        set(coverState);
    }

    /** The mapping's place among the device's mappings (SlotIndexMatcher). */
    public int getSlotIndex() {
        return ordinal();
    }

    /** The port of logical slot 0 (SlotPairMatcher matches a mapping by its two ports). */
    public PortSlotType getPortSlotType() {
        return first;
    }

    /** The port of logical slot 1. */
    public PortSlotType getPhysicalSlotType() {
        return second;
    }
}
