/*
 * Plays one recorded video named by the "recordurl" extra. An http or https address goes to
 * VideoLoader, whose result arrives in videohandler; any other value is handed to the VideoView
 * directly. recordid, delpic and istemp are used only by the delete path: it stops playback,
 * deletes the database row whose ID matches and, when delpic is 1, the file too. Playback pauses
 * in onPause and stops in onDestroy.
 */
package com.minerex.jytparent.all.views;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.bll.AddRecordBll;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MyDate;
import com.minerex.utils.VideoLoader;

/**
 * 播放视频。"recordurl"是本地文件时直接播放，是网络地址时先由VideoLoader下载再播放。
 * 从待上传列表进入（istemp为1）时可以删除这条待上传记录。返回时总是RESULT_OK，调用页据此刷新列表。
 */
public class b_VideoDetail extends BaseActivity implements View.OnClickListener {
	private VideoView videoView;
	private TextView tvLoader;// 正在加载
	private Button btnDelete;// 删除
	private VideoLoader videoLoader;
	/**
	 * Starts as an empty string so the startsWith checks below still work when the intent has no
	 * extras at all.
	 */
	private String recordurl = "";
	private int recordid;
	private int delpic;
	private int istemp = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.b_videodetail);
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			recordurl = b.getString("recordurl");
			recordid = b.getInt("recordid");
			delpic = b.getInt("delpic");
			istemp = b.getInt("istemp");
			syso("recordurl=============" + recordurl);
		}
		// Runs after the extras are read, because the delete button's visibility depends on
		// istemp, and before either branch, since both use tvLoader and videoView.
		initView();
		if (recordurl.startsWith("http://") || recordurl.startsWith("https://")) {
			// 网络视频先下载到本地
			showDialog();
			tvLoader.setVisibility(View.VISIBLE);
			videoLoader = new VideoLoader();
			videoLoader.addTask(recordurl, videohandler);
			videoLoader.doTask();
		} else {
			startVideo(recordurl);
		}
	}

	private void initView() {
		tvProjectTitle.setText("视频");
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(self));
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(self, "视频无法播放", Toast.LENGTH_SHORT).show();
				// Returning true marks the error as handled, so the platform's own error handling
				// is skipped and only the toast appears.
				return true;
			}
		});
		tvLoader = (TextView) findViewById(R.id.tvLoader);
		tvLoader.setVisibility(View.GONE);

		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);
		// 只有待上传的视频可以删除
		if (istemp == 1) {
			btnDelete.setVisibility(View.VISIBLE);
		} else {
			btnDelete.setVisibility(View.GONE);
		}
	}

	public void startVideo(String path) {
		tvLoader.setVisibility(View.GONE);
		videoView.setVideoPath(path);
		videoView.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDelete:
			// Playback is stopped before the record and possibly its file are removed.
			videoView.stopPlayback();
			// 删除待上传记录，拍摄的视频文件(delpic为1)一起删除
			AddRecordBll.getInstance().delRecordDataBase(self,
					"ID=" + recordid);
			if (delpic == 1) {
				MyDate.delFile(recordurl);
			}
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoView.isPlaying()) {
			videoView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so that a download finishing after the screen is gone is compared against an
		// empty address in videohandler.
		recordurl = "";
		videoView.stopPlayback();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按住返回键只处理一次
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 下载完成后obj是本地文件路径，只播放与当前地址同名的文件
	 */
	Handler videohandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog opened before the download is closed on success and on failure alike.
			hideDialog();
			if (msg.obj != null) {
				String path = msg.obj.toString();
				if (MyDate.UrlToFileName(path).equals(
						MyDate.UrlToFileName(recordurl))) {
					startVideo(path);
				}
			} else {
				// A null obj means no local file came back, so the loading text stays visible and
				// now shows the failure message.
				tvLoader.setText("视频加载失败");
			}
		}
	};

}
