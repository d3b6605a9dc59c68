/*
 * Shows the current child's message-book entries as a paged pull-to-refresh list, fetched through
 * AllBll with results delivered back to the handler field. getList shows the loading dialog, sets
 * isLoader and requests page PageIndex; the handler clears isLoader, parses the JSON, replaces the
 * list on page 1 or appends otherwise, and shows the More footer while fewer than totalnum rows
 * are loaded. PageIndex is shared by pull-to-refresh, the refresh and More buttons and the
 * handler, which steps it back when a later page fails. Tapping a row opens the detail screen for
 * a result, and onActivityResult then marks that row as replied.
 */
package com.minerex.jytparent.all.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.Contact_MessageAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.Contact_MessageListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.ContactMessage;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.PullToRefreshListView;

/**
 * 留言本---留言列表
 * 
 * 
 */
public class Contact_MessageList extends BaseActivity implements
		View.OnClickListener {

	private Activity self = this;
	/**
	 * Rows requested per page; the server reports totalnum separately.
	 */
	private int PageSize = 10;
	/**
	 * One-based page number; page 1 means the handler replaces the adapter contents instead of
	 * appending.
	 */
	public int PageIndex = 1;
	private int totalnum = 0;
	private PullToRefreshListView listLetter;
	private View footerView;
	private Contact_MessageAdapter adapter;

	private Button btnNew;
	private Button btnMore;
	/**
	 * True while a request is in flight; the More button ignores clicks until the handler sets it
	 * back to false.
	 */
	public boolean isLoader = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's setup runs with this
		// layout's views (such as btnFresh) already present.
		this.setContentView(R.layout.a_personalletter);
		super.onCreate(savedInstanceState);
		initView();
		baseHandler.sendEmptyMessage(13);
		getList(PageIndex);
	}
	
	
	
	private void initView() {
		btnNew = (Button) findViewById(R.id.btnNew);
		btnNew.setVisibility(View.GONE);

		listLetter = (PullToRefreshListView) findViewById(R.id.listLetter);
		footerView = View.inflate(this, R.layout.footerviewbutton, null);
		btnFresh.setOnClickListener(this);
		btnMore = (Button) footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		// Added as non-selectable, so tapping the footer does not reach the item click listener.
		listLetter.addFooterView(footerView, null, false);
		listLetter.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Resetting to page 1 makes the handler clear the adapter before adding the fresh
				// rows.
				PageIndex = 1;
				getList(PageIndex);

			}
		});
		adapter = new Contact_MessageAdapter(self);
		listLetter.setAdapter(adapter);
		btnMore.setVisibility(View.GONE);

		listLetter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Bundle b = new Bundle();
				ContactMessage model = (ContactMessage) parent
						.getAdapter().getItem(position);

				b.putInt("contactid", model.getContactid());
				b.putInt("isreply", model.getIsreply());
				// List positions run one ahead of adapter indices, so position - 1 indexes
				// Contact_MessageAdapter; the detail screen hands this index back in
				// onActivityResult.
				b.putInt("position", position - 1);
				b.putInt("isread", model.getIsread());

				Intent intent = new Intent(self, Contact_MessageDetail.class);
				intent.putExtras(b);
				// R.id.btnReply serves as the request code that onActivityResult switches on.
				startActivityForResult(intent, R.id.btnReply);

				// An unread row is marked read locally at once, so the list updates without
				// reloading.
				if (model.getIsread() == 0) {
					adapter.getItem(position - 1).setIsread(1);
					adapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * 获取留言列表
	 * 
	 * @param pageindex
	 */
	public void getList(int pageindex) {
		showDialog();
		this.isLoader = true;
		btnFresh.setVisibility(View.GONE);
		btnNew.setVisibility(View.GONE);
		// R.layout.commendlist is the message code the handler matches to recognise this response.
		AllBll.getInstance().Contact_MessageList(self, handler,
				R.layout.commendlist, pageindex, PageSize,
				MainApp.appStatus.getChild().getChildid());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMore:
			// Skipped while a load is running, so a double tap cannot advance PageIndex twice and
			// skip a page.
			if (!isLoader) {
				PageIndex++;

				getList(PageIndex);
			}
			break;
		case R.id.btnFresh:
			PageIndex = 1;
			getList(PageIndex);
			break;
		}
	}

	// 查看详情后回调的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled detail screen returns early, leaving the rows unchanged.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {

		case R.id.btnReply:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// The index originally sent as position - 1 from the item click.
					int position = data.getExtras().getInt("position");
					int isReply = adapter.getItem(position).getIsreply();
					isReply = 1;
					adapter.getItem(position).setIsreply(isReply);
					adapter.notifyDataSetChanged();
				}
			}

			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			btnFresh.setVisibility(View.VISIBLE);

			// Cleared before the response is checked, so More works again even after a failed
			// request.
			isLoader = false;
			hideDialog();
			switch (msg.what) {
			case R.layout.commendlist:
				if (msg.obj != null) {
					Contact_MessageListResult model = JsonParser.getInstance()
							.Contact_MessageList(msg.obj.toString());

					if (model != null) {
						if (model.getResultcode() == 1) {
							// Page 1 replaces the list; later pages append to it.
							if (PageIndex == 1) {
								adapter.clearList();
							}
							totalnum = model.getTotalnum();

							adapter.addList(model.getMessagelist());
							syso("adapter.getCount()=" + adapter.getCount());
							syso("totalnum=" + totalnum);
							// Loaded count is compared with the server total: with totalnum 25,
							// count 10 after page 1 shows More, count 25 after page 3 hides it.
							if (adapter.getCount() == totalnum) {
								btnMore.setVisibility(View.GONE);
							} else {
								btnMore.setVisibility(View.VISIBLE);
							}

							if (PageIndex == 1) {
								listLetter.setLastUpdated();
							}
						} else {
							// Result code 0 on the first page means no messages, so the list is
							// emptied and a toast shown.
							if (model.getResultcode() == 0 && PageIndex == 1) { // 没有数据显示无数据
								Toast.makeText(self, "没有家园联系", Toast.LENGTH_LONG)
										.show();

								adapter.clearList();
								listLetter.setLastUpdated();
							}
							// A failed later page rolls PageIndex back, so the next More click
							// asks for the same page again: 3 fails, becomes 2, next click
							// requests 3.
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
			}
		}
	};

}
