/*
 * Loads one birthday by birthid and shows the child's name, birthday with age, wish count, photos
 * with optional voice notes, and received wishes. The user picks a present and sends a wish of
 * text, a recording, or both. Three requests share one handler, which chooses by msg.what: the
 * detail (R.layout.l_birth_classdetail), the present list (R.id.tvPresent) and the send
 * (R.id.btnSend). Recording runs through recording(), then stopRec(), then playOrPause() or
 * clearPlay(). A non-null mRecorder means recording is in progress. hasamr with filepath_amr marks
 * a finished file to send. mediaPlayer plays that file back.
 */
package com.minerex.jytparent.all.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.BirthCommentAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.Birth;
import com.minerex.jytparent.all.model.BirthPhoto;
import com.minerex.jytparent.all.model.BirthWish;
import com.minerex.jytparent.all.model.l_Birth_DetailResult;
import com.minerex.jytparent.all.model.l_Birth_GetPresentResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.Present;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MyListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 生日详情：寿星的生日照片和收到的祝福，可以选一份礼物送上祝福。
 * 从列表的"送祝福"进入时带position，发送成功后带着position返回RESULT_OK，列表的祝福数加1。
 * 祝福可以是文字、语音或两者都有；语音像l_UpBirthdayPic的语音一样录制，发送前可以回放和删除。
 */
public class l_Birth_ClassDetail extends BaseActivity implements View.OnClickListener {

	/**
	 * Stays 0 when the intent carries no extras.
	 */
	private int birthid = 0;
	/**
	 * 列表中的行号，-1表示不是从"送祝福"进入
	 */
	private int position = -1;

	private TextView tvChildName, tvBirthday, tvWishNum, tvPresent;
	private LinearLayout layoutPhotos;// 生日照片
	private MyListView listWish;// 祝福
	private BirthCommentAdapter adapter;
	private EditText txtWishContent;
	private Button btnSend;

	/**
	 * 语音祝福：录音中的mRecorder，录好的filepath_amr（hasamr），回放的mediaPlayer
	 */
	private MediaRecorder mRecorder;
	private MediaPlayer mediaPlayer;
	private String filepath_amr = "";
	private boolean hasamr = false;
	private TextView tvAddAudio, tvPlayed;
	private LinearLayout layPlayAudio;
	private Button btnStart;

	/**
	 * 可选的礼物，第一次点选择礼物时获取
	 */
	private List<Present> presentlist;
	/**
	 * 0 means no present has been chosen yet, and sending is refused until one is.
	 */
	private int presentid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.l_birth_classdetail);
		super.onCreate(savedInstanceState);
		baseHandler.sendEmptyMessage(9);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			birthid = b.getInt("birthid");
			// getInt with a default gives -1 when the list did not pass a row.
			position = b.getInt("position", -1);
		}
		initView();
		getInfo();
	}

	private void initView() {
		btnFresh.setOnClickListener(this);
		tvChildName = (TextView) findViewById(R.id.tvChildName);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		tvWishNum = (TextView) findViewById(R.id.tvWishNum);
		layoutPhotos = (LinearLayout) findViewById(R.id.layoutPhotos);

		listWish = (MyListView) findViewById(R.id.listWish);
		adapter = new BirthCommentAdapter(self, imgLoader);
		listWish.setAdapter(adapter);
		listWish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				BirthWish model = adapter.getItem(pos);
				// 有图片看大图，有语音播放语音，与列表的显示一致
				if (model.isHaspic()) {
					Intent i = new Intent(self, b_Picture.class);
					i.putExtra("recordurl", model.getPicurl());
					startActivity(i);
				} else if (!model.getAudiourl().equals("")
						&& !model.getAudiourl().equals("null")) {
					Intent audio = new Intent(self, PlayAudio.class);
					audio.putExtra("recordurl", model.getAudiourl());
					startActivity(audio);
				}
			}
		});

		tvPresent = (TextView) findViewById(R.id.tvPresent);
		tvPresent.setOnClickListener(this);
		txtWishContent = (EditText) findViewById(R.id.txtWishContent);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);

		tvAddAudio = (TextView) findViewById(R.id.tvAddAudio);
		tvAddAudio.setOnClickListener(this);
		layPlayAudio = (LinearLayout) findViewById(R.id.layPlayAudio);
		tvPlayed = (TextView) findViewById(R.id.tvPlayed);
		btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);
		findViewById(R.id.imgStoryPlay_del).setOnClickListener(this);
	}

	/**
	 * 录音与l_UpBirthdayPic相同：AMR，文件名yyyyMMdd_HHmmss.amr，最长30分钟，到时自动停止
	 */
	private void recording() {
		// mkdirs also creates any missing parent folders of the upload folder.
		File dir = new File(MainApp.MiBaby_FileUploading);
		if (!dir.exists())
			dir.mkdirs();
		// The file is named by its start time, to the second, inside the upload folder.
		filepath_amr = MainApp.MiBaby_FileUploading + "/"
				+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".amr";
		mRecorder = new MediaRecorder();
		mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
					stopRec();
				}
			}
		});
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(filepath_amr);
		// 30 × 60 × 1000 = 1,800,000 ms. When this is reached, the info listener above calls
		// stopRec.
		mRecorder.setMaxDuration(30 * 60 * 1000);
		try {
			mRecorder.prepare();
			mRecorder.start();
			tvAddAudio.setText("完成录音");
			tvAddAudio.setBackgroundResource(R.drawable.k_storyadd_stop);
		} catch (Exception e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 停止录音，显示回放页：播放/暂停、时长和删除
	 */
	private void stopRec() {
		// stop must come before release. Setting mRecorder to null tells tvAddAudio, onPause and
		// btnSend that no recording is running.
		mRecorder.stop();
		mRecorder.release();
		mRecorder = null;
		// hasamr is set even if the player below cannot open the file, so the recording can still
		// be sent or deleted.
		hasamr = true;
		tvAddAudio.setText("开始录音");
		tvAddAudio.setBackgroundResource(R.drawable.k_storyadd_start);
		tvAddAudio.setVisibility(View.GONE);
		layPlayAudio.setVisibility(View.VISIBLE);
		mediaPlayer = MediaPlayer.create(self, Uri.parse(filepath_amr));
		// 录音文件无法解析时返回null，这时只能删除
		if (mediaPlayer != null) {
			// The duration in ms is formatted as minutes and seconds. For example, 75,000 ms shows
			// as "01:15".
			tvPlayed.setText(new SimpleDateFormat("mm:ss").format(new Date(mediaPlayer.getDuration())));
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// When playback ends, the button goes back to the play icon.
					btnStart.setBackgroundResource(R.drawable.k_start);
				}
			});
		}
	}

	/** 回放录音，再点暂停 */
	private void playOrPause() {
		// mediaPlayer is null when the file could not be opened or after clearPlay, and then
		// nothing happens.
		if (mediaPlayer == null)
			return;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			btnStart.setBackgroundResource(R.drawable.k_start);
		} else {
			mediaPlayer.start();
			btnStart.setBackgroundResource(R.drawable.k_pause);
		}
	}

	/** 删除录音，回到录音按钮，祝福不再带语音 */
	private void clearPlay() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		new File(filepath_amr).delete();
		// Once hasamr is cleared, btnSend sends no file.
		hasamr = false;
		btnStart.setBackgroundResource(R.drawable.k_start);
		layPlayAudio.setVisibility(View.GONE);
		tvAddAudio.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		// 离开页面时结束录音和回放
		if (mRecorder != null) {
			// stopRec also shows the playback panel, so on return the finished recording can be
			// played, sent or deleted.
			stopRec();
		}
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			playOrPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the playback player. The recorder is already handled in onPause.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * 获取生日详情，回复的msg.what为R.layout.l_birth_classdetail
	 */
	public void getInfo() {
		showDialog();
		btnFresh.setVisibility(View.GONE);
		AllBll.getInstance().Birth_Detail(self, handler, birthid,
				R.layout.l_birth_classdetail);
	}

	private void setView(Birth birth) {
		tvChildName.setText(birth.getChildname());
		// For example, "2024-01-01" with age "3_2_5" shows as the date, two spaces, then
		// "3岁2个月5天".
		tvBirthday.setText(birth.getBirthday() + "  " + getAge(birth.getAge()));
		tvWishNum.setText("收到" + birth.getWishnum() + "份祝福");
		adapter.addList(birth.getWishlist());

		// Old photo rows are removed first, so a refresh does not add the same rows twice.
		layoutPhotos.removeAllViews();
		List<BirthPhoto> photos = birth.getBirthPhoto();
		for (int i = 0; i < photos.size(); i++) {
			BirthPhoto photo = photos.get(i);
			View item = View.inflate(self, R.layout.l_birth_photo_item, null);
			ImageView imgPhoto = (ImageView) item.findViewById(R.id.imgPhoto);
			TextView tvPhotoTitle = (TextView) item
					.findViewById(R.id.tvPhotoTitle);
			TextView tvPhotoAudio = (TextView) item
					.findViewById(R.id.tvPhotoAudio);
			tvPhotoTitle.setText(photo.getTitle());

			imgPhoto.setTag(photo.getPicurl() + PhotoSize.PicBig);
			imgPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(self, b_Picture.class);
					i.putExtra("recordurl", v.getTag().toString());
					startActivity(i);
				}
			});
			// Each photo is only queued here. The single doTask after the loop starts loading all
			// of them.
			imgLoader.addTask(photo.getPicurl() + PhotoSize.PicBig, imgPhoto);

			// 照片配的语音
			if (!photo.getAudiourl().equals("")) {
				tvPhotoAudio.setVisibility(View.VISIBLE);
				tvPhotoAudio.setTag(photo.getAudiourl());
				tvPhotoAudio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent audio = new Intent(self, PlayAudio.class);
						audio.putExtra("recordurl", v.getTag().toString());
						startActivity(audio);
					}
				});
			} else {
				tvPhotoAudio.setVisibility(View.GONE);
			}
			layoutPhotos.addView(item);
		}
		imgLoader.doTask();
	}

	/**
	 * 年龄格式 "岁_月_天"，例如 "3_0_0" 显示 3岁
	 */
	private String getAge(String age) {
		// Further examples: "3_0_5" gives "3岁零5天", "3_2_0" gives "3岁2个月", and an empty string
		// gives nothing.
		if (age.equals("")) {
			return "";
		}
		String[] ageArray = age.split("_");
		String value = ageArray[0] + "岁";
		if (ageArray[1].equals("0")) {
			if (!ageArray[2].equals("0")) {
				value = value + "零" + ageArray[2] + "天";
			}
		} else {
			value = value + ageArray[1] + "个月";
			if (!ageArray[2].equals("0")) {
				value = value + ageArray[2] + "天";
			}
		}
		return value;
	}

	/**
	 * 选择礼物的对话框
	 */
	private void showPresent() {
		String[] names = new String[presentlist.size()];
		for (int i = 0; i < presentlist.size(); i++) {
			// Each entry is shown as the name, two spaces, then the description.
			names[i] = presentlist.get(i).getName() + "  "
					+ presentlist.get(i).getDescription();
		}
		new AlertDialog.Builder(self).setTitle("选择礼物")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes presentlist in the same order the names were built.
						presentid = presentlist.get(which).getPresentid();
						tvPresent.setText("礼物：" + presentlist.get(which).getName());
					}
				}).setNegativeButton("取消", null).show();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnFresh.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case R.layout.l_birth_classdetail:
				if (msg.obj != null) {
					l_Birth_DetailResult model = JsonParser.getInstance()
							.Birth_Detail(msg.obj.toString());
					// Code 0 means the birthday was not found. Any other failing code shows the
					// network-failure text.
					if (model.getResultcode() == 1) {
						setView(model.getBirth());
					} else if (model.getResultcode() == 0) {
						Toast.makeText(self, "没有找到生日信息", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(self,
								getResources().getString(R.string.NetFailure),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.tvPresent:
				// Enabled again on every reply, so a failed fetch can be retried.
				tvPresent.setEnabled(true);
				if (msg.obj != null) {
					l_Birth_GetPresentResult model = JsonParser.getInstance()
							.Birth_GetPresent(msg.obj.toString());
					if (model.getResultcode() == 1) {
						// The list is kept, so later taps open the dialog without another request.
						presentlist = model.getPresentlist();
						showPresent();
					} else if (model.getResultcode() == 0) {
						Toast.makeText(self, "暂时没有可以送的礼物", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(self,
								getResources().getString(R.string.NetFailure),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.btnSend:
				btnSend.setEnabled(true);
				if (msg.obj != null) {
					BaseResult model = JsonParser.getInstance().parseBaseResult(
							msg.obj.toString());
					// Code 1 is success, code 2 means a wish was already sent, and any other code
					// is a failure.
					switch (model.getResultcode()) {
					case 1:
						Toast.makeText(self, "祝福发送成功", Toast.LENGTH_SHORT).show();
						// 删除临时录音文件
						if (hasamr) {
							// The recording is deleted only after success. After a failure the
							// same file can be sent again.
							new File(filepath_amr).delete();
						}
						// 从列表的"送祝福"进入时带回行号，列表的祝福数加1
						Intent data = new Intent();
						if (position != -1) {
							data.putExtra("position", position);
						}
						// RESULT_OK is returned with an intent every time. The intent carries
						// position only when the page was opened from the list.
						setResult(RESULT_OK, data);
						finish();
						break;
					case 2:
						Toast.makeText(self, "您已经送过祝福了", Toast.LENGTH_SHORT)
								.show();
						break;
					default:
						Toast.makeText(self, "祝福发送失败", Toast.LENGTH_SHORT).show();
						break;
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
		case R.id.tvPresent:
			// The first tap fetches the present list. Later taps reuse it.
			if (presentlist == null) {
				// 回复之前不可再点
				tvPresent.setEnabled(false);
				showDialog();
				AllBll.getInstance().Birth_GetPresentList(self, handler,
						R.id.tvPresent);
			} else {
				showPresent();
			}
			break;
		case R.id.btnSend:
			if (presentid == 0) {
				Toast.makeText(self, "请选择礼物", Toast.LENGTH_SHORT).show();
				return;
			}
			// A recording still running is stopped first. stopRec sets hasamr, so the recording is
			// sent with the wish.
			if (mRecorder != null) {
				stopRec();
			}
			String wishcontent = txtWishContent.getText().toString().trim();
			// A wish needs text, a recording, or both. With a recording only, the text is sent
			// empty.
			if (wishcontent.equals("") && !hasamr) {
				Toast.makeText(self, "请输入祝福语", Toast.LENGTH_SHORT).show();
				return;
			}
			// Disabled until the reply arrives, which turns it back on.
			btnSend.setEnabled(false);
			showDialog();
			// 有录音时带上录音
			AllBll.getInstance().Birth_SendWish(self, handler, R.id.btnSend,
					wishcontent, hasamr ? new File(filepath_amr) : null, birthid, presentid);
			break;
		case R.id.tvAddAudio:
			// 再点一次结束录音并立即回放
			if (mRecorder != null) {
				stopRec();
				playOrPause();
			} else {
				recording();
			}
			break;
		case R.id.btnStart:
			playOrPause();
			break;
		case R.id.imgStoryPlay_del:
			clearPlay();
			break;
		case R.id.btnFresh:
			getInfo();
			break;
		default:
			break;
		}
	}
}
