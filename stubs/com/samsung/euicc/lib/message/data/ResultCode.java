// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message.data;

/** Result of an LPA step besides success or error: what the app must do next. */
public enum ResultCode {
    NONE,
    NEED_CONFIRMATION_CODE,
    NEED_USER_CONFIRMATION,
    ES9_NO_EVENT_ENTRY,
    ODA_FAIL
}
