/*
 * Result extending BaseResult with two integer ids, myrecordid and recordid, each held as a plain
 * get/set property.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;

public class AddMyBabyPhotoResult extends BaseResult {

	private int myrecordid;

	/**
	 * 视频广场记录id
	 */
	private int recordid;

	public int getMyrecordid() {
		return myrecordid;
	}

	public void setMyrecordid(int myrecordid) {
		this.myrecordid = myrecordid;
	}

	public int getRecordid() {
		return recordid;
	}

	public void setRecordid(int recordid) {
		this.recordid = recordid;
	}

}
