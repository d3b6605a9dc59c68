/*
 * Shows one parenting guide: its title, date and text, any pictures, and a like button with its
 * count. guideid comes from the intent. getInfo requests the detail and setView fills the page
 * from the reply. A like sends CommentGuide. Both replies come to the same handler, which chooses
 * by msg.what: R.id.tvGuideTitle for the detail and R.id.btnCommend for the like. commendnum holds
 * the count on screen. A successful like raises it locally instead of reloading the guide.
 */
package com.minerex.jytparent.all.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.j_GuideDetailResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.GuideModel;
import com.minerex.jytparent.common.views.BaseActivity;

/**
 * 家教指导详细信息
 */
public class j_GuideDetail extends BaseActivity implements View.OnClickListener {

	/**
	 * Stays 0 when the intent has no extras: getExtras then returns null, getInt throws, and the
	 * catch sets 0.
	 */
	private int guideid = 0;
	private int commendnum = 0;
	private TextView tvGuideTitle, tvGuideDate, tvGuideContent;// 标题、日期、内容
	private LinearLayout layoutPics;// 图片
	private Button btnCommend;// 点赞

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.j_guidedetail);
		super.onCreate(savedInstanceState);
		// Any failure reading the id falls back to 0, and the detail is then requested for id 0.
		try {
			Bundle bundle = this.getIntent().getExtras();
			guideid = bundle.getInt("guideid");
		} catch (Exception e) {
			guideid = 0;
		}
		initView();
		baseHandler.sendEmptyMessage(10);
		getInfo();
	}

	/**
	 * 获取信息，回复的msg.what为R.id.tvGuideTitle
	 */
	public void getInfo() {
		showDialog();
		// Refresh stays hidden until the reply arrives, so requests do not pile up.
		btnFresh.setVisibility(View.GONE);
		AllBll.getInstance().GuideDetail(self, handler, R.id.tvGuideTitle,
				guideid);
	}

	private void initView() {
		btnFresh.setOnClickListener(this);
		tvGuideTitle = (TextView) findViewById(R.id.tvGuideTitle);
		tvGuideDate = (TextView) findViewById(R.id.tvGuideDate);
		tvGuideContent = (TextView) findViewById(R.id.tvGuideContent);
		layoutPics = (LinearLayout) findViewById(R.id.layoutPics);
		btnCommend = (Button) findViewById(R.id.btnCommend);
		btnCommend.setOnClickListener(this);
		// Hidden until setView has a like count to show.
		btnCommend.setVisibility(View.GONE);
	}

	private void setView(GuideModel guide) {
		tvGuideTitle.setText(guide.getTitle());
		tvGuideDate.setText(guide.getNoticetime());
		tvGuideContent.setText(guide.getContent());
		commendnum = guide.getCommendnum();
		// For example, a commendnum of 5 shows as "赞(5)".
		btnCommend.setText("赞(" + commendnum + ")");
		btnCommend.setVisibility(View.VISIBLE);

		// Old pictures are removed first, so a refresh does not add the same pictures twice.
		layoutPics.removeAllViews();
		// type 1是图文，piclist是逗号分隔的图片地址
		if (guide.getType().equals("1") && !guide.getPiclist().equals("")) {
			// For example, "a.jpg,,b.jpg" splits into "a.jpg", "" and "b.jpg". The empty entry is
			// skipped below, and split drops trailing empty strings.
			String[] array = guide.getPiclist().split("\\,");
			for (int i = 0; i < array.length; i++) {
				if (array[i].equals("")) {
					continue;
				}
				ImageView imgPic = new ImageView(self);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				imgPic.setLayoutParams(lp);
				imgPic.setAdjustViewBounds(true);
				// tag是加载地址，点击时传给看大图页面
				imgPic.setTag(array[i] + PhotoSize.PicBig);
				imgPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(self, b_Picture.class);
						i.putExtra("recordurl", v.getTag().toString());
						startActivity(i);
					}
				});
				// Each picture is only queued here. The single doTask after the loop starts
				// loading all of them.
				imgLoader.addTask(array[i] + PhotoSize.PicBig, imgPic);
				layoutPics.addView(imgPic);
			}
			imgLoader.doTask();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnFresh.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case R.id.tvGuideTitle:
				if (msg.obj != null) {
					j_GuideDetailResult model = JsonParser.getInstance()
							.GuideDetail(msg.obj.toString());
					// Code 1 fills the page. Code 0 means the guide is gone and closes the page.
					// Any other code keeps the page open, so refresh can try again.
					if (model.getResultcode() == 1) {
						setView(model.getGuide());
					} else if (model.getResultcode() == 0) {
						Toast.makeText(self, "该指导已经删除", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else {
						Toast.makeText(self,
								getResources().getString(R.string.NetFailure),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.btnCommend:
				// The button is enabled again on every reply, whatever the result.
				btnCommend.setEnabled(true);
				if (msg.obj != null) {
					BaseResult model = JsonParser.getInstance().parseBaseResult(
							msg.obj.toString());
					if (model.getResultcode() == 1) {
						// 点赞成功，本地加1
						commendnum++;
						btnCommend.setText("赞(" + commendnum + ")");
						Toast.makeText(self, "点赞成功", Toast.LENGTH_SHORT).show();
					} else if (model.getResultcode() == 2) {
						Toast.makeText(self, "您已经赞过了", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(self, "点赞失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCommend:
			// 回复之前不可再点
			btnCommend.setEnabled(false);
			AllBll.getInstance().CommentGuide(self, handler, R.id.btnCommend,
					guideid);
			break;
		case R.id.btnFresh:
			getInfo();
			break;
		default:
			break;
		}
	}
}
