/*
 * List adapter for comments, one row per Comment holding the commenter and the comment text, with
 * both filled by AllBll.setTodayCommentItem. Rows reuse recycled views through an ItemHolder kept
 * as the view tag. Data lives in the public list, which addList appends to and callers may also
 * change directly before notifying.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.common.model.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录下方的评论列表（每行：评论人  评论内容）
 */
public class TodayCommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * 评论数据，调用者直接增删后再 notifyDataSetChanged
	 */
	public List<Comment> list = new ArrayList<Comment>();

	public TodayCommentAdapter(Context mContext) {
		this.context = mContext;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Appends rather than replaces; a null argument adds nothing but still redraws.
	 */
	public void addList(List<Comment> temp) {
		if (temp != null) {
			list.addAll(temp);
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Comment getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The id is only the position, so it does not follow an item when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Comment model = list.get(position);

		ItemHolder itemHolder;
		// A recycled view already carries its holder, so the two TextViews are looked up once per
		// inflated row.
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.today_comment_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.tvContentname = (TextView) convertView.findViewById(R.id.tvContentname);
			itemHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			convertView.setTag(itemHolder);
		}
		// 评论人（可点击进入个人主页）和评论内容（表情）
		AllBll.getInstance().setTodayCommentItem(context, itemHolder.tvContentname, itemHolder.tvContent, model);

		return convertView;
	}

	class ItemHolder {
		public TextView tvContentname, tvContent;
	};
}
