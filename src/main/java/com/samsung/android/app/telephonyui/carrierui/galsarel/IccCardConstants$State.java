/*
 * Declares fifteen card state constants, from UNKNOWN and ABSENT through the PIN, PUK and lock
 * states to READY and DETECTED, with no fields or methods.
 */
package com.samsung.android.app.telephonyui.carrierui.galsarel;

public enum IccCardConstants$State {
    UNKNOWN,
    ABSENT,
    PIN_REQUIRED,
    PUK_REQUIRED,
    NETWORK_LOCKED,
    READY,
    NOT_READY,
    PERM_DISABLED,
    CARD_IO_ERROR,
    CARD_RESTRICTED,
    PERSO_LOCKED,
    NETWORK_SUBSET_LOCKED,
    SIM_SERVICE_PROVIDER_LOCKED,
    REGIONAL_LOCKED,
    DETECTED
}
