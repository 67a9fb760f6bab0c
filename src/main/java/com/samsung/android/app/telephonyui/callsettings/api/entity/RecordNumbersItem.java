package com.samsung.android.app.telephonyui.callsettings.api.entity;

/**
 * A number whose calls are recorded automatically: its row id, the number and the contact name
 * found for it. -1 and null mean unset.
 */
public class RecordNumbersItem {
    public long id;
    public String number;
    public String name;

    public RecordNumbersItem(long id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }
}
