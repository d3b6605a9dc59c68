/*
 * Plays a classroom video inside a WebView by loading generated HTML that pulls in an external
 * player script with the app's client id and the video id. On creation it reads the video id and
 * url from the intent extras, sets up the WebView, and sends a play-count request through AllBll
 * whose response the handler receives but does not inspect. Pause and resume are forwarded to the
 * WebView, and the back key blanks the page before the activity closes.
 */
package com.minerex.jytparent.all.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.views.BaseActivity;

/**
 * 公育在线视频详情
 * 
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class GongYu_VideoDetail1 extends BaseActivity {

	private TextView tvTitle;
	private Button btnBack;
	private Button btnRefresh;
	private WebView webVideo;
	private int videoid;
	private String videourl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.gongyu_videodetail);
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		videoid = b.getInt("videoid");
		// Expects extras holding an int "videoid" and a string "videourl".
		videourl = b.getString("videourl");
		initView();
		AddPlayCount(videoid);
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnRefresh = (Button) findViewById(R.id.btnFresh);
		tvTitle = (TextView) findViewById(R.id.tvProjectTitle);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("精彩课堂");
		btnBack.setVisibility(View.VISIBLE);

		webVideo = (WebView) findViewById(R.id.webVideo);
		// Caching is off, and JavaScript is enabled because the page builds its player from a
		// script.
		webVideo.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webVideo.setBackgroundColor(Color.BLACK);
		webVideo.getSettings().setJavaScriptEnabled(true);
		webVideo.getSettings().setPluginState(WebSettings.PluginState.ON);
		webVideo.setWebChromeClient(new WebChromeClient());
		// 隐藏滚动条
		webVideo.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webVideo.setHorizontalScrollBarEnabled(false); // 滚动条水平不显示
		webVideo.setVerticalScrollBarEnabled(false); // 滚动条垂直不显示

		try {
			// If building or loading the page throws, the exception is dropped and the view stays
			// blank.
			webVideo.loadData(setWebView(MainApp.clientid, videourl),
					"text/html", "UTF-8");
		} catch (Exception e) {
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPause() {
		super.onPause();
		// Forwards the pause so the WebView stops the processing it can pause while the activity
		// is hidden.
		webVideo.onPause();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onResume() {
		super.onResume();
		// Resumes the processing paused in onPause.
		webVideo.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The player page is swapped for an empty one before finishing, so the video does not
			// go on playing.
			webVideo.loadData("", "text/html", "UTF-8");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns a full-page document: one div that the player script fills, with autoplay on and
	 * related videos hidden; clientid and vid are placed inside quoted script values.
	 */
	public String setWebView(String clientid, String vid) {
		StringBuffer sb = new StringBuffer();
		sb.append("<html><body>");
		sb.append("<div id='youkuplayer' style='width:100%;height:100%'></div>");
		sb.append(
				"<script type='text/javascript' src='http://player.youku.com/jsapi'></script><script type='text/javascript'>")
				.append("player = new YKU.Player('youkuplayer',{")
				.append("styleid: '0',")
				.append("client_id: '").append(clientid).append("',")
				.append("vid: '").append(vid).append("',")
				.append("show_related: false,")
				.append("autoplay: true")
				.append("});")
				.append("</script>");
		sb.append("</body></html>");
		return sb.toString();
	}

	/**
	 * 点击后增加播放数
	 * 
	 * @param videoid
	 */
	private void AddPlayCount(int videoid) {
		 // R.id.btnAdd is the message code the handler matches for this response.
		 AllBll.getInstance().ClassRoom_AddPlayNum(self, handler, R.id.btnAdd,
		 videoid);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnRefresh.setClickable(true);
			btnRefresh.setVisibility(View.VISIBLE);
			String result = msg.obj.toString();

			switch (msg.what) {
			// The reply needs no handling; only the dialog and the refresh button are reset above.
			case R.id.btnAdd:
				break;
			}
		}
	};
}
