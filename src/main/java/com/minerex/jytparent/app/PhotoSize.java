package com.minerex.jytparent.app;

/**
 * 图片尺寸：加在图片地址后面的参数，服务器按它返回小图或大图。
 * The suffix is also part of the image loader's cache key, so every value must be non-empty.
 */
public class PhotoSize {
	/**
	 * 用户头像小图
	 */
	public static final String UserSmall = "?s=us";
	/**
	 * 用户头像大图
	 */
	public static final String UserBig = "?s=ub";
	/**
	 * 照片小图
	 */
	public static final String PicSmall = "?s=ps";
	/**
	 * 照片大图
	 */
	public static final String PicBig = "?s=pb";
}
