/*
 * Extends BaseResult to carry one Story in storyModel, null until setStoryModel runs; the getter
 * returns that same reference.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.Story;

public class k_StoryDetailResult extends BaseResult {
	
	private Story storyModel;

	public Story getStoryModel() {
		return storyModel;
	}

	public void setStoryModel(Story storyModel) {
		this.storyModel = storyModel;
	}

	
	
}
