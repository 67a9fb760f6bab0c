// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message.data;

/** Where an event entry came from: the default SM-DP+ address or an SM-DS. */
public enum EventEntryType {
    DEFAULT_SMDP,
    SMDS
}
