/*
 * Downloads media files on a pool of three threads into the app folder, named after the last path
 * segment of the url, and reuses a file already there instead of downloading it again. Callers
 * queue url/handler pairs with addTask and start them with doTask. Each task sends its handler the
 * absolute local path on success and sends nothing on failure. Bytes go to a temporary file in the
 * same folder and are renamed only once complete.
 */
package com.minerex.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.minerex.jytparent.app.MainApp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 媒体文件（音频、视频）下载器：文件保存为 MainApp.MiBaby_File + "/" + MyDate.UrlToFileName(url)，
 * 已存在时不再下载；完成后向调用方的Handler发送Message，obj为本地文件路径。
 */
public class VideoLoader {
	private ExecutorService executorService;

	public VideoLoader() {
		executorService = Executors.newFixedThreadPool(3);
	}

	/**
	 * Keyed by url, so a later handler for the same url replaces the earlier one before doTask
	 * runs.
	 */
	private Map<String, Handler> taskMap;

	{
		taskMap = new HashMap<String, Handler>();
	}

	public void addTask(String url, Handler handler) {
		synchronized (taskMap) {
			taskMap.put(url, handler);
		}
	}

	/**
	 * 执行下载任务
	 */
	public void doTask() {
		synchronized (taskMap) {
			for (Map.Entry<String, Handler> e : taskMap.entrySet()) {
				// Entries with a null or "" url or a null handler are skipped, yet still removed
				// by the clear below.
				if (e.getKey() != null && !e.getKey().equals("")
						&& e.getValue() != null)
					executorService.submit(new TaskWithResult(e.getValue(), e
							.getKey()));
			}
			taskMap.clear();
		}
	}

	/**
	 * 下载到本地，返回本地路径；失败时返回null
	 */
	private String getFile(String url) {
		File file = new File(MainApp.MiBaby_File + "/"
				+ MyDate.UrlToFileName(url));
		// Matching is by file name only, so two urls ending in the same name resolve to the same
		// local file.
		if (file.isFile()) {
			return file.getAbsolutePath();
		}
		File dir = file.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// 先下载到临时文件，完整后再改名，避免半个文件被当作已下载
		File temp = null;
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// Created in the target folder so the rename at the end stays within one directory.
			temp = File.createTempFile("down", ".tmp", dir);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w("VideoLoader", "Error " + conn.getResponseCode()
						+ " while retrieving " + url);
				return null;
			}
			in = new BufferedInputStream(conn.getInputStream());
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Closed before the rename so every written byte is in the file when it takes the
			// final name.
			out.close();
			out = null;
			// Another task may have saved the same file first; in that case its copy is used.
			if (file.isFile() || temp.renameTo(file)) {
				return file.getAbsolutePath();
			}
			return null;
		} catch (Exception e) {
			Log.w("VideoLoader", "Error while retrieving " + url, e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			// After a successful rename the temporary name no longer exists. On any failure the
			// partial download is removed here.
			if (temp != null && temp.exists()) {
				temp.delete();
			}
		}
	}

	/**
	 * 下载文件，完成后把本地路径发给Handler
	 */
	private class TaskWithResult implements Callable<String> {
		private String url;
		private Handler handler;

		public TaskWithResult(Handler handler, String url) {
			this.url = url;
			this.handler = handler;
		}

		@Override
		public String call() throws Exception {
			Message msg = new Message();
			msg.obj = getFile(url);
			if (msg.obj != null) {
				// On failure no message is sent, so callers wait without hearing of the error.
				handler.sendMessage(msg);
			}
			return url;
		}
	}
}
