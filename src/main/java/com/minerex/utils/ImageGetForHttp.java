/*
 * Fetches an image with an HTTP GET and decodes it into a Bitmap, returning null instead of
 * throwing on a non-200 status, a network error or an undecodable body. The stream and the
 * connection are released on every path, including failure.
 */
package com.minerex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络下载图片
 */
public class ImageGetForHttp {
	private static final String LOG_TAG = "ImageGetForHttp";

	/**
	 * GET下载图片并解码，失败时返回null
	 */
	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Only status 200 counts as success; the body of any other response is never read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(LOG_TAG, "Error " + conn.getResponseCode()
						+ " while retrieving bitmap from " + url);
				return null;
			}
			in = new BufferedInputStream(conn.getInputStream());
			// decodeStream returns null when the bytes are not an image, so that case also ends as
			// null.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Log.w(LOG_TAG, "Error while retrieving bitmap from " + url, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
