/*
 * Extends BaseResult with a message count and a list of ContactMessage entries. Nothing ties
 * totalnum to the list's size, so a caller can compare the rows it has loaded with the total to
 * decide whether more remain.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.ContactMessage;

import java.util.List;

/**
 * 园长信箱列表
 */
public class Contact_MessageListResult extends BaseResult {
	/**
	 * 留言数
	 */
	private int totalnum;

	/**
	 * 留言列表
	 */
	private List<ContactMessage> messagelist;

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public List<ContactMessage> getMessagelist() {
		return messagelist;
	}

	public void setMessagelist(List<ContactMessage> messagelist) {
		this.messagelist = messagelist;
	}

}
