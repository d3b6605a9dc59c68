/*
 * Reuses GongYu_VideoDetail1 unchanged except for the extra the video id arrives under.
 */
package com.minerex.jytparent.all.views;

import android.os.Bundle;

/**
 * 
 * 公育在线视频详情：课堂列表传来优酷视频id "vid"，由 GongYu_VideoDetail1 的优酷播放器播放
 * 
 */
public class GongYu_VideoDetail extends GongYu_VideoDetail1 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The "vid" extra is copied to "videourl" before super.onCreate runs, so it is already in
		// the intent when the parent's startup code executes.
		getIntent().putExtra("videourl", getIntent().getStringExtra("vid"));
		super.onCreate(savedInstanceState);
	}
}
