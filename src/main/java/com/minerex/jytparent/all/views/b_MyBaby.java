/*
 * Shows the current child's name, age and picture above two paged grids: one of photo records and
 * one of months. Each load goes through AllBll with the shared handler and a request code
 * (R.id.gridList or R.id.gridMonth). That code comes back as msg.what, so handleMessage knows
 * which adapter and page counter to update. PageIndex and PageIndex_Month are raised before a
 * "more" load and lowered again when the reply's result code is not 1. isLoader is one flag shared
 * by both lists: it is set when a load starts and cleared by any reply, and the click handlers
 * check it first.
 */
package com.minerex.jytparent.all.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.MonthAdapter;
import com.minerex.jytparent.all.adapter.PhotoAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.BabyByMonthResult;
import com.minerex.jytparent.all.model.Month;
import com.minerex.jytparent.all.model.PhotoResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.Photo;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MyGridView;

public class b_MyBaby extends BaseActivity implements View.OnClickListener
{
	private Activity self = this;
	private TextView tvChildInfo;
	private ImageView imgChildPic;

	private Button btnList, btnMonth,btnListMore,btnMonthMore;
	private LinearLayout layoutList, layoutMonth;
	private MyGridView gridList ,gridMonth;
	private PhotoAdapter adapter;
	private MonthAdapter adapterMonth;
	public boolean isLoader = true;

	/**
	 * Photo paging state: the page last asked for, rows per page, and the server's total count.
	 * More rows remain while the adapter holds fewer than totalnum.
	 */
	public int PageIndex = 1;
	public int PageSize = 28;
	public int totalnum = 0;
	
	/**
	 * Month paging state, kept apart from the photo paging so each grid pages on its own. Pages
	 * hold 12 months.
	 */
	public int PageIndex_Month = 1;
	public int PageSize_Month = 12;
	public int totalnum_Month = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set first, because initViews looks its views up with findViewById.
		setContentView(R.layout.p_mybaby);
		super.onCreate(savedInstanceState);
		initViews();

		if (MainApp.appStatus.getChild() != null)
		{
			// An empty picture key means the child has no picture, so no load is queued. The tag
			// holds the same key that is given to addTask.
			if (!MainApp.appStatus.getChild().getChildpic().equals(""))
			{
				imgChildPic.setTag(MainApp.appStatus.getChild().getChildpic()
						+ PhotoSize.UserSmall);
				imgLoader.addTask(MainApp.appStatus.getChild().getChildpic()
						+ PhotoSize.UserSmall, imgChildPic);
				imgLoader.doTask();
			}
			setBaby();
		}

		baseHandler.sendEmptyMessage(21);
		getList(PageIndex);
		// Both first pages are asked for at once, even though only the list tab is visible at
		// start.
		getMonthList(PageIndex_Month);
	}

	/**
	 * Age is read as "years_months_days". An empty age shows only the name at 1.5 times size in
	 * white. For "3_0_5" the text reads name, 今天, 3, 岁零5天. For "3_2_0" it ends 3岁2个月, and for
	 * "3_0_0" it ends 3岁.
	 */
	public void setBaby()
	{
		String age = MainApp.appStatus.getChild().getAge();
		if (age.equals(""))
		{
			String name = MainApp.appStatus.getChild().getChildname();
			SpannableString ss = new SpannableString(name);
			ss.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.white)), 0, name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new RelativeSizeSpan(1.5f), 0, name.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			tvChildInfo.setText(ss);
		} else
		{
			// A non-empty age must split into at least three parts, because indexes 1 and 2 are
			// read below.
			String[] ageArray = age.split("_");
			String name = MainApp.appStatus.getChild().getChildname();
			String today = "        今天";
			String years = ageArray[0];
			String rest = "岁";
			if (ageArray[1].equals("0"))
			{
				if (!ageArray[2].equals("0"))
				{
					rest = rest + "零" + ageArray[2] + "天";
				}
			} else
			{
				rest = rest + ageArray[1] + "个月";
				if (!ageArray[2].equals("0"))
				{
					rest = rest + ageArray[2] + "天";
				}
			}
			SpannableString ss = new SpannableString(name + today + years + rest);
			ss.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.white)), 0, name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new RelativeSizeSpan(1.5f), 0, name.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			// This span covers only the years digits. It starts after the name and the 10
			// characters of today (8 spaces plus 今天). For a 2-character name and age "3_..." it
			// covers index 12 to 13.
			ss.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color._ffd800)), name.length() + today.length(),
					name.length() + today.length() + years.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new RelativeSizeSpan(2.8f), name.length() + today.length(),
					name.length() + today.length() + years.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			tvChildInfo.setText(ss);
		}

	}

	/*
	 * 初始化界面
	 */
	public void initViews()
	{
		// The list tab starts selected and the month layout hidden. Both "more" buttons stay
		// hidden until a reply shows that rows remain.
		tvChildInfo = (TextView) findViewById(R.id.tvChildInfo);
		imgChildPic = (ImageView) findViewById(R.id.imgChildPic);
		imgChildPic.setOnClickListener(this);

		tvProjectTitle.setVisibility(View.GONE);


		btnFresh.setOnClickListener(this);
		btnFresh.setVisibility(View.VISIBLE);

		btnList = (Button) findViewById(R.id.btnList);
		btnList.setOnClickListener(this);
		btnList.setBackgroundResource(R.drawable.p_list_down);

		btnMonth = (Button) findViewById(R.id.btnMonth);
		btnMonth.setOnClickListener(this);
		btnMonth.setBackgroundResource(R.drawable.p_month_up);

		layoutList = (LinearLayout) findViewById(R.id.layoutList);
		layoutList.setVisibility(View.VISIBLE);
		layoutMonth = (LinearLayout) findViewById(R.id.layoutMonth);
		layoutMonth.setVisibility(View.GONE);
		
		btnListMore=(Button) findViewById(R.id.btnListMore);
		btnListMore.setOnClickListener(this);
		btnListMore.setVisibility(View.GONE);
		
		btnMonthMore=(Button) findViewById(R.id.btnMonthMore);
		btnMonthMore.setOnClickListener(this);
		btnMonthMore.setVisibility(View.GONE);

		gridList = ((MyGridView) findViewById(R.id.gridList));
		adapter = new PhotoAdapter(self, imgLoader);
		gridList.setAdapter(adapter);
		gridList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{ 
				
				// Opens the record detail for the tapped photo with its recordid, the current
				// child's id and isnursery 0. The grid id serves as the request code.
				Bundle b = new Bundle();
				b.putInt("recordid", ((Photo) parent.getAdapter()
						.getItem(position)).getRecordid());
				b.putInt("childid", MainApp.appStatus.getChild().getChildid());
				b.putInt("isnursery", 0);
				Intent intent = new Intent(self, b_RecordDetail.class);
				intent.putExtras(b);
				startActivityForResult(intent, R.id.gridList);
			}
		});
		/*
		 *月份列表
		 */
		
		gridMonth = ((MyGridView) findViewById(R.id.gridMonth));
		adapterMonth = new MonthAdapter(self,imgLoader);
		gridMonth.setAdapter(adapterMonth);
		gridMonth.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{ 
				Bundle b = new Bundle();
				// The tapped month's string is the only extra given to b_MorePhotoByMonth.
				b.putString("month", ((Month) parent.getAdapter()
						.getItem(position)).getMonth()); 
				Intent intent = new Intent(self, b_MorePhotoByMonth.class);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The picture key is read again from MainApp.appStatus on each resume, so a change made
		// while another activity was in front shows here.
		if (MainApp.appStatus.getChild() != null)
		{
			if (!MainApp.appStatus.getChild().getChildpic().equals(""))
			{
				imgChildPic.setTag(MainApp.appStatus.getChild().getChildpic()
						+ PhotoSize.UserSmall);
				imgLoader.addTask(MainApp.appStatus.getChild().getChildpic()
						+ PhotoSize.UserSmall, imgChildPic);
				imgLoader.doTask();
			} 
		}
	}

	/**
	 * Childid 0 means no current child. Then no request is sent, and the dialog and isLoader are
	 * let go at once.
	 */
	public void getList(int pageindex)
	{

		btnFresh.setVisibility(View.GONE);
		showDialog();
		isLoader = true;
		int childid = 0;
		if (MainApp.appStatus.getChild() != null)
			childid = MainApp.appStatus.getChild().getChildid();
		if (childid != 0)
		{
			AllBll.getInstance().BabyPhoto(self, handler, childid, pageindex,
					PageSize, R.id.gridList);
		} else
		{
			syso("孩子为空");
			hideDialog();
			btnFresh.setVisibility(View.VISIBLE);
			isLoader = false;
		}
	}
	
	/**
	 * Works like getList, but asks for months with PageSize_Month. The reply is tagged
	 * R.id.gridMonth.
	 */
	public void getMonthList(int pageindex)
	{

		btnFresh.setVisibility(View.GONE);
		showDialog();
		isLoader = true;
		int childid = 0;
		if (MainApp.appStatus.getChild() != null)
			childid = MainApp.appStatus.getChild().getChildid();
		if (childid != 0)
		{
			AllBll.getInstance().BabyByMonth(self, handler, childid, pageindex,
					PageSize_Month, R.id.gridMonth);
		} else
		{
			syso("孩子为空");
			hideDialog();
			btnFresh.setVisibility(View.VISIBLE);
			isLoader = false;
		}
	}

	// 处理加载结果
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// These steps run for every reply, whatever msg.what is. They close the dialog, show
			// refresh, clear isLoader and move focus to the child picture.
			hideDialog();
			btnFresh.setVisibility(View.VISIBLE);
			isLoader = false;
			imgChildPic.setFocusable(true);
			imgChildPic.setFocusableInTouchMode(true);
			imgChildPic.requestFocus();
			switch (msg.what)
			{
			case R.id.gridList:
				String result = msg.obj.toString();
				PhotoResult model = JsonParser.getInstance().BabyPhoto(result);
				// On page 1 the adapter is cleared first, so a refresh replaces the rows rather
				// than adding to them. Example: totalnum 40 with PageSize 28. Page 1 gives 28
				// rows, so "more" shows. Page 2 adds 12, making 40, so it hides.
				if (model.getResultcode() == 1)
				{
					if (PageIndex == 1)
						adapter.clearList();
					totalnum = model.getTotalnum();
					adapter.addList(model.getPhotolist());
					if (adapter.getCount() == totalnum)
					{
						btnListMore.setVisibility(View.GONE);
					} else
					{
						syso("adapter.getCount()=" + adapter.getCount());
						btnListMore.setVisibility(View.VISIBLE);
					}
					if(PageIndex==1)
					{
						gridList.setSelection(0);
					}
				} else
				{ 
					// Result code 0 on page 1 empties the grid. On a later page the index is
					// lowered, so the next "more" asks for the same page again.
					if (model.getResultcode() == 0
							&& PageIndex == 1)
					{
						adapter.clearList();	 
					}
					if (PageIndex > 1)
					{
						PageIndex--;
						btnListMore.setVisibility(View.VISIBLE);
					} else
					{
						btnListMore.setVisibility(View.GONE);
					}
					syso("返回错误 =" + model.getResultcode());
				}
				break; 
			case R.id.gridMonth:
				BabyByMonthResult modelBabyByMonth=JsonParser.getInstance().BabyByMonth(msg.obj.toString());
				// Mirrors the photo branch. Example: totalnum_Month 15 gives 12 rows on page 1, so
				// "more" shows. Page 2 adds 3, making 15, and hides it.
				if(modelBabyByMonth.getResultcode()==1)
				{
					if(PageIndex_Month==1)
						adapterMonth.clearList();
					totalnum_Month=modelBabyByMonth.getTotalnum();
					adapterMonth.addList(modelBabyByMonth.getMonth());
					if(adapterMonth.getCount()==totalnum_Month)
					{
						btnMonthMore.setVisibility(View.GONE);
					}else
					{
						btnMonthMore.setVisibility(View.VISIBLE);
					}
					if(PageIndex_Month==1)
					{
						gridMonth.setSelection(0);
					}
				}else
				{
					if(modelBabyByMonth.getResultcode()==0
							&&PageIndex_Month==1)
					{
						adapterMonth.clearList();
					}
					if(PageIndex_Month>1)
					{
						PageIndex_Month--;
						btnMonthMore.setVisibility(View.VISIBLE);
					}else
					{
						btnMonthMore.setVisibility(View.GONE);
					}
					syso("返回错误 =" + modelBabyByMonth.getResultcode());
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
		case R.id.btnListMore:
			if(!isLoader)
			{
				// The index is raised before the call, and the handler lowers it again if that
				// page fails.
				PageIndex++;
				getList(PageIndex);				
			}
		case R.id.btnFresh:
			if(!isLoader)
			{
				// Refresh puts both lists back to page 1 and reloads each of them.
				PageIndex=1;
				getList(PageIndex);			
				PageIndex_Month=1;
				getMonthList(PageIndex_Month);				
			}
			break; 
		case R.id.btnMonthMore:
			if(!isLoader)
			{
				PageIndex_Month++;
				getMonthList(PageIndex_Month);
			}
			break;

		case R.id.imgChildPic:
			// 设置孩子
			Intent i = new Intent(self, e_SetChildInfo.class);

			// Hands the current child's id, picture, name, birthday and class name to the child
			// settings screen.
			i.putExtra("childid", MainApp.appStatus.getChild().getChildid());
			i.putExtra("childpic", MainApp.appStatus.getChild().getChildpic());
			i.putExtra("childname", MainApp.appStatus.getChild().getChildname());
			i.putExtra("birthday", MainApp.appStatus.getChild().getBirthday());
			i.putExtra("classname", MainApp.appStatus.getChild().getClassname());
			startActivity(i);
			break;
		case R.id.btnList:
			// The selected tab's button is disabled and gets the "down" background. A list is
			// loaded only when its adapter is still empty, using its current page index.
			btnList.setEnabled(false);
			btnMonth.setEnabled(true);

			btnList.setBackgroundResource(R.drawable.p_list_down);
			btnMonth.setBackgroundResource(R.drawable.p_month_up);

			layoutList.setVisibility(View.VISIBLE);
			layoutMonth.setVisibility(View.GONE);
			if (adapter.getCount() == 0)
				getList(PageIndex);
			break;
		case R.id.btnMonth:
			btnList.setEnabled(true);
			btnMonth.setEnabled(false);

			btnMonth.setBackgroundResource(R.drawable.p_month_down);
			btnList.setBackgroundResource(R.drawable.p_list_up);
			layoutList.setVisibility(View.GONE);
			layoutMonth.setVisibility(View.VISIBLE);
			if(adapterMonth.getCount()==0)
				getMonthList(PageIndex_Month);
			break; 
		}

	}
}
