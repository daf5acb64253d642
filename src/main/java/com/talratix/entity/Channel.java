/*
 * Channel whose id and cid are two names for one number. Each getter falls back to the other, so a
 * channel with only id set equals one with only cid set to the same value.
 */
package com.talratix.entity;

/**
 * 频道：id/cid 为频道号，channelname 为名称；按频道号判断相等
 */
public class Channel {

	String id;
	String cid;
	String channelname;

	public Channel() {
	}

	public Channel(String cid, String channelname) {
		this.id = cid;
		this.cid = cid;
		this.channelname = channelname;
	}

	public String getId() {
		return id != null ? id : cid;
	}

	public String getCid() {
		return cid != null ? cid : id;
	}

	public String getChannelname() {
		return channelname;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Channel))
			return false;
		String c = getCid();
		return c != null && c.equals(((Channel) o).getCid());
	}

	@Override
	public int hashCode() {
		// Hashes the same value that equals compares, so equal channels share a hash; a null value
		// gives 0.
		String c = getCid();
		return c == null ? 0 : c.hashCode();
	}
}
