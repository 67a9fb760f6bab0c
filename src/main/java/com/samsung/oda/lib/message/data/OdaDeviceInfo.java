/*
 * Carries device and SIM identifiers that can cross process boundaries as a Parcel or through Java
 * serialization. Values go in through the setters, and writeToParcel writes them in a fixed order.
 * CREATOR rebuilds an instance through the private Parcel constructor, which has to read the same
 * fields in that same order. getIccidList returns the stored list, so entries a caller adds also
 * end up in the parcel.
 */
package com.samsung.oda.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OdaDeviceInfo implements Parcelable, Serializable {
    /**
     * Fixed stream id for Java serialization; if it changes, previously serialized instances fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 10060001L;

    /**
     * The Parcelable contract requires this field: Parcel reads of this type look up CREATOR to
     * rebuild instances and to allocate arrays of them.
     */
    public static final Parcelable.Creator<OdaDeviceInfo> CREATOR = new Parcelable.Creator<OdaDeviceInfo>() {
       @Override
       public OdaDeviceInfo createFromParcel(Parcel in) {
          return new OdaDeviceInfo(in);
       }

       @Override
       public OdaDeviceInfo[] newArray(int size) {
          return new OdaDeviceInfo[size];
       }
    };

    private String mccmnc = null;
    private String terminalId = null;
    private String terminalModel = null;
    private String userAgent = null;
    /**
     * Starts as an empty list so that setIccid can append without a null check.
     * setIccidList(null), or a parcel written with a null list, leaves it null, and setIccid then
     * throws NullPointerException.
     */
    private List<String> iccidList = new ArrayList<>();
    private String eid = null;
    private String imsi = null;
    private String msisdn = null;
    /**
     * Stays -1 until setSimSlotId runs. It is written to the parcel as-is, so -1 survives a round
     * trip.
     */
    private int simSlotId = -1;
    private String imei1 = null;
    private String imei2 = null;
    private String serialNumber = null;
    private String barcodeNumber = null;
    private String activatedId = null;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getActivatedId() {
        return activatedId;
    }

    public String getBarcodeNumber() {
        return barcodeNumber;
    }

    public String getEid() {
        return eid;
    }

    public List<String> getIccidList() {
        return iccidList;
    }

    public String getImei1() {
        return imei1;
    }

    public String getImei2() {
        return imei2;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMccMnc() {
        return mccmnc;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getSimSlotId() {
        return simSlotId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getTerminalModel() {
        return terminalModel;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setActivatedId(String ai) {
        activatedId = ai;
    }

    public void setBarcodeNumber(String bn) {
        barcodeNumber = bn;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    /**
     * Appends to the current list instead of replacing it. Calling it twice with the same ICCID
     * leaves two equal entries, because duplicates are not filtered.
     */
    public void setIccid(String iccid) {
        this.iccidList.add(iccid);
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show through
     * getIccidList and writeToParcel.
     */
    public void setIccidList(List<String> iccidList) {
        this.iccidList = iccidList;
    }

    public void setImei1(String imei1) {
      this.imei1 = imei1;
    }

    public void setImei2(String imei2) {
      this.imei2 = imei2;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMccMnc(String mccmnc) {
        this.mccmnc = mccmnc;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setSerialNumber(String sn) {
        serialNumber = sn;
    }

    public void setSimSlotId(int slotId) {
        simSlotId = slotId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setTerminalModel(String terminalModel) {
        this.terminalModel = terminalModel;
    }

    public void setUserAgent(String ua) {
        userAgent = ua;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mccmnc);
        dest.writeString(terminalId);
        dest.writeString(terminalModel);
        dest.writeString(userAgent);
        // writeStringList writes the size first, or -1 for a null list, and createStringArrayList
        // on the read side depends on that.
        dest.writeStringList(iccidList);
        dest.writeString(eid);
        dest.writeString(imsi);
        dest.writeString(msisdn);
        dest.writeInt(simSlotId);
        dest.writeString(imei1);
        dest.writeString(imei2);
        dest.writeString(serialNumber);
        dest.writeString(barcodeNumber);
        dest.writeString(activatedId);
    }

    /**
     * Sets every field to the value its declaration already gives: null strings, an empty ICCID
     * list and slot -1.
     */
    public OdaDeviceInfo() {
        this.mccmnc = null;
        this.terminalId = null;
        this.terminalModel = null;
        this.userAgent = null;
        this.iccidList = new ArrayList<>();
        this.eid = null;
        this.imsi = null;
        this.msisdn = null;
        this.simSlotId = -1;
        this.imei1 = null;
        this.imei2 = null;
        this.serialNumber = null;
        this.barcodeNumber = null;
        this.activatedId = null;
    }

    /**
     * Private, so only CREATOR builds instances from a Parcel. A Parcel carries no field names, so
     * one read out of step with writeToParcel shifts every later field; for example, terminalId
     * would end up in mccmnc.
     */
    private OdaDeviceInfo(Parcel in) {
        this.mccmnc = in.readString();
        this.terminalId = in.readString();
        this.terminalModel = in.readString();
        this.userAgent = in.readString();
        // Produces a new list, or null if a null list was written.
        this.iccidList = in.createStringArrayList();
        this.eid = in.readString();
        this.imsi = in.readString();
        this.msisdn = in.readString();
        this.simSlotId = in.readInt();
        this.imei1 = in.readString();
        this.imei2 = in.readString();
        this.serialNumber = in.readString();
        this.barcodeNumber = in.readString();
        this.activatedId = in.readString();
    }
}
