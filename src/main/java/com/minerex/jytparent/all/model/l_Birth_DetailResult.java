/*
 * Extends BaseResult to carry one Birth, a type from this same package, null until setBirth.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;

public class l_Birth_DetailResult extends BaseResult {

	private Birth birth;

	public Birth getBirth() {
		return birth;
	}

	public void setBirth(Birth birth) {
		this.birth = birth;
	}

}
