/*
 * Plays one audio clip whose URL arrives in the "recordurl" extra. VideoLoader fetches the clip
 * and posts a path to audiohandler, which calls startAudio only when that path's file name matches
 * audiourl. While playing, handler reposts PROGRESS_CHANGED every 200 ms to move the seek bar and
 * the elapsed-time label. Pausing removes the queued tick, which stops the loop. back() cancels
 * pending messages and releases the player; it runs on completion, on the Back key and in
 * onDestroy, and it nulls mediaPlayer so later calls skip the release.
 */
package com.minerex.jytparent.all.views;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MyDate;
import com.minerex.utils.MyListView;
import com.minerex.utils.VideoLoader;

public class PlayAudio extends BaseActivity implements View.OnClickListener {
	public RelativeLayout layoutPlay;
	private TextView tvloaderAudio;
	private Button btnStart;
	public MyListView listComment;
	private TextView tvDuration, tvPlayed;
	private SeekBar skb_audio = null;
	private MediaPlayer mediaPlayer = null;
	private VideoLoader audioLoader; 
	private String audiourl;
	/**
	 * True while playback should run. onPause does not clear it, so onResume knows whether to
	 * restart.
	 */
	private boolean isPlay=false;
	/**
	 * what code of the self-reposting progress tick.
	 */
	private static final int PROGRESS_CHANGED = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a_playaudio);
		super.onCreate(savedInstanceState);
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			try {
				// With no extras, audiourl stays null.
				audiourl = b.getString("recordurl");
			} catch (Exception e) {
			}
		}
		initViews();
		audioLoader=new VideoLoader();
		initAudio();
		audioLoader.addTask(audiourl, audiohandler);
		audioLoader.doTask();
	}
	public void initViews() {
		layoutPlay=(RelativeLayout)findViewById(R.id.layoutPlay);
		tvloaderAudio = (TextView) findViewById(R.id.tvloaderAudio);
		skb_audio = (SeekBar) findViewById(R.id.SeekBar01);
		skb_audio.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		hideAudio();
		
		
		btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);
		// Starts as a pause icon because playback begins on its own once the clip has loaded.
		btnStart.setBackgroundResource(R.drawable.k_pause);
		tvDuration = (TextView) findViewById(R.id.tvDuration);
		tvPlayed = (TextView) findViewById(R.id.tvPlayed);

		btnFresh.setOnClickListener(this);
		listComment=(MyListView)findViewById(R.id.listComment);
	}
	public void hideAudio(){
		tvloaderAudio.setVisibility(View.VISIBLE);
		layoutPlay.setVisibility(View.GONE);
		skb_audio.setVisibility(View.GONE);
	}
	public void showAudio(){
		tvloaderAudio.setVisibility(View.GONE);
		layoutPlay.setVisibility(View.VISIBLE);
		skb_audio.setVisibility(View.VISIBLE);
	}
	public void initAudio(){
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// When the clip finishes, the player is torn down and the screen closes.
				back();
				finish();
			}
		});
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				int duration = mediaPlayer.getDuration();
				Log.d("onCompletion", duration + "");
				// Milliseconds are the seek bar's unit, so progress and seekTo match directly.
				skb_audio.setMax(duration);
				duration =duration / 1000; // 播放总共秒数
				int minute = duration / 60;
				int second = duration % 60;
				// Example: 125000 ms gives 125 s, shown as 02:05. Whole hours are dropped, so 3700
				// s shows as 01:40.
				minute %= 60;
				tvDuration.setText(String.format("%02d:%02d", minute, second));
			}
		});
	}
	
	/**
	 * reset() lets the same player take a new source. prepare() blocks the calling thread. A file
	 * that can't be played shows a notice instead of the controls.
	 */
	public void startAudio(String recordUrl) {
		try {
			if (mediaPlayer != null) {
				showAudio();
				btnStart.setEnabled(true);
				// reset returns the player to idle so that a new data source can be set.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(self, Uri.parse(recordUrl));
				mediaPlayer.prepare();
				skb_audio.setMax(mediaPlayer.getDuration());
				mediaPlayer.start();
				
				isPlay=true;
				btnStart.setBackgroundResource(R.drawable.k_pause);

				// Starts the progress loop.
				handler.sendEmptyMessage(PROGRESS_CHANGED);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in setting the source, preparing or starting replaces the controls with
			// a notice.
			hideAudio();
			tvloaderAudio.setText("音频无法播放");
		}
	}

	
	@Override
	protected void onResume() {
		// Resumes only if the user had not paused before leaving.
		if(isPlay&&mediaPlayer!=null){
			mediaPlayer.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if(isPlay&&mediaPlayer!=null){
			mediaPlayer.pause();
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStart:
			syso("isplay------"+isPlay);
			if(isPlay){
				mediaPlayer.pause();
				isPlay=false;
				btnStart.setBackgroundResource(R.drawable.k_start);
				handler.removeMessages(PROGRESS_CHANGED);
			}else{
				mediaPlayer.start();
				isPlay=true;
				btnStart.setBackgroundResource(R.drawable.k_pause);
				handler.sendEmptyMessage(PROGRESS_CHANGED);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			back();
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		back();
	}
	
	  
	public void back(){
		audiourl="";
		handler.removeMessages(PROGRESS_CHANGED);
		handler.removeMessages(R.id.seekbar);
		if(thread!=null){
			thread.stop();
			thread.interrupt();
			thread=null;
		}
		if (mediaPlayer != null) {
			if(isPlay){
				mediaPlayer.pause();
			}
			mediaPlayer.stop();
			mediaPlayer.release();
			// A null player marks it as released; the progress tick then stops reposting.
			mediaPlayer = null;
		}
	}
	
	Thread thread;
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PROGRESS_CHANGED:
				if (mediaPlayer != null) {
					int position = mediaPlayer.getCurrentPosition();
					skb_audio.setProgress(position);
					position = position / 1000;
					int minute = position / 60;
					int second = position % 60;
					minute %= 60;
					tvPlayed.setText(String.format("%02d:%02d", minute, second));
					// Reposting about five times per second keeps the loop going until the message
					// is removed or the player is null.
					sendEmptyMessageDelayed(PROGRESS_CHANGED, 200);
				}
				break;
			case R.id.seekbar:
				// This message plays audiourl again from the start.
				startAudio(audiourl);
				break;
			}

		}
	};


	/**
	 * uihandler
	 */
	Handler audiohandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj!=null){
				String path=msg.obj.toString();
				// Matching on the file name derived from each URL ignores paths for any other
				// clip.
				if(path!=null&&MyDate.UrlToFileName(path).equals(MyDate.UrlToFileName(audiourl))){
					startAudio(path);
				}
			}
			super.handleMessage(msg);
		}
	};

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress ticks also call setProgress, but with fromUser false, so only real drags
			// seek.
			if (fromUser) {
				mediaPlayer.seekTo(seekBar.getProgress());
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Pauses during the drag without changing isPlay.
			mediaPlayer.pause(); // 开始拖动暂停音乐
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// After the drag, restores the state the user had chosen.
			if (isPlay) {
				mediaPlayer.start();
			} else {
				mediaPlayer.pause();
			}
		}
	}

}
