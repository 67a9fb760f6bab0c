package com.samsung.android.app.telephonyui.callsettings.api.entity;

/**
 * An office-link prefix: its name, the prefix number, the tab-separated numbers it is added in
 * front of, and whether it is added automatically (1) or not (0); -1 and null mean unset.
 */
public class PrefixSettingsItem {
    public String name;
    public String number;
    public String startNumberList;
    public int setAuto;

    public PrefixSettingsItem(String name, String number, String startNumberList, int setAuto) {
        this.name = name;
        this.number = number;
        this.startNumberList = startNumberList;
        this.setAuto = setAuto;
    }
}
