/*
 * Extends BaseResult with a single pictureurl string; the field is public, so callers can skip the
 * getter and setter, and it stays null until assigned.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;

public class SetParentPicResult extends BaseResult {

	public String pictureurl;

	public String getPictureurl() {
		return pictureurl;
	}

	public void setPictureurl(String pictureurl) {
		this.pictureurl = pictureurl;
	}

	

}
