/*
 * Extends BaseResult to carry one GuideModel in guide, which stays null until setGuide is called.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.GuideModel;

/**
 * [幼儿指南] 指南详情
 * 
 * 
 */
public class j_GuideDetailResult extends BaseResult {

	private GuideModel guide;

	public GuideModel getGuide() {
		return guide;
	}

	public void setGuide(GuideModel guide) {
		this.guide = guide;
	}

}
