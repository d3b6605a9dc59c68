/*
 * Binds the records of a day's feed to rows that show the theme picture, the main photo or video
 * cover, commend and comment summaries, and action buttons. Every clickable view gets its own
 * MyOnClickListener carrying the row position. getView queues both images on the shared
 * ImageLoader and starts them with a single doTask call at the end. Clicks either open other
 * screens through the b_Today activity or call AllBll with the handler given to the constructor.
 * The report action instead uses the adapter's own handlers, which shows a toast from the server
 * reply.
 */
package com.minerex.jytparent.all.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.TodayPhotoListResult;
import com.minerex.jytparent.all.model.User;
import com.minerex.jytparent.all.views.b_CommendList;
import com.minerex.jytparent.all.views.b_CommentList;
import com.minerex.jytparent.all.views.b_Picture;
import com.minerex.jytparent.all.views.b_Today;
import com.minerex.jytparent.all.views.b_VideoDetail;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.Record;
import com.minerex.utils.DialogUtil;
import com.minerex.utils.ImageLoader;
import com.minerex.utils.MD5;
import com.minerex.utils.MyListView;
import com.minerex.utils.SPM;

import java.util.ArrayList;
import java.util.List;

public class TodayAdapter extends BaseAdapter {

	private List<Record> list = new ArrayList<Record>();

	private b_Today context;
	private Handler handler;

	private Bitmap defaultImage = null;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Always 1 here; it is sent as the "type" extra, and type - 1, that is 0, is passed to the
	 * collect and uncollect calls.
	 */
	private int type = 1;

	public TodayAdapter(b_Today context, Handler handler, ImageLoader loader) {
		this.context = context;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
		defaultImage = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.noimage);
		this.imageLoader = loader;
	}

	/**
	 * Only the record list of the result is used; the cast throws if getRecordlist returns another
	 * List type, and a null list adds nothing but still refreshes the view.
	 */
	public void addList(TodayPhotoListResult result) {
		ArrayList<Record> temp = (ArrayList<Record>) result.getRecordlist();
		if (temp != null) {
			this.list.addAll(temp);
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
	public Record getItem(int position) {
		return list.get(position);
	}

	/**
	 * Removes without calling notifyDataSetChanged, so the displayed rows change only once
	 * something else notifies the adapter.
	 */
	public void removeItem(int position) {
		list.remove(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		Record model = list.get(position);
		TodayCommentAdapter todayCommentAdapter;
		// Both branches build a fresh TodayCommentAdapter, so a recycled row never keeps the
		// comments of the record it showed before.
		if (convertView != null) {
			itemHolder = (ItemHolder) convertView.getTag();
			todayCommentAdapter = new TodayCommentAdapter(context);
		} else {
			convertView = inflater.inflate(R.layout.p_today_item, parent, false);
			itemHolder = new ItemHolder();
			itemHolder.imgThemePic = (ImageView) convertView.findViewById(R.id.imgThemePic);
			itemHolder.imgRecordUrl = (ImageView) convertView.findViewById(R.id.imgRecordUrl);
			itemHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			itemHolder.tvThemeName = (TextView) convertView.findViewById(R.id.tvThemeName);
			itemHolder.tvCreateDate = (TextView) convertView.findViewById(R.id.tvCreateDate);
			itemHolder.tvVideo = (TextView) convertView.findViewById(R.id.tvVideo);
			itemHolder.tvCommend = (TextView) convertView.findViewById(R.id.tvCommend);
			itemHolder.btnShowAllComment = (TextView) convertView.findViewById(R.id.btnShowAllComment);
			itemHolder.btnComment = (Button) convertView.findViewById(R.id.btnComment);
			itemHolder.btnCommend = (Button) convertView.findViewById(R.id.btnCommend);
			itemHolder.btnMore = (Button) convertView.findViewById(R.id.btnMore);
			itemHolder.jubao = (Button) convertView.findViewById(R.id.jb);
			itemHolder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
			itemHolder.listComment = (MyListView) convertView.findViewById(R.id.listComment);
			itemHolder.imgCommend = (ImageView) convertView.findViewById(R.id.imgCommend);
			itemHolder.tvCommendDesc = (TextView) convertView.findViewById(R.id.tvCommendDesc);
			itemHolder.imgComment = (ImageView) convertView.findViewById(R.id.imgComment);
			itemHolder.tvCommendList = (TextView) convertView.findViewById(R.id.tvCommendList);
			todayCommentAdapter = new TodayCommentAdapter(context);
			convertView.setTag(itemHolder);
		}

		itemHolder.listComment.setAdapter(todayCommentAdapter);
		// The cleaned title is written back into the record, so the stripping persists for later
		// binds; for example "day.jpg" becomes "day", and an empty result hides the title view.
		model.setTitle(model.getTitle().replace(".png", ""));
		model.setTitle(model.getTitle().replace(".jpg", ""));
		itemHolder.tvTitle.setText(model.getTitle());
		if(model.getTitle().equals(""))
		{
			itemHolder.tvTitle.setVisibility(View.GONE);
		}
		else
		{
			itemHolder.tvTitle.setVisibility(View.VISIBLE);
		}
		itemHolder.tvThemeName.setText(model.getThemename());
		itemHolder.tvCreateDate.setText(model.getCreatedate());
		itemHolder.imgThemePic.setImageResource(R.drawable.default_nursery);
		// The tag is cleared before the conditional set, so a recycled row whose record has no
		// theme picture carries no key from its earlier record.
		itemHolder.imgThemePic.setTag(null);
		if (!model.getThemepic().equals("")) {
			itemHolder.imgThemePic.setTag(model.getThemepic()+ PhotoSize.UserSmall);
			itemHolder.tvThemeName.setTag(position);
			imageLoader.addTask(model.getThemepic()+ PhotoSize.UserSmall,itemHolder.imgThemePic);
		}

		itemHolder.imgRecordUrl.setImageBitmap(defaultImage);
		itemHolder.imgRecordUrl.setTag(null);
		if (!model.getRecordurl().equals("")) {
			itemHolder.imgRecordUrl.setTag(model.getRecordurl()+ PhotoSize.PicBig);
			imageLoader.addTask(model.getRecordurl()+ PhotoSize.PicBig,itemHolder.imgRecordUrl);
		}
		// Each listener holds only this position and reads the record from the list at click time,
		// not the model bound here.
		itemHolder.imgRecordUrl.setOnClickListener(new MyOnClickListener(
				position));

		if(model.getRecodetype()==1)
		{
			itemHolder.tvVideo.setVisibility(View.VISIBLE);
		}
		else
		{
			itemHolder.tvVideo.setVisibility(View.GONE);
		}
		
		itemHolder.btnMore.setTag(position);
		itemHolder.btnMore.setOnClickListener(new MyOnClickListener(position));
 //成员点击举报按钮  赋事件
		itemHolder.jubao.setTag(position);
		itemHolder.jubao.setOnClickListener(new MyOnClickListener(position));
		        
		itemHolder.btnDelete.setTag(position);
		itemHolder.btnDelete.setOnClickListener(new MyOnClickListener(
				position));
		itemHolder.tvCommend.setText(model.getCommend() + "");
		itemHolder.tvCommend.setTag(position);
		itemHolder.tvCommend.setOnClickListener(new MyOnClickListener(position));
		itemHolder.imgCommend.setTag(position);
		itemHolder.imgCommend.setOnClickListener(new MyOnClickListener(position));
		itemHolder.btnShowAllComment.setTag(position);
		itemHolder.btnShowAllComment.setOnClickListener(new MyOnClickListener(
				position));
		itemHolder.btnShowAllComment.setText("查看所有" + model.getCommentnum()+ "条评论");
		itemHolder.tvVideo.setTag(position);
		itemHolder.tvVideo.setOnClickListener(new MyOnClickListener(position));
		itemHolder.btnCommend.setTag(position);
		itemHolder.btnCommend.setOnClickListener(new MyOnClickListener(position));
		// Commend status 1 shows the active icon; the click handler sends a commend only while the
		// status is 0.
		if (model.getMycommendstatus() == 1) {
			itemHolder.btnCommend.setBackgroundResource(R.drawable.acommend);
		} else {
			itemHolder.btnCommend.setBackgroundResource(R.drawable.commend);
		}
		itemHolder.btnComment.setTag(position);
		itemHolder.btnComment.setOnClickListener(new MyOnClickListener(position));

		itemHolder.tvCommendDesc.setTag(position);
		itemHolder.tvCommendDesc.setOnClickListener(new MyOnClickListener(position));

        //查询是否已经收藏过。收藏则改变背景
		
		if (model.getMyrecordid() != 0) {
			// A non-zero myrecordid marks the record as collected; the same field picks add or
			// delete when btnMore is clicked.
			itemHolder.btnMore.setBackgroundResource(R.drawable.acollect);
		} else {
			itemHolder.btnMore.setBackgroundResource(R.drawable.collect);
		}

		
		if (model.isdelete) {
			itemHolder.btnDelete.setVisibility(View.VISIBLE);
		} else {
			itemHolder.btnDelete.setVisibility(View.GONE);
		}

        
		// This block settles the final visibility: a deletable record shows only the delete
		// button, while any other shows the collect and report buttons and hides delete.
		if (model.isdelete) {
			itemHolder.btnDelete.setVisibility(View.VISIBLE);
			itemHolder.btnMore.setVisibility(View.GONE); //视图不见
			itemHolder.jubao.setVisibility(View.GONE);
		} else {
			itemHolder.btnDelete.setVisibility(View.GONE);
			itemHolder.btnMore.setVisibility(View.VISIBLE);
			itemHolder.jubao.setVisibility(View.VISIBLE);
		}

		// The commend name list is filled for every row; the count below then decides whether that
		// list or the numeric summary is shown.
		AllBll.getInstance().setCommendList(context, itemHolder.tvCommendList, model.getCommendlist());

		// Above 6 (say 9) the row shows the count, its description and the icon and hides the name
		// list; 0 hides all four; any other value, such as 4, shows the name list and icon only.
		if (model.getCommend() > 6) {
			itemHolder.tvCommendList.setVisibility(View.GONE);
			itemHolder.tvCommendDesc.setVisibility(View.VISIBLE);
			itemHolder.tvCommend.setVisibility(View.VISIBLE);
			itemHolder.imgCommend.setVisibility(View.VISIBLE);
		} else if (model.getCommend() == 0) {
			itemHolder.tvCommendList.setVisibility(View.GONE);
			itemHolder.tvCommendDesc.setVisibility(View.GONE);
			itemHolder.tvCommend.setVisibility(View.GONE);
			itemHolder.imgCommend.setVisibility(View.GONE);
		} else {
			itemHolder.tvCommendDesc.setVisibility(View.GONE);
			itemHolder.tvCommend.setVisibility(View.GONE);
			itemHolder.tvCommendList.setVisibility(View.VISIBLE);
			itemHolder.imgCommend.setVisibility(View.VISIBLE);
		}

		// Comments are added only when the record has a non-empty list; otherwise the row's fresh
		// comment adapter stays empty.
		if (model.getCommentlist() != null && model.getCommentlist().size() != 0) {
			todayCommentAdapter.addList(model.getCommentlist());
		}

		// A comment count of 1 to 6 shows the icon but hides the show-all button; 0 hides both;
		// above 6, for example 15, shows both.
		if (model.getCommentnum() <= 6 && model.getCommentnum() > 0) {
			itemHolder.btnShowAllComment.setVisibility(View.GONE);
			itemHolder.imgComment.setVisibility(View.VISIBLE);
		} else if (model.getCommentnum() == 0) {
			itemHolder.imgComment.setVisibility(View.GONE);
			itemHolder.btnShowAllComment.setVisibility(View.GONE);
		} else {
			itemHolder.btnShowAllComment.setVisibility(View.VISIBLE);
			itemHolder.imgComment.setVisibility(View.VISIBLE);
		}
		// One doTask call starts the theme and photo loads queued above; when both URLs are empty,
		// nothing was queued for this row.
		imageLoader.doTask();
		return convertView;
	}

	class ItemHolder {
		public ImageView imgThemePic;
		public ImageView imgRecordUrl;
		public TextView tvTitle;
		public TextView tvThemeName;
		public TextView tvCreateDate;
		public TextView tvVideo;
		public TextView tvCommend;
		public TextView tvCommendList;
		public TextView btnShowAllComment;
		public Button btnComment;
		public Button btnCommend;
		public Button btnMore;
		public Button jubao;
		public Button btnDelete;
		public LinearLayout layoutComment;
		public MyListView listComment;
		public ImageView imgCommend;
		public TextView tvCommendDesc;
		public ImageView imgComment;
	}

	/**
	 * Handles the report reply by searching its text for fixed substrings rather than parsing
	 * JSON. resultcode 1 with repeatreport 0 shows a thank-you toast, resultcode 0 with
	 * repeatreport 1 says it was already reported, and any other combination shows nothing.
	 * Created without a looper argument, it runs on the looper of the thread that constructed the
	 * adapter.
	 */
	Handler handlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String response = msg.obj.toString();
			if (response.indexOf("\"resultcode\":1") != -1
					&& response.indexOf("\"repeatreport\":0") != -1) {
				Toast.makeText(context, "谢谢您的举报。如果此照片违反了我们的平台宗旨，我们将进行移除", Toast.LENGTH_SHORT).show();
			}

			else if (response.indexOf("\"resultcode\":0") != -1
					&& response.indexOf("\"repeatreport\":1") != -1) {
				Toast.makeText(context, "您已经举报过了", Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * One class serves every control of a row: onClick chooses the action from the clicked view's
	 * id, and the clicked view's id also serves as the request code where a result is expected.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		int position;

		public MyOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Record model = list.get(position);
			switch (v.getId()) {
			case R.id.tvVideo:
				Intent intent = new Intent(context, b_VideoDetail.class);
				Bundle bundle = new Bundle();
				bundle.putString("recordurl", model.getRecordurl());
				intent.putExtras(bundle);
				context.startActivityForResult(intent, R.id.tvVideo);
				break;
			// Opens the same comment screen as btnComment with the same extras and the same
			// request code, so the two results look alike to the activity.
			case R.id.btnShowAllComment:
				intent = new Intent(context, b_CommentList.class);
				bundle = new Bundle();
				bundle.putInt("recordid", model.getRecordid());
				bundle.putInt("type", type);
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				context.startActivityForResult(intent, R.id.btnComment);
				break;
			case R.id.btnCommend:
				// Sends a commend only when the user has not commended yet; a click after that
				// does nothing.
				if (model.getMycommendstatus() == 0) {
					AllBll.getInstance().Comment(context, model.getRecordid(),2, "", handler, R.layout.commend_item, position, type);
				}
				break;
			case R.id.btnComment:
				intent = new Intent(context, b_CommentList.class);
				bundle = new Bundle();
				bundle.putInt("recordid", model.getRecordid());
				bundle.putInt("position", position);
				bundle.putInt("type", type);
				intent.putExtras(bundle);
				context.startActivityForResult(intent, R.id.btnComment);
				break;
			case R.id.tvCommend:
			case R.id.imgCommend:
			case R.id.tvCommendDesc:
				intent = new Intent(context, b_CommendList.class);
				bundle = new Bundle();
				bundle.putInt("recordid", model.getRecordid());
				bundle.putInt("type", type);
				intent.putExtras(bundle);
				context.startActivityForResult(intent, 0);
				break;
			case R.id.imgRecordUrl:
				// Type 0 opens the picture screen with the big-size suffix appended; any other
				// type opens the video screen with the bare URL, as tvVideo does.
				if (model.getRecodetype() == 0) {
					Bundle b = new Bundle();
					b.putString("recordurl", model.getRecordurl() + PhotoSize.PicBig);
					Intent intent_m = new Intent(context, b_Picture.class);
					intent_m.putExtras(b);
					context.startActivity(intent_m);
				}
				else
				{
					Bundle b = new Bundle();
					b.putString("recordurl", model.getRecordurl());
					Intent intent_m = new Intent(context, b_VideoDetail.class);
					intent_m.putExtras(b);
					context.startActivityForResult(intent_m, R.id.btnConfirm);
				}
				break;
			case R.id.btnMore:
			  //当成员点击收藏按钮时，判断是否有当前孩子
				if (MainApp.appStatus.child != null) {
					// Reached only when a current child is set; otherwise the click does nothing.
					// A zero myrecordid adds the record to the child's collection, and any other
					// value deletes that saved entry.
					if (model.getMyrecordid() == 0)
					{
						AllBll.getInstance().AddMyBabyPhoto(
								context,
								model.getRecordid(),  //照片编号
								MainApp.appStatus.child.getChildid(), handler, R.id.btnMore,
								position,
								0,
								type - 1);
					} 
					else
					{
						AllBll.getInstance().DeleteMyBabyPhoto(
								context, 
								handler,
								model.getRecordid(),  //照片编号
								model.getMyrecordid(),
								 R.id.btnDelete,
                                 position,
                                 type - 1);
					}
				} 
				break;
				//成员点击举报按钮  实现事件
			case R.id.jb: 
				         	// The report dialog collects a free-text reason. On confirm it reads
				         	// the stored user, sends the lowercased MD5 of the password, and
				         	// refuses an empty reason with a toast. AlertDialog closes on either
				         	// button, so after an empty reason the user must tap report again.
				         	final EditText text = new EditText(context);
				        	TextView title = new TextView(context);
							title.setText("举报理由");
							title.setTextSize(22);
							title.setGravity(Gravity.CENTER);
							new AlertDialog.Builder(context).setCustomTitle(title).setView(text) 
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								 
								public void onClick(DialogInterface dialog, int which) {
		
									User user = SPM.getUser(context);//得到用户
		                      	    int userid = user.getID();   //赋用户编号
		                      	    String pwd=MD5.getInstance().getMD5ofStr(user.getPwd()).toLowerCase(); 
		                      	 if ( text.getText().toString().equals("")) {
		                     		Toast.makeText(context, "举报内容不能为空", Toast.LENGTH_SHORT).show();
		                     	}
		                     	else
		                     	{   
		                     		// Maps record type to the report's resource type: 0 becomes 1
		                     		// and 1 becomes 3, while any other value is sent unchanged,
		                     		// e.g. 2 stays 2.
		                     		int resourcetype=model.getRecodetype();
		                     		if(resourcetype==0){  //根据不同的资源类型 赋值进行处理
		                     			resourcetype=1;
		                     		}else if(resourcetype==1){
		                     			resourcetype=3;
		                     		}
		                     		// The reply goes to handlers rather than the constructor's
		                     		// handler, so only the toast logic above reacts to it.
		                     		AllBll.getInstance().jubao(context, handlers,userid, pwd,model.getRecordid(),resourcetype,0, text.getText().toString(),R.id.jb,position);
		                     	}  
								}
								
							}).setNegativeButton("取消",null).show().setCanceledOnTouchOutside(true);
		                   break;
			case R.id.btnDelete:
				// Deletion happens only after the user confirms; the reply goes to the
				// constructor's handler with the btnDel id and this row's position.
				DialogUtil.confirm(context, "您确定要删除吗？", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						AllBll.getInstance().DeletePic(context, handler, model.getRecordid(), R.id.btnDel, position);
					}
				}, null);
				break;
			}
		}
	};
}
