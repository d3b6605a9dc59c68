/*
 * Lists growth stories page by page, either for the user passed in the launching intent or for the
 * current child when no user id arrives. getList sends a paged request through AllBll and tags it
 * with a layout id, which the handler matches in msg.what. The handler then parses the JSON reply,
 * fills the adapter and decides whether the footer More button stays visible. PageIndex is shared
 * by the refresh paths, the More button and the handler, and backPageIndex holds the page to fall
 * back to when a request fails. isLoader is true from the moment a request is sent until its reply
 * is handled.
 */
package com.minerex.jytparent.all.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.k_StoryListAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.k_StoryListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.Story;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.PullToRefreshListView;

/**
 * 我的成长故事
 */
public class b_MyProfilesAudio extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView listLetter;
	private k_StoryListAdapter adapter;
	private Button btnOk, btnMore;
	private View footerView;
	private int PageSize = 10;
	/**
	 * backPageIndex starts equal to PageIndex, so a failure on the first load falls back to page
	 * 1.
	 */
	public int PageIndex = 1, backPageIndex = PageIndex;
	private int totalnum = 0;
	public boolean isLoader = true;
	private int userid = 0;
	private String username = "";
	private int usertype = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.k_storylist);
		super.onCreate(savedInstanceState);
		// Without extras the defaults stay: userid 0, an empty name and usertype -1; getList later
		// replaces a zero userid with the current child's id.
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			try {

				userid = b.getInt("userid");
				username = b.getString("username");
				usertype = b.getInt("usertype");
				tvProjectTitle.setText(username);
			} catch (Exception e) {

			}
		}
		initView();
		getList(PageIndex);
	}

	private void initView() {

		// Only an empty name falls back to the generic title; a null name skips this branch.
		if (username != null && username.equals("")) {
			tvProjectTitle.setText(R.string.myprofiles);
		}
		btnOk = (Button) findViewById(R.id.btnAdd);
		btnOk.setVisibility(View.GONE);
		btnFresh.setOnClickListener(this);

		listLetter = (PullToRefreshListView) findViewById(R.id.listLetter);
		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnMore = (Button) footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		// The footer is added before setAdapter and is not selectable, so a tap on it reaches only
		// btnMore.
		listLetter.addFooterView(footerView, null, false);
		listLetter.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Pull-to-refresh resets to page 1 without touching backPageIndex.
				PageIndex = 1;
				getList(PageIndex);
			}

		});
		adapter = new k_StoryListAdapter(self, imgLoader);
		listLetter.setAdapter(adapter);
		listLetter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b = new Bundle();
				Story model = (Story) parent.getAdapter().getItem(position);
				b.putInt("storyid", model.getStoryid());
				b.putString("upname", model.getUpname());
				Intent intent = new Intent(self, k_StoryDetail.class);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		btnMore.setVisibility(View.GONE);
	}

	public void getList(int pageindex) {
		showDialog();
		isLoader = true;
		btnFresh.setVisibility(View.GONE);
		// The child's id is written into the field, so later pages and refreshes keep asking for
		// the same child.
		if (userid == 0 && MainApp.appStatus.getChild() != null) {
			userid = MainApp.appStatus.getChild().getChildid();
			usertype = 0;
		}
		// In this call the page size comes before the page index.
		AllBll.getInstance().StoryList(self, handler, R.layout.a_noticelist, PageSize, pageindex, userid, usertype);
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			hideDialog();
			isLoader = false;
			btnFresh.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case R.layout.a_noticelist:
				if (msg.obj != null) {
					k_StoryListResult model = JsonParser.getInstance().StoryList(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							// Page 1 replaces the list; later pages are appended to it.
							if (PageIndex == 1) {
								adapter.clearList();
							}
							totalnum = model.getTotalnum();

							adapter.addList(model.getStorylist());
							syso("adapter.getCount()=" + adapter.getCount());
							syso("totalnum=" + totalnum);
							// With totalnum 23 and pages of 10, the count reads 10, 20 and then
							// 23, so More shows after the first two pages and hides after the
							// third.
							if (adapter.getCount() == totalnum) {
								btnMore.setVisibility(View.GONE);
							} else {
								btnMore.setVisibility(View.VISIBLE);
							}
							if (PageIndex == 1) {
								listLetter.setLastUpdated();
							}
						} else {

							// On a failed later page More stays visible so the user can retry; on
							// page 1 it is hidden.
							if (PageIndex > 1) {
								btnMore.setVisibility(View.VISIBLE);
							} else {
								btnMore.setVisibility(View.GONE);
							}
							if (model.getResultcode() == 0 && PageIndex == 1) {

								Toast.makeText(self, "没有故事", Toast.LENGTH_LONG).show();
								adapter.clearList();
								listLetter.setLastUpdated();
							}
							// Rolls back the page bump: if More moved from page 2 to 3 with
							// backPageIndex 2, a failure sets PageIndex back to 2.
							PageIndex = backPageIndex;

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
		case R.id.btnMore:
			// A tap while a request is in flight is ignored, so the next page is not requested
			// twice.
			if (!isLoader) {
				backPageIndex = PageIndex;
				PageIndex++;
				getList(PageIndex);
			}
			break;
		case R.id.btnFresh:// 重新加载
			backPageIndex = PageIndex;
			PageIndex = 1;
			getList(PageIndex);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		// Result code 1 reloads from page 1; a cancelled result returns before the base handler
		// runs.
		if (resultCode == 1) {
			try {
				PageIndex = 1;
				getList(PageIndex);
			} catch (Exception e) {

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
