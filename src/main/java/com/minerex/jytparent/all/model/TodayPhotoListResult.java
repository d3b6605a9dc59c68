/*
 * Extends BaseResult with a record count and a list of Record entries. Its count accessor is
 * getTotalcount, unlike the totalnum accessors of the other result classes in this package.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.Record;

import java.util.List;

/**
 * 今日照片
 */
public class TodayPhotoListResult extends BaseResult {
	/**
	 * 记录数
	 */
	private int totalcount;

	/**
	 * 记录列表
	 */
	private List<Record> recordlist;

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public List<Record> getRecordlist() {
		return recordlist;
	}

	public void setRecordlist(List<Record> recordlist) {
		this.recordlist = recordlist;
	}

}
