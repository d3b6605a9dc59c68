/*
 * Holds the app's shared run-time state: the current child, the activity on screen, network and
 * wifi flags, the upload service's handler and last run time, and the current birthday and
 * activity details. UserType and child are public and can be written directly; every other field
 * goes through its plain getter and setter. No accessor is synchronized, so the upload service and
 * the screens that share this state do so without locking.
 */
package com.minerex.jytparent.app;

import android.app.Activity;
import android.os.Handler;

import com.minerex.jytparent.common.model.Child;

import java.sql.Time;

/**
 * 应用运行状态：当前孩子、当前界面、网络状态和上传服务的信息。
 * One instance lives in MainApp.appStatus for the whole process.
 */
public class AppStatus {
	/**
	 * 用户类型，家长版为0（当前孩子本人）
	 */
	public int UserType;
	/**
	 * 当前孩子；getChild/setChild work on this same field.
	 */
	public Child child;
	/**
	 * 当前显示的Activity
	 */
	private Activity currentActivty;
	/**
	 * 是否联网
	 */
	private boolean networkEnable;
	/**
	 * 当前网络是否为wifi
	 */
	private boolean wifi;
	/**
	 * 上传服务最后一次运行的时间。Starts at 0 (never), so the first gap is always large.
	 */
	private Time curDate = new Time(0);
	/**
	 * 上传服务的handler，服务未启动时为null
	 */
	private Handler UpFileServicehandler;
	/**
	 * 当前生日ID
	 */
	private int birthid;
	/**
	 * 当前生日收到的礼物数
	 */
	private int presentnum;
	/**
	 * 当前活动ID（m_Develop设置，m_ActDetail读取）
	 */
	private int currentActid;
	/**
	 * 当前活动名称
	 */
	private String currentActName;
	/**
	 * 当前活动类型
	 */
	private int currentActType;
	/**
	 * 当前活动标题
	 */
	private String currentActTitle;

	/**
	 * Reads the same public field as direct access, so a value assigned to MainApp.appStatus.child
	 * without calling setChild is returned here too; null until a child is set.
	 */
	public Child getChild() {
		return child;
	}

	public void setChild(Child child) {
		this.child = child;
	}

	public Activity getCurrentActivty() {
		return currentActivty;
	}

	public void setCurrentActivty(Activity currentActivty) {
		this.currentActivty = currentActivty;
	}

	public boolean isNetworkEnable() {
		return networkEnable;
	}

	public void setNetworkEnable(boolean networkEnable) {
		this.networkEnable = networkEnable;
	}

	public boolean isWifi() {
		return wifi;
	}

	public void setWifi(boolean wifi) {
		this.wifi = wifi;
	}

	/**
	 * Not null unless setCurDate is passed null, because the field starts as new Time(0).
	 */
	public Time getCurDate() {
		return curDate;
	}

	public void setCurDate(Time curDate) {
		this.curDate = curDate;
	}

	public Handler getUpFileServicehandler() {
		return UpFileServicehandler;
	}

	public void setUpFileServicehandler(Handler upFileServicehandler) {
		UpFileServicehandler = upFileServicehandler;
	}

	public int getBirthid() {
		return birthid;
	}

	public void setBirthid(int birthid) {
		this.birthid = birthid;
	}

	public int getPresentnum() {
		return presentnum;
	}

	public void setPresentnum(int presentnum) {
		this.presentnum = presentnum;
	}

	/**
	 * Returns 0 until setCurrentActid is called. Every int field here starts at 0 and every String
	 * at null, so the activity and birthday values read as empty until a screen fills them.
	 */
	public int getCurrentActid() {
		return currentActid;
	}

	public void setCurrentActid(int currentActid) {
		this.currentActid = currentActid;
	}

	public String getCurrentActName() {
		return currentActName;
	}

	public void setCurrentActName(String currentActName) {
		this.currentActName = currentActName;
	}

	public int getCurrentActType() {
		return currentActType;
	}

	public void setCurrentActType(int currentActType) {
		this.currentActType = currentActType;
	}

	public String getCurrentActTitle() {
		return currentActTitle;
	}

	public void setCurrentActTitle(String currentActTitle) {
		this.currentActTitle = currentActTitle;
	}
}
