/*
 * Shows one month's photos in a grid, PageSize items per page, with a more button for further
 * pages and a refresh button that restarts from page 1. Each request goes through AllBll and its
 * reply reaches the handler tagged R.id.gridBaby, where page 1 replaces the grid and later pages
 * append to it. isLoader is true from getList until that reply, and both buttons ignore clicks
 * meanwhile. Tapping a photo opens b_RecordDetail for it.
 */
package com.minerex.jytparent.all.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.PhotoAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.PhotoResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.Photo;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MyGridView;

/**
 * 按月查看宝贝照片
 */
public class b_MorePhotoByMonth extends BaseActivity implements View.OnClickListener {
	private Button btnFresh;
	private TextView tvYear, tvMonth;
	private PhotoAdapter adapter;
	private MyGridView gridBaby;
	/**
	 * Month string from the intent, sent unchanged with every page request and passed on to the
	 * detail screen.
	 */
	private String CreateDate = "";
	public int PageIndex = 1;
	public int PageSize = 28;
	/**
	 * Total photo count reported by the server; the more button is hidden once the grid holds that
	 * many.
	 */
	public int totalnum = 0;
	public boolean isLoader = true;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnFresh.setVisibility(View.VISIBLE);
			isLoader = false;
			switch (msg.what) {
			case R.id.gridBaby:
				String result = msg.obj.toString();
				PhotoResult model = JsonParser.getInstance().MonthPhotosList(
						result);
				if (model.getResultcode() == 1) {
					if (PageIndex == 1) {
						adapter.clearList();
					}
					totalnum = model.getTotalnum();
					adapter.addList(model.getPhotolist());
					syso("adapter.getCount()=" + adapter.getCount()
							+ "--totalnum=" + totalnum);
					// With totalnum 60 and full pages of 28, pages 1, 2 and 3 give counts 28, 56
					// and 60, so the button shows after the first two pages and hides after the
					// third.
					if (adapter.getCount() == totalnum) {
						btnGridMore.setVisibility(View.GONE);
					} else {
						btnGridMore.setVisibility(View.VISIBLE);
					}
					if (PageIndex == 1) {
						gridBaby.setSelection(0);
					}
				} else {
					// The no-data toast appears only when the first page fails with code 0.
					if (model.getResultcode() == 0 && PageIndex == 1) {
						Toast.makeText(
								self,
								self.getResources().getString(R.string.nodata),
								Toast.LENGTH_SHORT).show();
					}
					// A failed later page rolls PageIndex back so the next press asks for the same
					// page again; a failed first page hides the button because there is nothing to
					// extend.
					if (PageIndex > 1) {
						PageIndex--;
						btnGridMore.setVisibility(View.VISIBLE);
					} else {
						btnGridMore.setVisibility(View.GONE);
					}
					syso("返回错误 =" + model.getResultcode());
				}
				break;
			default:
				break;
			}
		};
	};
	private Button btnGridMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.t_morephoto);
		super.onCreate(savedInstanceState);
		initViews();
		baseHandler.sendEmptyMessage(2);
		Bundle bb = getIntent().getExtras();
		if (bb != null) {
			try {
				CreateDate = bb.getString("month");
				// The year label takes the first four characters and the month label the part
				// after the first dash, with the leading zero dropped for 01 to 09, so a value
				// ending "-03" shows 3. A malformed value throws, and the labels are left as they
				// were.
				tvYear.setText(CreateDate.substring(0, 4) + "年");
				int dash = CreateDate.indexOf("-");
				String month = CreateDate.substring(dash + 1);
				if (month.trim().equals("01")) {
					month = "1";
				} else if (month.trim().equals("02")) {
					month = "2";
				} else if (month.trim().equals("03")) {
					month = "3";
				} else if (month.trim().equals("04")) {
					month = "4";
				} else if (month.trim().equals("05")) {
					month = "5";
				} else if (month.trim().equals("06")) {
					month = "6";
				} else if (month.trim().equals("07")) {
					month = "7";
				} else if (month.trim().equals("08")) {
					month = "8";
				} else if (month.trim().equals("09")) {
					month = "9";
				} else {
					month = month.trim();
				}
				tvMonth.setText(month);
			} catch (Exception e) {
			}
		}
		getList(PageIndex);
	}

	public void initViews() {
		tvYear = (TextView) findViewById(R.id.tvYear);
		tvMonth = (TextView) findViewById(R.id.tvMonth);
		btnGridMore = (Button) findViewById(R.id.btnGridMore);
		btnGridMore.setOnClickListener(this);
		btnGridMore.setVisibility(View.GONE);
		btnFresh = (Button) findViewById(R.id.btnFresh);
		btnFresh.setOnClickListener(this);
		btnFresh.setVisibility(View.VISIBLE);
		gridBaby = (MyGridView) findViewById(R.id.gridBaby);
		adapter = new PhotoAdapter(self, imgLoader);
		gridBaby.setAdapter(adapter);

		gridBaby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				// The detail screen gets the photo's record id, the month, the current child's id
				// and an isnursery flag fixed at 0.
				bundle.putInt("recordid",
						((Photo) parent.getAdapter().getItem(position))
								.getRecordid());
				bundle.putString("month", CreateDate);
				bundle.putInt("childid", MainApp.appStatus.getChild()
						.getChildid());
				bundle.putInt("isnursery", 0);
				Intent intent = new Intent(self, b_RecordDetail.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, R.id.gridBaby);
			}
		});
	}

	public void getList(int pageindex) {
		btnFresh.setVisibility(View.GONE);
		showDialog();
		// Set before the request so the click guard in onClick takes effect at once.
		isLoader = true;
		AllBll.getInstance().MonthPhotosList(self, handler, CreateDate,
				pageindex, PageSize, R.id.gridBaby);
	}

	@Override
	public void onClick(View v) {
		// Clicks during a pending request are dropped, so one press of more cannot fetch two
		// pages.
		if (!isLoader) {
			switch (v.getId()) {
			case R.id.btnGridMore:
				btnGridMore.setVisibility(View.GONE);
				// PageIndex moves forward before the request and is only moved back by the handler
				// if that page fails.
				PageIndex++;
				getList(PageIndex);
				break;
			case R.id.btnFresh:
				PageIndex = 1;
				getList(PageIndex);
				break;

			}
		}
	}
}
