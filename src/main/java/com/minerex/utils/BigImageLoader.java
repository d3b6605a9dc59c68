/*
 * Loads large local pictures into ImageViews off the main thread. addTask queues views, and doTask
 * reads each view's tag as a file path and submits one decode per view to a single worker. The
 * decode applies the EXIF angle and fits the picture to the screen, then posts it to a main-looper
 * handler that shows it only while the tag still equals that path.
 */
package com.minerex.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地大图加载器：在线程中按exif方向旋转并缩小到屏幕大小，只有当控件的Tag仍等于该路径时才显示。
 * 不做缓存（同一路径的照片可能被重新拍摄）。
 */
public class BigImageLoader {
	private ExecutorService executorService;

	public BigImageLoader() {
		// A single-thread executor runs the decodes one at a time, in the order doTask submits
		// them, so this loader holds only one full decode in memory at once.
		executorService = Executors.newSingleThreadExecutor();
	}

	private Map<String, ImageView> taskMap;

	{
		taskMap = new HashMap<String, ImageView>();
	}

	public void addTask(String path, ImageView img) {
		synchronized (taskMap) {
			// The entry is keyed by the view's hash code, so adding the same view again before
			// doTask keeps a single entry; the path is read later from the view's tag.
			taskMap.put(Integer.toString(img.hashCode()), img);
		}
	}

	/**
	 * 执行加载图片的任务
	 */
	public void doTask() {
		synchronized (taskMap) {
			Collection<ImageView> views = taskMap.values();
			for (ImageView img : views) {
				if (img != null) {
					// Views with a null or empty tag are skipped; a tag that is not a String fails
					// the cast below.
					if (img.getTag() != null && !img.getTag().equals(""))
						loadImage((String) img.getTag(), img); // 按照Tag（路径）来进行图片加载
				}
			}
			taskMap.clear();
		}
	}

	private void loadImage(final String path, final ImageView img) {
		DisplayMetrics dm = img.getResources().getDisplayMetrics();
		executorService.submit(new TaskWithResult(new TaskHandler(path, img),
				path, dm.widthPixels, dm.heightPixels));
	}

	/**
	 * @return 按exif方向旋转，并缩小到不超过屏幕大小的图片；文件不能解码时返回null
	 */
	private static Bitmap decodeBitmap(String path, int screenWidth,
			int screenHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 先只解码图片尺寸
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int degree = ImageSwitcherLoader.getExifOrientation(path);
		int width = options.outWidth;
		int height = options.outHeight;
		// Example: a 4000x3000 photo at 90 degrees is measured as 3000x4000 on a 1080x1920 screen,
		// so be = min(2, 2) = 2 and the picture decodes at 2000x1500.
		if (degree == 90 || degree == 270) {
			width = options.outHeight;
			height = options.outWidth;
		}
		int be = Math.min(width / screenWidth, height / screenHeight);
		options.inJustDecodeBounds = false;
		if (be > 1)
			options.inSampleSize = be;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return null;
		// 旋转后的尺寸
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (degree == 90 || degree == 270) {
			w = bitmap.getHeight();
			h = bitmap.getWidth();
		}
		// Continuing the example: after rotation w=1500 and h=2000, so scale = min(0.72, 0.96) =
		// 0.72, and the final picture is 1080x1440.
		float scale = Math.min((float) screenWidth / w, (float) screenHeight / h);
		if (scale >= 1 && degree == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		if (scale < 1)
			matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	private class TaskWithResult implements Callable<String> {
		private String path;
		private Handler handler;
		private int screenWidth;
		private int screenHeight;

		public TaskWithResult(Handler handler, String path, int screenWidth,
				int screenHeight) {
			this.path = path;
			this.handler = handler;
			this.screenWidth = screenWidth;
			this.screenHeight = screenHeight;
		}

		@Override
		public String call() throws Exception {
			Message msg = new Message();
			msg.obj = decodeBitmap(path, screenWidth, screenHeight);
			// A failed decode sends no message, so the view keeps whatever image it already shows.
			if (msg.obj != null) {
				handler.sendMessage(msg);
			}
			return path;
		}
	}

	private class TaskHandler extends Handler {
		String path;
		ImageView img;

		public TaskHandler(String path, ImageView img) {
			// Binding to the main looper makes handleMessage run on the UI thread, where the
			// ImageView may be changed.
			super(Looper.getMainLooper());
			this.path = path;
			this.img = img;
		}

		@Override
		public void handleMessage(Message msg) {
			// The tag check drops a result when the view has been given another path during the
			// decode, for example when a reused view now shows a different picture.
			if (path.equals(img.getTag())) {
				if (msg.obj != null) {
					img.setImageBitmap((Bitmap) msg.obj);
				}
			}
		}
	}
}
