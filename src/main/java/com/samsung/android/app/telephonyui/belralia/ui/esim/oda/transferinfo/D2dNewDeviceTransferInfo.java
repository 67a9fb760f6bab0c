/*
 * Holds the details that the new-device side of a device-to-device eSIM transfer carries for one
 * subscription: device info, slot and subscription ids, ICCID, SIM type, enabled flag, name, icon
 * and subscription type. The fields are plain mutable state that callers fill through setters and
 * read back through getters. The transfer type is fixed once, in the parent's constructor. Until a
 * setter runs, numeric ids and the icon read -1, references read null and the enabled flag reads
 * false.
 */
package com.samsung.android.app.telephonyui.belralia.ui.esim.oda.transferinfo;

import com.samsung.oda.lib.message.data.OdaProfileInfo;
import com.samsung.oda.lib.message.data.SubscriptionType;

import app.log.LogUtils;

public class D2dNewDeviceTransferInfo extends D2dTransferInfo {


    /************************** Private member variables **************************************/
    private double mVersion = 1.0;
    private String mOdaDeviceInfo = null;
    /**
     * Stays -1 until setSlotId is called. mSubId and mSimIcon follow the same default.
     */
    private int mSlotId = -1;
    private int mSubId = -1;
    /**
     * Stored unmasked here, and getIccId returns it as-is. Only toString routes it through the
     * masking helper.
     */
    private String mIccId = null;
    private OdaProfileInfo.SimType mSimType = null;
    private boolean mIsEnabled = false;
    private String mSimName = null;
    private int mSimIcon = -1;
    private SubscriptionType mSubscriptionType = null;
    /*****************************************************************************************/


    /**************************** Constructor for D2dNewDeviceTransferInfo ********************************/
    public D2dNewDeviceTransferInfo(int transferType) {
        // The transfer type goes to the parent, where it is final and cannot be changed through
        // this class.
        super(transferType);
    }
    /*****************************************************************************************/


    /**************************** Getter for D2dNewDeviceTransferInfo ********************************/
    public boolean getEnabled() {
        return mIsEnabled;
    }

    public String getIccId() {
        return mIccId;
    }

    public String getOdaDeviceInfo() {
        return mOdaDeviceInfo;
    }

    public int getSimIcon() {
        return mSimIcon;
    }

    public String getSimName() {
        return mSimName;
    }

    public OdaProfileInfo.SimType getSimType() {
        return mSimType;
    }

    public int getSlotId() {
        return mSlotId;
    }

    public int getSubId() {
        return mSubId;
    }

    public SubscriptionType getSubscriptionType() {
        return mSubscriptionType;
    }

    public double getVersion() {
        return mVersion;
    }
    /*****************************************************************************************/

    /**************************** Setter for D2dNewDeviceTransferInfo ********************************/
    public void setEnabled(boolean enabled) {
        mIsEnabled = enabled;
    }

    public void setIccId(String iccId) {
        mIccId = iccId;
    }

    public void setOdaDeviceInfo(String odaDeviceInfo) {
        mOdaDeviceInfo = odaDeviceInfo;
    }

    public void setSimIcon(int simIcon) {
        mSimIcon = simIcon;
    }

    public void setSimName(String simName) {
        mSimName = simName;
    }

    public void setSimType(OdaProfileInfo.SimType simType) {
        mSimType = simType;
    }

    public void setSlotId(int slotId) {
        mSlotId = slotId;
    }

    public void setSubId(int subId) {
        mSubId = subId;
    }

    public void setSubscriptionType(SubscriptionType subscriptionType) {
        mSubscriptionType = subscriptionType;
    }
    /*****************************************************************************************/


    @Override
    public String toString() {
        // Leaves out mSubId, mSubscriptionType and mVersion. The ICCID goes through
        // LogUtils.maskSensitive instead of being concatenated raw, while the other fields print
        // directly. Unset references show as "null" and unset ints as -1.
        return "OdaDeviceInfo: " + mOdaDeviceInfo + ", SlotId : " + mSlotId +
                ", IccId : " + LogUtils.maskSensitive(mIccId) +
                ", SimType : " + mSimType + ", isEnabled : " + mIsEnabled + ", sim name : " + mSimName + ", sim icon : " + mSimIcon;
    }
}
