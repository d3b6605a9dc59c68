/*
 * Extends BaseResult with an ActModel list in actlist, an int totalnum and a second ActModel list
 * in listType5, and declares Serializable with a fixed version id.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.ActModel;
import com.minerex.jytparent.common.model.BaseResult;

import java.io.Serializable;
import java.util.List;

public class h_ActListResult extends BaseResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<ActModel> actlist;
	
	/**
	 * Stored apart from actlist and starts at 0; nothing in this class ties it to the list size.
	 */
	private int totalnum;

	private List<ActModel> listType5;

	public List<ActModel> getActlist() {
		return actlist;
	}

	public void setActlist(List<ActModel> actlist) {
		this.actlist = actlist;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public List<ActModel> getListType5() {
		return listType5;
	}

	public void setListType5(List<ActModel> listType5) {
		this.listType5 = listType5;
	}

}
