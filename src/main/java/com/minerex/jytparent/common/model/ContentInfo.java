/*
 * Holds one item of nursery introduction content: a name and a picture address.
 */
package com.minerex.jytparent.common.model;

/**
 * 幼儿园介绍内容
 */
public class ContentInfo
{
	/**
	 * 名称
	 */
	private String name;

	/**
	 * 图片地址
	 */
	private String picurl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns null when no picture address was set.
	 */
	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

}
