/*
 * Data holder for one child's birthday record, grouping the child's id, name, age, class name and
 * birthday date with its wishes and photos. wishlist and BirthPhoto hold BirthWish and BirthPhoto
 * items. wishnum is a separate count, and nothing here keeps it equal to wishlist's size. Every
 * field stays null or zero until its setter is called.
 */
package com.minerex.jytparent.all.model;

import java.util.List;

public class Birth {

	/**
	 * 生日记录id
	 */
	private int birthid;

	/**
	 * 宝宝当前年龄
	 */
	private String age;

	/**
	 * 孩子ID
	 */
	private int childid;

	/**
	 * 孩子姓名
	 */
	private String childname;

	/**
	 * 过生日时间
	 */
	private String birthday;

	/**
	 * 生日类型
	 */
	private int birthdaytype;

	/**
	 * 该生日所有祝福列表
	 */
	private List<BirthWish> wishlist;
	
	/**
	 * 所有图片
	 */
	private List<BirthPhoto> BirthPhoto;
	
	/**
	 * 祝福数
	 */
	private int wishnum;
	/**
	 * 班级
	 */
	private String classname;

	public int getBirthid() {
		return birthid;
	}

	public void setBirthid(int birthid) {
		this.birthid = birthid;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public int getChildid() {
		return childid;
	}

	public void setChildid(int childid) {
		this.childid = childid;
	}

	public String getChildname() {
		return childname;
	}

	public void setChildname(String childname) {
		this.childname = childname;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getBirthdaytype() {
		return birthdaytype;
	}

	public void setBirthdaytype(int birthdaytype) {
		this.birthdaytype = birthdaytype;
	}

	/**
	 * Returns the stored list itself, so a caller's changes to it show in this object.
	 */
	public List<BirthWish> getWishlist() {
		return wishlist;
	}

	public void setWishlist(List<BirthWish> wishlist) {
		this.wishlist = wishlist;
	}

	public List<BirthPhoto> getBirthPhoto() {
		return BirthPhoto;
	}

	/**
	 * The parameter birthPhoto differs in case from the field BirthPhoto, so the bare assignment
	 * writes the field.
	 */
	public void setBirthPhoto(List<BirthPhoto> birthPhoto) {
		BirthPhoto = birthPhoto;
	}

	public int getWishnum() {
		return wishnum;
	}

	public void setWishnum(int wishnum) {
		this.wishnum = wishnum;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

}
