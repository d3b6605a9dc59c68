/*
 * Asks the system media scanner to index one file under the given MIME type so gallery apps can
 * find it. The scan runs asynchronously with no completion callback.
 */
package com.minerex.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * 让系统扫描新文件，使其出现在相册中
 */
public class MediaScanner {
	private Context context;

	public MediaScanner(Context context) {
		this.context = context;
	}

	/**
	 * 扫描一个文件
	 * 
	 * @param mimeType
	 *            文件类型，例如 "media/*"
	 */
	public void scanFile(String path, String mimeType) {
		MediaScannerConnection.scanFile(context, new String[] { path },
				new String[] { mimeType }, null);
	}
}
