/*
 * Wraps the absolute path of one picked local picture; because it is Serializable, it can be
 * carried in an Intent extra or a Bundle.
 */
package com.minerex.localphoto.bean;

import java.io.Serializable;

/**
 * 本地图片（选图界面返回给调用者）
 */
public class PhotoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 图片的绝对路径
	 */
	private String path_absolute;

	public String getPath_absolute() {
		return path_absolute;
	}

	public void setPath_absolute(String path_absolute) {
		this.path_absolute = path_absolute;
	}
}
