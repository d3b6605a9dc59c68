/*
 * Presents two child activities in a TabHost with two image buttons acting as the tab bar.
 * initViews hides the unused layout slots three to five through setTag, adds tabs "One" and "Two",
 * and listens for tab changes. Each button click calls setTagOne or setTagTwo, which switches the
 * tab by tag and sets one button to its "down" image and the other to "up". The static mth must be
 * set by initViews before either setTag method runs.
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
import com.minerex.jytparent.all.views.b_MyBaby;
import com.minerex.jytparent.all.views.b_Today;

/**
 * 类描述：宝宝成长记
 */
@SuppressWarnings("deprecation")
public class ParentPhotos extends TabActivity implements View.OnClickListener {

	public static TabHost mth;

	public ImageButton btnOne, btnTwo;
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
		layoutOne = (LinearLayout) findViewById(R.id.layoutOne);
		layoutTwo = (LinearLayout) findViewById(R.id.layoutTwo);
		layoutThree = (LinearLayout) findViewById(R.id.layoutThree);
		layoutFour = (LinearLayout) findViewById(R.id.layoutFour);
		layoutFive = (LinearLayout) findViewById(R.id.layoutFive);
		
		btnOne.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		// Resets both buttons to "up"; btnOne is then drawn "down" because "One", added first, is
		// the tab shown on start.
		setTag();
		btnOne.setBackgroundResource(R.drawable.p_one_down);
		
		mth = getTabHost();
		TabHost.TabSpec tabSpec;
		tabSpec = mth.newTabSpec("One").setIndicator("One");
		tabSpec.setContent(new Intent(this, b_Today.class));
		mth.addTab(tabSpec);
		tabSpec = mth.newTabSpec("Two").setIndicator("Two");
		tabSpec.setContent(new Intent(this, b_MyBaby.class));
		mth.addTab(tabSpec);
		mth.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Only a switch to "One" updates the buttons here; tab "Two" is drawn pressed only
				// by setTagTwo.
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
		default:
			break;
		}
	}

	public void setTag() {
		layoutThree.setVisibility(View.GONE);
		layoutFour.setVisibility(View.GONE);
		layoutFive.setVisibility(View.GONE);
		btnOne.setBackgroundResource(R.drawable.p_one_up);
		btnTwo.setBackgroundResource(R.drawable.p_three_up);

	}

	public void setTagTwo() {
		mth.setCurrentTabByTag("Two");
		btnTwo.setBackgroundResource(R.drawable.p_three_down);
		btnOne.setBackgroundResource(R.drawable.p_one_up);
	}

	public void setTagOne() {
		mth.setCurrentTabByTag("One");
		btnOne.setBackgroundResource(R.drawable.p_one_down);
		btnTwo.setBackgroundResource(R.drawable.p_three_up);
	}

}
