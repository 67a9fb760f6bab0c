/*
 * Base for both transfer info classes. It carries only an integer transfer type, which the
 * constructor sets and which is final, so it cannot change after creation. Subclasses pass it up
 * through super and add their own mutable fields.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo;

public class D2dTransferInfo {


    /************************** Private member variables **************************************/
    private final int mTransferType;
    /*****************************************************************************************/


    /**************************** Constructor for D2dTransferInfo ********************************/
    public D2dTransferInfo(int transferType) {
        mTransferType = transferType;
    }
    /*****************************************************************************************/


    /**************************** Getter for D2dTransferInfo ********************************/
    public int getTransferType() {
        return mTransferType;
    }
    /*****************************************************************************************/
}
