/*
 * Wraps a LivingVideo array that the constructor sizes at two slots, both null until they are
 * filled or the array is replaced.
 */
package com.talratix.entity;

public class LivingVideoList extends ListData {
	private static final long serialVersionUID = 1L;
	private LivingVideo[] video_list;

	public LivingVideoList() {
		video_list =  new LivingVideo[2];
	}

	public LivingVideo[] getVideo_list() {
		return video_list;
	}

	public void setVideo_list(LivingVideo[] video_list) {
		this.video_list = video_list;
	}
}
