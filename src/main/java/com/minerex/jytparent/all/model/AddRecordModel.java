/*
 * Serializable holder for one locally saved recording, matching a row of AddRecord_Temp5 column
 * for column; addRecordModel writes it and fillModel reads it back. recordtype decides which of
 * the three path fields fillModel checks on disk before keeping the row. All string fields except
 * pwd start as empty strings, though fillModel can set null from a NULL column.
 */
package com.minerex.jytparent.all.model;

import java.io.Serializable;

public class AddRecordModel implements Serializable {
	/**
	 * Fixed at 1 so Java serialization does not compute an id from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stored as the FUNCTIONTYPE column and only passed through by the DAO.
	 */
	private int functiontype;
	private int id; // 主键 id
	private int userid; // 用户id
	private int nurseryid; // 幼儿园id
	private int classid; // 班级id
	/**
	 * Path checked by fillModel when recordtype is neither 1 nor 2.
	 */
	private String recordurl = ""; // 录制内容路径
	private String title = ""; // 保存录制标题
	private int recordtype; // 录制内容类型 1、视频 2、音频
	private int angle = 0; // 录制旋转角度
	private String videolength = ""; // 录制内容时长，例如：00:05:20
	/**
	 * Unlike the other strings it starts as null, and ContentValues stores a null as NULL in the
	 * PWD column.
	 */
	private String pwd; // 录制设置密码
	private int usertype;
	private int actid;//活动id
	/**
	 * Path checked by fillModel when recordtype is 2.
	 */
	private String audiorecord = "";
	/**
	 * Path checked by fillModel when recordtype is 1.
	 */
	private String videorecord = "";
	/**
	 * Stored as the DELPIC integer column; the DAO assigns no meaning to its values.
	 */
	private int delpic;//是否删除拍照

	public int getFunctiontype() {
		return functiontype;
	}

	public void setFunctiontype(int functiontype) {
		this.functiontype = functiontype;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNurseryid() {
		return nurseryid;
	}

	public void setNurseryid(int nurseryid) {
		this.nurseryid = nurseryid;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public String getRecordurl() {
		return recordurl;
	}

	public void setRecordurl(String recordurl) {
		this.recordurl = recordurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getRecordtype() {
		return recordtype;
	}

	public void setRecordtype(int recordtype) {
		this.recordtype = recordtype;
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public String getVideolength() {
		return videolength;
	}

	public void setVideolength(String videolength) {
		this.videolength = videolength;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getActid() {
		return actid;
	}

	public void setActid(int actid) {
		this.actid = actid;
	}

	public String getAudiorecord() {
		return audiorecord;
	}

	public void setAudiorecord(String audiorecord) {
		this.audiorecord = audiorecord;
	}

	public String getVideorecord() {
		return videorecord;
	}

	public void setVideorecord(String videorecord) {
		this.videorecord = videorecord;
	}

	public int getDelpic() {
		return delpic;
	}

	public void setDelpic(int delpic) {
		this.delpic = delpic;
	}
}
