/*
 * Builds a two-tab screen on the shared tabhome layout. onCreate inflates it, then initViews looks
 * up the buttons and layouts, resets their look with setTag, and registers tab "One" showing
 * h_ActList and tab "Two" showing h_ActMoreList in the TabHost kept in the static mth. Button
 * clicks go through onClick to setTagOne or setTagTwo, which switch the tab by tag and swap the
 * two button images. A tab change listener re-applies setTagOne whenever tab One becomes current.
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
import com.minerex.jytparent.all.views.h_ActList;
import com.minerex.jytparent.all.views.h_ActMoreList;

public class ActTab extends TabActivity implements View.OnClickListener {

	// 顶部标签
	public ImageButton btnOne, btnTwo;
	/**
	 * Only layoutThree to layoutFive are touched here, hidden by setTag; layoutOne and layoutTwo
	 * keep whatever visibility the layout gives them.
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

		// 标题布局实例化
		layoutOne = (LinearLayout) findViewById(R.id.layoutOne);
		layoutTwo = (LinearLayout) findViewById(R.id.layoutTwo);
		layoutThree = (LinearLayout) findViewById(R.id.layoutThree);
		layoutFour = (LinearLayout) findViewById(R.id.layoutFour);
		layoutFive = (LinearLayout) findViewById(R.id.layoutFive);

		// 标题标签监听
		btnOne.setOnClickListener(this);
		btnTwo.setOnClickListener(this);

		// 设置标签
		setTag();
		// Overrides the up image setTag just gave btnOne, so the button for tab One starts
		// highlighted, matching the first added tab, which TabHost makes current.
		btnOne.setBackgroundResource(R.drawable.h1_down);

		// 标签页
		mth = getTabHost();

		// The tags "One" and "Two" are the keys that setTagOne, setTagTwo and the change listener
		// match on, so renaming a tag means changing all of them.
		TabHost.TabSpec actListTab = mth.newTabSpec("One").setIndicator("One");
		Intent mIntent = new Intent(ActTab.this, h_ActList.class);
		actListTab.setContent(mIntent);
		mth.addTab(actListTab);

		TabHost.TabSpec actMoreTab = mth.newTabSpec("Two").setIndicator("Two");
		mIntent = new Intent(ActTab.this, h_ActMoreList.class);
		actMoreTab.setContent(mIntent);
		mth.addTab(actMoreTab);

		// 监听换页
		mth.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabName) {
				// Only a change to tab One updates the images here; a change to Two by any other
				// path leaves the button images as they were.
				if (tabName.equals("One")) {
					setTagOne();
				}
			}
		});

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
		}
	}

	/**
	 * Resets both buttons to their up images and hides the spare layouts; it selects no tab and
	 * does not touch mth, so it can run before getTabHost.
	 */
	public void setTag() {
		btnOne.setBackgroundResource(R.drawable.h1_up);
		btnTwo.setBackgroundResource(R.drawable.h2_up);
		layoutThree.setVisibility(View.GONE);
		layoutFour.setVisibility(View.GONE);
		layoutFive.setVisibility(View.GONE);
	}

	// one
	public void setTagOne() {
		// mth is static and set in initViews; calling this before then throws a
		// NullPointerException, and with a second instance it points at the last created host.
		mth.setCurrentTabByTag("One");
		btnOne.setBackgroundResource(R.drawable.h1_down);
		btnTwo.setBackgroundResource(R.drawable.h2_up);
	}

	// two
	public void setTagTwo() {
		mth.setCurrentTabByTag("Two");
		btnOne.setBackgroundResource(R.drawable.h1_up);
		btnTwo.setBackgroundResource(R.drawable.h2_down);
	}
}
