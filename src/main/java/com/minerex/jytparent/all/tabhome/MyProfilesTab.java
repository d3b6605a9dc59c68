/*
 * Hosts four child activities in a TabHost and drives them from four custom image buttons instead
 * of the tab indicators. initViews looks up the buttons and layouts, wires clicks to onClick, adds
 * the tabs and registers a tab-change listener. onClick routes each button to a setTagX method,
 * which switches the tab by tag, resets every button to its "up" image through setTag, then marks
 * its own button "down". The TabHost is kept in the static field mth, so the setTagX methods
 * depend on initViews having run first.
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
import com.minerex.jytparent.all.views.b_MyProfilesAct;
import com.minerex.jytparent.all.views.b_MyProfilesAudio;
import com.minerex.jytparent.all.views.b_MyProfilesDevelop;
import com.minerex.jytparent.all.views.b_MyProfilesPic;

/**
 * 类描述：宝宝相册
 */
public class MyProfilesTab extends TabActivity implements View.OnClickListener {

	/**
	 * Static, so it holds the TabHost of whichever instance of this activity was created last.
	 */
	public static TabHost mth;

	public ImageButton btnOne, btnTwo, btnThree, btnFour;
	public LinearLayout layoutOne, layoutTwo, layoutThree, layoutFour,
			layoutFive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhome);
		initViews();
	}

	private void initViews() {
		btnOne = (ImageButton) findViewById(R.id.btnOne);
		btnTwo = (ImageButton) findViewById(R.id.btnTwo);
		btnThree = (ImageButton) findViewById(R.id.btnThree);
		btnFour = (ImageButton) findViewById(R.id.btnFour);
		layoutOne = (LinearLayout) findViewById(R.id.layoutOne);
		layoutTwo = (LinearLayout) findViewById(R.id.layoutTwo);
		layoutThree = (LinearLayout) findViewById(R.id.layoutThree);
		layoutFour = (LinearLayout) findViewById(R.id.layoutFour);
		layoutFive = (LinearLayout) findViewById(R.id.layoutFive);

		btnOne.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		btnThree.setOnClickListener(this);
		btnFour.setOnClickListener(this);
		// Resets all four buttons and hides layoutFive before any tab exists; "One", added first,
		// becomes the current tab, so btnOne is drawn pressed to match.
		setTag();
		btnOne.setBackgroundResource(R.drawable.tab_photo_down);

		mth = getTabHost();
		TabHost.TabSpec tabSpec;
		tabSpec = mth.newTabSpec("One").setIndicator("One");
		tabSpec.setContent(new Intent(this, b_MyProfilesPic.class));
		mth.addTab(tabSpec);
		// Tabs are added in the order One, Three, Two, Four; selection always goes by tag, so this
		// order only sets the internal index, and the tag strings must stay equal to those used in
		// the setTagX methods.
		tabSpec = mth.newTabSpec("Three").setIndicator("Three");
		tabSpec.setContent(new Intent(this, b_MyProfilesAct.class));
		mth.addTab(tabSpec);
		tabSpec = mth.newTabSpec("Two").setIndicator("Two");
		tabSpec.setContent(new Intent(this, b_MyProfilesAudio.class));
		mth.addTab(tabSpec);
		tabSpec = mth.newTabSpec("Four").setIndicator("Four");
		tabSpec.setContent(new Intent(this, b_MyProfilesDevelop.class));
		mth.addTab(tabSpec);
		mth.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Only a change to "One" re-syncs the buttons; changes to other tags keep the
				// images the click handlers set.
				if (tabId.equals("One")) {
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
		case R.id.btnThree:
			setTagThree();
			break;
		case R.id.btnFour:
			setTagFour();
			break;
		default:
			break;
		}
	}

	public void setTag() {
		// 相册
		btnOne.setBackgroundResource(R.drawable.tab_photo_up);
		// 声音
		btnTwo.setBackgroundResource(R.drawable.tab_audio_up);
		// 活动
		btnThree.setBackgroundResource(R.drawable.tab_act_up);
		// 发育管家
		btnFour.setBackgroundResource(R.drawable.g1_up);
		// 可爱心语
		layoutFive.setVisibility(View.GONE);
	}

	public void setTagThree() {
		mth.setCurrentTabByTag("Three");
		setTag();
		btnThree.setBackgroundResource(R.drawable.tab_act_down);
	}

	public void setTagFour() {
		mth.setCurrentTabByTag("Four");
		setTag();
		btnFour.setBackgroundResource(R.drawable.g1_down);
	}

	public void setTagTwo() {
		mth.setCurrentTabByTag("Two");
		setTag();
		btnTwo.setBackgroundResource(R.drawable.tab_audio_down);
	}

	public void setTagOne() {
		mth.setCurrentTabByTag("One");
		setTag();
		btnOne.setBackgroundResource(R.drawable.tab_photo_down);
	}
}
