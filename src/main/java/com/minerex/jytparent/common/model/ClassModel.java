/*
 * Holds one class, as an id and a name.
 */
package com.minerex.jytparent.common.model;

/**
 * 班级
 */
public class ClassModel
{
	/**
	 * 班级id
	 */
	private int classid;

	/**
	 * 班级名称
	 */
	private String classname;

	/**
	 * Returns 0 when no id has been set.
	 */
	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

}
