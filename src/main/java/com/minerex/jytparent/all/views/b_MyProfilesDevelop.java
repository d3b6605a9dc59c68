/*
 * Shows the user's growth-record activities (functiontype 1) in a paged list and handles each JSON
 * reply in a Handler keyed by a layout id. The list is requested from AllBll one page at a time.
 * PageIndex is advanced by the More button and reset by the refresh button. When a later page
 * fails, the handler steps PageIndex back so the next More asks for the same page again. layout2
 * carries the no-data message and is shown only when a reply's result code is not 1.
 */
package com.minerex.jytparent.all.views;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.b_MyProfilesActAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.h_Act_RecordListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MyListView;

public class b_MyProfilesDevelop extends BaseActivity implements View.OnClickListener {
	private MyListView listAttach;
	private Button btnAdd, btnMore;
	private LinearLayout layout1, layout2;
	private View footerView;
	private b_MyProfilesActAdapter adapter;
	private int PageSize = 10;
	public int PageIndex = 1;
	private int totalnum = 0;
	public boolean isLoader = true;
	private TextView tvNoData;
	// 0 亲子活动，1成长记录
	private int functiontype = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.h_actdetail);
		super.onCreate(savedInstanceState);
		initView();
		getList(PageIndex);
	}

	private void initView() {
		tvProjectTitle.setText(R.string.myprofiles);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		btnAdd.setVisibility(View.GONE);
		btnFresh.setOnClickListener(this);

		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnMore = (Button) footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		listAttach = (MyListView) findViewById(R.id.listAttach);
		// The same functiontype goes to the adapter and to every request, so both work on the same
		// record kind.
		adapter = new b_MyProfilesActAdapter(this, imgLoader, functiontype);
		listAttach.addFooterView(footerView, null, false);
		listAttach.setAdapter(adapter);
		btnMore.setVisibility(View.GONE);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		// layout1 stays hidden for the whole screen; only the list and the no-data panel in
		// layout2 are used.
		layout1.setVisibility(View.GONE);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
	}

	public void getList(int pageindex) {
		showDialog();
		btnFresh.setVisibility(View.GONE);
		// Here the page index comes before the page size, the reverse of the story list call.
		AllBll.getInstance().MyAct_RecordList(self, handler, R.layout.p_today, pageindex, PageSize, functiontype);
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			btnFresh.setVisibility(View.VISIBLE);
			hideDialog();
			switch (msg.what) {
			case R.layout.p_today:
				if (msg.obj != null) {
					// isLoader is cleared only when a reply carries data; an empty message leaves
					// it true.
					isLoader = false;
					h_Act_RecordListResult model = JsonParser.getInstance().MyAct_RecordList(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							layout2.setVisibility(View.GONE);
							if (PageIndex == 1) {
								adapter.clearList();
							}
							totalnum = model.getTotalnum();
							adapter.addList(model.getActrecordlist());
							syso("adapter.getCount()=" + adapter.getCount());
							syso("totalnum=" + totalnum);
							// For 25 records in pages of 10, the count reaches 10, 20 and then 25,
							// and More hides only once the count equals 25.
							if (adapter.getCount() == totalnum) {
								btnMore.setVisibility(View.GONE);
							} else {
								btnMore.setVisibility(View.VISIBLE);
							}
							if (PageIndex == 1) {
								// A fresh first page scrolls the list back to its top.
								listAttach.setSelection(0);
							}
							syso("显示今天总条数=" + adapter.getCount());
						} else {
							layout2.setVisibility(View.VISIBLE);
							tvNoData.setText("未参与成长指南");
							loge("返回码----=" + model.getResultcode());
							if (model.getResultcode() == 0 && PageIndex == 1) {
								tvNoData.setText("未参与成长指南");

								adapter.clearList();
							}
							// If More moved from page 2 to 3, a failed reply brings PageIndex back
							// to 2 and shows More again for a retry.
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
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFresh:// 重新加载
			PageIndex = 1;
			getList(PageIndex);
			break;
		case R.id.btnMore:
			// Hiding More on tap keeps a second tap from requesting another page before this one
			// returns.
			btnMore.setVisibility(View.GONE);
			PageIndex++;
			getList(PageIndex);
			break;
		}
	}

}
