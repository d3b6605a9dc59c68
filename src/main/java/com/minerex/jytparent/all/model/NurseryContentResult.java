/*
 * Result extending BaseResult that carries one list of ContentInfo entries; the accessors pass the
 * list reference through unchanged.
 */
package com.minerex.jytparent.all.model;

import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.ContentInfo;

import java.util.List;

/**
 * 幼儿园新闻公告列表
 * 
 */
public class NurseryContentResult extends BaseResult {
	/**
	 * 幼儿园新闻公告列表
	 */
	private List<ContentInfo> contentlist;

	public List<ContentInfo> getContentlist() {
		return contentlist;
	}

	public void setContentlist(List<ContentInfo> contentlist) {
		this.contentlist = contentlist;
	}

}
