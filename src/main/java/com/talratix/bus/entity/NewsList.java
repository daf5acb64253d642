/*
 * Holds one news list entry as a ListData subclass: title, pictures, channel, summary, click
 * count, times and a content type. Its pictures are an array of the inner class NewsListPic.
 * Because that class is non-static, each picture is tied to a NewsList instance and is created
 * through newaListPic.
 */
package com.talratix.bus.entity;

import com.talratix.entity.ListData;

public class NewsList extends ListData {

	/**
	 * Fixed version id used by Java serialization for this class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * String keys whose values match field names; the class never reads them, and there is no
	 * field for ID.
	 */
	public final static String ID = "id";
	public final static String CHANNELID = "channelid";
	public final static String TITLE = "title";
	public final static String SUBTITLE = "subtitle";
	public final static String MPIC = "mpic";
	public final static String SUMMARY = "summary";

	String atype;
	int clicknum;
	NewsListPic[] g_pics;
	String modifytime;
	String mpic;
	int contenttype;
	String spic;
	String title;
	String channelid;
	String summary;

	/**
	 * Sets only these four fields. atype, clicknum, g_pics, modifytime, contenttype and spic keep
	 * their Java defaults, null or 0.
	 */
	public NewsList(String title, String mpic, String channelid, String summary) {
	

		this.title = title;
		this.mpic = mpic;		
		this.channelid = channelid;
		this.summary = summary;

	}

	public NewsList() {
	}

	public NewsListPic[] getG_pics() {
		return g_pics;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through getG_pics.
	 */
	public void setG_pics(NewsListPic[] g_pics) {

		this.g_pics = g_pics;

	}

	/**
	 * NewsListPic can only be built with an enclosing NewsList, so this method supplies this
	 * object as that owner.
	 */
	public NewsListPic newaListPic() {
		return new NewsListPic();

	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAtype() {
		return atype;
	}

	public void setAtype(String atype) {
		this.atype = atype;
	}

	public String getMpic() {
		return mpic;
	}

	public void setMpic(String mpic) {
		this.mpic = mpic;
	}

	public String getChannelid() {
		return channelid;
	}

	public void setChannelid(String channelid) {
		this.channelid = channelid;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getClicknum() {
		return clicknum;
	}

	public void setClicknum(int clicknum) {
		this.clicknum = clicknum;
	}

	public String getSpic() {
		return spic;
	}

	public void setSpic(String spic) {
		this.spic = spic;
	}

	public String getModifytime() {
		return modifytime;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}

	public int getContentType() {
		return contenttype;
	}

	public void setContentType(int type) {
		this.contenttype = type;
	}

	/**
	 * As a non-static inner class, each instance keeps a reference to the NewsList that created
	 * it.
	 */
	public class NewsListPic {
		int aid;
		int id;
		String picurl;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getAid() {
			return aid;
		}

		public void setAid(int aid) {
			this.aid = aid;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}

	}

	@Override
	public String toString() {
		// g_pics is left out of the text.
		return "NewsList [title=" + title + ", atype=" + atype + ", mpic="
				+ mpic + ", channelid=" + channelid + ", summary=" + summary
				+ ", clicknum=" + clicknum + ", spic=" + spic + ", modifytime="
				+ modifytime + ", contenttype=" + contenttype + "]";
	}	

}
