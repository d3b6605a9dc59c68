/*
 * Describes one notice: its id, title, date, type, teacher, read flag, text, picture, voice
 * address and length, and class id, each stored and returned through plain accessors.
 */
package com.minerex.jytparent.common.model;

/**
 * 通知
 */
public class Notice
{
	/**
	 * 通知id
	 */
	private int id;

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 通知日期
	 */
	private String noticedate;

	/**
	 * 通知类型
	 */
	private int noticetype;

	/**
	 * 发布老师
	 */
	private String teachername;

	/**
	 * 是否已读
	 */
	private int isread;

	/**
	 * 内容
	 */
	private String content;

	/**
	 * 图片地址
	 */
	private String picurl;

	/**
	 * 语音长度
	 */
	private String soundlength;

	/**
	 * 语音地址
	 */
	private String voiceurl;

	/**
	 * 班级id
	 */
	private int classid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * noticedate is text as received; no date type or format is enforced.
	 */
	public String getNoticedate() {
		return noticedate;
	}

	public void setNoticedate(String noticedate) {
		this.noticedate = noticedate;
	}

	public int getNoticetype() {
		return noticetype;
	}

	public void setNoticetype(int noticetype) {
		this.noticetype = noticetype;
	}

	public String getTeachername() {
		return teachername;
	}

	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

	/**
	 * isread is an int rather than a boolean; no values are defined or checked here, so the setter
	 * accepts any number.
	 */
	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	/**
	 * The voice length is a String, so any arithmetic on it needs parsing first; voiceurl and
	 * soundlength are set independently of each other.
	 */
	public String getSoundlength() {
		return soundlength;
	}

	public void setSoundlength(String soundlength) {
		this.soundlength = soundlength;
	}

	public String getVoiceurl() {
		return voiceurl;
	}

	public void setVoiceurl(String voiceurl) {
		this.voiceurl = voiceurl;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

}
