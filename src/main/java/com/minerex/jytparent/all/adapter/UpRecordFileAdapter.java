/*
 * Adapter for records not yet uploaded, showing per row a thumbnail, a title and the record type
 * with its length. It reads the caller's list directly, so the caller's changes show once the
 * caller notifies. Thumbnails come from the ImageLoader when the record's local file exists;
 * otherwise a type-specific placeholder is shown.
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
import com.minerex.jytparent.all.model.AddRecordModel;
import com.minerex.utils.ImageLoader;
import com.minerex.utils.MyDate;

import java.io.File;
import java.util.List;

/*
 * 未上传的宝贝记录列表
 */
public class UpRecordFileAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * 调用者的列表，删除后由调用者刷新
	 */
	private List<AddRecordModel> list;
	private ImageLoader imageLoader;

	public UpRecordFileAdapter(Context context, List<AddRecordModel> list,
			ImageLoader loader) {
		this.context = context;
		// The caller's list is kept, not copied, so the caller's removals change what getCount
		// reports.
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.imageLoader = loader;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AddRecordModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ItemHolder {
		public ImageView imgPic;
		public TextView tvTitle;
		public TextView tvType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddRecordModel model = list.get(position);
		ItemHolder itemHolder;
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.upfile_item, parent,
					false);
			itemHolder = new ItemHolder();
			itemHolder.imgPic = (ImageView) convertView
					.findViewById(R.id.imgPic);
			itemHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			itemHolder.tvType = (TextView) convertView
					.findViewById(R.id.tvType);
			convertView.setTag(itemHolder);
		}

		/* 标题 */
		if (model.getTitle().equals("")) {
			// An empty title shows the untitled text.
			itemHolder.tvTitle.setText("无标题");
		} else {
			itemHolder.tvTitle.setText(model.getTitle());
		}

		/* 照片0 视频1 语音2 */
		int defaultPic;
		// Type 1 is video and 2 is voice, each followed by its length as formatted by
		// MyDate.getVideoLength; any other value, 0 included, is shown as a photo.
		if (model.getRecordtype() == 1) {
			itemHolder.tvType.setText("视频  "
					+ MyDate.getVideoLength(model.getVideolength()));
			defaultPic = R.drawable.t_default_video;
		} else if (model.getRecordtype() == 2) {
			itemHolder.tvType.setText("语音  "
					+ MyDate.getVideoLength(model.getVideolength()));
			defaultPic = R.drawable.k_a5;
		} else {
			itemHolder.tvType.setText("照片");
			defaultPic = R.drawable.talk_pic;
		}

		/* 缩略图：照片本身、视频截图或语音配图 */
		File tempFile = new File(model.getRecordurl());
		// Loads only when the path is non-empty and the file is on disk; noimage shows meanwhile,
		// and the view is tagged with the path it now represents.
		if (!model.getRecordurl().equals("") && tempFile.exists()) {
			itemHolder.imgPic.setImageResource(R.drawable.noimage);
			itemHolder.imgPic.setTag(model.getRecordurl());
			imageLoader.addTask(model.getRecordurl(), itemHolder.imgPic);
			imageLoader.doTask();
		} else {
			// The tag is cleared so a recycled view no longer carries the path of the row it
			// showed before.
			itemHolder.imgPic.setTag(null);
			itemHolder.imgPic.setImageResource(defaultPic);
		}

		return convertView;
	}
}
