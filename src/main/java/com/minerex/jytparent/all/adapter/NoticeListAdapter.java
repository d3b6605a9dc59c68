/*
 * Lists notices in the a_noticelist_item layout with a formatted date, title, teacher name and an
 * unread badge. setList appends entries and clearList empties them, and both redraw the view.
 * getView reuses recycled rows through the holder in the view tag.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.common.model.Notice;
import com.minerex.utils.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NoticeListAdapter extends BaseAdapter {

	private List<Notice> list = new ArrayList<Notice>();
	private LayoutInflater inflater;
	/**
	 * Formats a date as year, month and day with no leading zeros on month and day, each followed
	 * by its 年, 月 or 日 character.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");// 最后更新时间

	public NoticeListAdapter(Context context, ImageLoader loader) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Entries are appended to those already present rather than replacing them, so call clearList
	 * first to replace the list. A null argument adds nothing but still redraws.
	 */
	public void setList(List<Notice> model) {
		if (null != model) {
			this.list.addAll(model);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Notice getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		Notice model = list.get(position);
		if (null != convertView) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.a_noticelist_item, parent,
					false);
			itemHolder = new ItemHolder();
			itemHolder.tvLastTime = (TextView) convertView
					.findViewById(R.id.tvLastTime);
			itemHolder.tvMessage = (TextView) convertView
					.findViewById(R.id.tvMessage);
			itemHolder.tvUnReadNum = (TextView) convertView
					.findViewById(R.id.tvUnReadNum);
			itemHolder.teachername = (TextView) convertView
					.findViewById(R.id.teachername);
			convertView.setTag(itemHolder);
		}

		/* 将数据放至各个组件 */
		Date noticeDate = Date.valueOf(model.getNoticedate());
		itemHolder.tvLastTime.setText(sdf.format(noticeDate));
		itemHolder.tvMessage.setText(model.getTitle());
		itemHolder.teachername.setText(model.getTeachername());
		/* 设置是否已读未读状态 */
		if (model.getIsread() == 1) {
			itemHolder.tvUnReadNum.setVisibility(View.GONE);
		} else {
			itemHolder.tvUnReadNum.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public void clearList() {
		list.clear();
		this.notifyDataSetChanged();
	}

	/* 内部类 */
	class ItemHolder {
		public TextView tvLastTime;
		public TextView tvMessage;
		public TextView tvUnReadNum;
		public TextView teachername;
	}
}
