/*
 * Shows two notice lists as tabs of one TabHost, switched by two image buttons, with a badge
 * TextView showing each list's unread count. onCreate builds the views and tabs, selects "One",
 * then calls setUnReadNum, which reads both counts from the current child in MainApp.appStatus.
 * The badges and counts are static so setUnReadNum can be called without an instance, but it only
 * works after onCreate has assigned nread and mynread.
 */
package com.minerex.jytparent.all.tabhome;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.views.c_NoticeList;
import com.minerex.jytparent.all.views.c_NoticeList_More;
import com.minerex.jytparent.app.MainApp;

/**
 * 类描述：园间通知列表
 * <P>
 */
@SuppressWarnings("deprecation")
public class NoticeListTab extends TabActivity implements View.OnClickListener {

	private NoticeListTab self = this;
	public static TabHost mth;
	public ImageButton btnOne, btnTwo;
	public LinearLayout layoutOne, layoutTwo, layoutThree, layoutFour,
			layoutFive;
	private static TextView nread,mynread;
	private static int unReadClassNoticeNum = 0;
	private static int unReadPersonNoticeNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhome);
		initViews();
		setUnReadNum();
	}

	private void initViews() {
		nread = (TextView) findViewById(R.id.nread);
		mynread = (TextView) findViewById(R.id.mynread);
		btnOne = (ImageButton) findViewById(R.id.btnOne);
		btnTwo = (ImageButton) findViewById(R.id.btnTwo);
		layoutOne = (LinearLayout) findViewById(R.id.layoutOne);
		layoutTwo = (LinearLayout) findViewById(R.id.layoutTwo);
		layoutThree = (LinearLayout) findViewById(R.id.layoutThree);
		// The shared tabhome layout has five button slots; only the first two are used here, so
		// slots three to five are hidden.
		layoutThree.setVisibility(View.GONE);
		layoutFour = (LinearLayout) findViewById(R.id.layoutFour);
		layoutFour.setVisibility(View.GONE);
		layoutFive = (LinearLayout) findViewById(R.id.layoutFive);
		layoutFive.setVisibility(View.GONE);
		btnOne.setOnClickListener(this);
		btnTwo.setOnClickListener(this);

		mth = getTabHost();
		TabHost.TabSpec tabSpec;
		tabSpec = mth.newTabSpec("One").setIndicator("One");
		tabSpec.setContent(new Intent(this, c_NoticeList.class));
		mth.addTab(tabSpec);
		tabSpec = mth.newTabSpec("Two").setIndicator("Two");
		tabSpec.setContent(new Intent(this, c_NoticeList_More.class));
		mth.addTab(tabSpec);
		// Starts on "One" with btnOne drawn pressed and btnTwo released.
		setTagOne();
	}

	/**
	 * A zero count hides its badge: with 3 unread class notices and 0 personal ones, nread shows
	 * "3" and mynread becomes INVISIBLE, keeping its layout space, whereas a zero class count
	 * makes nread GONE and frees its space.
	 */
	public static void setUnReadNum() {
		unReadClassNoticeNum = MainApp.appStatus.getChild()
				.getUnReadClassNoticeNum();
		unReadPersonNoticeNum = MainApp.appStatus.getChild()
				.getUnReadPersonalNoticeNum();
		if (unReadClassNoticeNum != 0) {
			nread.setVisibility(View.VISIBLE);
			nread.setText(unReadClassNoticeNum + "");
		} else {
			nread.setVisibility(View.GONE);
		}
		if (unReadPersonNoticeNum != 0) {
			mynread.setVisibility(View.VISIBLE);
			mynread.setText(unReadPersonNoticeNum + "");
		} else {
			mynread.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnOne:
			setTagOne();
			break;
		case R.id.btnTwo:
			setTagTwo();
			break;
		default:
			break;
		}
	}

	private void setTagOne() {
		mth.setCurrentTabByTag("One");
		btnOne.setBackgroundResource(R.drawable.tab_notice_c_down);
		btnTwo.setBackgroundResource(R.drawable.tab_notice_p_up);
	}

	private void setTagTwo() {
		mth.setCurrentTabByTag("Two");
		btnOne.setBackgroundResource(R.drawable.tab_notice_c_up);
		btnTwo.setBackgroundResource(R.drawable.tab_notice_p_down);
	}

}
