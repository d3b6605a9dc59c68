/*
 * Describes one feature entry: a display name, a Class used as its target, an icon int and a
 * charge int. The fields are plain properties with no checks, so any class or int value is
 * accepted.
 */
package com.minerex.jytparent.all.model;

/**
 *         功能列表定义类
 */
public class FunctionModel {

	// 功能名称
	private String funactionname;
	// 定义功能活动名
	private Class actname;
	// 功能图标
	private int icon;

	private int charge;

	public int getCharge() {
		return charge;
	}

	public void setCharge(int charge) {
		this.charge = charge;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	/**
	 * Raw Class type, so a class of any kind can be stored without generic checks.
	 */
	public Class getActname() {
		return actname;
	}

	public void setActname(Class actname) {
		this.actname = actname;
	}

	public String getFunactionname() {
		return funactionname;
	}

	public void setFunactionname(String funactionname) {
		this.funactionname = funactionname;
	}

}
