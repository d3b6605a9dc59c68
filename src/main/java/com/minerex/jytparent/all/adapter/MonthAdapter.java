/*
 * Binds a list of Month entries into rows of the p_month_item layout, each showing a year, a month
 * number without a leading zero and a photo count. Entries arrive through a constructor or addList
 * and are removed by clearList, and both mutators call notifyDataSetChanged so the attached list
 * view redraws. getView reuses recycled rows through an ItemHolder kept in the view's tag, so the
 * findViewById lookups run once per inflated row.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.model.Month;
import com.minerex.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MonthAdapter extends BaseAdapter {

	private List<Month> list = new ArrayList<Month>();
	private Context context;
	private LayoutInflater inflater;
	private Bitmap defaultImage = null;
	private ImageLoader imageLoader;

	public MonthAdapter(Context context, ImageLoader loader) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.noimage);
		this.imageLoader = loader;
	}

	/**
	 * The given list object is kept rather than copied, so later addList and clearList calls
	 * change the caller's list as well.
	 */
	public MonthAdapter(Context context, List<Month> list, ImageLoader loader) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.noimage);
		this.imageLoader = loader;
	}

	/**
	 * A null argument adds nothing but still triggers a redraw.
	 */
	public void addList(List<Month> temp) {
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
	public Month getItem(int position) {
		return list.get(position);
	}

	/**
	 * Row ids are just positions, so they change when entries are cleared or re-added.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the four child views of one inflated row; it is stored as the row's tag and read back
	 * when the row is recycled.
	 */
	class ItemHolder {
		public ImageView imgPhoto;
		public TextView tvYear;
		public TextView tvMonth;
		public TextView tvPhotoNum;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		Month model = list.get(position);
		// A recycled row already carries its holder in the tag. Only a fresh row is inflated, with
		// attachToRoot false because the list view attaches it itself.
		if (null != convertView) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.p_month_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgPhoto = (ImageView) convertView
					.findViewById(R.id.imgPhoto);
			itemHolder.tvYear = (TextView) convertView
					.findViewById(R.id.tvYear);
			itemHolder.tvMonth = (TextView) convertView
					.findViewById(R.id.tvMonth);
			itemHolder.tvPhotoNum = (TextView) convertView
					.findViewById(R.id.tvPhotoNum);
			convertView.setTag(itemHolder);
		}

		/* 将数据放至各个组件 */
		itemHolder.tvYear.setText(model.getMonth().substring(0, 4));
		// getMonth is expected as "yyyy-MM". The year line above needs at least 4 characters, or
		// substring throws outside the try. With no "-", dashIndex is -1 and the whole string is used.
		// Example: "2015-03" shows year "2015" and month "3"; "2015-11" shows "11".
		int dashIndex = model.getMonth().indexOf("-");
		// Leading-zero months 01 to 09 map to 1 to 9; any other text, such as 10, 11 or 12, is
		// only trimmed and shown as it is.
		try {
			String month = model.getMonth().substring(dashIndex + 1);
			if (month.trim().equals("01")) {
				month = "1";
			} else if (month.trim().equals("02")) {
				month = "2";
			} else if (month.trim().equals("03")) {
				month = "3";
			} else if (month.trim().equals("04")) {
				month = "4";
			} else if (month.trim().equals("05")) {
				month = "5";
			} else if (month.trim().equals("06")) {
				month = "6";
			} else if (month.trim().equals("07")) {
				month = "7";
			} else if (month.trim().equals("08")) {
				month = "8";
			} else if (month.trim().equals("09")) {
				month = "9";
			} else {
				month = month.trim();
			}
			itemHolder.tvMonth.setText(month);
		} catch (Exception e) {
			itemHolder.tvMonth
					.setText(model.getMonth().substring(dashIndex + 1));
		}
		// The count is joined to the 张 suffix by string concatenation, so a count of 12 shows as
		// "12张".
		itemHolder.tvPhotoNum.setText(model.getPhotonum() + "张");
		return convertView;
	}
}
