/*
 * Holds the logged-in child's profile and session data: ids and names for child, class and
 * nursery, picture, cover, birthday, age, sex, fee status, permission flags, unread notice counts,
 * a changed-picture flag and a password hash. Ints default to 0, Strings to null and changePic to
 * false. The class is Serializable with a fixed version id, so a Child can be passed between
 * screens in an Intent or Bundle.
 */
package com.minerex.jytparent.common.model;

import java.io.Serializable;

/**
 * 孩子
 */
public class Child implements Serializable
{
	/**
	 * Fixed at 1, so a Child serialized and read back by this same class is accepted without
	 * relying on a computed id.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 孩子id
	 */
	private int childid;

	/**
	 * 缴费状态（登录返回码）
	 */
	private int feeStatus;

	/**
	 * 孩子头像
	 */
	private String childpic;

	/**
	 * 孩子姓名
	 */
	private String childname;

	/**
	 * 生日
	 */
	private String birthday;

	/**
	 * 班级id
	 */
	private int classid;

	/**
	 * 班级名称
	 */
	private String classname;

	/**
	 * 幼儿园id
	 */
	private int nurseryid;

	/**
	 * 性别
	 */
	private int sex;

	/**
	 * 幼儿园名称
	 */
	private String nurseryname;

	/**
	 * 年龄
	 */
	private String age;

	/**
	 * 封面
	 */
	private String cover;

	/**
	 * 是否有班级动态权限
	 */
	private int isSchoolDynamic;

	/**
	 * 是否有视频上传权限
	 */
	private int isUploadVideo;

	/**
	 * 未读班级通知数
	 */
	private int unReadClassNoticeNum;

	/**
	 * 未读个人通知数
	 */
	private int unReadPersonalNoticeNum;

	/**
	 * 头像是否已修改
	 */
	private boolean changePic;

	/**
	 * 密码MD5
	 */
	private String pwdMd5;

	public int getChildid() {
		return childid;
	}

	public void setChildid(int childid) {
		this.childid = childid;
	}

	public int getFeeStatus() {
		return feeStatus;
	}

	/**
	 * Stores whatever code it is given; this class does not check the value against any set of
	 * allowed codes.
	 */
	public void setFeeStatus(int feeStatus) {
		this.feeStatus = feeStatus;
	}

	public String getChildpic() {
		return childpic;
	}

	public void setChildpic(String childpic) {
		this.childpic = childpic;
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

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public int getNurseryid() {
		return nurseryid;
	}

	public void setNurseryid(int nurseryid) {
		this.nurseryid = nurseryid;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getNurseryname() {
		return nurseryname;
	}

	public void setNurseryname(String nurseryname) {
		this.nurseryname = nurseryname;
	}

	/**
	 * Age is kept as text, apart from birthday, and nothing here derives one from the other.
	 */
	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	/**
	 * Permission flags are ints, so callers test them by value rather than as booleans.
	 */
	public int getIsSchoolDynamic() {
		return isSchoolDynamic;
	}

	public void setIsSchoolDynamic(int isSchoolDynamic) {
		this.isSchoolDynamic = isSchoolDynamic;
	}

	public int getIsUploadVideo() {
		return isUploadVideo;
	}

	public void setIsUploadVideo(int isUploadVideo) {
		this.isUploadVideo = isUploadVideo;
	}

	public int getUnReadClassNoticeNum() {
		return unReadClassNoticeNum;
	}

	public void setUnReadClassNoticeNum(int unReadClassNoticeNum) {
		this.unReadClassNoticeNum = unReadClassNoticeNum;
	}

	public int getUnReadPersonalNoticeNum() {
		return unReadPersonalNoticeNum;
	}

	public void setUnReadPersonalNoticeNum(int unReadPersonalNoticeNum) {
		this.unReadPersonalNoticeNum = unReadPersonalNoticeNum;
	}

	/**
	 * False until setChangePic(true) is called.
	 */
	public boolean isChangePic() {
		return changePic;
	}

	public void setChangePic(boolean changePic) {
		this.changePic = changePic;
	}

	public String getPwdMd5() {
		return pwdMd5;
	}

	/**
	 * Stores the given text as is; no hashing happens here, so callers must pass the MD5 text
	 * already computed.
	 */
	public void setPwdMd5(String pwdMd5) {
		this.pwdMd5 = pwdMd5;
	}

}
