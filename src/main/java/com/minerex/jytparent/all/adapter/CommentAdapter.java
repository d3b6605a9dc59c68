/*
 * Backs a list of comments. Each row shows the commenter's head picture, the comment text with
 * emoji turned into emoticon spans, and the browse time. A shared ImageLoader, passed in by the
 * owner, fetches real head pictures in the background. Rows are recycled through an ItemHolder
 * kept in the view's tag. Taps go to MyOnClickListener, which looks up the comment at click time
 * and then either opens a teacher or parent profile screen or posts a message to the owner's
 * Handler.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.CommentListResult;
import com.minerex.jytparent.all.views.b_ParentProfiles;
import com.minerex.jytparent.all.views.b_TeacherProfiles;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.Comment;
import com.minerex.utils.ImageLoader;
import com.ppi.emoji.emojiParser;
import com.rockerhieu.emojicon.EmojiconHandler;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Comment> list = new ArrayList<Comment>();
	private Bitmap defaultImage = null;
	private Handler handler;
	private ImageLoader imageLoader;

	public CommentAdapter(Context mContext, ImageLoader mImageLoader, Handler mHandler) {
		this.context = mContext;
		this.inflater = LayoutInflater.from(context);
		handler = mHandler;
		// Decoded once and reused as the placeholder in every row until a loaded picture replaces
		// it.
		defaultImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_small);
		
		imageLoader = mImageLoader;
	}

	/**
	 * Replaces the rows rather than appending to them, and a null comment list in the result
	 * leaves the adapter empty. The list must be an ArrayList, or the cast fails.
	 */
	public void addList(CommentListResult result)
	{
		list.clear();
		ArrayList<Comment> temp = (ArrayList<Comment>) result.getCommentlist();
		if (temp != null)
			list.addAll(temp);
		notifyDataSetChanged();
	}

	public void clearList()
	{
		list.clear();
		notifyDataSetChanged();
	}
	/**
	 * position must lie within 0 to getCount()-1. Later rows shift down by one and are rebound
	 * through notifyDataSetChanged.
	 */
	public void removeItem(int position)
	{
		list.remove(position);
		notifyDataSetChanged();
	}
	public int getCount() {
		return list.size();
	}

	public Comment getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Comment model = list.get(position);

		ItemHolder itemHolder;
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.comment_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			itemHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			itemHolder.tvContentname = (TextView) convertView.findViewById(R.id.tvContentname);
			itemHolder.tvBrowseTime = (TextView) convertView.findViewById(R.id.tvBrowseTime);
			itemHolder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
			itemHolder.btnRefer = (Button) convertView.findViewById(R.id.btnRefer);
			convertView.setTag(itemHolder);
		}
        // Every field is set on every call because a recycled row still holds the previous
        // comment's values.
        itemHolder.tvBrowseTime.setText(model.getBrowsetime());
		itemHolder.imgPic.setImageBitmap(defaultImage);
		itemHolder.tvContent.setText(EmojiconHandler.setEmoticon(context,emojiParser.demojizedText(model.getContent())));
		// Both buttons are hidden but still get the position as tag and a listener; of the two,
		// onClick acts only on btnRefer.
		itemHolder.btnDelete.setVisibility(View.GONE);
		itemHolder.btnDelete.setTag(position);
		itemHolder.btnDelete.setOnClickListener(new MyOnClickListener(position));

		itemHolder.btnRefer.setVisibility(View.GONE);
		itemHolder.btnRefer.setTag(position);
		itemHolder.btnRefer.setOnClickListener(new MyOnClickListener(position));
		// An empty picture string keeps the default head image and starts no load; the cleared
		// tag keeps a late load for the recycled row from replacing it.
		itemHolder.imgPic.setTag(null);
		if(!model.getObserverpic().equals("")){
			// The tag records the URL this row wants, the picture plus the UserSmall suffix; the
			// loader task is queued and then started.
			itemHolder.imgPic.setTag(model.getObserverpic() + PhotoSize.UserSmall);
			imageLoader.addTask(model.getObserverpic() + PhotoSize.UserSmall, itemHolder.imgPic);
			//设置好数据源和控件后开启线程加载任务
			imageLoader.doTask();
		}
		itemHolder.imgPic.setOnClickListener(new MyOnClickListener(position));
	
		// The name view is filled only by this call, which receives both text views and the model.
		AllBll.getInstance().setTodayCommentItem(context, itemHolder.tvContentname, itemHolder.tvContent, model);
		
		return convertView;
	}

	/**
	 * Cached child views of one inflated row, stored as its tag so findViewById runs only when a
	 * row is first inflated.
	 */
	class ItemHolder {
		public ImageView imgPic;
		public TextView tvContent, tvContentname, tvBrowseTime;
		public Button btnDelete, btnRefer;
	};
	
	/**
	 * Holds the position captured when the row was bound, and looks up the comment only when the
	 * tap happens.
	 */
	public class MyOnClickListener implements View.OnClickListener{

		int position;
		
		public MyOnClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			Comment model = list.get(position);
			
			int id = v.getId();
			if (id == R.id.imgPic) {
				// Observer type 1 opens the teacher profile with teacherid and teacherpic. Any
				// other type opens the parent profile with childid and childpic. Both get the
				// nickname.
				if (model.getObservertype() == 1) {
		        	 Intent intent = new Intent(context, b_TeacherProfiles.class);
	        	        Bundle bundle = new Bundle();
	        	    		 bundle.putInt("teacherid", model.getObserverid());
	        	    		 bundle.putString("teacherpic", model.getObserverpic());
	        	    		 bundle.putString("nickname", model.getNickname());
	        	         
	        	         intent.putExtras(bundle);
	        	         context.startActivity(intent);
				} else {
					 Intent intent = new Intent(context, b_ParentProfiles.class);
	        	        Bundle bundle = new Bundle();
	        	    		 bundle.putInt("childid", model.getObserverid());
	        	    		 bundle.putString("childpic", model.getObserverpic());
	        	    		 bundle.putString("nickname", model.getNickname());
	        	         
	        	         intent.putExtras(bundle);
	        	         context.startActivity(intent);
				}
			}
			// The owner's Handler receives what = R.id.btnRefer with the nickname as obj and
			// decides what to do with it.
			if (id == R.id.btnRefer) {
				Message msg = new Message();
				msg.obj = model.getNickname();
				msg.what = R.id.btnRefer;
				handler.sendMessage(msg);
			}
			
		}
		
	}
}
