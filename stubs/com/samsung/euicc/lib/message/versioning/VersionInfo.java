// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message.versioning;

/** The message library version stamped on every message. */
public class VersionInfo {
    private static final String VERSION = "1.0.0";

    public static String getVersionString() {
        return VERSION;
    }
}
