/*
 * Shows recommended teachers and parents, each as a row with a nickname and an avatar. The avatar
 * is loaded through an ImageLoader that this adapter creates for itself. addList appends the
 * entries of a CommendListResult, and clearList empties the list; both refresh it. Tapping an
 * avatar opens a profile screen chosen by observer type: type 1 opens b_TeacherProfiles, and any
 * other type opens b_ParentProfiles, with the id, the raw picture URL and the nickname passed as
 * extras.
 */
package com.minerex.jytparent.all.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.model.CommendListResult;
import com.minerex.jytparent.all.views.b_ParentProfiles;
import com.minerex.jytparent.all.views.b_TeacherProfiles;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.Commend;
import com.minerex.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐关注的教师及家长列表适配器
 *
 */
public class CommendAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Commend> list = new ArrayList<Commend>();	
	/**
	 * Decoded from head_small once, in the constructor. Every row shows this bitmap until a load
	 * for its own avatar finishes.
	 */
	private Bitmap defaultImage = null;
	private ImageLoader imageLoader;

	public CommendAdapter(Context _context,Handler handler) {
		context = _context;
		inflater = LayoutInflater.from(context);
		defaultImage = BitmapFactory.decodeResource(_context.getResources(),
				R.drawable.head_small);
		imageLoader = new ImageLoader();
	}

	/**
	 * result must not be null, and its list must be an ArrayList or null, or the cast throws a
	 * ClassCastException. A null list adds nothing but still refreshes the list.
	 */
	public void addList(CommendListResult result) {
		ArrayList<Commend> temp=(ArrayList<Commend>) result.getCommendlist();
		if (temp != null) {
			list.addAll(temp);
		}
		notifyDataSetChanged();
	}

	public void clearList() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Commend getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Commend model = list.get(position);

		ItemHolder itemHolder = null;
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.commend_item, parent, false);

			itemHolder = new ItemHolder();
			itemHolder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
			itemHolder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
			convertView.setTag(itemHolder);
		}
		itemHolder.tvNickName.setText(model.getNickname());
		// Only the avatar gets a click listener. The listener keeps this position and reads the
		// entry again when tapped.
		itemHolder.imgPic.setOnClickListener(new MyOnClickListener(position));
		// The default head image is set first so a recycled row does not keep the previous avatar.
		// When the picture URL is empty, the default stays, and the cleared tag keeps a late load
		// for the recycled row from replacing it.
		itemHolder.imgPic.setImageBitmap(defaultImage);
		itemHolder.imgPic.setTag(null);
		// getObserverpic must not be null. The load key is the picture URL followed by the small
		// user-size suffix, and the same key is put in the tag.
		if(!model.getObserverpic().equals("")){
		itemHolder.imgPic.setTag(model.getObserverpic()+PhotoSize.UserSmall);
		imageLoader.addTask(model.getObserverpic()+PhotoSize.UserSmall, itemHolder.imgPic);
		imageLoader.doTask();	
		}
		
		return convertView;
	}
	

	class ItemHolder {
		public ImageView imgPic;
		public TextView tvNickName;		
	}

	public class MyOnClickListener implements View.OnClickListener {
		int position;
		public MyOnClickListener(int _position){
			this.position=_position;
		}
		@Override
		public void onClick(View v){
			Commend model=list.get(position);
			Intent intent;
			int vid=v.getId();
			if(vid==R.id.imgPic||vid==R.id.tvNickName){
				// The id is sent as "teacherid" for type 1 and as "childid" otherwise. The picture
				// extra is the URL without the size suffix, so the profile screen can add its own
				// size.
				if(model.getObservertype()==1){
					intent=new Intent(context,b_TeacherProfiles.class);
					
					Bundle bundle=new Bundle();
					bundle.putInt("teacherid", model.getObserverid());
					bundle.putString("teacherpic", model.getObserverpic());
					bundle.putString("nickname", model.getNickname());
					intent.putExtras(bundle);
					
					context.startActivity(intent);
				}else{
					intent=new Intent(context,b_ParentProfiles.class);
					
					Bundle bundle=new Bundle();
					bundle.putInt("childid", model.getObserverid());
					bundle.putString("childpic", model.getObserverpic());
					bundle.putString("nickname", model.getNickname());
					intent.putExtras(bundle);
					
					context.startActivity(intent);
				}
		  }
		 }
	 }
}
