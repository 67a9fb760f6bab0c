// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message.data;

/** Which profiles ListProfileRequest asks for. */
public enum ListProfileOption {
    GET_ALL_PROFILES,
    GET_ONLY_OPERATIONAL_PROFILES
}
