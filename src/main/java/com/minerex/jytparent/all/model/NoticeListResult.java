/*
 * Extends BaseResult with a notice count, the Notice list and the server's current time. The time
 * is kept as the raw String received, with no parsing here. The count and the list are set
 * independently of each other.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.Notice;

import java.util.List;

/**
 * 通知列表
 */
public class NoticeListResult extends BaseResult {
	/**
	 * 通知数
	 */
	private int totalnum;

	/**
	 * 通知列表
	 */
	private List<Notice> noticelist;

	/**
	 * 服务器当前时间
	 */
	private String currenttime;

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public List<Notice> getNoticelist() {
		return noticelist;
	}

	public void setNoticelist(List<Notice> noticelist) {
		this.noticelist = noticelist;
	}

	public String getCurrenttime() {
		return currenttime;
	}

	public void setCurrenttime(String currenttime) {
		this.currenttime = currenttime;
	}

}
