/*
 * Shows a paged, pull-to-refresh list of guide entries and opens a detail screen for the tapped
 * entry. getList shows the progress dialog, sets isLoader and asks AllBll for one page of PageSize
 * rows. The reply arrives at handler, which parses it with JsonParser. It replaces the rows on
 * page 1 or appends them on later pages, then decides whether the footer button for the next page
 * is shown. PageIndex and isLoader are shared by the click, refresh and reply paths. The footer
 * button asks for a new page only after the previous reply has cleared isLoader.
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
import com.minerex.jytparent.all.adapter.j_GuideAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.j_GuideListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.common.model.GuideModel;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.PullToRefreshListView;

public class j_GuideList extends BaseActivity implements View.OnClickListener {
	private j_GuideAdapter adapter;

	private Button btnMore;

	private View footerView;

	private PullToRefreshListView listLetter;

	private int PageSize = 10;

	public int PageIndex = 1;

	private int totalnum = 0;

	/**
	 * True from a request until handler receives any message; the footer button ignores taps while
	 * it is set.
	 */
	public boolean isLoader = true;

	int flagn = 0;

	int flagp = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.j_guidelist);
		super.onCreate(savedInstanceState);
		initView();
		baseHandler.sendEmptyMessage(10);
		getList(PageIndex);
	}

	private void initView() {
		btnFresh.setOnClickListener(this);
		listLetter = (PullToRefreshListView) findViewById(R.id.listLetter);
		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnMore = (Button) footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		// Footer views are added before setAdapter, which older Android versions require; the
		// footer row itself is not selectable, and only the button inside it reacts to taps.
		listLetter.addFooterView(footerView, null, false);
		listLetter
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						PageIndex = 1;
						flagn = 0;
						flagp = 0;
						getList(PageIndex);
					}
				});

		adapter = new j_GuideAdapter(self);
		listLetter.setAdapter(adapter);
		listLetter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Bundle b = new Bundle();
				// The item is read from parent's adapter, which wraps the list adapter when header
				// or footer views exist, so the position lines up with the row the list shows.
				GuideModel model = (GuideModel) parent.getAdapter()
						.getItem(pos);
				b.putInt("guideid", model.getGuideid());
				Intent i = new Intent(self, j_GuideDetail.class);
				i.putExtras(b);
				startActivity(i);
			}
		});
		btnMore.setVisibility(View.GONE);
	}

	/**
	 * The reply handler reads the field PageIndex rather than this argument, so callers set that
	 * field before calling.
	 */
	public void getList(int pageindex) {
		this.showDialog();
		isLoader = true;
		btnFresh.setVisibility(View.GONE);
		// R.layout.a_noticelist serves as the message code here: handleMessage only acts on
		// messages whose what equals this id.
		AllBll.getInstance().GuideList(self, handler, R.layout.a_noticelist,
				PageSize, pageindex);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMore:
			if (!isLoader) {
				// The page advances before the request; handler steps it back if that page fails.
				PageIndex++;
				getList(PageIndex);
			}
			break;
		case R.id.btnFresh:
			flagn = 0;
			flagp = 0;
			PageIndex = 1;
			getList(PageIndex);
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// These run for every message, so the dialog is hidden and the guard cleared even when
			// the reply is empty or cannot be parsed.
			btnFresh.setVisibility(View.VISIBLE);
			hideDialog();
			isLoader = false;
			switch (msg.what) {
			case R.layout.a_noticelist:
				if (msg.obj != null) {
					j_GuideListResult model = JsonParser.getInstance()
							.GuideList(msg.obj.toString());

					if (model != null) {
						if (model.getResultcode() == 1) {
							if (PageIndex == 1) {
								adapter.clearList();
							}
							totalnum = model.getTotalnum();
							adapter.addList(model.getGuidelist());
							syso("adapter.getCount()=" + adapter.getCount());
							syso("totalnum=" + totalnum);
							// Only an exact match hides the footer button. With totalnum 25 and
							// PageSize 10, page 1 gives 10 rows (shown), page 2 gives 20 (shown)
							// and page 3 gives 25 (hidden).
							if (adapter.getCount() == totalnum) {
								btnMore.setVisibility(View.GONE);
							} else {
								btnMore.setVisibility(View.VISIBLE);
							}
							if (PageIndex == 1)
								listLetter.setLastUpdated();
						} else {
							// Result code 0 on the first page empties the list and shows a
							// message; other codes leave the current rows as they were.
							if(model.getResultcode()==0&&PageIndex==1)
							{Toast.makeText(self, "没有家教指导", Toast.LENGTH_LONG).show();
							adapter.clearList();
							listLetter.setLastUpdated();
							}
							// After a failed later page, PageIndex goes back one so the next tap
							// asks for the same page again: a failed page 3 leaves PageIndex at 2
							// with the button visible.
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
