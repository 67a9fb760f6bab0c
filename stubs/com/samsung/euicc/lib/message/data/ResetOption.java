// Stand-in for the eUICC/LPA message library class of the same name (the LPA app's SDK, held in
// the tree only in part): the members this app calls, carried across the Messenger link as a Parcelable.
package com.samsung.euicc.lib.message.data;

/** eUICC memory reset options; each is one bit of the reset mask. */
public enum ResetOption {
    DELETE_OPERATIONAL_PROFILES(1),
    DELETE_FIELD_LOADED_TEST_PROFILES(2);

    private final int mValue;

    ResetOption(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
