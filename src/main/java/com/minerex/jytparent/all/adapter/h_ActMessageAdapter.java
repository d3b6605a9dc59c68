/*
 * Fills rows of an activity message list with a round avatar, the sender name, the creation time
 * and a summary sentence. The sentence is chosen by messagetype: type 1 counts shared photos, type
 * 2 counts uploaded voice clips, and type 3 names the activity and counts uploads. Avatars start
 * as a default image and are queued on the shared ImageLoader only when the message has a picture
 * URL. getTime is a helper that shortens a full timestamp for display.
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
import com.minerex.jytparent.common.model.ActMessage;
import com.minerex.utils.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 
 * 活动消息列表的适配器
 * 
 */
public class h_ActMessageAdapter extends BaseAdapter
{

	private List<ActMessage> list = new ArrayList<ActMessage>();
	private Context context; // 上下文
	private LayoutInflater inflater; // 视图容器
	private Bitmap defaultImage = null;
	private ImageLoader imageLoader;


	public h_ActMessageAdapter(Context context, ImageLoader imageLoader)
	{
		// Starts with an empty list of its own that addList fills.
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.head_small);

		this.imageLoader = imageLoader;
	}

	public h_ActMessageAdapter(Context context, List<ActMessage> list,
			ImageLoader imageLoader)
	{

		// Stores the caller's list reference, so addList and clearList change that same list
		// object.
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.head_small);
		this.imageLoader = imageLoader;
	}

	public void addList(List<ActMessage> temp)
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
	public ActMessage getItem(int position)
	{

		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}



	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string and reformats it as "MM-dd HH:mm", dropping the year
	 * and seconds; if parsing fails it prints the stack trace and returns an empty string.
	 */
	public String getTime(String time)
	{

		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdfFormat = new SimpleDateFormat("MM-dd HH:mm");

		Date date = null;
		try {
			date = sDateFormat.parse(time);
			return sdfFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return "";
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ActMessage model = list.get(position);

		ItemHolder itemHolder = null;
		if (convertView != null)
		{
			itemHolder = (ItemHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.a_personalletter_item,
					parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgPhoto = (ImageView) convertView
					.findViewById(R.id.imgPhoto);
			itemHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			itemHolder.tvLastTime = (TextView) convertView
					.findViewById(R.id.tvLastTime);
			itemHolder.tvMessage = (TextView) convertView
					.findViewById(R.id.tvMessage);

			itemHolder.tvUnReadNum = (TextView) convertView
					.findViewById(R.id.tvUnReadNum);

			convertView.setTag(itemHolder);
		}
		// The unread counter is hidden on every row, recycled or new.
		itemHolder.tvUnReadNum.setVisibility(View.GONE);
		itemHolder.tvName.setText(model.getUsername());
		itemHolder.tvLastTime.setText(model.getCreatetime());

		// Any messagetype other than 1, 2 or 3 sets no text here.
		if (model.messagetype == 1)
		{
			itemHolder.tvMessage.setText("分享了" + model.getNum() + "张照片");
		}
		else if (model.messagetype == 2)
		{
			itemHolder.tvMessage.setText("参加了小小广播站,上传了"+model.getNum()+"条语音");
		}
		else if (model.messagetype == 3)
		{
			itemHolder.tvMessage.setText("参加了《" + model.getActname() + "》,上传了"
					+ model.getNum() + "个活动");
		}

		itemHolder.imgPhoto.setImageBitmap(defaultImage);
		// An empty userpic keeps the default avatar and starts no load; the cleared tag keeps a
		// late load for the recycled row from replacing it.
		itemHolder.imgPhoto.setTag(null);
		if (!model.getUserpic().equals(""))
		{
			itemHolder.imgPhoto.setTag(model.getUserpic()
					+ PhotoSize.UserSmall);

			// The round variant of the loader call, paired with doTaskRound, is used for avatars.
			imageLoader.addTaskRound(model.getUserpic() + PhotoSize.UserSmall,
					itemHolder.imgPhoto);
			imageLoader.doTaskRound();
		}


		return convertView;
	}

	/**
	 * Description: 视图容器
	 */
	class ItemHolder
	{
		public ImageView imgPhoto; // 头像

		public TextView tvName; // 姓名

		public TextView tvLastTime; // 上次时间

		public TextView tvMessage; // 消息

		public TextView tvUnReadNum; // 未读消息数
	}


}
