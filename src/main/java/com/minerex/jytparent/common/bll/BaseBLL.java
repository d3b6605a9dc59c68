/*
 * Sends a form to the server on a background thread and reports back through a Handler, optionally
 * as multipart with files or one block of bytes. Each public-facing post overload only chooses
 * which optional parts go into send. send builds the full address, then starts a new thread that
 * calls request and posts the result. request picks the encoding, writes the body, and turns the
 * reply or any failure into text.
 */
package com.minerex.jytparent.common.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.minerex.jytparent.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 业务基础类：把表单提交到服务器（地址为 R.string.server_url + 接口名），在后台线程中执行，
 * 结果通过handler返回。
 * Each call sends exactly one Message: what = the given code, arg1 = position (0 when none),
 * obj = the reply text unchanged, or the app's offline reply {'resultcode':-3} when the server
 * can't be reached or answers with a status other than 200. obj is never null.
 */
public class BaseBLL {
	/**
	 * 无法连接服务器时的应答
	 */
	private static final String OFFLINE = "{'resultcode':-3}";
	/**
	 * Used for URL-encoding the form, for the text parts of multipart bodies, and for decoding the
	 * reply, whatever charset the server's reply headers name.
	 */
	private static final String CHARSET = "UTF-8";
	private static final String LINE_END = "\r\n";
	/**
	 * Connect waits up to 15 s and each read up to 60 s; hitting either throws an IOException,
	 * which request turns into the offline reply.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 60000;

	/**
	 * 提交表单
	 */
	protected void post(Context context, String url, Map<String, String> params,
			Handler handler, int what) {
		// With no position given, arg1 of the reply message is 0.
		send(context, url, params, null, null, null, null, handler, what, 0);
	}

	/**
	 * 提交表单，position 通过 msg.arg1 返回（列表中的位置）
	 */
	protected void post(Context context, String url, Map<String, String> params,
			Handler handler, int what, int position) {
		send(context, url, params, null, null, null, null, handler, what, position);
	}

	/**
	 * 提交表单和文件（multipart），files 的键为表单字段名。
	 * Null or missing files are left out; the other fields still go.
	 */
	protected void post(Context context, String url, Map<String, String> params,
			Map<String, File> files, Handler handler, int what) {
		send(context, url, params, files, null, null, null, handler, what, 0);
	}

	/**
	 * 提交表单和一段数据（multipart），数据放在字段 field 中，文件名为 fileName
	 */
	protected void post(Context context, String url, Map<String, String> params,
			byte[] data, String field, String fileName, Handler handler, int what) {
		send(context, url, params, null, data, field, fileName, handler, what, 0);
	}

	private void send(Context context, final String url, final Map<String, String> params,
			final Map<String, File> files, final byte[] data, final String field,
			final String fileName, final Handler handler, final int what, final int position) {
		// Resolved on the calling thread, so the worker thread never uses the Context. The
		// resource text and url are joined with nothing added between them.
		final String address = context.getString(R.string.server_url) + url;
		// Each call starts its own thread with no pool or queue, so replies to several calls can
		// arrive in any order.
		new Thread() {
			public void run() {
				String result = request(address, params, files, data, field, fileName);
				Message msg = new Message();
				msg.what = what;
				msg.arg1 = position;
				msg.obj = result;
				// The message is handled on the handler's own thread. handler must be non-null;
				// otherwise the worker thread ends with an exception and no reply is sent.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * POST 请求；multipart when files or data are given, form-urlencoded otherwise.
	 * 
	 * @return 服务器返回的文本，失败时为 {'resultcode':-3}
	 */
	private String request(String address, Map<String, String> params,
			Map<String, File> files, byte[] data, String field, String fileName) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Any non-null files map, even an empty one, or any non-null data makes the body
			// multipart.
			if (files != null || data != null) {
				// The boundary is built from the current time in milliseconds, so two requests
				// sent within the same millisecond use the same boundary text.
				String boundary = "----BaseBLL" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				// Streamed in chunks so a video is not held in memory.
				conn.setChunkedStreamingMode(0);
				OutputStream out = conn.getOutputStream();
				writeMultipart(out, boundary, params, files, data, field, fileName);
				out.close();
			} else {
				// params must be non-null, here and in writeMultipart. Only IOException is caught,
				// so any other exception ends the worker thread before a message is sent.
				byte[] body = encodeForm(params).getBytes(CHARSET);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + CHARSET);
				// A fixed length makes the connection send a Content-Length header instead of
				// chunks.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// Any status but 200, including other 2xx codes, yields the offline reply, and the
			// body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				System.out.println("post " + address + " 返回 " + conn.getResponseCode());
				return OFFLINE;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Reads to end of stream, so the whole reply is held in memory before it is decoded.
			while ((len = in.read(buf)) != -1) {
				reply.write(buf, 0, len);
			}
			in.close();
			return new String(reply.toByteArray(), CHARSET);
		} catch (IOException e) {
			System.out.println("post " + address + " 失败 " + e);
			return OFFLINE;
		} finally {
			// Runs after the return value is computed, on the success path and on both failure
			// paths.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * a=1&b=2, keys and values URL-encoded; a null value goes as the text "null".
	 */
	private String encodeForm(Map<String, String> params) throws IOException {
		// Entries follow the map's own iteration order. Example: entries a="1 2" and b=null become
		// "a=1+2&b=null", because URLEncoder turns a space into "+" and String.valueOf turns null
		// into "null".
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), CHARSET));
			sb.append('=');
			sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
		}
		return sb.toString();
	}

	private void writeMultipart(OutputStream out, String boundary, Map<String, String> params,
			Map<String, File> files, byte[] data, String field, String fileName) throws IOException {
		// Part order is text fields, then files, then data. Each field is written as "--boundary",
		// its headers, a blank line, the value and CRLF. Keys and values go in unescaped, and a
		// null value is written as "null".
		for (Map.Entry<String, String> entry : params.entrySet()) {
			writeText(out, "--" + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
					+ "Content-Type: text/plain; charset=" + CHARSET + LINE_END + LINE_END
					+ String.valueOf(entry.getValue()) + LINE_END);
		}
		if (files != null) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				File file = entry.getValue();
				// A null entry or a path that is not a regular file, such as a directory or a
				// deleted file, is left out without error.
				if (file == null || !file.isFile()) {
					continue;
				}
				writeFileHeader(out, boundary, entry.getKey(), file.getName());
				// The file's stream is closed in finally, so a failed write to the connection does
				// not leave it open.
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
				} finally {
					in.close();
				}
				writeText(out, LINE_END);
			}
		}
		// field and fileName are put into the header through string joining, so a null one appears
		// as the text "null".
		if (data != null) {
			writeFileHeader(out, boundary, field, fileName);
			out.write(data);
			writeText(out, LINE_END);
		}
		// The closing delimiter has a trailing "--" and ends the body.
		writeText(out, "--" + boundary + "--" + LINE_END);
	}

	private void writeFileHeader(OutputStream out, String boundary, String name, String fileName)
			throws IOException {
		writeText(out, "--" + boundary + LINE_END
				+ "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"" + LINE_END
				+ "Content-Type: application/octet-stream" + LINE_END + LINE_END);
	}

	private void writeText(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(CHARSET));
	}
}
