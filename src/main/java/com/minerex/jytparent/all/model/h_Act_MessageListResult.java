/*
 * Extends BaseResult with a list of ActMessage entries and a separate int totalnum.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.ActMessage;
import com.minerex.jytparent.common.model.BaseResult;

import java.util.List;

/**
 * [活动-消息] 消息列表
 * 
 * 
 */
public class h_Act_MessageListResult extends BaseResult {

	private List<ActMessage> actmessagelist;
	
	/**
	 * Held apart from actmessagelist.size(); it defaults to 0 and changes only through
	 * setTotalnum, so it can differ from the list length.
	 */
	private int totalnum;

	public List<ActMessage> getActmessagelist() {
		return actmessagelist;
	}

	public void setActmessagelist(List<ActMessage> actmessagelist) {
		this.actmessagelist = actmessagelist;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

}
