/*
 * Shows the photo records of one activity in a grid, fifteen per request. actid and actname come
 * from the intent extras. actid is passed to the adapter and to every Act_RecordList request.
 * Replies reach handler with msg.what set to R.layout.p_today. Page 1 replaces the grid and later
 * pages are added after it. The "more" button stays visible while the grid holds fewer items than
 * totalnum. layout2 with tvNoData is the empty state, shown only for page 1.
 */
package com.minerex.jytparent.all.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.h_ActDetailAdapter_New;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.h_Act_RecordListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MyGridView;

/**
 * 某个活动的全部照片（照片集的"更多"）
 */
public class h_MoreRecordByAct extends BaseActivity implements View.OnClickListener {
	private int actid;// 活动id
	private String actname;// 活动名称

	private LinearLayout layout1;
	private LinearLayout layout2;
	private Button btnAdd;
	private Button btnListMore;// 显示更多
	private MyGridView gridList;
	private TextView tvNoData;

	private h_ActDetailAdapter_New adapterNew;

	/**
	 * Items per request. For example, with totalnum 40 the button shows after 15 and 30 items and
	 * hides once 40 are loaded.
	 */
	private int PageSize = 15;
	public int PageIndex = 1;
	private int totalnum = 0;
	public boolean isLoader = true;

	// 亲子活动，传给适配器和列表查询
	private int functiontype = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Content view before super.onCreate, so the base class's onCreate runs with this layout
		// in place.
		setContentView(R.layout.h_actdetail_new);
		super.onCreate(savedInstanceState);
		// 没有传值时actid为0，标题保持应用名
		Bundle b = getIntent().getExtras();
		if (b != null) {
			actid = b.getInt("actid");
			actname = b.getString("actname");
			tvProjectTitle.setText(actname);
		}
		initView();
		getList(PageIndex);
	}

	private void initView() {
		// Built after the extras are read, so the adapter gets the passed actid and not the
		// default 0.
		adapterNew = new h_ActDetailAdapter_New(self, imgLoader, actid,
				functiontype);
		gridList = (MyGridView) findViewById(R.id.gridList);
		gridList.setAdapter(adapterNew);

		btnListMore = (Button) findViewById(R.id.btnListMore);
		btnListMore.setOnClickListener(this);
		// Hidden until a reply reports more items than are loaded.
		btnListMore.setVisibility(View.GONE);

		// 这里只看照片，不参与活动，也不显示活动说明
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setVisibility(View.GONE);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout1.setVisibility(View.GONE);

		btnFresh.setOnClickListener(this);

		layout2 = (LinearLayout) findViewById(R.id.layout2);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
	}

	/**
	 * 请求列表数据，回复的msg.what为R.layout.p_today
	 */
	public void getList(int pageindex) {
		showDialog();
		isLoader = true;
		btnFresh.setVisibility(View.GONE);
		AllBll.getInstance().Act_RecordList(self, handler, R.layout.p_today,
				actid, pageindex, PageSize, functiontype);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnListMore:
			// 回复之前隐藏，避免重复点击跳页
			btnListMore.setVisibility(View.GONE);
			PageIndex++;
			getList(PageIndex);
			break;
		case R.id.btnFresh:
			PageIndex = 1;
			getList(PageIndex);
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each reply, whatever its code, first restores the refresh button, closes the dialog
			// and clears isLoader.
			btnFresh.setVisibility(View.VISIBLE);
			hideDialog();
			isLoader = false;
			switch (msg.what) {
			case R.layout.p_today:
				if (msg.obj != null) {
					h_Act_RecordListResult recordListResult = JsonParser
							.getInstance().Act_RecordList(msg.obj.toString());
					if (recordListResult != null) {
						if (recordListResult.getResultcode() == 1) {
							// The empty-state view goes away whenever data arrives, for example on
							// a refresh after an earlier empty reply.
							layout2.setVisibility(View.GONE);
							// 第一页替换列表，后面的页追加
							if (PageIndex == 1) {
								adapterNew.clearList();
							}
							totalnum = recordListResult.getTotalnum();
							adapterNew.addList(recordListResult
									.getActrecordlist());
							syso("adapterNew.getCount()=" + adapterNew.getCount());
							syso("totalnum=" + totalnum);
							// 是否隐藏更多
							if (adapterNew.getCount() == totalnum) {
								btnListMore.setVisibility(View.GONE);
							} else {
								btnListMore.setVisibility(View.VISIBLE);
							}
							if (PageIndex == 1) {
								gridList.setSelection(0);
							}
						} else {
							// Logs the failing result code before the empty-page and later-page
							// cases are handled.
							loge("返回码----=" + recordListResult.getResultcode());
							// 当前无数据
							if (recordListResult.getResultcode() == 0
									&& PageIndex == 1) {
								layout2.setVisibility(View.VISIBLE);
								tvNoData.setText("此活动还没有照片");
								adapterNew.clearList();
							}
							// 后面的页失败时退回一页，下次点击更多重新请求同一页
							if (PageIndex > 1) {
								btnListMore.setVisibility(View.VISIBLE);
								PageIndex--;
							} else {
								btnListMore.setVisibility(View.GONE);
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

}
