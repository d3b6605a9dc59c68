/*
 * Adapter for the list of activities: each row shows the name, a start-to-end date range, the
 * content, a type label and a small picture. The adapter owns its list, which addList appends to
 * and clearList empties, each followed by a redraw. Pictures load through the shared ImageLoader
 * keyed by the picture URL plus the small-size suffix, with the decoded noimage bitmap shown until
 * then.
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
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.ActModel;
import com.minerex.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 活动列表的适配器（点击由 h_ActList 处理）
 * 
 */
public class h_ActListAdapter_new extends BaseAdapter
{

	private List<ActModel> list = new ArrayList<ActModel>();
	private Context context; // 上下文
	private LayoutInflater inflater; // 视图容器
	private Bitmap defaultImage = null;
	private ImageLoader imageLoader;


	public h_ActListAdapter_new(Context context, ImageLoader imageLoader)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Decoded once per adapter and shared by every row as the placeholder.
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.noimage);
		this.imageLoader = imageLoader;
	}


	public void addList(List<ActModel> temp)
	{
		if (temp != null)
		{
			// Appends rather than replaces; a null argument adds nothing but still redraws.
			list.addAll(temp);
		}
		notifyDataSetChanged();
	}


	public void clearList()
	{
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{

		return list.size();
	}

	@Override
	public ActModel getItem(int position)
	{

		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ActModel model = list.get(position);
		ItemHolder itemHolder = null;
		if (convertView != null)
		{
			// A recycled view already carries its holder, so the five views are looked up once per
			// inflated row.
			itemHolder = (ItemHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.h_actlist_item, parent,
					false);
			itemHolder = new ItemHolder();
			itemHolder.imgPic = (ImageView) convertView
					.findViewById(R.id.imgPic);
			itemHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			itemHolder.tvDate = (TextView) convertView
					.findViewById(R.id.tvDate);
			itemHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			itemHolder.tvType = (TextView) convertView
					.findViewById(R.id.tvType);
			convertView.setTag(itemHolder);
		}

		itemHolder.tvName.setText(model.getActname());
		// The two date strings are joined with 到 between them.
		itemHolder.tvDate.setText(model.getStartdate() + "到"
				+ model.getEnddate());
		itemHolder.tvContent.setText(model.getActcontent());

		// 活动类型 1、3:拍照活动；2:写微故事活动；4:只展示
		if (model.getActtype() == 1)
		{
			// Type 1 is labeled photo, 3 video and 2 micro-story; any other type, such as 4, gets
			// an empty label so a recycled row loses its old text.
			itemHolder.tvType.setText("拍照活动");
		}
		else if (model.getActtype() == 3)
		{
			itemHolder.tvType.setText("视频活动");
		}
		else if (model.getActtype() == 2)
		{
			itemHolder.tvType.setText("微故事活动");
		}
		else
		{
			itemHolder.tvType.setText("");
		}

		// Placeholder and tag are set before any load so a recycled row does not keep the previous
		// row's picture; the tag is the same key given to the loader.
		itemHolder.imgPic.setImageBitmap(defaultImage);
		itemHolder.imgPic.setTag(model.getMobilepic() + PhotoSize.PicSmall);
		// With an empty picture URL no load is queued and the placeholder stays, though the tag
		// then holds the suffix alone.
		if (!model.getMobilepic().equals(""))
		{
			imageLoader.addTask(model.getMobilepic() + PhotoSize.PicSmall,
					itemHolder.imgPic);
			imageLoader.doTask();
		}

		return convertView;
	}

	/**
	 * Description: 视图容器
	 */
	class ItemHolder
	{
		public ImageView imgPic; // 活动图片

		public TextView tvName; // 活动名称

		public TextView tvDate; // 开始到结束日期

		public TextView tvContent; // 活动内容

		public TextView tvType; // 活动类型
	}
}
