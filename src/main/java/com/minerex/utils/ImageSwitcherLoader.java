/*
 * Loads images into MyImageSwitcher views on a pool of three threads, with memory and file
 * caching. addTask shows a memory-cached bitmap at once or queues the switcher. doTask drains the
 * queue and submits a TaskWithResult for each switcher; the task resolves the switcher's tag
 * through getBitmap and posts the result to a TaskHandler, which sets it only if the tag is
 * unchanged. setContext must be called before media-store ids are loaded. doTask needs a thread
 * with a Looper, since each TaskHandler binds to the thread that creates it.
 */
package com.minerex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageSwitcherLoader {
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

	public ImageSwitcherLoader() {
		executorService = Executors.newFixedThreadPool(3);
		memoryCache = new ImageMemoryCache();
		fileCache = new ImageFileCache();
	}

	/**
	 * Switchers waiting for doTask, keyed by hash code, so queuing one switcher twice keeps a
	 * single entry; both addTask and doTask lock on the map itself.
	 */
	private Map<String, MyImageSwitcher> taskMap;

	{
		taskMap = new HashMap<String, MyImageSwitcher>();
	}

	public static Drawable Bitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	public void addTask(String url, MyImageSwitcher img) {
		// The url is only used for this cache check; doTask later loads whatever the switcher's
		// tag holds at that time.
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			Log.i("aaa", "cach=" + url);
			img.setImageDrawable(Bitmap2Drawable(bitmap));
		} else
			synchronized (taskMap) {
				taskMap.put(Integer.toString(img.hashCode()), img);
			}
	}

	/**
	 * 执行下载图片的任务
	 */
	public void doTask() {
		// Holding the lock through the loop and the clear makes a concurrent addTask wait, so its
		// entry survives for the next doTask instead of being cleared.
		synchronized (taskMap) {
			Collection<MyImageSwitcher> views = taskMap.values();
			for (MyImageSwitcher img : views) {
				// 防止出现nullpointerexception 的异常
				if (img != null) {
					if (img.getTag() != null && !img.getTag().equals(""))
						loadImage((String) img.getTag(), img); // 按照Tag（url）来进行图片加载
				}
			}
			taskMap.clear();
		}
	}

	private void loadImage(final String url,
			final MyImageSwitcher img) {

		// 在线程池中加载图片，加载完成后通过Handler在创建它的线程中显示
		executorService.submit(new TaskWithResult(new TaskHandler(url,img), url));
	}

	/**
	 * Tries the memory cache, then the file cache, then a source chosen by the first character: a
	 * digit means a media-store id such as "42", a leading "/" a local file, anything else a
	 * download. New decodes and downloads go into both caches, while a file-cache hit is only
	 * copied to memory. Returns null if every source fails.
	 */
	public Bitmap getBitmap(String url) {

		Bitmap result = memoryCache.get(url);
		Log.i("aaa", "缓存=" + url);
		if (result == null) {
			// 文件缓存中获取
			result = fileCache.getImage(url);
			Log.i("aaa", "文件=" + url);
			if (result == null) {
				if (Character.isDigit(url.charAt(0))) {// 媒体库id
					result = decodeBitmap(Integer.valueOf(url));
				} else if (url.startsWith("/")) {// 本地路径
					result = decodeBitmap(url);
				} else {
					// 从网络获取
					result = ImageGetForHttp.downloadBitmap(url);
					Log.i("aaa", "网络=" + url);
				}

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
	 * @return 按exif方向旋转本地图片，并居中裁剪缩放为150x200的缩略图
	 */
	private Bitmap decodeBitmap(String path) {
		int cavas_width = 150;
	    int cavas_height = 200;
		Matrix cut_matrix = new Matrix();
		int startx = 0;
		int starty = 0;
		Bitmap resultBitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 先只解码图片尺寸
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int be;
		int be2;
		options.inJustDecodeBounds = false;
		// For 90 or 270 degrees the stored width becomes the shown height, so the divisors swap. A
		// stored 4000x3000 photo without rotation gives be = 26 and be2 = 15.
		if (getExifOrientation(path) == 90 || getExifOrientation(path) == 270) {
			be = options.outWidth / 200;
			be2 = options.outHeight / 150;
		} else {
			be = options.outWidth / 150;
			be2 = options.outHeight / 200;
		}
		// The smaller ratio is used so neither side falls below the target, and no sampling
		// happens if a side is already smaller. Here 15 may be rounded down to 8 by the decoder,
		// giving 500x375.
		if (be >= 1 && be2 >= 1) {
			if (be <= be2)
				be2 = be;
			options.inSampleSize = be2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// 调整
		Matrix matrix = new Matrix();
		matrix.postRotate(getExifOrientation(path));
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		// Wide or square: crop a centered 3:4 strip at full height. For 500x375 that strip is 281
		// wide starting at x = 109, then scaled to 150x200.
		if (bitmap.getWidth() >= bitmap.getHeight()) {
			int cut_width = bitmap.getHeight() * 3 / 4;
			int cut_height = bitmap.getHeight();
			float xb = (float) cavas_width / (float) cut_width;
			float yb = (float) cavas_height / (float) cut_height;
			cut_matrix.postScale(xb, yb);
			startx = (bitmap.getWidth() - cut_width) / 2;
			resultBitmap = Bitmap.createBitmap(bitmap,
					startx, starty, cut_width, cut_height, cut_matrix, true);
		} else if (bitmap.getWidth() < bitmap.getHeight()) {
			// Tall: crop the full width at 4:3 height, centered vertically. For 300x350 that would
			// need 400, so it falls back to 262x350 starting at x = 19.
			int cut_width = bitmap.getWidth();
			int cut_height = bitmap.getWidth() * 4 / 3;
			if (cut_height > bitmap.getHeight()) {
				cut_width = bitmap.getHeight() * 3 / 4;
				cut_height = bitmap.getHeight();
				startx = (bitmap.getWidth() - cut_width) / 2;
			}
			float xb = (float) cavas_width / (float) cut_width;
			float yb = (float) cavas_height / (float) cut_height;
			cut_matrix.postScale(xb, yb);
			starty = (bitmap.getHeight() - cut_height) / 2;
			resultBitmap = Bitmap.createBitmap(bitmap,
					startx, starty, cut_width, cut_height, cut_matrix, true);
		}
		return resultBitmap;
	}
	
	/**
	 * @param id
	 * @return 根据id取缩略图
	 */
	public Bitmap decodeBitmap(int id) {
		return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id,
				MediaStore.Images.Thumbnails.MICRO_KIND, null);
	}
	/**
	 * Maps the EXIF orientation tag to clockwise degrees; an unreadable file, a missing tag or any
	 * other value, mirrored ones included, gives 0.
	 */
	public static int getExifOrientation(String filepath){
        int degree = 0; 
        ExifInterface exif = null; 
        try{
                exif = new ExifInterface(filepath);
        }catch(IOException ex){

        }
        if(exif != null){
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                if(orientation != -1){
                        switch(orientation){
                        case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;

                        case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;

                        case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                        }
                                
                }
        }
        Log.i("DEGREE", filepath+"--"+degree);
        return degree;
	}

	private void log(String msg) {
	}

	/**
	 * 删除某个图片在图片缓存（内存中和文件存储）中
	 * 
	 * @param url
	 */
	public void removeBitmapToCache(String url) {
		memoryCache.removeBitmapToCache(url);
		fileCache.remove(url);
	}
	
	public void removeFileCache(){
		fileCache.removeCache();
	}
	/**
	 * 该线程用于根据图片的URL来加载图片的Bitmap实例；在这里使用了Callable接口，当该任务执行结束后，会有线程返回值。
	 */
	private class TaskWithResult implements Callable<String> {
		/**
		 * Runs getBitmap on a pool thread and sends only a non-null bitmap, so a failed load
		 * leaves the switcher's current image as it is.
		 */
		private String url;
		private Handler handler;

		public TaskWithResult(Handler handler, String url) {
			this.url = url;
			this.handler = handler;
		}

		@Override
		public String call() throws Exception {
			// 下载图片
			Message msg = new Message();
			msg.obj = getBitmap(url);
			if (msg.obj != null) {
				handler.sendMessage(msg);
			}
			return url; // 返回与此任务相关的URL字符串
		}
	}

	private class TaskHandler extends Handler {
		String url;
		MyImageSwitcher img;

		public TaskHandler(String url, MyImageSwitcher img) {
			this.url = url;
			this.img = img;
		}

		@Override
		public void handleMessage(Message msg) {
			// Without this check, a switcher retagged while loading would show the older url's
			// bitmap over the newer one.
			if (img.getTag().equals(url)) {
				if (msg.obj != null) {
					Bitmap bitmap = (Bitmap) msg.obj;
					img.setImageDrawable(Bitmap2Drawable(bitmap));
				}
			}
		}
	}
}
