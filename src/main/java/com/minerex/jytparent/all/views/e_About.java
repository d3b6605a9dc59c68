/*
 * Shows the about screen: the title, a version line built from this package's versionName, and a
 * fixed description text.
 */
package com.minerex.jytparent.all.views;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.common.views.BaseActivity;

/**
 * 关于：显示当前版本和应用简介
 */
public class e_About extends BaseActivity {

	private TextView tvVer;// 版本
	private TextView tvAbout;// 简介

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.e_about);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		tvProjectTitle.setText("关于");
		tvVer = (TextView) findViewById(R.id.tvVer);
		// If getAppVersionName returns "", the line ends right after "Ver" with no version shown.
		tvVer.setText("当前版本：Ver" + getAppVersionName(self));
		tvAbout = (TextView) findViewById(R.id.tvAbout);
		tvAbout.setText("幼儿园家长客户端，让家长随时了解宝宝在园的生活："
				+ "查看班级照片和宝宝成长记，阅读班级通知和个人通知，"
				+ "参加校园活动，收听小小广播站，给过生日的小朋友送祝福，"
				+ "学习共育课堂和家教指导，并通过家园联系与老师沟通。");
	}

	/**
	 * 取应用的版本名，取不到时返回""
	 */
	public String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			// Flags of 0 ask only for the basic package info, which already includes versionName.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			// When the lookup throws, versionName is still "", so the method returns an empty
			// string rather than failing.
			Log.e("VersionInfo", e.getMessage());
		}
		return versionName;
	}
}
