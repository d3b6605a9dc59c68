package com.minerex.jytparent.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.minerex.jytparent.service.NetworkReceiver;
import com.minerex.jytparent.service.UpFileService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用程序：全局状态、打开的界面、文件夹和配置。
 * Declared as android:name=".app.MainApp" in the manifest.
 */
public class MainApp extends Application {
	/**
	 * 应用运行状态，类加载时创建，不会为null
	 */
	public static AppStatus appStatus = new AppStatus();
	/**
	 * 应用实例，onCreate中设置
	 */
	public static MainApp application;
	/**
	 * 打开的界面，按类保存（MappedActivity中加入和移除）
	 */
	public static Map<Class<?>, Activity> ActivityMap = new HashMap<Class<?>, Activity>();
	/**
	 * 应用在SD卡上的文件夹（结尾无"/"）
	 */
	public static String MiBaby_File;
	/**
	 * 待上传文件的文件夹（结尾无"/"）
	 */
	public static String MiBaby_FileUploading;
	/**
	 * 上传服务的类名，用于判断服务是否在运行
	 */
	public static String serviceName = UpFileService.class.getName();
	/**
	 * 上传服务超过这么多分钟没有运行就重新启动（服务每10秒运行一次）
	 */
	public static int UpFileTime = 5;
	/**
	 * 主界面每页的图标数（3列3行）
	 */
	public static int MainButtonNum = 9;
	/**
	 * 视频播放器的client_id
	 */
	public static String clientid = "0000000000000000";

	private NetworkReceiver networkReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// Set here rather than at class load: the external storage folder is known once the
		// application runs.
		MiBaby_File = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MiBaby";
		MiBaby_FileUploading = MiBaby_File + "/Uploading";
		// 监听网络变化；先按当前网络设置一次，否则启动时总是显示离线
		networkReceiver = new NetworkReceiver();
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		networkReceiver.onReceive(this, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * 关闭所有界面并结束进程
	 */
	public void exitApp() {
		exitApp2();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 关闭所有界面，进程保留（重新登录时用）
	 */
	public void exitApp2() {
		// Copied first: each activity removes itself from the map in onDestroy.
		for (Activity activity : new ArrayList<Activity>(ActivityMap.values())) {
			activity.finish();
		}
		// The current activity may not be in the map (StartActivity is not a MappedActivity).
		Activity current = appStatus.getCurrentActivty();
		if (current != null) {
			current.finish();
		}
	}
}
