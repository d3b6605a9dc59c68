/*
 * Describes one of the user's comments together with the record it was made on: the record's id,
 * address and type, the author's name, class and user type, and the comment's type, text and time.
 */
package com.minerex.jytparent.common.model;

/**
 * 我的评论
 */
public class MyComment
{
	/**
	 * 记录地址
	 */
	private String recordurl;

	/**
	 * 记录id
	 */
	private int recordid;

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
	 * 评论类型
	 */
	private int commenttype;

	/**
	 * 评论内容
	 */
	private String message;

	/**
	 * 评论时间
	 */
	private String createtime;

	/**
	 * 记录类型
	 */
	private int recordtype;

	public String getRecordurl() {
		return recordurl;
	}

	public void setRecordurl(String recordurl) {
		this.recordurl = recordurl;
	}

	/**
	 * recordid, recordtype and recordurl are independent fields; none is built from the others, so
	 * a caller that changes one has to keep the rest matching.
	 */
	public int getRecordid() {
		return recordid;
	}

	public void setRecordid(int recordid) {
		this.recordid = recordid;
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

	public int getCommenttype() {
		return commenttype;
	}

	public void setCommenttype(int commenttype) {
		this.commenttype = commenttype;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * createtime is kept as plain text; no parsing or time-zone handling happens here.
	 */
	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getRecordtype() {
		return recordtype;
	}

	public void setRecordtype(int recordtype) {
		this.recordtype = recordtype;
	}

}
