/*
 * Builds a three-tab screen on the shared tabhome layout. initViews looks up four buttons and five
 * layouts, attaches click listeners, applies the starting images with setTag, then stores the
 * TabHost in the static mth and adds tab "One" for GongYu_ClassRoomList, "Two" for j_GuideList and
 * "Three" for m_Develop. onClick maps btnOne to btnThree onto setTagOne to setTagThree, each
 * selecting its tab by tag and giving only that button its down image. No tab change listener is
 * set, so the button images change only through these clicks.
 */
package com.minerex.jytparent.all.tabhome;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.views.GongYu_ClassRoomList;
import com.minerex.jytparent.all.views.j_GuideList;
import com.minerex.jytparent.all.views.m_Develop;

public class GuideTab extends TabActivity implements View.OnClickListener {

	// 顶部标签
	public ImageButton btnOne, btnTwo, btnThree, btnFour;
	/**
	 * layoutFour and layoutFive are hidden in setTag; layoutOne to layoutThree keep the visibility
	 * the layout declares.
	 */
	public LinearLayout layoutOne, layoutTwo, layoutThree, layoutFour, layoutFive;

	// tabhost对象
	public static TabHost mth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhome);
		initViews();
	}

	private void initViews() {
		// 标题标签实例化
		btnOne = (ImageButton) findViewById(R.id.btnOne);
		btnTwo = (ImageButton) findViewById(R.id.btnTwo);
		btnThree = (ImageButton) findViewById(R.id.btnThree);
		btnFour = (ImageButton) findViewById(R.id.btnFour);

		// 标题布局实例化
		layoutOne = (LinearLayout) findViewById(R.id.layoutOne);
		layoutTwo = (LinearLayout) findViewById(R.id.layoutTwo);
		layoutThree = (LinearLayout) findViewById(R.id.layoutThree);
		layoutFour = (LinearLayout) findViewById(R.id.layoutFour);
		layoutFive = (LinearLayout) findViewById(R.id.layoutFive);

		// 标题标签监听
		btnOne.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		btnThree.setOnClickListener(this);
		btnFour.setOnClickListener(this);

		// 设置标签
		setTag();

		// 标签页
		mth = getTabHost();

		// The tags "One", "Two" and "Three" must match the strings that setTagOne to setTagThree
		// pass to setCurrentTabByTag, or a click changes images without switching tabs.
		TabHost.TabSpec classRoomTab = mth.newTabSpec("One").setIndicator("One");
		Intent mIntent = new Intent(GuideTab.this, GongYu_ClassRoomList.class);
		classRoomTab.setContent(mIntent);
		mth.addTab(classRoomTab);

		// 亲子指南
		TabHost.TabSpec guideTab = mth.newTabSpec("Two").setIndicator("Two");
		mIntent = new Intent(GuideTab.this, j_GuideList.class);
		guideTab.setContent(mIntent);
		mth.addTab(guideTab);

		// 发展心得
		TabHost.TabSpec developTab = mth.newTabSpec("Three").setIndicator("Three");
		mIntent = new Intent(GuideTab.this, m_Develop.class);
		developTab.setContent(mIntent);
		mth.addTab(developTab);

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

		case R.id.btnThree:
			setTagThree();
			break;

		case R.id.btnFour:

			break;
		}
	}

	/**
	 * Puts the images for tab One in place, matching setTagOne, without touching mth, so it can
	 * run before getTabHost has been called.
	 */
	public void setTag() {
		btnOne.setBackgroundResource(R.drawable.gongyutab_share_down);
		btnTwo.setBackgroundResource(R.drawable.m4_up);
		btnThree.setBackgroundResource(R.drawable.g1_up);
		layoutFour.setVisibility(View.GONE);
		layoutFive.setVisibility(View.GONE);
	}

	// Three
	public void setTagThree() {
		// Each of the three setTag methods sets all three button images so that exactly one shows
		// its down state; a new tab means updating every one of them.
		mth.setCurrentTabByTag("Three");
		btnOne.setBackgroundResource(R.drawable.gongyutab_share_up);
		btnTwo.setBackgroundResource(R.drawable.m4_up);
		btnThree.setBackgroundResource(R.drawable.g1_down);
	}

	// Two
	public void setTagTwo() {
		mth.setCurrentTabByTag("Two");
		btnOne.setBackgroundResource(R.drawable.gongyutab_share_up);
		btnTwo.setBackgroundResource(R.drawable.m4_down);
		btnThree.setBackgroundResource(R.drawable.g1_up);
	}

	// One
	public void setTagOne() {
		// Relies on mth set in initViews; before that it throws a NullPointerException.
		mth.setCurrentTabByTag("One");
		btnOne.setBackgroundResource(R.drawable.gongyutab_share_down);
		btnTwo.setBackgroundResource(R.drawable.m4_up);
		btnThree.setBackgroundResource(R.drawable.g1_up);
	}

}
