/*
 * Extends BaseResult with a photo count and a list of Photo entries. The count is stored
 * separately, so it need not match photolist's size, and the list is null until set.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.Photo;

import java.util.List;

/**
 * 照片列表
 */
public class PhotoResult extends BaseResult {
	/**
	 * 照片数
	 */
	private int totalnum;

	/**
	 * 照片列表
	 */
	private List<Photo> photolist;

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public List<Photo> getPhotolist() {
		return photolist;
	}

	public void setPhotolist(List<Photo> photolist) {
		this.photolist = photolist;
	}

}
