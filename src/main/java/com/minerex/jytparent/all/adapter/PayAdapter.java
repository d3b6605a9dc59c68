/*
 * Lists payment options as full-width buttons in the e_setchild_item layout, styled as one grouped
 * block and marked with a check when selected. setList replaces the contents and redraws, and
 * getView reuses rows through the holder in the view tag.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.minerex.jytparent.R;
import com.minerex.jytparent.common.model.AlipayModel;

import java.util.ArrayList;
import java.util.List;

public class PayAdapter extends BaseAdapter {

	private List<AlipayModel> list = new ArrayList<AlipayModel>();
	private LayoutInflater inflater;

	public PayAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null argument keeps the current entries but still redraws.
	 */
	public void setList(List<AlipayModel> list) {
		if (null != list) {
			this.list.clear();
			this.list.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AlipayModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		AlipayModel model = list.get(position);
		if (null != convertView) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.e_setchild_item, parent,
					false);
			itemHolder = new ItemHolder();
			itemHolder.btnSetChild = (Button) convertView
					.findViewById(R.id.btnSetChild);

			convertView.setTag(itemHolder);
		}
		itemHolder.btnSetChild.setText(model.getBody());
		// The backgrounds form a grouped block: three items get top, center and bottom. A single
		// item only matches position 0 and gets the top background.
		if (position == 0) {
			itemHolder.btnSetChild.setBackgroundResource(R.drawable.pay_bg_top);
		} else if (position == list.size() - 1) {
			itemHolder.btnSetChild
					.setBackgroundResource(R.drawable.pay_bg_bottom);
		} else {
			itemHolder.btnSetChild
					.setBackgroundResource(R.drawable.pay_bg_center);
		}

		/*
		 * 支付方式选中状态图片设置
		 */
		if (model.getIsselect() == 1) {
			itemHolder.btnSetChild.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.pay_ok, 0);
		} else {
			itemHolder.btnSetChild.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.pay_no, 0);
		}

		return convertView;
	}

	/**
	 * Unlike setList, this does not call notifyDataSetChanged, so the view shows the change only
	 * after a later notify.
	 */
	public void clearList() {
		list.clear();
	}

	class ItemHolder {
		public Button btnSetChild;
	}
}
