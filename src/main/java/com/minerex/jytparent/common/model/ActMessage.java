/*
 * Holds one activity message: the poster's picture, name, class, type and id, the record and
 * activity it refers to, its message type, a count and its time as server text.
 */
package com.minerex.jytparent.common.model;

/**
 * 活动消息
 */
public class ActMessage
{
	/**
	 * 消息id
	 */
	private int messageid;

	/**
	 * 活动记录id
	 */
	private int recordid;

	/**
	 * 用户头像
	 */
	private String userpic;

	/**
	 * 用户名称
	 */
	private String username;

	/**
	 * 班级名称
	 */
	private String classname;

	/**
	 * 用户类型
	 */
	private int usertype;

	/**
	 * 消息类型：1分享照片，2上传语音，3上传活动
	 */
	public int messagetype;

	/**
	 * 活动名称
	 */
	private String actname;

	/**
	 * 数量
	 */
	private int num;

	/**
	 * 时间
	 */
	private String createtime;

	/**
	 * 上传人id
	 */
	private int upid;

	/**
	 * Returns 0 when no id was set, the same as any int field here.
	 */
	public int getMessageid() {
		return messageid;
	}

	public void setMessageid(int messageid) {
		this.messageid = messageid;
	}

	public int getRecordid() {
		return recordid;
	}

	public void setRecordid(int recordid) {
		this.recordid = recordid;
	}

	public String getUserpic() {
		return userpic;
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	/**
	 * Reads the same field that callers may also read or write directly, since messagetype is
	 * public.
	 */
	public int getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(int messagetype) {
		this.messagetype = messagetype;
	}

	public String getActname() {
		return actname;
	}

	public void setActname(String actname) {
		this.actname = actname;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * Returned as stored text; this class does no date parsing.
	 */
	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getUpid() {
		return upid;
	}

	public void setUpid(int upid) {
		this.upid = upid;
	}

}
