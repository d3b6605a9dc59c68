/*
 * Shows one photo or video record with its likes and comments, and pages through the user's other
 * record IDs. onCreate reads the record and filter values from the launching Intent, then starts
 * two requests through AllBll: one for the record detail and one for the list of record IDs. Both
 * replies, and the replies for liking, favoriting, deleting and reporting, come back to the
 * Handler fields keyed by a layout or view ID in msg.what. Paging, by buttons or a horizontal
 * fling, only changes recordid and currentPosition and requests the detail again.
 */
package com.minerex.jytparent.all.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.TodayCommentAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.AddMyBabyPhotoResult;
import com.minerex.jytparent.all.model.PictureIDSResult;
import com.minerex.jytparent.all.model.RecordDetailResult;
import com.minerex.jytparent.all.model.User;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.Commend;
import com.minerex.jytparent.common.model.Comment;
import com.minerex.jytparent.common.model.Record;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.DialogUtil;
import com.minerex.utils.MD5;
import com.minerex.utils.MyListView;
import com.minerex.utils.SPM;

import java.util.ArrayList;
import java.util.List;

public class b_RecordDetail extends BaseActivity implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {

	/**
	 * Activity reference used as the Context and as the Activity argument to AllBll calls and to
	 * the inner listeners.
	 */
	private Activity self = this;

	private TextView tvThemeName, tvTitle, tvCreateDate, tvCommend, tvCommendDesc,tvCurrent, tvCommendList;
	private TextView tvVideo, btnShowAllComment;
	private ImageView imgThemePic, imgRecordUrl, imgCommend,imgComment;
	private Button btnLeft, btnRight, btnCommend, btnComment, btnMore, btnJoinAct,btnDelete,btnjb;
	private RelativeLayout layoutComment, layoutCommend, layoutButton;

	/**
	 * ID of the record on screen; replaced with an entry of array on every page change, so each
	 * later detail, like, favorite or report request targets the new record.
	 */
	private int recordid = 0;
	/**
	 * Filter values read from the launching Intent and passed to the record-ID request; classid is
	 * overwritten in getPictureIDS before use.
	 */
	private int classid, childid, teacherid;
	/**
	 * Chooses the class filter in getPictureIDS: 0 uses the current child's class, any other value
	 * sends class 0.
	 */
	public int isnursery;
	private String createdate, month;
	private Record recordModel;

	/**
	 * Parsed detail reply; null until the first detail reply arrives, which is what onClick checks
	 * before acting.
	 */
	private RecordDetailResult model;
	private MyListView listComment;
	/**
	 * Recreated on every successful detail reply, so comments from a previously shown record are
	 * dropped when paging.
	 */
	private TodayCommentAdapter todayCommentAdapter = null;
	private String strList = "";
	/**
	 * Index of recordid within array; the page counter shows it plus one.
	 */
	private int currentPosition = 0;
	/**
	 * Record IDs from the ID reply, split on the pipe character; null until that reply arrives.
	 */
	private String[] array;
	/**
	 * Set while a request is outstanding; button and fling paging do nothing while it is true, so
	 * a second page change cannot start before a reply is handled.
	 */
	private boolean isLoader = false;

	private GestureDetector gestureDetector;

	/**
	 * Sent as type to the like, comment and join screens; favorites send type - 1, which is 0.
	 */
	private int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.a_recorddetail);
		super.onCreate(savedInstanceState);
		initViews();
		tvProjectTitle.setText("照片详细");
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// Each extra is read in its own try block so a failure on one key does not skip the
			// remaining keys.
			try {

				recordid = b.getInt("recordid");
			} catch (Exception ex) {

			}
			try {

				classid = b.getInt("classid");
			} catch (Exception ex) {

			}
			try {

				isnursery = b.getInt("isnursery");
			} catch (Exception ex) {

			}
			try {

				childid = b.getInt("childid");
			} catch (Exception ex) {

			}
			try {

				teacherid = b.getInt("teacherid");
			} catch (Exception ex) {

			}
			try {

				createdate = b.getString("createdate");
			} catch (Exception ex) {

			}
			try {

				month = b.getString("month");
			} catch (Exception ex) {

			}
		}
		// The two requests run independently; their replies may arrive in either order, and the
		// shared dialog and isLoader are cleared by whichever reply the handler sees.
		getInfo();
		getPictureIDS();
	}

	/**
	 * Hides the comment, like and button panels; they stay hidden until a detail or ID reply
	 * reports success.
	 */
	private void hideView() {
		layoutComment.setVisibility(View.GONE);
		layoutCommend.setVisibility(View.GONE);
		layoutButton.setVisibility(View.GONE);
	}

	private void showView() {
		layoutComment.setVisibility(View.VISIBLE);
		layoutCommend.setVisibility(View.VISIBLE);
		layoutButton.setVisibility(View.VISIBLE);
	}

	private void initViews() {
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnRight = (Button) findViewById(R.id.btnRight);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnFresh.setOnClickListener(this);
		tvCurrent = (TextView) findViewById(R.id.tvCurrent);
		
		// Receives every touch through dispatchTouchEvent; TouchListener turns horizontal flings
		// into page changes.
		gestureDetector = new GestureDetector(new TouchListener());
		imgThemePic = (ImageView) findViewById(R.id.imgThemePic);
		imgRecordUrl = (ImageView) findViewById(R.id.imgRecordUrl);
		// A long press on the photo opens the full picture or the video, see onLongClick.
		imgRecordUrl.setOnLongClickListener(this);
		

		btnCommend = (Button) findViewById(R.id.btnCommend);
		btnCommend.setOnClickListener(this);

		btnComment = (Button) findViewById(R.id.btnComment);
		btnComment.setOnClickListener(this);

		btnShowAllComment = (TextView) findViewById(R.id.btnShowAllComment);
		btnShowAllComment.setOnClickListener(this);

		btnMore = (Button) findViewById(R.id.btnMore);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);
		btnjb=(Button) findViewById(R.id.btnjb);
		btnjb.setOnClickListener(this);
		btnJoinAct = (Button) findViewById(R.id.btnJoinAct);
		btnJoinAct.setOnClickListener(this);

		listComment = (MyListView) findViewById(R.id.listComment);

		tvThemeName = (TextView) findViewById(R.id.tvThemeName);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvCreateDate = (TextView) findViewById(R.id.tvCreateDate);
		tvCommend = (TextView) findViewById(R.id.tvCommend);
		tvCommend.setOnClickListener(this);

		imgCommend = (ImageView) findViewById(R.id.imgCommend);
		imgCommend.setOnClickListener(this);

		tvCommendDesc = (TextView) findViewById(R.id.tvCommendDesc);
		tvCommendDesc.setOnClickListener(this);

		tvVideo = (TextView) findViewById(R.id.tvVideo);
		tvVideo.setOnClickListener(this);

		imgThemePic.setFocusable(true);
		imgThemePic.setFocusableInTouchMode(true);
		imgThemePic.requestFocus();

		imgComment = (ImageView) findViewById(R.id.imgComment);
		tvCommendList = (TextView) findViewById(R.id.tvCommendList);
		layoutComment = (RelativeLayout) findViewById(R.id.layoutComment);
		layoutCommend = (RelativeLayout) findViewById(R.id.layoutCommend);
		layoutButton = (RelativeLayout) findViewById(R.id.layoutButton);
		// Panels start hidden so nothing is shown for a record that has not loaded yet.
		hideView();
	}

	/**
	 * Requests the detail of recordid; the reply arrives in handler with what set to
	 * R.layout.a_recorddetail.
	 */
	private void getInfo() {
		showDialog();
		isLoader = true;
		AllBll.getInstance().RecordDetail(self, handler, recordid, R.layout.a_recorddetail);
	}

	// 获取用户的所有照片ID
	private void getPictureIDS() {
		// Requests the pipe-separated list of record IDs matching the Intent filters; the reply
		// arrives in handler keyed R.id.btnLeft.
		showDialog();
		isLoader = true;
		// Replaces the classid read from the Intent: with isnursery 0 the current child's class is
		// used, otherwise 0 is sent.
		if (isnursery == 0) {
			classid = MainApp.appStatus.getChild().getClassid();
		} else {
			classid = 0;
		}
		AllBll.getInstance().PictureIDS(self, handler, R.id.btnLeft, childid, createdate, month, teacherid, classid);
	}

	/**
	 * Receives all request replies on the main thread; msg.what identifies which request answered
	 * and msg.obj carries the raw reply text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every reply, so the progress dialog opened by either request is closed by
			// the first reply that arrives.
			hideDialog();
			switch (msg.what) {
			case R.layout.a_recorddetail:
				isLoader = false;
				if (msg.obj != null) {
					model = JsonParser.getInstance().RecordDetail(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							showView();
							try {
								// Previous is hidden on the first entry and next on the last, so
								// paging stays inside array.
								if (currentPosition == 0) {
									btnLeft.setVisibility(View.GONE);
								} else {
									btnLeft.setVisibility(View.VISIBLE);
								}
								if (array != null) {
									if (currentPosition < (array.length - 1))
									{
										btnRight.setVisibility(View.VISIBLE);
									} else {
										btnRight.setVisibility(View.GONE);
									}
								}

								// If the ID reply has not arrived yet, array is null and this line
								// throws; the empty catch skips the counter until the ID reply
								// sets it.
								tvCurrent.setText("第" + (currentPosition + 1) + "张/共" + array.length
										+ "张");
							} catch (Exception ex) {

							}

							// recordModel is the same object as model.getRecordModel(), so later
							// updates made through either reference are seen by both.
							recordModel = model.getRecordModel();
							if (recordModel != null) {
								tvThemeName.setText(recordModel.getThemename());
								tvTitle.setText(recordModel.getTitle());
								// An empty title hides the title row instead of leaving a blank
								// line.
								if (recordModel.getTitle().equals("")) {
									tvTitle.setVisibility(View.GONE);
								} else {
									tvTitle.setVisibility(View.VISIBLE);
								}
								tvCreateDate.setText(recordModel.getCreatedate());
								tvCommend.setText("" + recordModel.getCommend());
								if (recordModel.getMycommendstatus() == 1) {
									btnCommend.setBackgroundResource(R.drawable.acommend);
								} else {
									btnCommend.setBackgroundResource(R.drawable.commend);
								}

								// Both images are reset to placeholders first because paging
								// reuses these views; a record without a URL would otherwise keep
								// the previous record's image.
								imgThemePic.setImageResource(R.drawable.default_nursery);
								if (!recordModel.getThemepic().equals("")) {
									imgThemePic.setTag(recordModel.getThemepic() + PhotoSize.UserSmall);
									imgLoader.addTask(recordModel.getThemepic() + PhotoSize.UserSmall, imgThemePic);
								}

								imgLoader.setContext(self);
								imgRecordUrl.setImageResource(R.drawable.noimage);
								if (!recordModel.getRecordurl().equals("")) {
									imgRecordUrl.setTag(recordModel.getRecordurl() + PhotoSize.PicBig);
									imgLoader.addTask(recordModel.getRecordurl() + PhotoSize.PicBig, imgRecordUrl);
								}
								// Starts loading the queued images; each view's tag is set to the
								// same URL plus size suffix that is queued for it.
								imgLoader.doTask();

								// 是否是视频
								if (recordModel.getRecodetype() == 1) {
									tvVideo.setVisibility(View.VISIBLE);
								} else {
									tvVideo.setVisibility(View.GONE);
								}

								// 是否收藏
								if (recordModel.getMyrecordid() != 0) {
									btnFresh.setBackgroundResource(R.drawable.yisc);
								} else {
									btnFresh.setBackgroundResource(R.drawable.weisc);
								}
								
								// With isdelete set, delete and join-activity are offered and
								// report and favorite are hidden; otherwise the reverse.
								if(recordModel.isdelete){
									btnDelete.setVisibility(View.VISIBLE);
									btnMore.setVisibility(View.GONE);
									btnFresh.setVisibility(View.GONE);
									btnJoinAct.setVisibility(View.VISIBLE);
									btnjb.setVisibility(View.GONE);
								}else{
									btnDelete.setVisibility(View.GONE);
									btnMore.setVisibility(View.GONE);
									btnjb.setVisibility(View.VISIBLE);
									btnFresh.setVisibility(View.VISIBLE);
									btnJoinAct.setVisibility(View.GONE);
								}
								
								
								// 按点赞数切换显示方式
								if (recordModel.getCommend() > 6) {
									// More than six likes shows only the count and the description
									// link; zero hides every like view; one to six shows the list
									// of names set below. For example, 3 likes shows the name
									// list.
									tvCommendList.setVisibility(View.GONE);
									tvCommendDesc.setVisibility(View.VISIBLE);
									tvCommend.setVisibility(View.VISIBLE);
									imgCommend.setVisibility(View.VISIBLE);
								} else if (recordModel.getCommend() == 0) {
									tvCommendList.setVisibility(View.GONE);
									tvCommendDesc.setVisibility(View.GONE);
									tvCommend.setVisibility(View.GONE);
									imgCommend.setVisibility(View.GONE);
								} else {
									tvCommendDesc.setVisibility(View.GONE);
									tvCommend.setVisibility(View.GONE);
									tvCommendList.setVisibility(View.VISIBLE);
									imgCommend.setVisibility(View.VISIBLE);
								}

								btnShowAllComment.setText("查看所有" + model.getRecordModel().getCommentnum() + "条评论");
								todayCommentAdapter = new TodayCommentAdapter(self);
								listComment.setAdapter(todayCommentAdapter);
								if (recordModel.getCommentlist() != null && recordModel.getCommentlist().size() != 0) {
									todayCommentAdapter.addList(recordModel.getCommentlist());
								}
								// Fills tvCommendList from the commender list; shown only when the
								// like count is between one and six.
								AllBll.getInstance().setCommendList(self, tvCommendList, recordModel.getCommendlist());
							}

							if (recordModel.getCommentnum() <= 6 && recordModel.getCommentnum() > 0) {
								// One to six comments all fit in the inline list, so the show-all
								// link is hidden; zero hides the icon too; more than six shows the
								// link, which opens the full comment screen.
								btnShowAllComment.setVisibility(View.GONE);
								imgComment.setVisibility(View.VISIBLE);
							} else if (recordModel.getCommentnum() == 0) {
								imgComment.setVisibility(View.GONE);
								btnShowAllComment.setVisibility(View.GONE);
							} else {
								btnShowAllComment.setVisibility(View.VISIBLE);
								imgComment.setVisibility(View.VISIBLE);
							}

						} else if (model.getResultcode() == 0) {
							// Result code 0 means the record no longer exists; the screen closes.
							Toast.makeText(self, "照片已被删除", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							// Any result code other than 1 or 0 shows the network failure message
							// and keeps the current screen.
							Toast.makeText(self, self.getResources().getString(R.string.NetFailure), Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
				break;
			// Reply to a like sent from btnCommend; on success the page is updated locally instead
			// of reloading the detail.
			case R.layout.commend_item:
				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					BaseResult baseResult = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
					if (baseResult != null) {
						if (baseResult.getResultcode() == 1) {
							// Shows the old count plus one before the model is updated at the
							// setCommend call below.
							tvCommend.setText("" + (recordModel.getCommend() + 1));

							List<Commend> commendList = recordModel.getCommendlist();
							if (commendList == null) {
								commendList = new ArrayList<Commend>();
							}
							// Builds an entry for the current child so the user's own like appears
							// without another request.
							Commend commendModel = new Commend();
							commendModel.setObservertype(MainApp.appStatus.UserType);
							commendModel.setObserverid(MainApp.appStatus.getChild().getChildid());
							commendModel.setNickname(MainApp.appStatus.getChild().getChildname());
							commendModel.setObserverpic(MainApp.appStatus.getChild().getChildpic());
							// Inserted at index 0 so the new liker is listed first.
							commendList.add(0, commendModel);

							recordModel.setCommend(recordModel.getCommend() + 1);
							recordModel.setCommendlist(commendList);
							AllBll.getInstance().setCommendList(self, tvCommendList, recordModel.getCommendlist());

							// 按点赞数切换显示方式
							if (recordModel.getCommend() > 6) {
								tvCommendList.setVisibility(View.GONE);
								tvCommendDesc.setVisibility(View.VISIBLE);
								tvCommend.setVisibility(View.VISIBLE);
								imgCommend.setVisibility(View.VISIBLE);
							} else if (recordModel.getCommend() == 0) {
								tvCommendList.setVisibility(View.GONE);
								tvCommendDesc.setVisibility(View.GONE);
								tvCommend.setVisibility(View.GONE);
								imgCommend.setVisibility(View.GONE);
							} else {
								tvCommendDesc.setVisibility(View.GONE);
								tvCommend.setVisibility(View.GONE);
								tvCommendList.setVisibility(View.VISIBLE);
								imgCommend.setVisibility(View.VISIBLE);
							}

							// Marks the like as done; onClick only sends a like while the status
							// is 0, so this blocks a second one.
							btnCommend.setBackgroundResource(R.drawable.acommend);
							model.getRecordModel().setMycommendstatus(1);
						} else if (baseResult.getResultcode() == 0) {
							finish();
						}
					}
				}
				break;
			// Reply to adding a favorite keyed R.id.btnMore; the returned myrecordid marks the
			// record as favorited when it is non-zero.
			case R.id.btnMore:
				if (msg.obj != null) {
					AddMyBabyPhotoResult Resultmodel = JsonParser.getInstance().AddMyBabyPhoto(msg.obj.toString());
					if (Resultmodel != null) {
						if (Resultmodel.getResultcode() == 1) {
							model.getRecordModel().setMyrecordid(Resultmodel.getMyrecordid());
							if (recordModel.getMyrecordid() != 0) {
								btnMore.setBackgroundResource(R.drawable.acollect);
							} else {
								btnMore.setBackgroundResource(R.drawable.collect);
							}
						} else if (Resultmodel.getResultcode() == 0) {
							Toast.makeText(self, "照片不存在", Toast.LENGTH_LONG).show();
						}
					}
				}
				break;
			// Reply to adding a favorite from btnFresh; a non-zero myrecordid switches the icon to
			// the favorited image.
			case R.id.btnFresh:
				if (msg.obj != null) {
					AddMyBabyPhotoResult Resultmodel = JsonParser.getInstance().AddMyBabyPhoto(msg.obj.toString());
					if (Resultmodel != null) {
						if (Resultmodel.getResultcode() == 1) {
							model.getRecordModel().setMyrecordid(Resultmodel.getMyrecordid());
							if (recordModel.getMyrecordid() != 0) {
								btnFresh.setBackgroundResource(R.drawable.yisc);
							} else {
								btnFresh.setBackgroundResource(R.drawable.weisc);
							}
						} else if (Resultmodel.getResultcode() == 0) {
							Toast.makeText(self, "照片不存在", Toast.LENGTH_LONG).show();
						}
					}
				}
				break;
				
			// Reply to removing a favorite; this key is used by both favorite buttons for removal,
			// and success sets myrecordid to 0 and restores the unfavorited icon.
			case R.id.btnDelete:
				if (msg.obj != null) {
					BaseResult Resultmodel = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
					if (Resultmodel != null) {
						if (Resultmodel.getResultcode() == 1) {
							model.getRecordModel().setMyrecordid(0);
							if (recordModel.getMyrecordid() != 0) {
								btnFresh.setBackgroundResource(R.drawable.yisc);
							} else {
								btnFresh.setBackgroundResource(R.drawable.weisc);
							}
						} else if (Resultmodel.getResultcode() == 0) {
							Toast.makeText(self, "照片不存在", Toast.LENGTH_LONG).show();
						}
					}
				}
				break;
				
			// Reply to the delete-photo request confirmed in onClick; success closes the screen.
			case R.id.btnDel:
				if (msg.obj != null) {
					// This local BaseResult shadows the model field within this case only.
					BaseResult model =  JsonParser.getInstance().parseBaseResult(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							finish();
							syso("删除成功");
						} else {
							syso("删除失败返回码"+"----="+model.getResultcode());
						}
					}
				}
				break;
				

			// Reply to getPictureIDS; locates recordid within the ID list to set the page position
			// and counter.
			case R.id.btnLeft:
				isLoader = false;
				if (msg.obj != null) {
					PictureIDSResult picids = JsonParser.getInstance().PictureIDS(msg.obj.toString());

					if (picids != null && picids.getResultcode() == 1) {
						showView();
						strList = picids.getPicids();
						// split takes a regular expression, so the pipe is escaped; for example
						// "12|15|20" gives three IDs.
						array = strList.split("\\|");
						syso("strList=" + strList);
						// With IDs 12, 15, 20 and recordid 15 the loop stops at 1, the counter
						// reads 2 of 3 and both arrows show; if recordid is not in the list,
						// currentPosition keeps its old value.
						for (int i = 0; i < array.length; i++) {
							if (array[i].equals("" + recordid)) {
								currentPosition = i;
								break;
							}
						}

						syso("currentPosition=" + currentPosition);
						if (currentPosition == 0) {
							btnLeft.setVisibility(View.GONE);
						} else {
							btnLeft.setVisibility(View.VISIBLE);
						}
						if (array != null) {
							if (currentPosition < (array.length - 1)) {
								btnRight.setVisibility(View.VISIBLE);
							} else {
								btnRight.setVisibility(View.GONE);
							}
						}
						tvCurrent.setText("第" + (currentPosition + 1) + "张/共" + array.length + "张");
					}
				}
				break;
			}

		}
	};

	/**
	 * Every click is ignored until a detail reply has set model with a record, including paging.
	 */
	@Override
	public void onClick(View v) {
		if (model == null || model.getRecordModel() == null) {
			return;
		}
		switch (v.getId()) {
		// Toggles the favorite: with myrecordid 0 it adds, otherwise it removes using the stored
		// myrecordid.
		case R.id.btnMore:// 收藏
			if (MainApp.appStatus.child != null) {
				if (model.getRecordModel().getMyrecordid() == 0) {
					int isnursery = 0;
					if (model.getRecordModel().getClassid() != 0) {
						isnursery = 0;
					} else {
						isnursery = 1;
					}
					// The nursery flag comes from the record, not the Intent: a non-zero record
					// class sends 0, class 0 sends 1.
					AllBll.getInstance().AddMyBabyPhoto(self, recordid, MainApp.appStatus.child.getChildid(), handler, R.id.btnMore, 0, isnursery,type-1);
				} else {
					AllBll.getInstance().DeleteMyBabyPhoto(self, handler, recordid, model.getRecordModel().getMyrecordid(), R.id.btnDelete, 0,type-1);
				}
			}
			break;
			
		// Deletion needs confirmation; the reply arrives keyed R.id.btnDel.
		case R.id.btnDelete:
			DialogUtil.confirm(self, "您确定要删除吗？", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					AllBll.getInstance().DeletePic(self, handler, recordModel.getRecordid(), R.id.btnDel, 0);
				}
			}, null);
			break;

		// Steps back one entry and reloads the detail; the ID list is not requested again.
		case R.id.btnLeft:
			if (!isLoader) {
				if (currentPosition > 0) {
					currentPosition = currentPosition - 1;
					syso("前一个" + currentPosition);
					// IDs in array are decimal strings from the ID reply; a non-numeric entry
					// would throw here.
					recordid = Integer.parseInt(array[currentPosition]);
					getInfo();
				}
			}
			break;
		// Steps forward while currentPosition is before the last index of array.
		case R.id.btnRight:
			if (!isLoader) {
				if (currentPosition < (array.length - 1)) {
					currentPosition = currentPosition + 1;
					syso("后一个" + currentPosition);
					recordid = Integer.parseInt(array[currentPosition]);
					getInfo();
				}
			}
			break;
		// Opens the video screen with the unsized record URL.
		case R.id.tvVideo:
			Bundle b = new Bundle();
			b.putString("recordurl", model.getRecordModel().getRecordurl());
			Intent intent = new Intent(self, b_VideoDetail.class);
			intent.putExtras(b);
			startActivityForResult(intent, R.id.btnConfirm);
			break;
		// Any of the three like views opens the full list of likers for this record.
		case R.id.imgCommend:
		case R.id.tvCommendDesc:
		case R.id.tvCommend:
			intent = new Intent(self, b_CommendList.class);
			b = new Bundle();
			b.putInt("recordid", model.getRecordModel().getRecordid());
			b.putInt("type", type);
			intent.putExtras(b);
			startActivityForResult(intent, 0);
			break;
		// Uses R.id.btnComment as the request code so onActivityResult can merge the comments
		// added or deleted on that screen.
		case R.id.btnShowAllComment:
		case R.id.btnComment:
			intent = new Intent(self, b_CommentList.class);
			b = new Bundle();
			b.putInt("recordid", model.getRecordModel().getRecordid());
			b.putString("recordurl", model.getRecordModel().getRecordurl());
			b.putInt("position", 0);
			b.putInt("type", type);
			intent.putExtras(b);
			startActivityForResult(intent, R.id.btnComment);
			break;
		// Sends a like only when the user has not liked yet; the reply is handled under
		// R.layout.commend_item.
		case R.id.btnCommend: 
			if (model.getRecordModel().getMycommendstatus() == 0) {
				AllBll.getInstance().Comment(self, recordid, 2, "", handler, R.layout.commend_item, 0, type);
			}
			break;
		case R.id.btnJoinAct:
			b = new Bundle();
			b.putString("recordurl", model.getRecordModel().getRecordurl() + PhotoSize.PicBig);
			b.putString("title", model.getRecordModel().getTitle());
			b.putInt("recordid", model.getRecordModel().getRecordid());
			b.putInt("type", type);
			intent = new Intent(self, b_JoinAct.class);
			intent.putExtras(b);
			startActivity(intent);
			break;
			
		// Asks for a report reason in a dialog and sends it with the stored user credentials; the
		// reply goes to handlers, not handler.
		case R.id.btnjb:
			final EditText et = new EditText(self);
			TextView t = new TextView(self);
			t.setText("举报理由");
			t.setTextSize(22);
			t.setGravity(Gravity.CENTER);
			AlertDialog dialog=new AlertDialog.Builder(self).setCustomTitle(t).setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// The stored password is sent as its lowercase MD5 hex digest.
					User user = SPM.getUser(self);
					int userid = user.getID();
					String pwd = MD5.getInstance().getMD5ofStr(user.getPwd()).toLowerCase();
					// An empty reason only shows a message; the dialog still closes and nothing is
					// sent.
					if (et.getText().toString().equals("")) {
						Toast.makeText(self, "举报内容不能为空", Toast.LENGTH_SHORT).show();
					}else{
						// Maps the record type to the report resource type: 0 becomes 1, 1 becomes
						// 3, any other value is sent unchanged.
						int resourcetype=recordModel.getRecodetype();
						if(resourcetype==0){
							resourcetype=1;
						}else if(resourcetype==1){
							resourcetype=3;
						}
						AllBll.getInstance().jubao(self, handlers, userid, pwd, recordModel.getRecordid(), resourcetype, 0, et.getText().toString(), R.id.btnjb, 0);
					}
				}
			}).setNegativeButton("取消", null).show();
			// Lets a tap outside the dialog dismiss it.
			dialog.setCanceledOnTouchOutside(true);
			break;
		// Same favorite toggle as btnMore, but adding is keyed R.id.btnFresh so the reply updates
		// this button's icon.
		case R.id.btnFresh: 
			if (MainApp.appStatus.child != null) {
				if (model.getRecordModel().getMyrecordid() == 0) {
					int isnursery = 0;
					if (model.getRecordModel().getClassid() != 0) {
						isnursery = 0;
					} else {
						isnursery = 1;
					}
					AllBll.getInstance().AddMyBabyPhoto(self, recordid, MainApp.appStatus.child.getChildid(), handler, R.id.btnFresh, 0, isnursery,type-1);
				} else {
					AllBll.getInstance().DeleteMyBabyPhoto(self, handler, recordid, model.getRecordModel().getMyrecordid(), R.id.btnDelete, 0,type-1);
				}
			}
			break;
		}

	}
	/**
	 * Handles report replies by searching the raw reply text rather than parsing it.
	 */
	Handler handlers=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String res = msg.obj.toString();
			// Matches only these exact substrings without spaces; success with repeatreport 0
			// thanks the user, failure with repeatreport 1 says the report was already made, and
			// any other combination shows nothing.
			if (res.indexOf("\"resultcode\":1")!=-1&&res.indexOf("\"repeatreport\":0")!=-1) {
				Toast.makeText(self, "谢谢您的举报。如果此照片违反了我们的平台宗旨，我们将进行移除", Toast.LENGTH_SHORT).show();
			}else if (res.indexOf("\"resultcode\":0")!=-1&&res.indexOf("\"repeatreport\":1")!=-1) {
				Toast.makeText(self, "您已经举报过了", Toast.LENGTH_SHORT).show();
			}
		};
	};
	

	/**
	 * Merges changes from the comment list screen into the inline list so the detail does not have
	 * to be reloaded.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle;
		switch (requestCode) {
		case R.id.btnComment:
			if (resultCode == RESULT_OK && data != null) {
				bundle = data.getExtras();
				bundle.getInt("position");
				// model holds the comments added on that screen and delete holds the ones removed
				// there.
				List<Comment> commentModel = (List<Comment>) bundle.getSerializable("model");
				List<Comment> deleteModel = (List<Comment>) bundle.getSerializable("delete");
				if (commentModel != null && todayCommentAdapter != null) {
					List<Comment> listCommentData = todayCommentAdapter.list;
					if (listCommentData == null) {
						listCommentData = new ArrayList<Comment>();
					}
					int i;
					// New comments are appended at the end, after the existing inline comments.
					for (i = 0; i < commentModel.size(); i++) {
						listCommentData.add(listCommentData.size(), commentModel.get(i));
					}
					// Each deleted comment removes the first entry with the same comment ID; IDs
					// not in the inline list are skipped.
					if (deleteModel != null && deleteModel.size() != 0) {
						for (int j = 0; j < deleteModel.size(); j++) {
							syso("deleteModel.get(j).commentid()=" + deleteModel.get(j).getCommentid());
							for (i = 0; i < listCommentData.size(); i++) {
								syso("---list commentid=" + listCommentData.get(i).getCommentid());
								if (listCommentData.get(i).getCommentid() == deleteModel.get(j)
										.getCommentid()) {
									listCommentData.remove(i);
									break;
								}
							}
						}
					}

					// Keeps only the last six entries by removing from the front; for example 5
					// existing plus 3 new minus 1 deleted gives 7, so one is removed.
					int tempcommentnum = listCommentData.size();
					if (tempcommentnum > 6) {
						for (i = 0; i < (tempcommentnum - 6); i++) {
							listCommentData.remove(0);
						}
					}
					int deleteNum = 0;
					if (deleteModel != null) {
						deleteNum = deleteModel.size();
					}
					// The total is old count plus added minus deleted; for example 10 + 3 - 1
					// gives 12, which shows the show-all link.
					model.getRecordModel().setCommentnum(
							model.getRecordModel().getCommentnum() + commentModel.size() - deleteNum);
					btnShowAllComment.setText("查看所有" + model.getRecordModel().getCommentnum() + "条评论");
					if (model.getRecordModel().getCommentnum() <= 6 && model.getRecordModel().getCommentnum() > 0) {
						btnShowAllComment.setVisibility(View.GONE);
						imgComment.setVisibility(View.VISIBLE);
					} else if (model.getRecordModel().getCommentnum() == 0) {
						imgComment.setVisibility(View.GONE);
						btnShowAllComment.setVisibility(View.GONE);
					} else {
						btnShowAllComment.setVisibility(View.VISIBLE);
						imgComment.setVisibility(View.VISIBLE);
					}
					todayCommentAdapter.notifyDataSetChanged();
				} else {
					// Without merge data or an adapter the record is cleared and its detail
					// requested again.
					recordModel = null;
					todayCommentAdapter = null;
					getInfo();
				}
			}
			break;
		}
	}

	/**
	 * Forwards touches from views using this listener to the same gesture detector.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Every touch reaches the detector before the views; when the detector reports an event as
	 * handled it is passed on as ACTION_CANCEL so child views drop it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);

	}

	/**
	 * Turns a mostly horizontal fling into a page change, following the same isLoader and bounds
	 * checks as the arrow buttons.
	 */
	private class TouchListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Pixel limits: at most 140 of vertical travel and at least 50 of horizontal travel count
		 * as a page swipe.
		 */
		private static final int TOUCH_DISTANCE_Y = 140;
		private static final int TOUCH_DISTANCE_X = 50;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			syso("yyyyyyyyy=" + Math.abs(e1.getY() - e2.getY()));
			// A fling with more than 140 pixels of vertical travel is ignored.
			if (Math.abs(e1.getY() - e2.getY()) <= TOUCH_DISTANCE_Y) {
				syso("xxxxxxxx=" + (e1.getX() - e2.getX()));
				// The finger moved right by 50 or more, so the previous record is shown; for
				// example from x 200 to x 300 gives -100.
				if (e1.getX() - e2.getX() <= -TOUCH_DISTANCE_X) {
					try {
						if (!isLoader) {
							if (currentPosition > 0) {
								currentPosition = currentPosition - 1;
								syso("前一个" + currentPosition);
								recordid = Integer.parseInt(array[currentPosition]);
								getInfo();
							}
						}
					} catch (Exception ex) {

					}
				} else if (e1.getX() - e2.getX() >= TOUCH_DISTANCE_X) {
					// The finger moved left by 50 or more, so the next record is shown; for
					// example from x 300 to x 200 gives 100.
					try {
						if (!isLoader) {
							if (array != null) {
								if (currentPosition < (array.length - 1)) {
									currentPosition = currentPosition + 1;
									syso("后一个" + currentPosition);
									recordid = Integer.parseInt(array[currentPosition]);
									getInfo();
								}
							}
						}
					} catch (Exception ex) {

					}
				}
			}
			// Returning false leaves the fling unconsumed.
			return false;
		}
	}

	/**
	 * Long press on the photo opens it full size: type 0 opens the picture viewer with the large
	 * size suffix, any other type opens the video screen.
	 */
	@Override
	public boolean onLongClick(View v) {
		Bundle b;
		switch (v.getId()) {
		case R.id.imgRecordUrl:
			// Nothing to open until a detail reply has shown the record.
			if (model == null || model.getRecordModel() == null) {
				break;
			}
			if (model.getRecordModel().getRecodetype() == 0) {// 图片
				b = new Bundle();
				b.putString("recordurl", model.getRecordModel().getRecordurl() + PhotoSize.PicBig);
				Intent intent = new Intent(self, b_Picture.class);
				intent.putExtras(b);
				startActivity(intent);
			} else {// 视频
				b = new Bundle();
				b.putString("recordurl", model.getRecordModel().getRecordurl());
				Intent intent = new Intent(self, b_VideoDetail.class);
				intent.putExtras(b);
				startActivityForResult(intent, R.id.btnConfirm);
			}
			break;
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}

}
