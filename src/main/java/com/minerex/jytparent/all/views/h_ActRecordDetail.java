/*
 * Shows one activity record in detail: its uploader, picture, text, voice clip or video link,
 * commends and newest comments. It lets the user swipe to neighbouring records, commend, comment,
 * collect, report or delete. onCreate reads the record, activity and child ids from the intent,
 * then asks AllBll for the record detail and for the list of record ids; both answers come back to
 * handler, keyed by resource ids used as message codes. The id list fills array and
 * currentPosition, and a horizontal fling moves currentPosition, swaps actrecordid and reloads the
 * detail. Voice clips are downloaded through VideoLoader, handed to audiohandler and played by one
 * MediaPlayer, whose progress handler polls every 200 ms while playing.
 */
package com.minerex.jytparent.all.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.TodayCommentAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.AddMyBabyPhotoResult;
import com.minerex.jytparent.all.model.PictureIDSResult;
import com.minerex.jytparent.all.model.User;
import com.minerex.jytparent.all.model.h_Act_RecordDetailResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.ActRecord;
import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.Commend;
import com.minerex.jytparent.common.model.Comment;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.DialogUtil;
import com.minerex.utils.MD5;
import com.minerex.utils.MyDate;
import com.minerex.utils.MyListView;
import com.minerex.utils.SPM;
import com.minerex.utils.VideoLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks and long clicks for the views it registers in initViews, sorting them by view id.
 */
public class h_ActRecordDetail extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {
	/**
	 * Activity reference for the anonymous handlers and dialog listeners, where this would mean
	 * the inner object.
	 */
	private Activity self = this;
	public Button btnjb;
	/**
	 * Id of the record on screen; a swipe replaces it before getInfo reloads the detail.
	 */
	public int actrecordid = 0;
	/**
	 * Passed with functiontype and childid to ActRecordIDS, whose answer fills the array of ids
	 * that swipes move through.
	 */
	public int actid = 0;
	public int childid = 0;
	public RelativeLayout layoutCommend;
	public RelativeLayout layoutComment;
	public TextView tvActName;
	public TextView classname;
	public ImageView imgPhoto;
	public TextView tvCreateDate;
	public ImageView imgRecordUrl;
	public TextView tvContent;
	public TextView tvCommend;
	public ImageView imgCommend;
	public TextView tvCommendDesc;
	public TextView tvCommendList;
	public ImageView tvShareTime;
	public Button btnCommend;
	public Button btnComment;
	public TextView btnShowAllComment;
	public Button btnDelete;
	public Button btnMore;
	public MyListView listComment;
	public TextView tvVideo;
	public ImageView imgComment;
	public RelativeLayout layoutPlay;
	private TextView tvloaderAudio;
	private TextView tvCurrent;
	private Button btnLeft;
	private Button btnRight;
	private GestureDetector gestureDetector;
	/**
	 * Read from the intent; 1 switches type to 4, and the value is passed on to the detail,
	 * id-list and delete requests.
	 */
	private int functiontype;
	TodayCommentAdapter todayCommentAdapter = null;
	private SeekBar skb_audio = null;
	private Button btnStart;
	private TextView tvDuration;

	/**
	 * Created once in initAudio and reused through reset() for each clip; null after back()
	 * releases it.
	 */
	private MediaPlayer mediaPlayer = null;
	/**
	 * True while a clip should be playing; onResume, onPause, the start button and the seek bar
	 * all branch on it.
	 */
	private boolean isPlay = false;
	private TextView tvPlayed;

	private VideoLoader audioLoader;
	/**
	 * Record kind sent to the commend and comment screens; type-1 (2 by default, 3 when
	 * functiontype is 1) goes to the collect and uncollect calls, and 4 hides btnFresh.
	 */
	private int type =3;
	/**
	 * Raw ids text from the id-list answer, split on '|' into array; for "12|34|56", array holds
	 * three ids.
	 */
	private String strList = "";
	private String[] array;
	/**
	 * Index in array of the record shown; 0 hides btnLeft and array.length-1 hides btnRight.
	 */
	private int currentPosition = 0;
	/**
	 * True from getPictureIDS until its answer arrives, and swipes are ignored meanwhile because
	 * array is not ready.
	 */
	private boolean isLoader = false;
	/**
	 * Audio address of the voice record shown; audiohandler plays a download only when its file
	 * name matches this one, and swiping to a non-voice record or back() clears it.
	 */
	private String audiourl;

	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first so that every findViewById in initViews finds its view.
		setContentView(R.layout.h_actrecorddetail);
		super.onCreate(savedInstanceState);
		initViews();
		audioLoader = new VideoLoader();
		initAudio();
		// Missing extras leave all ids at 0; a failed read keeps whatever values were read before
		// it.
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			try {
				actrecordid = b.getInt("actrecordid");
				actid = b.getInt("actid");
				childid = b.getInt("childid");
				functiontype = b.getInt("functiontype");
			} catch (Exception ex) {

			}
		}
		// Example: functiontype 1 gives type 4, so the collect calls receive 3 instead of 2.
		if(functiontype ==1){
			type = 4;
		}
		// Both requests go out together; handler sorts each answer by its message code, in
		// whichever order they come.
		getInfo();
		getPictureIDS();
	}

	/**
	 * Hides the content and actions until a detail answer arrives and showView and the per-record
	 * checks open them again.
	 */
	public void hideView() {
		layoutComment.setVisibility(View.GONE);
		layoutCommend.setVisibility(View.GONE);
		tvShareTime.setVisibility(View.GONE);
		tvContent.setVisibility(View.GONE);
		tvVideo.setVisibility(View.GONE);
		btnCommend.setVisibility(View.GONE);
		btnComment.setVisibility(View.GONE);
		btnDelete.setVisibility(View.GONE);
		btnMore.setVisibility(View.GONE);
		tvloaderAudio.setVisibility(View.GONE);
		btnFresh.setVisibility(View.GONE);
		btnjb.setVisibility(View.GONE);
	}

	/**
	 * Reopens content and actions after a successful detail load; btnMore stays hidden, and the
	 * handler then narrows btnDelete, btnFresh and btnjb for the record.
	 */
	public void showView() {
		layoutComment.setVisibility(View.VISIBLE);
		layoutCommend.setVisibility(View.VISIBLE);
		tvShareTime.setVisibility(View.VISIBLE);
		tvContent.setVisibility(View.VISIBLE);
		btnCommend.setVisibility(View.VISIBLE);
		btnComment.setVisibility(View.VISIBLE);
		btnMore.setVisibility(View.GONE);
		btnFresh.setVisibility(View.VISIBLE);
		btnDelete.setVisibility(View.VISIBLE);
		btnjb.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the loading notice in place of the play controls, used before a clip is ready and when
	 * one fails to play.
	 */
	public void hideAudio() {
		tvloaderAudio.setVisibility(View.VISIBLE);
		layoutPlay.setVisibility(View.GONE);
		skb_audio.setVisibility(View.GONE);
	}

	/**
	 * Replaces the loading notice with the play controls once a clip is loaded.
	 */
	public void showAudio() {
		tvloaderAudio.setVisibility(View.GONE);
		layoutPlay.setVisibility(View.VISIBLE);
		skb_audio.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides both notice and controls, for records without voice.
	 */
	public void hideAudioPlay() {
		tvloaderAudio.setVisibility(View.GONE);
		layoutPlay.setVisibility(View.GONE);
		skb_audio.setVisibility(View.GONE);
	}

	/**
	 * Looks up the views and wires their listeners, ending with hideView so nothing shows before
	 * data arrives.
	 */
	public void initViews() {
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnRight = (Button) findViewById(R.id.btnRight);
		tvCurrent = (TextView) findViewById(R.id.tvCurrent);
		// Touches anywhere reach this detector through dispatchTouchEvent and are passed on to
		// TouchListener.
		gestureDetector = new GestureDetector(new TouchListener());
		tvVideo = (TextView) findViewById(R.id.tvVideo);
		tvVideo.setOnClickListener(this);
		layoutPlay = (RelativeLayout) findViewById(R.id.layoutPlay);
		tvloaderAudio = (TextView) findViewById(R.id.tvloaderAudio);
		skb_audio = (SeekBar) findViewById(R.id.SeekBar01);
		skb_audio.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		hideAudio();

		layoutComment = (RelativeLayout) findViewById(R.id.layoutComment);
		layoutCommend = (RelativeLayout) findViewById(R.id.layoutCommend);

		btnStart = (Button) findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);
		// Starts with the pause image because a clip plays as soon as it is prepared.
		btnStart.setBackgroundResource(R.drawable.k_pause);
		tvDuration = (TextView) findViewById(R.id.tvDuration);
		tvPlayed = (TextView) findViewById(R.id.tvPlayed);
	
		btnFresh.setOnClickListener(this);
		imgRecordUrl = (ImageView) findViewById(R.id.imgRecordUrl);
		imgRecordUrl.setOnClickListener(this);
		imgRecordUrl.setOnLongClickListener(this);
		btnCommend = (Button) findViewById(R.id.btnCommend);
		btnCommend.setOnClickListener(this);

		btnComment = (Button) findViewById(R.id.btnComment);
		btnComment.setOnClickListener(this);
		btnShowAllComment = (TextView) findViewById(R.id.btnShowAllComment);
		btnShowAllComment.setOnClickListener(this);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnjb = (Button) findViewById(R.id.btnjb);
		btnjb.setOnClickListener(this);

		btnDelete.setOnClickListener(this);
		btnMore = (Button) findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		listComment = (MyListView) findViewById(R.id.listComment);
		tvActName = (TextView) findViewById(R.id.tvActName);
		classname = (TextView) findViewById(R.id.classname);
		imgPhoto = (ImageView) findViewById(R.id.imgPhoto);
		tvCreateDate = (TextView) findViewById(R.id.tvCreateDate);
		tvCommend = (TextView) findViewById(R.id.tvCommend);
		tvCommend.setOnClickListener(this);
		imgCommend = (ImageView) findViewById(R.id.imgCommend);
		imgCommend.setOnClickListener(this);
		tvCommendDesc = (TextView) findViewById(R.id.tvCommendDesc);
		tvCommendDesc.setOnClickListener(this);
		tvShareTime = (ImageView) findViewById(R.id.tvShareTime);
		imgComment = (ImageView) findViewById(R.id.imgComment);
		tvCommendList = (TextView) findViewById(R.id.tvCommendList);
		tvContent = (TextView) findViewById(R.id.tvContent);
		hideView();
	}

	/*
	 * 获取详情
	 */
	public void getInfo() {
		// Shows the wait dialog; the detail answer returns under R.layout.k_storydetail, and
		// handler hides the dialog again.
		showDialog();
		AllBll.getInstance().Act_RecordDetail(self, handler,R.layout.k_storydetail,
				actrecordid, functiontype);
	}
	/**
	 * Asks for the '|'-separated ids of neighbouring records; the answer returns under
	 * R.id.btnLeft.
	 */
	public void getPictureIDS() {
		showDialog();
		isLoader = true;
		AllBll.getInstance().ActRecordIDS(self,
				handler,R.id.btnLeft,actid, functiontype, childid);
	}
	/**
	 * Sets up the single player: completion rewinds the bar and stops polling, and preparation
	 * sizes the bar to the clip length.
	 */
	public void initAudio() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer
				.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						isPlay = false;
						skb_audio.setProgress(0);
						tvPlayed.setText("00:00");
						btnStart.setBackgroundResource(R.drawable.k_start);
						handler.removeMessages(PROGRESS_CHANGED);

					}
				});
		mediaPlayer
				.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						int durationtime = mediaPlayer.getDuration();
						Log.d("onCompletion", durationtime + "");
						// The bar works in milliseconds, the same unit as getCurrentPosition and
						// seekTo.
						skb_audio.setMax(durationtime);
						// Example: 125000 ms gives 125 s, so m = 2, s = 5 and the label reads
						// 02:05; minutes wrap at 60, so hours do not show.
						durationtime = durationtime / 1000;
						int m = durationtime / 60;
						int s = durationtime % 60;
						m = m % 60;
						tvDuration.setText(String.format("%02d:%02d", m,
								s));
					}
				});
	}

	/**
	 * Plays a clip from the given path: resets the player, loads and prepares the source, starts
	 * it, and begins the progress loop.
	 */
	public void startAudio(String recordUrl) {
		try {
			if (mediaPlayer != null) {
				showAudio();
				btnStart.setEnabled(true);
				skb_audio.setMax(mediaPlayer.getDuration());
				mediaPlayer.reset();
				mediaPlayer.setDataSource(self, Uri.parse(recordUrl));
				// prepare() is synchronous, so start() follows at once. A file that can't be played
				// shows a notice instead of the controls.
				mediaPlayer.prepare();
				mediaPlayer.start();
				isPlay = true;
				btnStart.setBackgroundResource(R.drawable.k_pause);
				// Starts the polling in handler that advances the bar every 200 ms.
				handler.sendEmptyMessage(PROGRESS_CHANGED);
			}
		} catch (Exception e) {
			e.printStackTrace();
			hideAudio();
			tvloaderAudio.setText("音频无法播放");
		}

	}
	/**
	 * Receives finished audio downloads from VideoLoader, with the path in msg.obj.
	 */
	Handler audiohandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				String path = msg.obj.toString();
				if(path != null){
					// Only a download whose derived file name equals that of the current audiourl
					// is played, so a clip for a record swiped past is dropped.
					if(MyDate.UrlToFileName(path).equals(MyDate.UrlToFileName(audiourl))){
					startAudio(path);
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Any message with what == 0 runs the progress branch.
	 */
	private static final int PROGRESS_CHANGED = 0;
	/**
	 * Record of the last successful detail, set to the same object as model.getActRecord(), so a
	 * change made through either shows in both.
	 */
	private ActRecord recordModel;
	private h_Act_RecordDetailResult model;
	Thread thread;
	@Override
	protected void onResume() {
		// Resumes a clip that onPause paused.
		if (isPlay) {
			if (mediaPlayer != null) {
				mediaPlayer.start();
			}
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		if (isPlay) {
			if (mediaPlayer != null) {
				mediaPlayer.pause();
			}
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Every click, btnBack included, is ignored until a detail answer with a record has
		// arrived, since each case reads model.
		if (model == null)
			return;
		if (model.getActRecord() == null)
			return;
		switch (v.getId()) {
		case R.id.btnjb:{
			// Report dialog: the typed reason is sent with the user id and the lower-case MD5 of
			// the password, and the answer goes to handlers, not handler.
			final EditText edittext = new EditText(self);
			TextView t = new TextView(self);
			t.setText("举报理由");
			t.setTextSize(22);
			t.setGravity(Gravity.CENTER);
			AlertDialog dlg = new AlertDialog.Builder(self).setCustomTitle(t)
					.setView(edittext)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							int userid = 0;
							User user = SPM.getUser(self);
							userid = user.getID();
							String pwd = user.getPwd();
							pwd = MD5.getInstance().getMD5ofStr(pwd).toLowerCase();
							String reason = "";
							reason = edittext.getText().toString();
							// An empty reason only shows a toast, and the dialog still closes.
							if(reason.equals("")){
								Toast.makeText(self, "举报内容不能为空", Toast.LENGTH_SHORT).show();
							}else{
								// handlers reads the answer whatever its message code, so R.id.jb
								// is not checked there.
								AllBll.getInstance().jubao(self, handlers,userid, pwd,recordModel.getActrecordid(), recordModel.getActtype(),2,reason,R.id.jb, 0);
							}
						}
					}).setNegativeButton("取消", null).show();
			dlg.setCanceledOnTouchOutside(true);
		}
			break;
		// Toggles collection: a myrecordid of 0 means not collected, so it adds, else it removes
		// by that id; nothing happens without a current child.
		case R.id.btnMore:
			if(MainApp.appStatus.child != null){
			if (model.getActRecord().getMyrecordid() == 0) {
				int isnursery =0;
				AllBll.getInstance().AddMyBabyPhoto(self,
						actrecordid, MainApp.appStatus.child.getChildid(), handler,
						R.id.btnMore, 0, isnursery,type-1);
			} else {
				AllBll.getInstance().DeleteMyBabyPhoto(self, handler,
						actrecordid, model.getActRecord().getMyrecordid(),
						R.id.btnDelete, 0,type-1);
			}
			}
			break;
		case R.id.btnDelete: {
			
			// Asks before deleting; the answer returns under R.id.btnDel and closes the screen on
			// success.
			DialogUtil.confirm(self, "您确定要删除吗？",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							AllBll.getInstance().ActRecordDelete(self, handler, recordModel.getActrecordid(), R.id.btnDel, 0,functiontype);
						}
					}, null);
		}
			
			break;

		case R.id.btnStart:
			syso("isplay------"+isPlay);
			if (isPlay) {
				mediaPlayer.pause();
				isPlay = false;
				btnStart.setBackgroundResource(R.drawable.k_start);
				// Stops the progress loop while paused.
				handler.removeMessages(PROGRESS_CHANGED);

			} else {

				mediaPlayer.start();
				isPlay = true;
				btnStart.setBackgroundResource(R.drawable.k_pause);
				// Restarts the polling that the pause removed.
				handler.sendEmptyMessage(PROGRESS_CHANGED);
			}
			break;
		case R.id.tvVideo:
			// Only video records (acttype 3) open the video screen, with picurl as the video
			// address.
			if (model.getActRecord().getActtype() == 3) {

				Bundle b = new Bundle();
				b.putString("recordurl", model.getActRecord().getPicurl());
				Intent intent = new Intent(self, b_VideoDetail.class);
				intent.putExtras(b);
				startActivityForResult(intent, R.id.btnConfirm);
			}
			break;
		// Any of the three commend views opens the full commend list for this record and type.
		case R.id.tvCommendDesc:
		case R.id.tvCommend:
		case R.id.imgCommend: {
			Intent intent = new Intent(self, b_CommendList.class);
			Bundle b = new Bundle();
			b.putInt("recordid", model.getActRecord().getActrecordid());
			b.putInt("type", type);
			intent.putExtras(b);
			startActivityForResult(intent, 0);
		}
			break;
		case R.id.btnShowAllComment:
		// Both open the comment list; new comments come back to onActivityResult under
		// R.id.btnComment.
		case R.id.btnComment: {
			Intent intent = new Intent(self, b_CommentList.class);
			Bundle b = new Bundle();
			b.putInt("recordid", model.getActRecord().getActrecordid());
			b.putInt("type", type);
			b.putInt("position", 0);
			intent.putExtras(b);
			startActivityForResult(intent, R.id.btnComment);
		}
			break;
		case R.id.btnCommend: {
			// Commending is one-way here: once mycommendstatus is 1 the button does nothing; the
			// request sends kind 2 with empty text and answers under R.layout.commend_item.
			if (model.getActRecord().getMycommendstatus() == 0) {
				AllBll.getInstance().Comment(self, actrecordid, 2,
						"", handler, R.layout.commend_item, 0,type);
			}

		}
			break;
		// back() releases the player before finish, so no clip or progress loop outlives the
		// screen.
		case R.id.btnBack:
			back();
			finish();
			break;
		case R.id.btnFresh:
			// Same toggle as btnMore, but an add answers under R.id.btnFresh, which sets
			// btnFresh's image; removals from both answer under R.id.btnDelete.
			if(MainApp.appStatus.child != null){
			if (model.getActRecord().getMyrecordid() == 0) {
				int isnursery =0;
				AllBll.getInstance().AddMyBabyPhoto(self,
						actrecordid, MainApp.appStatus.child.getChildid(), handler,
						R.id.btnFresh, 0, isnursery,type -1);
			} else {
				AllBll.getInstance().DeleteMyBabyPhoto(self, handler,
						actrecordid, model.getActRecord().getMyrecordid(),
						R.id.btnDelete, 0,type -1);
			}
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled; held-key repeats and other keys return false
		// to the system.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Calls back() again; if it already ran, the player is null and that part is skipped.
		super.onDestroy();
		back();
	}

	/**
	 * Tears down playback: clearing audiourl keeps pending downloads from playing, the progress
	 * and seek messages are removed, and the player is stopped, released and set to null.
	 */
	public void back() {
		audiourl = "";
		handler.removeMessages(PROGRESS_CHANGED);
		handler.removeMessages(R.id.seekbar);
		if (thread != null) {
			thread.stop();
			thread.interrupt();
			thread = null;
		}
		if (mediaPlayer != null) {
			if (isPlay) {
				mediaPlayer.pause();
			}
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	/*
	 * 处理过程返回及动作映射
	 */
	Handler handler = new Handler() {
		// Dispatches network answers and the progress timer; msg.what is a resource id naming the
		// request, or PROGRESS_CHANGED.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The wait dialog is hidden on every message, progress ticks included.
			hideDialog();
			switch (msg.what) {
			// Copies the player position into the bar and label, then reposts itself after 200 ms;
			// the loop ends when removeMessages runs or the player is null.
			case PROGRESS_CHANGED:
				if (mediaPlayer != null) {
					int i = mediaPlayer.getCurrentPosition();
					skb_audio.setProgress(i);
					// Example: a position of 83500 ms gives 83 s, m = 1, s = 23, shown as 01:23.
					i = i / 1000;
					int m = i / 60;
					int s = i % 60;
					m = m % 60;
					tvPlayed.setText(String.format("%02d:%02d", m,
							s));
					sendEmptyMessageDelayed(PROGRESS_CHANGED, 200);
				}
				break;
				// Answer to an uncollect from btnMore or btnFresh: on code 1 myrecordid becomes 0
				// and btnFresh shows the uncollected image; code 0 shows that the photo was not
				// there.
				case R.id.btnDelete:{
					if (msg.obj != null) {
						BaseResult Resultmodel = JsonParser.getInstance()
								.parseBaseResult(msg.obj.toString());
						if (Resultmodel != null) {
							if (Resultmodel.getResultcode() == 1) {
								// recordModel is the same object, so the check below sees the 0
								// just set.
								model.getActRecord().setMyrecordid(0);
								if (recordModel.getMyrecordid() != 0) {
									btnFresh.setBackgroundResource(R.drawable.yisc);
								} else {
									btnFresh.setBackgroundResource(R.drawable.weisc);
								}
							} else {
								if (Resultmodel.getResultcode() == 0) {
									Toast.makeText(self, "照片不存在",
											Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				}
					break;
				case R.id.btnjb:
					btnjb.setBackgroundResource(R.drawable.report);
				// Answer to a collect from btnMore: on code 1 the new myrecordid is stored and
				// btnMore's image follows it; code 0 shows that the item was not found.
				case R.id.btnMore:{
					if (msg.obj != null) {
						AddMyBabyPhotoResult Resultmodel = JsonParser.getInstance()
								.AddMyBabyPhoto(msg.obj.toString());
						if (Resultmodel != null) {
							if (Resultmodel.getResultcode() == 1) {
								model.getActRecord().setMyrecordid(Resultmodel.getMyrecordid());
								if (recordModel.getMyrecordid() != 0) {
									btnMore.setBackgroundResource(R.drawable.acollect);
								} else {
									btnMore.setBackgroundResource(R.drawable.collect);
								}
							} else {
								if (Resultmodel.getResultcode() == 0) {
									Toast.makeText(self, "信息不存在",
											Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				}
					break;
				// Same handling as the btnMore answer, but it updates btnFresh's image.
				case R.id.btnFresh:
					if (msg.obj != null) {
						AddMyBabyPhotoResult Resultmodel = JsonParser.getInstance()
								.AddMyBabyPhoto(msg.obj.toString());
						if (Resultmodel != null) {
							if (Resultmodel.getResultcode() == 1) {
								model.getActRecord().setMyrecordid(Resultmodel.getMyrecordid());
								if (recordModel.getMyrecordid() != 0) {
									btnFresh.setBackgroundResource(R.drawable.yisc);
								} else {
									btnFresh.setBackgroundResource(R.drawable.weisc);
								}
							} else {
								if (Resultmodel.getResultcode() == 0) {
									Toast.makeText(self, "信息不存在",
											Toast.LENGTH_LONG).show();
								}
							}
						}
					}
					break;
				// Answer to deleting the record: code 1 closes the screen, and other codes are
				// only logged.
				case R.id.btnDel:
					if (msg.obj != null) {
						BaseResult delResult = JsonParser.getInstance()
								.parseBaseResult(msg.obj.toString());
						if (delResult != null) {
							if (delResult.getResultcode() == 1) {
								finish();
								syso("删除成功");
							} else {
								syso("删除失败返回码----=" + delResult.getResultcode());
							}
						}
					}
					break;
			// Detail answer: on code 1 it updates the arrows and counter, then fills every view
			// from the record; code 0 means the record was deleted and closes the screen, and
			// other codes show a network error.
			case R.layout.k_storydetail: {
				if (msg.obj != null) {
					model = JsonParser.getInstance()
							.Act_RecordDetail(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							try{
							// The arrows are redrawn here because a swipe changes currentPosition
							// without a new id list; if array is not yet set, the catch skips the
							// counter.
							if (currentPosition == 0) {
								btnLeft.setVisibility(View.GONE);
							} else {
								btnLeft.setVisibility(View.VISIBLE);
							}
							if(array != null){
							if (currentPosition < (array.length-1)) {
								btnRight.setVisibility(View.VISIBLE);
							} else {
								btnRight.setVisibility(View.GONE);
							}
							}
							tvCurrent.setText("第"+(currentPosition+1)+"张/共"+array.length+"张");
							}catch(Exception e){
								
							}
							recordModel = model.getActRecord();
							if (recordModel != null) {
								showView();
								tvProjectTitle.setText(recordModel.getTitle());
								
								// An empty uploader picture shows the default image; otherwise the
								// small round version loads, with the tag naming the address the
								// view expects.
								if(recordModel.getUppic().equals("")){
									imgPhoto.setBackgroundResource(R.drawable.photo_bg);
								}else{
									imgPhoto.setTag(recordModel.getUppic()+PhotoSize.UserSmall);
									imgLoader.addTaskCircle(
											recordModel.getUppic()+PhotoSize.UserSmall,
											 imgPhoto
											 );
									imgLoader.doTaskCircle();
								}
								
								classname.setText(recordModel.getUpclassname());
								tvActName.setText(recordModel.getUpname());
								tvCreateDate.setText(recordModel.getCreatedate());
								// Voice records (acttype 2) start a download whose result reaches
								// audiohandler, which plays it.
								if (recordModel.getActtype() == 2) {
									audiourl = recordModel.getAuidourl();
									audioLoader.addTask(audiourl, audiohandler);
									audioLoader.doTask();
								} else {
									// The voice of the record swiped from stops, and its late
									// download is not played.
									audiourl = "";
									if (isPlay && mediaPlayer != null) {
										mediaPlayer.pause();
										isPlay = false;
										handler.removeMessages(PROGRESS_CHANGED);
									}
									hideAudioPlay();
								}
								if (recordModel.getActtype() == 3) {
									tvVideo.setVisibility(View.VISIBLE);
								} else {
									tvVideo.setVisibility(View.GONE);
								}
								tvCommend.setText(""+recordModel.getCommend());
								if (recordModel.getMycommendstatus() == 1) {
									btnCommend
											.setBackgroundResource(R.drawable.acommend);
								} else {
									btnCommend
											.setBackgroundResource(R.drawable.commend);
								}
								// An empty picture address shows a placeholder; otherwise the
								// large size is loaded.
								if(recordModel.getPicurl().equals("")){
									imgRecordUrl.setImageResource(R.drawable.k_a5);
								}else{
								imgRecordUrl.setTag(recordModel.getPicurl()+PhotoSize.PicBig);
								imgLoader.addTask(recordModel.getPicurl()+PhotoSize.PicBig,
										imgRecordUrl);
								}
									imgLoader.doTask();
								tvContent.setText(recordModel.getContent());
								if (recordModel.getContent().equals("")) {
									tvContent.setVisibility(View.GONE);
								} else {
									tvContent.setVisibility(View.VISIBLE);
								}
								// More than 6 commends shows the count and description, 1 to 6
								// shows the names list, and 0 hides all four; for example, 7 shows
								// the count and 3 shows names.
								if (recordModel.getCommend() > 6) {
									tvCommendList.setVisibility(View.GONE);
									tvCommendDesc.setVisibility(View.VISIBLE);
									tvCommend.setVisibility(View.VISIBLE);
									imgCommend.setVisibility(View.VISIBLE);
								} else {
									if (recordModel.getCommend() == 0) {
										tvCommendList.setVisibility(View.GONE);
										tvCommendDesc.setVisibility(View.GONE);
										tvCommend.setVisibility(View.GONE);
										imgCommend.setVisibility(View.GONE);
									}else{
									tvCommendDesc.setVisibility(View.GONE);
									tvCommend.setVisibility(View.GONE);
									tvCommendList.setVisibility(View.VISIBLE);
									imgCommend.setVisibility(View.VISIBLE);
									}
								}

								// A nonzero myrecordid means the record is collected, which picks
								// btnFresh's image.
								if (recordModel.getMyrecordid() != 0) {
									btnFresh.setBackgroundResource(R.drawable.yisc);
								} else {
									btnFresh.setBackgroundResource(R.drawable.weisc);
								}
								
								 // Records the user may delete show only btnDelete; others show
								 // btnFresh and btnjb instead.
								 if (recordModel.isdelete) {
									 btnDelete.setVisibility(View.VISIBLE);
									 btnFresh.setVisibility(View.GONE);
									 btnjb.setVisibility(View.GONE);
								 } else {
									 btnDelete.setVisibility(View.GONE);
									 if (recordModel.uptype == 1) {
					                		btnFresh.setVisibility(View.VISIBLE);									        
					                		btnjb.setVisibility(View.VISIBLE);
					                	}else {
					                		btnFresh.setVisibility(View.VISIBLE);									        
					                		btnjb.setVisibility(View.VISIBLE);	
					                	}
					    		}

								btnShowAllComment.setText("查看所有"
										+ model.getActRecord().getCommentnum()
										+ "条评论");
								// A new adapter is built on every detail load, so comments from
								// the previous record are dropped.
								todayCommentAdapter = new TodayCommentAdapter(
										self);
								listComment.setAdapter(todayCommentAdapter);

								if (recordModel.getCommentlist() != null
										&& recordModel.getCommentlist().size() != 0) {
									todayCommentAdapter.addList(recordModel
											.getCommentlist());
								}
								AllBll.getInstance().setCommendList(self,
										tvCommendList,
										recordModel.getCommendlist());
							}
							 // Comment link: with 1 to 6 comments all are listed, so the view-all
							 // link hides; more than 6 shows it with the total; 0 also hides the
							 // icon.
							 if (recordModel.getCommentnum() <= 6&&recordModel.getCommentnum() > 0) {
						            	btnShowAllComment.setVisibility(View.GONE);
						            	imgComment.setVisibility(View.VISIBLE);
						            } else {
						            	if(recordModel.getCommentnum() == 0){
						            		imgComment.setVisibility(View.GONE);
						            		btnShowAllComment.setVisibility(View.GONE);
						            	}else{
						            	btnShowAllComment.setVisibility(View.VISIBLE);
						            	imgComment.setVisibility(View.VISIBLE);
						            	}
						            }
						} else {
							if (model.getResultcode() == 0) {
								Toast.makeText(self, "已被删除",
										Toast.LENGTH_SHORT).show();
								finish();
							}  else {
								Toast.makeText(
										self,
										self.getResources().getString(
												R.string.NetFailure),
										Toast.LENGTH_SHORT).show();
							}
						}
						 // Type 4 hides btnFresh after any parsed detail answer, overriding the
						 // choices above.
						 if(type ==4){
							 btnFresh.setVisibility(View.GONE);
						 }
					}
				}

			}
				break;
			// Commend answer: on code 1 the count rises by one, the current child goes first in
			// the names list, the display rule runs again and mycommendstatus becomes 1 so the
			// button stops sending; code 0 closes the screen.
			case R.layout.commend_item: {
				if (msg.obj != null) {
					Log.i(tag, msg.obj.toString());
					BaseResult baseResult = JsonParser.getInstance()
							.parseBaseResult(msg.obj.toString());
					if (baseResult != null) {
						if (baseResult.getResultcode() == 1) {
							// Example: a count of 6 becomes 7 here, and the check below then swaps
							// the names list for the count.
							tvCommend.setText(""
									+ (recordModel.getCommend() + 1));
							List<Commend> lst = recordModel.getCommendlist();
							if (lst == null)
								lst = new ArrayList<Commend>();
							Commend temp = new Commend();
							temp.setObservertype(MainApp.appStatus.UserType);
							temp.setObserverid(MainApp.appStatus.getChild()
									.getChildid());
							temp.setNickname(MainApp.appStatus.getChild()
									.getChildname());
							temp.setObserverpic(MainApp.appStatus.getChild()
									.getChildpic());
							lst.add(0, temp);
							recordModel.setCommend(recordModel.getCommend() + 1);
							recordModel.setCommendlist(lst);
							AllBll.getInstance().setCommendList(self,
									tvCommendList,
									recordModel.getCommendlist());
							if (recordModel.getCommend() > 6) {
								tvCommendList.setVisibility(View.GONE);
								tvCommendDesc.setVisibility(View.VISIBLE);
								tvCommend.setVisibility(View.VISIBLE);
								imgCommend.setVisibility(View.VISIBLE);
							} else {
								if (recordModel.getCommend() == 0) {
									tvCommendList.setVisibility(View.GONE);
									tvCommendDesc.setVisibility(View.GONE);
									tvCommend.setVisibility(View.GONE);
									imgCommend.setVisibility(View.GONE);
								} else {
									tvCommendDesc.setVisibility(View.GONE);
									tvCommend.setVisibility(View.GONE);
									tvCommendList.setVisibility(View.VISIBLE);
									imgCommend.setVisibility(View.VISIBLE);
								}
							}

							btnCommend.setBackgroundResource(R.drawable.acommend);
							model.getActRecord().setMycommendstatus(1);
						} else {
							if (baseResult.getResultcode() == 0) {
								finish();
							}
						}
					}
				}
			}
				break;
				// Plays the current record's audio address directly when a message is posted under
				// R.id.seekbar.
				case R.id.seekbar:
					startAudio(recordModel.getAuidourl());
					break;
				// Id-list answer: clears isLoader, splits the ids, finds the index of actrecordid,
				// and sets the arrows and counter.
				case R.id.btnLeft:
					isLoader = false;
					if(msg.obj != null){
					PictureIDSResult picids = JsonParser.getInstance().PictureIDS(
							msg.obj.toString());
					if (picids.getResultcode() == 1) {
						strList = picids.getPicids();
						array =strList.split("\\|");
						syso("strList="+strList);
						// Example: ids "12|34|56" with actrecordid 34 give currentPosition 1, both
						// arrows shown and the counter 第2张/共3张; if the id is absent, the position
						// stays as it was.
						for (int i = 0; i < array.length; i++) {
							if(array[i].equals(""+actrecordid)){
								currentPosition = i;
								break;
							}
						}
						syso("currentPosition="+currentPosition);
						if (currentPosition == 0) {
							btnLeft.setVisibility(View.GONE);
						} else {
							btnLeft.setVisibility(View.VISIBLE);
						}
						if(array != null){
						if (currentPosition < (array.length-1)) {
							btnRight.setVisibility(View.VISIBLE);
						} else {
							btnRight.setVisibility(View.GONE);
						}
						}
						tvCurrent.setText("第"+(currentPosition+1)+"张/共"+array.length+"张");
					
				}

			}
			break;
			}
		}
	};
	/**
	 * Report answers: the raw JSON is searched for resultcode and repeatreport text rather than
	 * parsed; a new report thanks the user, a repeat says so, and any other answer shows nothing.
	 */
	Handler handlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = msg.obj.toString();
			if(json.indexOf("\"resultcode\":1") != -1&&json.indexOf("\"repeatreport\":0") != -1){
				Toast.makeText(self, "谢谢您的举报。如果此照片违反了我们的平台宗旨，我们将进行移除", Toast.LENGTH_SHORT).show();
			}else if(json.indexOf("\"resultcode\":0")!= -1&&json.indexOf("\"repeatreport\":1")!= -1){
				Toast.makeText(self, "您已经举报过了", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Pauses the clip while the bar is dragged and resumes only if isPlay was true; user moves
	 * jump the player to the bar's millisecond value.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {

		// 触发操作，SeekBar值改变时
		public void onProgressChanged(SeekBar seekbar, int progress,
				boolean fromUser) {
			if (fromUser) {
				mediaPlayer.seekTo(seekbar.getProgress());
			}
		}

		// 开始拖动
		public void onStartTrackingTouch(SeekBar seekbar) {
			mediaPlayer.pause();
		}

		// 停止拖动
		public void onStopTrackingTouch(SeekBar seekbar) {
			if (isPlay) {
				mediaPlayer.start();
			} else {
				mediaPlayer.pause();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector claims the event it becomes a cancel, so the view under the finger
		// does not also act on it.
		if (gestureDetector.onTouchEvent(ev)) { // 手势已被识别时，将该事件改为取消
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Turns horizontal flings into moves through array: a finger moving right shows the previous
	 * record, and one moving left shows the next.
	 */
	private class TouchListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * A swipe needs at least 50 px sideways, with no more than 140 px of vertical drift.
		 */
		private static final int TOUCH_DISTANCE_X = 50;
		private static final int TOUCH_DISTANCE_Y = 140;
		public boolean onFling(MotionEvent me1, MotionEvent me2, float velocityX,
				float velocityY) {
			// 左右滑动
			syso("yyyyyyyyy="+Math.abs(me1.getY() - me2.getY()));
			// Flings that drift more than 140 px vertically are ignored.
			if (Math.abs(me1.getY() - me2.getY()) <= TOUCH_DISTANCE_Y) {
				syso("xxxxxxxx="+(me1.getX() - me2.getX()));
				// Example: start x 300 and end x 380 give -80, which is at most -50, so the
				// previous record loads.
				if (me1.getX() - me2.getX() <= -TOUCH_DISTANCE_X) {
					try {
						// Blocked while the id list loads; the catch absorbs a bad id or a missing
						// array, and the swipe then does nothing.
						if (!isLoader) {
							if (currentPosition> 0) {
								currentPosition--;
								syso("前一个"+currentPosition);
								actrecordid = Integer.parseInt(array[currentPosition]);
								getInfo();
							}
						}
					} catch (Exception e) {

					}
				
				} else if (me1.getX() - me2.getX() >= TOUCH_DISTANCE_X) {
					// Moves forward only when a next id exists, then reloads the detail for it.
					try {
						if (!isLoader) {
							if (array != null&&currentPosition < (array.length-1)) {
								currentPosition++;
								syso("后一个"+currentPosition);
								actrecordid = Integer.parseInt(array[currentPosition]);
								getInfo();
							}
						}
					} catch (Exception e) {

					}
				}
			}
			// Returning false means a fling alone does not turn the event into a cancel in
			// dispatchTouchEvent.
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result of the comment list is handled.
		switch (requestCode) {
		case R.id.btnComment:
			if (resultCode == RESULT_OK && data != null) {
				List<Comment> commentModel = (List<Comment>) data.getExtras()
						.getSerializable("model");
				if (commentModel != null && todayCommentAdapter != null) {
					
					// The adapter's own list is changed in place, so notifyDataSetChanged below
					// redraws it.
					List<Comment> listCommentData = todayCommentAdapter.list;
					if (listCommentData == null) {
						listCommentData = new ArrayList<Comment>();
					}
					for (int i = 0; i < commentModel.size(); i++) {
						listCommentData.add(listCommentData.size(),
								commentModel.get(i));
					}
					// Keeps only the last 6: for example, 5 shown plus 3 new gives 8, so the 2
					// oldest at the front are removed.
					int tempcommentnum = listCommentData.size();
					if (tempcommentnum > 6) {
						for (int i = 0; i < tempcommentnum - 6; i++) {
							listCommentData.remove(0);
						}
					}

					// The total grows by the number returned, and the link and icon follow the
					// same 1-to-6 rule as on load.
					model.getActRecord().setCommentnum(
							model.getActRecord().getCommentnum() + commentModel.size());
					btnShowAllComment.setText("查看所有"
							+ model.getActRecord().getCommentnum() + "条评论");
					if (model.getActRecord().getCommentnum() <= 6&&model.getActRecord().getCommentnum() > 0) {
		            	btnShowAllComment.setVisibility(View.GONE);
		            	imgComment.setVisibility(View.VISIBLE);
		            }else {
		            	if(model.getActRecord().getCommentnum() == 0){
		            		imgComment.setVisibility(View.GONE);
		            		btnShowAllComment.setVisibility(View.GONE);
		            	}else{
		            	btnShowAllComment.setVisibility(View.VISIBLE);
		            	imgComment.setVisibility(View.VISIBLE);
		            	}
		            }
					todayCommentAdapter.notifyDataSetChanged();
				} else {
					// With no returned list or no adapter yet, the detail is reloaded from the
					// server instead.
					recordModel = null;
					todayCommentAdapter = null;
					getInfo();
				}

			}
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {

		// A long press on the picture of a non-video record opens it full size; returning false
		// leaves the long press unconsumed.
		switch (v.getId()) {
		case R.id.imgRecordUrl:
			if (model != null && model.getActRecord() != null
					&& model.getActRecord().getActtype() != 3) {
				Bundle b = new Bundle();
				b.putString("recordurl", model.getActRecord().getPicurl()+PhotoSize.PicBig);
				Intent intent = new Intent(self, b_Picture.class);
				intent.putExtras(b);
				startActivity(intent);
			}

			break;
		}
		return false;
	}
}
