/*
 * Extends BaseResult with the list of class-room categories, each a GongYu_ClassRoomModel that
 * carries its own videos.
 */
package com.minerex.jytparent.common.model;

import java.util.List;

/**
 * 公益课堂分类列表
 */
public class GongYu_ClassRoomResult extends BaseResult
{
	/**
	 * 课堂分类列表
	 */
	private List<GongYu_ClassRoomModel> photoList;

	public List<GongYu_ClassRoomModel> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<GongYu_ClassRoomModel> photoList) {
		this.photoList = photoList;
	}

}
