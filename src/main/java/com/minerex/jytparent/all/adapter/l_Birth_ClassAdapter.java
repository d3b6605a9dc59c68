/*
 * Backs the birthday list. addList replaces the rows, and getView fills in the child name, class,
 * age text from getAge, birthday, a label chosen by birthdaytype, and the wish count. It also
 * attaches a listener to the wish button. A tap opens l_Birth_ClassDetail for a result, passing
 * the birthid and the row position and using the row layout id as the request code. The result
 * therefore goes back to the context, which must be an Activity.
 */
package com.minerex.jytparent.all.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.model.Birth;
import com.minerex.jytparent.all.views.l_Birth_ClassDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 快乐生日屋：最近过生日的小朋友列表，可以送祝福
 */
public class l_Birth_ClassAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Birth> list = new ArrayList<Birth>();

	public l_Birth_ClassAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 替换当前列表（刷新时不会重复）
	 */
	public void addList(List<Birth> model) {
		// On null the old rows stay, because nothing is cleared, but a redraw is still triggered.
		// Otherwise the list is replaced, so a refresh never doubles rows.
		if (model != null) {
			list.clear();
			list.addAll(model);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Birth getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		Birth model = list.get(position);
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.l_brith_class_item, parent,
					false);
			itemHolder = new ItemHolder();
			itemHolder.tvChildName = (TextView) convertView
					.findViewById(R.id.tvChildName);
			itemHolder.tvClassName = (TextView) convertView
					.findViewById(R.id.tvClassName);
			itemHolder.tvAge = (TextView) convertView.findViewById(R.id.tvAge);
			itemHolder.tvBirthday = (TextView) convertView
					.findViewById(R.id.tvBirthday);
			itemHolder.tvBirthdayType = (TextView) convertView
					.findViewById(R.id.tvBirthdayType);
			itemHolder.tvWishNum = (TextView) convertView
					.findViewById(R.id.tvWishNum);
			itemHolder.btnWish = (Button) convertView
					.findViewById(R.id.btnWish);
			convertView.setTag(itemHolder);
		}

		itemHolder.tvChildName.setText(model.getChildname());
		itemHolder.tvClassName.setText(model.getClassname());
		itemHolder.tvAge.setText(getAge(model.getAge()));
		itemHolder.tvBirthday.setText(model.getBirthday());
		/* 生日类型：1公历2农历3领取祝福4上传照片 */
		switch (model.getBirthdaytype()) {
		case 1:
			itemHolder.tvBirthdayType.setText("公历");
			break;
		case 2:
			itemHolder.tvBirthdayType.setText("农历");
			break;
		case 3:
			itemHolder.tvBirthdayType.setText("已领取祝福");
			break;
		case 4:
			itemHolder.tvBirthdayType.setText("已上传照片");
			break;
		default:
			itemHolder.tvBirthdayType.setText("");
			break;
		}
		itemHolder.tvWishNum.setText("收到" + model.getWishnum() + "份祝福");

		// A new listener is set on every bind, so a reused button always carries the position of
		// the row it now shows.
		itemHolder.btnWish.setTag(position);
		itemHolder.btnWish.setOnClickListener(new MyOnClickListener(position));
		return convertView;
	}

	/**
	 * 年龄格式 "岁_月_天"，例如 "3_0_0" 显示 3岁
	 */
	private String getAge(String age) {
		if (age.equals("")) {
			return "";
		}
		// The parts are years, months and days. "3_2_5" gives "3岁2个月5天", "3_0_5" gives "3岁零5天" and
		// "3_2_0" gives "3岁2个月". The input needs at least three parts; fewer throws
		// ArrayIndexOutOfBoundsException at the index reads below.
		String[] ageArray = age.split("_");
		String value = ageArray[0] + "岁";
		if (ageArray[1].equals("0")) {
			if (!ageArray[2].equals("0")) {
				value = value + "零" + ageArray[2] + "天";
			}
		} else {
			value = value + ageArray[1] + "个月";
			if (!ageArray[2].equals("0")) {
				value = value + ageArray[2] + "天";
			}
		}
		return value;
	}

	/* 内部类 */
	class ItemHolder {
		public TextView tvChildName;
		public TextView tvClassName;
		public TextView tvAge;
		public TextView tvBirthday;
		public TextView tvBirthdayType;
		public TextView tvWishNum;
		public Button btnWish;
	}

	/**
	 * Holds the position fixed at bind time. The model is looked up only when the button is
	 * tapped, so the list must still hold that index then.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Birth model = list.get(position);
			if (v.getId() == R.id.btnWish) {
				// 送祝福，发送成功后返回 position，列表中的祝福数加1
				Bundle b = new Bundle();
				b.putInt("birthid", model.getBirthid());
				b.putInt("position", position);
				// The context is cast to Activity for startActivityForResult, so the adapter must
				// be built with an Activity. The request code is the item layout id, and
				// onActivityResult must match on that same value.
				Intent intent = new Intent(context, l_Birth_ClassDetail.class);
				intent.putExtras(b);
				((Activity) context).startActivityForResult(intent,
						R.layout.l_brith_class_item);
			}
		}
	}
}
