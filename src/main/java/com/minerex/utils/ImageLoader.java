/*
 * Loads images into ImageViews off the UI thread using a pool of three threads. Each url is looked
 * up in the shared memory cache first. A url starting with "/" is then decoded from the local
 * file; any other url is tried in the file cache and finally fetched over the network. Views are
 * queued per shape (plain, circle, rounded) by addTask, addTaskCircle or addTaskRound, and only
 * the matching doTask variant starts them. The url actually loaded is the view's tag at doTask
 * time. A TaskHandler on the main looper sets the shaped bitmap only if the view's tag still
 * equals that url.
 */
package com.minerex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ImageView的异步图片加载器（ImageSwitcherLoader的ImageView版）。
 * 调用方先 setTag(url)，再 addTask(url, view)、doTask()；图片在线程池中加载，
 * 只有当控件的Tag仍等于该url时才显示。url为网络地址（带尺寸后缀）或本地文件路径。
 */
public class ImageLoader {
	/** 普通图片 */
	private static final int TYPE_NORMAL = 0;
	/** 圆形图片 */
	private static final int TYPE_CIRCLE = 1;
	/** 圆角图片 */
	private static final int TYPE_ROUND = 2;

	/**
	 * Each ImageLoader creates its own pool, while every ImageMemoryCache instance works on one
	 * static LruCache, so cached bitmaps are shared between loaders.
	 */
	private ExecutorService executorService; // 固定三个线程来执行任务
	private ImageMemoryCache memoryCache;
	private ImageFileCache fileCache;

	private Context context;

	public Context getContext() {
		return context;
	}

	public void setContext(Context mContext) {
		context = mContext;
	}

	public ImageLoader() {
		executorService = Executors.newFixedThreadPool(3);
		memoryCache = new ImageMemoryCache();
		fileCache = new ImageFileCache();
	}

	/**
	 * Pending views are keyed by the string of the view's hashCode, so queuing the same view twice
	 * before doTask keeps a single entry.
	 */
	private Map<String, ImageView> taskMap;
	private Map<String, ImageView> taskMapCircle;
	private Map<String, ImageView> taskMapRound;

	{
		taskMap = new HashMap<String, ImageView>();
		taskMapCircle = new HashMap<String, ImageView>();
		taskMapRound = new HashMap<String, ImageView>();
	}

	public void addTask(String url, ImageView img) {
		addTask(url, img, taskMap, TYPE_NORMAL);
	}

	/**
	 * 添加圆形图片任务（头像）
	 */
	public void addTaskCircle(String url, ImageView img) {
		addTask(url, img, taskMapCircle, TYPE_CIRCLE);
	}

	/**
	 * 添加圆角图片任务
	 */
	public void addTaskRound(String url, ImageView img) {
		addTask(url, img, taskMapRound, TYPE_ROUND);
	}

	private void addTask(String url, ImageView img, Map<String, ImageView> map,
			int type) {
		// A memory hit is shown at once and the view is not queued. The url argument is used only
		// for this lookup, because doTask loads from the view's tag.
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			Log.i("aaa", "cach=" + url);
			img.setImageBitmap(transform(bitmap, type));
		} else
			synchronized (map) {
				// Locked because doTask iterates and clears the same map.
				map.put(Integer.toString(img.hashCode()), img);
			}
	}

	/**
	 * 执行下载图片的任务
	 */
	public void doTask() {
		doTask(taskMap, TYPE_NORMAL);
	}

	/**
	 * 执行下载圆形图片的任务
	 */
	public void doTaskCircle() {
		doTask(taskMapCircle, TYPE_CIRCLE);
	}

	/**
	 * 执行下载圆角图片的任务
	 */
	public void doTaskRound() {
		doTask(taskMapRound, TYPE_ROUND);
	}

	private void doTask(Map<String, ImageView> map, int type) {
		synchronized (map) {
			Collection<ImageView> views = map.values();
			// A view with a null or "" tag is skipped, yet it is still removed by the clear below.
			for (ImageView img : views) {
				// 防止出现nullpointerexception 的异常
				if (img != null) {
					if (img.getTag() != null && !img.getTag().equals(""))
						loadImage((String) img.getTag(), img, type); // 按照Tag（url）来进行图片加载
				}
			}
			// addTask blocks on the same lock, so views added while this loop runs go into the
			// next batch rather than being lost.
			map.clear();
		}
	}

	private void loadImage(final String url, final ImageView img, int type) {
		// 在线程池中加载图片，加载完成后通过Handler在主线程中显示
		executorService.submit(new TaskWithResult(new TaskHandler(url, img),
				url, type));
	}

	private Bitmap getBitmap(String url) {
		Bitmap result = memoryCache.get(url);
		if (result == null) {
			// Local files are decoded at reduced size and kept only in the memory cache, never
			// written to the file cache.
			if (url.startsWith("/")) {// 本地路径（照片或视频缩略图.jpg.cach）
				result = decodeBitmap(url);
				if (result != null) {
					memoryCache.put(url, result);
				}
				return result;
			}
			// 文件缓存中获取
			result = fileCache.getImage(url);
			if (result == null) {
				// 从网络获取
				result = ImageGetForHttp.downloadBitmap(url);
				Log.i("aaa", "网络=" + url);
				if (result != null) {
					memoryCache.put(url, result);
					fileCache.saveBmpToSd(result, url);
				}
			} else {
				// 添加到内存缓存
				memoryCache.put(url, result);
			}
		}
		return result;
	}

	/**
	 * @param path
	 * @return 按exif方向旋转本地图片，并缩小为边长不超过200左右的缩略图
	 */
	private Bitmap decodeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 先只解码图片尺寸
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// For example, a 1600x1200 photo gives be = 8 and decodes at about 200x150. A 300x200
		// photo gives be = 1 and is decoded at full size.
		int be = Math.max(options.outWidth, options.outHeight) / 200;
		options.inJustDecodeBounds = false;
		if (be > 1)
			options.inSampleSize = be;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return null;
		// The file is decoded again at the rotated orientation, e.g. a degree of 90 turns a
		// 200x150 bitmap into 150x200.
		int degree = ImageSwitcherLoader.getExifOrientation(path);
		if (degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	/**
	 * 按任务类型处理图片
	 */
	private Bitmap transform(Bitmap bitmap, int type) {
		if (type == TYPE_CIRCLE)
			return toRoundBitmap(bitmap);
		if (type == TYPE_ROUND)
			return toRoundCorner(bitmap);
		return bitmap;
	}

	/**
	 * 取图片中间的正方形，画成圆形
	 */
	private Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// For a 300x200 bitmap, size is 200 and the shader is shifted left by 50, so the circle is
		// cut from the middle square.
		int size = Math.min(width, height);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setTranslate(-(width - size) / 2f, -(height - size) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);
		return output;
	}

	/**
	 * 画成圆角图片，圆角半径为短边的八分之一
	 */
	private Bitmap toRoundCorner(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP));
		// For example, a 400x240 bitmap gets corners of radius 30.
		float roundPx = Math.min(width, height) / 8f;
		canvas.drawRoundRect(new RectF(0, 0, width, height), roundPx, roundPx,
				paint);
		return output;
	}

	/**
	 * 删除某个图片在图片缓存（内存中和文件存储）中
	 * 
	 * @param url
	 */
	public void removeBitmapToCache(String url) {
		// Both caches are cleared so the next load of this url goes to the network.
		memoryCache.removeBitmapToCache(url);
		fileCache.remove(url);
	}

	public void removeFileCache() {
		fileCache.removeCache();
	}

	/**
	 * 该线程用于根据图片的URL来加载图片的Bitmap实例；在这里使用了Callable接口，当该任务执行结束后，会有线程返回值。
	 */
	private class TaskWithResult implements Callable<String> {
		private String url;
		private Handler handler;
		private int type;

		public TaskWithResult(Handler handler, String url, int type) {
			this.url = url;
			this.handler = handler;
			this.type = type;
		}

		@Override
		public String call() throws Exception {
			// 下载图片
			Bitmap bitmap = getBitmap(url);
			if (bitmap != null) {
				Message msg = new Message();
				// Shaping runs on the pool thread, keeping its cost off the UI thread. The caches
				// keep the unshaped bitmap, so one url can be shown in different shapes.
				msg.obj = transform(bitmap, type);
				handler.sendMessage(msg);
			}
			return url; // 返回与此任务相关的URL字符串
		}
	}

	private class TaskHandler extends Handler {
		String url;
		ImageView img;

		public TaskHandler(String url, ImageView img) {
			// Bound to the main looper, so handleMessage runs on the UI thread whichever pool
			// thread sends the message.
			super(Looper.getMainLooper());
			this.url = url;
			this.img = img;
		}

		@Override
		public void handleMessage(Message msg) {
			// 控件已被复用去显示别的图片时不再设置
			if (url.equals(img.getTag())) {
				if (msg.obj != null) {
					img.setImageBitmap((Bitmap) msg.obj);
				}
			}
		}
	}
}
