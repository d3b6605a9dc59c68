/*
 * Lists growth-record topics fetched with ActTypeList for type 4 and opens m_ActDetail for the
 * topic tapped. A tap marks the topic in the adapter, then stores its id, name, type and a page
 * title in MainApp.appStatus before the activity starts. Each reply arrives on handler with
 * msg.what set to R.layout.m_develop and replaces the whole list. There is no paging.
 */
package com.minerex.jytparent.all.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.JoinActAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.h_ActListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.ActModel;
import com.minerex.jytparent.common.views.BaseActivity;

/**
 * 发展心得：成长记录的主题列表。点击主题后记入appStatus，由m_ActDetail显示该主题的记录
 */
public class m_Develop extends BaseActivity implements View.OnClickListener {

	private ListView listDevelop;
	private JoinActAdapter adapter;

	/**
	 * 成长记录的类型码（与点评的commenttype一致：1班级记录，2故事，3亲子活动，4成长记录）
	 */
	private int type = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Content view before super.onCreate, so the base class's onCreate runs with this layout
		// in place.
		setContentView(R.layout.m_develop);
		super.onCreate(savedInstanceState);
		initView();
		baseHandler.sendEmptyMessage(14);
		getList();
	}

	private void initView() {
		btnFresh.setOnClickListener(this);

		listDevelop = (ListView) findViewById(R.id.listDevelop);
		adapter = new JoinActAdapter(self);
		listDevelop.setAdapter(adapter);
		listDevelop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header or footer is added to this list, so position indexes the adapter's
				// items directly.
				ActModel model = (ActModel) parent.getAdapter().getItem(
						position);
				// 标出选中的主题
				adapter.setActid(model.getActid());
				// Redraws the rows so the newly marked topic shows at once.
				adapter.notifyDataSetChanged();

				// m_ActDetail不带参数，从appStatus读取当前主题
				MainApp.appStatus.setCurrentActid(model.getActid());
				MainApp.appStatus.setCurrentActName(model.getActname());
				MainApp.appStatus.setCurrentActType(model.getActtype());
				// The title comes from R.string.develop, so the next page is labelled as this
				// section.
				MainApp.appStatus.setCurrentActTitle(getResources().getString(
						R.string.develop));
				Intent intent = new Intent(self, m_ActDetail.class);
				startActivity(intent);
			}
		});
	}

	public void getList() {
		showDialog();
		// Refresh stays hidden until the reply arrives, so requests do not pile up.
		btnFresh.setVisibility(View.GONE);
		// R.layout.m_develop只是回复的消息码
		AllBll.getInstance().ActTypeList(self, handler, R.layout.m_develop,
				type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFresh:
			getList();
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnFresh.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case R.layout.m_develop:
				if (msg.obj != null) {
					h_ActListResult model = JsonParser.getInstance()
							.ActTypeList(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							// Cleared before adding, so a refresh replaces the topics instead of
							// adding them twice.
							adapter.clearList();
							adapter.addList(model.getActlist());
						} else if (model.getResultcode() == 0) {
							Toast.makeText(self, "还没有成长记录主题",
									Toast.LENGTH_LONG).show();
							adapter.clearList();
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(self,
									getResources().getString(R.string.NetFailure),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			}
		}
	};

}
