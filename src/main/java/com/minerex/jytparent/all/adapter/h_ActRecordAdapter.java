/*
 * Lists the records of one activity as thumbnail rows with an optional title, the uploader name,
 * the creation date and a badge for video or audio length. Clicking the thumbnail or the badge
 * opens h_ActRecordDetail with the record id together with the actid and functiontype given to the
 * adapter. The first constructor starts empty and is filled through addList. The second takes an
 * existing record list and leaves actid and functiontype at 0.
 */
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
 * 活动记录列表的适配器
 * 
 */
public class h_ActRecordAdapter extends BaseAdapter
{

	private List<ActRecordShort> list = new ArrayList<ActRecordShort>();
	private Context context; // 上下文
	private LayoutInflater inflater; // 视图容器
	private Bitmap defaultImage = null;
	private ImageLoader imageLoader;

	/**
	 * Sent as the "actid" extra for every record; it stays 0 when the list constructor is used.
	 */
	private int actid;

	private int functiontype = 0;


	public h_ActRecordAdapter(Context context, ImageLoader imageLoader,
			int actid, int functiontype)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.actid = actid;
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.noimage);
		this.imageLoader = imageLoader;
		this.functiontype = functiontype;
	}

	public h_ActRecordAdapter(Context context, List<ActRecordShort> temp,
			ImageLoader imageLoader)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Keeps the caller's list reference, so later addList, clearList and removeItem calls
		// change that list too.
		list = temp;
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.noimage);

		this.imageLoader = imageLoader;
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

	/**
	 * Unlike addList and clearList it does not call notifyDataSetChanged, so the caller has to
	 * notify for the list to redraw.
	 */
	public void removeItem(int position)
	{
		list.remove(position);
		
		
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
		// The title is hidden when empty so that the row has no blank gap.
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
		// The tag is set even when the URL is empty, in which case it holds only the size suffix.
		itemHolder.imgRecordUrl.setTag((model.getPicurl() + PhotoSize.PicSmall));

		if (model.getPicurl().equals(""))
		{// 如果图片地址为空,显示一张默认图片
			// An empty picture URL replaces the placeholder with a fixed image and starts no load.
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

		// acttype 3 shows the video icon, 2 shows the audio icon, and any other value hides the
		// badge; the length text gets two trailing spaces.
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
		// The listener keeps its own position, so the tag set just above is not what onClick
		// reads.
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

	/**
	 * Takes the row position at bind time and looks the record up in list when clicked.
	 */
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
			// Only the thumbnail and the length badge open the detail screen; a click on any other
			// view does nothing.
			if (nId == R.id.imgRecordUrl || nId == R.id.tvVideo)
			{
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
}
