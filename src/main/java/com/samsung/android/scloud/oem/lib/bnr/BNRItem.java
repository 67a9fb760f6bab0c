/*
 * Holds one backup/restore record: a local id, optional string data, a size that is set
 * separately, and a timestamp. Both constructors pass the timestamp through setTimestamp, so it is
 * always stored at 13-digit precision.
 */
package com.samsung.android.scloud.oem.lib.bnr;

public class BNRItem {

    private String localId;
    private String data;
    private long timestamp;
    private long size;

    public BNRItem(String localId, String data, long timestamp) {
        this.localId = localId;
        this.data = data;

        setTimestamp(timestamp);
    }

    /**
     * This constructor leaves data null until setData is called.
     */
    public BNRItem(String localId, long timestamp) {
        this.localId = localId;

        setTimestamp(timestamp);
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLocalId() {
        return localId;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTimeStamp() {
        return timestamp;
    }

    // Scales timestamps with fewer than 13 digits (e.g. seconds) up to milliseconds.
    public void setTimestamp(long timestamp) {
        // The digit count comes from the decimal string, so 1700000000 (10 digits) gives repeat 3
        // and is stored as 1700000000000. A minus sign counts as a digit, and 0 stays 0.
        int repeat = 13 - (timestamp+"").length();
        if(repeat>0) {
            this.timestamp = (long)(timestamp * Math.pow(10, repeat));
        }else {
            this.timestamp = timestamp;
        }
    }
}
