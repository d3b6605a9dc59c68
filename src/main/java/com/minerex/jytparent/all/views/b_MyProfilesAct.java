/*
 * Shows one paged list of activity records from AllBll.MyAct_RecordList, asked for with
 * functiontype 0 and request code R.layout.p_today. The handler fills the adapter from the parsed
 * reply and keeps the footer "more" button in step with the server's total. A non-success reply
 * shows the no-data panel instead. The footer button asks for the next page, and btnFresh goes
 * back to page 1.
 */
package com.minerex.jytparent.all.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.b_MyProfilesActAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.h_Act_RecordListResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MyListView;

public class b_MyProfilesAct extends BaseActivity implements View.OnClickListener
{
	private LinearLayout layout1, layout2;
	private MyListView listAttach;
	private View footerView;
	private b_MyProfilesActAdapter adapter;
	private Button btnAdd, btnMore;
	private int PageSize = 10;
	public int PageIndex = 1;
	private int totalnum = 0;
	public boolean isLoader = true;
	/**
	 * The same functiontype is given both to the adapter and to every list request.
	 */
	private int functiontype = 0;
	private TextView tvNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.h_actdetail);

		super.onCreate(savedInstanceState);

		initView();

		getList(PageIndex);

	}

	private void initView()
	{
		tvProjectTitle.setText(R.string.myprofiles);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		btnAdd.setVisibility(View.GONE);

		btnFresh.setOnClickListener(this);

		footerView = View.inflate(this, R.layout.footerviewbutton, null);

		btnMore = (Button) footerView.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);

		listAttach = (MyListView) findViewById(R.id.listAttach);
		adapter = new b_MyProfilesActAdapter(this, imgLoader, functiontype);

		// The footer holding btnMore is added before setAdapter and marked not selectable.
		listAttach.addFooterView(footerView, null, false);
		listAttach.setAdapter(adapter);
		btnMore.setVisibility(View.GONE);

		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout1.setVisibility(View.GONE);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
	}

	public void getList(int pageindex)
	{
		showDialog();
		btnFresh.setVisibility(View.GONE);
		AllBll.getInstance().MyAct_RecordList(self, handler, R.layout.p_today,
				pageindex, PageSize, functiontype);
	}

	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			btnFresh.setVisibility(View.VISIBLE);
			hideDialog();
			switch (msg.what)
			{
			case R.layout.p_today:
				// A reply with no payload is ignored, and isLoader stays true.
				if (msg.obj != null)
				{
					isLoader = false;
					h_Act_RecordListResult recordListResult=JsonParser.getInstance().MyAct_RecordList(msg.obj.toString());
						
					if(recordListResult != null)
					{
						if (recordListResult.getResultcode() == 1)
						{
							// PageIndex 1 replaces the rows. The footer button hides once the
							// adapter count equals totalnum; with 23 records that happens after
							// pages of 10, 10 and 3.
							layout2.setVisibility(View.GONE);
							if (PageIndex == 1)
								adapter.clearList();
							totalnum = recordListResult.getTotalnum();
							adapter.addList(recordListResult.getActrecordlist());
							syso("adapter.getCount()=" + adapter.getCount());
							syso("totalnum=" + totalnum);
							if (adapter.getCount() == totalnum)
							{
								btnMore.setVisibility(View.GONE);
							} else
								btnMore.setVisibility(View.VISIBLE);
							if (PageIndex == 1)
								listAttach.setSelection(0);
	
							syso("显示今天总条数=" + adapter.getCount());
						} else
						{
							// Any code other than 1 shows the "no activity yet" panel, on later
							// pages too. A failed later page lowers PageIndex so "more" retries
							// it.
							layout2.setVisibility(View.VISIBLE);
							tvNoData.setText("我还没参加任何活动");
							loge("返回码----=" + recordListResult.getResultcode());
							if (recordListResult.getResultcode() == 0
									&& PageIndex == 1)
							{
								tvNoData.setText("我还没参加任何活动");
								adapter.clearList();
							}
							if (PageIndex > 1)
							{
								btnMore.setVisibility(View.VISIBLE);
								PageIndex--;
							} else
							{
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

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnMore:
			// The button is hidden while the page loads, and the reply decides whether it comes
			// back.
			btnMore.setVisibility(View.GONE);
			PageIndex++;
			getList(PageIndex);
			break;
		case R.id.btnFresh:
			PageIndex = 1;
			getList(PageIndex);
			break;
		}
	}

}
