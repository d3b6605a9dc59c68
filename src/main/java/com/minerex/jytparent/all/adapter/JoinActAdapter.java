/*
 * Shows activities as buttons for choosing one. The button whose activity id equals the stored
 * actid gets the selected background and red text, and the rest get the plain background and black
 * text.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.minerex.jytparent.R;
import com.minerex.jytparent.common.model.ActModel;

import java.util.ArrayList;
import java.util.List;

public class JoinActAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Stays 0 until setActid is called, so no button is highlighted unless an activity has id 0.
	 */
	private int actid = 0;
	
	private List<ActModel> list = new ArrayList<ActModel>();

	public JoinActAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
		this.context = mContext;
	}
	/**
	 * Does not call notifyDataSetChanged, so the highlight changes when the rows are next rebuilt.
	 */
	public void setActid(int actid) {
		this.actid = actid;
	}
	/**
	 * Replaces the rows rather than appending; a null list keeps the current ones.
	 */
	public void addList(List<ActModel> model) {
		if (model != null){
			list.clear();
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public ActModel getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ActModel model = list.get(position);

		ItemHolder itemHolder;
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.b_joinact_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.btnSetClass = (Button) convertView.findViewById(R.id.btnSetClass);			
			convertView.setTag(itemHolder);
		}
		
		itemHolder.btnSetClass.setText(model.getActname());
		if (model.getActid() == actid) {
			itemHolder.btnSetClass.setBackgroundResource(R.drawable.joinact_yes);
			itemHolder.btnSetClass.setTextColor(context.getResources().getColor(R.color._d4253e));
		}else{
			itemHolder.btnSetClass.setBackgroundResource(R.drawable.joinact_no);
			itemHolder.btnSetClass.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}
	
	/**
	 * Empties the list without notifying, so the view updates only on the next refresh.
	 */
	public void clearList() {
		list.clear();
	}

	class ItemHolder {
		public Button btnSetClass;
	}
}
