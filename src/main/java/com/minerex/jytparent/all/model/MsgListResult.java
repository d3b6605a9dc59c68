/*
 * Extends BaseResult with a contact count and a list of PersonalLetterModel entries. The count is
 * held apart from the list, so it can describe more contacts than the list currently carries.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.PersonalLetterModel;

import java.util.List;

/**
 * 私信联系人列表
 */
public class MsgListResult extends BaseResult {
	/**
	 * 联系人数
	 */
	private int totalnum;

	/**
	 * 联系人列表
	 */
	private List<PersonalLetterModel> linkmsglist;

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public List<PersonalLetterModel> getLinkmsglist() {
		return linkmsglist;
	}

	public void setLinkmsglist(List<PersonalLetterModel> linkmsglist) {
		this.linkmsglist = linkmsglist;
	}

}
