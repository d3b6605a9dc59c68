/*
 * Plain bean for one birthday photo: picture address, audio address and title. Each is a String
 * with no default, so any field left unset reads as null.
 */
package com.minerex.jytparent.all.model;

/**
 * 生日照片
 */
public class BirthPhoto {
	/**
	 * 图片地址
	 */
	private String picurl;

	/**
	 * 音频地址
	 */
	private String audiourl;

	/**
	 * 标题
	 */
	private String title;

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getAudiourl() {
		return audiourl;
	}

	public void setAudiourl(String audiourl) {
		this.audiourl = audiourl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
