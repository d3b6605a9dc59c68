/*
 * Describes one entry in the user's message list: who sent it, who received it, which record it
 * concerns, its kind and text, and the pictures and names of both sides. Every member only stores
 * or returns a value, and no field is derived from another.
 */
package com.minerex.jytparent.common.model;

/**
 * 我的信息
 */
public class MyMsg
{
	/**
	 * 发送人id
	 */
	private int sendid;

	/**
	 * 发送人类型
	 */
	private int sendtype;

	/**
	 * 发送人名称
	 */
	private String sendname;

	/**
	 * 接收人id
	 */
	private int receiveid;

	/**
	 * 接收人类型
	 */
	private int receivetype;

	/**
	 * 记录id
	 */
	private int recordid;

	/**
	 * 记录类型
	 */
	private int recordtype;

	/**
	 * 信息类型：1评论，2称赞，3收藏
	 */
	private int msgtype;

	/**
	 * 内容
	 */
	private String content;

	/**
	 * 记录地址
	 */
	private String recordurl;

	/**
	 * 创建时间
	 */
	private String createtime;

	/**
	 * 发送人头像
	 */
	private String sendpic;

	/**
	 * 接收人头像
	 */
	private String receiverpic;

	/**
	 * 接收人名称
	 */
	private String receivename;

	public int getSendid() {
		return sendid;
	}

	public void setSendid(int sendid) {
		this.sendid = sendid;
	}

	public int getSendtype() {
		return sendtype;
	}

	public void setSendtype(int sendtype) {
		this.sendtype = sendtype;
	}

	public String getSendname() {
		return sendname;
	}

	public void setSendname(String sendname) {
		this.sendname = sendname;
	}

	public int getReceiveid() {
		return receiveid;
	}

	public void setReceiveid(int receiveid) {
		this.receiveid = receiveid;
	}

	public int getReceivetype() {
		return receivetype;
	}

	public void setReceivetype(int receivetype) {
		this.receivetype = receivetype;
	}

	public int getRecordid() {
		return recordid;
	}

	public void setRecordid(int recordid) {
		this.recordid = recordid;
	}

	/**
	 * recordid, recordtype and recordurl are three separate fields; none of them is built from the
	 * others in this class.
	 */
	public int getRecordtype() {
		return recordtype;
	}

	public void setRecordtype(int recordtype) {
		this.recordtype = recordtype;
	}

	/**
	 * The field doc defines 1 as comment, 2 as praise and 3 as collect; the setter stores any int
	 * without rejecting other values.
	 */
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

	public String getRecordurl() {
		return recordurl;
	}

	public void setRecordurl(String recordurl) {
		this.recordurl = recordurl;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getSendpic() {
		return sendpic;
	}

	public void setSendpic(String sendpic) {
		this.sendpic = sendpic;
	}

	/**
	 * The receiver picture field is spelled receiverpic while the name field is receivename; code
	 * that maps properties by name must use these exact spellings.
	 */
	public String getReceiverpic() {
		return receiverpic;
	}

	public void setReceiverpic(String receiverpic) {
		this.receiverpic = receiverpic;
	}

	public String getReceivename() {
		return receivename;
	}

	public void setReceivename(String receivename) {
		this.receivename = receivename;
	}

}
