/*
 * Extends BaseResult to carry one ActRecord, null until setActRecord is called.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.ActRecord;
import com.minerex.jytparent.common.model.BaseResult;

public class h_Act_RecordDetailResult extends BaseResult{
	
	/**
	 * The field shares its name with its type ActRecord; the setter's unqualified assignment still
	 * writes this field.
	 */
	private ActRecord ActRecord;

	public ActRecord getActRecord() {
		return ActRecord;
	}

	public void setActRecord(ActRecord actRecord) {
		ActRecord = actRecord;
	}

}
