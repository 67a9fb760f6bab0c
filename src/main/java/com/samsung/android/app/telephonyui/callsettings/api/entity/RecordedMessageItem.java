package com.samsung.android.app.telephonyui.callsettings.api.entity;

/**
 * A recorded answering message: row id, caller number and name, length, creation time, file path,
 * MIME type and whether it was heard (1) or not (0). checked is the list's selection and is not
 * stored.
 */
public class RecordedMessageItem {
    public long id;
    public String phoneNumber;
    public String displayName;
    public long duration;
    public long date;
    public String path;
    public String mimeType;
    public int heardMemo;
    public boolean checked;

    public RecordedMessageItem(long id, String phoneNumber, String displayName, long duration, long date,
                               String path, String mimeType, int heardMemo) {
        this.id = id;
        this.phoneNumber = phoneNumber;
        this.displayName = displayName;
        this.duration = duration;
        this.date = date;
        this.path = path;
        this.mimeType = mimeType;
        this.heardMemo = heardMemo;
    }

    /** A copy of the stored fields, kept as the old value for an update. */
    public RecordedMessageItem(RecordedMessageItem other) {
        this(other.id, other.phoneNumber, other.displayName, other.duration, other.date, other.path,
                other.mimeType, other.heardMemo);
    }
}
