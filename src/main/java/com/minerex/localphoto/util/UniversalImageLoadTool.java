/*
 * Reports whether the shared universal-image-loader ImageLoader has been initialized with a
 * configuration.
 */
package com.minerex.localphoto.util;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * universal-image-loader 工具
 */
public class UniversalImageLoadTool {

	/**
	 * ImageLoader 是否已配置
	 */
	public static boolean checkImageLoader() {
		return ImageLoader.getInstance().isInited();
	}
}
