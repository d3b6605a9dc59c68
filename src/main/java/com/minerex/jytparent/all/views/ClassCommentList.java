/*
 * Shows a paged list of class messages with pull-to-refresh, a refresh button and a "more" footer
 * button. getList shows a dialog, marks a load in progress and asks AllBll for one page. The reply
 * arrives in handler, which parses it, replaces or appends list items, updates the "more" button
 * from the total count and clears isLoader. Tapping an item opens a detail screen chosen by its
 * record type. PageIndex is the page last requested and is stepped back when a later page fails,
 * so the next tap on "more" asks for that page again.
 */
package com.minerex.jytparent.all.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.MyMsgListAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.MyMsgListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.common.model.MyMsg;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.PullToRefreshListView;

/**
 * 
 * 类描述：班级消息
 * 
 */
public class ClassCommentList extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Button btnNew, btnMore;
	private PullToRefreshListView listLetter;
	private MyMsgListAdapter listAdapter;
	private View footerView;
	private int PageSize = 10;
	public int PageIndex = 1;
	private int totalnum = 0;
	public boolean isLoader = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's own onCreate already runs
		// with this layout in place.
		setContentView(R.layout.a_personalletter);
		super.onCreate(savedInstanceState);
		initView();
		tvProjectTitle.setText("班级消息");
		getList(PageIndex);
	}

	/**
	 * 绑定组件
	 */
	private void initView() {
		btnNew = (Button) findViewById(R.id.btnNew);
		btnNew.setVisibility(View.GONE);
		listLetter = (PullToRefreshListView) findViewById(R.id.listLetter);
		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnFresh.setOnClickListener(this);
		btnMore = (Button) footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		// Adding the footer as not selectable keeps taps on it from reaching onItemClick.
		listLetter.addFooterView(footerView, null, false);
		listLetter.setOnItemClickListener(this);
		listLetter.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				PageIndex = 1;
				getList(PageIndex);
			}
		});

		listAdapter = new MyMsgListAdapter(self, imgLoader);
		listLetter.setAdapter(listAdapter);

		btnMore.setVisibility(View.GONE);

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			btnFresh.setVisibility(View.VISIBLE);
			isLoader = false;
			hideDialog();
			switch (msg.what) {
			// The message code is the same layout id passed to AllBll in getList, which marks the
			// reply as the answer to that request.
			case R.layout.commendlist:
				if (msg.obj != null) {
					MyMsgListResult model = JsonParser.getInstance()
							.ClassMsgList(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {

							if (PageIndex == 1) {
								listAdapter.clearList();
							}
							totalnum = model.getTotalnum();
							listAdapter.addList(model.getMyMsglist());
							
							syso("adapter.getCount()=" + listAdapter.getCount());
							syso("totalnum=" + totalnum);
							
							
							// With 25 messages in total and pages of 10, the count after page 1 is
							// 10, so "more" stays visible; after page 3 it reaches 25 and the
							// button is hidden.
							if (listAdapter.getCount() == totalnum) {
								btnMore.setVisibility(View.GONE);
							} else {
								btnMore.setVisibility(View.VISIBLE);
							}
							if (PageIndex == 1) {
								listLetter.setLastUpdated();
							}

						} else {
							if (model.getResultcode() == 0) {
								if (PageIndex == 1) {
									Toast.makeText(self, "没有消息",
											Toast.LENGTH_LONG).show();
									listAdapter.clearList();
									listLetter.setLastUpdated();
								}
							}
							if (PageIndex > 1) {
								btnMore.setVisibility(View.VISIBLE);
								// If PageIndex was 3 and that page failed, it goes back to 2, and
								// the next "more" tap requests page 3 again.
								PageIndex--;
							} else {
								btnMore.setVisibility(View.GONE);
							}

						}
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取列表
	 * 
	 * @param pageindex
	 *            页码
	 */
	public void getList(int pageindex) {
		showDialog();
		isLoader = true;
		btnFresh.setVisibility(View.GONE);
		btnNew.setVisibility(View.GONE);
		AllBll.getInstance().ClassMsgList(self, handler, R.layout.commendlist,
				pageindex, PageSize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击更多
		case R.id.btnMore:
			// isLoader is true between getList and the handler reply, so taps during a load do not
			// skip pages.
			if (!isLoader) {
				PageIndex++;
				getList(PageIndex);
			}
			break;
		case R.id.btnFresh:
			PageIndex = 1;
			getList(PageIndex);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyMsg model = (MyMsg) parent.getAdapter()
				.getItem(position);
		// Record types 1, 2 and 3 each open a different detail activity carrying the record id;
		// any other type does nothing.
		switch (model.getRecordtype()) {
		// 活动播报
		case 1:
			Bundle b = new Bundle();
			b.putInt("actid", -1);
			b.putInt("actrecordid", model.getRecordid());
			Intent intent = new Intent(self, h_ActRecordDetail.class);
			intent.putExtras(b);
			startActivity(intent);
			break;
		// 亲子故事
		case 2:
			b = new Bundle();
			b.putInt("storyid", model.getRecordid());
			b.putString("upname", model.getReceivename());
			intent = new Intent(self, k_StoryDetail.class);
			intent.putExtras(b);
			startActivity(intent);
			break;
		// 宝宝成长记
		case 3:
			b = new Bundle();
			b.putInt("recordid", model.getRecordid());
			b.putInt("isnursery", 0);
			intent = new Intent(self, b_RecordDetail.class);
			intent.putExtras(b);
			startActivityForResult(intent, R.id.gridList);
			break;
		}
	}
}
