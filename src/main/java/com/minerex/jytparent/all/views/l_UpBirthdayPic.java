/*
 * Shows a picture whose path arrives in the "recordurl" extra, lets the user record an optional
 * AMR voice note, play it back or delete it, and uploads the text, the picture, its EXIF rotation
 * and the note through AllBll.Birth_UpPic. Recording and playback share one Handler whose message
 * codes are view ids. R.id.tvAddAudio ticks every 200 ms to refresh the amplitude bar and elapsed
 * time, R.id.tvPlayed ticks every 100 ms to move the seek bar, and R.id.btnOK carries the upload
 * reply. filepath_amr is set when a recording starts and is then read by playback, deletion,
 * upload and cleanup, while voiceing, isPlay and hasamr track which mode the screen is in.
 */
package com.minerex.jytparent.all.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.BigImageLoader;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class l_UpBirthdayPic extends BaseActivity implements View.OnClickListener {

	/**
	 * Birthday record id, read from MainApp.appStatus in onCreate and sent with the upload.
	 */
	public int birthid;

	private l_UpBirthdayPic self = this;

	/**
	 * Folder for recorded .amr files; initData creates it if it does not exist.
	 */
	private final String directory = MainApp.MiBaby_FileUploading;

	/**
	 * 上传按钮
	 */
	private Button btnOK;

	private ImageView imgStoryPic;
	/**
	 * 删除录音按钮
	 */
	private ImageView imgStoryPlay_del;
	/**
	 * 描述文本
	 */
	private EditText txtStoryContent;
	/** 图片地址 */
	private String filepath_picTemp;
	/**
	 * ------------以下变量为语音标签------
	 */
	/** 录音 */
	private MediaRecorder mRecorder;

	/**
	 * Set by any tap on the record button and cleared only by clearPlay; decides whether the
	 * upload sends the audio file or null.
	 */
	private boolean hasamr = false;
	/** 是否录音 */
	private boolean voiceing = false;

	private String filepath_amr = "";

	private long StartTime = 0;
	private long EndTime = 0;
	/**
	 * Milliseconds recorded in finished segments; getTime adds the running segment to it for
	 * display, and only clearPlay resets it.
	 */
	private long allTime = 0;

	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, used both as the recorder's max duration and as getTime's own
	 * limit; 30 minutes fits within the mm:ss display.
	 */
	private int maxtimelength = 30 * 60 * 1000;

	private String timelength = "00:00";

	private MediaPlayer mediaPlayer = null;
	

	private LinearLayout layAddAudio;// 录音页
	private LinearLayout layAudioAmp;// 录音页音波显示
	private LinearLayout layPlayAudio;// 播放页

	private TextView tvAddAudio; // 录音
	private TextView tvTimeAudio;// 总时间
	private TextView tvAudioAmp;// 音波大小
	private SeekBar skb_audio = null;// 进度条
	private TextView tvPlayed;
	private Button btnStart;
	private SimpleDateFormat sDateFormat;
	private SimpleDateFormat tDateFormat;

	/**
	 * Playback length as mm:ss, set in startAudio and shown after the slash in tvPlayed.
	 */
	private String maxLength = "00:00";
	private boolean isPlay = false;

	/**
	 * Partial wake lock, acquired in onResume and released in onPause, so each acquire is paired
	 * with one release.
	 */
	private PowerManager.WakeLock wakeLock;
	/**
	 * 图片加载器
	 */
	public BigImageLoader imgLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.l_upbirthdaypic);
		super.onCreate(savedInstanceState);
		baseHandler.sendEmptyMessage(9);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Lock");
		// 获取上个页面传来的数据
		Bundle bundle = this.getIntent().getExtras();
		// The extra holds the picture path; it must be read before initView, which hands it to the
		// image loader.
		if (bundle != null) {
			filepath_picTemp = bundle.getString("recordurl");
			syso("recordurl=============" + filepath_picTemp);
		}
		birthid=MainApp.appStatus.getBirthid();
		
		// initView must run before initData, which writes to the tvAddAudio view found there.
		initView();
		initData();
	}

	/**
	 * Creates the upload folder, a first MediaPlayer and the two date formats, then puts the
	 * record button in its start state.
	 */
	private void initData() {
		File uploadDir = new File(directory);
		if (!uploadDir.exists())
			uploadDir.mkdirs();
		mediaPlayer = new MediaPlayer();
		// yyyyMMdd_HHmmss names the recording files; mm:ss formats elapsed and played
		// milliseconds, e.g. 75,000 ms becomes 01:15.
		tDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		sDateFormat = new SimpleDateFormat("mm:ss");
		tvAddAudio.setText("开始录音");
		tvAddAudio.setBackgroundResource(R.drawable.k_storyadd_start);
		tvAddAudio.setClickable(true);

	}

	private void initView() {
		imgLoader = new BigImageLoader();
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setVisibility(View.VISIBLE);
		btnOK.setBackgroundResource(R.drawable.upload);
		btnOK.setOnClickListener(this);
	

		imgStoryPic = (ImageView) findViewById(R.id.imgStoryPic);
		imgStoryPic.setOnClickListener(this);
		txtStoryContent = (EditText) findViewById(R.id.txtStoryContent);
		txtStoryContent.setOnClickListener(this);

		layAudioAmp = (LinearLayout) findViewById(R.id.layAudioAmp);
		tvAudioAmp = (TextView) findViewById(R.id.tvAudioAmp);

		layAddAudio = (LinearLayout) findViewById(R.id.layAddAudio);
		tvAddAudio = (TextView) findViewById(R.id.tvAddAudio);
		tvAddAudio.setOnClickListener(this);
		tvTimeAudio = (TextView) findViewById(R.id.tvTimeAudio);

		layPlayAudio = (LinearLayout) findViewById(R.id.layPlayAudio);
		skb_audio = (SeekBar) findViewById(R.id.SeekBar01);
		skb_audio.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		tvPlayed = (TextView) findViewById(R.id.tvPlayed);
		btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);

		imgStoryPlay_del = (ImageView) findViewById(R.id.imgStoryPlay_del);
		imgStoryPlay_del.setOnClickListener(this);

		// The same path is later sent as the picture file and read for its EXIF rotation on
		// upload.
		imgStoryPic.setTag(filepath_picTemp);
		imgLoader.addTask(filepath_picTemp, imgStoryPic);
		imgLoader.doTask();

	}

	/**
	 * Replaces mediaPlayer with one for the last recording, sizes the seek bar to its duration,
	 * switches from the record page to the play page, starts playback and begins the 100 ms
	 * progress tick. On completion the bar, label and button return to their start state and the
	 * tick stops. Any exception is printed and leaves the screen as it was at that point.
	 */
	public void startAudio() {
		try {
			mediaPlayer = MediaPlayer.create(l_UpBirthdayPic.this,
					Uri.parse(filepath_amr));
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							isPlay = false;
							skb_audio.setProgress(0);
							tvPlayed.setText("00:00" + "/" + maxLength);
							btnStart.setBackgroundResource(R.drawable.k_start);
							handler.removeMessages(R.id.tvPlayed);
						}
					});
			// Seek bar units are milliseconds, so progress can be set straight from
			// getCurrentPosition.
			int duration = mediaPlayer.getDuration();
			skb_audio.setMax(duration);
			Date date = new Date(duration);
			maxLength = sDateFormat.format(date);
			layAddAudio.setVisibility(View.GONE);
			layPlayAudio.setVisibility(View.VISIBLE);
			mediaPlayer.start();
			isPlay = true;
			btnStart.setBackgroundResource(R.drawable.k_pause);
			handler.sendEmptyMessage(R.id.tvPlayed);
			setAudio();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resumes the existing player; does nothing once stopAudio has released and nulled it.
	 */
	public void start() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			isPlay = true;
			btnStart.setBackgroundResource(R.drawable.k_pause);
		}

	}

	/**
	 * Counterpart of start; the caller also stops the progress tick.
	 */
	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			isPlay = false;
			btnStart.setBackgroundResource(R.drawable.k_start);
		}
	}

	// 停止播放音频
	public void stopAudio() {
		// The tvPlayed tick reschedules itself every time it runs, so removing it here is what
		// ends the loop.
		handler.removeMessages(R.id.tvPlayed);
		if (mediaPlayer != null) {
			if (isPlay) {
				mediaPlayer.pause();
			}
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				// After release the field is nulled, so start, pause and the btnStart case all
				// skip until startAudio makes a new player.
				mediaPlayer.release();
				mediaPlayer = null;
			}
			isPlay = false;
			btnStart.setBackgroundResource(R.drawable.k_start);
		}
	}

	/**
	 * Runs on each tvPlayed tick and copies the player position to the seek bar and the
	 * played/total label, e.g. 12,400 ms shows as 00:12/00:30 for a 30 s note.
	 */
	public void setAudio() {
		if (mediaPlayer != null) {
			int position = mediaPlayer.getCurrentPosition();
			skb_audio.setProgress(position);
			Date date = new Date(position);
			String PlayedTime = sDateFormat.format(date);
			tvPlayed.setText(PlayedTime + "/" + maxLength);

		}

	}

	@SuppressLint("InlinedApi")
	public void recording() {
		mRecorder = new MediaRecorder();
		mRecorder
				.setOnInfoListener(new MediaRecorder.OnInfoListener() {
					@Override
					public void onInfo(MediaRecorder mr, int what, int extra) {
						if (what == MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN
								|| what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
								|| what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
							if (voiceing) {
								saveFile();
							}
						}

					}

				});
		mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

			@Override
			public void onError(MediaRecorder mr, int what, int extra) {
				if (voiceing) {
					saveFile();
				}
			}
		});
		// 要注意设置的先后顺序
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// createName_amr also stores the path in filepath_amr, which playback, deletion and upload
		// read later.
		mRecorder.setOutputFile(createName_amr());
		mRecorder.setMaxDuration(maxtimelength);
		try {
			mRecorder.prepare();
			mRecorder.start();
			voiceing = true;
			// The first call records StartTime and schedules the 200 ms tick that keeps getTime
			// and the amplitude display running.
			getTime();
			layAudioAmp.setVisibility(View.VISIBLE);
			tvAddAudio.setText("完成录音");
			tvAddAudio.setBackgroundResource(R.drawable.k_storyadd_stop);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends the current segment: adds its length to allTime, zeroes StartTime so the next getTime
	 * starts a new segment, stops the tick, and stops and releases the recorder.
	 */
	public void stopRec() {
		layAudioAmp.setVisibility(View.GONE);
		// EndTime is taken here, not through getTime, which at the length limit would call saveFile
		// and so stopRec again.
		EndTime = System.currentTimeMillis();
		voiceing = false;
		allTime += (EndTime - StartTime);
		StartTime = 0;
		handler.removeMessages(R.id.tvAddAudio);
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}

	}

	/** 获取录音时间 */
	public void getTime() {
		// Does nothing unless recording, so a tick arriving after stopRec neither reschedules nor
		// redraws.
		if (voiceing) {
			if (StartTime == 0) {
				StartTime = System.currentTimeMillis();
				EndTime = StartTime;
			} else
				EndTime = System.currentTimeMillis();

			// Reaching the limit saves instead of rescheduling, which ends the tick loop.
			// Otherwise the label shows allTime plus this segment: with allTime 5,000 and 2,500 ms
			// elapsed it reads 00:07.
			if (maxtimelength <= (EndTime - StartTime)) {
				saveFile();
			} else {
				Date date = new Date(allTime + EndTime - StartTime);
				timelength = sDateFormat.format(date);
				tvTimeAudio.setText(timelength);
				handler.sendEmptyMessageDelayed(R.id.tvAddAudio, 200);
			}
		}
	}

	/** 显示音波 */
	public void setAmp(int amp) {
		// amp comes from the handler's scaling as 0 to 7; 0 clears the background, and any other
		// value leaves it unchanged.
		switch (amp) {
		case 0:
			tvAudioAmp.setBackgroundResource(0);
			break;
		case 1:
			tvAudioAmp.setBackgroundResource(R.drawable.amp1);
			break;
		case 2:
			tvAudioAmp.setBackgroundResource(R.drawable.amp2);
			break;
		case 3:
			tvAudioAmp.setBackgroundResource(R.drawable.amp3);
			break;
		case 4:
			tvAudioAmp.setBackgroundResource(R.drawable.amp4);
			break;
		case 5:
			tvAudioAmp.setBackgroundResource(R.drawable.amp5);
			break;
		case 6:
			tvAudioAmp.setBackgroundResource(R.drawable.amp6);
			break;
		case 7:
			tvAudioAmp.setBackgroundResource(R.drawable.amp7);
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String createName_amr() {
		Date date = new Date(System.currentTimeMillis());
		// Names the file by the current time to the second, as directory/yyyyMMdd_HHmmss.amr, and
		// keeps the path in filepath_amr.
		filepath_amr = directory + "/" + tDateFormat.format(date) + ".amr";
		return filepath_amr;
	}

	@SuppressWarnings("deprecation")
	public void saveFile() {
		tvAddAudio.setClickable(false);
		stopRec();
		MediaPlayer mPlayer = MediaPlayer.create(l_UpBirthdayPic.this,
				Uri.parse(filepath_amr));
		// 录音文件无法解析时返回null
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
		}
		tvAddAudio.setText("开始录音");
		tvAddAudio.setBackgroundResource(R.drawable.k_storyadd_start);
		tvAddAudio.setClickable(true);
	}

	/**
	 * Deletes the recording file if present, shows the record page again, and resets the total
	 * time and hasamr so the upload sends no audio.
	 */
	public void clearPlay() {
		File file = new File(filepath_amr);
		if (file.exists()) {
			file.delete();
		}
		layAddAudio.setVisibility(View.VISIBLE);
		layPlayAudio.setVisibility(View.GONE);
		allTime = 0;
		timelength = "00:00";
		hasamr = false;
		tvTimeAudio.setText(timelength);
	}

	/**
	 * 读取图片的旋转的角度
	 * 
	 * @param filepath
	 *            图片绝对路径
	 * @return 图片的旋转角度
	 */
	public static int getExifOrientation(String filepath) {
		// Returns 0 when the file can't be read, has no orientation tag, or holds any value other
		// than the three rotations.
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
			}
		}
		return degree;
	}

	@Override
	protected void onResume() {
		super.onResume();
		wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		wakeLock.release();
		// A recording still running when the screen leaves the foreground is stopped and saved.
		if (voiceing) {
			saveFile();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the player and drops pending ticks so no handler message runs after the screen
		// is gone.
		stopAudio();
		handler.removeMessages(R.id.tvAddAudio);
		handler.removeMessages(R.id.tvPlayed);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStart:
			// Toggles play and pause and starts or stops the progress tick to match; nothing
			// happens after the player has been released.
			if ((!isPlay) && mediaPlayer != null) {
				start();
				handler.sendEmptyMessage(R.id.tvPlayed);
			} else if (isPlay && mediaPlayer != null) {
				pause();
				handler.removeMessages(R.id.tvPlayed);
			}

			break;
		case R.id.tvAddAudio:
			// A tap while recording finishes the note and plays it back at once; otherwise it
			// starts recording.
			hasamr = true;
			if (voiceing) {
				saveFile();
				startAudio();
			} else
				recording();
			break;
		case R.id.imgStoryPlay_del:
			stopAudio();
			clearPlay();

			break;
		case R.id.btnOK:
			// btnOK stays hidden until the reply arrives, so it can't start a second upload; a
			// failed reply shows it again.
			showDialog();
			btnOK.setVisibility(View.GONE);
			// Without a recording the audio argument is null.
			if (hasamr) {
				AllBll.getInstance().Birth_UpPic(self, handler, R.id.btnOK,
								txtStoryContent.getText().toString(),
								birthid, new File(filepath_picTemp),
								getExifOrientation(filepath_picTemp),
								new File(filepath_amr));
			} else {
				AllBll.getInstance().Birth_UpPic(self, handler, R.id.btnOK,
								txtStoryContent.getText().toString(),
								birthid, new File(filepath_picTemp),
								getExifOrientation(filepath_picTemp), null);
			}
			break;
		}
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {

			// Only user drags seek; the setProgress calls from setAudio report fromUser as false.
			if (fromUser) {
				mediaPlayer.seekTo(sb.getProgress());

			}
		}

		public void onStartTrackingTouch(SeekBar sb) {
			// Playback pauses during a drag and resumes after it, only if it was playing.
			if (isPlay) {
				mediaPlayer.pause();

			}
		}

		public void onStopTrackingTouch(SeekBar sb) {
			if (isPlay) {

				mediaPlayer.start();
			}
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.tvPlayed:
				setAudio();
				sendEmptyMessageDelayed(R.id.tvPlayed, 100);
				break;
			case R.id.tvAddAudio:
				// getMaxAmplitude returns the peak since the last call, from 0 to 32767, so this
				// maps it to 0..7; e.g. 20,000 * 8 / 32768 = 4.
				int amp = mRecorder.getMaxAmplitude() * 8 / 32768;
				setAmp(amp);
				getTime();
				break;
			case R.id.btnOK:
				
				hideDialog();
				BaseResult model = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
				// Result code 1 counts as success: the temporary audio file is removed and the
				// screen closes.
				if (model.getResultcode() == 1) {
					// 删除临时文件
					File file = new File(filepath_amr);
					if (file.exists()) {
						file.delete();
					}
					finish();
					Toast.makeText(self, "成功", Toast.LENGTH_SHORT).show();
				} else {
					btnOK.setVisibility(View.VISIBLE);
					Toast.makeText(self, "失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**
	 * Closes any Closeable, ignores null, and prints an IOException instead of throwing it.
	 */
	public void closeStream(Closeable fileOutputStream) {
		if (fileOutputStream != null) {
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	

}
