package com.samsung.android.app.telephonyui.callsettings.api.entity;

/**
 * A number on the photo-ring block list: its row id, contact name and number. -1 and null mean
 * unset.
 */
public class PhotoRingBlockNumberItem {
    public long id;
    public String name;
    public String number;

    public PhotoRingBlockNumberItem(long id, String name, String number) {
        this.id = id;
        this.name = name;
        this.number = number;
    }
}
