/*
 * Shows the pending records queued by the picture and video screens in a grid and lets the user
 * send or drop them. setList loads every pending record from AddRecordBll, builds a "|"-joined url
 * string and posts message 1, so the handler fills the grid or closes the screen when nothing is
 * left. Tapping an item opens a picture preview or a video detail for a result, and RESULT_OK
 * reloads the list. Confirm applies a title, hands the records to TeacherBll and clears the
 * pending store; clear and the back key only clear it.
 */
package com.minerex.jytparent.all.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.PaiZhaoTempAdapter;
import com.minerex.jytparent.all.bll.AddRecordBll;
import com.minerex.jytparent.all.bll.TeacherBll;
import com.minerex.jytparent.all.model.AddRecordModel;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MyGridView;

import java.util.List;

public class a_PaiZhaoTemp extends BaseActivity implements View.OnClickListener {

	/**
	 * Context for the anonymous listener and the handler.
	 */
	private a_PaiZhaoTemp self = this;

	/**
	 * 没有照片提示
	 */
	public TextView tvNoData;

	/**
	 * 适配器
	 */
	public PaiZhaoTempAdapter adapter;

	public List<AddRecordModel> listRecord;

	/**
	 * 完成按钮
	 */
	private Button btnConfirm;

	/**
	 * 清空
	 */
	private Button btnClear;

	/**
	 * listView
	 */
	private MyGridView listView;

	/**
	 * 活动名称
	 */
	public String actname;

	private EditText txtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout is set before the base onCreate; initViews then uses the inherited
		// tvProjectTitle, btnBack and imgLoader, none of which this class assigns.
		setContentView(R.layout.t_paizhaotemp);

		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			try {
				actname = b.getString("actname");
			} catch (Exception ex) {
			}
		}

		initViews();
	}

	private void initViews() {
		tvProjectTitle.setVisibility(View.GONE);

		btnBack.setVisibility(View.GONE);

		tvNoData = (TextView) findViewById(R.id.tvNoData);

		txtTitle = (EditText) findViewById(R.id.txtTitle);

		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(this);

		btnClear = (Button) findViewById(R.id.btnClear);
		btnClear.setOnClickListener(this);

		listView = (MyGridView) findViewById(R.id.gridBaby);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				AddRecordModel currentModel = (AddRecordModel) parent
						.getAdapter().getItem(position);

				Bundle b = new Bundle();
				b.putInt("recordid", currentModel.getId());
				b.putInt("delpic", currentModel.getDelpic());
				b.putInt("istemp", 1);
				b.putInt("position", position);
				// Every item is given the whole joined url string; for videos it is replaced below
				// by that video's file path.
				b.putString("recordurl", PicUrl);

				// recordtype 0 is a picture and the video screen stores 1. Both viewers use
				// R.id.btnConfirm as the request code that onActivityResult checks.
				if (currentModel.getRecordtype() == 0) {
					Intent intent = new Intent(self, a_PicPreview.class);
					intent.putExtras(b);
					startActivityForResult(intent, R.id.btnConfirm);
				} else {
					b.putString("recordurl", currentModel.getVideorecord());
					Intent intent = new Intent(self, b_VideoDetail.class);
					intent.putExtras(b);
					startActivityForResult(intent, R.id.btnConfirm);
				}
			}
		});

		setList();
	}

	Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// An empty list, e.g. after the last item was removed in a viewer, closes the
				// screen.
				if (listRecord != null && listRecord.size() > 0) {

					listView.setVisibility(View.VISIBLE);

					adapter = new PaiZhaoTempAdapter(self, listRecord, imgLoader);
					listView.setAdapter(adapter);
				} else {
					finish();
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConfirm:
			// Does nothing while the list is empty.
			if (listRecord != null && listRecord.size() > 0) {
				syso("完成");
				// 增加到待发送的录像里面
				if (!txtTitle.getText().toString().trim().equals("")) {
					actname = txtTitle.getText().toString();
				}
				// The order matters: records get the title first, then go to TeacherBll, and only
				// then is the pending store emptied.
				AddRecordBll.getInstance().updateRecord(self, actname);
				TeacherBll.getInstance().addRecordDataBase(self);
				AddRecordBll.getInstance().delRecordDataBase(self, "");
				finish();
			}
			break;
		case R.id.btnClear:
			AddRecordBll.getInstance().delRecordDataBase(self, "");
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaving by back discards all pending records; other keys are reported as not handled,
		// without calling the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AddRecordBll.getInstance().delRecordDataBase(self, "");
			finish();
			return true;
		}

		return false;
	}

	// 获取待发送记录列表
	public void setList() {
		PicUrl = "";
		listRecord = AddRecordBll.getInstance().getListDataBase(self, "");
		// E.g. records with urls a and b give "a|b|", trailing separator included.
		for (int i = 0; i < listRecord.size(); i++) {
			PicUrl += listRecord.get(i).getRecordurl() + "|";
		}
		handler.sendEmptyMessage(1);
	}

	private String PicUrl;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case R.id.btnConfirm:
			if (resultCode == RESULT_OK) {
				setList();
			}
		}
	}

}
