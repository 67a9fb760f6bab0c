/*
 * Pairs a millisecond timestamp with a message object, for example to keep a time-stamped log of
 * messages. getTime formats the timestamp for display, and getTimestamp returns the raw value. It
 * is marshalled as a long followed by the message, which is written as a Parcelable. So the
 * message must be a Parcelable or null whenever the object is parcelled, even though the field and
 * setter accept any Object.
 */
package com.samsung.oda.lib.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageInfo implements Parcelable {
	private long mTimestamp;
	private Object mMessage;

	public String getTime() {
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
		// pattern gives a two-digit year, a 24-hour time and milliseconds after a third colon, in
		// the device's default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss:SSS", Locale.KOREA);
		return dateFormat.format(new Date(mTimestamp));
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public Object getMessage() {
		return mMessage;
	}

	public void setTimestamp(long timestamp) {
		this.mTimestamp = timestamp;
	}

	public void setMessage(Object message) {
		this.mMessage = message;
	}


	/* -----------------------------------------------------
	 * [Parcelable]
	 * ----------------------------------------------------- */
	public static final Parcelable.Creator<MessageInfo> CREATOR = new Parcelable.Creator<MessageInfo>() {
		public MessageInfo createFromParcel(Parcel in) {
			return new MessageInfo(in);
		}

		public MessageInfo[] newArray(int size) {
			return new MessageInfo[size];
		}
	};

	public MessageInfo(long timestamp, Object message) {
		this.mTimestamp = timestamp;
		this.mMessage = message;
	}

	private MessageInfo(Parcel in) {
		mTimestamp = in.readLong();
		// Uses MessageInfo's class loader to find the message's concrete class. A message written
		// as null is read back as null.
		mMessage = in.readParcelable(getClass().getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mTimestamp);
		// The cast throws ClassCastException if the message is set to a non-Parcelable object.
		dest.writeParcelable((Parcelable) mMessage, 0);
	}
}
