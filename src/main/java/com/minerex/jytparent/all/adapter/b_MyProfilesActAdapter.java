/*
 * Subclass of h_ActRecordAdapter that fixes the activity id at -1 and passes the function type
 * through unchanged.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;

import com.minerex.utils.ImageLoader;

/**
 * 
 * 
 * 我的活动记录（亲子活动/成长记录）列表的适配器：记录分属不同活动，
 * 和消息列表一样以活动id -1 打开记录详情
 * 
 */
public class b_MyProfilesActAdapter extends h_ActRecordAdapter
{

	public b_MyProfilesActAdapter(Context context, ImageLoader imageLoader,
			int functiontype)
	{
		super(context, imageLoader, -1, functiontype);
	}
}
