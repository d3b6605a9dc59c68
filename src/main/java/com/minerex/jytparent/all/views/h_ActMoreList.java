/*
 * Shows activities page by page in a list, ten per request, with a "more" button in the footer.
 * onCreate and the refresh button load page 1, and the footer button loads PageIndex + 1. Every
 * reply comes to handler with msg.what set to R.layout.h_actmorelist_item. Page 1 replaces the
 * adapter's contents and later pages are added after them. isLoader is true from a request until
 * its reply. PageIndex goes back one step when a later page fails.
 */
package com.minerex.jytparent.all.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.h_ActMoreAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.h_ActListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.common.views.BaseActivity;

/**
 * 活动照片集：按活动分组，每个活动最多显示8张，更多进入h_MoreRecordByAct
 */
public class h_ActMoreList extends BaseActivity implements View.OnClickListener {

	private ListView listLetter;
	private h_ActMoreAdapter adapter;
	private View footerView;
	private Button btnMore;

	/**
	 * Rows asked for per request. The reply's totalnum decides whether the footer button stays
	 * visible.
	 */
	private int PageSize = 10;
	public int PageIndex = 1;
	private int totalnum = 0;
	public boolean isLoader = true;

	/**
	 * 亲子活动
	 */
	private int functiontype = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate, so the base class's onCreate runs with
		// this layout already in place.
		setContentView(R.layout.h_actlist);
		super.onCreate(savedInstanceState);
		initView();
		baseHandler.sendEmptyMessage(11);
		getList(PageIndex);
	}

	private void initView() {
		btnFresh.setOnClickListener(this);

		listLetter = (ListView) findViewById(R.id.listLetter);
		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnMore = (Button) footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		// 页脚在setAdapter之前加入，不可选中
		listLetter.addFooterView(footerView, null, false);

		// 缩略图和"更多"的点击由适配器处理
		adapter = new h_ActMoreAdapter(self, imgLoader, functiontype);
		listLetter.setAdapter(adapter);
		// Hidden until the first reply shows that more rows exist.
		btnMore.setVisibility(View.GONE);
	}

	/**
	 * 请求一页活动，回复前isLoader为true，更多按钮不会重复请求
	 */
	public void getList(int pageindex) {
		showDialog();
		isLoader = true;
		// Refresh stays hidden until the reply arrives, so a second refresh cannot start while one
		// is pending.
		btnFresh.setVisibility(View.GONE);
		AllBll.getInstance().ActRecordByAct(self, handler,
				R.layout.h_actmorelist_item, pageindex, PageSize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMore:
			// Taps that come while a request is pending are dropped, so PageIndex cannot be raised
			// twice before one reply arrives.
			if (!isLoader) {
				PageIndex++;
				getList(PageIndex);
			}
			break;
		case R.id.btnFresh:
			// Refresh starts again at page 1, and the reply then clears the adapter before adding
			// rows.
			PageIndex = 1;
			getList(PageIndex);
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each reply, whatever its code, first ends the pending state: the dialog closes,
			// refresh shows and isLoader is cleared.
			hideDialog();
			btnFresh.setVisibility(View.VISIBLE);
			isLoader = false;
			switch (msg.what) {
			case R.layout.h_actmorelist_item:
				if (msg.obj != null) {
					h_ActListResult model = JsonParser.getInstance()
							.ActRecordByAct(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							// 第一页替换列表，后面的页追加
							if (PageIndex == 1) {
								adapter.clearList();
							}
							totalnum = model.getTotalnum();
							adapter.addList(model);
							syso("adapter.getCount()=" + adapter.getCount());
							syso("totalnum=" + totalnum);
							// The button hides only when the adapter's count equals totalnum
							// exactly.
							if (adapter.getCount() == totalnum) {
								btnMore.setVisibility(View.GONE);
							} else {
								btnMore.setVisibility(View.VISIBLE);
							}
							if (PageIndex == 1) {
								listLetter.setSelection(0);
							}
						} else {
							// On page 1, a result code of 0 means there are no activities. Any
							// other failing code on page 1 leaves the list as it was.
							if (model.getResultcode() == 0 && PageIndex == 1) {
								Toast.makeText(self, "还没有活动照片", Toast.LENGTH_LONG)
										.show();
								adapter.clearList();
							}
							// 后面的页失败时退回一页，下次点击重新请求同一页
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
			default:
				break;
			}
		}
	};

}
