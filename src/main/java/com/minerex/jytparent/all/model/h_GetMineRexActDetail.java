/*
 * Extends BaseResult to carry a single model object, written by setModel and read back unchanged
 * by getModel.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.MineRexActModel;

public class h_GetMineRexActDetail extends BaseResult {

	/**
	 * Single MineRexActModel; null until setModel is called.
	 */
	private MineRexActModel model;

	public MineRexActModel getModel() {
		return model;
	}

	public void setModel(MineRexActModel model) {
		this.model = model;
	}

}
