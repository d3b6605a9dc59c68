/*
 * Shows one personal notice. onCreate takes the notice id and read flag from the intent, and
 * getInfo then requests the detail through AllBll.NoticeDetail_More. When the notice is unread,
 * getInfo also sends SetReadNotice_More, and both calls answer to one handler. The handler
 * separates the replies by msg.what: R.id.tvTitle fills the views via setView, and 0 lowers the
 * unread personal-notice count in MainApp.appStatus before refreshing NoticeListTab. The picture
 * and voice-length views open b_Picture and PlayAudio using URLs kept in their tags.
 */
package com.minerex.jytparent.all.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.NoticeDetailResult;
import com.minerex.jytparent.all.tabhome.NoticeListTab;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.views.BaseActivity;

public class c_NoticeDetail_More  extends BaseActivity implements View.OnClickListener{
	
	private Button btnDel;
	/**
	 * Notice id from the intent; 0 when the extras are missing or unreadable.
	 */
	private int noticeid=0;
	/**
	 * Defaults to read (1), so the mark-read call is sent only for an explicit 0 from the intent.
	 */
	private int isread=1;
	private TextView tvNoticeTitle,tvNoticeDate,tvNoticeContent,tvNoticeLength;//信息标题、日期、内容、语音时长
	private ImageView imgNoticePic;//通知图片
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.a_noticedetail);
		super.onCreate(savedInstanceState);
		// A missing extras bundle throws here and the catch resets noticeid to 0; isread is taken
		// only for a non-zero id.
		try {
			Bundle bundle=this.getIntent().getExtras();
			noticeid=bundle.getInt("noticeid");
			if(noticeid!=0)
				isread=bundle.getInt("isread");
		} catch (Exception e) {
			noticeid=0;
		}
		initView();
		tvProjectTitle.setText("通知详细");
		getInfo();
	}
	
	/**
	 * 获取信息
	 */
	public void getInfo(){
		// The dialog is hidden by the handler once the detail reply arrives.
		showDialog();
		// R.id.tvTitle is just the what code that marks the detail reply in the handler.
		AllBll.getInstance().NoticeDetail_More(self, handler, noticeid,R.id.tvTitle);
		// The read mark is requested only for unread notices; its reply uses what 0.
		if(isread==0)
			AllBll.getInstance().SetReadNotice_More(self, noticeid, handler,0);
	}
	
	/**
	 * Looks up the views once and hides the delete button, which has no use on this screen.
	 */
	private void initView()
	{
		btnDel=(Button)findViewById(R.id.btnDel);
		btnDel.setVisibility(View.GONE);
		tvNoticeTitle=(TextView)findViewById(R.id.tvNoticeTitle);
		tvNoticeTitle.setFocusable(true);
		tvNoticeTitle.setFocusableInTouchMode(true);
		tvNoticeDate=(TextView)findViewById(R.id.tvNoticeDate);
		imgNoticePic=(ImageView)findViewById(R.id.imgNoticePic);
		imgNoticePic.setOnClickListener(this);
		tvNoticeContent=(TextView)findViewById(R.id.tvNoticeContent);
		tvNoticeLength=(TextView)findViewById(R.id.tvNoticeLength);
	}
	
	/**
	 * Puts one notice on screen; a non-empty picture URL gets the PhotoSize.PicBig suffix, is
	 * stored as the image tag for the full-size viewer and is queued on imgLoader.
	 */
	private void setView(String title,String content,String picURL,String time,String voiceurl,String length)
	{
		tvNoticeTitle.setText(title);
		tvNoticeDate.setText(time);
		if(picURL.equals("")||picURL==null)
			imgNoticePic.setVisibility(View.GONE);
		if(!picURL.equals("")){
			imgNoticePic.setTag(picURL+PhotoSize.PicBig);
			imgLoader.addTask(picURL+PhotoSize.PicBig, imgNoticePic);
			imgLoader.doTask();
		}
		tvNoticeContent.setText(content);
		// Shows the voice row only when there is both a length and a voice URL, e.g. "8" gives
		// 8''; otherwise the row is hidden and reads 00''.
		if(!length.equals("")&&voiceurl!=null&&!voiceurl.equals("")){
			tvNoticeLength.setVisibility(View.VISIBLE);
			tvNoticeLength.setTag(voiceurl);
			tvNoticeLength.setOnClickListener(this);
		}else{
			tvNoticeLength.setVisibility(View.GONE);
			length="00";
		}
		tvNoticeLength.setText(length+"''");
	}
	
	/**
	 * Bound to the main thread's looper, so setView and the count update below run on the UI
	 * thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json=msg.obj.toString();
			switch (msg.what) {
			case R.id.tvTitle:
				hideDialog();
				NoticeDetailResult mode=JsonParser.getInstance().NoticeDetail(json);
				// The views are filled only for result code 1; other codes leave them empty with
				// the dialog already closed.
				if(mode.getResultcode()==1)
					setView(mode.getNotice().getTitle(), mode.getNotice().getContent(), mode.getNotice().getPicurl(),
							mode.getNotice().getNoticedate(), mode.getNotice().getVoiceurl(), mode.getNotice().getSoundlength());
				break;
			case 0:
				String result=msg.obj.toString();
				BaseResult model=JsonParser.getInstance().parseBaseResult(result);
				// Codes 1 and 0 both mean the notice is now read; the personal count is lowered
				// only from above zero, so it never goes negative.
				if(model.getResultcode()==1||model.getResultcode()==0){
					int noticeUnReadNum=MainApp.appStatus.getChild().getUnReadPersonalNoticeNum();
					if(noticeUnReadNum>0){
						MainApp.appStatus.getChild().setUnReadPersonalNoticeNum(noticeUnReadNum-1);
						// Refreshes the list tab's unread display from the updated count.
						NoticeListTab.setUnReadNum();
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
		case R.id.imgNoticePic:
			Intent i=new Intent(self,b_Picture.class);
			i.putExtra("recordurl", imgNoticePic.getTag().toString());
			startActivity(i);
			break;
		case R.id.tvNoticeLength:
			// Blocks further taps until PlayAudio returns and onActivityResult enables the view
			// again.
			tvNoticeLength.setEnabled(false);
			Intent audio=new Intent(self,PlayAudio.class);
			audio.putExtra("recordurl", tvNoticeLength.getTag().toString());
			// The view id is reused as the request code matched in onActivityResult.
			this.startActivityForResult(audio, R.id.tvNoticeLength);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for this request, including cancel, turns the voice button back on.
		if(requestCode==R.id.tvNoticeLength)
			tvNoticeLength.setEnabled(true);
	}
}
