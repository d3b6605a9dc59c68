/*
 * Builds the message screen on the shared tabhome layout with up to three tabs. initViews looks up
 * three buttons and five layouts, attaches click listeners, hides the spare layouts with setTag,
 * then calls tabs. tabs stores the TabHost in the static mth and adds tab "One" for
 * h_ActMessageList only when MainApp.appStatus.getChild().getIsSchoolDynamic() is 0, hiding
 * layoutOne otherwise. Tab "Two" for ClassCommentList and tab "Three" for MyCommentList are added
 * in both cases. Clicks run setTagOne to setTagThree, which select a tab by tag and swap the
 * button images.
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
import com.minerex.jytparent.all.views.ClassCommentList;
import com.minerex.jytparent.all.views.MyCommentList;
import com.minerex.jytparent.all.views.h_ActMessageList;
import com.minerex.jytparent.app.MainApp;

public class MessageTab extends TabActivity implements View.OnClickListener {

	// 顶部标签
	public ImageButton btnOne, btnTwo, btnThree;
	/**
	 * layoutFour and layoutFive are hidden by setTag; layoutOne is shown or hidden in tabs
	 * depending on getIsSchoolDynamic().
	 */
	public LinearLayout layoutOne, layoutTwo, layoutThree, layoutFour, layoutFive;

	MessageTab self = this;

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

		// 设置标签
		setTag();

		// Must run after the button lookups, because setTagOne or setTagTwo inside tabs sets the
		// button images.
		tabs();
	}

	// 底部标签页
	public void tabs() {

		// 标签页
		mth = getTabHost();

		// Reads the child from MainApp.appStatus, so it must be available when this activity
		// starts; only a value of 0 adds tab One, and any other value, for example 1, leaves the
		// host with just tabs Two and Three.
		if (MainApp.appStatus.getChild().getIsSchoolDynamic() == 0) {

			// 显示第一个标签
			layoutOne.setVisibility(View.VISIBLE);

			// 幼儿园动态
			TabHost.TabSpec tabSpec = mth.newTabSpec("One").setIndicator("One");
			Intent mIntent = new Intent(MessageTab.this, h_ActMessageList.class);
			tabSpec.setContent(mIntent);
			mth.addTab(tabSpec);

			// 设置标签颜色
			setTagOne();

		} else {

			// 隐藏第一个标签
			layoutOne.setVisibility(View.GONE);
			// No tab tagged Two exists yet, so only the button images take effect here; tab Two
			// then becomes current because TabHost makes the first added tab current.
			setTagTwo();
		}

		// 班级评论
		TabHost.TabSpec tabSpec = mth.newTabSpec("Two").setIndicator("Two");
		Intent mIntent = new Intent(MessageTab.this, ClassCommentList.class);
		tabSpec.setContent(mIntent);
		mth.addTab(tabSpec);

		// 我的评论
		tabSpec = mth.newTabSpec("Three").setIndicator("Three");
		mIntent = new Intent(MessageTab.this, MyCommentList.class);
		tabSpec.setContent(mIntent);
		mth.addTab(tabSpec);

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
		}
	}

	/**
	 * Only hides the two spare layouts; the starting button images come later from setTagOne or
	 * setTagTwo inside tabs.
	 */
	public void setTag() {
		layoutFour.setVisibility(View.GONE);
		layoutFive.setVisibility(View.GONE);
	}

	// One
	public void setTagOne() {
		// Needs mth from tabs; if tab One was not added, setCurrentTabByTag finds no match and
		// only the images change.
		mth.setCurrentTabByTag("One");
		btnOne.setBackgroundResource(R.drawable.m5_down);
		btnTwo.setBackgroundResource(R.drawable.msg_class_up);
		btnThree.setBackgroundResource(R.drawable.m1_up);
	}

	// Two
	public void setTagTwo() {
		mth.setCurrentTabByTag("Two");
		btnOne.setBackgroundResource(R.drawable.m5_up);
		btnTwo.setBackgroundResource(R.drawable.msg_class_down);
		btnThree.setBackgroundResource(R.drawable.m1_up);
	}

	// Three
	public void setTagThree() {
		mth.setCurrentTabByTag("Three");
		btnOne.setBackgroundResource(R.drawable.m5_up);
		btnTwo.setBackgroundResource(R.drawable.msg_class_up);
		btnThree.setBackgroundResource(R.drawable.m1_down);
	}
}
