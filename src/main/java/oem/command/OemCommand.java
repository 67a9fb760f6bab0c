/*
 * Names one-byte OEM function and sub-command codes, each constant carrying its byte in code. Some
 * bytes are shared: 0x01 by OEM_IMEI_SET_PRECONFIGURAION and OEM_CFG_EXEC_DEFAULT, and 0x0C by
 * OEM_FUNCTION_ID_CONFIGURATION and OEM_IMEI_SET_ACTIVATEID. A byte alone therefore cannot always
 * be mapped back to one constant.
 */
package oem.command;

public enum OemCommand {

    GET_SIMLOCK_BLOB((byte) 0x05),
    OEM_FUNCTION_ID_IMEI((byte) 0x06),
    OEM_FUNCTION_ID_MISC((byte) 0x11),
    /**
     * Values above 0x7F become negative Java bytes; 0xA1 is stored as -95, so comparisons must use
     * the byte, not the int literal.
     */
    OEM_MISC_GET_SIM_CHECK((byte) 0xA1),
    OEM_FUNCTION_ID_CONFIGURATION((byte) 0x0C),
    OEM_IMEI_SET_PRECONFIGURAION((byte) 0x01),
    OEM_IMEI_SET_ACTIVATEID((byte) 0x0C),
    OEM_CFG_EXEC_DEFAULT((byte) 0x01),
    OEM_MISC_SECURE_SIMLOCK((byte) 0x63),
    OEM_MISC_SEND_CP_FEATURE((byte) 120), //0x78
    OEM_FUNCTION_ID_NETWORK((byte) 0x02),
    OEM_NET_SET_EXTENDED_BAND_MODE((byte) 0x31),
    OEM_NET_SET_NR_DISABLE_MODE((byte) 0x83),
    OEM_NET_GET_NR_DISABLE_MODE((byte) 0x84),
    OEM_NET_SET_VONR_MODE((byte) 0x86),
    OEM_NET_GET_VONR_MODE((byte) 0x87),
    OEM_MISC_ESIM_LOCK_STATUS((byte) 0x96);

    public final byte code;

    OemCommand(byte code) {
        this.code = code;
    }

    /**
     * Builds a new array on every call, in declaration order, so callers may modify it without
     * affecting other callers.
     */
    public static OemCommand[] allCommands() {
        return new OemCommand[]{
                GET_SIMLOCK_BLOB,
                OEM_FUNCTION_ID_IMEI,
                OEM_FUNCTION_ID_MISC,
                OEM_MISC_GET_SIM_CHECK,
                OEM_FUNCTION_ID_CONFIGURATION,
                OEM_IMEI_SET_PRECONFIGURAION,
                OEM_IMEI_SET_ACTIVATEID,
                OEM_CFG_EXEC_DEFAULT,
                OEM_MISC_SECURE_SIMLOCK,
                OEM_MISC_SEND_CP_FEATURE,
                OEM_FUNCTION_ID_NETWORK,
                OEM_NET_SET_EXTENDED_BAND_MODE,
                OEM_NET_SET_NR_DISABLE_MODE,
                OEM_NET_GET_NR_DISABLE_MODE,
                OEM_NET_SET_VONR_MODE,
                OEM_NET_GET_VONR_MODE,
                OEM_MISC_ESIM_LOCK_STATUS
        };
    }

}
