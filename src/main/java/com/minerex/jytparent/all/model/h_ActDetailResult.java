/*
 * Extends BaseResult to carry one ActModel; actmodel stays null until setActmodel runs, and the
 * getter hands back that same reference.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.ActModel;
import com.minerex.jytparent.common.model.BaseResult;

public class h_ActDetailResult extends BaseResult {

	private ActModel actmodel;

	public ActModel getActmodel() {
		return actmodel;
	}

	public void setActmodel(ActModel actmodel) {
		this.actmodel = actmodel;
	}

}
