// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message.data;

/** Profile class, in the order of the platform's profile-class values (test 0, provisioning 1, operational 2). */
public enum ProfileClassOption {
    TEST_PROFILE,
    PROVISIONING_PROFILE,
    OPERATIONAL_PROFILE
}
