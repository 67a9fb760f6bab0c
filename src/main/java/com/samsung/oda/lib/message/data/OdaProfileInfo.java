/*
 * Plain holder for one SIM profile: SIM type, slot, MCC/MNC, names, number, ICCID, subscription
 * type, operator info and an enabled flag. The text fields start with non-empty default strings,
 * so their getters return text before any setter runs, while transferType and odaOperatorInfo
 * start null. It implements neither Parcelable nor Serializable.
 */
package com.samsung.oda.lib.message.data;

public class OdaProfileInfo {

    /**
     * Each constant stores an explicit int, PSIM 0 and ESIM 1, which getValue returns; here those
     * numbers match the declaration order.
     */
    public enum SimType {
        PSIM(0),
        ESIM(1)
        ;

        private int mValue;

        SimType(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Defaults to ESIM, matching the "eSIM 1" default card name.
     */
    private OdaProfileInfo.SimType simType = OdaProfileInfo.SimType.ESIM;
    /**
     * Stays -1 until setSlotId is called.
     */
    private int slotId = -1;
    private String mccMnc = "";
    private String simCardName = "eSIM 1";
    private String operatorName = "Unknown Operator";
    private String msisdn = "Unknown Number";
    private String iccid = "no value";
    private SubscriptionType transferType = null;
    private OdaOperatorInfo odaOperatorInfo = null;

    /**
     * Package-private, so classes in this package can read or change it without going through
     * setEnabled. The constructor sets it to false, the same as the boolean default.
     */
    boolean mEnabled;

    public OdaProfileInfo() {
        mEnabled = false;
    }

    public String getIccid() {
        return this.iccid;
    }

    public String getMccMnc() {
        return this.mccMnc;
    }

    public String getMsisdn() { return this.msisdn; }

    public OdaOperatorInfo getOdaOperatorInfo() { return this.odaOperatorInfo; }

    public String getOperatorName() {
        return this.operatorName;
    }

    public String getSimCardName() {
        return this.simCardName;
    }

    public SimType getSimType() {
        return this.simType;
    }

    public int getSlotId() {
        return this.slotId;
    }

    public SubscriptionType getTransferType() {
        return this.transferType;
    }

    public boolean isEnabled() {return mEnabled;}

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setMccMnc(String mnc) {
        this.mccMnc = mnc;
    }

    public void setMsisdn(String msisdn) { this.msisdn = msisdn; }

    public void setOdaOperatorInfo(OdaOperatorInfo odaInfo) { this.odaOperatorInfo = odaInfo; }

    public void setOperatorName(String name) {
        this.operatorName = name;
    }

    public void setSimCardName(String name) {
        this.simCardName = name;
    }

    public void setSimType(SimType simType) {
        this.simType = simType;
    }

    public void setSlotId(int id) {
        this.slotId = id;
    }

    /**
     * Accepts null; getTransferType then returns null, as it does before any call.
     */
    public void setTransferType(SubscriptionType type) {
        this.transferType = type;
    }
}
