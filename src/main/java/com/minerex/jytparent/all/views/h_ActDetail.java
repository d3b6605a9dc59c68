/*
 * Activity detail screen: it shows an activity's title, date range and content from the intent
 * extras and loads its participation records page by page into a grid. getList sends
 * AllBll.Act_RecordList with the R.layout.p_today tag, and handler receives the reply. PageIndex
 * and totalnum are shared by onClick, getList and handler: the more button raises PageIndex before
 * requesting, and a failed later page lowers it again. getList hides the join button while
 * loading, and handler restores it from isparentjoin. acttype chooses which screen the join button
 * opens.
 */
package com.minerex.jytparent.all.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.h_ActDetailAdapter_New;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.h_Act_RecordListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MyGridView;

/**
 * 活动参与记录
 */
public class h_ActDetail extends BaseActivity implements View.OnClickListener{
	private int actid;// 活动id
	private String actTitle;
	private int acttype;// 活动类型 1、3:拍照活动；2:写微故事活动
	private String actcontent;
	private String startdate;
	private String enddate;

	private Button btnListMore;// 显示更多
	private Button btnAdd;// 要参与活动
	private TextView tvDate;// 时间
	private TextView tvContent;// 活动内容
	private MyGridView gridList;
	private LinearLayout layout2;
	private TextView tvNoData;
	private TextView tvTitle;//标题

	private h_ActDetailAdapter_New adapterNew;

	/**
	 * Number of records requested per page.
	 */
	private int PageSize = 15;
	/**
	 * Pages start at 1; a page-1 reply replaces the list instead of appending to it.
	 */
	public int PageIndex = 1;
	/**
	 * Total record count reported by the server, compared with the adapter count to decide whether
	 * more pages remain.
	 */
	private int totalnum = 0;
	public boolean isLoader = true;

	/**
	 * Only the value 1 makes the join button visible, both in initView and after each reply.
	 */
	private int isparentjoin;// 1参与；0不参与

	// 传给适配器和列表查询的记录类型
	private int functiontype=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.h_actdetail_new);
		super.onCreate(savedInstanceState);
		
		baseHandler.sendEmptyMessage(11); 

		// If the extras are missing or a read throws partway, the remaining fields keep their
		// defaults: actid 0, isparentjoin 0 (join hidden), acttype 0 (join opens nothing), and
		// null strings.
		try {
			Bundle bundle = getIntent().getExtras();
			actid = bundle.getInt("actid");
			isparentjoin = bundle.getInt("isparentjoin");
			actTitle = bundle.getString("actname");
			acttype = bundle.getInt("acttype");
			actcontent = bundle.getString("actcontent");
			startdate = bundle.getString("startdate");
			enddate = bundle.getString("enddate");
		} catch (Exception e) {
		}
		// initView must run after the extras are read, because the adapter receives actid and the
		// join button depends on isparentjoin.
		initView();

		try {
			tvTitle.setText(actTitle);
			// Null dates are shown as the text "null" by string concatenation.
			tvDate.setText(startdate + "到" + enddate);
			tvContent.setText(actcontent);
		} catch (Exception e) {
		}

		getList(PageIndex);
	}

	private void initView() {
		// The adapter is given actid and functiontype, the same values that getList sends in its
		// query.
		adapterNew = new h_ActDetailAdapter_New(self, imgLoader,actid,functiontype);
		gridList = (MyGridView) findViewById(R.id.gridList);
		gridList.setAdapter(adapterNew);

		btnListMore = (Button) findViewById(R.id.btnListMore);
		btnListMore.setOnClickListener(this);
		// The more button stays hidden until a reply shows that records remain.
		btnListMore.setVisibility(View.GONE);

		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
  
		if(isparentjoin==1){
			btnAdd.setVisibility(View.VISIBLE);
		}else{
			btnAdd.setVisibility(View.GONE);
		}

		tvDate = (TextView) findViewById(R.id.tvDate);
		tvContent = (TextView) findViewById(R.id.tvContent);

		btnFresh.setOnClickListener(this);
		
		tvTitle=(TextView)findViewById(R.id.tvTitle);

		layout2 = (LinearLayout) findViewById(R.id.layout2);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 查询Handler
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On every reply, this undoes what getList did: it hides the inherited refresh button,
			// restores the join button, and closes the loading dialog.
			btnFresh.setVisibility(View.GONE);
			if(isparentjoin==1){
				btnAdd.setVisibility(View.VISIBLE);
			}else{
				btnAdd.setVisibility(View.GONE);
			}
			hideDialog();
			switch (msg.what) {
			// 获取列表
			case R.layout.p_today:
				// A null reply leaves the list and PageIndex unchanged.
				if (msg.obj == null) {

				} else {
					isLoader = false;
					h_Act_RecordListResult recordListResult = JsonParser
							.getInstance().Act_RecordList(msg.obj.toString());
					if (recordListResult != null) {
						switch (recordListResult.getResultcode()) {
						case 1:
							layout2.setVisibility(View.GONE);

							// Clearing on page 1 keeps a reload from duplicating records.
							if (PageIndex == 1) {
								adapterNew.clearList();
							}
							totalnum = recordListResult.getTotalnum();
							adapterNew.addList(recordListResult.getActrecordlist());
							syso("adapterNew.getCount()="+adapterNew.getCount());
							syso("totalnum="+totalnum);

							// 是否隐藏更多
							if (adapterNew.getCount() == totalnum) {
								btnListMore.setVisibility(View.GONE);
							} else {
								btnListMore.setVisibility(View.VISIBLE);
							}

							// Only the first page scrolls the grid to the top and moves focus to
							// the activity content.
							if(PageIndex==1){
								gridList.setSelection(0);
								
								// 让活动内容获取焦点
								tvContent.setFocusable(true);  
								tvContent.setFocusableInTouchMode(true);  
								tvContent.requestFocus();   
							} 
							break;
						default:
							// The no-data notice is for the first page: a later page keeps the
							// records already shown.
							layout2.setVisibility(PageIndex == 1 ? View.VISIBLE : View.GONE);
							log("返回码----="+recordListResult.getResultcode());
							// 当前无数据
							if(recordListResult.getResultcode()==0){
								if(PageIndex==1){
									tvNoData.setText("此活动还没有人参与");
									
									adapterNew.clearList();
								}
							}
							// A failed later page undoes the increment made in onClick. For
							// example, if PageIndex 3 fails it drops back to 2, so the next more
							// click requests page 3 again.
							if (PageIndex > 1) {
								btnListMore.setVisibility(View.VISIBLE);
								PageIndex--;
							} else {
								btnListMore.setVisibility(View.GONE);
							}
							break;
						}

					}
				}

				break;
			}

		}
	};

	public void getList(int pageindex) {
		showDialog();

		// The join button is restored by handler once the reply arrives.
		btnAdd.setVisibility(View.GONE);// 正在加载，参与按钮隐藏

		AllBll.getInstance().Act_RecordList(self, handler, R.layout.p_today,
				actid, pageindex, PageSize,functiontype);
	}

	@Override
	public void onClick(View v) {
		// The free-space check runs before every click, so both the more and join buttons do
		// nothing when it fails.
		if (!hasFreeSD()) {
			Toast.makeText(self, "SD卡空间不足", Toast.LENGTH_LONG).show();
			return;
		}
		switch (v.getId()) {
		case R.id.btnListMore:
			// The more button is hidden while the request runs so the same page is not requested
			// twice; handler shows it again when needed.
			btnListMore.setVisibility(View.GONE);
			PageIndex++;
			// 下一页查
			getList(PageIndex);

			break;
		// 要参与
		case R.id.btnAdd:
			// Types 1 and 3 both open a_PicDialog, and type 3 also passes "types" = "3"; type 2
			// opens StoryAdd; any other value opens nothing.
			if (acttype == 1) {
				Intent intent = new Intent(self, a_PicDialog.class);
				Bundle bundle = new Bundle();
				bundle.putInt("actid", actid);
				bundle.putString("actname", actTitle);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if(acttype == 3) {
				Intent intent = new Intent(self, a_PicDialog.class);
				Bundle bundle = new Bundle();
				bundle.putInt("actid", actid);
				bundle.putString("actname", actTitle);
				bundle.putString("types", "3");
				intent.putExtras(bundle);
				startActivity(intent);
			}else if (acttype == 2) {
				Intent intent = new Intent(self, StoryAdd.class);
				Bundle bundle = new Bundle();
				bundle.putInt("actid", actid);
				bundle.putString("actname", actTitle);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		}

	}
}
