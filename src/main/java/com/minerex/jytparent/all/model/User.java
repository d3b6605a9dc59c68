/*
 * Plain bean for the logged-in user: remember-password choice, password, login name, password MD5,
 * numeric ID and a flag. The booleans default to false and ID to 0 until set. The remember
 * accessor is getRemeber, not an is-prefixed getter, while flag uses isFlag.
 */
package com.minerex.jytparent.all.model;

/**
 * 登录用户（保存在SharedPreferences）
 */
public class User {
	/**
	 * 是否记住密码
	 */
	private boolean remeber;

	/**
	 * 密码
	 */
	private String pwd;

	/**
	 * 登录名
	 */
	private String loginName;

	/**
	 * 密码MD5
	 */
	private String pwdMD5;

	/**
	 * 用户id（孩子id）
	 */
	private int ID;

	/**
	 * 标记
	 */
	private boolean flag;

	public boolean getRemeber() {
		return remeber;
	}

	public void setRemeber(boolean remeber) {
		this.remeber = remeber;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPwdMD5() {
		return pwdMD5;
	}

	public void setPwdMD5(String pwdMD5) {
		this.pwdMD5 = pwdMD5;
	}

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
