/*
 * Plain holder for a SIM's carrier id and network identifiers, read and written through getters
 * and setters that do no validation. It uses the same six strings as SupportedNetworkInfo but
 * implements neither Parcelable nor Serializable. carrierId starts at -1 and every string starts
 * at null.
 */
package com.samsung.oda.lib.message.data;

public class TargetSimInfo {

    /**
     * Stays -1 until setCarrierId is called; nothing here stops -1 being passed on as if it were a
     * real id.
     */
    private int carrierId = -1;
    private String mcc = null;
    private String mnc = null;
    private String gid1 = null;
    private String gid2 = null;
    private String spn = null;
    private String subset = null;

    public int getCarrierId() {
        return this.carrierId;
    }

    public String getGid1() {
        return this.gid1;
    }

    public String getGid2() {
        return this.gid2;
    }

    public String getMcc() {
        return this.mcc;
    }

    public String getMnc() {
        return this.mnc;
    }

    public String getSpn() {
        return this.spn;
    }

    public String getSubset() {
        return this.subset;
    }

    public void setCarrierId(int id) {
        this.carrierId = id;
    }

    public void setGid1(String gid1) {
        this.gid1 = gid1;
    }

    public void setGid2(String gid2) {
        this.gid2 = gid2;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setSpn(String spn) {
        this.spn = spn;
    }

    public void setSubset(String subset) {
        this.subset = subset;
    }
}
