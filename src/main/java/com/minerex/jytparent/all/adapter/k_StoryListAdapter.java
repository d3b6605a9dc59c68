/*
 * Feeds story rows to a list view for the list page, which appends pages with addList or empties
 * the list with clearList, and each of these calls redraws the view. getView reuses row views
 * through an ItemHolder stored in the row tag and fills in the title, uploader name and formatted
 * creation date. Every row first shows the bitmap decoded once in the constructor. Rows with an
 * empty picurl then switch to a fixed drawable; the others pass the picurl plus PhotoSize.PicSmall
 * and the ImageView to the shared imageLoader.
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
import com.minerex.jytparent.common.model.Story;
import com.minerex.utils.ImageLoader;
import com.minerex.utils.MyDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 小小广播站（故事）列表的适配器，点击由列表页处理
 * 
 */
public class k_StoryListAdapter extends BaseAdapter
{

	private List<Story> list = new ArrayList<Story>();
	private Context context; // 上下文
	private LayoutInflater inflater; // 视图容器
	/**
	 * Decoded once here, so every getView call reuses one bitmap instead of decoding the resource
	 * for each row.
	 */
	private Bitmap defaultImage = null;
	private ImageLoader imageLoader;


	public k_StoryListAdapter(Context context, ImageLoader imageLoader)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.noimage);
		this.imageLoader = imageLoader;
	}


	/**
	 * Appends rather than replaces, so the caller must call clearList before loading page one or
	 * rows repeat. A null argument leaves the rows as they are but still triggers a redraw.
	 */
	public void addList(List<Story> temp)
	{
		if (temp != null)
		{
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
	public Story getItem(int position)
	{

		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{

		// The id is simply the position, so it changes when rows are cleared or reloaded.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Story model = list.get(position);
		ItemHolder itemHolder = null;
		if (convertView != null)
		{
			itemHolder = (ItemHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.k_storylist_item, parent,
					false);
			itemHolder = new ItemHolder();
			itemHolder.imgPic = (ImageView) convertView
					.findViewById(R.id.imgPic);
			itemHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			itemHolder.tvThemeName = (TextView) convertView
					.findViewById(R.id.tvThemeName);
			itemHolder.tvCreateDate = (TextView) convertView
					.findViewById(R.id.tvCreateDate);
			convertView.setTag(itemHolder);
		}

		itemHolder.tvTitle.setText(model.getTitle());
		itemHolder.tvThemeName.setText(model.getUpname());
		itemHolder.tvCreateDate.setText(MyDate.getTime(model.getCreatedate()));

		// Reset before any load so that a reused row does not keep showing the previous story's
		// cover while the new one is pending.
		itemHolder.imgPic.setImageBitmap(defaultImage);
		// The tag holds exactly the string handed to addTask below, which ties this ImageView to
		// the cover it is now meant to show.
		itemHolder.imgPic.setTag(model.getPicurl() + PhotoSize.PicSmall);
		if (model.getPicurl().equals(""))
		{// 没有封面时显示默认图片
			itemHolder.imgPic.setImageResource(R.drawable.k_a5);
		}
		else
		{
			imageLoader.addTask(model.getPicurl() + PhotoSize.PicSmall,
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
		public ImageView imgPic; // 封面

		public TextView tvTitle; // 标题

		public TextView tvThemeName; // 上传者

		public TextView tvCreateDate; // 创建时间
	}
}
