/*
 * Shows the selected child's photo records for today in two switchable views: a paged list backed
 * by TodayAdapter and a paged photo grid backed by PhotoAdapter inside a scroll view. onCreate
 * sends one request for each view through AllBll. Every reply lands on the shared handler, which
 * routes by msg.what: the layout id p_today for list pages, gridList for grid pages, and other ids
 * for like, favorite, delete and unfavorite results tied to an adapter position in msg.arg1. Both
 * views share the isLoader flag, which gates the more and refresh buttons. Comments edited in the
 * detail screen come back through onActivityResult and are merged into the matching list record.
 */
package com.minerex.jytparent.all.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.PhotoAdapter;
import com.minerex.jytparent.all.adapter.TodayAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.AddMyBabyPhotoResult;
import com.minerex.jytparent.all.model.PhotoResult;
import com.minerex.jytparent.all.model.TodayPhotoListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.Commend;
import com.minerex.jytparent.common.model.Comment;
import com.minerex.jytparent.common.model.Photo;
import com.minerex.jytparent.common.model.Record;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝今天视图
 * 
 */
@SuppressLint("HandlerLeak")
public class b_Today extends BaseActivity implements OnClickListener,
		OnItemClickListener {

	/**
	 * Alias for this activity, passed as the context and owner to the adapters, the AllBll
	 * requests and the intents.
	 */
	private b_Today self = this;
	private Button btnMore;
	private View footerView;

	private ListView listBaby;
	public TodayAdapter adapter;
	/**
	 * Records asked for per list page; together with totalnum it decides whether the more button
	 * stays visible.
	 */
	private int PageSize = 10;
	public int PageIndex = 1;
	/**
	 * Total record count from the last successful list reply; handleMessage compares it with the
	 * adapter count.
	 */
	private int totalnum = 0;
	/**
	 * True while a request is out, and while it is set the more and refresh clicks are ignored.
	 * Both views share it, so whichever reply comes back first re-enables both.
	 */
	public boolean isLoader = true;
	/**
	 * Child id the list was last loaded for; onResume compares it with the selected child to
	 * reload after a switch.
	 */
	private int CurrentChildID = 0;

	// 按钮切换
	private Button btnGrid;// 宫格
	private Button btnList;// 列表

	private LinearLayout layoutList;// 宫格列表
	private Button btnListMore;// 宫格更多

	// 宫格
	private ScrollView scrollView;
	private MyGridView gridList;
	private PhotoAdapter adapter_Grid;
	public int PageIndex_Grid = 1;// 当前页
	public int PageSize_Grid = 28;// 每页个数
	public int totalnum_Grid = 0;// 总数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView runs before super.onCreate, and initViews then relies on the inherited
		// tvProjectTitle and btnFresh.
		setContentView(R.layout.p_today);
		super.onCreate(savedInstanceState);
		initViews();
		baseHandler.sendEmptyMessage(22);
		// Without a selected child, CurrentChildID stays 0.
		if (MainApp.appStatus.getChild() != null) {
			CurrentChildID = MainApp.appStatus.getChild().getChildid();
		}
		// Both first-page requests run at once; every reply hides the dialog, so it closes on the
		// first reply back.
		getList(PageIndex);
		getList_Grid(PageIndex_Grid);
	}

	public void initViews() {
		tvProjectTitle.setVisibility(View.GONE);
		btnFresh.setOnClickListener(this);
		btnFresh.setVisibility(View.VISIBLE);

		listBaby = (ListView) findViewById(R.id.listBaby);
		listBaby.setOnItemClickListener(this);
		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnMore = (Button) footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		// Added as a non-selectable footer, so tapping it does not reach onItemClick.
		listBaby.addFooterView(footerView, null, false);
		// The adapter receives the shared handler, and the like, favorite and delete cases in
		// handleMessage expect the row position in msg.arg1.
		adapter = new TodayAdapter(self, handler, imgLoader);
		listBaby.setAdapter(adapter);
		btnMore.setVisibility(View.GONE);

		// 按钮切换
		btnGrid = (Button) findViewById(R.id.btnGrid);
		btnGrid.setOnClickListener(this);
		// Starting state: btnGrid looks pressed, the list is visible and the grid scroll view is
		// hidden.
		btnGrid.setBackgroundResource(R.drawable.tab_today_down);

		btnList = (Button) findViewById(R.id.btnList);
		btnList.setOnClickListener(this);
		btnList.setBackgroundResource(R.drawable.tab_class_up);

		layoutList = (LinearLayout) findViewById(R.id.layoutList);
		layoutList.setVisibility(View.VISIBLE);

		btnListMore = (Button) findViewById(R.id.btnListMore);
		btnListMore.setOnClickListener(this);
		btnListMore.setVisibility(View.GONE);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.setVisibility(View.GONE);

		gridList = (MyGridView) findViewById(R.id.gridList);
		adapter_Grid = new PhotoAdapter(self, imgLoader);
		gridList.setAdapter(adapter_Grid);
		gridList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Bundle b = new Bundle();
				b.putInt("recordid",
						((Photo) adapterView.getAdapter()
								.getItem(position)).getRecordid());
				b.putInt("isnursery", 0);
				Intent intent = new Intent(self, b_RecordDetail.class);
				intent.putExtras(b);
				// Opens the detail for the tapped photo's record. The request code gridList has no
				// case in onActivityResult, so nothing is merged when it returns.
				startActivityForResult(intent, R.id.gridList);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (MainApp.appStatus.getChild() != null) {// 如果切换了孩子
			// Only a changed child triggers a reload, and only of the list; the grid is left as it
			// is.
			if (CurrentChildID != MainApp.appStatus.getChild().getChildid()) {
				CurrentChildID = MainApp.appStatus.getChild().getChildid();
				// Resetting to page 1 makes the reply clear the adapter before refilling it.
				PageIndex = 1;
				getList(PageIndex);
			}
		}
	}

	public void getList(int pageindex) {
		btnFresh.setVisibility(View.GONE);
		showDialog();
		isLoader = true;
		// The layout id passed last is the code that handleMessage matches for this reply.
		AllBll.getInstance().TodayPhotoList(self, handler, pageindex, PageSize,
				R.layout.p_today);
	}

	// 获取宫格
	public void getList_Grid(int pageindex) {
		btnFresh.setVisibility(View.GONE);
		showDialog();
		isLoader = true;
		// The grid request always sends child id 0.
		int childid = 0;
		// The reply is matched in handleMessage under R.id.gridList.
		AllBll.getInstance().BabyPhoto(self, handler, childid,
				pageindex, PageSize_Grid, R.id.gridList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMore:// 更多
			// Ignored while a request is out, so a page is neither skipped nor fetched twice.
			if (!isLoader) {
				PageIndex++;
				getList(PageIndex);
			}
			break;
		case R.id.btnListMore:// 宫格更多
			if (!isLoader) {
				PageIndex_Grid++;
				getList_Grid(PageIndex_Grid);
			}
			break;
		case R.id.btnList:// 列表
			// btnList hides the list and shows the grid scroll view, and btnGrid below does the
			// reverse. The pressed tab is disabled so it cannot be tapped again.
			btnList.setEnabled(false);
			btnGrid.setEnabled(true);
			btnGrid.setBackgroundResource(R.drawable.tab_today_up);
			btnList.setBackgroundResource(R.drawable.tab_class_down);
			listBaby.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			break;
		case R.id.btnGrid:// 宫格
			btnGrid.setEnabled(false);
			btnList.setEnabled(true);
			btnGrid.setBackgroundResource(R.drawable.tab_today_down);
			btnList.setBackgroundResource(R.drawable.tab_class_up);
			listBaby.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			break;
		case R.id.btnFresh:// 刷新
			// Refresh restarts both views from page 1.
			if (!isLoader) {
				PageIndex = 1;
				getList(PageIndex);
				PageIndex_Grid = 1;
				getList_Grid(PageIndex_Grid);
			}
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, whatever its code, closes the progress dialog and shows the refresh
			// button again.
			hideDialog();
			btnFresh.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case R.layout.commend_item:// 点赞
				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					BaseResult model = JsonParser.getInstance().parseBaseResult(
							msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							// A successful like puts a new Commend built from the selected child
							// at the head of the record's list, adds one to the count and sets
							// mycommendstatus to 1. This needs a selected child in
							// MainApp.appStatus.
							int position = msg.arg1;
							syso("称赞成功===" + msg.arg1);
							Record babyRecordModel = adapter.getItem(position);
							List<Commend> commendList = adapter.getItem(
									position).getCommendlist();
							if (commendList == null) {// 赞数为0，没有人赞过
								commendList = new ArrayList<Commend>();
							}
							Commend commendModel = new Commend();
							commendModel.setObservertype(MainApp.appStatus.UserType);
							commendModel.setObserverid(MainApp.appStatus
									.getChild().getChildid());
							commendModel.setNickname(MainApp.appStatus
									.getChild().getChildname());
							commendModel.setObserverpic(MainApp.appStatus
									.getChild().getChildpic());
							commendList.add(0, commendModel);
							adapter.getItem(position).setCommendlist(
									commendList);
							adapter.getItem(position).setCommend(
									(babyRecordModel.getCommend() + 1));
							adapter.getItem(position).setMycommendstatus(1);
							adapter.notifyDataSetChanged();
						} else {
							syso("称赞失败返回码----=" + model.getResultcode());
						}
					}
				}
				break;
			case R.layout.p_today:
				if (msg.obj != null) {
					// isLoader is cleared only when the reply carries a body.
					isLoader = false;
					TodayPhotoListResult getTodayListResult = JsonParser
							.getInstance().TodayPhotoList(msg.obj.toString());
					if (getTodayListResult != null) {
						if (getTodayListResult.getResultcode() == 1) {
							// Page 1 replaces the list contents; later pages append to them.
							if (PageIndex == 1) {
								adapter.clearList();
							}
							totalnum = getTodayListResult.getTotalcount();
							adapter.addList(getTodayListResult);
							syso("adapter.getCount()=" + adapter.getCount());
							syso("totalnum=" + totalnum);
							// Example: with totalnum 25 and a page size of 10, the more button
							// shows after pages 1 and 2 (10, then 20 rows) and hides after page 3
							// (25 rows).
							if (adapter.getCount() == totalnum) {
								btnMore.setVisibility(View.GONE);
							} else {
								btnMore.setVisibility(View.VISIBLE);
							}
							if (PageIndex == 1) {
								listBaby.setSelection(0);
							}
							syso("显示今天总条数=" + adapter.getCount());
						} else {
							loge("返回码----=" + getTodayListResult.getResultcode());
							// Result code 0 on page 1 means there are no photos today, so the list
							// is emptied and a toast is shown.
							if (getTodayListResult.getResultcode() == 0) {
								if (PageIndex == 1) {
									Toast.makeText(self, "今天还没有照片信息",
											Toast.LENGTH_LONG).show();
									adapter.clearList();
								}
							}
							// A failed later page rolls PageIndex back, so the next more tap asks
							// for the same page again.
							if (PageIndex > 1) {
								btnMore.setVisibility(View.VISIBLE);
								PageIndex--;
							} else {
								btnMore.setVisibility(View.GONE);
							}
						}
					}
				}
				break;
			case R.id.btnMore:// 收藏
				if (msg.obj != null) {
					AddMyBabyPhotoResult model = JsonParser.getInstance()
							.AddMyBabyPhoto(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							// Favorite result: the returned myrecordid is stored on the record at
							// arg1; the unfavorite case below resets it to 0.
							int position = msg.arg1;
							Record babyRecordModel = adapter.getItem(position);
							babyRecordModel.setMyrecordid(model
									.getMyrecordid());
							adapter.getItem(position).setMyrecordid(
									model.getMyrecordid());
							adapter.notifyDataSetChanged();
							syso("收藏成功");
						} else {
							syso("收藏失败返回码----=" + model.getResultcode());
						}
					}
				}
				break;
			case R.id.btnDel:// 删除
				if (msg.obj != null) {
					BaseResult model = JsonParser.getInstance().parseBaseResult(
							msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							int position = msg.arg1;
							// Delete result: the record at arg1 is dropped from the adapter.
							adapter.removeItem(position);
							adapter.notifyDataSetChanged();
							syso("删除成功");
						} else {
							syso("删除失败返回码----=" + model.getResultcode());
						}
					}
				}
				break;
			case R.id.btnDelete:// 删除收藏
				if (msg.obj != null) {
					BaseResult model = JsonParser.getInstance().parseBaseResult(
							msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							int position = msg.arg1;
							Record babyRecordModel = adapter.getItem(position);
							babyRecordModel.setMyrecordid(0);
							adapter.getItem(position).setMyrecordid(0);
							adapter.notifyDataSetChanged();
						} else {
							syso("删除失败返回码----=" + model.getResultcode());
						}
					}
				}
				break;
			case R.id.gridList:
				// Grid page reply, with the same paging rules as the list but using PageIndex_Grid
				// and totalnum_Grid.
				isLoader = false;
				String result = msg.obj.toString();
				// json解析
				PhotoResult model = JsonParser.getInstance().BabyPhoto(result);
				if (model.getResultcode() == 1) {

					if (PageIndex_Grid == 1) {
						adapter_Grid.clearList();
					}
					totalnum_Grid = model.getTotalnum();
					adapter_Grid.addList(model.getPhotolist());
					if (adapter_Grid.getCount() == totalnum_Grid) {
						btnListMore.setVisibility(View.GONE);
					} else {
						btnListMore.setVisibility(View.VISIBLE);
					}
					if (PageIndex_Grid == 1) {
						gridList.setSelection(0);
					}
				} else {
					// As with the list, a failed later grid page rolls the index back so the next
					// more tap retries it.
					if (PageIndex_Grid > 1) {
						PageIndex_Grid--;
						btnListMore.setVisibility(View.VISIBLE);
					} else {
						btnListMore.setVisibility(View.GONE);
					}
					if (model.getResultcode() == 0) {

					}
					syso("返回错误 =" + model.getResultcode());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 无内容
	}

	/**
	 * 其他视图缺点赞之类的返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only comment results are handled. The extras carry the record position, the comments
		// added (model) and the comments deleted (delete).
		switch (requestCode) {
		case R.id.btnComment:// 评论
			if (resultCode == RESULT_OK) {
				syso("data==null------=" + (data == null));
				if (data != null) {
					Bundle bundle = data.getExtras();
					int position = bundle.getInt("position");
					syso("position=" + position);
					List<Comment> commentModel = (List<Comment>) bundle
							.getSerializable("model");
					List<Comment> deleteModel = (List<Comment>) bundle
							.getSerializable("delete");
					// 如果信息不为空
					if (commentModel != null && adapter != null
							&& adapter.getCount() > position) {
						// isFresh comes from BaseActivity; when it is set, the list reloads from
						// page 1 instead of merging, and the flag is cleared.
						if (!isFresh) {
							/****** 新增********/
							List<Comment> listComment = adapter
									.getItem(position).getCommentlist();

							if (listComment == null) {// 没有评论
								listComment = new ArrayList<Comment>();
							}

							// New comments are appended after the existing ones.
							for (int i = 0; i < commentModel.size(); i++) {
								listComment.add(listComment.size(),
										commentModel.get(i));
							}
							/****** 新增结束********/

							/****** 删除********/
							if (deleteModel != null
									&& deleteModel.size() != 0) {
								// Each deleted comment removes at most the first entry with the
								// same commentid.
								for (int j = 0; j < deleteModel.size(); j++) {
									syso("deleteModel.get(j).commentid()="
											+ deleteModel.get(j).getCommentid());
									for (int i = 0; i < listComment.size(); i++) {
										syso("---list commentid="
												+ listComment.get(i)
														.getCommentid());
										if (listComment.get(i).getCommentid() == deleteModel
												.get(j).getCommentid()) {
											listComment.remove(i);
											break;
										}
									}
								}
							}

							/****** 删除结束********/

							int tempcommentnum = listComment.size();

							// 只显示最近的6条评论信息
							if (tempcommentnum > 6) {
								// Keeps only the newest six by dropping from the front. Example: 5
								// shown, plus 3 new, minus 1 deleted gives 7, so the single oldest
								// entry goes.
								for (int i = 0; i < tempcommentnum - 6; i++) {
									listComment.remove(0);
								}
							}
							int deleteNum = 0;
							if (deleteModel != null)
								deleteNum = deleteModel.size();
							// The count comes from the stored total rather than the trimmed list,
							// which holds at most six. Example: 12 + 3 − 1 = 14.
							int comment_Num = adapter.getItem(position)
									.getCommentnum()
									+ commentModel.size()
									- deleteNum;

							adapter.getItem(position).setCommentnum(comment_Num);
							adapter.getItem(position).setCommentlist(
									listComment);
							adapter.notifyDataSetChanged();
						} else {
							PageIndex = 1;
							getList(PageIndex);
							isFresh = false;
						}

					} else {
						// If there are no comments, or the position is past the adapter end, the
						// list falls back to reloading page 1.
						PageIndex = 1;
						getList(PageIndex);
						isFresh = false;
					}
				}
			}
			break;
		default:
			break;
		}
	}

}
