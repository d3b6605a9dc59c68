/*
 * Shows the current child's photos in a grid, 28 per page, and opens a record detail screen when a
 * photo is tapped. getList sends a paged request through AllBll, using the grid's id as the
 * message code. The Handler parses the JSON reply, replacing the grid on page 1 and appending on
 * later pages. PageIndex is moved by the refresh, list-mode and load-more buttons, and the handler
 * steps it back when a later page fails. isLoader is true while a request is pending and gates the
 * button taps.
 */
package com.minerex.jytparent.all.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
 * 我的照片
 */
public class b_MyProfilesPic extends BaseActivity implements View.OnClickListener {

	private Button btnListMore;
	private MyGridView gridList;
	private LinearLayout layoutList, layoutMonth, layoutTop;
	private RelativeLayout layoutTitle;
	/**
	 * Starts true, and getList sets it again before each request; each reply and the no-child path
	 * clear it.
	 */
	public boolean isLoader = true;

	public int PageIndex = 1;
	public int PageSize = 28;
	private PhotoAdapter adapter;
	public int totalnum = 0;// 总条数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.p_mybaby);
		super.onCreate(savedInstanceState);
		initViews();
		getList(PageIndex);
	}

	/**
	 * 实例化组件
	 */
	public void initViews() {
		tvProjectTitle.setText(R.string.myprofiles);
		this.btnFresh.setOnClickListener(this);
		this.btnFresh.setVisibility(View.VISIBLE);

		this.layoutList = (LinearLayout) findViewById(R.id.layoutList);
		// The shared layout also holds month, top and title sections; this screen keeps only the
		// list section visible.
		this.layoutList.setVisibility(View.VISIBLE);
		this.layoutMonth = (LinearLayout) findViewById(R.id.layoutMonth);
		this.layoutMonth.setVisibility(View.GONE);
		this.layoutTop = (LinearLayout) findViewById(R.id.layoutTop);
		this.layoutTop.setVisibility(View.GONE);
		this.layoutTitle = (RelativeLayout) findViewById(R.id.layoutTitle);
		this.layoutTitle.setVisibility(View.GONE);

		// 加载更多图片
		btnListMore = (Button) findViewById(R.id.btnListMore);
		btnListMore.setOnClickListener(this);
		btnListMore.setVisibility(View.GONE);
		gridList = (MyGridView) findViewById(R.id.gridList);
		adapter = new PhotoAdapter(self, imgLoader);
		gridList.setAdapter(adapter);
		gridList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b = new Bundle();
				Photo photo = (Photo) parent.getAdapter().getItem(position);
				b.putInt("recordid", photo.getRecordid());
				// The detail screen gets the tapped record, the current child's id and isnursery
				// 0, and is started for a result under the grid's id.
				b.putInt("childid", MainApp.appStatus.getChild().getChildid());
				b.putInt("isnursery", 0);
				Intent intent = new Intent(self, b_RecordDetail.class);
				intent.putExtras(b);
				startActivityForResult(intent, R.id.gridList);
			}
		});

	}

	/**
	 * 获取相册照片列表
	 */
	public void getList(int pageindex) {
		btnFresh.setVisibility(View.GONE);
		showDialog();
		isLoader = true;
		int childid = 0;
		if (MainApp.appStatus.getChild() != null) {
			childid = MainApp.appStatus.getChild().getChildid();
		}

		// With no current child (id 0), no request is sent and the screen is let go at once.
		if (childid != 0) {
			// R.id.gridList doubles as the message code that the handler switches on.
			AllBll.getInstance().BabyPhoto(self, handler, childid, pageindex, PageSize, R.id.gridList);
		} else {
			syso("孩子为空");
			hideDialog();
			btnFresh.setVisibility(View.VISIBLE);
			isLoader = false;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnFresh.setVisibility(View.VISIBLE);
			isLoader = false;
			switch (msg.what) {
			case R.id.gridList:
				String result = msg.obj.toString();
				PhotoResult model = JsonParser.getInstance().BabyPhoto(result);
				if (model.getResultcode() == 1) {
					if (PageIndex == 1) {
						adapter.clearList();
					}
					totalnum = model.getTotalnum();
					adapter.addList(model.getPhotolist());
					// With 60 photos in pages of 28, the count goes 28, 56, 60, so More stays
					// visible until the third page lands.
					if (adapter.getCount() == totalnum) {
						btnListMore.setVisibility(View.GONE);
					} else {
						syso("adapter.getCount()=" + adapter.getCount());
						btnListMore.setVisibility(View.VISIBLE);
					}
					if (PageIndex == 1) {
						// Page 1 scrolls the grid back to its first cell.
						gridList.setSelection(0);
					}
				} else {
					// A result code of 0 on page 1 empties the grid and tells the user the album
					// has no photos yet.
					if (model.getResultcode() == 0 && PageIndex == 1) {
						adapter.clearList();
						Toast.makeText(self, "我的相册中还没有照片", Toast.LENGTH_SHORT).show();
					}

					// A failed later page steps PageIndex back one so the next More asks for the
					// same page again, and More stays visible.
					if (PageIndex > 1) {
						PageIndex--;
						btnListMore.setVisibility(View.VISIBLE);
					} else {
						btnListMore.setVisibility(View.GONE);
					}

					syso("返回错误 =" + model.getResultcode());
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnListMore:
			// Taps while a request is pending are ignored.
			if (!isLoader) {
				PageIndex++;
				getList(PageIndex);
			}
		case R.id.btnFresh:// 重新加载
			if (!isLoader) {
				PageIndex = 1;
				getList(PageIndex);
			}
			break;
		case R.id.btnList:// 列表模式
			layoutList.setVisibility(View.VISIBLE);
			layoutMonth.setVisibility(View.GONE);
			// Switching to list mode loads the current page only when the grid is still empty.
			if (adapter.getCount() == 0) {
				getList(PageIndex);
			}
			break;

		}

	}
}
