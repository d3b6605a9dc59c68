/*
 * Pairs a month string with an integer photo count, both held as plain accessor properties.
 */
package com.minerex.jytparent.all.model;

public class Month {

	private String month;
	
	private int photonum;

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public int getPhotonum() {
		return photonum;
	}

	public void setPhotonum(int photonum) {
		this.photonum = photonum;
	}
	
}
