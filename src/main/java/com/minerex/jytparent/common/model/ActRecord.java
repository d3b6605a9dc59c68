/*
 * Holds the full detail of one activity record: its media and audio addresses, title and text,
 * creation time, counts of likes and comments, the viewer's own like status and record id, the
 * uploader's details, whether it may be deleted, and the full lists of comments and likes. Counts
 * are stored apart from the lists, so nothing here keeps commend equal to the size of commendlist
 * or commentnum equal to the size of commentlist.
 */
package com.minerex.jytparent.common.model;

import java.util.List;

/**
 * 活动记录详情
 */
public class ActRecord
{
	/**
	 * 活动记录id
	 */
	private int actrecordid;

	/**
	 * 活动名称
	 */
	private String actname;

	/**
	 * 记录类型
	 */
	private int acttype;

	/**
	 * 图片或视频地址
	 */
	private String picurl;

	/**
	 * 音频地址
	 */
	private String auidourl;

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 内容
	 */
	private String content;

	/**
	 * 发布时间
	 */
	private String createdate;

	/**
	 * 点赞量
	 */
	private int commend;

	/**
	 * 评论量
	 */
	private int commentnum;

	/**
	 * 是否赞过
	 */
	private int mycommendstatus;

	/**
	 * 我的记录id
	 */
	private int myrecordid;

	/**
	 * 上传人id
	 */
	private int upid;

	/**
	 * 上传人类型
	 */
	public int uptype;

	/**
	 * 上传人头像
	 */
	private String uppic;

	/**
	 * 上传人名称
	 */
	private String upname;

	/**
	 * 上传人班级
	 */
	private String upclassname;

	/**
	 * 是否可删除
	 */
	public boolean isdelete;

	/**
	 * 评论内容
	 */
	private List<Comment> commentlist;

	/**
	 * 赞内容
	 */
	private List<Commend> commendlist;

	public int getActrecordid() {
		return actrecordid;
	}

	public void setActrecordid(int actrecordid) {
		this.actrecordid = actrecordid;
	}

	public String getActname() {
		return actname;
	}

	public void setActname(String actname) {
		this.actname = actname;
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

	/**
	 * Spelled auidourl in both field and accessors, so anything that maps data onto this class by
	 * name must use that spelling.
	 */
	public String getAuidourl() {
		return auidourl;
	}

	public void setAuidourl(String auidourl) {
		this.auidourl = auidourl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public int getCommend() {
		return commend;
	}

	public void setCommend(int commend) {
		this.commend = commend;
	}

	public int getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(int commentnum) {
		this.commentnum = commentnum;
	}

	/**
	 * An int flag, not a boolean, unlike isdelete in this same class.
	 */
	public int getMycommendstatus() {
		return mycommendstatus;
	}

	public void setMycommendstatus(int mycommendstatus) {
		this.mycommendstatus = mycommendstatus;
	}

	public int getMyrecordid() {
		return myrecordid;
	}

	public void setMyrecordid(int myrecordid) {
		this.myrecordid = myrecordid;
	}

	public int getUpid() {
		return upid;
	}

	public void setUpid(int upid) {
		this.upid = upid;
	}

	/**
	 * uptype is public, so direct reads and writes of the field and these accessors see the same
	 * value.
	 */
	public int getUptype() {
		return uptype;
	}

	public void setUptype(int uptype) {
		this.uptype = uptype;
	}

	public String getUppic() {
		return uppic;
	}

	public void setUppic(String uppic) {
		this.uppic = uppic;
	}

	public String getUpname() {
		return upname;
	}

	public void setUpname(String upname) {
		this.upname = upname;
	}

	public String getUpclassname() {
		return upclassname;
	}

	public void setUpclassname(String upclassname) {
		this.upclassname = upclassname;
	}

	/**
	 * Reads the public field isdelete; the getter name follows the boolean "is" prefix added to a
	 * field whose name already starts with "is".
	 */
	public boolean isIsdelete() {
		return isdelete;
	}

	public void setIsdelete(boolean isdelete) {
		this.isdelete = isdelete;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing a comment through it
	 * changes this record; null when never set.
	 */
	public List<Comment> getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(List<Comment> commentlist) {
		this.commentlist = commentlist;
	}

	/**
	 * Likewise the stored like list itself; editing it does not change commend, which must be
	 * updated with setCommend.
	 */
	public List<Commend> getCommendlist() {
		return commendlist;
	}

	public void setCommendlist(List<Commend> commendlist) {
		this.commendlist = commendlist;
	}

}
