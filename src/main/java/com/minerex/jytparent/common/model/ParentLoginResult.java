/*
 * Extends BaseResult with the parent's list of Child records and is Serializable, which also
 * requires every Child in the list to be Serializable when the result is written.
 */
package com.minerex.jytparent.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * 家长登录结果
 */
public class ParentLoginResult extends BaseResult implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * 孩子列表
	 */
	private List<Child> list;

	public List<Child> getList() {
		return list;
	}

	public void setList(List<Child> list) {
		this.list = list;
	}

}
