/*
 * Holds one birthday wish: the sender's name, user name and user type, the wish text, optional
 * audio and picture paths, and a haspic flag.
 */
package com.minerex.jytparent.all.model;

public class BirthWish {

	/**
	 * Set independently of picurl; nothing here ties it to whether picurl is filled.
	 */
	private boolean haspic;
	/**
	 * 老师类型
	 */
	private int usertype;


	/**
	 * 老师用户名
	 */
	private String username;

	/**
	 * 祝福人名
	 */
	private String wishName = "";


	/**
	 * 祝福语
	 */
	private String wishcontent;

	/**
	 * 录音内容路径
	 */
	private String audiourl;


	/**
	 * 录制图片路径
	 */
	private String picurl;

	public boolean isHaspic() {
		return haspic;
	}

	public void setHaspic(boolean haspic) {
		this.haspic = haspic;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Starts as an empty string, while the other text fields start null.
	 */
	public String getWishName() {
		return wishName;
	}

	public void setWishName(String wishName) {
		this.wishName = wishName;
	}

	public String getWishcontent() {
		return wishcontent;
	}

	public void setWishcontent(String wishcontent) {
		this.wishcontent = wishcontent;
	}

	public String getAudiourl() {
		return audiourl;
	}

	public void setAudiourl(String audiourl) {
		this.audiourl = audiourl;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

}
