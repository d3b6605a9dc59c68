/*
 * Describes one picture book with its author, class, audio, text, like and comment counts, the
 * current user's like status, a delete flag, and the lists of comments and likes. The counts and
 * the lists are separate fields, and nothing here keeps them equal.
 */
package com.minerex.jytparent.common.model;

import java.util.List;

/**
 * 绘本
 */
public class Story
{
	/**
	 * 绘本id
	 */
	private int storyid;

	/**
	 * 绘本封面
	 */
	private String picurl;

	/**
	 * 绘本标题
	 */
	private String title;

	/**
	 * 创建日期
	 */
	private String createdate;

	/**
	 * 创建人id
	 */
	private int upid;

	/**
	 * 创建人类型
	 */
	private int uptype;

	/**
	 * 班级名称
	 */
	private String classname;

	/**
	 * 创建人名称
	 */
	private String upname;

	/**
	 * 音频地址
	 */
	private String auidourl;

	/**
	 * 绘本内容
	 */
	private String content;

	/**
	 * 点赞数
	 */
	private int commend;

	/**
	 * 评论数
	 */
	private int commentnum;

	/**
	 * 是否赞过：1是，0否
	 */
	private int mycommendstatus;

	/**
	 * 我的绘本id
	 */
	private int mystoryid;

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

	public int getStoryid() {
		return storyid;
	}

	public void setStoryid(int storyid) {
		this.storyid = storyid;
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

	public String getUpname() {
		return upname;
	}

	public void setUpname(String upname) {
		this.upname = upname;
	}

	/**
	 * The field is spelled auidourl and its accessors carry that spelling, so name-based mapping
	 * must use it exactly as written.
	 */
	public String getAuidourl() {
		return auidourl;
	}

	public void setAuidourl(String auidourl) {
		this.auidourl = auidourl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * commend is the like count and commendlist holds the likes themselves; setting one does not
	 * change the other, so an update to the likes has to set both.
	 */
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
	 * The field doc gives 1 for liked and 0 for not liked; the setter stores any int.
	 */
	public int getMycommendstatus() {
		return mycommendstatus;
	}

	public void setMycommendstatus(int mycommendstatus) {
		this.mycommendstatus = mycommendstatus;
	}

	public int getMystoryid() {
		return mystoryid;
	}

	public void setMystoryid(int mystoryid) {
		this.mystoryid = mystoryid;
	}

	/**
	 * isdelete is declared public, so it can be read or written directly as well as through this
	 * getter and setIsdelete; both paths touch the same field.
	 */
	public boolean isIsdelete() {
		return isdelete;
	}

	public void setIsdelete(boolean isdelete) {
		this.isdelete = isdelete;
	}

	public List<Comment> getCommentlist() {
		return commentlist;
	}

	public void setCommentlist(List<Comment> commentlist) {
		this.commentlist = commentlist;
	}

	public List<Commend> getCommendlist() {
		return commendlist;
	}

	public void setCommendlist(List<Commend> commendlist) {
		this.commendlist = commendlist;
	}

}
