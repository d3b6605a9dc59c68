/*
 * Shows a bottom-anchored, nearly full-width chooser over a transparent window and forwards the
 * activity's extras to either a capture screen or a single-picture picker. onCreate sizes the
 * window, hides both title views and then reads actid, actname, functiontype, title and types from
 * the intent; types "3" shows the titles in an asset font. Each button starts its screen with the
 * same extras and closes the chooser, and any touch the views do not take closes it too.
 */
package com.minerex.jytparent.all.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.minerex.jytparent.R;

/**
 * 选择照片
 */
public class a_PicDialog extends Activity {

	/**
	 * 活动名称
	 */
	public String actname = "精彩瞬间";

	public String title;

	public String types = "";

	/**
	 * 班级动态ID
	 */
	public int actid;

	/**
	 * 功能类型
	 */
	public int functiontype;

	private TextView titleone, titletwo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window win = this.getWindow();
		win.setBackgroundDrawable(new ColorDrawable(
				android.R.color.transparent));
		// This later call replaces the first background and leaves the window transparent.
		win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.mystyle);

		setContentView(R.layout.quick_check_photo);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams p = win.getAttributes(); // 获取对话框当前的参数值
		// E.g. a 1080-pixel-wide display gives 1058 after truncation.
		p.width = (int) (d.getWidth() * 0.98); // 宽度设置为屏幕的0.98
		win.setAttributes(p);

		initView();

		Bundle b = getIntent().getExtras();
		try {
			if (b != null) {
				actid = b.getInt("actid");
				actname = b.getString("actname");
				functiontype = b.getInt("functiontype");
				title = b.getString("title");
				types = b.getString("types");
				// A missing types extra leaves types null, so equals throws; the catch swallows it
				// and the titles stay hidden as initView left them.
				if (types.equals("3")) {

					Typeface typeFace = Typeface.createFromAsset(getAssets(),
							"fonts/fzsrjt.ttf");
					titleone.setVisibility(View.VISIBLE);
					titleone.setTypeface(typeFace);

					titletwo.setTypeface(typeFace);
					titletwo.setVisibility(View.VISIBLE);
				} else {
					titleone.setVisibility(View.GONE);
					titletwo.setVisibility(View.GONE);
				}

			}
		} catch (Exception ex) {

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap anywhere that no button handles dismisses the chooser.
		finish();
		return false;
	}

	private void initView() {

		titleone = (TextView) findViewById(R.id.title);
		titletwo = (TextView) findViewById(R.id.titles);
		titleone.setVisibility(View.GONE);
		titletwo.setVisibility(View.GONE);

		TextView btnphoto_c = (TextView) findViewById(R.id.btnPhoto_c);
		btnphoto_c.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到拍照（视频活动 types "3" 跳转到录像）
				Intent intent = new Intent(a_PicDialog.this,
						"3".equals(types) ? a_MineRexVideo.class : a_MineRexCamera.class);
				Bundle bundle = new Bundle();
				bundle.putInt("actid", actid);
				bundle.putString("actname", actname);
				bundle.putInt("functiontype", functiontype);
				bundle.putString("title", title);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});

		TextView btnphoto_p = (TextView) findViewById(R.id.btnPhoto_p);
		btnphoto_p.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到选择照片
				Intent intent = new Intent(a_PicDialog.this,
						a_SelectOnePicture.class);
				Bundle bundle = new Bundle();
				bundle.putInt("actid", actid);
				bundle.putString("actname", actname);
				bundle.putInt("functiontype", functiontype);
				// The picker also gets a "selects" marker that the capture path does not send.
				bundle.putString("selects", "selects");
				bundle.putString("title", title);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
	}
}
