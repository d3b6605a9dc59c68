/*
 * Holds the parent id and the time of the last notice fetch as plain get/set pairs, with no
 * checks.
 */
package com.minerex.jytparent.all.model;

/**
 * 上次取通知的家长id和时间
 */
public class AndroidNotice {
	/**
	 * 家长id
	 */
	private int userid;

	/**
	 * 上次获取时间
	 */
	private String pretime;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getPretime() {
		return pretime;
	}

	public void setPretime(String pretime) {
		this.pretime = pretime;
	}

}
