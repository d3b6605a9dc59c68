/*
 * Shows a list of photo thumbnails. Each row gets a placeholder bitmap, then queues the small-size
 * image for the record's URL on the shared ImageLoader, and shows a formatted video length only
 * for records of type 1. Items are appended with addList or dropped with clearList, and each
 * change calls notifyDataSetChanged so the attached view redraws.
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
import com.minerex.jytparent.common.model.Photo;
import com.minerex.utils.ImageLoader;
import com.minerex.utils.MyDate;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {

	private List<Photo> list = new ArrayList<Photo>();

	private Context context;
	private Bitmap defaultImage = null;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
		
	public PhotoAdapter(Context context,ImageLoader loader) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Decoded once per adapter and reused as the placeholder for every row.
		defaultImage = BitmapFactory.decodeResource(context.getResources(),R.drawable.noimage);
		this.imageLoader = loader;
	}

	public PhotoAdapter(Context context, List<Photo> list,ImageLoader loader) {
		this.context = context;
		// Stored as given rather than copied, so addList and clearList change the caller's list
		// too.
		this.list = list;
		
		inflater = LayoutInflater.from(context);
		defaultImage = BitmapFactory.decodeResource(context.getResources(),R.drawable.noimage);
		this.imageLoader = loader;
	}
	 

	/**
	 * A null batch adds nothing, but the view is still told to refresh.
	 */
	public void addList(List<Photo> temp) {
		
		if(temp!=null)
		{
			this.list.addAll(temp);
		}
		notifyDataSetChanged();
	}

	public void clearList() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Photo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		Photo model = list.get(position);

		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.a_photo_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
			itemHolder.tvVideoLength = (TextView)convertView.findViewById(R.id.tvVideoLength);
			convertView.setTag(itemHolder);
		}
		
		// Reset first so a recycled row never shows the previous item's picture while the new one
		// loads or when the URL is empty.
		itemHolder.imgPhoto.setImageBitmap(defaultImage);
		if (model.getRecodetype()==1)
		{
			itemHolder.tvVideoLength.setVisibility(View.VISIBLE);
			itemHolder.tvVideoLength.setText(MyDate.getVideoLength(model.getVideolength()));
		}
		else
		{
			itemHolder.tvVideoLength.setVisibility(View.GONE);
		}
 
		if(!model.getRecordurl().equals(""))
		{
			// The tag holds the same key handed to addTask: the URL followed by the PicSmall
			// suffix.
			itemHolder.imgPhoto.setTag(model.getRecordurl()+PhotoSize.PicSmall);
			imageLoader.addTask(model.getRecordurl()+PhotoSize.PicSmall, itemHolder.imgPhoto);
			imageLoader.doTask();
		}
		return convertView;
	}

	class ItemHolder {
		public ImageView imgPhoto;
		public TextView tvVideoLength;
	}
}
