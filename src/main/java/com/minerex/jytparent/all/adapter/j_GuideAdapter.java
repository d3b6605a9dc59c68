/*
 * Adapter for a list of guide entries: each row shows the title, the notice time and a today
 * marker shown only when the entry reports itself as today's. It owns its list, which addList
 * appends to and clearList empties, each followed by a redraw. Rows reuse recycled views through a
 * holder kept as the view tag.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.common.model.GuideModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 家教指导列表：标题、日期，当天发布的显示“今日”标记
 */
public class j_GuideAdapter extends BaseAdapter {

	private List<GuideModel> list = new ArrayList<GuideModel>();
	private LayoutInflater inflater;

	public j_GuideAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 追加到当前列表
	 */
	public void addList(List<GuideModel> model) {
		// A null argument adds nothing but still redraws.
		if (null != model) {
			this.list.addAll(model);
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
	public GuideModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		GuideModel model = list.get(position);
		if (null != convertView) {
			// A recycled view already carries its holder, so the three TextViews are looked up
			// once per inflated row.
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.j_guide_item, parent,
					false);
			itemHolder = new ItemHolder();
			itemHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			itemHolder.tvNoticeTime = (TextView) convertView
					.findViewById(R.id.tvNoticeTime);
			itemHolder.tvToday = (TextView) convertView
					.findViewById(R.id.tvToday);
			convertView.setTag(itemHolder);
		}

		/* 将数据放至各个组件 */
		itemHolder.tvTitle.setText(model.getTitle());
		itemHolder.tvNoticeTime.setText(model.getNoticetime());
		/* 是否今天发布 */
		if (model.isIstoday()) {
			// Both branches set visibility because a recycled row may carry the other state; GONE
			// also removes the marker's space.
			itemHolder.tvToday.setVisibility(View.VISIBLE);
		} else {
			itemHolder.tvToday.setVisibility(View.GONE);
		}
		return convertView;
	}

	/* 内部类 */
	class ItemHolder {
		public TextView tvTitle;
		public TextView tvNoticeTime;
		public TextView tvToday;
	}
}
