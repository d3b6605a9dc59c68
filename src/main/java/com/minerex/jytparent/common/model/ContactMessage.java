/*
 * Holds one message to the head of the nursery: its id, time, text, replied and read flags, the
 * child it concerns, a quick-message type and text, an optional picture with description, and the
 * reply text. Flags are ints and times are text, and nothing here links isreply to whether
 * replycontent is filled.
 */
package com.minerex.jytparent.common.model;

/**
 * 园长信箱留言
 */
public class ContactMessage
{
	/**
	 * 留言id
	 */
	private int contactid;

	/**
	 * 留言时间
	 */
	private String createdate;

	/**
	 * 留言内容
	 */
	private String content;

	/**
	 * 是否已回复
	 */
	private int isreply;

	/**
	 * 是否已读
	 */
	private int isread;

	/**
	 * 孩子id
	 */
	private int childid;

	/**
	 * 孩子姓名
	 */
	private String childname;

	/**
	 * 快捷类型
	 */
	private int fastertype;

	/**
	 * 快捷内容
	 */
	private String fastercontent;

	/**
	 * 图片描述
	 */
	private String picdescript;

	/**
	 * 图片地址
	 */
	private String picurl;

	/**
	 * 回复内容
	 */
	private String replycontent;

	public int getContactid() {
		return contactid;
	}

	public void setContactid(int contactid) {
		this.contactid = contactid;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * An int flag; 0 is also what an unset message reads as.
	 */
	public int getIsreply() {
		return isreply;
	}

	public void setIsreply(int isreply) {
		this.isreply = isreply;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public int getChildid() {
		return childid;
	}

	public void setChildid(int childid) {
		this.childid = childid;
	}

	public String getChildname() {
		return childname;
	}

	public void setChildname(String childname) {
		this.childname = childname;
	}

	/**
	 * fastertype and fastercontent are set apart from each other; this class does not keep them
	 * consistent.
	 */
	public int getFastertype() {
		return fastertype;
	}

	public void setFastertype(int fastertype) {
		this.fastertype = fastertype;
	}

	public String getFastercontent() {
		return fastercontent;
	}

	public void setFastercontent(String fastercontent) {
		this.fastercontent = fastercontent;
	}

	public String getPicdescript() {
		return picdescript;
	}

	public void setPicdescript(String picdescript) {
		this.picdescript = picdescript;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	/**
	 * Null until set, even when isreply has been set.
	 */
	public String getReplycontent() {
		return replycontent;
	}

	public void setReplycontent(String replycontent) {
		this.replycontent = replycontent;
	}

}
