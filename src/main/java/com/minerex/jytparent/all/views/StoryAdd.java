/*
 * Records a voice clip to a timestamp-named MP3, optionally attaches a photo from the camera or
 * the gallery, plays the clip back, and saves the clip and photo as one record through TeacherBll.
 * Recording starts an encoder thread that is handed recordQueue and the base file name, which it
 * uses under MainApp.MiBaby_FileUploading. A Handler runs a 200 ms elapsed-time tick while
 * recording and a 100 ms progress tick while playing. Stopping a recording loads the file into the
 * shared MediaPlayer to read its duration, then swaps the recorder panel for the playback panel.
 * The flags voiceing, isPlay and hasamr and the strings filepath_amr and filepath_pic carry state
 * between clicks, activity results and the exit confirmation.
 */
package com.minerex.jytparent.all.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.accumulation.lame.AudioData;
import com.minerex.accumulation.lame.CalculateThread;
import com.minerex.accumulation.lame.MicRecordThread;
import com.minerex.accumulation.lame.Mp3EncodeThread;
import com.minerex.jytparent.R;
import com.minerex.jytparent.all.bll.TeacherBll;
import com.minerex.jytparent.all.model.AddRecordModel;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.BigImageLoader;
import com.minerex.utils.DialogUtil;
import com.minerex.utils.MyDate;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The activity is its own click listener, so a single onClick switch on view id handles every
 * button, including the Back button inherited from BaseActivity.
 */
public class StoryAdd extends BaseActivity implements View.OnClickListener {
	/**
	 * Used as the Context for MediaPlayer data sources, Toasts and TeacherBll.
	 */
	private StoryAdd self = this;

	// ///////////////////
	// 录音相关
	public static int SAMPLE_RATE_IN_HZ = 44100;
	private static int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
	private static int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Computed once at class load from 44100 Hz, mono and 16-bit PCM; the same size is passed to
	 * AudioData and MicRecordThread.
	 */
	private static int bufferSize = AudioRecord.getMinBufferSize(
			SAMPLE_RATE_IN_HZ, CHANNEL, ENCODING);

	private CalculateThread mCalThread;
	private MicRecordThread mRecordThread;
	private Mp3EncodeThread mp3EncodeThread;
	private AudioData mAudioData;

	/**
	 * Set by saveFile and cleared by clearPlay; btnOK refuses to submit while it is false.
	 */
	private boolean hasamr = false;
	/**
	 * True from recording() until saveFile(); getTime only reschedules itself while it is true,
	 * and the tvAddAudio click uses it to choose between start and stop.
	 */
	private boolean voiceing = false;
	/**
	 * Holds only the timestamp base name; every full path is the upload directory plus "/" plus
	 * this name plus ".mp3". An empty value means no recording, which exit checks.
	 */
	private String filepath_amr = "";
	/**
	 * Zero tells the next getTime call to start the clock; saveFile sets it back to zero.
	 */
	private long StartTime = 0;
	private long EndTime = 0;
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms.
	 */
	private int maxtimelength = 30 * 60 * 1000; // 默认30分钟最大长度
	private String timelength = "00:00";
	/**
	 * Whole seconds of the last recording as a string; it is sent to the record as the video
	 * length.
	 */
	private String secondlength = "0";

	private PowerManager.WakeLock wakeLock;

	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private LinearLayout layout3;
	private RelativeLayout layout4;

	private Button btnStart;
	private Button btnTakePic;
	private Button btnSelectPic;
	private Button btnOK;

	private TextView tvAddAudio;
	private TextView tvTimeAudio;
	private TextView tvPlayed;
	private EditText txtStoryTitle;

	private ImageView imgStoryPic;
	private ImageView imgStoryPic_del;
	private ImageView imgStoryPlay_del;

	private String filepath_pic = "";
	private File PicFile;
	/**
	 * True only for a camera photo, whose file was created by this screen; a gallery photo is left
	 * in place when it is cleared.
	 */
	private boolean deletePic = false;

	private BigImageLoader imgLoader;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Duration of the finished recording in mm:ss, shown after the "/" in tvPlayed.
	 */
	private String maxLength = "00:00";

	private int pictype;// 1是拍照 0相册
	private int actid;
	private String actname;
	private int functiontype;

	private boolean isPlay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the inherited tvProjectTitle and btnBack
		// are used only after it.
		setContentView(R.layout.storyadd);
		super.onCreate(savedInstanceState);
		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// A full wake lock keeps the screen on; it is acquired in onResume and released in
		// onPause.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		imgLoader = new BigImageLoader();

		Bundle b = getIntent().getExtras();
		if (b != null) {
			// A missing key leaves actid and functiontype at 0 and actname null, which then
			// becomes the title text and the hint.
			try {
				actid = b.getInt("actid");
				actname = b.getString("actname");
				functiontype = b.getInt("functiontype");
			} catch (Exception e) {
			}
		}
		tvProjectTitle.setMaxWidth(300);
		tvProjectTitle.setText(actname);
		// initView must come first because initData sets the background of tvAddAudio.
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		initAudio();
		// setAudio, getTime and createName_amr all need these formats, so they must not run before
		// initData. With "mm:ss", an elapsed 75,000 ms formats as "01:15".
		tDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		sDateFormat = new SimpleDateFormat("mm:ss");
		tvAddAudio.setBackgroundResource(R.drawable.k_audiostart);
		tvAddAudio.setClickable(true);
	}

	private void initView() {
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		// Both photo panels stay hidden until a recording is finished. layout1 offers photo
		// buttons and layout2 shows the chosen photo; layout3 is the recorder and layout4 is the
		// player.
		layout2.setVisibility(View.GONE);
		layout1.setVisibility(View.GONE);

		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout4 = (RelativeLayout) findViewById(R.id.layout4);
		layout4.setVisibility(View.GONE);

		btnTakePic = (Button) findViewById(R.id.btnTakePic);
		btnSelectPic = (Button) findViewById(R.id.btnSelectPic);
		btnTakePic.setOnClickListener(this);
		btnSelectPic.setOnClickListener(this);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setVisibility(View.VISIBLE);
		btnOK.setBackgroundResource(R.drawable.upload);
		btnOK.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		txtStoryTitle = (EditText) findViewById(R.id.txtStoryTitle);
		txtStoryTitle.setOnClickListener(this);
		txtStoryTitle.setHint(actname);
		imgStoryPic = (ImageView) findViewById(R.id.imgStoryPic);
		imgStoryPic_del = (ImageView) findViewById(R.id.imgStoryPic_del);
		imgStoryPic_del.setOnClickListener(this);

		tvAddAudio = (TextView) findViewById(R.id.tvAddAudio);
		tvAddAudio.setOnClickListener(this);
		tvTimeAudio = (TextView) findViewById(R.id.tvTimeAudio);

		tvPlayed = (TextView) findViewById(R.id.tvPlayed);
		btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);
		imgStoryPlay_del = (ImageView) findViewById(R.id.imgStoryPlay_del);
		imgStoryPlay_del.setOnClickListener(this);
	}

	// ////////////////////////////////////////////////
	// 播放
	public void startAudio() {
		try {
			// Reset first because the player may still be prepared from the end of recording or
			// from an earlier playback.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(self, Uri
					.parse(MainApp.MiBaby_FileUploading + "/" + filepath_amr
							+ ".mp3"));
			mediaPlayer.prepare();
			mediaPlayer.start();
			btnStart.setBackgroundResource(R.drawable.h_pause);
			setAudio();
			isPlay = true;
			// Starts the 100 ms progress loop, which stopAudio or the completion listener ends.
			handler.sendEmptyMessage(R.id.tvPlayed);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAudio() {
		if (mediaPlayer != null) {
			int position = mediaPlayer.getCurrentPosition();
			Date date = new Date(position);
			// For example, a position of 42,500 ms shows as "00:42/" followed by maxLength.
			tvPlayed.setText(sDateFormat.format(date) + "/" + maxLength);
		}
	}

	public void stopAudio() {
		// After reset the player is idle, so startAudio sets the data source again on the next
		// play.
		mediaPlayer.reset();
		isPlay = false;
		tvPlayed.setText("00:00" + "/" + maxLength);
		btnStart.setBackgroundResource(R.drawable.h_start);
		handler.removeMessages(R.id.tvPlayed);
	}

	// //////////////////////////////////////////////
	// ////////////////////////////////////////////////
	// 录音
	public void recording() {
		// Each recording gets a new buffer and new threads, but they all share the recordQueue
		// field.
		mAudioData = new AudioData(bufferSize);
		mRecordThread = new MicRecordThread(mAudioData, bufferSize, 0,
				recordQueue);
		// createName_amr also stores the new name in filepath_amr, which later playback, deletion
		// and submission rely on.
		mp3EncodeThread = new Mp3EncodeThread(recordQueue, createName_amr());
		mp3EncodeThread.start();

		voiceing = true;

		// The first call sets StartTime and starts the 200 ms tick loop.
		getTime();
		tvAddAudio.setBackgroundResource(R.drawable.k_audiostop);
	}

	// ////////////////////////////////////////////////

	public void initAudio() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						isPlay = false;
						tvPlayed.setText("00:00" + "/" + maxLength);
						btnStart.setBackgroundResource(R.drawable.h_start);
						handler.removeMessages(R.id.tvPlayed);
					}
				});
	}

	/**
	 * Each tick recomputes the elapsed time. tvAddAudio stays disabled until more than 3000 ms
	 * have passed, so a clip cannot be stopped sooner: at 2,800 ms it is disabled, and at 3,200 ms
	 * it is enabled, shows "00:03" and sets secondlength to "3".
	 */
	public void getTime() {
		if (voiceing) {
			if (StartTime == 0) {
				StartTime = System.currentTimeMillis();
				EndTime = StartTime;
			} else {
				EndTime = System.currentTimeMillis();
			}
			Date date = new Date(EndTime - StartTime);
			if (EndTime - StartTime > 3000) {
				tvAddAudio.setEnabled(true);
			} else {
				tvAddAudio.setEnabled(false);
			}
			timelength = sDateFormat.format(date);
			tvTimeAudio.setText(timelength);
			secondlength = date.getTime() / 1000 + "";
			handler.sendEmptyMessageDelayed(R.id.tvAddAudio, 200);
		}
	}

	/**
	 * View ids serve as message codes: tvPlayed for the playback tick, tvAddAudio for the
	 * recording tick and btnOK for hiding the dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case R.id.tvPlayed:
				setAudio();
				this.sendEmptyMessageDelayed(R.id.tvPlayed, 100);
				break;
			case R.id.tvAddAudio:
				getTime();
				break;
			case R.id.btnOK:
				hideDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Makes sure the upload directory exists before the encoder writes into it. Names use second
	 * resolution, so two recordings started in the same second get the same name.
	 */
	private String createName_amr() {
		File dicContact;
		dicContact = new File(MainApp.MiBaby_FileUploading + "/");
		if (!dicContact.exists() && !dicContact.isDirectory()) {
			System.out.println("//不存在");
			dicContact.mkdirs();
		} else {
			System.out.println("//目录存在");
		}
		Date date = new Date(System.currentTimeMillis());
		return filepath_amr = tDateFormat.format(date);
	}

	/**
	 * The clock is stopped first, so no tick is left queued, and then the threads are stopped.
	 * Each thread reference is nulled, so a second call does nothing to them. tvAddAudio stays
	 * unclickable until clearPlay, which allows one recording per item.
	 */
	public void saveFile() {
		tvAddAudio.setClickable(false);
		voiceing = false;
		StartTime = 0;
		handler.removeMessages(R.id.tvAddAudio);
		if (mCalThread != null) {
			mCalThread.stopCalculate();
			mCalThread = null;
		}
		if (mRecordThread != null) {
			mRecordThread.stopRecord();
			mRecordThread = null;
		}
		if (mp3EncodeThread != null) {
			mp3EncodeThread.stopMp3Encode();
			mp3EncodeThread = null;
		}

		hasamr = true;
	}

	/**
	 * Restores the recorder panel and forgets the file name without deleting the file; the delete
	 * handler removes the file before calling this.
	 */
	public void clearPlay() {
		layout3.setVisibility(View.VISIBLE);
		layout4.setVisibility(View.GONE);
		layout1.setVisibility(View.GONE);
		layout2.setVisibility(View.GONE);
		tvAddAudio.setBackgroundResource(R.drawable.k_audiostart);
		tvAddAudio.setClickable(true);
		timelength = "00:00";
		tvTimeAudio.setText(timelength);
		hasamr = false;
		filepath_amr = "";
	}

	/**
	 * Shows the empty photo panel. After a submission, clearPlay runs next and hides it again
	 * until the next recording ends.
	 */
	public void clearPic() {
		filepath_pic = "";
		imgStoryPic.setImageResource(R.drawable.k_storyimg);
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStart: // 播放 停止播放
			if (isPlay) {
				stopAudio();
			} else {
				startAudio();
			}

			break;
		case R.id.tvAddAudio:// 开始录音 完成录音
			if (voiceing) {
				saveFile();

				// Which photo panel appears depends on whether a photo was already chosen during
				// recording.
				if (filepath_pic.equals("")) {
					layout1.setVisibility(View.VISIBLE);
				} else {
					layout2.setVisibility(View.VISIBLE);
				}
				// The file is prepared here only to read its duration for the "/" label. Only an
				// IOException is caught.
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(self, Uri
							.parse(MainApp.MiBaby_FileUploading + "/"
									+ filepath_amr + ".mp3"));
					mediaPlayer.prepare();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// For example, 95,000 ms becomes "01:35".
				int duration = mediaPlayer.getDuration();
				Date date = new Date(duration);
				maxLength = sDateFormat.format(date);
				tvPlayed.setText("00:00" + "/" + maxLength);
				layout3.setVisibility(View.GONE);
				layout4.setVisibility(View.VISIBLE);
			} else {
				recording();
			}
			break;
		case R.id.imgStoryPlay_del:// 清理录音
			// Playback is stopped and the player reset before its file is deleted.
			stopAudio();
			MyDate.delFile(MainApp.MiBaby_FileUploading + "/" + filepath_amr
					+ ".mp3");
			clearPlay();
			break;
		case R.id.btnTakePic: // 拍照
			pictype = 1;
			cameraMethod();
			break;
		case R.id.btnSelectPic: // 照片
			pictype = 0;
			browsepicture();
			break;
		case R.id.imgStoryPic_del: // 清理照片
			// Only a camera photo created by this screen is deleted; a gallery photo only has its
			// path dropped.
			if (deletePic) {
				MyDate.delFile(filepath_pic);
				deletePic = false;
			}
			clearPic();
			break;
		case R.id.btnOK: // 提交
			// Submitting requires playback to be stopped and a recording to be finished.
			if (!isPlay) {
				if (hasamr) {
					AddRecordModel recordModel = new AddRecordModel();
					// A blank or whitespace-only title is replaced by a fixed default; otherwise
					// the untrimmed text is used.
					if (txtStoryTitle.getText().toString().trim().equals("")) {
						recordModel.setTitle("小小广播站");
					} else {
						recordModel.setTitle(txtStoryTitle.getText().toString());
					}
					// The photo path may be empty when no photo was attached.
					recordModel.setRecordurl(filepath_pic);
					recordModel.setAudiorecord(MainApp.MiBaby_FileUploading
							+ "/" + filepath_amr + ".mp3");
					recordModel.setUsertype(MainApp.appStatus.UserType);
					recordModel.setRecordtype(2);
					recordModel.setClassid(MainApp.appStatus.getChild()
							.getClassid());
					recordModel.setNurseryid(MainApp.appStatus.getChild()
							.getNurseryid());
					recordModel.setUserid(MainApp.appStatus.getChild()
							.getChildid());
					recordModel.setPwd(MainApp.appStatus.getChild()
							.getPwdMd5());
					recordModel.setActid(actid);
					recordModel.setDelpic(pictype);
					recordModel.setFunctiontype(functiontype);
					recordModel.setAngle(getExifOrientation(filepath_pic)); // 增加角度矫正
					recordModel.setVideolength(secondlength);
					// A positive id means the record was stored; the form is then reset, photo
					// first and recorder second, so the photo panels end hidden.
					long recordid = TeacherBll.getInstance()
							.addRecordDataBase(self, recordModel);
					if (recordid > 0) {
						txtStoryTitle.setText("");
						clearPic();
						clearPlay();
						Toast.makeText(self, "内容已提交", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(self, "保存录音错误", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(self, "请确认录音结束后上传", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(self, "请关闭音频", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnBack:
			exit();
			break;
		default:
			break;
		}
	}

	/**
	 * Accepts null and only logs a failed close.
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

	/**
	 * Same pattern as tDateFormat, but it builds a new formatter on each call.
	 */
	private String createName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return dateFormat.format(date);
	}

	private SimpleDateFormat tDateFormat;
	private SimpleDateFormat sDateFormat;

	/**
	 * Only reserves the target path and File; the camera app writes the image there.
	 */
	public String savePic() {
		String fileName = createName() + ".jpg";
		filepath_pic = MainApp.MiBaby_FileUploading + "/" + fileName;
		PicFile = new File(filepath_pic);
		return filepath_pic;
	}

	/**
	 * Request code 1 marks a camera capture and 2 a gallery pick in onActivityResult.
	 */
	public void cameraMethod() {
		savePic();
		Intent imageCaptureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(PicFile));
		imageCaptureIntent.putExtra(
				MediaStore.EXTRA_VIDEO_QUALITY, 0);
		startActivityForResult(imageCaptureIntent, 1);
	}

	private void browsepicture() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result drops the picture path, including the one prepared for a camera
		// capture.
		if (resultCode == RESULT_CANCELED) {
			filepath_pic = "";
		} else {
			// For a camera capture, filepath_pic was already set by savePic.
			if (requestCode == 1) {
				deletePic = true;
			}
			if (requestCode == 2) {
				deletePic = false;
				// A gallery result is a content Uri, resolved here to a file path.
				filepath_pic = getAbsoluteImagePath(data.getData());
			}
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
			imgStoryPic.setTag(filepath_pic);
			imgLoader.addTask(filepath_pic, imgStoryPic);
			imgLoader.doTask();
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Reads the DATA column of the first row; the activity manages the cursor through
	 * managedQuery.
	 */
	protected String getAbsoluteImagePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	// /////////////////////////////////////////////////////////

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A zero repeat count makes a held key act once; Back goes through the same confirmation
		// as the Back button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit();
			return true;
		}
		return false;
	}

	/**
	 * Shared by the recorder and encoder threads of each recording.
	 */
	private BlockingQueue<short[]> recordQueue = new LinkedBlockingQueue<short[]>();

	/**
	 * Finishes at once only when there is no recording, no photo and no title. Otherwise it asks
	 * first and, on confirm, stops any running recording and deletes the recording file and the
	 * file at filepath_pic.
	 */
	public void exit() {
		if (filepath_amr.equals("") && filepath_pic.equals("")
				&& txtStoryTitle.getText().toString().equals("")) {
			finish();
		} else {
			DialogUtil.confirm(StoryAdd.this, "您确定要放弃上传吗？",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							if (voiceing)
								saveFile();
							if (!filepath_pic.equals(""))
								MyDate.delFile(filepath_pic);
							if (!filepath_amr.equals(""))
								MyDate.delFile(MainApp.MiBaby_FileUploading
										+ "/" + filepath_amr + ".mp3");
							finish();
						}
					}, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the release in onPause, so each acquire is matched by one release.
		wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		wakeLock.release();
		// Leaving the screen ends a running recording as 完成录音 would: what was captured so far is
		// kept as finished (hasamr) and shown for playback or deletion.
		if (voiceing)
			onClick(tvAddAudio);

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// stopAudio resets the player and removes the playback tick before release; the player
		// must not be used after release.
		stopAudio();
		mediaPlayer.release();
		handler.removeMessages(R.id.tvAddAudio);
		handler.removeMessages(R.id.tvPlayed);
		super.onDestroy();
	}

	/**
	 * 读取图片的EXIF方向，返回需要旋转的角度
	 * 
	 * @param filepath
	 * @return
	 */
	public static int getExifOrientation(String filepath) {
		// Returns 90, 180 or 270 for the matching EXIF rotation. A missing tag (-1), any other
		// orientation or a file that throws IOException gives 0.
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
				default:
					break;
				}
			}
		}

		return degree;
	}
}
