/*
 * Describes one private message: its id, source flag, message type, text, file address, creation
 * time and a time-difference string. The class only stores values; the int codes in isTSend and
 * msgtype are not defined or checked here.
 */
package com.minerex.jytparent.common.model;

/**
 * 私信
 */
public class MessageModel
{
	/**
	 * 信息id
	 */
	private int messageid;

	/**
	 * 消息来源
	 */
	private int isTSend;

	/**
	 * 信息类型
	 */
	private int msgtype;

	/**
	 * 内容
	 */
	private String content;

	/**
	 * 文件地址
	 */
	private String fileurl;

	/**
	 * 创建时间
	 */
	private String createTime;

	/**
	 * 时间差
	 */
	private String playtime;

	public int getMessageid() {
		return messageid;
	}

	public void setMessageid(int messageid) {
		this.messageid = messageid;
	}

	public int getIsTSend() {
		return isTSend;
	}

	public void setIsTSend(int isTSend) {
		this.isTSend = isTSend;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * playtime is a String holding a time difference as given; this class does not compute it from
	 * createTime.
	 */
	public String getPlaytime() {
		return playtime;
	}

	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}

}
