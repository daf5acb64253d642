/*
 * Holds one news item (title, type, pictures, channel, summary, click count, time, content type,
 * author and source) plus an array of NewsListPic picture records. NewsListPic is an inner class
 * tied to an enclosing NewsList, so outside code gets one through newaListPic.
 */
package com.talratix.entity;

public class NewsList extends ListData {

	private static final long serialVersionUID = 1L;
	
	/**
	 * These constants equal the field names; "id" has no field in this class.
	 */
	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String SUMMARY = "summary";
	public static final String MPIC = "mpic";
	public static final String CHANNELID = "channelid";
	public static final String SUBTITLE = "subtitle";
	
	String title;//标题 
	String atype;//类型
	String mpic;// 图片
	String channelid;//频道
	String summary;//内容
	int clicknum;//点击数
	String spic;//小图
	String modifytime;//时间
	/**
	 * Two accessor pairs, getContenttype/setContenttype and getContentType/setContentType, read
	 * and write this same field.
	 */
	int contenttype;
	String author;
	String source;
	
	/**
	 * Stays null unless setG_pics is called; no constructor allocates it.
	 */
	NewsListPic[] g_pics;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getContenttype() {
		return contenttype;
	}

	public void setContenttype(int contenttype) {
		this.contenttype = contenttype;
	}

	/**
	 * Sets only the four given fields; atype, spic, modifytime, author, source and g_pics stay
	 * null, and the ints stay 0.
	 */
	public NewsList(String title, String mpic, String channelid,String summary) {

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

	public void setG_pics(NewsListPic[] g_pics) {
		this.g_pics = g_pics;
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
	 * author, source and g_pics are left out of this text.
	 */
	@Override
	public String toString() {
		return "NewsList [title=" + title + ", atype=" + atype + ", mpic="
				+ mpic + ", channelid=" + channelid + ", summary=" + summary
				+ ", clicknum=" + clicknum + ", spic=" + spic + ", modifytime="
				+ modifytime + ", contenttype=" + contenttype + "]";
	}
	
	/**
	 * Not static, so each instance holds a reference to the NewsList that made it and cannot be
	 * built without one.
	 */
	public class NewsListPic {
		int id;
		int aid;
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
	
	/**
	 * Builds a picture record bound to this NewsList, the same as this.new NewsListPic().
	 */
	public NewsListPic newaListPic() {
		return new NewsListPic();
	}

}
