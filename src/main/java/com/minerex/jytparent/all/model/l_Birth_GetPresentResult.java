/*
 * Extends BaseResult with a list of Present entries; presentlist is null until setPresentlist is
 * called, so readers must handle a missing list.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.Present;

import java.util.List;

public class l_Birth_GetPresentResult extends BaseResult {
	private List<Present> presentlist;

	public List<Present> getPresentlist() {
		return presentlist;
	}

	public void setPresentlist(List<Present> presentlist) {
		this.presentlist = presentlist;
	}

}
