/*
 * Shows a paged list of the user's messages, with pull-to-refresh, a refresh button and a footer
 * button that loads more. getList sends a request through AllBll tagged with R.layout.commendlist,
 * and the reply comes back to handler. handler parses the JSON, replaces the rows on page 1 or
 * appends them on later pages, and shows the more button only while fewer rows are loaded than the
 * server's total. The isLoader flag stops a second page request while one is still in flight.
 * Tapping a row opens one of three detail screens, chosen by the message's record type.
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
import com.minerex.jytparent.all.adapter.MyMsgListAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.MyMsgListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.common.model.MyMsg;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.PullToRefreshListView;

public class MyCommentList extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private Button btnNew,btnMore;
	/**
	 * Rows asked for per request; with the page number it selects which slice the server returns.
	 */
	private int PageSize = 20;
	/**
	 * 1-based page last requested. It is set to 1 on refresh, raised by the more button, and
	 * lowered again if a later page fails.
	 */
	public int PageIndex = 1;
	/**
	 * Total row count reported by the server, compared with the adapter count to decide whether
	 * more pages remain.
	 */
	private int totalnum=0;
	
    private PullToRefreshListView listLetter;
    private View footerView;//加载更多
	private MyMsgListAdapter listAdapter;
	
	/**
	 * True from the start of a request until handler gets the reply; the more button does nothing
	 * while it is set.
	 */
	public boolean isLoader=true;
	/**
	 * view
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.a_personalletter);
		super.onCreate(savedInstanceState);
		initView();
		tvProjectTitle.setText("我的消息");
		getList(PageIndex);
	}
	private void initView() {
		btnNew=(Button)findViewById(R.id.btnNew);
		btnNew.setVisibility(View.GONE);
		listLetter = (PullToRefreshListView)findViewById(R.id.listLetter);
		// Inflated without a parent; it only holds btnMore.
		footerView = View.inflate(this,R.layout.footerviewbutton, null);
		
		btnFresh.setOnClickListener(this);
		
		btnMore=(Button)footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);

		// Passing false makes the footer unselectable, so tapping it never reaches onItemClick as
		// a row.
		listLetter.addFooterView(footerView, null, false);
		//单item点击监听
		listLetter.setOnItemClickListener(this);
		//下拉刷新监听
		listLetter.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Pull-down restarts at page 1, so handler clears the old rows before adding the
				// new ones.
				PageIndex=1;
				getList(PageIndex);
			}
		});
		listAdapter = new MyMsgListAdapter(self,imgLoader);
		listLetter.setAdapter(listAdapter);
		
		// Stays hidden until the first reply shows whether more rows exist.
		btnMore.setVisibility(View.GONE);
	}
	
	/**
	 * get data
	 */
	public void getList(int pageindex){
		showDialog();
		isLoader=true;
		btnFresh.setVisibility(View.GONE);
		btnNew.setVisibility(View.GONE);
		// The layout id doubles as the reply's what code, which handler switches on.
		AllBll.getInstance().MyCommentList(self, handler, R.layout.commendlist, pageindex, PageSize);
	}
	
	/**
	 * UI deal
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every reply, successful or not, so refresh comes back and further pages can
			// be requested.
			btnFresh.setVisibility(View.VISIBLE);
			isLoader=false;
			hideDialog();
			switch(msg.what){
			case R.layout.commendlist:
				if(msg.obj!=null){
					MyMsgListResult model=JsonParser.getInstance().MyMsgList(msg.obj.toString());
					if(model!=null){
						if(model.getResultcode()==1){
							if(PageIndex==1){
								listAdapter.clearList();
							}
							totalnum=model.getTotalnum();
							listAdapter.addList(model.getMyMsglist());
							syso("listAdapter.getCount()="+listAdapter.getCount());
							syso("totalnum="+totalnum);
							// Example: totalnum 45 with 20 per page gives 40 rows after page 2, so
							// more shows; page 3 brings 45, so it hides.
							if(listAdapter.getCount()==totalnum){
								btnMore.setVisibility(View.GONE);
							}else{
								btnMore.setVisibility(View.VISIBLE);
							}
							if(PageIndex==1){
								listLetter.setLastUpdated();
							}
						}else{
							// Result code 0 on the first page means there are no messages, so any
							// stale rows are removed.
							if(model.getResultcode()==0&&PageIndex==1){
								Toast.makeText(self, "没有消息", Toast.LENGTH_LONG).show();
								listAdapter.clearList();
								listLetter.setLastUpdated();
							}
							if(PageIndex>1){
								btnMore.setVisibility(View.VISIBLE);
								// Undoes the increment made in onClick, so the next tap asks for
								// the same page again.
								PageIndex--;
							}else{
								btnMore.setVisibility(View.GONE);
							}
						}
					}
				}
				break;
			}
			
		}
	};
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMore:
			if(!isLoader){
				PageIndex++;
				getList(PageIndex);
			}
			break;
		case R.id.btnFresh:
			this.PageIndex=1;
			getList(PageIndex);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// parent's adapter wraps the footer, so position maps onto the right message.
		MyMsg model=(MyMsg)parent.getAdapter().getItem(position);
		// Type 1 opens an activity record with actid -1, type 2 a story, and type 3 a non-nursery
		// record for result; any other type does nothing.
		switch(model.getRecordtype()){
		case 1:
			Bundle b=new Bundle();
			b.putInt("actid", -1);
			b.putInt("actrecordid", model.getRecordid());
			Intent intent=new Intent(self,h_ActRecordDetail.class);
			intent.putExtras(b);
			startActivity(intent);
			break;
		case 2:
			 b=new Bundle();
			 b.putInt("storyid", model.getRecordid());
			 b.putString("upname",model.getReceivename());
			 intent=new Intent(self,k_StoryDetail.class);
			 intent.putExtras(b);
			startActivity(intent);
			 break;
		case 3:
			//宝宝记录详情，非幼儿园
			b=new Bundle();
			b.putInt("recordid", model.getRecordid());
			b.putInt("isnursery", 0);
			intent=new Intent(self,b_RecordDetail.class);
			intent.putExtras(b);
			startActivityForResult(intent,R.id.gridList);
			break;
		}
	}
}
