/*
 * Sets up the global image loader, with an MD5-named disc cache in the app cache directory whose
 * files expire by age, and last-in-first-out task order.
 */
package com.minerex.localphoto.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class CheckImageLoaderConfiguration {
	
	/**
	 * Maximum file age in seconds for LimitedAgeDiscCache: 1296000 / 86400 = 15 days.
	 */
	private static final long discCacheLimitTime = 1296000L;
 
	public static void checkImageLoaderConfiguration(Context context){
		 
		// Nothing is built or installed when checkImageLoader returns true.
		if(!UniversalImageLoadTool.checkImageLoader()){
			// LIFO order loads the most recently requested images first. Denying multiple sizes
			// keeps one in-memory copy per image.
			ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
																				.threadPriority(Thread.NORM_PRIORITY)
																				.denyCacheImageMultipleSizesInMemory()
																				.discCacheFileNameGenerator(new Md5FileNameGenerator())
																				.discCache(new LimitedAgeDiscCache(StorageUtils.getCacheDirectory(context),new Md5FileNameGenerator(),discCacheLimitTime))
																				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
			ImageLoader.getInstance().init(configuration);
		}
	}
 
}
