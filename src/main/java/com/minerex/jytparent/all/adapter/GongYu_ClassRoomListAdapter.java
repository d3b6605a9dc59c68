/*
 * Adapter for a list of videos. Each row shows a thumbnail loaded in the background by an
 * ImageLoader that this adapter creates for itself, plus duration, title, play count, source,
 * origin and date. setList replaces the rows and addList appends a page; both ignore a null list
 * but still refresh. Rows are recycled through an ItemHolder in the view tag, so every call
 * rewrites each field.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.GongYu_VideoModel;
import com.minerex.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播适配器
 * 
 */
public class GongYu_ClassRoomListAdapter extends BaseAdapter {

	/** 加载类 */
	private ImageLoader loaderPicToView;
	/** 图片数据 */
	private List<GongYu_VideoModel> list = new ArrayList<GongYu_VideoModel>();
	private LayoutInflater inflater;

	/**
	 * The loader belongs to this adapter alone and is given the context before any row queues a
	 * task.
	 */
	public GongYu_ClassRoomListAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
		loaderPicToView = new ImageLoader();
		loaderPicToView.setContext(mContext);// 设置图片加载上下文
	}

	/**
	 * A null list keeps the current rows; only a non-null list clears and replaces them.
	 */
	public void setList(List<GongYu_VideoModel> model) {
		if (model != null) {
			list.clear();
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	public void addList(List<GongYu_VideoModel> model) {
		if (model != null)
			list.addAll(model);
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public GongYu_VideoModel getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GongYu_VideoModel model = list.get(position);
		ItemHolder itemHolder;
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.gongyu_classroomlist_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
			itemHolder.tvDuration = (TextView) convertView.findViewById(R.id.tvDuration);
			itemHolder.tvPhotoTitle = (TextView) convertView.findViewById(R.id.tvPhotoTitle);
			itemHolder.tvPhotoPlayCount = (TextView) convertView.findViewById(R.id.tvPhotoPlayCount);
			itemHolder.tvIsYouKu = (TextView) convertView.findViewById(R.id.tvIsYouKu);
			itemHolder.tvIsNursery = (TextView) convertView.findViewById(R.id.tvIsNursery);
			
			itemHolder.tvPhotoDate = (TextView) convertView.findViewById(R.id.tvPhotoDate);
			
			// The source label is hidden once when a row is inflated. getView still sets its text,
			// so showing it again needs only a visibility change here.
			itemHolder.tvIsYouKu.setVisibility(View.GONE);//不在显示视频来源
			
			
			convertView.setTag(itemHolder);
		}
		// 设置图片资源标识
		String picUrl = model.getVideoPic();
		// An empty URL clears the image so a recycled row does not keep an earlier video's
		// thumbnail, and the cleared tag keeps a late load from bringing it back. The getter must
		// not return null.
		itemHolder.imgPhoto.setTag(null);
		if (!picUrl.equals("")) {
			// The loader gets the small size, the video picture URL followed by the PicSmall
			// suffix, and the same string is stored as the view's tag.
			String smallPicUrl = picUrl + PhotoSize.PicSmall;
			itemHolder.imgPhoto.setTag(smallPicUrl);
			loaderPicToView.addTask(smallPicUrl, itemHolder.imgPhoto);
			loaderPicToView.doTask();
		} else {
			itemHolder.imgPhoto.setImageBitmap(null);
		}
		// 设置标题等文字信息
		itemHolder.tvDuration.setText(model.getVideoDuration());
		itemHolder.tvPhotoTitle.setText(model.getVideoTitle());
		// The play count is wrapped in fixed text, e.g. a count of 12 shows as 已播放: 12次.
		itemHolder.tvPhotoPlayCount.setText("已播放: " + model.getVideoPlayCount() + "次");
		
		
		// A value of 1 in isYouKu picks one source label and any other value picks the other;
		// isNursery works the same way for the origin label.
		if(model.getIsYouKu() ==1 ){
			itemHolder.tvIsYouKu.setText("视频源: 优酷");
		}else{
			itemHolder.tvIsYouKu.setText("视频源: 家园共育平台");
		}
		if(model.getIsNursery() ==1)
			itemHolder.tvIsNursery.setText("来自: 幼儿园");
		else
			itemHolder.tvIsNursery.setText("来自: 家园共育平台");
		
		itemHolder.tvPhotoDate.setText(model.getVideoDate());
		return convertView;
	}

	class ItemHolder {
		public ImageView imgPhoto;
		public TextView tvDuration, tvPhotoTitle, tvPhotoPlayCount,tvIsYouKu,tvIsNursery,tvPhotoDate;

	}
}
