/*
 * Data holder for one posted video record, shown within a theme and a class. It carries the file's
 * id, address, type and length, the title, theme id, cover and name, the post date, like and
 * comment counts, and a flag for whether the viewer has liked it. It also holds whether the record
 * may be deleted, the upload result and lists of Comment and Commend items. Every field is public
 * and also has a getter and setter, so callers can change state by either route.
 */
package com.minerex.jytparent.common.model;

import java.util.List;

public class Record
{
	/**
	 * 视频文件id
	 */
	public int recordid;
	
	
	/**
	 * 视频文件地址
	 */
	public String recordurl;
	
	
	/**
	 * 视频文件类型
	 */
	public int recodetype;

	/**
	 * 视频长度
	 */
	public String videolength;
	/**
	 * 题目标题
	 */
	public String title;
	
	/**
	 * 主题id
	 */
	public int themeid;
	
	
	/**
	 * 主题封面
	 */
	public String themepic;
	
	
	/**
	 * 主题名称
	 */
	public String themename;
	
	
	/**
	 * 发布时间
	 */
	public String createdate;
	
	
	
	/**
	 * 点赞量
	 */
	public int commend;
	
	/**
	 * 评论量
	 */
	public int commentnum;
	
	
	/**
	 * 是否赞过
	 */
	public int mycommendstatus;
	
	
	/**
	 * This field has no description, and the class never links it to recordid.
	 */
	public int myrecordid;
	
	
	
	
	/**
	 * 是否可删除
	 */	
	public boolean isdelete;
	
	/**
	 * 班级id
	 */
	public int classid;

	/**
	 * 评论内容
	 */
	public List<Comment> commentlist;
	
	
	/**
	 * 赞内容
	 */
	public List<Commend> commendlist;
	
	
	/**
	 * 上传是否成功
	 */
	public int uptype;
	

	
	public int getRecordid() {
		return recordid;
	}

	public void setRecordid(int recordid) {
		this.recordid = recordid;
	}

	public String getRecordurl() {
		return recordurl;
	}

	public void setRecordurl(String recordurl) {
		this.recordurl = recordurl;
	}

	public int getRecodetype() {
		return recodetype;
	}

	public void setRecodetype(int recodetype) {
		this.recodetype = recodetype;
	}

	public String getVideolength() {
		return videolength;
	}

	public void setVideolength(String videolength) {
		this.videolength = videolength;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getThemeid() {
		return themeid;
	}

	public void setThemeid(int themeid) {
		this.themeid = themeid;
	}

	public String getThemepic() {
		return themepic;
	}

	public void setThemepic(String themepic) {
		this.themepic = themepic;
	}

	public String getThemename() {
		return themename;
	}

	public void setThemename(String themename) {
		this.themename = themename;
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

	/**
	 * Returns the list itself rather than a copy, so changes made by the caller show up in this
	 * record. The list is null until it is set.
	 */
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

	public int getUptype() {
		return uptype;
	}

	public void setUptype(int uptype) {
		this.uptype = uptype;
	}

	/**
	 * Because the boolean field is named isdelete, the bean-style getter ends up as isIsdelete.
	 */
	public boolean isIsdelete() {
		return isdelete;
	}

	public void setIsdelete(boolean isdelete) {
		this.isdelete = isdelete;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	
	
	
	
	

	 
	 
}
