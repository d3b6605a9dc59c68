/*
 * Records a short landscape video clip and queues it as a pending record. onCreate prepares the
 * storage folder, an accelerometer listener and a SurfaceView whose callbacks open the camera for
 * preview. The start button calls startVideo, which releases that preview camera and lets a
 * MediaRecorder take the camera, while a Handler ticks once a second to show elapsed time.
 * Stopping runs stopVideo, which frees the recorder and reopens preview, and then saveVideo, which
 * stores an AddRecordModel through AddRecordBll; the back button or key then opens a_PaiZhaoTemp.
 * The flags isPreview and isRecording, with camera and mMediaRecorder, are the state these steps
 * hand over to each other.
 */
package com.minerex.jytparent.all.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.bll.AddRecordBll;
import com.minerex.jytparent.all.model.AddRecordModel;
import com.minerex.jytparent.app.MainApp;
import com.minerex.utils.PreviewFrameLayout;
import com.minerex.utils.RotateImageView;
import com.minerex.utils.SPM;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录像界面
 */
public class a_MineRexVideo extends Activity implements View.OnClickListener {

	/**
	 * Kept so the anonymous listeners and the handler can pass this activity as a Context.
	 */
	private a_MineRexVideo self = this;

	/**
	 * 时间格式
	 */
	private SimpleDateFormat format = new SimpleDateFormat("mm:ss");

	/**
	 * 预览类
	 */
	private Camera camera;

	/**
	 * 录像类
	 */
	private MediaRecorder mMediaRecorder;

	// 预览
	private SurfaceView mSurfaceview;

	// 预览类
	private SurfaceHolder mSurfaceHolder;

	/**
	 * Frame around the preview; onCreate sets its aspect ratio from the stored video type.
	 */
	private PreviewFrameLayout mPreviewFrameLayout;

	/**
	 * Shows the start prompt while idle and the elapsed time while recording.
	 */
	private TextView tv;

	// 是否正在预览
	private boolean isPreview = false;

	// 是否正在录制
	private boolean isRecording = false;

	// 录像保存目录
	private File myVideoPath;

	// 录像文件
	private File myVideoFile;

	/**
	 * Starts or stops a take; it is disabled for the first ticks of a take and rotated with the
	 * device.
	 */
	private RotateImageView btnStart;

	private RotateImageView btnBack;

	// 录制时长
	private int seconds = 0;

	// 活动ID
	private int actid;

	// 活动名称
	private String actname;

	// 功能类型
	private int functiontype;

	/**
	 * 加速度传感器X
	 */
	private float x;

	/**
	 * 加速度传感器Y
	 */
	private float y;

	/**
	 * 记录上次值
	 */
	private int mLastOrientation = 0;

	/**
	 * 加速度传感器监听，onDestroy时注销
	 */
	private SensorEventListener lsn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The screen is fixed to landscape, so device rotation is read from the accelerometer
		// instead and only the button icons turn.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Takes are written under MainApp.MiBaby_FileUploading, which is created if missing;
		// without mounted external storage the screen is closed.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			myVideoPath = new File(MainApp.MiBaby_FileUploading + "/");
			if (!myVideoPath.exists()) {
				myVideoPath.mkdirs();
			}
		} else {
			finish();
		}

		SensorManager sensorMgr = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);

		Sensor sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		lsn = new SensorEventListener() {
			public void onSensorChanged(SensorEvent e) {
				x = e.values[SensorManager.DATA_X];
				y = e.values[SensorManager.DATA_Y];

				// 判断两个方向不相同
				if (mLastOrientation != savePicDirected(x, y)) {
					// Only a change of quadrant re-rotates the buttons; the same value becomes the
					// angle stored with the take.
					mLastOrientation = savePicDirected(x, y);
					btnStart.setDegree(mLastOrientation);
					btnBack.setDegree(mLastOrientation);
				}
			}

			public void onAccuracyChanged(Sensor s, int accuracy) {
			}
		};

		// SENSOR_DELAY_GAME gives frequent updates; the listener is removed again in onDestroy.
		sensorMgr.registerListener(lsn, sensor, SensorManager.SENSOR_DELAY_GAME);

		// Missing extras leave actid and functiontype at 0 and actname null; these are only passed
		// on by saveVideo and startPaizhaoTemp.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			try {
				actid = b.getInt("actid");
				actname = b.getString("actname");
				functiontype = b.getInt("functiontype");
			} catch (Exception ex) {
			}
		}

		setContentView(R.layout.t_myvideo);

		tv = (TextView) findViewById(R.id.tv);
		tv.setText("点击按钮，进行摄像");

		btnStart = (RotateImageView) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);

		btnBack = (RotateImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		mPreviewFrameLayout = (PreviewFrameLayout) findViewById(R.id.frame_layout);

		// Each of the three known video types gets 4:3, which matches the 320x240 size startVideo
		// sets; any other value leaves the layout's own ratio.
		int videoType = SPM.getVideo(self);
		if (videoType == 0) {
            mPreviewFrameLayout.setAspectRatio(4d / 3d);
		} else if (videoType == 1) {
            mPreviewFrameLayout.setAspectRatio(4d / 3d);
		} else if (videoType == 2) {
            mPreviewFrameLayout.setAspectRatio(4d / 3d);
		}
		
		mSurfaceview = (SurfaceView) findViewById(R.id.videoView);
		SurfaceHolder holder = mSurfaceview.getHolder();// 取得holder
		holder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

				// The user leaves mid-take: the take is stopped and kept, as the back button keeps it.
				if (isRecording) {
					stopVideo();
					saveVideo();
				}
				// Frees the camera so that a later surfaceCreated can open it again.
				if (camera != null) {
					if (isPreview) {
						camera.stopPreview();
						isPreview = false;
					}
					camera.release();
					camera = null;
				}

				mSurfaceview = null;
				mSurfaceHolder = null;
				mMediaRecorder = null;
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				try {
					// Camera.open takes the first back-facing camera; on any failure preview stays
					// off (isPreview false), but the holder is still kept for the recorder.
					camera = Camera.open();

					Camera.Parameters parameters = camera.getParameters();
					parameters.setPictureFormat(PixelFormat.JPEG);// 设置照片格式
					camera.setParameters(parameters);
					camera.setPreviewDisplay(holder); // 通过SurfaceView显示取景画面
					camera.startPreview(); // 开始预览
					isPreview = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				mSurfaceHolder = holder;
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				mSurfaceHolder = holder;
			}
		});

		/* 下面设置Surface不需要维护自己的缓冲区 */
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * 录像
	 */
	private void startVideo() {

		// The recorder opens the camera itself, so the preview's camera must be stopped and
		// released first.
		if (isPreview) {
			camera.stopPreview();
			camera.release();
			camera = null;
			isPreview = false;
		}

		// A new recorder gets its listeners; a kept one is reset so that it can be configured
		// again.
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();

			mMediaRecorder
					.setOnErrorListener(new MediaRecorder.OnErrorListener() {

						@Override
						public void onError(MediaRecorder mr, int what,
								int extra) {
							stopVideo();
						}
					});
			mMediaRecorder
					.setOnInfoListener(new MediaRecorder.OnInfoListener() {
						@Override
						public void onInfo(MediaRecorder mr, int what,
								int extra) {
							// Reaching the max duration set below ends and saves the take as if
							// stop had been pressed.
							if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
									|| what == MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN) {
								stopVideo();
								saveVideo();
							}
						}
					});
		} else {
			mMediaRecorder.reset();
		}

		try {

			// MediaRecorder requires sources before the output format, and encoders, sizes and
			// rates after it; prepare must follow all setters.
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			mMediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

			mMediaRecorder.setVideoFrameRate(20);
			mMediaRecorder.setAudioChannels(1);

			// Each type trades length for bitrate at the same budget: 160 kbps x 120 s, 320 kbps x
			// 60 s and 640 kbps x 30 s all come to 19.2 Mbit, about 2.4 MB of video before audio.
			// Other values set no cap and keep the recorder's defaults.
			int videoType = SPM.getVideo(self);
			if (videoType == 0) {
				mMediaRecorder.setMaxDuration(2 * 60 * 1000);
				mMediaRecorder.setVideoSize(320, 240);
				mMediaRecorder.setVideoEncodingBitRate(160000);
			} else if (videoType == 1) {
				mMediaRecorder.setMaxDuration(60 * 1000);
				mMediaRecorder.setVideoSize(320, 240);
				mMediaRecorder.setVideoEncodingBitRate(320000);
			} else if (videoType == 2) {
				mMediaRecorder.setMaxDuration(30 * 1000);
				mMediaRecorder.setVideoSize(320, 240);
				mMediaRecorder.setVideoEncodingBitRate(640000);
			}

			// Uses the holder saved by the surface callbacks, because the preview camera was
			// released above.
			mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

			// createTempFile gives each take a unique name in the upload folder; saveVideo stores
			// this path.
			myVideoFile = File.createTempFile("Vedio", ".mp4", myVideoPath);
			mMediaRecorder.setOutputFile(myVideoFile.getAbsolutePath());

			mMediaRecorder.prepare();
			mMediaRecorder.start();

			isRecording = true;

			// The count restarts for the new take; the handler reads it and raises it once per
			// tick.
			seconds = 0;

			// Stop stays disabled until the handler re-enables it, about six seconds into the
			// take.
			btnStart.setEnabled(false);
			btnStart.setImageResource(R.drawable.video_stop);

			// The first tick is sent at once and shows 00:00; each tick schedules the next one.
			handler.sendEmptyMessage(R.id.tv);
		} catch (Exception ex) {
			// Any exception while configuring, creating the file or starting shows a toast and
			// closes the screen.
			Toast.makeText(self, "您的手机不支持", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * 停止录像
	 */
	private void stopVideo() {
		// This needs a started recorder; isRecording guards every caller except the recorder's own
		// listeners. stop throws when the take holds no data yet (under a second) or the recorder
		// has failed: that take is of no use and its file is deleted.
		try {
			mMediaRecorder.stop();
		} catch (RuntimeException e) {
			myVideoFile.delete();
		}
		// The recorder is released and nulled whether or not stop succeeded, so the next
		// startVideo builds a fresh one.
		mMediaRecorder.release();
		mMediaRecorder = null;

		// Stops the timer; seconds keeps the tick count for saveVideo and onKeyDown.
		handler.removeMessages(R.id.tv);
		tv.setText("点击按钮，进行摄像");

		isRecording = false;

		btnStart.setImageResource(R.drawable.video_start);

		// Reopens preview on the held surface; a failure here leaves preview off without notice.
		try {
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPictureFormat(PixelFormat.JPEG);
			camera.setParameters(parameters);
			camera.setPreviewDisplay(mSurfaceHolder); // 通过SurfaceView显示取景画面
			camera.startPreview(); // 开始预览
			isPreview = true;
		} catch (Exception e) {
		}
	}

	// 保存视频
	private void saveVideo() {

		// 没有录到数据的录像已被stopVideo删除
		if (!myVideoFile.exists()) {
			return;
		}
		// recordtype 1 marks a video, and a_PaiZhaoTemp opens type 0 as a picture and any other
		// type as a video. The child, password hash and user type come from the app's current
		// status.
		AddRecordModel model = new AddRecordModel();
		model.setAngle(mLastOrientation);
		model.setClassid(MainApp.appStatus.getChild().getClassid());
		model.setNurseryid(MainApp.appStatus.getChild().getNurseryid());
		model.setUserid(MainApp.appStatus.getChild().getChildid());
		model.setPwd(MainApp.appStatus.getChild().getPwdMd5());
		model.setUsertype(MainApp.appStatus.UserType);
		model.setFunctiontype(functiontype);
		model.setRecordtype(1);
		model.setActid(actid);
		String time = format.format(new Date(seconds * 1000));
		// The length is the tick count as text, e.g. "12" for twelve ticks.
		model.setVideolength(seconds + "");
		model.setVideorecord(myVideoFile.getAbsolutePath());
		// recordurl is the video path plus ".jpg.cach"; a_PaiZhaoTemp joins these into its picture
		// url string.
		model.setRecordurl(myVideoFile.getAbsolutePath() + ".jpg" + ".cach");
		model.setTitle("");

		// 增加到待发送的录像里面
		AddRecordBll.getInstance().addRecordDataBase(self, model);

		Toast.makeText(self, "录像已保存", Toast.LENGTH_SHORT).show();
	}

	// 打开待发送列表
	private void startPaizhaoTemp() {

		// Only actname comes from this screen; classid 0 and the empty classname are fixed.
		// Finishing here means back from the list does not return to the recorder.
		Intent intent = new Intent(this, a_PaiZhaoTemp.class);

		Bundle bundle = new Bundle();
		bundle.putInt("classid", 0);
		bundle.putString("classname", "");
		bundle.putString("actname", actname);
		intent.putExtras(bundle);

		startActivity(intent);
		finish();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.tv:

				// mm:ss renders the elapsed seconds, e.g. 75 becomes 01:15; the count is shown
				// before it is raised, so the first tick reads 00:00.
				String time = format.format(new Date(seconds * 1000));
				tv.setText("录制时长：" + time);

				// First true on the seventh tick, the one that shows 00:06.
				if (seconds > 5) {
					btnStart.setEnabled(true);
				}

				seconds = seconds + 1;

				handler.sendEmptyMessageDelayed(R.id.tv, 1000);
				break;
			}
		}
	};

	/**
	 * Picks the axis with the larger gravity magnitude and its sign: x=9.8, y=0.3 gives 0; x=-9.8
	 * gives 180; y=9.8 gives 90; y=-9.8 gives 270. Both zero gives 0, and equal magnitudes fall to
	 * the y branch.
	 */
	private int savePicDirected(float x, float y) {
		int orientation = 0;
		float ax = Math.abs(x);
		float ay = Math.abs(y);

		if (!(ax == 0 && ay == 0)) {
			if (ax > ay) {
				if (x > 0) {
					// 横屏左90度
					orientation = 0;
				} else {
					// 横屏90度
					orientation = 180;
				}
			} else {
				if (y > 0) {
					// 竖直正90度
					orientation = 90;
				} else {
					// 竖直逆
					orientation = 270;
				}
			}
		}
		return orientation;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStart:
			// Toggles the take: start when idle, otherwise stop and save.
			if (!isRecording) {
				startVideo();
			} else {
				stopVideo();
				saveVideo();
			}
			break;
		// The back button saves a running take regardless of its length (one without data is
		// dropped by stopVideo); the back key below saves only takes longer than 5 ticks.
		case R.id.btnBack:
			if (isRecording) {
				stopVideo();
				saveVideo();
			}
			startPaizhaoTemp();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press acts; a running take is queued only if it reached six ticks
		// (seconds above 5), and shorter ones are not saved.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isRecording) {
				stopVideo();
				if (seconds > 5) {
					saveVideo();
				}
			}
			startPaizhaoTemp();
			// Returning true stops the default back handling; startPaizhaoTemp already finishes
			// this screen.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Removes the accelerometer listener registered in onCreate.
		super.onDestroy();
		((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(lsn);
	}
}
