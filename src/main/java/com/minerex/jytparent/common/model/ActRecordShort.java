/*
 * Holds one activity record as a list item: its id, type, media address, title, creation time,
 * uploader's id, name, type and class, a video length, and the id of its activity. Every field is
 * private with a plain getter and setter, and unset values stay at 0 or null.
 */
package com.minerex.jytparent.common.model;

/**
 * 活动记录（列表项）
 */
public class ActRecordShort
{
	/**
	 * 活动记录id
	 */
	private int actrecordid;

	/**
	 * 记录类型
	 */
	private int acttype;

	/**
	 * 图片或视频地址
	 */
	private String picurl;

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 发布时间
	 */
	private String createdate;

	/**
	 * 上传人id
	 */
	private int upid;

	/**
	 * 视频长度
	 */
	private String videolength;

	/**
	 * 上传人名称
	 */
	private String upname;

	/**
	 * 上传人类型
	 */
	private int uptype;

	/**
	 * 班级名称
	 */
	private String classname;

	/**
	 * 活动id
	 */
	private int actid;

	public int getActrecordid() {
		return actrecordid;
	}

	public void setActrecordid(int actrecordid) {
		this.actrecordid = actrecordid;
	}

	public int getActtype() {
		return acttype;
	}

	public void setActtype(int acttype) {
		this.acttype = acttype;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public int getUpid() {
		return upid;
	}

	public void setUpid(int upid) {
		this.upid = upid;
	}

	/**
	 * Kept as the text it was given; no conversion to a number or duration happens here.
	 */
	public String getVideolength() {
		return videolength;
	}

	public void setVideolength(String videolength) {
		this.videolength = videolength;
	}

	public String getUpname() {
		return upname;
	}

	public void setUpname(String upname) {
		this.upname = upname;
	}

	public int getUptype() {
		return uptype;
	}

	public void setUptype(int uptype) {
		this.uptype = uptype;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	/**
	 * Lets a list item find its activity even when it is read on its own, outside ActModel's
	 * actrecordlist.
	 */
	public int getActid() {
		return actid;
	}

	public void setActid(int actid) {
		this.actid = actid;
	}

}
