/*
 * Lists Key_Value entries by name. A tap on an entry's text does not act directly: the adapter
 * itself is the click listener, and it sends the handler given in the constructor a Message with
 * what 0 and arg1 set to the tapped position. addList appends entries and clearList empties them,
 * and both refresh the list.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.model.Key_Value;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private Handler handler;
	private LayoutInflater inflater;
	/**
	 * Entries in display order. The position sent in arg1 indexes into this list, so the handler's
	 * owner can look the entry up by that position.
	 */
	private List<Key_Value> list = new ArrayList<Key_Value>();

	public CityListAdapter(Context cxt, Handler handle) {
		context = cxt;
		handler = handle;
		inflater = LayoutInflater.from(context);

	}

	public void addList(List<Key_Value> model) {
		if (model != null) {
			list.addAll(model);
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
	public Key_Value getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Key_Value model = list.get(position);

		ItemHolder itemHolder = null;
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {

			convertView = inflater.inflate(R.layout.a_register_item, parent,
					false);

			itemHolder = new ItemHolder();
			itemHolder.imgPoint = (ImageView) convertView
					.findViewById(R.id.imgPoint);
			// The point image in the shared row layout is hidden once, when the row is inflated.
			// No later code shows it again, so reused rows keep it hidden.
			itemHolder.imgPoint.setVisibility(View.GONE);
			itemHolder.tvValue = (TextView) convertView
					.findViewById(R.id.tvValue);
			convertView.setTag(itemHolder);
		}

		itemHolder.tvValue.setText(model.getName());
		// The tag is set on every bind, because a reused row must report its new position and not
		// the one it was first inflated for.
		itemHolder.tvValue.setTag(position);
		// One listener object, the adapter, serves all rows. Each row is told apart only by the
		// position stored in its tag.
		itemHolder.tvValue.setOnClickListener(this);

		return convertView;
	}

	class ItemHolder {
		public ImageView imgPoint;
		public TextView tvValue;
	}

	@Override
	public void onClick(View v) {
		Message msg = new Message();
		msg.what = 0;
		// Reads the position back through its text form. For example, a tag of Integer 3 becomes
		// "3", which gives arg1 = 3. Any view without an integer tag would throw here.
		msg.arg1 = Integer.valueOf(v.getTag().toString()).intValue();
		handler.sendMessage(msg);
	}
}
