/*
 * Extends BaseResult with a list of public-lesson videos and a totalNum that is stored apart from
 * the list and is not derived from its size.
 */
package com.minerex.jytparent.common.model;

import java.util.List;

/**
 * 公益课堂视频列表
 */
public class GongYu_VideoListResult extends BaseResult
{
	/**
	 * 视频总数
	 */
	private int totalNum;

	/**
	 * 视频列表
	 */
	private List<GongYu_VideoModel> photoList;

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public List<GongYu_VideoModel> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<GongYu_VideoModel> photoList) {
		this.photoList = photoList;
	}

}
