/*
 * Backs a pager-like list of activities where each row shows one large picture and touches on that
 * picture drive a shared gesture detector. A horizontal fling moves the shared current index
 * nCurPos one step forward or back, kept within the list bounds, and raises nFlingFlag. A single
 * tap opens h_ActDetailType5 for the item at nCurPos, not for the row that was touched. Callers
 * keep nCurPos in step through setCurPos and getCurPos. Pictures start as a placeholder and are
 * then queued on the shared ImageLoader.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.views.h_ActDetailType5;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.ActModel;
import com.minerex.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * 相册播放列表的适配器
 * 
 */
public class h_ActListType5Adapter extends BaseAdapter
{

	/**
	 * Rows in display order; addList appends to it and clearList empties it, and each of them
	 * notifies the view.
	 */
	private List<ActModel> list = new ArrayList<ActModel>();
	private Context context; // 上下文
	private LayoutInflater inflater; // 视图容器
	/**
	 * Decoded once in the constructor and shown in every row until the real picture arrives.
	 */
	private Bitmap defaultImage = null;
	private ImageLoader imageLoader;
	/**
	 * One detector serves every row, so a gesture on any picture acts on the shared nCurPos rather
	 * than on that row's position.
	 */
	private GestureDetector detector;
	/**
	 * Index of the item the user is viewing; flings change it and single taps read it.
	 */
	private int nCurPos = 0;
	/**
	 * Set to 1 by each accepted fling; this class never clears it, so whoever reads it has to
	 * reset it.
	 */
	public int nFlingFlag = 0;


	public h_ActListType5Adapter(Context context , ImageLoader imageLoader)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.noimage);

		this.imageLoader = imageLoader;

		detector = new GestureDetector(context, new MyOnGestureListener());
		detector.setIsLongpressEnabled(true); // 长按事件使能
	}


	public void addList(List<ActModel> temp)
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

	public void setCurPos(int curPos)
	{
		nCurPos = curPos;
	}

	public int getCurPos()
	{
		return nCurPos;
	}

	
	public int getCount()
	{

		return list.size();
	}

	public ActModel getItem(int position)
	{

		return list.get(position);
	}

	public long getItemId(int position)
	{

		// The id is the position itself, so it is not stable across addList or clearList.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ActModel model = list.get(position);
		ItemHolder itemHolder = null;
		if (convertView != null)
		{
			// A recycled row already holds its ItemHolder in its tag, which saves the findViewById
			// lookups.
			itemHolder = (ItemHolder) convertView.getTag();
		}
		else
		{
			convertView = inflater.inflate(R.layout.h_actlisttype5_item,
					parent, false);
			itemHolder = new ItemHolder();

			itemHolder.imgPicture = (ImageView) convertView
					.findViewById(R.id.imgPicture);
			itemHolder.tvDetail = (TextView) convertView
					.findViewById(R.id.tvDetail);

			convertView.setTag(itemHolder);
		}

		itemHolder.tvDetail.setOnClickListener(new MyOnClickListener(position));

		// The placeholder goes in first so a recycled row does not show the previous item's
		// picture while the new one loads.
		itemHolder.imgPicture.setImageBitmap(defaultImage);
		// The tag holds the same URL string passed to addTask below, the picture this row now
		// expects.
		itemHolder.imgPicture.setTag((model.getMobilepic() + PhotoSize.PicBig));
		itemHolder.imgPicture.setOnClickListener(new MyOnClickListener(position));

		itemHolder.imgPicture.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event)
			{
				// Every touch event is fed to the detector; returning false leaves the event
				// unconsumed so the view's own click handling still runs.
				detector.onTouchEvent(event);
				return false;
			}

		});
		imageLoader.addTask(model.getMobilepic() + PhotoSize.PicBig,
				itemHolder.imgPicture);
		imageLoader.doTask();

		return convertView;
	}

	/**
	 * Description: 视图容器
	 */
	class ItemHolder
	{
		public ImageView imgPicture; // 图片

		public TextView tvDetail; // 详情

	}

	public class MyOnClickListener implements View.OnClickListener
	{
		int position;


		public MyOnClickListener(int position)
		{
			this.position = position;
		}


		public void onClick(View v)
		{
			ActModel model = list.get(position);
			v.getId();
		}

	}
	
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener
	{

		private int verticalMinDistance = 10; // 最小左右距离
		private int minVelocity = 0; // 最小速度


		@Override
		public boolean onDown(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			// Reads the shared nCurPos, so the detail screen opens for the currently viewed item
			// whichever row got the tap.
			ActModel model = list.get(nCurPos);
			Intent intent=new Intent(context , h_ActDetailType5.class);
			Bundle b=new Bundle();
			b.putInt("actid", model.getActid());
			b.putString("htmlurl", model.getHtmlurl());
			
			b.putString("picurl", (model.getMobilepic() + PhotoSize.PicBig));
			b.putString("title", model.getActname());
			intent.putExtras(b);
			context.startActivity(intent);
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e)
		{

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY)
		{
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e)
		{

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY)
		{
			// Right to left
			// NOTE: 注意左滑动 后面的e2 与 e1 的先后顺序，这里向左翻动 e2已经向左越过了e1了
			if (e1.getX() - e2.getX() > verticalMinDistance
					&& Math.abs(velocityX) > minVelocity)
			{
				// A finger moving right to left advances; for example, with 5 items and nCurPos at
				// 4, the step gives 5 and the clamp below brings it back to 4.
				nCurPos = nCurPos + 1;
				
				int nLastPos = list.size() - 1;

				if (nCurPos >= nLastPos)
				{
					nCurPos = nLastPos;
				}
				nFlingFlag = 1;
			}
			else if (e2.getX() - e1.getX() > verticalMinDistance
					&& Math.abs(velocityX) > minVelocity)

			{
				// A left-to-right fling steps back and stops at index 0.
				nCurPos = nCurPos - 1;
				if (nCurPos < 0)
				{
					nCurPos = 0;
				}
				nFlingFlag = 1;
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			return false;
		}

	}
}
