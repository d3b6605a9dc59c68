/*
 * Extends BaseResult to carry one Record in recordModel, which stays null until setRecordModel is
 * called; the getter returns that same reference.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.Record;

public class RecordDetailResult extends BaseResult {

	private Record recordModel;

	public Record getRecordModel() {
		return recordModel;
	}

	public void setRecordModel(Record recordModel) {
		this.recordModel = recordModel;
	}
	
}
