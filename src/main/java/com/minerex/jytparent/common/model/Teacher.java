/*
 * Describes one teacher: an id, a picture, and a display name that per its doc already includes
 * the job title; there is no separate title field.
 */
package com.minerex.jytparent.common.model;

/**
 * 老师
 */
public class Teacher
{
	/**
	 * 老师id
	 */
	private int teacherid;

	/**
	 * 老师头像
	 */
	private String teacherpic;

	/**
	 * 老师名称（含职务）
	 */
	private String teachername;

	public int getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(int teacherid) {
		this.teacherid = teacherid;
	}

	public String getTeacherpic() {
		return teacherpic;
	}

	public void setTeacherpic(String teacherpic) {
		this.teacherpic = teacherpic;
	}

	public String getTeachername() {
		return teachername;
	}

	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

}
