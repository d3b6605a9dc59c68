/*
 * Shows a paged, pull-to-refresh list of stories, opens a story's detail screen on tap and offers
 * a button to add a story. getList requests one page of PageSize rows through AllBll and hides the
 * add and refresh buttons until handler gets a reply. handler parses the reply with JsonParser to
 * replace or extend the adapter's rows. PageIndex, backPageIndex and isLoader are shared by the
 * click, refresh and reply paths. The footer and refresh buttons save the current page in
 * backPageIndex before changing it, and a failed reply restores it.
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
import com.minerex.jytparent.all.adapter.k_StoryListAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.k_StoryListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.common.model.Story;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.PullToRefreshListView;

public class k_StoryList extends BaseActivity implements View.OnClickListener {

	private k_StoryListAdapter adapter;

	private Button btnMore, btnOk;

	private View footerView;

	private PullToRefreshListView listLetter;

	private int PageSize = 10;

	public int PageIndex = 1;

	/**
	 * Field initializers run in declaration order, so this starts at 1, the value PageIndex has
	 * just been given.
	 */
	public int backPageIndex = PageIndex;

	private int totalnum = 0;

	/**
	 * Set by getList and cleared by any handler message; the footer button does nothing while it
	 * is true.
	 */
	public boolean isLoader = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.k_storylist);
		super.onCreate(savedInstanceState);
		initView();
		baseHandler.sendEmptyMessage(7);
		getList(PageIndex);
	}

	private void initView() {
		btnOk = (Button) findViewById(R.id.btnAdd);
		// The add button stays hidden until the first reply arrives, and getList hides it again
		// for each request.
		btnOk.setVisibility(View.GONE);
		btnOk.setOnClickListener(this);
		btnFresh.setOnClickListener(this);
		listLetter = (PullToRefreshListView) findViewById(R.id.listLetter);
		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnMore = (Button) footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		listLetter.addFooterView(footerView, null, false);
		listLetter
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						PageIndex = 1;
						getList(PageIndex);
					}
				});

		adapter = new k_StoryListAdapter(self, imgLoader);
		listLetter.setAdapter(adapter);
		listLetter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Bundle b = new Bundle();
				Story model = (Story) parent.getAdapter().getItem(pos);
				b.putInt("storyid", model.getStoryid());
				// Besides the story id, the row's uploader name is passed to the detail screen as
				// "upname".
				b.putString("upname", model.getUpname());
				Intent i = new Intent(self, k_StoryDetail.class);
				i.putExtras(b);
				startActivity(i);
			}
		});
		btnMore.setVisibility(View.GONE);
	}

	public void getList(int pageindex) {
		this.showDialog();
		isLoader = true;
		btnOk.setVisibility(View.GONE);
		btnFresh.setVisibility(View.GONE);
		// The last two arguments are always 0 here; the id R.layout.a_noticelist is the what code
		// that handleMessage matches.
		AllBll.getInstance().StoryList(self, handler, R.layout.a_noticelist,
				PageSize, pageindex, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMore:
			if (!isLoader) {
				// Remembers the page in view so a failed next page can be undone: on page 2 a tap
				// sets backPageIndex to 2 and requests page 3.
				backPageIndex = PageIndex;
				PageIndex++;
				getList(PageIndex);
			}
			break;
		case R.id.btnAdd:
			// The add screen opens only when hasFreeSD reports room; it receives activity id 0 and
			// a fixed activity name, otherwise a toast explains the lack of space.
			if (this.hasFreeSD()) {
				Intent i = new Intent(self, StoryAdd.class);
				Bundle b = new Bundle();
				b.putInt("actid", 0);
				b.putString("actname", "小小广播站");
				i.putExtras(b);
				startActivity(i);
			} else {
				Toast.makeText(self, "SD卡空间不足", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btnFresh:
			backPageIndex = PageIndex;
			PageIndex = 1;
			getList(PageIndex);
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			hideDialog();
			isLoader = false;
			btnOk.setVisibility(View.VISIBLE);
			btnFresh.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case R.layout.a_noticelist:
				if (msg.obj != null) {
					k_StoryListResult model = JsonParser.getInstance()
							.StoryList(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							if (PageIndex == 1) {
								adapter.clearList();
							}
							totalnum = model.getTotalnum();
							adapter.addList(model.getStorylist());
							syso("adapter.getCount()=" + adapter.getCount());
							syso("totalnum=" + totalnum);
							// Only an exact match of row count and totalnum hides the footer
							// button, for example 20 rows of 20.
							if (adapter.getCount() == totalnum) {
								btnMore.setVisibility(View.GONE);
							} else {
								btnMore.setVisibility(View.VISIBLE);
							}
							if (PageIndex == 1)
								listLetter.setLastUpdated();
						} else {
							// After a failed later page the footer stays visible so the same page
							// can be asked for again.
							if (PageIndex > 1) {
								btnMore.setVisibility(View.VISIBLE);
							} else {
								btnMore.setVisibility(View.GONE);

							}
							// Result code 0 on page 1 empties the list and shows a message in
							// place of rows.
							if (model.getResultcode() == 0 && PageIndex == 1) {
								Toast.makeText(self, "小小广播站中没有我的故事",
										Toast.LENGTH_LONG).show();
								adapter.clearList();
								listLetter.setLastUpdated();
							}
							// Puts back the page saved before the request, so after a failed page
							// 3 PageIndex returns to 2 and the next tap asks for page 3 again.
							PageIndex = backPageIndex;
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results return here without reaching super.onActivityResult.
		if (resultCode != RESULT_CANCELED) {
			// This switches on the result code, not the request code, so any activity that returns
			// RESULT_FIRST_USER reloads the list from page 1.
			switch (resultCode) {
			case RESULT_FIRST_USER:
				try {
					PageIndex = 1;
					getList(PageIndex);
				} catch (Exception ex) {
				}
				break;
			case RESULT_OK:
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
