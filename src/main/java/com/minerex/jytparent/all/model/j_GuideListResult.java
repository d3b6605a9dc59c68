/*
 * Extends BaseResult with a GuideModel list, a separate int totalnum and a todaydate string, each
 * with a plain getter and setter.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.GuideModel;

import java.util.List;

/**
 * [幼儿指南] 指南列表
 * 
 * 
 */
public class j_GuideListResult extends BaseResult {

	private List<GuideModel> guidelist;
	/**
	 * Kept apart from guidelist's size; it defaults to 0.
	 */
	private int totalnum;
	/**
	 * Stored as a plain String with no parsing or format check here; null until setTodaydate runs.
	 */
	private String todaydate;

	public List<GuideModel> getGuidelist() {
		return guidelist;
	}

	public void setGuidelist(List<GuideModel> guidelist) {
		this.guidelist = guidelist;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public String getTodaydate() {
		return todaydate;
	}

	public void setTodaydate(String todaydate) {
		this.todaydate = todaydate;
	}

}
