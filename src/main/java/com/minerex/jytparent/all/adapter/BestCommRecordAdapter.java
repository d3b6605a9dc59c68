/*
 * Shows a list of MyComment records, each as a row with the poster's name and a fixed caption, a
 * shortened creation time, and a thumbnail that is loaded through the ImageLoader passed in by the
 * caller. Records arrive in pages through addList, which appends them, and clearList empties them;
 * both refresh the list. getView reuses rows by keeping an ItemHolder in each row's tag. Each
 * row's MyOnClickListener keeps the row's position and looks the record up again when tapped, then
 * opens b_Picture with the large-size image URL.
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
import com.minerex.jytparent.all.views.b_Picture;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.MyComment;
import com.minerex.utils.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 最佳亲子记录列表适配器
 *
 */
public class BestCommRecordAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Rows in display order. getView and MyOnClickListener both index into this list by position,
	 * so it must not change between a bind and a tap.
	 */
	private List<MyComment> list = new ArrayList<MyComment>();	
	/**
	 * Decoded once in the constructor and set on every row before its load is queued, so a reused
	 * row never shows the previous record's picture.
	 */
	private Bitmap defaultImage = null;
	private ImageLoader imageLoader;

	public BestCommRecordAdapter(Context _context, ImageLoader _imageLoader) {
		inflater = LayoutInflater.from(_context);
		context = _context;
		defaultImage = BitmapFactory.decodeResource(_context.getResources(),
				R.drawable.noimage);
		imageLoader =_imageLoader;
	}

	/**
	 * Appends rather than replaces, so successive pages accumulate. A null page adds nothing but
	 * still refreshes the list.
	 */
	public void addList(List<MyComment> temp) {
		if (temp != null) {
			list.addAll(temp);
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
	public MyComment getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	// **************格式化时间*******************//
		public String getTime(String date){  
	        // Parses text in "yyyy-MM-dd HH:mm:ss" form and prints it as "MM-dd HH:mm", which
	        // drops the year and the seconds. If the text does not parse, the stack trace is
	        // printed and an empty string is returned.
	        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
	        SimpleDateFormat sDateFormat2 = new SimpleDateFormat("MM-dd HH:mm");
	        String strTime = "";
	        try {
				strTime = sDateFormat2.format(sDateFormat.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			} 
	        return strTime;
		 } 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			MyComment model = list.get(position);
			
			ItemHolder itemHolder=null;
			// A reused row already carries its ItemHolder in its tag. Only a newly inflated row
			// runs findViewById.
			if (convertView != null) {
				itemHolder = (ItemHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.mycomment_item, parent, false);

				itemHolder = new ItemHolder();
				itemHolder.imgAudio = (ImageView) convertView
						.findViewById(R.id.imgAudio);
				itemHolder.imgPhoto = (ImageView) convertView
						.findViewById(R.id.imgPhoto);
				itemHolder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				itemHolder.tvLastTime = (TextView) convertView
						.findViewById(R.id.tvLastTime);
				itemHolder.tvMessage = (TextView) convertView
						.findViewById(R.id.tvMessage);
				convertView.setTag(itemHolder);
			}
			
			String strTemp="";
			strTemp+=model.getUsername();
			itemHolder.tvName.setText(strTemp+"发表的内容上了精彩互动");
			itemHolder.tvLastTime.setText(getTime(model.getCreatetime()));
			itemHolder.tvMessage.setVisibility(View.GONE);
			itemHolder.imgPhoto.setImageBitmap(defaultImage);
			// The tag holds the exact key that is queued below: the record URL followed by the
			// small-size suffix.
			itemHolder.imgPhoto.setTag(model.getRecordurl()+PhotoSize.PicSmall);
			// getRecordurl must not be null. An empty URL queues no load and shows the k_a5
			// drawable instead.
			if(!model.getRecordurl().equals("")){
			
			imageLoader.addTask(model.getRecordurl()+PhotoSize.PicSmall,itemHolder.imgPhoto);	
			imageLoader.doTask();
			}else{
				itemHolder.imgPhoto.setImageResource(R.drawable.k_a5);
			}
			itemHolder.imgPhoto.setOnClickListener(new MyOnClickListener(position));
			// Record type 2 also shows the audio icon. It then re-tags the view and queues the
			// large-size URL, so the last request made for this view is the large one.
			if(model.getRecordtype()==2){
				itemHolder.imgAudio.setVisibility(View.VISIBLE);
				itemHolder.imgPhoto.setTag(model.getRecordurl()+PhotoSize.PicBig);
				if(!model.getRecordurl().equals("")){
				imageLoader.addTask(model.getRecordurl()+PhotoSize.PicBig,itemHolder.imgPhoto);
				imageLoader.doTask();
				}else{
					itemHolder.imgPhoto.setImageResource(R.drawable.k_a5);
				}
			}else{
				itemHolder.imgAudio.setVisibility(View.GONE);			
			}
			return convertView;
		}
	
		class ItemHolder {
			public ImageView imgAudio;
			public ImageView imgPhoto;
			public TextView tvName;
			public TextView tvLastTime;
			public TextView tvMessage;
		}
		public class MyOnClickListener implements View.OnClickListener {
			int position;
			public MyOnClickListener(int _position){
				this.position=_position;
			}
			@Override
			public void onClick(View v){
				// The record is read at tap time using the position captured at bind time. The
				// "recordurl" extra is empty when the record has no URL; otherwise it is the URL
				// with the large-size suffix.
				MyComment model=list.get(position);
				if(v.getId()==R.id.imgPhoto){
					Bundle b=new Bundle();
					if(model.getRecordurl().equals("")){
						b.putString("recordurl","");
					}else{
						b.putString("recordurl", model.getRecordurl()+PhotoSize.PicBig);
					}
					Intent intent=new Intent(context, b_Picture.class);
					intent.putExtras(b);
					context.startActivity(intent);
				}
			}
		}
}
