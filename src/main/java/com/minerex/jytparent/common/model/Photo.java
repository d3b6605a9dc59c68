/*
 * Data holder for one video file: its id, address, type code and length as text, with getters and
 * setters only.
 */
package com.minerex.jytparent.common.model;

public class Photo
{
	/**
	 * 视频文件id
	 */
	private int recordid;
	
	
	/**
	 * 视频文件地址
	 */
	private String recordurl;
	
	
	/**
	 * 视频文件类型
	 */
	private int recodetype;

	/**
	 * 视频长度
	 */
	private String videolength;
	
	
	
	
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

	/**
	 * Both the getter and the setter keep the field's recodetype spelling.
	 */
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

	
	
	 
	 
}
