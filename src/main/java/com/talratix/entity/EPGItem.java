/*
 * Program guide entry, Parcelable so it can go in an Intent or Bundle. writeToParcel and CREATOR
 * write and read name, start, end and encrypted_id in one fixed order.
 */
package com.talratix.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 节目单条目，起止时间单位为秒
 */
public class EPGItem implements Parcelable {

	private String name;
	/**
	 * Seconds, so multiply by 1000 before passing to calls that take milliseconds: a start_time of
	 * 3600 is 3600000 ms.
	 */
	private long start_time;
	private long end_time;
	private String encrypted_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public String getEncrypted_id() {
		return encrypted_id;
	}

	public void setEncrypted_id(String encrypted_id) {
		this.encrypted_id = encrypted_id;
	}

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The write order must match createFromParcel exactly; a Parcel keeps no names, so
		// swapping two writes would put values into the wrong fields.
		parcel.writeString(name);
		parcel.writeLong(start_time);
		parcel.writeLong(end_time);
		parcel.writeString(encrypted_id);
	}

	public static Parcelable.Creator<EPGItem> CREATOR = new Parcelable.Creator<EPGItem>() {
		@Override
		public EPGItem createFromParcel(Parcel source) {
			// Reads back through the setters in the order they were written: name, start, end,
			// encrypted_id.
			EPGItem epg = new EPGItem();
			epg.setName(source.readString());
			epg.setStart_time(source.readLong());
			epg.setEnd_time(source.readLong());
			epg.setEncrypted_id(source.readString());
			return epg;
		}

		@Override
		public EPGItem[] newArray(int size) {
			return new EPGItem[size];
		}
	};
}
