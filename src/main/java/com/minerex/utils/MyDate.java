package com.minerex.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.minerex.jytparent.app.MainApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 工具类：日期格式、显示名称、本地文件和服务状态。
 */
public class MyDate {

	/**
	 * 显示名称。type 1 老师: name + "老师"; type 2 家长: classname + name + "家长";
	 * 其他（0，当前孩子本人）: name unchanged. With a class name such as "大一班" the type-2 result
	 * contains 班, which JsonParser.Act_RecordDetail checks for.
	 */
	public static String getName(String name, int type, String classname) {
		switch (type) {
		case 1:
			return name + "老师";
		case 2:
			return classname + name + "家长";
		default:
			return name;
		}
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" → "yyyy-MM-dd HH:mm"（去掉秒）；无法解析时返回""
	 */
	public static String getDate1(String date) {
		return format(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" → "MM-dd HH:mm"（去掉年和秒）；无法解析时返回""
	 */
	public static String getTime(String date) {
		return format(date, "MM-dd HH:mm");
	}

	private static String format(String date, String pattern) {
		SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat outFormat = new SimpleDateFormat(pattern);
		try {
			return outFormat.format(inFormat.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 视频长度：秒数 → "mm:ss"，例如 "320" → "05:20"。
	 * "" stays "", and text that is not a number of seconds (such as "00:05:20") is returned as is.
	 */
	public static String getVideoLength(String seconds) {
		int total;
		try {
			total = Integer.parseInt(seconds.trim());
		} catch (NumberFormatException e) {
			return seconds;
		}
		return String.format("%02d:%02d", total / 60, total % 60);
	}

	/**
	 * 当天日期 "yyyy-MM-dd"
	 */
	public static String createDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 地址或路径中最后一个"/"后面的文件名；"" 返回 ""
	 */
	public static String UrlToFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * 删除文件；路径为null、""或文件不存在时返回false
	 */
	public static boolean delFile(String path) {
		if (path == null || path.equals("")) {
			return false;
		}
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/**
	 * 把对象序列化保存到 MainApp.MiBaby_File/fileName
	 */
	public static void saveData(Object serializable, String fileName) {
		File file = new File(MainApp.MiBaby_File + "/" + fileName);
		// StartActivity saves the login before any BaseActivity has created the folder.
		file.getParentFile().mkdirs();
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(serializable);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 读取 saveData 保存的对象；失败时返回null
	 */
	public static Object getData(String fileName) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(MainApp.MiBaby_File + "/" + fileName));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	/**
	 * 判断服务是否在运行
	 * 
	 * @param className
	 *            服务的类名
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager
				.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : services) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 图片的旋转角度 0/90/180/270（EXIF）
	 */
	public static int getExifOrientation(String path) {
		return ImageSwitcherLoader.getExifOrientation(path);
	}
}
