/*
 * Extends BaseResult with a month count and the list of Month entries. The list is null until set,
 * and totalnum is stored apart from the list's size.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;

import java.util.List;

/**
 * 宝宝成长相册月列表
 */
public class BabyByMonthResult extends BaseResult {
	/**
	 * 月数
	 */
	private int totalnum;

	/**
	 * 月列表
	 */
	private List<Month> month;

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public List<Month> getMonth() {
		return month;
	}

	public void setMonth(List<Month> month) {
		this.month = month;
	}

}
