/*
 * Live TV channel. id, type, name, images, stream URL and guide API are data fields, while the
 * transient fields hold screen state: guide entries, the program now showing, a thumbnail and
 * flags about it.
 */
package com.talratix.entity;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视直播频道，另带缩略图与节目单的界面状态
 */
public class LivingVideo {

	private int id;
	private int type;
	private String name;
	private String logo;
	private String icon;
	private String liveUrl;
	private String epgApi;

	/**
	 * Starts empty and only grows through addEpg. getEpgs returns this same list, so a change made
	 * by a caller shows here too.
	 */
	private transient List<EPGItem> epgs = new ArrayList<EPGItem>();
	private transient String showingProgram;
	/**
	 * Like the other transient fields, the Bitmap is kept out of serialization and holds only
	 * screen state.
	 */
	private transient Bitmap bitmap;
	private transient boolean hasBitmap;
	private transient boolean loadBitmap;
	//缩略图获取失败后置为 false
	private transient boolean valid = true;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getIcon() {
		return icon;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public String getEpgApi() {
		return epgApi;
	}

	public List<EPGItem> getEpgs() {
		return epgs;
	}

	public void addEpg(EPGItem epg) {
		this.epgs.add(epg);
	}

	public String getShowingProgram() {
		return showingProgram;
	}

	public void setShowingProgram(String showingProgram) {
		this.showingProgram = showingProgram;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isHasBitmap() {
		return hasBitmap;
	}

	public void setHasBitmap(boolean hasBitmap) {
		this.hasBitmap = hasBitmap;
	}

	public boolean isLoadBitmap() {
		return loadBitmap;
	}

	public void setLoadBitmap(boolean loadBitmap) {
		this.loadBitmap = loadBitmap;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
