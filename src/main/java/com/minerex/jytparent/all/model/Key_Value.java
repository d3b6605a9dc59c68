/*
 * Plain pair of a String id and a name, both null until set, with no checks on either.
 */
package com.minerex.jytparent.all.model;

/**
 * id与名称（城市、幼儿园、班级、课堂分类）
 */
public class Key_Value {
	/**
	 * id
	 */
	private String id;

	/**
	 * 名称
	 */
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
