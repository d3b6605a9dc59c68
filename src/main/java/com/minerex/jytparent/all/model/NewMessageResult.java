/*
 * Result extending BaseResult with three int counts, personalletter, photos and notice, each held
 * as a plain property and left at 0 until its setter is called.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;

/**
 * 最新信息数
 * 
 */
public class NewMessageResult extends BaseResult {


	
	/**
	 * 最新私信数
	 */
	private int personalletter;
	
	/**
	 * 最新图片数
	 */
	private int photos;
	
	/**
	 * 最新通知数
	 */
	private int notice;
	
	public int getPersonalletter() {
		return personalletter;
	}

	public void setPersonalletter(int personalletter) {
		this.personalletter = personalletter;
	}

	public int getPhotos() {
		return photos;
	}

	public void setPhotos(int photos) {
		this.photos = photos;
	}

	public int getNotice() {
		return notice;
	}

	public void setNotice(int notice) {
		this.notice = notice;
	}

}
