/*
 * Shows, in a paged grid, the activity records uploaded by one user, whose id, name and type come
 * from the launching intent's extras. onCreate reads those extras, builds the views and requests
 * page 1 through AllBll. The reply returns to handler under the code R.layout.p_today, which
 * either appends the page to h_ActDetailAdapter_New or shows a no-data panel. The more and refresh
 * buttons start further requests by changing PageIndex.
 */
package com.minerex.jytparent.all.views;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.h_ActDetailAdapter_New;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.h_Act_RecordListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MyGridView;

/*
 * 上传的活动列表
 */
public class b_UperActList extends BaseActivity implements OnClickListener {
	private LinearLayout layout1;
	private LinearLayout layout2;
	private Button btnAdd;
	private MyGridView gridList;
	private h_ActDetailAdapter_New adapterNew;
	private Button btnListMore;

	// 配置参数
	private int PageSize = 30;
	public int PageIndex = 1;
	private int totalnum = 0;
	public boolean isLoader = true;
	private int upid;
	private int uptype;
	/**
	 * Always 0 here; it is passed to both the adapter and the list request.
	 */
	private int functiontype = 0;
	private String username;

	private TextView tvNoData;// 没有数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.h_actdetail_new);
		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			// If reading the extras throws, the title falls back to a generic label. Keys missing
			// from the extras leave upid and uptype at 0 and username null.
			try {
				upid = b.getInt("upid");
				username = b.getString("username");
				uptype = b.getInt("usertype");
				tvProjectTitle.setText(username);
			} catch (Exception e) {
				tvProjectTitle.setText("活动");
			}
		}
		initView();
		getList(PageIndex);
	}

	private void initView() {
		adapterNew = new h_ActDetailAdapter_New(self, imgLoader, -1,
				functiontype);
		gridList = (MyGridView) findViewById(R.id.gridList);
		gridList.setAdapter(adapterNew);
		btnListMore = (Button) findViewById(R.id.btnListMore);
		btnListMore.setOnClickListener(this);
		btnListMore.setVisibility(View.GONE);

		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		// The add button and layout1 stay hidden on this screen; layout2 with tvNoData is the
		// empty-state panel.
		btnAdd.setVisibility(View.GONE);

		btnFresh.setOnClickListener(this);

		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout1.setVisibility(View.GONE);

		layout2 = (LinearLayout) findViewById(R.id.layout2);
		tvNoData = (TextView) findViewById(R.id.tvNoData);

	}

	/**
	 * 请求列表数据
	 * 
	 * @param pageindex
	 */
	public void getList(int pageindex) {
		showDialog();
		btnFresh.setVisibility(View.GONE);
		// Passes R.layout.p_today as the reply code that handleMessage matches.
		AllBll.getInstance().UserAct_RecordList(self, handler, R.layout.p_today,
				pageindex, PageSize, upid, uptype, functiontype,
				MainApp.appStatus.UserType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnListMore:
			// Hiding the button before the request stops a second tap until the reply decides
			// whether to show it again; there is no isLoader check here.
			btnListMore.setVisibility(View.GONE);
			PageIndex++;
			getList(PageIndex);
			break;
		case R.id.btnFresh:
			// Refresh restarts from page 1, so the reply clears the adapter first.
			PageIndex = 1;
			getList(PageIndex);
			break;
		}
	}

	// 获取数据
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply closes the progress dialog and shows the refresh button again.
			btnFresh.setVisibility(View.VISIBLE);
			hideDialog();
			switch (msg.what) {
			case R.layout.p_today:
				if (msg.obj != null) {
					isLoader = false;
					h_Act_RecordListResult recordListResult = JsonParser
							.getInstance().MyAct_RecordList(msg.obj.toString());
					if (recordListResult != null) {
						if (recordListResult.getResultcode() == 1) {
							layout2.setVisibility(View.GONE);
							// Page 1 replaces the grid contents; later pages append to them.
							if (PageIndex == 1) {
								adapterNew.clearList();
							}
							totalnum = recordListResult.getTotalnum();
							adapterNew.addList(recordListResult
									.getActrecordlist());

							syso("adapter.getCount()=" + adapterNew.getCount());
							syso("totalnum=" + totalnum);

							// Example: with totalnum 45 and a page size of 30, the button stays
							// visible after page 1 (30 rows) and hides after page 2 (45 rows).
							if (adapterNew.getCount() == totalnum) {
								btnListMore.setVisibility(View.GONE);
							} else {
								btnListMore.setVisibility(View.VISIBLE);
							}

							if (PageIndex == 1) {
								gridList.setSelection(0);
							}
						} else {
							// Any failed reply shows the no-data panel, even on a later page.
							layout2.setVisibility(View.VISIBLE);
							tvNoData.setText(username + "还没参加任何活动");
							loge("返回码----=" + recordListResult.getResultcode());
							if (recordListResult.getResultcode() == 0) {
								if (PageIndex == 1) {
									tvNoData.setText(username + "还没参加任何活动");
									adapterNew.clearList();
								}
							}
							// A failed later page rolls PageIndex back, so the next more tap
							// retries the same page.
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
