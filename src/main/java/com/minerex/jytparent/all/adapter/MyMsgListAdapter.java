/*
 * Shows the signed-in child's message feed, where each MyMsg row reads like a sentence of sender,
 * action, receiver and record type, with a timestamp, emoji-rendered content and a thumbnail of
 * the record. addList appends and clearList empties the list, and each then redraws the view.
 * getView turns the type codes into text and writes display names into the model just long enough
 * for AllBll.setSenddt to fill the sender and receiver views, then puts the original names back.
 * Tapping the thumbnail starts b_Picture with the record's large-size URL.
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
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.views.b_Picture;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.MyMsg;
import com.minerex.utils.ImageLoader;
import com.minerex.utils.MyDate;
import com.ppi.emoji.emojiParser;
import com.rockerhieu.emojicon.EmojiconHandler;

import java.util.ArrayList;
import java.util.List;

public class MyMsgListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private Bitmap defaultImage = null;
	private List<MyMsg> list = new ArrayList<MyMsg>();
	private ImageLoader imageLoader;

	public MyMsgListAdapter(Context context, ImageLoader loader) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.noimage);
		this.imageLoader = loader;
	}

	/**
	 * Entries are appended after those already shown; a null argument adds nothing but still
	 * redraws.
	 */
	public void addList(List<MyMsg> temp) {
		if (null != temp) {
			list.addAll(temp);
		}
		this.notifyDataSetChanged();
	}

	public void clearList() {
		list.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyMsg getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/* 內部类 */
	class ItemHolder {
		public TextView contenttype;
		public ImageView imgAudio;
		public ImageView imgPhoto;
		public TextView receivers;
		public TextView sends;
		public TextView tvLastTime;
		public TextView tvMessage;
		public TextView tvName;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		MyMsg model = list.get(position);
		if (null != convertView) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.mycomment_item, parent,
					false);
			itemHolder = new ItemHolder();
			itemHolder.imgAudio = (ImageView) convertView
					.findViewById(R.id.imgAudio);
			itemHolder.imgPhoto = (ImageView) convertView
					.findViewById(R.id.imgPhoto);
			itemHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			itemHolder.sends = (TextView) convertView
					.findViewById(R.id.sends);
			itemHolder.receivers = (TextView) convertView
					.findViewById(R.id.recevies);
			itemHolder.contenttype = (TextView) convertView
					.findViewById(R.id.contentype);
			itemHolder.tvLastTime = (TextView) convertView
					.findViewById(R.id.tvLastTime);
			itemHolder.tvMessage = (TextView) convertView
					.findViewById(R.id.tvMessage);
			convertView.setTag(itemHolder);
		}

		String actionText = "";
		// classname stays empty, so every MyDate.getName call here receives an empty class name.
		String classname = "";
		String contenttypes = "";
		String recivenames = "";
		String sendnames = "";
		String sendname = model.getSendname();
		String receivename = model.getReceivename();

		// 小朋友本人
		if (model.getSendtype() == MainApp.appStatus.UserType
				&& model.getSendid() == MainApp.appStatus.getChild().getChildid()) {
			// The sender is the current child when sendtype and sendid match the child's.
			sendnames = "我";
		} else {

			sendnames = MyDate.getName(model.getSendname(),
					model.getSendtype(), classname);
		}
		// The display name is written into the model for setSenddt below, which reads this model;
		// the names as received are put back after it, so a later bind starts from them again.
		model.setSendname(sendnames);

		// 设置评论类型
		switch (model.getMsgtype()) {
		// Message type 1, 2 or 3 picks the verb; any other value leaves actionText empty.
		case 1:
			actionText = actionText + "评论了";
			break;
		case 2:
			actionText = actionText + "称赞了";
			break;
		case 3:
			actionText = actionText + "收藏了";
			break;
		}

		// 本人
		if (model.getReceivetype() == MainApp.appStatus.UserType
				&& model.getReceiveid() == MainApp.appStatus.getChild().getChildid()) {
			recivenames = "我";
		} else {
			// Any other receiver goes through MyDate.getName with its receive type, in the same
			// way as the sender.
			recivenames = MyDate.getName(model.getReceivename(),
					model.getReceivetype(), classname);
		}
		model.setReceivename(recivenames);
		// 记录类型
		switch (model.getRecordtype()) {
		// Record type 1, 2 or 3 picks the record noun and any other value leaves contenttypes
		// empty. Type 2 also drives the larger thumbnail and the audio badge below.
		case 1:
			contenttypes = contenttypes + "的活动";
			break;
		case 2:
			contenttypes = contenttypes + "的语音";
			break;
		case 3:
			contenttypes = contenttypes + "的照片";
			break;
		}

		// 将数据放至各个组件
		itemHolder.tvName.setTextColor(context.getResources().getColor(
				R.color.black));
		/* 设置发送人不同的字体颜色 */
		AllBll.getInstance().setSenddt(context, itemHolder.sends, itemHolder.receivers, model);
		model.setSendname(sendname);
		model.setReceivename(receivename);
		itemHolder.tvName.setText(actionText);
		// Only the current child as receiver overrides the receivers view here; otherwise whatever
		// the setSenddt call left in it stays.
		if (recivenames.equals("我")) {
			itemHolder.receivers.setText(recivenames);
		}
		itemHolder.contenttype.setText(contenttypes);
		itemHolder.tvLastTime.setText(MyDate.getTime(model.getCreatetime()));
		itemHolder.tvMessage.setText(EmojiconHandler.setEmoticon(context,
				emojiParser.demojizedText(model.getContent())));
		// Both branches set visibility because a recycled row may have been hidden for an earlier
		// entry with empty content.
		if (model.getContent().equals("")) {
			itemHolder.tvMessage.setVisibility(View.GONE);
		} else {
			itemHolder.tvMessage.setVisibility(View.VISIBLE);
		}
		// The placeholder is set first so a recycled row does not keep showing the previous
		// entry's picture while the new one loads.
		itemHolder.imgPhoto.setImageBitmap(defaultImage);
		// Voice records use the large-size suffix and all others the small one. The same
		// URL-plus-suffix string becomes the view's tag and the loader's task key.
		String picsize = PhotoSize.PicSmall;// 照片大小
		if (model.getRecordtype() == 2) {
			picsize = PhotoSize.PicBig;
		}
		itemHolder.imgPhoto.setTag(model.getRecordurl() + picsize);
		if (!model.getRecordurl().equals("")) {
			imageLoader.addTask(model.getRecordurl() + picsize,
					itemHolder.imgPhoto);
			imageLoader.doTask();

		} else {
			// An empty recordurl skips the loader and shows the k_a5 placeholder instead.
			itemHolder.imgPhoto.setImageResource(R.drawable.k_a5);// 设置默认的照片
		}

		// A new listener is bound on each call so that a click matches the row's current position.
		itemHolder.imgPhoto.setOnClickListener(new MyOnClickListener(position));
		// 是否是语音
		if (model.getRecordtype() == 2) {
			itemHolder.imgAudio.setVisibility(View.VISIBLE);
			itemHolder.imgPhoto.setTag(model.getRecordurl()
					+ PhotoSize.PicBig);
			if (!model.getRecordurl().equals("")) {
				imageLoader.addTask(model.getRecordurl() + PhotoSize.PicBig,
						itemHolder.imgPhoto);
				imageLoader.doTask();

			} else {
				itemHolder.imgPhoto.setImageResource(R.drawable.k_a5);// 设置默认的照片
			}
		} else {
			itemHolder.imgAudio.setVisibility(View.GONE);
		}
		return convertView;
	}

	/* 照片的点击事件 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * The position is captured at bind time, but onClick looks the entry up in the list at
		 * click time, so it reflects the list's contents then.
		 */
		int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			MyMsg model = list.get(position);
			if (v.getId() == R.id.imgPhoto) {

				// 向展示页面传递参数
				Bundle b = new Bundle();
				// An empty recordurl is passed on as an empty string rather than as a bare size
				// suffix.
				if (model.getRecordurl().equals("")) {
					b.putString("recordurl", "");
				} else {
					b.putString("recordurl", model.getRecordurl()
							+ PhotoSize.PicBig);
				}
				Intent intent = new Intent(context, b_Picture.class);
				intent.putExtras(b);// 向展示页面传递参数
				context.startActivity(intent);
			}
		}
	}

}
