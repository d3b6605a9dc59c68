/*
 * Extends BaseResult with a list of Key_Value pairs and a separate total. The list is null until
 * set, and totalnum is not derived from its size.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;

import java.util.List;

/**
 * id与名称列表
 */
public class Key_ValueResult extends BaseResult {
	/**
	 * 列表
	 */
	private List<Key_Value> list;

	/**
	 * 总数
	 */
	private int totalnum;

	public List<Key_Value> getList() {
		return list;
	}

	public void setList(List<Key_Value> list) {
		this.list = list;
	}

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

}
