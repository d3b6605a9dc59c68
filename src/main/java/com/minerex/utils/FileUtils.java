/*
 * Checks whether external storage is mounted and how much space it has free, and maps a download
 * URL to its local path under MainApp.MiBaby_File.
 */
package com.minerex.utils;

import android.os.Environment;
import android.os.StatFs;

import com.minerex.jytparent.app.MainApp;

import java.io.File;

/**
 * 文件和SD卡工具
 */
public class FileUtils {
	/**
	 * 1024 * 1024 bytes per MB.
	 */
	private static final int MB = 1024 * 1024;

	/**
	 * SD卡是否可用
	 */
	public static boolean externalCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 路径所在存储的可用空间（字节）
	 */
	public static long getAvailableStore(String path) {
		StatFs stat = new StatFs(path);
		// Casting each factor to long keeps large cards from overflowing int: 2,000,000 blocks of
		// 4096 bytes is 8,192,000,000 bytes.
		return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
	}

	/**
	 * SD卡可用空间大于10M返回true，否则false（同 BaseActivity.hasFreeSD）
	 */
	public static boolean hasFreeSD() {
		File path = Environment.getExternalStorageDirectory();
		double sdFreeMB = (double) getAvailableStore(path.getPath()) / MB;
		// Strictly more than 10 MB is required; exactly 10 MB returns false.
		return sdFreeMB > 10;
	}

	/**
	 * 下载地址对应的本地文件：MainApp.MiBaby_File/文件名
	 */
	public static String urlToFilePath(String url) {
		return MainApp.MiBaby_File + "/" + MyDate.UrlToFileName(url);
	}
}
