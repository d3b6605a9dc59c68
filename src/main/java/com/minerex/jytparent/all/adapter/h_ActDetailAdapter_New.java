/*
 * Grid adapter that reuses h_ActRecordShortAdapter's cells on a list it owns, filled by addList
 * and emptied by clearList. getView puts click listeners on each cell's image and length label,
 * and a click starts h_ActRecordDetail with that position's record id plus the activity id and
 * function type given to the constructor.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.views.h_ActRecordDetail;
import com.minerex.jytparent.common.model.ActRecordShort;
import com.minerex.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * 活动参与记录宫格的适配器：格子同 h_ActRecordShortAdapter，点击图片或时长打开记录详情
 * 
 */
public class h_ActDetailAdapter_New extends h_ActRecordShortAdapter
{

	private int actid;

	private int functiontype = 0;


	public h_ActDetailAdapter_New(Context context, ImageLoader imageLoader,
			int actid, int functiontype)
	{
		// Starts from a new empty list, so records arrive only through addList.
		super(context, new ArrayList<ActRecordShort>(), imageLoader);
		this.actid = actid;
		this.functiontype = functiontype;
	}


	public void addList(List<ActRecordShort> temp)
	{
		if (temp != null)
		{
			list.addAll(temp);
		}
		notifyDataSetChanged();
	}


	public void clearList()
	{
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Listeners are set on every bind, replacing those of a recycled cell so a click refers to
		// the position bound now.
		convertView = super.getView(position, convertView, parent);
		convertView.findViewById(R.id.imgRecordUrl).setOnClickListener(
				new MyOnClickListener(position));
		convertView.findViewById(R.id.tvVideo).setOnClickListener(
				new MyOnClickListener(position));
		return convertView;
	}

	public class MyOnClickListener implements View.OnClickListener
	{
		int position;


		public MyOnClickListener(int position)
		{
			this.position = position;
		}


		public void onClick(View v)
		{
			// The model is read at click time, not bind time, so the list must still hold this
			// position.
			ActRecordShort model = list.get(position);
			// 打开活动记录详情
			Bundle b = new Bundle();
			b.putInt("actrecordid", model.getActrecordid());
			b.putInt("actid", actid);
			b.putInt("functiontype", functiontype);
			Intent intent = new Intent(context, h_ActRecordDetail.class);
			intent.putExtras(b);
			context.startActivity(intent);
		}

	}
}
