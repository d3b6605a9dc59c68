/*
 * Extends BaseResult with a teacher count and a list of Teacher entries. The count is set on its
 * own, so it need not equal teacherlist's size, and the list is null until set.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.Teacher;

import java.util.List;

/**
 * 老师列表
 */
public class GetTeacherListResult extends BaseResult {
	/**
	 * 老师数
	 */
	private int totalnum;

	/**
	 * 老师列表
	 */
	private List<Teacher> teacherlist;

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public List<Teacher> getTeacherlist() {
		return teacherlist;
	}

	public void setTeacherlist(List<Teacher> teacherlist) {
		this.teacherlist = teacherlist;
	}

}
