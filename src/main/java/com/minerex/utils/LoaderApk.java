/*
 * Checks whether a given version name is newer than the installed package's, downloads that APK on
 * a new thread, and opens the system installer. It reports the outcome to the caller's Handler,
 * with what set to R.id.btnOK or R.id.btnClear and a text in obj. An existing file whose archive
 * version matches the request is reused instead of being downloaded again.
 */
package com.minerex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.minerex.jytparent.R;

import java.io.File;

/**
 * @todo:软件版本高于当前版本，下载，安装
 */
public class LoaderApk {
	private Context context;
	private Handler handler;

	public LoaderApk(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;

	}

	/**
	 * @param versionName
	 * @return 判断要下载的版本是否高于当前版本
	 */
	public boolean isHigherAPK(String versionName) {
		boolean flag = false;
		PackageInfo pi;
		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			if (pi == null)
				return flag;
			// 按段比较数字：1.10 高于 1.9
			String[] newer = versionName.split("\\."), now = pi.versionName.split("\\.");
			int compare = 0;
			// Missing segments count as 0, so "1.2" against "1.2.0" is equal and returns false,
			// while "2.0" against "1.9.5" is decided at the first segment. A non-numeric segment
			// or an unknown package leaves the result false.
			for (int i = 0; compare == 0 && i < Math.max(newer.length, now.length); i++)
				compare = Integer.compare(i < newer.length ? Integer.parseInt(newer[i]) : 0,
						i < now.length ? Integer.parseInt(now[i]) : 0);
			flag = compare > 0;
		} catch (PackageManager.NameNotFoundException | NumberFormatException e) {
		}
		return flag;
	}

	public void downLoad(final String ApkVersionName, final String url) {
		new Thread() {
			public void run() {
				String apkFilePath = FileUtils.urlToFilePath(url);
				// Runs off the calling thread; the installer is launched before the success
				// message is sent.
				if (downLoadFile(ApkVersionName, url, apkFilePath)) {
					install(apkFilePath);
					Message msg = new Message();
					msg.what = R.id.btnOK;
					msg.obj = "下载完成";
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = R.id.btnClear;
					msg.obj = "下载失败";
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * @param APKPath
	 * @return 获取版本号
	 */
	private String getAPKInfo(String APKPath) {
		// Returns null when the file cannot be parsed as an archive, which makes downLoadFile
		// download again.
		PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(
				APKPath, PackageManager.GET_ACTIVITIES);
		if (pi != null)
			return pi.versionName;
		return null;
	}

	/**
	 * @param APKPath
	 *            安装apk
	 */
	private void install(String APKPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because the context passed in need not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(APKPath)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public void uninstall(String pkg) {
		Uri packageURI = Uri.parse("package:" + pkg);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		context.startActivity(uninstallIntent);
	}

	/**
	 * @param APKVersionName
	 * @param url
	 * @param filePath
	 * @return 下载文件
	 */
	private boolean downLoadFile(String APKVersionName, String url,
			String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			if (APKVersionName.equals(getAPKInfo(filePath))) {
				return true;
			} else {
				return HttpUtil.downloadFile(handler, url, false);
			}
		} else {
			return HttpUtil.downloadFile(handler, url, false);
		}
	}
}
