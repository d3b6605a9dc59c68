/*
 * Result extending BaseResult that adds one list of Commend items; the accessors store and return
 * the same list reference.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.Commend;

import java.util.List;

/**
 * 家园桥梁评论列表
 * 
 */
public class CommendListResult extends BaseResult {
	/**
	 * 家园桥梁评论列表
	 */
	private List<Commend> commendlist;

	public List<Commend> getCommendlist() {
		return commendlist;
	}

	public void setCommendlist(List<Commend> commendlist) {
		this.commendlist = commendlist;
	}

}
