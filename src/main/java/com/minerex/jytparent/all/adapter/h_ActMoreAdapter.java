/*
 * Shows one row per activity with its name, photo count and a grid of thumbnails from that
 * activity's record list. The grid adapters are kept in a map keyed by actid, so a row keeps its
 * adapter when its view is recycled or rebound. Tapping a thumbnail opens h_ActRecordDetail for
 * that record. When an activity has more than 8 photos, the More button and the photo count both
 * open h_MoreRecordByAct for the whole activity. clearList empties both the rows and the adapter
 * cache.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.model.h_ActListResult;
import com.minerex.jytparent.all.views.h_ActRecordDetail;
import com.minerex.jytparent.all.views.h_MoreRecordByAct;
import com.minerex.jytparent.common.model.ActModel;
import com.minerex.jytparent.common.model.ActRecordShort;
import com.minerex.utils.ImageLoader;
import com.minerex.utils.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 活动标签（照片集页面）
 * 
 */
public class h_ActMoreAdapter extends BaseAdapter implements View.OnClickListener
{

	public List<ActModel> list = new ArrayList<ActModel>();
	/**
	 * Grid adapter per actid; rows with the same actid share whichever adapter was stored last for
	 * it.
	 */
	private Map<Integer, h_ActRecordShortAdapter> map = new HashMap<Integer, h_ActRecordShortAdapter>();
	private Context context; // 上下文
	private LayoutInflater inflater; // 视图容器
	private ImageLoader imageLoader;
	/**
	 * Passed unchanged to the detail screen as the "functiontype" extra.
	 */
	private int functiontype = 0;


	public h_ActMoreAdapter(Context context, ImageLoader imageLoader,
			int functiontype)
	{

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.functiontype = functiontype;
	}

	public void addList(h_ActListResult temp)
	{
		// The result's list is cast to ArrayList; a null list adds nothing but still refreshes the
		// view.
		ArrayList<ActModel> actlist = (ArrayList<ActModel>) temp
				.getActlist();
		if (actlist != null)
		{
			list.addAll(actlist);
		}
		notifyDataSetChanged();
	}

	public void clearList()
	{
		list.clear();
		// The cache is cleared along with the rows so that data reloaded for an existing actid
		// gets a new grid adapter instead of the old one.
		map.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{

		return list.size();
	}

	@Override
	public Object getItem(int position)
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
		final ActModel model = list.get(position);
		ItemHolder itemHolder = null;
		h_ActRecordShortAdapter galleryAdapter = null;
		if (convertView == null)
		{
			itemHolder = new ItemHolder();
			convertView = inflater.inflate(R.layout.h_actmorelist_item, parent,
					false);
			itemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			itemHolder.tvPhotoNum = (TextView) convertView
					.findViewById(R.id.tvPhotoNum);

			itemHolder.btnMore = (Button) convertView
					.findViewById(R.id.btnMore);

			itemHolder.gridPhoto = (MyGridView) convertView
					.findViewById(R.id.gridPhoto);

			galleryAdapter = new h_ActRecordShortAdapter(context,
					model.getActrecordlist(), imageLoader);
			// A new view always builds a fresh adapter and replaces any cached one for this actid.
			map.put(model.getActid(), galleryAdapter);
			convertView.setTag(itemHolder);
		}
		else
		{
			itemHolder = (ItemHolder) convertView.getTag();
			// A recycled view reuses the cached adapter for the activity now bound to it, or
			// builds and stores one if this actid has not been seen yet.
			if (map.containsKey(model.getActid()))
			{
				galleryAdapter = map.get(model.getActid());
			}
			else
			{
				galleryAdapter = new h_ActRecordShortAdapter(context,
						model.getActrecordlist(), imageLoader);
				map.put(model.getActid(), galleryAdapter);
			}

		}
		itemHolder.tvName.setText(model.getActname());
		itemHolder.tvPhotoNum.setText(model.getPhotonum() + "张");
		// The row position is stored in the tag because onClick reads it back from the view to
		// find the activity.
		itemHolder.tvPhotoNum.setTag(position);
		itemHolder.gridPhoto.setAdapter(galleryAdapter);

		// For example, 9 photos show the button and make the count clickable; 8 or fewer hide the
		// button and remove the count's listener, so a recycled row does not keep an old one.
		if (model.getPhotonum() > 8)
		{
			itemHolder.btnMore.setVisibility(View.VISIBLE);
			itemHolder.tvPhotoNum.setOnClickListener(this);
		}
		else
		{
			itemHolder.btnMore.setVisibility(View.GONE);
			itemHolder.tvPhotoNum.setOnClickListener(null);
		}
		itemHolder.btnMore.setTag(position);
		itemHolder.btnMore.setOnClickListener(this);
		// The inner position indexes the activity's record list, not the outer list; model is the
		// activity bound in this call.
		itemHolder.gridPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id)
			{
				if (position != -1)
				{
					ActRecordShort photoModel = model.getActrecordlist().get(
							position);
					Bundle b = new Bundle();
					b.putInt("actrecordid", photoModel.getActrecordid());
					b.putInt("actid", model.getActid());
					b.putInt("functiontype", functiontype);
					Intent intent = new Intent(context,
							h_ActRecordDetail.class);
					intent.putExtras(b);
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * Description: 视图容器
	 */
	static class ItemHolder
	{
		public TextView tvName; // 活动名称

		public TextView tvPhotoNum; // 照片数量

		public Button btnMore; // 更多按钮

		public MyGridView gridPhoto; // 照片gridview
	}

	@Override
	public void onClick(View v)
	{
		// Both btnMore and tvPhotoNum carry their row position as an Integer tag set in getView.
		int position = (Integer) v.getTag();
		int id = v.getId();
		if (id == R.id.btnMore || id == R.id.tvPhotoNum)
		{
			Intent intent = new Intent(context, h_MoreRecordByAct.class);
			Bundle b = new Bundle();
			System.out.println("actid==" + list.get(position).getActid());
			b.putInt("actid", list.get(position).getActid());
			b.putString("actname", list.get(position).getActname());
			intent.putExtras(b);
			context.startActivity(intent);
		}
	}


}
