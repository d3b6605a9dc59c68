/*
 * Extends BaseResult with a single Notice, which stays null until setNotice is called.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.Notice;

/**
 * 通知详情
 */
public class NoticeDetailResult extends BaseResult {
	/**
	 * 通知
	 */
	private Notice notice;

	public Notice getNotice() {
		return notice;
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}

}
