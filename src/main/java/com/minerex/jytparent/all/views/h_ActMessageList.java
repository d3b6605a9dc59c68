/*
 * Pages through kindergarten activity messages in a pull-to-refresh list. getList shows the
 * dialog, sets isLoader, hides btnFresh and asks AllBll for one page of PageSize rows, tagged with
 * the a_personalletter layout id. The reply comes back to handler as JSON text under that id. The
 * handler parses it, clears the adapter on page 1, appends the rows and shows the footer's more
 * button only while loaded rows differ from totalnum. A pull, the refresh button and the more
 * button all end in getList. Tapping a row opens a profile screen chosen by messagetype.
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
import com.minerex.jytparent.all.adapter.h_ActMessageAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.h_Act_MessageListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.common.model.ActMessage;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.PullToRefreshListView;

/**
 * 
 * 类描述：幼儿园动态（谁分享了照片、语音、参加了活动）
 * 
 */
public class h_ActMessageList extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Button btnNew, btnMore;
	private PullToRefreshListView listLetter;
	private h_ActMessageAdapter listAdapter;
	private View footerView;
	private int PageSize = 10;
	/**
	 * PageIndex always names the last page requested. The handler reads it to decide whether to
	 * clear the list, and steps it back when a later page fails.
	 */
	public int PageIndex = 1;
	private int totalnum = 0;
	/**
	 * Starts as true, so a more-button tap before the first reply arrives is ignored.
	 */
	public boolean isLoader = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.a_personalletter);
		super.onCreate(savedInstanceState);
		initView();
		tvProjectTitle.setText("幼儿园动态");
		getList(PageIndex);
	}

	/**
	 * 绑定组件
	 */
	private void initView() {
		btnNew = (Button) findViewById(R.id.btnNew);
		btnNew.setVisibility(View.GONE);
		listLetter = (PullToRefreshListView) findViewById(R.id.listLetter);
		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnFresh.setOnClickListener(this);
		btnMore = (Button) footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		// The footer is added before setAdapter below; older Android versions accept addFooterView
		// only before the adapter is set. Passing false for selectable keeps the footer out of
		// onItemClick, so only the button inside it responds.
		listLetter.addFooterView(footerView, null, false);
		listLetter.setOnItemClickListener(this);
		listLetter.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull always restarts from page one, and the handler then clears the old rows
				// before adding new ones.
				PageIndex = 1;
				getList(PageIndex);
			}
		});

		listAdapter = new h_ActMessageAdapter(self, imgLoader);
		listLetter.setAdapter(listAdapter);

		btnMore.setVisibility(View.GONE);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, good or bad, undoes what getList set: the refresh button returns,
			// isLoader clears and the dialog closes.
			btnFresh.setVisibility(View.VISIBLE);
			isLoader = false;
			hideDialog();
			switch (msg.what) {
			// Only replies tagged with the id that getList passed to AllBll are handled; anything
			// else is ignored.
			case R.layout.a_personalletter:
				if (msg.obj != null) {
					h_Act_MessageListResult model = JsonParser.getInstance()
							.Act_MessageList(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {

							if (PageIndex == 1) {
								listAdapter.clearList();
							}
							totalnum = model.getTotalnum();
							listAdapter.addList(model.getActmessagelist());

							syso("adapter.getCount()=" + listAdapter.getCount());
							syso("totalnum=" + totalnum);

							// Example with PageSize 10 and totalnum 23: after pages 1 and 2 the
							// adapter holds 20 rows, so the button shows. Page 3 adds 3 rows,
							// reaching 23, and the button hides.
							if (listAdapter.getCount() == totalnum) {
								btnMore.setVisibility(View.GONE);
							} else {
								btnMore.setVisibility(View.VISIBLE);
							}
							if (PageIndex == 1) {
								listLetter.setLastUpdated();
							}

						} else {
							// Result code 0 on the first page is treated as an empty list: the
							// user is told, the old rows are cleared and the refresh time is
							// updated.
							if (model.getResultcode() == 0 && PageIndex == 1) {
								Toast.makeText(self, "暂时没有动态", Toast.LENGTH_LONG)
										.show();
								listAdapter.clearList();
								listLetter.setLastUpdated();
							}
							// 后面的页失败时退回一页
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
		};
	};

	/**
	 * 获取列表
	 * 
	 * @param pageindex
	 *            页码
	 */
	public void getList(int pageindex) {
		showDialog();
		isLoader = true;
		btnFresh.setVisibility(View.GONE);
		AllBll.getInstance().Act_MessageList(self, handler,
				R.layout.a_personalletter, pageindex, PageSize);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击更多
		case R.id.btnMore:
			// Ignored while a request is pending, so one slow reply cannot be followed by a
			// skipped page.
			if (!isLoader) {
				PageIndex++;
				getList(PageIndex);
			}
			break;
		case R.id.btnFresh:
			// Resets to page one, so the handler replaces the list instead of appending to it.
			PageIndex = 1;
			getList(PageIndex);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is read through the list's own adapter rather than listAdapter. With a footer
		// added, that adapter is a wrapper, and the position it receives also counts any header
		// rows.
		ActMessage model = (ActMessage) parent.getAdapter()
				.getItem(position);
		Bundle b = new Bundle();
		Intent intent;
		// Only types 1 to 3 open a screen; any other messagetype does nothing on tap.
		switch (model.messagetype) {
		// 分享照片：进入上传人的相册
		case 1:
			// A usertype of 1 opens the teacher profile keyed by teacherid. Any other value opens
			// the parent profile with the same upid sent as childid.
			if (model.getUsertype() == 1) {
				b.putInt("teacherid", model.getUpid());
				b.putString("teacherpic", model.getUserpic());
				b.putString("nickname", model.getUsername());
				intent = new Intent(self, b_TeacherProfiles.class);
			} else {
				b.putInt("childid", model.getUpid());
				b.putString("childpic", model.getUserpic());
				b.putString("nickname", model.getUsername());
				intent = new Intent(self, b_ParentProfiles.class);
			}
			intent.putExtras(b);
			startActivity(intent);
			break;
		// 小小广播站：上传人的语音
		case 2:
			b.putInt("userid", model.getUpid());
			b.putString("username", model.getUsername());
			b.putInt("usertype", model.getUsertype());
			intent = new Intent(self, b_MyProfilesAudio.class);
			intent.putExtras(b);
			startActivity(intent);
			break;
		// 参加活动：上传人参加的活动
		case 3:
			b.putInt("upid", model.getUpid());
			b.putString("username", model.getUsername());
			b.putInt("usertype", model.getUsertype());
			intent = new Intent(self, b_UperActList.class);
			intent.putExtras(b);
			startActivity(intent);
			break;
		}
	}
}
