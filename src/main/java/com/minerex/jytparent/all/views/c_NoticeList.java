/*
 * Lists class notices for the current child's class one page at a time in a pull-to-refresh list.
 * getList sends a page request through AllBll with pageindex and pagesize. The handler parses the
 * reply, clears the list for page 1 and shows or hides the footer "more" button from the total
 * count. Pull-to-refresh and the refresh button reset pageindex to 1, the more button increments
 * it, and an empty or failed later page rolls it back. Tapping a row opens c_NoticeDetail and
 * marks that row read locally.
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
import com.minerex.jytparent.all.adapter.NoticeListAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.NoticeListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.PullToRefreshListView;

/**
 * 班级通知列表
 */
public class c_NoticeList extends BaseActivity implements View.OnClickListener{
	
	private PullToRefreshListView listNotice;//通知信息列表
	private NoticeListAdapter adapter;
	private Button btnMore;
	private View footerView;
	private c_NoticeList self=this;
	
	/**
	 * 1-based number of the last requested page, shared by the click handlers, pull-to-refresh and
	 * the reply handler.
	 */
	public int pageindex=1;
	/**
	 * Rows requested per page, also used to decide whether more pages remain.
	 */
	public int pagesize=20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.a_noticelist);
		super.onCreate(savedInstanceState);
		initView();
		tvProjectTitle.setText("班级通知");
		getList();
		// Routes the back button to onClick, which sets RESULT_OK before finishing.
		btnBack=(Button)this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
	}
	
	private void initView()
	{
		btnFresh.setVisibility(View.VISIBLE);
		btnFresh.setOnClickListener(this);
		listNotice=(PullToRefreshListView)this.findViewById(R.id.listNotice);
		// The footer holds the load-more button; passing false to addFooterView keeps the footer
		// out of item clicks.
		footerView=View.inflate(this, R.layout.footerviewbutton, null);
		btnMore=(Button)footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		listNotice.addFooterView(footerView, null, false);
		adapter=new NoticeListAdapter(self,imgLoader);
		listNotice.setAdapter(adapter);
		// A pull-down restarts at page 1, so the reply handler clears the old rows.
		listNotice.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				pageindex=1;
				getList();
			}
		});
		listNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i=new Intent(self,c_NoticeDetail.class);
				// List positions run one ahead of adapter positions, so tapping position 3 opens
				// adapter item 2.
				i.putExtra("noticeid", adapter.getItem(position-1).getId());
				i.putExtra("isread", adapter.getItem(position-1).getIsread());
				startActivity(i);
				// Marks the row read in the adapter at once so it redraws as read; the detail
				// screen sends the server-side mark.
				adapter.getItem(position-1).setIsread(1);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private void getList(){
		showDialog();
		btnFresh.setVisibility(View.GONE);
		// No request is sent when appStatus has no child selected.
		if(MainApp.appStatus.getChild()!=null)
			AllBll.getInstance().NoticeList(self, handler, MainApp.appStatus.getChild().getClassid(), R.id.listNotice,
				pageindex,pagesize);
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result=msg.obj.toString();
			switch (msg.what) {
			// Matches the R.id.listNotice code passed in getList.
			case R.id.listNotice:
				hideDialog();
				btnFresh.setVisibility(View.VISIBLE);
				NoticeListResult model=JsonParser.getInstance().NoticeList(result);
				// Code 0 means nothing found: page 1 clears the list, and a later page undoes its
				// increment, e.g. pageindex 3 drops back to 2 so the next "more" asks for page 3
				// again.
				if(model.getResultcode()==0)
				{
					if(pageindex==1) {
						listNotice.setLastUpdated();
						adapter.clearList();
					}else
						pageindex--;
					Toast.makeText(self, "暂无信息", Toast.LENGTH_SHORT).show();
				}else if(model.getResultcode()==1){
					if(pageindex==1) adapter.clearList();
					// The more button hides once the pages loaded cover the total: with 45 notices
					// and pagesize 20 it shows after pages 1 (20) and 2 (40), and hides after page
					// 3 (60 ≥ 45).
					if(model.getTotalnum()<=pageindex*pagesize)
						btnMore.setVisibility(View.GONE);
					else
						btnMore.setVisibility(View.VISIBLE);
					adapter.setList(model.getNoticelist());
					if(pageindex==1) listNotice.setLastUpdated();
				}else{
					// Any other code is treated as a failed load: page 1 keeps its rows, and a
					// later page rolls pageindex back.
					if(pageindex==1) {
						listNotice.setLastUpdated();
					}else
						pageindex--;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMore:
			// Requests the next page; the handler rolls this back if that page comes back empty or
			// failed.
			pageindex=pageindex+1;
			getList();
			break;
		case R.id.btnBack:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btnFresh:
			// Same reset as pull-to-refresh.
			pageindex=1;
			getList();
			break;
		default:
			break;
		}
	}
}
