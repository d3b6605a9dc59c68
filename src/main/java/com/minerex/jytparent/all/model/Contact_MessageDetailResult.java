/*
 * Result extending BaseResult with a single ContactMessage; the accessors store and return that
 * object directly, and it stays null until set.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.ContactMessage;

/**
 * 联系班主任详情
 * 
 */
public class Contact_MessageDetailResult extends BaseResult {
	/**
	 * 留言信息
	 */
	private ContactMessage contact;

	public ContactMessage getContact() {
		return contact;
	}

	public void setContact(ContactMessage contact) {
		this.contact = contact;
	}

}
