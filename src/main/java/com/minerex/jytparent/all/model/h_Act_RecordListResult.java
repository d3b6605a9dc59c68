/*
 * Extends BaseResult with a list of ActRecordShort entries and a separate int totalnum.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.ActRecordShort;
import com.minerex.jytparent.common.model.BaseResult;

import java.util.List;

/**
 * [活动-实录] 实录列表
 * 
 * 
 */
public class h_Act_RecordListResult extends BaseResult {

	private List<ActRecordShort> actrecordlist;

	/**
	 * Not derived from actrecordlist; it starts at 0 and changes only through setTotalnum, so it
	 * may differ from the list size.
	 */
	private int totalnum;
	
	public List<ActRecordShort> getActrecordlist() {
		return actrecordlist;
	}

	public void setActrecordlist(List<ActRecordShort> actrecordlist) {
		this.actrecordlist = actrecordlist;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

}
