/*
 * Extends BaseResult with one picids string that is public and also reachable through its getter
 * and setter; it is null until assigned.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;

public class PictureIDSResult extends BaseResult {

	public String picids;

	public String getPicids() {
		return picids;
	}

	public void setPicids(String picids) {
		this.picids = picids;
	}

}
