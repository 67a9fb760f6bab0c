// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message.data;

/** GSMA SGP.22 version the eUICC reports. */
public enum GsmaPhaseVersion {
    V2_1,
    V2_2,
    V2_3
}
