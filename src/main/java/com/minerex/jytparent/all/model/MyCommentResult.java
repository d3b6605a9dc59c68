/*
 * Result extending BaseResult with a list of MyComment entries plus totalnum; the two are set
 * independently, so totalnum need not equal the list size.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.MyComment;

import java.util.List;

/**
 * 我的点评列表
 * 
 */
public class MyCommentResult extends BaseResult {

	/**
	 * 点评列表
	 */
	private List<MyComment> mycommentlist;

	/**
	 * 点评数
	 */
	private int totalnum;

	public List<MyComment> getMycommentlist() {
		return mycommentlist;
	}

	public void setMycommentlist(List<MyComment> mycommentlist) {
		this.mycommentlist = mycommentlist;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

}
