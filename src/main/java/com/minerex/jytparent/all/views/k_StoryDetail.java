/*
 * Shows one story's details and plays its audio, loading the story by the id passed in the intent
 * extras. getInfo sends the request through AllBll with this screen's handler and a message code,
 * and the reply comes back to that handler, which switches on msg.what. The same handler also
 * receives the like, copy, delete and delete-copy replies, each under the resource id that the
 * click passed as its code, and it runs the audio progress loop. The detail reply hands the audio
 * address to a VideoLoader, whose audiohandler starts playback once the file is ready. back()
 * stops the progress messages and releases the player, and it runs both when the user leaves and
 * in onDestroy.
 */
package com.minerex.jytparent.all.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.minerex.jytparent.all.model.User;
import com.minerex.jytparent.all.model.k_StoryDetailResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.Commend;
import com.minerex.jytparent.common.model.Comment;
import com.minerex.jytparent.common.model.Story;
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
 * @ClassName k_StoryDetail
 * @Description 故事详情
 */
public class k_StoryDetail extends BaseActivity implements OnClickListener {
	 // 当前页面
	private Activity self = this;
	// 故事ID
	public int storyid = 0;
	/**
	 * Title shown in the inherited header view, read from the "upname" extra.
	 */
	public String upname;
	TodayCommentAdapter todayCommentAdapter = null;
    
	public TextView tvContent,tvTitle,tvCreateDate;
    public ImageView imgRecordUrl;
	public Button btnCommend,btnComment,btnDelete,btnMore,btnJoinAct,btnjb;
	private Button btnstart;
   
	public RelativeLayout layoutCommend,layoutComment;
    public ImageView tvShareTime,imgCommend,imgComment;
    public TextView tvCommend,tvCommendList,tvCommendDesc,btnShowAllComment;
    public MyListView listComment;
    
    /**
     * Parsed detail reply; stays null until the first reply arrives, and onClick handles only
     * refresh while it or its story is null.
     */
    private k_StoryDetailResult model;
    /**
     * Story from the last successful detail reply; the like, copy and report paths read it, so
     * they rely on a detail reply having been handled first.
     */
    private Story recordModel ;
    
    // 语音播放长度
	private TextView tvDuration, tvPlayed;
	// 语音播放进度条
	private SeekBar skb_audio = null;
	// 播放器
	private MediaPlayer mediaPlayer = null;
	/**
	 * Address of the current story's audio; audiohandler compares downloaded file names against
	 * it, and back() clears it when the screen is left.
	 */
	private  String audiourl;
	Thread thread;
	// 是否正在播放
	private boolean isPlay = false;
	
    // 加载类
    private VideoLoader audioLoader;
	public RelativeLayout layoutPlay;
	private TextView tvloaderAudio;
	
	 /**
	  * Content type code sent with comment, like and join requests and passed to the list screens;
	  * copy and delete-copy requests send type-1 instead.
	  */
	 private int type = 2;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.k_storydetail);
		super.onCreate(savedInstanceState);
		 // Without extras, storyid stays 0 and the detail request is still sent with that id.
		 Bundle b = this.getIntent().getExtras();
		 if (b != null) 
	    {
		try 
		{
			storyid = b.getInt("storyid");
			upname = b.getString("upname");
			this.tvProjectTitle.setText(upname);
		} catch (Exception e) {
				
		}
		
    }
	  // Views must be looked up before initAudio's listeners and the reply handler touch them, so
	  // the detail request is sent last.
	  initViews();
	  audioLoader  = new VideoLoader();
	  initAudio();
	  getInfo();

	}
/**
 * Hides the story-dependent controls so nothing shows before a reply; the detail case calls
 * showView and then hides parts again according to the data.
 */
public void hideView()
{
	layoutComment.setVisibility(View.GONE);
	layoutCommend.setVisibility(View.GONE);
	tvShareTime.setVisibility(View.GONE);
	tvContent.setVisibility(View.GONE);
	btnCommend.setVisibility(View.GONE);
	btnComment.setVisibility(View.GONE);
	btnDelete.setVisibility(View.GONE);
	btnMore.setVisibility(View.GONE);
	btnJoinAct.setVisibility(View.GONE);
	btnjb.setVisibility(View.GONE);
}

public void showView()
{
	layoutComment.setVisibility(View.VISIBLE);
	layoutCommend.setVisibility(View.VISIBLE);
	tvShareTime.setVisibility(View.VISIBLE);
	tvContent.setVisibility(View.VISIBLE);
	btnCommend.setVisibility(View.VISIBLE);
	btnComment.setVisibility(View.VISIBLE);
	btnDelete.setVisibility(View.VISIBLE);
	btnMore.setVisibility(View.VISIBLE);
	btnJoinAct.setVisibility(View.VISIBLE);
	btnjb.setVisibility(View.VISIBLE);
}

/**
 * Shows the loading text in place of the player controls; used at start and when startAudio fails.
 */
public void hideAudio()
{
	tvloaderAudio.setVisibility(View.VISIBLE);
	layoutPlay.setVisibility(View.GONE);
	skb_audio.setVisibility(View.GONE);
}

public void showAudio()
{
	tvloaderAudio.setVisibility(View.GONE);
	layoutPlay.setVisibility(View.VISIBLE);
	skb_audio.setVisibility(View.VISIBLE);
}


	public void initViews()
	{
		layoutPlay = (RelativeLayout)this.findViewById(R.id.layoutPlay);
		tvloaderAudio = (TextView)this.findViewById(R.id.tvloaderAudio);
		
		skb_audio = (SeekBar) findViewById(R.id.SeekBar01);
		// Lets the user seek; see SeekBarChangeEvent for how dragging pauses and resumes the
		// player.
		skb_audio.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		// 默认隐藏
		hideAudio();
		
		layoutComment = (RelativeLayout)this.findViewById(R.id.layoutComment);
		layoutCommend = (RelativeLayout)this.findViewById(R.id.layoutCommend);
		
			
		//播放控制
		btnstart = (Button)this.findViewById(R.id.btnStart);
		btnstart.setOnClickListener(this);
		// Starts with the pause icon because startAudio begins playing as soon as the file is
		// ready.
		btnstart.setBackgroundResource(R.drawable.k_pause);
		
		tvDuration = (TextView)this.findViewById(R.id.tvDuration);
		tvPlayed = (TextView)this.findViewById(R.id.tvPlayed);
		
		// btnFresh is not looked up here; it is inherited from BaseActivity.
		btnFresh.setOnClickListener(this);
		
		imgRecordUrl = (ImageView)this.findViewById(R.id.imgRecordUrl);     
		btnCommend = (Button)this.findViewById(R.id.btnCommend);
		btnCommend.setOnClickListener(this);
		
		btnComment = (Button)this.findViewById(R.id.btnComment);
		btnComment.setOnClickListener(this);
		
		btnShowAllComment = (TextView) this.findViewById(R.id.btnShowAllComment);
		btnShowAllComment.setOnClickListener(this);
		
		btnDelete = (Button)this.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);
		
		btnjb = (Button)this.findViewById(R.id.btnjb);
		btnjb.setOnClickListener(this);
		
		btnMore = (Button)this.findViewById(R.id.btnMore);
		btnMore.setOnClickListener(this);
		
		btnJoinAct = (Button)this.findViewById(R.id.btnJoinAct);
		btnJoinAct.setOnClickListener(this);
		
		listComment = (MyListView)this.findViewById(R.id.listComment);
		tvTitle = (TextView)this.findViewById(R.id.tvTitle);
		tvCreateDate = (TextView)this.findViewById(R.id.tvCreateDate);
		
		tvCommend = (TextView)this.findViewById(R.id.tvCommend);
		tvCommend.setOnClickListener(this);
		
		imgCommend = (ImageView)this.findViewById(R.id.imgCommend);
		imgCommend.setOnClickListener(this);
		
		tvCommendDesc = (TextView)this.findViewById(R.id.tvCommendDesc);
		tvCommendDesc.setOnClickListener(this);
		tvShareTime = (ImageView)this.findViewById(R.id.tvShareTime);
		imgComment = (ImageView)this.findViewById(R.id.imgComment);
		tvCommendList = (TextView)this.findViewById(R.id.tvCommendList);
		tvContent = (TextView)this.findViewById(R.id.tvContent);
		// Runs last because it changes the visibility of views found above.
		hideView();
	}
	// 请求故事详情
		public void getInfo() 
		{
			// The loading dialog and hidden refresh button are undone in handleMessage, which
			// receives the reply under the code R.layout.k_storydetail.
			showDialog();
			btnFresh.setVisibility(View.GONE);
			 AllBll.getInstance().StoryDetail(self, handler,storyid,R.layout.k_storydetail);
			
		}

	// 音频初始化
		@SuppressLint("SimpleDateFormat")
		public void initAudio()
		{
			// One player serves the whole screen; startAudio resets it for each new source and
			// back() releases it.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) { // 播放结束
					// After completion, the next tap on btnStart calls start() again, which plays
					// from the beginning, so the bar and elapsed time are reset to match.
					isPlay = false;
					skb_audio.setProgress(0);
					tvPlayed.setText("00:00");
					btnstart.setBackgroundResource(R.drawable.k_start);
					handler.removeMessages(PROGRESS_CHANGED);
				}
			});

			mediaPlayer.setOnPreparedListener(new OnPreparedListener() { // 准备就绪
				public void onPrepared(MediaPlayer mp) { // 显示播放总时长
					// Duration in milliseconds becomes mm:ss. Example: 125400 ms gives 125 s, so 2
					// minutes 5 seconds, shown as "02:05".
					int durationTime = mediaPlayer.getDuration();
					Log.d("onCompletion", "" + durationTime);
					skb_audio.setMax(durationTime);
		
					int newDuration = durationTime / 1000;
					int minuteD = newDuration / 60;
					int secondD = newDuration % 60;
		
					// Keeps minutes below 60, so an hour or more wraps: 3725 s gives 62 minutes,
					// shown as "02:05".
					minuteD = minuteD % 60;
					tvDuration.setText(String.format("%02d:%02d", minuteD, secondD));
				}
			});
			
			mediaPlayer.setOnErrorListener(new OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) 
				{
					isPlay = false;
					skb_audio.setProgress(0);
					tvPlayed.setText("00:00");
					btnstart.setBackgroundResource(R.drawable.k_start);
					handler.removeMessages(PROGRESS_CHANGED);
					syso("播放文件出错");
					// Returning false tells MediaPlayer the error was not handled, so it also
					// calls the completion listener.
					return false;
				}
			});
		}
		
		// 语音播放
		@SuppressLint("SimpleDateFormat")
		public void startAudio(String recordUrl)
		{
			try 
			{
				
				 if (mediaPlayer != null) 
				 {
					// Controls are shown before preparing; if anything below throws, the catch
					// hides them again.
					showAudio();
					btnstart.setEnabled(true);
					// reset() returns the player to its idle state so a new data source can be set
					// whatever its previous state.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(self,Uri.parse(recordUrl));
					// prepare() blocks until the file is ready, so getDuration() on the next line
					// has a value. A file that can't be played shows a notice instead of the
					// controls, and isPlay keeps its previous value.
					mediaPlayer.prepare();
					skb_audio.setMax(mediaPlayer.getDuration());
					mediaPlayer.start();
					isPlay = true;
					btnstart.setBackgroundResource(R.drawable.k_pause);
					// Starts the progress loop; each PROGRESS_CHANGED message posts the next one.
					handler.sendEmptyMessage(PROGRESS_CHANGED);
				 }
			} 
			catch (Exception e) 
			{
					e.printStackTrace();
					hideAudio();
					tvloaderAudio.setText("音频无法播放");
			}
	   }

	   /**
		 * 
		 * @ClassName SeekBarChangeEvent
		 * @Description 进度事件
		 */
		class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener 
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
			{
				 // Only drags by the user seek; the progress loop's own setProgress calls report
				 // fromUser false and do not seek.
				 if(fromUser)
				 {
						mediaPlayer.seekTo(seekBar.getProgress());
				 }
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) 
			{
				// Playback is paused while the thumb is held, so the position does not move under
				// the finger.
				mediaPlayer.pause();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				// isPlay still holds the state from before the drag, so playback resumes only if
				// it was running.
				if (isPlay)
				{
					mediaPlayer.start();
				} 
				else 
				{
					mediaPlayer.pause();
				}
			}
		}
		
		/**
		 * Message code for progress ticks; the other cases in handleMessage use resource ids as
		 * codes.
		 */
		private static final int PROGRESS_CHANGED = 0;
		
		@Override
		protected void onResume() {
			// onPause keeps isPlay unchanged, so audio that was playing when the screen was left
			// starts again here.
			if (isPlay) {
				if (mediaPlayer != null) {
					mediaPlayer.start();
				}
			}
			super.onResume();
		}

		@Override
		protected void onPause() {
			if (isPlay) // 如果正在播放，则暂停,否则不变
			{
				if (mediaPlayer != null) {
					mediaPlayer.pause();
				}
			}
			super.onPause();
		}
		
		
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				// Runs for every message, ticks included, so any loading dialog closes on the
				// first message to arrive.
				hideDialog();
				btnFresh.setVisibility(View.VISIBLE);
				switch (msg.what) {
					case PROGRESS_CHANGED: // 播放进度
					if (mediaPlayer != null) {
								// Current position in milliseconds moves the bar and becomes mm:ss
								// as for the duration. Example: 61500 ms gives "01:01".
								int position = mediaPlayer.getCurrentPosition();
								skb_audio.setProgress(position);
								int newPosition = position / 1000;
								int minute = newPosition / 60;
								int second = newPosition % 60;
								minute = minute % 60;
								tvPlayed.setText(String.format("%02d:%02d",minute,second));
									// Posts the next tick in 200 ms; the loop runs until a pause,
									// completion, error or back() removes pending ticks.
									sendEmptyMessageDelayed(PROGRESS_CHANGED, 200);
							}
						break;
						
					case R.layout.k_storydetail:
						if(msg.obj != null)
						{
							// Result code 1 fills the screen, 0 means the story was deleted and
							// closes the screen, any other value shows the network failure text.
							model = JsonParser.getInstance().StoryDetail(msg.obj.toString());
							if(model != null)
							{
								if(model.getResultcode() ==  1)
								{	
									recordModel = model.getStoryModel();
									if(recordModel != null)
									{
										showView();
										tvTitle.setText(recordModel.getTitle());
										tvCreateDate.setText(MyDate.getTime(recordModel.getCreatedate()));
										//音频地址
										audiourl = recordModel.getAuidourl();
										// The loader fetches the audio and reports the file path
										// to audiohandler, which starts playback.
										audioLoader.addTask(audiourl, audiohandler);
										audioLoader.doTask();
										//点赞数
										tvCommend.setText(recordModel.getCommend()+"");
										//点赞状态
										if(recordModel.getMycommendstatus() == 1)
										{
											//已点赞
											btnCommend.setBackgroundResource(R.drawable.acommend);
										}else
										{
											//未点赞
											btnCommend.setBackgroundResource(R.drawable.commend);
										}
										
										//图片
										if (!recordModel.getPicurl().equals(""))
										{
										    imgRecordUrl.setTag(recordModel.getPicurl() + PhotoSize.PicBig);
										    imgLoader.addTask(recordModel.getPicurl() + PhotoSize.PicBig, imgRecordUrl);
											imgLoader.doTask();
										}else
										{
											imgRecordUrl.setImageResource(R.drawable.k_a5);
										}
									
										tvContent.setText(recordModel.getContent());
										
										// Empty content hides the text view, which showView had
										// just made visible.
										if(recordModel.getContent().equals(""))
										{
											tvContent.setVisibility(View.GONE);	
										}else
										{
											tvContent.setVisibility(View.VISIBLE);
										}
										
										//点赞
										if(recordModel.getCommend()  > 6)
										{
											tvCommendList.setVisibility(View.GONE);
											tvCommendDesc.setVisibility(View.VISIBLE);
											tvCommend.setVisibility(View.VISIBLE);
											imgCommend.setVisibility(View.VISIBLE);
										}else if(recordModel.getCommend()  == 0)
										{
											tvCommendList.setVisibility(View.GONE);
											tvCommendDesc.setVisibility(View.GONE);
											tvCommend.setVisibility(View.GONE);
											imgCommend.setVisibility(View.GONE);
										}else
										{
											tvCommendDesc.setVisibility(View.GONE);
											tvCommend.setVisibility(View.GONE);
											tvCommendList.setVisibility(View.VISIBLE);
											imgCommend.setVisibility(View.VISIBLE);
										}
										
										//复制
										if(recordModel.getMystoryid() != 0)
										{ 
											//已复制
											btnMore.setBackgroundResource(R.drawable.acollect);
										}else
										{
											//没有复制
											btnMore.setBackgroundResource(R.drawable.collect);
										}
										
										   // When isdelete is set, delete and join buttons show
										   // and copy and report hide; otherwise report shows and
										   // copy shows only for upload type 1.
										   if(recordModel.isdelete)
											 {
												   btnDelete.setVisibility(View.VISIBLE);
												   btnJoinAct.setVisibility(View.VISIBLE);
												   btnMore.setVisibility(View.GONE);
												   btnjb.setVisibility(View.GONE);
											 }else
											 {
												 btnDelete.setVisibility(View.GONE);
												 btnJoinAct.setVisibility(View.GONE);
												 btnjb.setVisibility(View.VISIBLE);
												 
												 if(recordModel.getUptype() == 1)
												 {
													 btnMore.setVisibility(View.VISIBLE);
												 }else
												 {
													 btnMore.setVisibility(View.GONE);
												 }
											 }
										
										
										// The link text uses the server's total comment count, not
										// the number of comments in the list.
										btnShowAllComment.setText("查看所有"+model.getStoryModel().getCommentnum()+"条评论");	
										
										//评论
										todayCommentAdapter = new TodayCommentAdapter(self);
										listComment.setAdapter(todayCommentAdapter);
										if (recordModel.getCommentlist() != null
												&& recordModel.getCommentlist().size() != 0) 
										{
											todayCommentAdapter.addList(recordModel.getCommentlist());
										}
										
										// Fills the names row from the like list; it stays hidden
										// when the count is 0 or above 6.
										AllBll.getInstance().setCommendList(self, tvCommendList, recordModel.getCommendlist());
									
										
									
									 // 1 to 6 comments fit in the list, so the link is hidden;
									 // above 6 the link opens the full list.
									 if(recordModel.getCommentnum() <= 6 && recordModel.getCommentnum()>0)
									 {
										 btnShowAllComment.setVisibility(View.GONE);
										 imgComment.setVisibility(View.VISIBLE);
									 }else if(recordModel.getCommentnum() == 0)
									 {
										 imgComment.setVisibility(View.GONE);
										 btnShowAllComment.setVisibility(View.GONE);
									 }else
									 {
										 btnShowAllComment.setVisibility(View.VISIBLE);
										 imgComment.setVisibility(View.VISIBLE);
									 }
									}
								}else if(model.getResultcode() == 0)
								{
									Toast.makeText(self, "已被删除", Toast.LENGTH_SHORT).show();
									finish();
								}else
								{
									Toast.makeText(self, self.getResources().getString(R.string.NetFailure), Toast.LENGTH_SHORT).show();
								}
							}
						}
						break;
					case R.layout.commend_item:
						if(msg.obj != null)
						{
							Log.i(tag, msg.obj.toString());
							BaseResult BaseResultmodel = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
							if(BaseResultmodel != null)
							{
								if(BaseResultmodel.getResultcode() == 1)
								{
									// A successful like adds 1 to the shown count and puts the
									// current child first in the like list, built from
									// MainApp.appStatus.
									tvCommend.setText((recordModel.getCommend()+1)+"");
									
									//将自己的名字添加到赞列表的最前面-begin
								  	List<Commend> commdendlist = recordModel.getCommendlist();
										if(commdendlist == null)
										{
											commdendlist = new ArrayList<Commend>();
										}
										Commend commendModel = new Commend();
										commendModel.setObservertype(MainApp.appStatus.UserType);
										commendModel.setObserverid(MainApp.appStatus.getChild().getChildid());
										commendModel.setNickname(MainApp.appStatus.getChild().getChildname());
										commendModel.setObserverpic(MainApp.appStatus.getChild().getChildpic());
										commdendlist.add(0, commendModel);
										
										recordModel.setCommend(recordModel.getCommend() +1 );
										recordModel.setCommendlist(commdendlist);
										//将自己的名字添加到赞列表的最前面-end
										
									    AllBll.getInstance().setCommendList(self, tvCommendList, recordModel.getCommendlist());
									    
									     //点赞
									     if(recordModel.getCommend()  > 6)
											{
									    	 	tvCommendList.setVisibility(View.GONE);
												tvCommendDesc.setVisibility(View.VISIBLE);
												tvCommend.setVisibility(View.VISIBLE);
												imgCommend.setVisibility(View.VISIBLE);
											}else if(recordModel.getCommend()  == 0)
											{
												tvCommendList.setVisibility(View.GONE);
												tvCommendDesc.setVisibility(View.GONE);
												tvCommend.setVisibility(View.GONE);
												imgCommend.setVisibility(View.GONE);
											}else
											{
												tvCommendDesc.setVisibility(View.GONE);
												tvCommend.setVisibility(View.GONE);
												tvCommendList.setVisibility(View.VISIBLE);
												imgCommend.setVisibility(View.VISIBLE);
											}
									    	
									     btnCommend.setBackgroundResource(R.drawable.acommend);
									     // Marks the story as liked so onClick sends no second
									     // like request.
									     model.getStoryModel().setMycommendstatus(1);
									
								}else if(BaseResultmodel.getResultcode() == 0)
								{
									// Result code 0 closes the screen, as for a deleted story.
									finish();
								}
								
							}
						}
						break;
						
						
					case R.id.btnMore:
						if (msg.obj != null) 
						{
							AddMyBabyPhotoResult Resultmodel = JsonParser.getInstance().AddMyBabyPhoto(msg.obj.toString());
							if (Resultmodel != null) 
							{
								if (Resultmodel.getResultcode() == 1)
								{
									// Stores the copy id returned by the server; the icon below
									// then shows the copied state.
									model.getStoryModel().setMystoryid(Resultmodel.getMyrecordid());
									if(recordModel.getMystoryid() != 0)
									{ 
										//已复制
										btnMore.setBackgroundResource(R.drawable.acollect);
									}else
									{
										//没有复制
										btnMore.setBackgroundResource(R.drawable.collect);
									}
								}else if (Resultmodel.getResultcode() == 0)
								{
									// Result code 0 leaves the icon as it was and shows a notice.
									Toast.makeText(self, "语音不存在", Toast.LENGTH_LONG).show();
								}
					        }
						}
						break;
						case R.id.btnDelete:
							if (msg.obj != null)
							{
								BaseResult Resultmodel = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
								if (Resultmodel != null)
								{
									if (Resultmodel.getResultcode() == 1)
									{
										// A successful delete of the copy sets the copy id to 0,
										// so the next tap sends an add request.
										model.getStoryModel().setMystoryid(0);
										if(recordModel.getMystoryid() != 0)
										{ 
											//已复制
											btnMore.setBackgroundResource(R.drawable.acollect);
										}else
										{
											//没有复制
											btnMore.setBackgroundResource(R.drawable.collect);
										}
									} else
									{
										Resultmodel.getResultcode();
									}
								}
							}
							break;
							
					// Reply to deleting the whole story, sent from the confirm dialog; success
					// closes the screen.
					case R.id.btnDel:
						if (msg.obj != null)
						{
							// This local BaseResult hides the model field inside this case only.
							BaseResult model = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
							if(model != null)
							{
							if(model.getResultcode() == 1)
							{
								finish();
								syso("删除成功");
							}else
							{
								syso("删除失败返回码----="+model.getResultcode());
							}
							
							}
					}
							break;
					case R.id.btnjb:
						btnjb.setBackgroundResource(R.drawable.report);
						break;
					case R.id.seekbar:
						startAudio(recordModel.getAuidourl());
						break;
					}
			}
		};
		
		/**
		 * Receives the local file path from the audio loader; only a file whose name matches the
		 * current audiourl starts playback.
		 */
		Handler audiohandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.obj != null)
				{
					String filepath = msg.obj.toString();
					if(filepath != null && MyDate.UrlToFileName(filepath).equals(MyDate.UrlToFileName(audiourl)))
					{
						startAudio(filepath);
					}
				}

				super.handleMessage(msg);
			}
		};
		
		// 举报结果
		@SuppressLint("HandlerLeak")
		Handler handlers = new Handler()
		 {
		        @Override
		        public void handleMessage(Message msg)
		        {
		            super.handleMessage( msg );
		            String json=msg.obj.toString();
		            // resultcode 1 with repeatreport 0 thanks the user; resultcode 0 with
		            // repeatreport 1 says it was reported already; any other reply shows nothing.
		            if(json.indexOf("\"resultcode\":1") != -1 && json.indexOf("\"repeatreport\":0") != -1)
		            {
		            	Toast.makeText(self, "谢谢您的举报。如果此音频违反了我们的平台宗旨，我们将进行移除", Toast.LENGTH_SHORT).show();
		            }else if(json.indexOf("\"resultcode\":0") != -1 && json.indexOf("\"repeatreport\":1") != -1)
		            {
		            	//已经举报过了
		            	Toast.makeText(self, "您已经举报过了", Toast.LENGTH_SHORT).show();
		            }
		        }
		    };
		
		
		@Override
		public void onClick(View v)
		{
			// Until a story has loaded, only the refresh button does anything.
			if(model != null && model.getStoryModel() != null)
			{
				switch (v.getId())
				  {
				
				  case R.id.btnDelete:
					  	DialogUtil.confirm(self, "您确定要删除吗？", new DialogInterface.OnClickListener()
					  	{
								public void onClick(DialogInterface dialog, int whichButton) 
								{
									// The delete request is sent only after confirmation, with
									// code R.id.btnDel, so its reply reaches that case in handler.
									AllBll.getInstance().StoryDelete(self, handler, recordModel.getStoryid(), R.id.btnDel, 0);
								}
							},null);
					  
					  break;
					  case R.id.btnJoinAct:
						 
							  // Passes the picture address with the large-size suffix, the title,
							  // id and type to the join screen.
							  Bundle b = new Bundle();
							  b.putString("recordurl", model.getStoryModel().getPicurl()+PhotoSize.PicBig);
							  b.putString("title", model.getStoryModel().getTitle());
							  b.putInt("recordid", model.getStoryModel().getStoryid());
							  b.putInt("type", type);
							  Intent intent = new Intent(self,b_JoinAct.class);
							  intent.putExtras(b);
							  startActivity(intent);
					  
					  break;
						
					case R.id.btnMore:
						//复制
						
						if(MainApp.appStatus.child != null)
						{
							// Copy id 0 sends an add request, any other value deletes that copy;
							// neither runs without a current child.
							if(model.getStoryModel().getMystoryid() == 0)
							{
								 int isnursery = 0;
								 AllBll.getInstance().AddMyBabyPhoto(self, storyid, MainApp.appStatus.child.getChildid(), handler, R.id.btnMore, 0, isnursery,type-1);
							}else
							{
								 AllBll.getInstance().DeleteMyBabyPhoto(self, handler, storyid, model.getStoryModel().getMystoryid(), R.id.btnDelete, 0,type-1);
							}
						}
							break;
						
					    //评论
					    case R.id.btnComment:
					    // Both buttons open the comment list; request code R.id.btnComment routes
					    // its result to onActivityResult.
					    case R.id.btnShowAllComment:
							 intent = new Intent(self,b_CommentList.class);
							 b = new Bundle();
							 b.putInt("recordid", model.getStoryModel().getStoryid());
							 b.putString("recordurl", model.getStoryModel().getPicurl());
							 b.putInt("position", 0);
							 b.putInt("type", type);
							 intent.putExtras(b);
							 startActivityForResult(intent, R.id.btnComment);
					    break;
					    //点赞
					    //如果已经点过赞，不用再请求
					    case R.id.btnCommend:
					    	
					    	// A like is sent only while the like status is 0; its reply is handled
					    	// under R.layout.commend_item.
					    	if(model.getStoryModel().getMycommendstatus() == 0)
							{
					    		 AllBll.getInstance().Comment(self, storyid, 2, "", handler, R.layout.commend_item, 0,type);
							}
					    
					    	break;
					    
					     case R.id.imgCommend:
					     case R.id.tvCommendDesc:
					     case R.id.tvCommend:
							 intent = new Intent(self,b_CommendList.class);
							 b = new Bundle();
							 b.putInt("recordid", model.getStoryModel().getStoryid());
							 b.putInt("type", type);
							 intent.putExtras(b);
							 startActivityForResult(intent, 0);
					    break;
					    
					    //播放
					    case R.id.btnStart:
					    	syso("isplay------"+isPlay);
						// Pausing also stops the progress ticks; starting sends one tick to
						// restart the loop.
						if (isPlay)
						{
							mediaPlayer.pause();
							isPlay = false;
							btnstart.setBackgroundResource(R.drawable.k_start);
							handler.removeMessages(PROGRESS_CHANGED);
						} 
						else
						{
							mediaPlayer.start();
							isPlay = true;
							btnstart.setBackgroundResource(R.drawable.k_pause);
							handler.sendEmptyMessage(PROGRESS_CHANGED);
						}
					    break;
					    
					    case R.id.btnjb:
					    	final EditText et = new EditText(self);
					    	TextView tv = new TextView(self);
					    	tv.setText("举报理由");
					    	tv.setTextSize(22);
					    	tv.setGravity(Gravity.CENTER);
					    	new AlertDialog.Builder(self) 
					    	.setCustomTitle(tv).setView( et).setPositiveButton( "确定", 
					    			new DialogInterface.OnClickListener() { 
					    				public void onClick(DialogInterface dialog, int which) { 
					    						// The report sends the stored user's id and the
					    						// lowercased MD5 of the stored password; an empty
					    						// reason is refused with a notice.
					    						User u = SPM.getUser(self);
												int userid = u.getID();
												String pwd = MD5.getInstance().getMD5ofStr(u.getPwd()).toLowerCase();
												if(et.getText().toString().equals("")){
													Toast.makeText(self, "举报内容不能为空", Toast.LENGTH_SHORT).show();
												}else{
													// The reply goes to handlers, not handler, so it is
													// handled by the text checks above.
													AllBll.getInstance().jubao(self, handlers, userid, pwd, recordModel.getStoryid(), 2, 1, et.getText().toString(), R.id.btnjb, 0);
												}
					    				} 
					    			}) 
					    	.setNegativeButton("取消", null) 
					    	.show().setCanceledOnTouchOutside( true);
					    	
					    	break;
					    
					    
					    case R.id.btnBack:
					    	// Releases the player before the screen closes.
					    	back();
					    	finish();
					    	break;
					    	
					    	case R.id.btnFresh:
					    		getInfo();
					    	break;
					    	
					    default:
					    	break;
					   
				     }
			}else
			{
				switch (v.getId()) 
				{
				
				case R.id.btnFresh:
					getInfo();
				default:
					break;
				}
			}
			
			
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag = false;
		    // Only the first press of back is handled and consumed; other keys return false
		    // without calling super.
		    if (keyCode == KeyEvent.KEYCODE_BACK &&event.getRepeatCount() == 0) 
		    {
		    	    back();
		    		finish();
		    		flag = true;
			}
		    return flag;
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// back() can run twice when leaving through the back key; the null check on the player
			// keeps the second call from touching it.
			back();
		}
		public void back()
		{
			// Clears the audio address when the screen is left, before the player is released.
			audiourl = "";
			// Pending ticks are removed before the player is released and set to null.
			handler.removeMessages(PROGRESS_CHANGED);
			handler.removeMessages(R.id.seekbar);
			if(thread != null)
			{
				thread.stop();
				  thread.interrupt();
				  thread = null;
			}
			
				if(mediaPlayer != null)
	 	        {
	 	        	if(isPlay)
	 	        	{
	 	        		mediaPlayer.pause();
	 	        	}
			 	        // stop() then release() frees the player; the field is set to null so
			 	        // later calls see no player.
			 	        mediaPlayer.stop();
				        mediaPlayer.release();
				        mediaPlayer = null;
	 	        }
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			// Handles results from the comment list opened by btnComment or btnShowAllComment;
			// other request codes are ignored.
			switch (requestCode) {
			case R.id.btnComment:
				 // When the comment screen returns no list, or the adapter does not exist yet, the
				 // whole detail is reloaded instead.
				 if(resultCode == RESULT_OK)
				 {
					 if(data != null)
					 {
						  // The comment screen returns its new comments under the key "model".
						  List<Comment> commentModel = (List<Comment>)((data.getExtras()).getSerializable("model"));
					
							 if(commentModel != null && todayCommentAdapter != null)
							 {
								//更新评论列表
								List<Comment> listCommentData  = todayCommentAdapter.list;
								if(listCommentData == null)
								{
									listCommentData  = new ArrayList<Comment>();
								}
								// New comments go to the end of the adapter's list, after the ones
								// already shown.
								for(int i = 0;i<commentModel.size();i++)
								{
									listCommentData.add(listCommentData.size(),commentModel.get(i));
								}
								//评论列表最多保留6条
								int tempcommentnum = listCommentData.size();
								// Keeps the last 6 by removing from the front. Example: 5 shown
								// plus 3 new make 8, so the 2 oldest are removed.
								if(tempcommentnum > 6)
								{
									for(int i = 0; i<tempcommentnum-6;i++)
									{
										listCommentData.remove(0);
									}
								}
								//更新评论数量
								model.getStoryModel().setCommentnum(model.getStoryModel().getCommentnum()+commentModel.size());
								btnShowAllComment.setText("查看所有" + model.getStoryModel().getCommentnum()+"条评论");	
								// 显示查看所有评论
								if(model.getStoryModel().getCommentnum() <= 6 && model.getStoryModel().getCommentnum()>0)
								 {
									 btnShowAllComment.setVisibility(View.GONE);
									 imgComment.setVisibility(View.VISIBLE);
								 }
								 else if(model.getStoryModel().getCommentnum() == 0)
								 {
									 imgComment.setVisibility(View.GONE);
									 btnShowAllComment.setVisibility(View.GONE);
								 }
								 else
								 {
									 btnShowAllComment.setVisibility(View.VISIBLE);
									 imgComment.setVisibility(View.VISIBLE);
								 }
								todayCommentAdapter.notifyDataSetChanged();
								
							}else
							{
								// Clearing the story and adapter before getInfo makes the reply
								// build a fresh list.
								recordModel = null;
								todayCommentAdapter = null;
								getInfo();
							}
					 }
				
				 }
				break;
			default:
				break;
			}
		}}
