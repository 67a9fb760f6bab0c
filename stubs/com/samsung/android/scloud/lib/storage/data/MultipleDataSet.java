// Stand-in for the cloud storage SDK's record of a multiple-data client: one key, its timestamp and
// its JSON record.
package com.samsung.android.scloud.lib.storage.data;

import org.json.JSONObject;

public class MultipleDataSet {
    private final String key;
    private final long timestamp;
    private final JSONObject record;

    public MultipleDataSet(String key, long timestamp, JSONObject record) {
        this.key = key;
        this.timestamp = timestamp;
        this.record = record;
    }

    public String getKey() {
        return key;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public JSONObject getRecord() {
        return record;
    }
}
