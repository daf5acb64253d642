/*
 * Holds one entry built on ListData: three string lists (title, mpic, murl) plus the single
 * strings spic, advCid, isadv, channelid and atype. Getters and setters pass the objects through
 * unchanged.
 */
package com.talratix.entity;

import java.util.ArrayList;
import java.util.List;

public class AdvList extends ListData {

	private static final long serialVersionUID = 1L;
	/**
	 * The three lists start empty rather than null, so a reader can iterate them before any setter
	 * runs; a setter given null ends that.
	 */
	List<String> title=new ArrayList<String>();//标题 
	List<String> mpic=new ArrayList<String>();// 图片
	String spic;//小图
	String advCid;
	String isadv;
	String channelid;
	String atype;
	List<String> murl=new ArrayList<String>();

	public List<String> getTitle() {
		return title;
	}

	/**
	 * The setter keeps the caller's list object itself, so later changes to that list show up
	 * here.
	 */
	public void setTitle(List<String> title) {
		this.title=title;
	}

	public List<String> getMpic() {
		return mpic;
	}

	public void setMpic(List<String> mpic) {
		this.mpic=mpic;
	}

	public String getSpic() {
		return spic;
	}

	public void setSpic(String spic) {
		this.spic = spic;
	}

	public String getAdvCid() {
		return advCid;
	}

	public void setAdvCid(String advCid) {
		this.advCid = advCid;
	}
	
	public String getIsAdv() {
		return isadv;
	}

	public void setIsAdv(String isadv) {
		this.isadv = isadv;
	}
	
	public String getChannelid()
	{
		return channelid;
	}
	
	public void setChannelid(String channelid)
	{
		this.channelid=channelid;
	}
	
	public String getAType()
	{
		return atype;
	}
	
	public void setAType(String atype)
	{
		this.atype=atype;
	}

	public List<String> getmUrl() {
		return murl;
	}

	public void setmUrl(List<String> murl) {
		this.murl=murl;
	}
	
	
}
