/*
 * Extends BaseResult with a story count and a list of Story entries. The count is set
 * independently of storylist's size, and the list is null until set.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.Story;

import java.util.List;

/**
 * 绘本列表
 */
public class k_StoryListResult extends BaseResult {
	/**
	 * 绘本数
	 */
	private int totalnum;

	/**
	 * 绘本列表
	 */
	private List<Story> storylist;

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public List<Story> getStorylist() {
		return storylist;
	}

	public void setStorylist(List<Story> storylist) {
		this.storylist = storylist;
	}

}
