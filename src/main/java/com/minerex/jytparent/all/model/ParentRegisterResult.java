/*
 * Extends BaseResult with three int fields named validloginname, validclasscode and
 * validchildname, each read and written through a plain getter and setter.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;

/**
 * 注册返回类
 * 
 */
public class ParentRegisterResult extends BaseResult {

	/**
	 * Each of these three ints starts at 0 until its setter runs; no range is checked here.
	 */
	int validloginname;
	int validclasscode;
	int validchildname;

	public int getValidloginname() {
		return validloginname;
	}

	public void setValidloginname(int validloginname) {
		this.validloginname = validloginname;
	}

	public int getValidclasscode() {
		return validclasscode;
	}

	public void setValidclasscode(int validclasscode) {
		this.validclasscode = validclasscode;
	}

	public int getValidchildname() {
		return validchildname;
	}

	public void setValidchildname(int validchildname) {
		this.validchildname = validchildname;
	}

}
