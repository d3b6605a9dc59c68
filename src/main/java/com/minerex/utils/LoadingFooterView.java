/*
 * Footer row for pull-up loading; it inflates the footerview layout into itself and lets callers
 * set and toggle a text label and turn a progress bar on or off.
 */
package com.minerex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minerex.jytparent.R;

/**
 * @remark:上拉加载文件界面
 */
public class LoadingFooterView extends LinearLayout {
	private TextView tvInfo;
	private ImageView imgAnim;
	private ProgressBar progressBar;

	public LoadingFooterView(Context context) {
		super(context);
		init(context);
	}

	public LoadingFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Must run in every constructor because the setters use the three views found here.
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.footerview, this);
		progressBar = (ProgressBar) findViewById(R.id.pro);
		imgAnim = (ImageView) findViewById(R.id.imgPic);
		tvInfo = (TextView) findViewById(R.id.tvFootView);

	}

	public void setText(String text) {
		tvInfo.setText(text);
	}

	public void showText() {
		tvInfo.setVisibility(View.VISIBLE);
	}

	public void hideText() {
		tvInfo.setVisibility(View.GONE);
	}

	public void startAnim() {
		// Both animation methods hide the image, so neither makes it visible; startAnim differs
		// only by showing the progress bar.
		imgAnim.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void stopAnim() {
		imgAnim.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}
}
