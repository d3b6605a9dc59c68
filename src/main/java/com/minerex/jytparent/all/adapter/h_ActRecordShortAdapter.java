/*
 * Adapter for a grid of record thumbnails: each cell shows a record's small-size picture and, for
 * video or voice records, a length label on a matching background. It keeps the list passed in by
 * the caller, and the subclass h_ActDetailAdapter_New reaches list and context directly. Pictures
 * load through the given ImageLoader, keyed by URL plus the small-size suffix.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.ActRecordShort;
import com.minerex.utils.ImageLoader;

import java.util.List;

/**
 * 
 * 照片集中每个活动的缩略图宫格（最多8张），点击由 h_ActMoreAdapter 处理；
 * h_ActDetailAdapter_New 用同样的格子
 * 
 */
public class h_ActRecordShortAdapter extends BaseAdapter
{

	protected List<ActRecordShort> list;
	protected Context context; // 上下文
	private LayoutInflater inflater; // 视图容器
	private Bitmap defaultImage = null;
	private ImageLoader imageLoader;


	/**
	 * 直接使用调用者的列表
	 */
	public h_ActRecordShortAdapter(Context context, List<ActRecordShort> temp,
			ImageLoader imageLoader)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The caller's list is used as is, so the caller's changes appear after
		// notifyDataSetChanged.
		list = temp;
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.noimage);
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount()
	{

		return list.size();
	}

	@Override
	public ActRecordShort getItem(int position)
	{

		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ActRecordShort model = list.get(position);
		ItemHolder itemHolder = null;
		if (convertView != null)
		{
			// A recycled view already carries its holder, so the two views are looked up once per
			// inflated cell.
			itemHolder = (ItemHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.h_actrecordshort_item,
					parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgRecordUrl = (ImageView) convertView
					.findViewById(R.id.imgRecordUrl);
			itemHolder.tvVideo = (TextView) convertView
					.findViewById(R.id.tvVideo);
			convertView.setTag(itemHolder);
		}

		// Resets a recycled cell to the placeholder and tags it with the key it now loads.
		itemHolder.imgRecordUrl.setImageBitmap(defaultImage);
		itemHolder.imgRecordUrl.setTag((model.getPicurl() + PhotoSize.PicSmall));

		if (model.getPicurl().equals(""))
		{// 如果图片地址为空,显示一张默认图片
			// An empty URL shows k_a5 instead of loading; the tag still holds the suffix alone.
			itemHolder.imgRecordUrl.setImageResource(R.drawable.k_a5);
		}
		else
		{
			imageLoader.addTask(model.getPicurl() + PhotoSize.PicSmall,
					itemHolder.imgRecordUrl);
			imageLoader.doTask();
		}

		// 这里的 acttype 是记录类型：3视频 2语音 1照片
		if (model.getActtype() == 3)
		{// 视频
			itemHolder.tvVideo.setVisibility(View.VISIBLE);
			itemHolder.tvVideo.setBackgroundResource(R.drawable.a_video);
			// The length is followed by two spaces; the voice branch below does the same on the
			// audio background.
			itemHolder.tvVideo.setText(model.getVideolength() + "  ");
		}
		else if (model.getActtype() == 2)
		{// 语音
			itemHolder.tvVideo.setVisibility(View.VISIBLE);
			itemHolder.tvVideo.setBackgroundResource(R.drawable.a_audio);
			itemHolder.tvVideo.setText(model.getVideolength() + "  ");
		}
		else
		{// 照片
			// GONE frees the label's space for photos; both other branches set VISIBLE again
			// because a recycled cell may have been hidden.
			itemHolder.tvVideo.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Description: 视图容器
	 */
	class ItemHolder
	{
		public ImageView imgRecordUrl; // 记录图片

		public TextView tvVideo; // 视频/语音时长
	}
}
