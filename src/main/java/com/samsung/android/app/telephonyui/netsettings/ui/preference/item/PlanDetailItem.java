package com.samsung.android.app.telephonyui.netsettings.ui.preference.item;

/** One row of a plan's details on the watch: a title over its content. */
public class PlanDetailItem {
    private final String title;
    private final String content;

    public PlanDetailItem(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
