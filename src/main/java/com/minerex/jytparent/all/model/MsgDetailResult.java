/*
 * Extends BaseResult for one private-message conversation. It holds a message count, the
 * head-picture addresses for the sending and receiving sides, and the list of MessageModel
 * entries. The two head addresses are stored once for the whole conversation rather than on each
 * message. totalnum is set independently of msglist's size.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.MessageModel;

import java.util.List;

/**
 * 私信详情
 */
public class MsgDetailResult extends BaseResult {
	/**
	 * 信息数
	 */
	private int totalnum;

	/**
	 * 发送方头像
	 */
	private String fromHeadUrl;

	/**
	 * 接收方头像
	 */
	private String toHeadUrl;

	/**
	 * 信息列表
	 */
	private List<MessageModel> msglist;

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public String getFromHeadUrl() {
		return fromHeadUrl;
	}

	public void setFromHeadUrl(String fromHeadUrl) {
		this.fromHeadUrl = fromHeadUrl;
	}

	public String getToHeadUrl() {
		return toHeadUrl;
	}

	public void setToHeadUrl(String toHeadUrl) {
		this.toHeadUrl = toHeadUrl;
	}

	public List<MessageModel> getMsglist() {
		return msglist;
	}

	public void setMsglist(List<MessageModel> msglist) {
		this.msglist = msglist;
	}

}
