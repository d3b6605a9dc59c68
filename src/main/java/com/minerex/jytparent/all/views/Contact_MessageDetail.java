/*
 * Shows one contact message and lets the parent send a single reply to it. onCreate reads the
 * message id and flags from the intent, builds the views and asks AllBll for the detail, passing
 * this activity's handler and a request code. The handler tells the answers apart by msg.what:
 * R.id.tvTitle fills the page from the parsed message, and R.id.btnReply handles the result of a
 * reply. The reply text is kept in strReplyContent from the tap on Reply until the server accepts
 * it, and exit() uses it to decide whether to ask before closing.
 */
package com.minerex.jytparent.all.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.Contact_MessageDetailResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.jytparent.common.model.ContactMessage;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.DialogUtil;
import com.minerex.utils.MyDate;
import com.ppi.emoji.emojiParser;
import com.rockerhieu.emojicon.EmojiconHandler;

public class Contact_MessageDetail extends BaseActivity implements View.OnClickListener{
	
	private TextView tvChildName,tvCreateDate,tvContent;
	private TextView tvReply;
	public Button btnReply;
	public EditText txtReplyContent;
	
	private int contactid = 0;					
	private int isreply;
	private int position;
	public int fastertype = 0;
	public String[] four;
	
	public ImageView imgPic;
	public LinearLayout layoutReply,layoutFasterContent;
	public LinearLayout layoutAttach;
	public LinearLayout layoutBottom;
	public LinearLayout layout1,layout2,layout3,layout4,layout5;
	public RatingBar rbStar1,rbStar2,rbStar3,rbStar4;
	private TextView tvPicDescript;
	private TextView tvItem1,tvItem2,tvItem3,tvItem4,tvItem5;
	private TextView tvItem1Content,tvItem2Content,tvItem3Content,tvItem4Content,tvItem5Content;
	public String strReplyContent = "";
	private int isread = 0;
	
	public String picurl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.contact_messagedetail);
		super.onCreate(savedInstanceState);
		baseHandler.sendEmptyMessage(13);
		// If the extras are missing, the fields keep their defaults of 0. That means message id 0,
		// the reply bar shown and a read mark sent after loading.
		try {
			Bundle bundle = getIntent().getExtras();
			contactid = bundle.getInt("contactid");
			isreply = bundle.getInt("isreply");
			position = bundle.getInt("position");
			isread = bundle.getInt("isread");
		} catch (Exception e) {
		}
		// Views must be bound before the request goes out, because the handler writes into them.
		// The progress dialog shown here is hidden by the handler on every message it receives.
		initView();
		showDialog();
		AllBll.getInstance().Contact_MessageDetail(self, handler, R.id.tvTitle, contactid);
	}

	private void initView() {
		btnBack.setOnClickListener(this);
		layoutBottom = (LinearLayout) findViewById(R.id.layoutBottom);
		txtReplyContent = (EditText) findViewById(R.id.txtReplyContent);
		btnReply = (Button) findViewById(R.id.btnReply);
		btnReply.setOnClickListener(this);
		layoutReply = (LinearLayout) findViewById(R.id.layoutReply);
		
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout4 = (LinearLayout) findViewById(R.id.layout4);
		layout5 = (LinearLayout) findViewById(R.id.layout5);
		
		tvItem1 = (TextView) findViewById(R.id.tvItem1);
		tvItem2 = (TextView) findViewById(R.id.tvItem2);
		tvItem3 = (TextView) findViewById(R.id.tvItem3);
		tvItem4 = (TextView) findViewById(R.id.tvItem4);
		tvItem5 = (TextView) findViewById(R.id.tvItem5);
		
		tvItem1Content = (TextView) findViewById(R.id.tvItem1Content);
		tvItem2Content = (TextView) findViewById(R.id.tvItem2Content);
		tvItem3Content = (TextView) findViewById(R.id.tvItem3Content);
		tvItem4Content = (TextView) findViewById(R.id.tvItem4Content);
		tvItem5Content = (TextView) findViewById(R.id.tvItem5Content);
		
		layoutFasterContent = (LinearLayout) findViewById(R.id.layoutFasterContent);
		layoutAttach = (LinearLayout) findViewById(R.id.layoutAttach);
		imgPic = (ImageView) findViewById(R.id.imgPicture);
		imgPic.setOnClickListener(this);
		
		tvChildName = (TextView) findViewById(R.id.tvChildName);
		tvCreateDate = (TextView) findViewById(R.id.tvCreateDate);
		tvReply = (TextView) findViewById(R.id.tvReply);
		tvContent = (TextView) findViewById(R.id.tvContent);
		
		tvPicDescript = (TextView) findViewById(R.id.tvPicDescript);
		
		rbStar1 = (RatingBar) findViewById(R.id.rbStar1);
		rbStar2 = (RatingBar) findViewById(R.id.rbStar2);
		rbStar3 = (RatingBar) findViewById(R.id.rbStar3);
		rbStar4 = (RatingBar) findViewById(R.id.rbStar4);
		rbStar1.setEnabled(false);
		rbStar2.setEnabled(false);
		rbStar3.setEnabled(false);
		rbStar4.setEnabled(false);
		
		hideView();
		
		// hideView just hid layoutBottom, so this restores it only for messages not yet replied to
		// (isreply 0).
		if(isreply == 0){
			layoutBottom.setVisibility(View.VISIBLE);
		}else{
			layoutBottom.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Every optional section starts hidden, and the handler reveals only those the loaded message
	 * has data for. layoutFasterContent is not touched here.
	 */
	public void hideView(){
		layoutReply.setVisibility(View.GONE);
		layout1.setVisibility(View.GONE);
		layout2.setVisibility(View.GONE);
		layout3.setVisibility(View.GONE);
		layout4.setVisibility(View.GONE);
		layout5.setVisibility(View.GONE);
		layoutAttach.setVisibility(View.GONE);
		imgPic.setVisibility(View.GONE);
		tvContent.setVisibility(View.GONE);
		rbStar1.setVisibility(View.GONE);
		rbStar2.setVisibility(View.GONE);
		rbStar3.setVisibility(View.GONE);
		rbStar4.setVisibility(View.GONE);
		layoutBottom.setVisibility(View.GONE);
	}
	
	public void hideKey(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtReplyContent.getWindowToken(), 0);
	}

	/**
	 * Created during construction on the main thread, so it runs on the main looper and may touch
	 * views. A message whose what matches neither case, such as the R.id.btnNew read-mark answer,
	 * only hides the dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			switch (msg.what) {

			case R.id.tvTitle:
				if (msg.obj != null) {
					// The result is used without a null check, unlike the reply case below.
					Contact_MessageDetailResult model = JsonParser.getInstance().Contact_MessageDetail(msg.obj.toString());
					if (model.getResultcode() == 1) {
						ContactMessage message = model.getContact();
						tvChildName.setText(message.getChildname());
						tvCreateDate.setText(MyDate.getDate1(message.getCreatedate()));
						if(!message.getReplycontent().equals("")){
							layoutReply.setVisibility(View.VISIBLE);
							tvReply.setText(message.getReplycontent());
						}else{
							layoutReply.setVisibility(View.GONE);
						}
						// fastertype picks how the quick-report content is laid out: 0 shows none
						// of it, 1 shows up to four star ratings, and 2 shows up to five labelled
						// text rows.
						fastertype = message.getFastertype();
						if(fastertype == 0){
							layout1.setVisibility(View.GONE);
							layout2.setVisibility(View.GONE);
							layout3.setVisibility(View.GONE);
							layout4.setVisibility(View.GONE);
							layout5.setVisibility(View.GONE);
							layoutFasterContent.setVisibility(View.GONE);
						}else if(fastertype ==1){
							// keep trailing empty fields so every index stays present
							four = message.getFastercontent().split("\\|", -1);
							// Type 1 content is "|"-separated whole numbers and needs at least
							// four fields. For example "5|3||4" gives ["5","3","","4"], so rows 1,
							// 2 and 4 show 5, 3 and 4 stars and row 3 is hidden. A non-numeric
							// field makes parseInt throw.
							if(!four[0].equals("")){
								layout1.setVisibility(View.VISIBLE);
								rbStar1.setRating(Integer.parseInt(four[0]));
								rbStar1.setVisibility(View.VISIBLE);
							}else{
								layout1.setVisibility(View.GONE);
							}
							if(!four[1].equals("")){
								layout2.setVisibility(View.VISIBLE);
								rbStar2.setRating(Integer.parseInt(four[1]));
								rbStar2.setVisibility(View.VISIBLE);
							}else{
								layout2.setVisibility(View.GONE);
							}
							if(!four[2].equals("")){
								layout3.setVisibility(View.VISIBLE);
								rbStar3.setRating(Integer.parseInt(four[2]));
								rbStar3.setVisibility(View.VISIBLE);
							}else{
								layout3.setVisibility(View.GONE);
							}
							if(!four[3].equals("")){
								layout4.setVisibility(View.VISIBLE);
								rbStar4.setRating(Integer.parseInt(four[3]));
								rbStar4.setVisibility(View.VISIBLE);
							}else{
								layout4.setVisibility(View.GONE);
							}
							// Row 5 has no rating bar, so type 1 never shows it.
							layout5.setVisibility(View.GONE);
						}else if(fastertype == 2){
							// Type 2 needs at least five fields. A field is tested trimmed but
							// shown as sent. For example "happy|rice| |ok|" hides row 3, which
							// holds only a space, and row 5, the trailing empty field kept by the
							// -1 limit.
							four = message.getFastercontent().split("\\|", -1);
							if(!four[0].trim().equals("")){
								layout1.setVisibility(View.VISIBLE);
								rbStar1.setVisibility(View.GONE);
								tvItem1.setText("宝宝是：");
								tvItem1Content.setVisibility(View.VISIBLE);
								tvItem1Content.setText(four[0]);
							}else{
								layout1.setVisibility(View.GONE);
							}
							if(!four[1].trim().equals("")){
								layout2.setVisibility(View.VISIBLE);
								rbStar2.setVisibility(View.GONE);
								tvItem2.setText("宝宝吃的：");
								tvItem2Content.setVisibility(View.VISIBLE);
								tvItem2Content.setText(four[1]);
							}else{
								layout2.setVisibility(View.GONE);
							}
							if(!four[2].trim().equals("")){
								layout3.setVisibility(View.VISIBLE);
								rbStar3.setVisibility(View.GONE);
								tvItem3.setText("宝宝喝水：");
								tvItem3Content.setVisibility(View.VISIBLE);
								tvItem3Content.setText(four[2]);
							}else{
								layout3.setVisibility(View.GONE);
							}
							if(!four[3].trim().equals("")){
								layout4.setVisibility(View.VISIBLE);
								rbStar4.setVisibility(View.GONE);
								tvItem4.setText("宝宝上厕所：");
								tvItem4Content.setVisibility(View.VISIBLE);
								tvItem4Content.setText(four[3]);
							}else{
								layout4.setVisibility(View.GONE);
							}
							if(!four[4].trim().equals("")){
								layout5.setVisibility(View.VISIBLE);
								rbStar4.setVisibility(View.GONE);
								tvItem5.setText("宝宝阅读：");
								tvItem5Content.setVisibility(View.VISIBLE);
								tvItem5Content.setText(four[4]);
							}else{
								layout5.setVisibility(View.GONE);
							}
						}
						if(!message.getContent().equals("")){
							tvContent.setVisibility(View.VISIBLE);
							// The stored text is first passed through emojiParser.demojizedText,
							// and EmojiconHandler then turns that result into emoji spans for
							// display.
							tvContent.setText(EmojiconHandler.setEmoticon(self, emojiParser.demojizedText(message.getContent())));
						}else{
							tvContent.setVisibility(View.GONE);
						}
						// The attachment block appears if either the description or the picture
						// URL is non-empty. The two checks below then show each part on its own.
						if(!message.getPicdescript().equals("") || !message.getPicurl().equals("")){
							layoutAttach.setVisibility(View.VISIBLE);
						}else{
							layoutAttach.setVisibility(View.GONE);
						}
						if(!message.getPicdescript().equals("")){
							tvPicDescript.setText(message.getPicdescript());
							tvPicDescript.setVisibility(View.VISIBLE);
						}else{
							tvPicDescript.setVisibility(View.GONE);
						}
						if (!message.getPicurl().equals("")) {
							imgPic.setVisibility(View.VISIBLE);
							// A placeholder is shown until the loader delivers the small-size
							// image. The tag and the loader task use the same small-size URL
							// string.
							imgPic.setImageResource(R.drawable.noimage);
							imgPic.setTag(message.getPicurl()+PhotoSize.PicSmall);
							// Stored so that tapping the thumbnail can open the large size of the
							// same picture.
							picurl = message.getPicurl();
							imgLoader.addTask(message.getPicurl()+PhotoSize.PicSmall, imgPic);
							imgLoader.doTask();
						} else {
							imgPic.setVisibility(View.GONE);
						}
						// Only unread messages get a read mark. Its answer comes back with what
						// R.id.btnNew, which the switch does not handle.
						if(isread == 0){
							AllBll.getInstance().SetContactRead(self, handler, R.id.btnNew, contactid);
						}
					}
				}
				break;
			/* 发送留言回复 */
			case R.id.btnReply:
				if (msg.obj != null) {
					BaseResult result = JsonParser.getInstance().parseBaseResult(msg.obj.toString());
					if(result!=null){
						if (result.getResultcode() == 1) {
							// On success the input bar is hidden and the sent text appears as the
							// reply. Clearing strReplyContent stops exit() from asking for
							// confirmation.
							layoutBottom.setVisibility(View.GONE);
							tvReply.setText(strReplyContent);
							layoutReply.setVisibility(View.VISIBLE);
							strReplyContent = "";
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// The caller gets RESULT_OK plus the list position it passed in, so it
							// can update that row. Without a successful reply no result is set
							// here.
							bundle.putInt("position", position);
							intent.putExtras(bundle);
							setResult(Activity.RESULT_OK, intent);
						}else {
							Toast.makeText(self, "回复失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			}
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgPicture:
			Bundle b = new Bundle();
			// picurl is set only when the loaded message has a picture, and only then is imgPic
			// visible and clickable.
			b.putString("recordurl", picurl+PhotoSize.PicBig);
			Intent intent = new Intent(self, b_Picture.class);
			intent.putExtras(b);
			startActivity(intent);
			break;
			
			
			/* 发布留言回复 */
		case R.id.btnReply:
			// The text is only read when Reply is tapped, so typing without tapping never triggers
			// the discard prompt. If sending fails, the text stays stored and exit() will ask.
			strReplyContent = txtReplyContent.getText().toString().trim();
			if (strReplyContent.equals("")) {
				Toast.makeText(self, "请输入回复内容", Toast.LENGTH_SHORT).show();
			}else {
				// The dialog is shown and the keyboard hidden before the request. The handler
				// hides the dialog whether or not the reply succeeds.
				showDialog();
				hideKey();
				AllBll.getInstance().Contact_Reply(self, handler, R.id.btnReply,contactid, strReplyContent);
			}
			break;
			
		case R.id.btnBack:
			exit();
			break;
		}
	}
	
	
	/**
	 * Only the first BACK event (repeat count 0) is consumed and routed to exit(). Repeats and
	 * every other key return false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0) { 
			exit();
		}else{
			flag = false;
		}
        return flag;
     }
	
	/**
	 * strReplyContent is non-empty only after a reply was tapped and before it succeeded. In that
	 * case a confirm dialog asks first, and only its positive button finishes the activity.
	 */
	public void exit(){
		if (!strReplyContent.equals("")) {
			DialogUtil.confirm(Contact_MessageDetail.this, "您已输入回复内容，确定要放弃发送吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			}, null);
		} else {
			finish();
		}
	}
}
