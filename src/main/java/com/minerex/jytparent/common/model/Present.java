/*
 * Describes one gift: its id, name, description and picture, stored and returned through plain
 * accessors with no checks.
 */
package com.minerex.jytparent.common.model;

/**
 * 礼物
 */
public class Present
{
	/**
	 * 礼物id
	 */
	private int presentid;

	/**
	 * 礼物名称
	 */
	private String name;

	/**
	 * 礼物描述
	 */
	private String description;

	/**
	 * 礼物图片
	 */
	private String pic;

	public int getPresentid() {
		return presentid;
	}

	public void setPresentid(int presentid) {
		this.presentid = presentid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * pic is a String kept as given; nothing here loads or validates it.
	 */
	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
