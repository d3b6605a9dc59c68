/*
 * Shows one activity's participation records in a paged list, taking the activity id, name and
 * type from MainApp.appStatus. getList shows the dialog, hides the refresh button and requests a
 * page of PageSize records through AllBll.Act_RecordList; the reply arrives in handler under
 * R.layout.p_today, which restores both. PageIndex 1 replaces the list and later pages append to
 * it, and the footer More button stays visible only while fewer records are shown than the
 * reported total. Refresh restarts at page 1, and the add button opens a picture or story screen
 * depending on the activity type.
 */
package com.minerex.jytparent.all.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.h_ActRecordAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.h_Act_RecordListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MyListView;

public class m_ActDetail extends BaseActivity implements View.OnClickListener {
	private int actid;
	private String actTitle;

	private TextView tvTitle;
	private TextView tvDate;
	private TextView tvContent;
	private TextView tvNoData;

	private MyListView listAttach;
	private h_ActRecordAdapter adapter;
	private View footerView;
	private Button btnMore;
	private int PageSize = 10;
	/**
	 * Page being shown or loaded; refresh sets it to 1, More advances it, and a failed later page
	 * steps it back so the next More asks for that page again.
	 */
	public int PageIndex = 1;
	/**
	 * Total record count reported by the server, compared with the adapter count to decide whether
	 * More is shown.
	 */
	private int totalnum = 0;
	public boolean isLoader = true;

	private LinearLayout layout2;
	// 添加按钮
	private Button btnAdd;
	private int acttype;
	/**
	 * Passed unchanged to the adapter, the list request and both add screens.
	 */
	private int functiontype = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.h_actdetail);
		super.onCreate(savedInstanceState);
		actid = MainApp.appStatus.getCurrentActid();
		actTitle = MainApp.appStatus.getCurrentActName();
		acttype = MainApp.appStatus.getCurrentActType();
		tvProjectTitle.setText(MainApp.appStatus.getCurrentActTitle());
		initView();

		tvTitle.setText(actTitle);
		tvDate.setVisibility(View.GONE);
		tvContent.setVisibility(View.GONE);
		// Loads the first page as soon as the screen opens.
		getList(PageIndex);
	}

	private void initView() {
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		// The click handler opens an add screen only for acttype 0 or 2.

		tvDate = (TextView) findViewById(R.id.tvDate);
		tvContent = (TextView) findViewById(R.id.tvContent);
		// 刷新按钮
		btnFresh.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnMore = (Button) footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);

		listAttach = (MyListView) findViewById(R.id.listAttach);
		adapter = new h_ActRecordAdapter(this, imgLoader, actid, functiontype);

		// The footer is added before setAdapter and is not selectable; More stays hidden until a
		// reply shows there are more records.
		listAttach.addFooterView(footerView, null, false);
		listAttach.setAdapter(adapter);

		btnMore.setVisibility(View.GONE);

		layout2 = (LinearLayout) findViewById(R.id.layout2);
		tvNoData = (TextView) findViewById(R.id.tvNoData);

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, parsed or not, restores the refresh button and closes the dialog that
			// getList opened.
			btnFresh.setVisibility(View.VISIBLE);
			hideDialog();
			switch (msg.what) {
			case R.layout.p_today:
				if (msg.obj != null) {
					isLoader = false;
					tvContent.setFocusable(true);
					tvContent.setFocusableInTouchMode(true);
					tvContent.requestFocus();
					h_Act_RecordListResult recordListResult = JsonParser
							.getInstance().Act_RecordList(msg.obj.toString());
					if (recordListResult != null) {
						if (recordListResult.getResultcode() == 1) {

							layout2.setVisibility(View.GONE);

							if (PageIndex == 1) {
								adapter.clearList();
							}
							totalnum = recordListResult.getTotalnum();
							adapter.addList(recordListResult
									.getActrecordlist());
							syso("adapter.getCount()=" + adapter.getCount());
							syso("totalnum=" + totalnum);

							// Example with 23 records: pages 1 and 2 leave 10 and 20 shown, so
							// More stays; page 3 brings the count to 23 and hides it.
							if (adapter.getCount() == totalnum) {
								btnMore.setVisibility(View.GONE);
							} else {
								btnMore.setVisibility(View.VISIBLE);
							}

							if (PageIndex == 1)
								listAttach.setSelection(0);
							syso("显示今天总条数=" + adapter.getCount());

						} else {

							// The no-data notice is for the first page: a later page keeps the
							// records already shown.
							layout2.setVisibility(PageIndex == 1 ? View.VISIBLE : View.GONE);
							loge("返回码----=" + recordListResult.getResultcode());

							// Code 0 on the first page means the activity has no records yet, so
							// the list is emptied and the notice text is set.
							if (recordListResult.getResultcode() == 0
									&& PageIndex == 1) {
								tvNoData.setText("此活动还没有人参与");
								adapter.clearList();
							}
							// Stepping PageIndex back means the next More tap repeats the failed
							// page.
							if (PageIndex > 1) {
								btnMore.setVisibility(View.VISIBLE);
								PageIndex--;
							} else
								btnMore.setVisibility(View.GONE);
						}

					}
				}
				break;

			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void getList(int pageindex) {
		showDialog();
		btnFresh.setVisibility(View.GONE);
		AllBll.getInstance().Act_RecordList(self, handler, R.layout.p_today,
				actid, pageindex, PageSize, functiontype);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.btnMore:
			// Hidden during the load so the same page can't be requested twice; the reply decides
			// whether it comes back.
			btnMore.setVisibility(View.GONE);
			PageIndex++;
			getList(PageIndex);
			break;
		case R.id.btnAdd:
			// 添加按钮
			if (acttype == 0) {
				intent = new Intent(self, a_PicDialog.class);
				bundle = new Bundle();
				bundle.putInt("actid", actid);
				bundle.putString("actname", actTitle);
				bundle.putInt("functiontype", functiontype);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (acttype == 2) {
				// 点滴故事
				intent = new Intent(self, StoryAdd.class);
				bundle = new Bundle();
				bundle.putInt("actid", actid);
				bundle.putString("actname", actTitle);
				bundle.putInt("functiontype", functiontype);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			break;
		case R.id.btnFresh:
			PageIndex = 1;
			getList(PageIndex);
			break;
		}
	}
}
