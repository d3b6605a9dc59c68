/*
 * Shows a list of named entries, each row with the entry's name on a title bar whose background
 * color cycles through six colors by position. New entries are appended to the list, and clearList
 * empties it.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.model.Key_Value;

import java.util.ArrayList;
import java.util.List;

public class GongYu_ClassRoomAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	private List<Key_Value> list = new ArrayList<Key_Value>();

	public GongYu_ClassRoomAdapter(Context mContext) {
		this.context = mContext;
		inflater = LayoutInflater.from(context);
		
	}

	/**
	 * Appends; a null list adds nothing but still refreshes the view.
	 */
	public void addList(List<Key_Value> model) {
		if (model != null)
			list.addAll(model);
		notifyDataSetChanged();
	}

	public void clearList() {
		list.clear();
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Key_Value getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Key_Value model = list.get(position);

		ItemHolder itemHolder;
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.gongyu_classroom_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
			itemHolder.layoutTitle = (LinearLayout) convertView.findViewById(R.id.layoutTitle);
			convertView.setTag(itemHolder);
		}
		itemHolder.tvValue.setText(model.getName());
		
		// Color is picked by position modulo 6, so position 7 gives 1 and color _2, and position
		// 12 starts again at _1. Every call sets a color, so a recycled row never keeps the old
		// one. The default branch is never reached for non-negative positions.
		switch (position % 6) {
		case 0:
			itemHolder.layoutTitle.setBackgroundResource(R.color._1);
			break;
		case 1:
			itemHolder.layoutTitle.setBackgroundResource(R.color._2);
			break;
		case 2:
			itemHolder.layoutTitle.setBackgroundResource(R.color._3);
			break;
		case 3:
			itemHolder.layoutTitle.setBackgroundResource(R.color._4);
			break;
		case 4:
			itemHolder.layoutTitle.setBackgroundResource(R.color._5);
			break;
		case 5:
			itemHolder.layoutTitle.setBackgroundResource(R.color._6);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Child views of one row, kept in its tag.
	 */
	class ItemHolder {
		public LinearLayout layoutTitle;
		public TextView tvValue;
	}

}
