/*
 * Shows the list of activities. onCreate builds the list, sends message 11 to baseHandler and
 * requests the list from AllBll, with the reply coming back under R.layout.a_noticelist. The
 * handler fills the adapter from a successful reply and saves it through MyDate; when the server's
 * code is neither 1 nor 0, it shows the last saved list instead. Tapping a row opens h_ActDetail
 * with that row's fields, and the refresh button repeats the request.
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
import com.minerex.jytparent.all.adapter.h_ActListAdapter_new;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.h_ActListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.common.model.ActModel;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MyDate;

/**
 * 活动列表
 * 
 */
public class h_ActList extends BaseActivity implements View.OnClickListener {

	private ListView listLetter;
	private h_ActListAdapter_new adapter;
	/**
	 * File name for the saved copy of the last successful list, written and read through MyDate.
	 */
	private String saveactlist = "ParentActList.obj";

	// 生命周期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.h_actlist);
		super.onCreate(savedInstanceState);
		initView();
		baseHandler.sendEmptyMessage(11);
		getList();

	}

	private void initView() {

		btnFresh.setOnClickListener(this);

		listLetter = (ListView) findViewById(R.id.listLetter);
		adapter = new h_ActListAdapter_new(self,imgLoader);

		listLetter.setAdapter(adapter);
		listLetter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle b = new Bundle();

				ActModel model = (ActModel) parent.getAdapter().getItem(
						position);

				b.putInt("actid", model.getActid());
				b.putInt("acttype", model.getActtype());
				b.putString("actname", model.getActname());
				b.putString("actcontent", model.getActcontent());
				b.putString("startdate", model.getStartdate());
				b.putString("enddate", model.getEnddate());
				b.putInt("isparentjoin", model.getIsParentJoin());

				// Rows with acttype 4 open nothing.
				if (model.getActtype() != 4) {
					Intent intent = new Intent(self, h_ActDetail.class);
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});
	}

	public void getList() {

		showDialog();
		// Hidden while a request runs; the handler shows it again whatever the result.
		btnFresh.setVisibility(View.GONE);
		AllBll.getInstance().ActList(self, handler, R.layout.a_noticelist);
	}

	// 监听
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
			case R.layout.a_noticelist:
				if (msg.obj != null) {
					h_ActListResult model = JsonParser.getInstance()
							.ActList(msg.obj.toString());
					if (model != null) {
						// Code 1 replaces the list and saves it. Code 0 clears the list with a
						// toast that no activities are available. Any other code falls back to the
						// saved copy and leaves the list unchanged if nothing was saved.
						if (model.getResultcode() == 1) {
							MyDate.saveData(model, saveactlist);
							// 获得数据
							adapter.clearList();
							adapter.addList(model.getActlist());
						} else if (model.getResultcode() == 0) {
							Toast.makeText(self, "没有可参与的活动", Toast.LENGTH_LONG)
									.show();
							adapter.clearList();
						} else {
							Object object = MyDate.getData(saveactlist);
							if (object != null) {
								h_ActListResult modelsave = (h_ActListResult) object;
								adapter.clearList();
								adapter.addList(modelsave.getActlist());
							}
						}
					}
				}
				break;
			}
		}

	};

}
