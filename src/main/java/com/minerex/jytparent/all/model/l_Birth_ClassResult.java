/*
 * Extends BaseResult with a list of Birth objects; Birth has no import, so it resolves from this
 * same package.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;

import java.util.List;

public class l_Birth_ClassResult extends BaseResult {

	private List<Birth> birthlist;

	public List<Birth> getBirthlist() {
		return birthlist;
	}

	public void setBirthlist(List<Birth> birthlist) {
		this.birthlist = birthlist;
	}

}
