/*
 * Wraps a Vod array that the constructor sizes at three slots, all null until they are filled or
 * replaced.
 */
package com.talratix.entity;

public class VodList extends ListData {

	private static final long serialVersionUID = 1L;

	private Vod[] vods;

	public VodList() {
		vods = new Vod[3];
	}

	public Vod[] getVods() {
		return vods;
	}

	public void setVods(Vod[] vods) {
		this.vods = vods;
	}
}
