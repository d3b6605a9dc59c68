/*
 * Describes one parenting-guidance item: its id, title, nursery id, text, date, type, today flag,
 * like count and pictures, each stored and returned through plain accessors.
 */
package com.minerex.jytparent.common.model;

/**
 * 育儿指导
 */
public class GuideModel
{
	/**
	 * 育儿指导id
	 */
	private int guideid;

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 幼儿园id
	 */
	private int nurseryid;

	/**
	 * 内容
	 */
	private String content;

	/**
	 * 日期
	 */
	private String noticetime;

	/**
	 * 类型：0文字，1图文
	 */
	private String type;

	/**
	 * 是否今天
	 */
	private boolean istoday;

	/**
	 * 点赞数
	 */
	private int commendnum;

	/**
	 * 图片列表
	 */
	private String piclist;

	public int getGuideid() {
		return guideid;
	}

	public void setGuideid(int guideid) {
		this.guideid = guideid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNurseryid() {
		return nurseryid;
	}

	public void setNurseryid(int nurseryid) {
		this.nurseryid = nurseryid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNoticetime() {
		return noticetime;
	}

	public void setNoticetime(String noticetime) {
		this.noticetime = noticetime;
	}

	/**
	 * type is a String, so the documented codes are the strings "0" and "1" and must be compared
	 * with equals, not as numbers.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The getter follows the JavaBeans boolean form, "is" plus the field name, which gives the
	 * doubled name isIstoday.
	 */
	public boolean isIstoday() {
		return istoday;
	}

	public void setIstoday(boolean istoday) {
		this.istoday = istoday;
	}

	public int getCommendnum() {
		return commendnum;
	}

	public void setCommendnum(int commendnum) {
		this.commendnum = commendnum;
	}

	/**
	 * piclist is a single String, not a List; nothing in this class splits it into separate
	 * pictures.
	 */
	public String getPiclist() {
		return piclist;
	}

	public void setPiclist(String piclist) {
		this.piclist = piclist;
	}

}
