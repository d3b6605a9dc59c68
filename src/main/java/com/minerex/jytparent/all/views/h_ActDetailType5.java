/*
 * Shows one activity's detail page. onCreate reads the activity id, URL, title and icon URL from
 * the launching intent and registers the WX API; initView then asks AllBll for the detail, and the
 * reply comes back tagged with R.id.webVideo. The handler parses that reply into model and decides
 * whether the action button means sign-up or purchase. It appends the name, pictures and texts
 * into linlayIconPage and shows any earlier sign-up or purchase stored locally. The share buttons
 * stay hidden and opeatetype stays 0 until model is set, so the onClick paths that read model only
 * run after a successful reply.
 */
package com.minerex.jytparent.all.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.alipay.Alipay_MineRexAct;
import com.minerex.jytparent.R;
import com.minerex.jytparent.all.bll.ActDetailBll;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.h_GetMineRexActDetail;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.MineRexActModel;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.ImageFileCache;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 活动详细页
 * 
 */
public class h_ActDetailType5 extends BaseActivity implements View.OnClickListener {

	// 属性
	private int actid;// 活动ID
	private String htmlurl = "";// 访问网络地址
	private String title = "";// 活动名称
	private String picurl = "";// 图标URL
	private TextView tvBaoMing, tvInfo,tvShare0,tvShare1;// 报名、提示信息
	private String info;// 提示信息
	private LinearLayout linlayIconPage;
	MineRexActModel model;
	/**
	 * Stays 0 until the detail arrives, so a tap on tvBaoMing before then does nothing; the
	 * handler sets it from the model's isbm value.
	 */
	private int opeatetype = 0;// 报名 1 还是购买 2
	private IWXAPI api;
	int onedip;

	// 生命周期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.h_actdetailtype5);
		super.onCreate(savedInstanceState);

		// The same id is used to create and to register the API; before each send, the share path
		// checks on this object that the client is installed and supported.
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		api.registerApp("WX_APP_ID_PLACEHOLDER");

		onedip = this.getResources().getDimensionPixelSize(R.dimen.onedip);
		// 属性
		try {
			// With no extras the exception is printed, actid stays 0 and the strings keep their
			// empty defaults; a missing key instead yields 0 or null without an exception.
			Bundle b = this.getIntent().getExtras();// 得到传过来的bundle
			actid = b.getInt("actid");
			htmlurl = b.getString("htmlurl");
			title = b.getString("title");// 题目
			picurl = b.getString("picurl");// 图标地址
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		initView();// 初始化视图

	}

	// 初始化视图
	private void initView() {
		// 标题
		tvProjectTitle.setText("活动详细");

		tvBaoMing = (TextView) findViewById(R.id.tvBaoMing);
		tvBaoMing.setOnClickListener(this);

		tvInfo = (TextView) findViewById(R.id.tvInfo);// 显示 “您已成功”

		//微信分享
		tvShare0 = (TextView) findViewById(R.id.tvShare0);
		tvShare0.setOnClickListener(this);

		tvShare1 = (TextView) findViewById(R.id.tvShare1);
		tvShare1.setOnClickListener(this);
		
		// Hidden until the detail is loaded, because wechatShare reads model.
		tvShare1.setVisibility(View.GONE);
		tvShare0.setVisibility(View.GONE);
		
		btnFresh.setVisibility(View.GONE);
		// The dialog is closed by the handler when the reply arrives on handler with what equal to
		// R.id.webVideo.
		showDialog();
		AllBll.getInstance().GetMineRexActDetail(self, handler, R.id.webVideo,
				actid);

	}

	/**
	 * Runs on the main thread for each reply and hides the dialog and refresh button first, so
	 * both end up closed whatever the outcome.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			btnFresh.setVisibility(View.GONE);
			hideDialog();
			switch (msg.what) {
			case R.id.webVideo:
				if (msg.obj != null) {
					h_GetMineRexActDetail result = JsonParser.getInstance()
							.GetMineRexActDetail(msg.obj.toString());
					// Any result code other than 1 closes the page; a null msg.obj leaves the page
					// open with only the dialog dismissed.
					if (result.getResultcode() == 1) {
						model = result.getModel();
						
						tvShare1.setVisibility(View.VISIBLE);
						tvShare0.setVisibility(View.VISIBLE);
						// isbm 0 hides the action, 1 labels it sign-up (报名) and 2 labels it
						// purchase (购买), with opeatetype recording which screen onClick opens;
						// other values leave the button as the layout set it.
						if (model.getIsbm() == 0) {
							tvBaoMing.setVisibility(View.GONE);
						} else if (model.getIsbm() == 1) {
							opeatetype = 1;
							tvBaoMing.setVisibility(View.VISIBLE);
							tvBaoMing.setText("报名");

						} else if (model.getIsbm() == 2) {
							opeatetype = 2;
							tvBaoMing.setVisibility(View.VISIBLE);
							tvBaoMing.setText("购买");
						}
						
						// Views are appended in a fixed order: name, top pictures, top text,
						// middle pictures, middle text, bottom pictures, bottom text. Each block
						// is skipped when its field is empty.
						linlayIconPage = (LinearLayout) findViewById(R.id.linlayIconPage);
						if(!model.getActname().equals("")){
							TextView appPage1 = new TextView(self);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							appPage1.setLayoutParams(lp);
							appPage1.setGravity(Gravity.CENTER);
							appPage1.setTextColor(getResources().getColor(R.color._333333));
							appPage1.setText(model.getActname());
							linlayIconPage.addView(appPage1);	
						}

						String array[] = getPictureUrl(model.getToppic());
						
						if(!model.getToppic().equals("")){
							for (int i = 0; i < array.length; i++) {
								ImageView appPage = new ImageView(self);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								appPage.setLayoutParams(lp);

								// The tag and the load task use the same URL with PhotoSize.PicBig
								// appended, so the large size is requested.
								appPage.setTag(array[i] + PhotoSize.PicBig);// 加上big
								imgLoader.addTask(array[i] + PhotoSize.PicBig,
										appPage);
								// doTask follows every addTask, so each picture is queued and
								// started in turn.
								imgLoader.doTask();

								linlayIconPage.addView(appPage);
							}	
						}
						if(!model.getTopcontent().equals("")){
							TextView appPage1 = new TextView(self);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							appPage1.setLayoutParams(lp);
							appPage1.setText(model.getTopcontent());
							appPage1.setTextColor(getResources().getColor(R.color._666666));
							linlayIconPage.addView(appPage1);
						}
						
						String arrayMiddle[] = getPictureUrl(model.getMiddlepic());
						
						if(!model.getMiddlepic().equals("")){
							for (int i = 0; i < arrayMiddle.length; i++) {
								ImageView appPage2 = new ImageView(self);
								LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								appPage2.setLayoutParams(lp2);

								appPage2.setTag(arrayMiddle[i] + PhotoSize.PicBig);// 加上big
								imgLoader.addTask(arrayMiddle[i]
										+ PhotoSize.PicBig, appPage2);
								imgLoader.doTask();

								linlayIconPage.addView(appPage2);
							}	
						}
						
						if(!model.getMiddlecontent().equals("")){
							TextView appPage2 = new TextView(self);
							LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							appPage2.setLayoutParams(lp2);
							appPage2.setText(model.getMiddlecontent());
							appPage2.setTextColor(getResources().getColor(R.color._666666));
							linlayIconPage.addView(appPage2);
						}

						String array3[] = getPictureUrl(model.getBottonpic());
						
						if(!model.getBottonpic().equals("")){
							for (int i = 0; i < array3.length; i++) {
								ImageView appPage3 = new ImageView(self);
								LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								appPage3.setLayoutParams(lp3);

								appPage3.setTag(array3[i] + PhotoSize.PicBig);// 加上big
								imgLoader.addTask(array3[i] + PhotoSize.PicBig,
										appPage3);
								imgLoader.doTask();

								linlayIconPage.addView(appPage3);
							}
						}
						
						if(!model.getBottoncontent().equals("")){
							TextView appPage3 = new TextView(self);
							LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							appPage3.setLayoutParams(lp3);
							appPage3.setText(model.getBottoncontent());
							appPage3.setTextColor(getResources().getColor(R.color._666666));
							linlayIconPage.addView(appPage3);
						}
						
						// Looks up a locally stored record for this actid. When one exists, the
						// first one becomes a line such as 您已于<createtime>报名成功, with the voucher
						// code on a second line when verify is not empty.
						List<MineRexActModel> listRecord = ActDetailBll.getInstance().getListDataBase(self,
								" actid="+actid);
						if(listRecord!=null&&listRecord.size()>0){
							MineRexActModel mi = listRecord.get(0);
							String type ;
						
						if (mi.getIsbm() == 1) {

							type = "报名";
						} else {
							type = "购买";
						}
						String verify = mi.getVerify();
						if(!verify.equals("")){
							verify ="\n消费凭证码为:"+verify;
						}
						info = "您已于"+mi.getCreatetime()+type+"成功"+verify;
						tvInfo.setText(info);				
						}
					}else{
						finish();
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Splits a comma-separated URL list. The trim only happens when the last comma is at index 1,
	 * so "a," becomes "a" and splits to one entry. Otherwise the string is split as it is, and
	 * String.split drops trailing empty entries, so "a,b," still yields two. Empty input yields
	 * one empty entry, which is why callers check for an empty field before looping.
	 */
	public String[] getPictureUrl(String recordurl) {
		// 如果传过来的字符中有,那么去掉
		if (recordurl.length() > 1) {
			int index = recordurl.lastIndexOf(",");
			if (index == 1) {
				recordurl = recordurl.substring(0, recordurl.length() - 1);
			}
		}
		return recordurl.split("\\,");
	}

	// 监听
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tvBaoMing:
			if (opeatetype == 1) {// 1 是报名 、调入报名页面
				intent = new Intent(self, h_ActBaoMing.class);
				Bundle bundle = new Bundle();
				bundle.putInt("actid", actid);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (opeatetype == 2) {// 2是购买 、调入支付页面
				// The payment screen gets the title from the intent and the prices, business id
				// and type id from model. model is set here because opeatetype only becomes 2
				// after model is assigned.
				intent = new Intent(self, Alipay_MineRexAct.class);
				Bundle bundle = new Bundle();
				bundle.putInt("actid", actid);
				bundle.putString("title", title);
				bundle.putDouble("oprice", model.getOprice());
				bundle.putDouble("nprice", model.getNprice());
				bundle.putInt("businessid", model.getBusinessid());
				bundle.putInt("acttypeid", model.getActtypeid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.tvShare0:
			// Both share buttons show the 未安装微信客户端 toast when the client is missing or does not
			// support the API.
			if (!api.isWXAppInstalled() || !api.isWXAppSupportAPI()) {
				Toast.makeText(self, "未安装微信客户端", Toast.LENGTH_SHORT).show();
			} else {
				wechatShare(0);
			}
			break;
		case R.id.tvShare1:
			if (!api.isWXAppInstalled() || !api.isWXAppSupportAPI()) {
				Toast.makeText(self, "未安装微信客户端", Toast.LENGTH_SHORT).show();
			} else {
				wechatShare(1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a webpage share. Flag 0 sends it to a chat session; any other flag uses scene value
	 * 1, held in WXSceneTimeline.
	 */
	private void wechatShare(int flag) {

		int WXSceneTimeline = 1;
		
		WXWebpageObject webpage = new WXWebpageObject();
		// This local htmlurl shadows the field. The link is built from actid and the model's type
		// id, business id, isbm and name, appended as they are.
		String htmlurl = "http://share.example/"
				+ "MinerexAct/MinerexActDetails?"
				+"ActId="+actid+"&"
				+"ActTypeId="+model.getActtypeid()+"&"
				+"BusinessId="+model.getBusinessid()+"&"
				+"IsBm="+model.getIsbm()+"&"
				+"ActName="+model.getActname();
		System.out.println("htmlurl-================="+htmlurl);
		webpage.webpageUrl =  htmlurl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = model.getActname();
		msg.description = "家园共育有新活动了，快去参加吧"+htmlurl;

		ImageFileCache fileCache = new ImageFileCache();
		// The thumbnail is the cached image for picurl scaled to 100x100, and the source is
		// recycled because only the scaled copy is attached. Without a cached image, the bundled
		// icon_wxshare drawable is used.
		Bitmap bmp = fileCache.getImage(picurl);
		if(bmp!=null){
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
			msg.setThumbImage(thumbBmp);
			bmp.recycle();
		}else{
			Bitmap thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_wxshare);
			msg.setThumbImage(thumb);
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession
				: WXSceneTimeline;
		api.sendReq(req);
	}
}
