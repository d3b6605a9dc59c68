/*
 * Result extending BaseResult with a list of MyMsg entries and totalnum; the count is set
 * separately and is not derived from the list size.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.MyMsg;

import java.util.List;

/**
 * 我的信箱列表
 * 
 */
public class MyMsgListResult extends BaseResult {

	/**
	 * 信箱列表
	 */
	private List<MyMsg> myMsglist;

	/**
	 * 信息数
	 */
	private int totalnum;

	public List<MyMsg> getMyMsglist() {
		return myMsglist;
	}

	public void setMyMsglist(List<MyMsg> myMsglist) {
		this.myMsglist = myMsglist;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

}
