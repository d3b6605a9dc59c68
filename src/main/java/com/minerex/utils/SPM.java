/*
 * Static helpers that read and write app state in SharedPreferences. Each call opens a named
 * preferences file in private mode. Writes go through an Editor and commit, which stores
 * synchronously on the calling thread, and reads fall back to a fixed default when the key is
 * absent. The generic methods take the file name and key from the caller, while the model helpers
 * use fixed file names. Some values share a file: version and json in "version", and userid and
 * pretime in "parentuser".
 */
package com.minerex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.minerex.jytparent.all.model.AndroidNotice;
import com.minerex.jytparent.all.model.User;
import com.minerex.jytparent.common.model.Child;
import com.minerex.jytparent.common.model.ClassModel;

import java.util.Map;

/**
 * @remark:用于读写SharedPreferences中保存的数据
 */
public class SPM {
	/**
	 * 保存boolean值
	 * 
	 * @param context
	 * @param name
	 * @param key
	 * @param b
	 */
	public static void saveBoolean(Context context, String name, String key,
			boolean b) {
		// A key holds one type at a time: saving under a key written earlier with another type
		// replaces it, and reading it back with a different getter throws ClassCastException.
		Editor editer = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE).edit();
		editer.putBoolean(key, b);
		editer.commit();
	}

	/**
	 * 保存float值
	 * 
	 * @param context
	 * @param name
	 * @param key
	 * @param f
	 */
	public static void saveFloat(Context context, String name, String key,
			float f) {
		Editor editer = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE).edit();
		editer.putFloat(key, f);
		editer.commit();
	}

	/**
	 * 保存int值
	 * 
	 * @param context
	 * @param name
	 * @param key
	 * @param i
	 */
	public static void saveInt(Context context, String name, String key, int i) {
		// Each save method opens its own Editor and commits one value, so saving several keys this
		// way costs one disk write each.
		Editor editer = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE).edit();
		editer.putInt(key, i);
		editer.commit();
	}

	/**
	 * 保存long值
	 * 
	 * @param context
	 * @param name
	 * @param key
	 * @param l
	 */
	public static void saveLong(Context context, String name, String key,
			long l) {
		Editor editer = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE).edit();
		editer.putLong(key, l);
		editer.commit();
	}

	/**
	 * 保存String值
	 * 
	 * @param context
	 * @param name
	 * @param key
	 * @param s
	 */
	public static void saveString(Context context, String name, String key,
			String s) {
		Editor editer = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE).edit();
		editer.putString(key, s);
		editer.commit();
	}

	/**
	 * 删除String值
	 * 
	 * @param context
	 * @param name
	 * @param key
	 */
	public static void removeString(Context context, String name, String key) {
		SharedPreferences sp = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE);
		// Checking contains first skips the editor and commit when the key is absent; remove works
		// for a value of any type despite the method name.
		if (sp.contains(key)) {
			Editor editer = context.getSharedPreferences(name,
					Activity.MODE_PRIVATE).edit();
			editer.remove(key);
			editer.commit();
		}
	}

	/**
	 * 获取boolean值
	 * 
	 * @param context
	 * @param name
	 * @param key
	 */
	public static boolean getBoolean(Context context, String name, String key) {
		SharedPreferences sp = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}

	/**
	 * 获取float值
	 * 
	 * @param context
	 * @param name
	 * @param key
	 */
	public static float getFloat(Context context, String name, String key) {
		SharedPreferences sp = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE);
		return sp.getFloat(key, 0);
	}

	/**
	 * 获取int值
	 * 
	 * @param context
	 * @param name
	 * @param key
	 */
	public static int getInt(Context context, String name, String key) {
		SharedPreferences sp = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE);
		// Unlike getFloat and getLong, which default to 0, an absent int reads as -1, so a stored
		// 0 stays distinguishable from a missing key unless -1 itself was saved.
		return sp.getInt(key, -1);
	}

	/**
	 * 获取long值
	 * 
	 * @param context
	 * @param name
	 * @param key
	 */
	public static long getLong(Context context, String name, String key) {
		SharedPreferences sp = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE);
		return sp.getLong(key, 0);
	}

	/**
	 * 获取String值
	 * 
	 * @param context
	 * @param name
	 * @param key
	 */
	public static String getString(Context context, String name, String key) {
		SharedPreferences sp = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE);
		// Returns null when absent, whereas the fixed-name string getters below return an empty
		// string.
		return sp.getString(key, null);
	}

	/**
	 * 获取Map
	 * 
	 * @param context
	 * @param name
	 */
	public static Map<String, ?> getMap(Context context, String name) {
		SharedPreferences typeSP = context.getSharedPreferences(name,
				Activity.MODE_PRIVATE);
		// Returns every entry of the file with values boxed by their type, or an empty map when
		// the file has no entries.
		return typeSP.getAll();
	}

	/**
	 * @param context
	 * @param currversion
	 * @param json
	 * @remark:保存当前版本号
	 */
	public static void setCurrversion(Context context, String currversion,
			String json) {
		// Both values go into one commit, so they are stored together.
		Editor editer = context.getSharedPreferences("version",
				Activity.MODE_PRIVATE).edit();
		editer.putString("currversion", currversion);
		editer.putString("json", json);
		editer.commit();
	}

	/**
	 * @param context
	 * @return
	 * @remark:获得当前版本号
	 */
	public static String getCurrversion(Context context) {
		// Returns an empty string before setCurrversion has run, which is also what getJson
		// returns then.
		SharedPreferences sp = context.getSharedPreferences("version",
				Activity.MODE_PRIVATE);
		return sp.getString("currversion", "");
	}

	/**
	 * @param context
	 * @return
	 * @remark:获得Json
	 */
	public static String getJson(Context context) {
		SharedPreferences sp = context.getSharedPreferences("version",
				Activity.MODE_PRIVATE);
		return sp.getString("json", "");
	}

	/**
	 * 保存user
	 */
	public static void setUser(Context context, User user) {
		// Writes six fields; the clearing overload below also resets limitnums, ureads,
		// classnotices and personnotices, which this one does not touch.
		Editor editer = context.getSharedPreferences("PUSER",
				Activity.MODE_PRIVATE).edit();
		editer.putString("loginName", user.getLoginName());
		editer.putString("pwdmd5", user.getPwdMD5());
		editer.putString("pwd", user.getPwd());
		editer.putBoolean("remeber", user.getRemeber());
		editer.putInt("id", user.getID());
		editer.putBoolean("flag", user.isFlag());
		editer.commit();
	}

	/**
	 * @param context
	 * @remark:用户退出置空
	 */
	public static void setUser(Context context) {
		// Clears the user by overwriting with empty strings, false and 0 rather than removing
		// keys, so getUser afterwards reads remeber and flag as false instead of its default true.
		Editor editer = context.getSharedPreferences("PUSER",
				Activity.MODE_PRIVATE).edit();
		editer.putString("loginName", "");
		editer.putString("pwdmd5", "");
		editer.putString("pwd", "");
		editer.putBoolean("remeber", false);
		editer.putInt("id", 0);
		editer.putString("limitnums", "");
		editer.putString("ureads", "");
		editer.putInt("classnotices", 0);
		editer.putInt("personnotices", 0);
		editer.putBoolean("flag", false);
		editer.commit();
	}

	/**
	 * @param context
	 * @return
	 * @remark:获得user
	 */
	public static User getUser(Context context) {
		// Builds a fresh User on each call; a never-written file yields empty strings, id 0, and
		// true for remeber and flag.
		User user = new User();
		SharedPreferences sp = context.getSharedPreferences("PUSER",
				Activity.MODE_PRIVATE);
		user.setLoginName(sp.getString("loginName", ""));
		user.setPwdMD5(sp.getString("pwdmd5", ""));
		user.setPwd(sp.getString("pwd", ""));
		user.setRemeber(sp.getBoolean("remeber", true));
		user.setID(sp.getInt("id", 0));
		user.setFlag(sp.getBoolean("flag", true));
		return user;
	}

	/**
	 * 获得child
	 */
	public static Child getChild(Context context) {
		// Reads nine fields from the "child" file with empty-string or 0 defaults; its classid is
		// separate from the one in "classmodel", since each file keeps its own keys.
		Child model = new Child();
		SharedPreferences sp = context.getSharedPreferences("child",
				Activity.MODE_PRIVATE);
		model.setChildid(sp.getInt("childid", 0));
		model.setChildpic(sp.getString("childpic", ""));
		model.setChildname(sp.getString("childname", ""));
		model.setBirthday(sp.getString("birthday", ""));
		model.setClassid(sp.getInt("classid", 0));
		model.setClassname(sp.getString("classname", ""));
		model.setNurseryid(sp.getInt("nurseryid", 0));
		model.setNurseryname(sp.getString("nurseryname", ""));
		model.setAge(sp.getString("age", ""));
		return model;
	}

	/**
	 * @param context
	 * @param model
	 * @remark:保存班级
	 */
	public static void setClassModel(Context context, ClassModel model) {
		// Stores only the id and name, which is all getClassModel reads back.
		Editor editer = context.getSharedPreferences("classmodel",
				Activity.MODE_PRIVATE).edit();
		editer.putInt("classid", model.getClassid());
		editer.putString("classname", model.getClassname());
		editer.commit();
	}

	/**
	 * @param context
	 * @return
	 * @remark:获取班级
	 */
	public static ClassModel getClassModel(Context context) {
		ClassModel model = new ClassModel();
		SharedPreferences sp = context.getSharedPreferences("classmodel",
				Activity.MODE_PRIVATE);
		model.setClassid(sp.getInt("classid", 0));
		model.setClassname(sp.getString("classname", ""));
		return model;
	}

	/**
	 * @param context
	 * @param content
	 * @remark:保存wifi状态
	 */
	public static void setWifiState(Context context, boolean content) {
		Editor editer = context.getSharedPreferences("wifi",
				Activity.MODE_PRIVATE).edit();
		// The file and the key are both named "wifi"; a single boolean is kept.
		editer.putBoolean("wifi", content);
		editer.commit();
	}

	/**
	 * @param context
	 * @return
	 * @remark:获取wifi状态
	 */
	public static boolean getWifiState(Context context) {
		SharedPreferences sp = context.getSharedPreferences("wifi",
				Activity.MODE_PRIVATE);
		return sp.getBoolean("wifi", false);
	}

	/**
	 * @param context
	 * @param key
	 * @param value
	 * @remark:保存设置
	 */
	public static void setSetting(Context context, String key, boolean value) {
		Editor editer = context.getSharedPreferences("DSetting",
				Activity.MODE_PRIVATE).edit();
		editer.putBoolean(key, value);
		editer.commit();
	}

	/**
	 * @param context
	 * @return boolean
	 * @remark:获取设置
	 */
	public static boolean getSetting(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("DSetting",
				Activity.MODE_PRIVATE);
		// Any setting never saved reads as enabled (true), unlike getBoolean and getWifiState,
		// which default to false.
		return sp.getBoolean(key, true);
	}

	/**
	 * @param context
	 * @param value
	 * @remark:保存video
	 */
	public static void setVideo(Context context, int value) {
		Editor editer = context.getSharedPreferences("Video",
				Activity.MODE_PRIVATE).edit();
		editer.putInt("video", value);
		editer.commit();
	}

	/**
	 * @param context
	 * @return int
	 * @remark:获取video
	 */
	public static int getVideo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("Video",
				Activity.MODE_PRIVATE);
		// An unset video value reads as 2.
		return sp.getInt("video", 2);
	}

	/**
	 * @param context
	 * @param UserType
	 * @remark:设置个人或者教师
	 */
	public static void setUserType1(Context context, int UserType) {
		Editor editer = context.getSharedPreferences("usertype",
				Activity.MODE_PRIVATE).edit();
		// Stored as an int under "UserType" in the "usertype" file; getUserType1 returns 0 when it
		// is unset.
		editer.putInt("UserType", UserType);
		editer.commit();
	}

	/**
	 * @param context
	 * @return
	 * @remark:获取个人或者教师
	 */
	public static int getUserType1(Context context) {
		SharedPreferences sp = context.getSharedPreferences("usertype",
				Activity.MODE_PRIVATE);
		return sp.getInt("UserType", 0);
	}

	/**
	 * @param context
	 * @param userid
	 * @remark:保存parentuser的userid
	 */
	public static void setParentUser(Context context, int userid) {
		// Shares the "parentuser" file with setParentTime, so each write leaves the other value in
		// place and getParentUser reads both.
		Editor editer = context.getSharedPreferences("parentuser",
				Activity.MODE_PRIVATE).edit();
		editer.putInt("userid", userid);
		editer.commit();
	}

	/**
	 * @param context
	 * @param pretime
	 * @remark:保存上次获取的时间
	 */
	public static void setParentTime(Context context, String pretime) {
		Editor editer = context.getSharedPreferences("parentuser",
				Activity.MODE_PRIVATE).edit();
		editer.putString("pretime", pretime);
		editer.commit();
	}

	/**
	 * @param context
	 * @return
	 * @remark:获取parentuser的userid和上次获取的时间
	 */
	public static AndroidNotice getParentUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences("parentuser",
				Activity.MODE_PRIVATE);
		// Builds the notice model from the two "parentuser" values, defaulting to 0 and an empty
		// string.
		AndroidNotice model = new AndroidNotice();
		model.setUserid(sp.getInt("userid", 0));
		model.setPretime(sp.getString("pretime", ""));
		return model;
	}

	/**
	 * @param context
	 * @param picnum
	 * @remark:保存picnum
	 */
	public static void setPicNum(Context context, int picnum) {
		Editor editer = context.getSharedPreferences("picnum",
				Activity.MODE_PRIVATE).edit();
		// Kept in its own "picnum" file; getPicNum reads 0 until it is set.
		editer.putInt("picnum", picnum);
		editer.commit();
	}

	/**
	 * @param context
	 * @return
	 * @remark:获取picnum
	 */
	public static int getPicNum(Context context) {
		SharedPreferences sp = context.getSharedPreferences("picnum",
				Activity.MODE_PRIVATE);
		return sp.getInt("picnum", 0);
	}

	/**
	 * @param context
	 * @param time
	 * @remark:保存已读消息的时间
	 */
	public static void setReadMsgTime(Context context, String time) {
		Editor editer = context.getSharedPreferences("ReadMsgTime",
				Activity.MODE_PRIVATE).edit();
		// Only the latest time is kept; each call overwrites it.
		editer.putString("time", time);
		editer.commit();
	}

	/**
	 * @param context
	 * @return
	 * @remark:获取已读消息的时间
	 */
	public static String getReadMsgTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences("ReadMsgTime",
				Activity.MODE_PRIVATE);
		return sp.getString("time", "");
	}

	/**
	 * @param context
	 * @param date
	 * @remark:保存已读班级通知的时间
	 */
	public static void setNoticeDate(Context context, String date) {
		Editor editer = context.getSharedPreferences("date",
				Activity.MODE_PRIVATE).edit();
		// Saved under a file and a key both named "date".
		editer.putString("date", date);
		editer.commit();
	}

	/**
	 * @param context
	 * @return
	 * @remark:获取已读班级通知的时间
	 */
	public static String getNoticeDate(Context context) {
		SharedPreferences sp = context.getSharedPreferences("date",
				Activity.MODE_PRIVATE);
		return sp.getString("date", "");
	}

	/**
	 * @param context
	 * @param mobiletoken
	 * @remark:保存mobiletoken
	 */
	public static void setMobileToken(Context context, String mobiletoken) {
		Editor editer = context.getSharedPreferences("mobiletoken",
				Activity.MODE_PRIVATE).edit();
		// Read back by getMobileToken, which returns an empty string until a token is saved.
		editer.putString("mobiletoken", mobiletoken);
		editer.commit();
	}

	/**
	 * @param context
	 * @return
	 * @remark:获取mobiletoken
	 */
	public static String getMobileToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("mobiletoken",
				Activity.MODE_PRIVATE);
		return sp.getString("mobiletoken", "");
	}

}
