/*
 * Shows a confirmation dialog with a fixed title and OK and Cancel labels; show() builds and
 * displays it in one step and nothing is returned, so callers respond only through the two
 * listeners.
 */
package com.minerex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框工具
 */
public class DialogUtil {

	/**
	 * 确认对话框（确定/取消）
	 * 
	 * @param okListener
	 *            点击确定
	 * @param cancelListener
	 *            点击取消，null时只关闭对话框
	 */
	public static void confirm(Context context, String message,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", okListener)
				.setNegativeButton("取消", cancelListener).show();
	}
}
