/*
 * Stores and reads decoded pictures as files named by the MD5 of their URL. getImage decodes a
 * cached file, saveBmpToSd writes one, and remove and removeCache delete files. Every one of these
 * names files through getFile and getDirectory, so they all look in the same place for a given
 * URL.
 */
package com.minerex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.minerex.jytparent.app.MainApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片文件缓存：图片保存在 MainApp.MiBaby_File + "/cache" 文件夹中，
 * 文件名为图片地址的MD5，所以每个实例看到的是同一批文件。
 */
public class ImageFileCache {
	private static final String CACHE_DIR = "cache";

	/**
	 * 从文件缓存中获取图片，没有时返回null
	 */
	public Bitmap getImage(String url) {
		File file = getFile(url);
		if (file.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
			// A file that no longer decodes is deleted and null is returned, so the next save
			// writes a fresh copy.
			if (bmp == null) {
				// 文件已损坏
				file.delete();
			}
			return bmp;
		}
		return null;
	}

	/**
	 * 将图片存入文件缓存
	 */
	public void saveBmpToSd(Bitmap bm, String url) {
		if (bm == null) {
			return;
		}
		File dir = new File(getDirectory());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = getFile(url);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// 有透明度的图片存为PNG，其余存为JPEG
			if (bm.hasAlpha()) {
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// On an IOException the partly written file is removed, so getImage will not find it.
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 删除某个图片的缓存文件
	 */
	public void remove(String url) {
		File file = getFile(url);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 清空文件缓存
	 */
	public void removeCache() {
		File[] files = new File(getDirectory()).listFiles();
		// listFiles returns null when the folder does not exist or cannot be read, which is
		// treated here as an empty cache; subfolders are left in place.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile()) {
				f.delete();
			}
		}
	}

	/** 缓存文件夹 */
	private String getDirectory() {
		return MainApp.MiBaby_File + "/" + CACHE_DIR;
	}

	private File getFile(String url) {
		return new File(getDirectory(), convertUrlToFileName(url));
	}

	/**
	 * 图片地址转为缓存文件名（地址的MD5十六进制串）
	 */
	private String convertUrlToFileName(String url) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Each byte becomes exactly two hex digits: 0x0a | 0x100 gives "10a", trimmed to
				// "0a", and -1 gives 0x1ff, trimmed to "ff". The 16 MD5 bytes therefore give 32
				// characters.
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
