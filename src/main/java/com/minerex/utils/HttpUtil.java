package com.minerex.utils;

import android.os.Handler;
import android.os.Message;

import com.minerex.jytparent.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络下载工具
 */
public class HttpUtil {
	private static final int TIMEOUT = 15000;

	/**
	 * 下载文件到 FileUtils.urlToFilePath(url)，下载中发送进度：what = R.id.tvTitle，
	 * arg1 = 文件总字节数，arg2 = 已下载字节数（只在总字节数已知时发送）。
	 * A failed download leaves no partial file behind.
	 * 
	 * @param isContinue
	 *            every caller passes false; it changes nothing here
	 * @return 下载成功返回true
	 */
	public static boolean downloadFile(Handler handler, String url, boolean isContinue) {
		File file = new File(FileUtils.urlToFilePath(url));
		// The app folder may not exist yet: the update runs on the start screen.
		file.getParentFile().mkdirs();
		HttpURLConnection conn = null;
		FileOutputStream out = null;
		boolean success = false;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int done = 0;
			int lastPercent = -1;
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				// One message per whole percent, not per chunk.
				if (total > 0 && done * 100L / total != lastPercent) {
					lastPercent = (int) (done * 100L / total);
					Message msg = new Message();
					msg.what = R.id.tvTitle;
					msg.arg1 = total;
					msg.arg2 = done;
					handler.sendMessage(msg);
				}
			}
			in.close();
			success = total <= 0 || done == total;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			if (!success) {
				file.delete();
			}
		}
		return success;
	}
}
