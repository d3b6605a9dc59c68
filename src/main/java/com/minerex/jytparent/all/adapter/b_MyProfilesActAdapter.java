package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.views.h_ActRecordDetail;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.ActRecordShort;
import com.minerex.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * 我的活动记录（亲子活动/成长记录）列表的适配器
 * 
 */
public class b_MyProfilesActAdapter extends BaseAdapter
{

	private List<ActRecordShort> list = new ArrayList<ActRecordShort>();
	private Context context; // 上下文
	private LayoutInflater inflater; // 视图容器
	private Bitmap defaultImage = null;
	private ImageLoader imageLoader;

	private int functiontype = 0; // 0亲子活动 1成长记录


	public b_MyProfilesActAdapter(Context context, ImageLoader imageLoader,
			int functiontype)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.noimage);
		this.imageLoader = imageLoader;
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
		final ActRecordShort model = list.get(position);
		ItemHolder itemHolder = null;
		if (convertView != null)
		{
			itemHolder = (ItemHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.h_actrecord_item, parent,
					false);
			itemHolder = new ItemHolder();
			itemHolder.imgRecordUrl = (ImageView) convertView
					.findViewById(R.id.imgRecordUrl);

			itemHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);

			itemHolder.tvThemeName = (TextView) convertView
					.findViewById(R.id.tvThemeName);
			itemHolder.tvCreateDate = (TextView) convertView
					.findViewById(R.id.tvCreateDate);
			itemHolder.tvVideo = (TextView) convertView
					.findViewById(R.id.tvVideo);
			convertView.setTag(itemHolder);
		}

		itemHolder.tvTitle.setText(model.getTitle());
		if (model.getTitle().equals(""))
		{
			itemHolder.tvTitle.setVisibility(View.GONE);
		}
		else
		{
			itemHolder.tvTitle.setVisibility(View.VISIBLE);
		}

		itemHolder.tvThemeName.setText(model.getUpname());

		itemHolder.tvCreateDate.setText(model.getCreatedate());

		itemHolder.imgRecordUrl.setImageBitmap(defaultImage);
		itemHolder.imgRecordUrl.setTag((model.getPicurl() + PhotoSize.PicSmall));

		if (model.getPicurl().equals(""))
		{// 如果图片地址为空,显示一张默认图片
			itemHolder.imgRecordUrl.setImageResource(R.drawable.k_a5);
		}
		else
		{
			imageLoader.addTask(model.getPicurl() + PhotoSize.PicSmall,
					itemHolder.imgRecordUrl);
			imageLoader.doTask();
		}

		itemHolder.imgRecordUrl.setOnClickListener(new MyOnClickListener(
				position));

		if (model.getActtype() == 3)
		{// 视频
			itemHolder.tvVideo.setVisibility(View.VISIBLE);
			itemHolder.tvVideo.setBackgroundResource(R.drawable.a_video);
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
			itemHolder.tvVideo.setVisibility(View.GONE);
		}
		itemHolder.tvVideo.setTag(position);
		itemHolder.tvVideo.setOnClickListener(new MyOnClickListener(position));


		return convertView;
	}

	/**
	 * Description: 视图容器
	 */
	class ItemHolder
	{
		public ImageView imgRecordUrl; // 记录图片

		public TextView tvTitle; // 标题

		public TextView tvCreateDate; // 创建时间

		public TextView tvThemeName; // 上传者
		public TextView tvVideo; // 视频/语音时长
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
			ActRecordShort model = list.get(position);
			int nId = v.getId();
			// 记录分属不同活动，活动id取记录自己的
			if (nId == R.id.imgRecordUrl || nId == R.id.tvVideo)
			{
				Bundle b = new Bundle();
				b.putInt("actrecordid", model.getActrecordid());
				b.putInt("actid", model.getActid());
				b.putInt("functiontype", functiontype);
				Intent intent = new Intent(context, h_ActRecordDetail.class);
				intent.putExtras(b);
				context.startActivity(intent);
			}

		}

	}
}
