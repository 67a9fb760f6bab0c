package com.samsung.android.app.telephonyui.callsettings.api.entity;

/**
 * A screen-call auto response: row id, the keyword heard, the response given, its place in the
 * list and whether the user edited it (1) or it is a default (0). -1 and null mean unset.
 * isChecked is the list's selection and is not stored.
 */
public class ScreenCallAutoResponseItem {
    public long id;
    public String keyword;
    public String response;
    public int order;
    public int editChecked;
    public boolean isChecked;

    public ScreenCallAutoResponseItem(long id, String keyword, String response, int order, int editChecked) {
        this.id = id;
        this.keyword = keyword;
        this.response = response;
        this.order = order;
        this.editChecked = editChecked;
    }

    /** Only the place in the list is set, as the value an update writes. */
    public ScreenCallAutoResponseItem(int order) {
        this(-1L, null, null, order, -1);
    }
}
