/*
 * Base screen for the app. onCreate looks up the shared header views (title, back and refresh
 * buttons, loading area), adds a footer loading view to the loading area and makes sure the two
 * app file directories exist. baseHandler sets the title text from an integer message code.
 * onResume and onPostResume both record this activity as the current one in MainApp.appStatus. A
 * subclass must call setContentView before super.onCreate, because the header views are looked up
 * right after the parent call.
 */
package com.minerex.jytparent.common.views;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.app.MainApp;
import com.minerex.utils.ImageLoader;
import com.minerex.utils.LoadingFooterView;

import java.io.File;

/**
 * 
 * 类说明：应用基础类
 * 
 */
public class BaseActivity extends MappedActivity {
	/**
	 * 要显示的标题
	 */
	public TextView tvProjectTitle;
	/**
	 * 返回按钮
	 */
	public Button btnBack;
	/**
	 * 刷新按钮
	 */
	public Button btnFresh;
	/**
	 * loading窗口
	 */
	public LinearLayout layoutProgress;
	/**
	 * 提示tag标签
	 */
	public String tag = "";
	/**
	 * 自定义loading--页脚
	 */
	public LoadingFooterView baseLoadingView;
	/**
	 * 图片加载
	 */
	public ImageLoader imgLoader;
	/**
	 * 是否重新加载
	 */
	public static boolean isFresh = false;
	/**
	 * Refers to this activity, so inner classes and the handler can use it without writing
	 * BaseActivity.this.
	 */
	public BaseActivity self = this;
	/**
	 * 1024 * 1024 = 1,048,576 bytes, used by hasFreeSD to turn bytes into megabytes.
	 */
	private int MB = 1024 * 1024;

	/**
	 * The handler uses the no-argument constructor, so it is bound to the Looper of the thread
	 * that builds the activity. Posting a message there updates the title safely from other
	 * threads.
	 */
	public Handler baseHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tvProjectTitle.setText(R.string.jyletter);
				break;
			case 2:
				tvProjectTitle.setText(R.string.photo);
				break;
			case 3:
				tvProjectTitle.setText(R.string.notice);
				break;
			case 6:
				tvProjectTitle.setText(R.string.resource);
				break;
			case 7:
				tvProjectTitle.setText(R.string.story);
				break;
			// Codes 8 and -1 read the child from MainApp.appStatus, so a child must already be set
			// there. Any code not listed, such as 4 or 5, falls to the default and shows the app
			// name.
			case 8:
				tvProjectTitle.setText(MainApp.appStatus.getChild()
						.getNurseryname());
				break;
			case 9:
				tvProjectTitle.setText(R.string.tv);
				break;
			case 10:
				tvProjectTitle.setText(R.string.guide);
				break;
			case 11:
				tvProjectTitle.setText(R.string.act);
				break;
			case 12:
				tvProjectTitle.setText(R.string.message);
				break;
			case 13:
				tvProjectTitle.setText(R.string.contact);
				break;
			case 14:
				tvProjectTitle.setText(R.string.develop);
				break;
			case 15:
				tvProjectTitle.setText("精彩互动");
				break;
			case 21:
				tvProjectTitle.setText(R.string.photo);
				break;
			case 22:
				tvProjectTitle.setText(R.string.themephoto);
				break;
			case 23:
				tvProjectTitle.setText(R.string.nurseryphoto);
				break;
			case -1:
				// The text is built as the class name, two spaces, then the child name, for
				// example "<class>  <child>".
				tvProjectTitle.setText(MainApp.appStatus.getChild()
						.getClassname()
						+ "  "
						+ MainApp.appStatus.getChild().getChildname());
				break;
			default:
				tvProjectTitle.setText(R.string.app_name);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the concrete subclass's simple name, for example "BaseMenuActivity", not
		// "BaseActivity".
		tag = this.getClass().getSimpleName();
		imgLoader = new ImageLoader();
		imgLoader.setContext(self);
		syso("当前activity==" + self);
		// findViewById searches the layout already set by the subclass. Without that layout,
		// btnBack is null and the next setOnClickListener call throws.
		btnBack = (Button) findViewById(R.id.btnBack);
		btnFresh = (Button) findViewById(R.id.btnFresh);
		btnBack.setOnClickListener(new ClickEvent());
		tvProjectTitle = (TextView) findViewById(R.id.tvProjectTitle);
		tvProjectTitle.setText(R.string.app_name);
		layoutProgress = (LinearLayout) findViewById(R.id.layoutProgress);
		baseLoadingView = new LoadingFooterView(this);
		layoutProgress.addView(baseLoadingView);
		// Only the animation stays visible; the footer's text is hidden.
		baseLoadingView.hideText();

		// mkdirs also creates any missing parent directories. Its boolean result is ignored, so a
		// directory that could not be created is not reported here.
		File fileDir = new File(MainApp.MiBaby_File + "/");
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File uploadDir = new File(MainApp.MiBaby_FileUploading + "/");
		if (!uploadDir.exists()) {
			uploadDir.mkdirs();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// System.gc() only asks the runtime to collect; a collection is not guaranteed.
		System.gc();
		MainApp.appStatus.setCurrentActivty(self);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		System.gc();
		MainApp.appStatus.setCurrentActivty(self);
	}

	/**
	 * 类说明：监听按钮事件
	 */
	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				// The result is set before finish() so the calling activity receives RESULT_OK.
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 显示loading窗口
	 */
	public void showDialog() {
		layoutProgress.setVisibility(View.VISIBLE);
		baseLoadingView.startAnim();
	}

	/**
	 * 隐藏loading窗口
	 */
	public void hideDialog() {
		baseLoadingView.stopAnim();
		layoutProgress.setVisibility(View.GONE);
	}

	/**
	 * 日志输出，当前不输出任何内容
	 */
	public void log(String log) {
	}

	/**
	 * Unlike log and loge, this one really prints, writing to standard output.
	 */
	public void syso(String log) {
		System.out.println(log);

	}

	/**
	 * 错误日志输出，当前不输出任何内容
	 */
	public void loge(String log) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// The footer animation is restarted on every focus change, whether focus was gained or
		// lost, and whatever the loading area's visibility.
		baseLoadingView.startAnim();
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 检测内存卡容量，大于10M返回true，否则false。
	 */
	public boolean hasFreeSD() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		// For example, 5,120 available blocks of 4,096 bytes give 20,971,520 bytes, which is 20
		// MB, so the method returns true. Exactly 10 MB returns false because the test is strictly
		// greater than 10.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / MB;
		if (sdFreeMB > 10) {
			return true;
		} else {
			return false;
		}
	}

}
