/*
 * Prepares local pictures for upload. Crop decodes a picture at a power-of-two sample, scales it
 * so its longest side is at most MAX_SIDE, and writes a JPEG copy into the upload folder.
 * saveOutput writes a given bitmap as a JPEG to a file Uri, and both go through write.
 */
package com.minerex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.minerex.jytparent.app.MainApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩和保存
 */
public class CropImage {
	/**
	 * 上传图片的最长边（像素）
	 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 生成上传用的压缩图：MainApp.MiBaby_FileUploading/temp_文件名（JPEG，最长边不超过1280）。
	 * The picture is not rotated: its angle is uploaded separately.
	 * 
	 * @return 成功返回true；不是图片或写入失败返回false
	 */
	public static boolean Crop(Context context, File src) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src.getAbsolutePath(), options);
		// A file that is not a decodable picture yields no positive size, so side <= 0 ends here
		// with false.
		int side = Math.max(options.outWidth, options.outHeight);
		if (side <= 0) {
			return false;
		}
		// Halve while the picture is still at least twice too big, then scale exactly.
		int sample = 1;
		// Example: for side 5000, 5000/2 = 2500 >= 1280 gives a sample of 2; 5000/4 = 1250 < 1280
		// stops the loop, so the decode is about 2500 pixels and the step below scales it to 1280.
		while (side / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		// A fresh Options object resets inJustDecodeBounds, so this decode returns pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
		if (bitmap == null) {
			return false;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (Math.max(width, height) > MAX_SIDE) {
			float scale = (float) MAX_SIDE / Math.max(width, height);
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale),
					Math.round(height * scale), true);
			// createScaledBitmap can return the source bitmap itself, which must not be recycled
			// while it is still in use.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		File dir = new File(MainApp.MiBaby_FileUploading);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is "temp_" plus the source name, so a second Crop of the same file overwrites
		// the first copy.
		File out = new File(MainApp.MiBaby_FileUploading, "temp_" + src.getName());
		boolean result = write(bitmap, out, 80);
		bitmap.recycle();
		if (!result) {
			// A failed write removes the partly written file, so no broken upload copy is left
			// behind.
			out.delete();
		}
		return result;
	}

	/**
	 * 把图片保存为JPEG到文件Uri
	 * 
	 * @return 图片为null或写入失败返回false
	 */
	public static boolean saveOutput(Context context, Bitmap bitmap, Uri uri) {
		if (bitmap == null) {
			return false;
		}
		return write(bitmap, new File(uri.getPath()), 90);
	}

	/**
	 * The result is what compress returns; an IOException from opening the stream also gives
	 * false, and errors on close are ignored.
	 */
	private static boolean write(Bitmap bitmap, File file, int quality) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
