/*
 * Holds one class-room category of the public-lesson feature: its id, title, video count and the
 * videos in it, each read and written through a plain getter and setter.
 */
package com.minerex.jytparent.common.model;

import java.util.List;

/**
 * 公益课堂分类
 */
public class GongYu_ClassRoomModel
{
	/**
	 * 课堂分类id
	 */
	private int classRoomID;

	/**
	 * 课堂分类名称
	 */
	private String classRoomTitle;

	/**
	 * 视频数
	 */
	private int classRoomNum;

	/**
	 * 视频列表
	 */
	private List<GongYu_VideoModel> photoList;

	public int getClassRoomID() {
		return classRoomID;
	}

	public void setClassRoomID(int classRoomID) {
		this.classRoomID = classRoomID;
	}

	public String getClassRoomTitle() {
		return classRoomTitle;
	}

	public void setClassRoomTitle(String classRoomTitle) {
		this.classRoomTitle = classRoomTitle;
	}

	public int getClassRoomNum() {
		return classRoomNum;
	}

	public void setClassRoomNum(int classRoomNum) {
		this.classRoomNum = classRoomNum;
	}

	/**
	 * Returns the list object held in the field rather than a copy, so changes made by the caller
	 * show in this model; classRoomNum is a separate field and is not updated from the list.
	 */
	public List<GongYu_VideoModel> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<GongYu_VideoModel> photoList) {
		this.photoList = photoList;
	}

}
