/*
 * Holds a name, logo, live URL, EPG API string, int type, the program now showing and a list of
 * EPGItem entries, and can be passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel move the fields in one fixed order, so each read in the creator must
 * match the write at the same position.
 */
package com.talratix.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LivingAudioList extends ListData implements Parcelable{
	private static final long serialVersionUID = 1L;

	private String name;
	private String logo;
	private String liveUrl;
	private String epgApi;
	private int type;
	
	//当前播放节目的名称时间
	private String showing_name;
	private String showing_time;
	
	/**
	 * Starts as an empty list so addEpg can append at once; after setEpgs(null), addEpg would
	 * throw a NullPointerException.
	 */
	private List<EPGItem> epgs = new ArrayList<EPGItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getShowing_name() {
		return showing_name;
	}

	public void setShowing_name(String showing_name) {
		this.showing_name = showing_name;
	}

	public String getShowing_time() {
		return showing_time;
	}

	public void setShowing_time(String showing_time) {
		this.showing_time = showing_time;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	public String getEpgApi() {
		return epgApi;
	}

	public void setEpgApi(String epgApi) {
		this.epgApi = epgApi;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<EPGItem> getEpgs() {
		return epgs;
	}

	public void setEpgs(List<EPGItem> epgs) {
		this.epgs = epgs;
	}
	
	public void addEpg(EPGItem epg){
		this.epgs.add(epg);
	}

	@Override
	public int describeContents() {
		// A value of 0 marks that no special contents such as file descriptors are flagged.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(name);
		parcel.writeString(logo);
		parcel.writeString(liveUrl);
		parcel.writeString(epgApi);
		parcel.writeInt(type);
		
		//当前播放节目的名称，时间
		parcel.writeString(showing_name);
		parcel.writeString(showing_time);
		
		// Written last, so reading the list is also the last step in createFromParcel.
		parcel.writeTypedList(epgs);
	}

	/**
	 * Android looks up this static CREATOR by name when unparcelling. Its reads follow
	 * writeToParcel: five fields, the two showing strings, then the EPG list.
	 */
	public static Parcelable.Creator<LivingAudioList> CREATOR = new Parcelable.Creator<LivingAudioList>() {
		@Override
		public LivingAudioList createFromParcel(Parcel source) {
			LivingAudioList av = new LivingAudioList();
			av.setName(source.readString());
			av.setLogo(source.readString());
			av.setLiveUrl(source.readString());
			av.setEpgApi(source.readString());
			av.setType(source.readInt());
			
			//当前播放节目的名称，时间
			av.setShowing_name(source.readString());
			av.setShowing_time(source.readString());
			
			// A fresh list is filled by readTypedList, which builds each element through
			// EPGItem.CREATOR, and is then set on the object.
			List<EPGItem> epgs = new ArrayList<EPGItem>();
			source.readTypedList(epgs, EPGItem.CREATOR);
			av.setEpgs(epgs);
			return av;
		}

		@Override
		public LivingAudioList[] newArray(int size) {
			return new LivingAudioList[size];
		}
	};
}
