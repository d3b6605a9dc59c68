/*
 * Shows locally cached photos and videos waiting to be added as records, one thumbnail per
 * AddRecordModel. Photos (record type 0) load from their file path. Videos (type 1) show their
 * length and a thumbnail that getBitmap renders from the video and saves as a cache file, which
 * the image loader then loads by path. getAndroidSDKVersion gates thumbnail creation on the
 * platform level, and the list is the caller's own object, so the caller's changes show once the
 * adapter is notified.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.model.AddRecordModel;
import com.minerex.jytparent.app.MainApp;
import com.minerex.utils.CropImage;
import com.minerex.utils.ImageLoader;
import com.minerex.utils.MyDate;

import java.io.File;
import java.io.IOException;
import java.util.List;

/*
 * 拍照或录像缓存列表
 */
public class PaiZhaoTempAdapter extends BaseAdapter {

	/**
	 * Reassigned at the start of every getView call, so it only refers to the row being bound
	 * during that call.
	 */
	private ItemHolder itemHolder;
	private Context context;
	private LayoutInflater inflater;
	private List<AddRecordModel> list;
	private ImageLoader imageLoader;

	public PaiZhaoTempAdapter(Context context, List<AddRecordModel> list,
			ImageLoader loader) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.imageLoader = loader;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ItemHolder {
		public ImageView imgPic;
		public TextView tvVideoLength;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddRecordModel model = list.get(position);
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.t_paizhaotemp_item, parent,
					false);
			itemHolder = new ItemHolder();
			itemHolder.imgPic = (ImageView) convertView
					.findViewById(R.id.imgPic);
			itemHolder.tvVideoLength = (TextView) convertView
					.findViewById(R.id.tvVideoLength);
			convertView.setTag(itemHolder);
		}

		// The placeholder goes in first so a recycled row never keeps another entry's picture, and
		// any record type other than 0 or 1 keeps it.
		itemHolder.imgPic.setImageResource(R.drawable.noimage);
		/* 照片0 视屏1 */
		if (model.getRecordtype() == 0) {
			// A photo whose file is gone shows talk_pic instead of being loaded. The tag is set to
			// the same path that is given to the loader.
			File tempFile = new File(model.getRecordurl());
			/* 是否存在图片 */
			if (tempFile.exists()) {
				itemHolder.imgPic.setTag(model.getRecordurl());
				imageLoader.addTask(model.getRecordurl(), itemHolder.imgPic);
				imageLoader.doTask();
			} else {
				itemHolder.imgPic.setImageResource(R.drawable.talk_pic);// 设置默认照片
			}
			itemHolder.tvVideoLength.setVisibility(View.GONE);
		} else if (model.getRecordtype() == 1) {
			itemHolder.tvVideoLength.setVisibility(View.VISIBLE);
			itemHolder.tvVideoLength.setText(MyDate.getVideoLength(model
					.getVideolength()));// 显示视屏时长
			/* 是否有缩略图 */
			if (getBitmap(model.getVideorecord()) != null) {
				File tempFile = new File(model.getVideorecord());
				/* 是否存在视频 */
				if (tempFile.exists()) {
					String pic = getBitmap(model.getVideorecord());
					itemHolder.imgPic.setTag(pic);
					imageLoader.addTask(pic, itemHolder.imgPic);
					imageLoader.doTask();
				} else {
					itemHolder.imgPic
							.setImageResource(R.drawable.t_default_video);
				}
			} else {
				itemHolder.imgPic.setImageResource(R.drawable.t_default_video);
			}
		}

		return convertView;
	}

	/**
	 * For example, "/sdcard/v/clip.mp4" maps to MiBaby_FileUploading + "/clip.mp4.jpg.cach". The
	 * file is created empty if missing, then CropImage.saveOutput writes the MINI_KIND thumbnail
	 * into it. Below Froyo, or when the version cannot be parsed, nothing is written and "" is
	 * returned.
	 */
	public String getBitmap(String imgPath) {
		Bitmap bp;
		String path = "";
		if (getAndroidSDKVersion() >= Build.VERSION_CODES.FROYO) {
			bp = ThumbnailUtils.createVideoThumbnail(imgPath,
					Thumbnails.MINI_KIND);
			// With no slash, lastSlash is -1 and the whole path becomes the name.
			int lastSlash = imgPath.lastIndexOf("/");
			String name = imgPath.substring(lastSlash + 1, imgPath.length());
			path = MainApp.MiBaby_FileUploading + "/" + name + ".jpg"
					+ ".cach";
			File file = new File(path);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			CropImage.saveOutput(context, bp, Uri.fromFile(file));
		}
		return path;
	}

	/**
	 * Build.VERSION.SDK holds the level as a string. A value that does not parse yields -1, which
	 * keeps getBitmap from making thumbnails.
	 */
	public int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			System.out.println(e.toString());
			version = -1;
		}
		return version;
	}
}
