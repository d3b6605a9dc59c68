/*
 * Holds one activity as it is listed and shown: its id, name, picture, date range, whether parents
 * may join, type, content, photo count, web page address and a list of short record entries. Dates
 * are kept as text. The class is Serializable with a fixed version id, so an instance can be
 * passed in an Intent or a Bundle.
 */
package com.minerex.jytparent.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * 活动
 */
public class ActModel implements Serializable
{
	/**
	 * Fixed at 1, so serialized forms match as long as the fields of this class stay the same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 活动id
	 */
	private int actid;

	/**
	 * 活动名称
	 */
	private String actname;

	/**
	 * 活动图片
	 */
	private String mobilepic;

	/**
	 * 开始日期
	 */
	private String startdate;

	/**
	 * 结束日期
	 */
	private String enddate;

	/**
	 * 家长是否可参与
	 */
	private int isParentJoin;

	/**
	 * 活动类型
	 */
	private int acttype;

	/**
	 * 活动内容
	 */
	private String actcontent;

	/**
	 * 照片数
	 */
	private int photonum;

	/**
	 * 活动记录列表
	 */
	private List<ActRecordShort> actrecordlist;

	/**
	 * 活动网页地址
	 */
	private String htmlurl;

	public int getActid() {
		return actid;
	}

	public void setActid(int actid) {
		this.actid = actid;
	}

	public String getActname() {
		return actname;
	}

	public void setActname(String actname) {
		this.actname = actname;
	}

	public String getMobilepic() {
		return mobilepic;
	}

	public void setMobilepic(String mobilepic) {
		this.mobilepic = mobilepic;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	/**
	 * Kept as an int flag rather than a boolean, in the same way as the other numeric fields.
	 */
	public int getIsParentJoin() {
		return isParentJoin;
	}

	public void setIsParentJoin(int isParentJoin) {
		this.isParentJoin = isParentJoin;
	}

	public int getActtype() {
		return acttype;
	}

	public void setActtype(int acttype) {
		this.acttype = acttype;
	}

	public String getActcontent() {
		return actcontent;
	}

	public void setActcontent(String actcontent) {
		this.actcontent = actcontent;
	}

	public int getPhotonum() {
		return photonum;
	}

	public void setPhotonum(int photonum) {
		this.photonum = photonum;
	}

	/**
	 * Returns the stored list itself, so changes made through it are seen by every holder of this
	 * ActModel; null when never set.
	 */
	public List<ActRecordShort> getActrecordlist() {
		return actrecordlist;
	}

	public void setActrecordlist(List<ActRecordShort> actrecordlist) {
		this.actrecordlist = actrecordlist;
	}

	/**
	 * The only accessor for htmlurl; it returns null unless the field has been filled by some
	 * means other than the methods shown here.
	 */
	public String getHtmlurl() {
		return htmlurl;
	}

}
