/*
 * Shows the user's children, each as a Button labelled with the child's name. The entry whose
 * childid matches MainApp.appStatus.getChild() gets the listitem_ok icon, and every other entry
 * gets listitem_no. setType picks the page style: type 2 gives each button the form_button_bg
 * background. setList replaces the entries and refreshes the list.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.minerex.jytparent.R;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.Child;

import java.util.ArrayList;
import java.util.List;

public class ChildListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Child> list = new ArrayList<Child>();
	/**
	 * Defaults to 1, which keeps the layout's own button background. Only the value 2 is checked
	 * in getView.
	 */
	private int type=1;
	public ChildListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	public void setType(int pagetype){
		type=pagetype;
	}
	/**
	 * A null list keeps the current entries but still redraws. This picks up a new current child
	 * or a new type.
	 */
	public void setList(List<Child> model) {
		if (model != null) {
			list.clear();
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties the list without notifying, so the view updates only after a later setList or
	 * notifyDataSetChanged.
	 */
	public void clearList() {
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Child getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Child model = list.get(position);

		ItemHolder itemHolder = null;
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.e_setchild_item, parent,
					false);

			itemHolder = new ItemHolder();
			itemHolder.btnSetChild = (Button) convertView
					.findViewById(R.id.btnSetChild);
			convertView.setTag(itemHolder);
		}

		itemHolder.btnSetChild.setText(model.getChildname());
		if(type==2){
			itemHolder.btnSetChild.setBackgroundResource(R.drawable.form_button_bg);
		}
		// MainApp.appStatus.getChild() must not be null when rows are bound. Each row is checked
		// again on every bind, so changing the current child needs only a redraw.
		if (model.getChildid() == MainApp.appStatus.getChild().getChildid()) {
			itemHolder.btnSetChild.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.listitem_ok, 0);
		} else {
			itemHolder.btnSetChild.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.listitem_no, 0);
		}

		return convertView;
	}

	class ItemHolder {
		public Button btnSetChild;
	}
}
