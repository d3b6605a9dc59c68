/*
 * Result extending BaseResult that wraps one MessageModel, which stays null until setMsg is
 * called.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.MessageModel;

/**
 * 信箱详情result 扩展
 * 
 */
public class MsgDetailResult_new extends BaseResult {
	/**
	 * 信箱信息详情
	 */
	private MessageModel msg;

	public MessageModel getMsg() {
		return msg;
	}

	public void setMsg(MessageModel msg) {
		this.msg = msg;
	}

}
