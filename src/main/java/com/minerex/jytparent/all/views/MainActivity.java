/*
 * Runs the parent app's home screen: the current child's photo and details, a paged grid of
 * feature icons, a rotating news gallery with dot indicators, and a WeChat QR panel whose image
 * can be saved to storage. onCreate wires the views, builds the icon pages, fills in the child and
 * requests the news list, whose reply arrives on handler. A good reply fills type5adapter and
 * starts two java.util.Timer tasks: one advances nCurNewsPos on a fixed period, the other polls
 * the adapter for user flings. Both tasks post to mAutoGalleryHandler, which moves the gallery and
 * dots on the main thread. isBack is shared by onClick and onKeyDown and decides whether Back
 * closes the QR panel or asks to exit.
 */
package com.minerex.jytparent.all.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.MainAppAdapter;
import com.minerex.jytparent.all.adapter.h_ActListType5Adapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.FunctionModel;
import com.minerex.jytparent.all.model.h_ActListResult;
import com.minerex.jytparent.all.tabhome.ActTab;
import com.minerex.jytparent.all.tabhome.GuideTab;
import com.minerex.jytparent.all.tabhome.MessageTab;
import com.minerex.jytparent.all.tabhome.MyProfilesTab;
import com.minerex.jytparent.all.tabhome.NoticeListTab;
import com.minerex.jytparent.all.tabhome.ParentPhotos;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.views.BaseMenuActivity;
import com.minerex.utils.CropImage;
import com.minerex.utils.DialogUtil;
import com.minerex.utils.ExtGallery;
import com.minerex.utils.MediaScanner;
import com.minerex.utils.SPM;
import com.minerex.utils.ScrollLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseMenuActivity implements View.OnClickListener {
	
	private MainActivity self=this;
	private ImageView imgPhoto;
	private ImageView imgWeiXin;
	private ImageView imgWXCode;
	private RelativeLayout layoutWXCode;
	private ImageView imgFirstEnter;
	private TextView tvName;
	private TextView tvClass;
	private TextView tvNurseryName;
	private Button btnSet;
	private LinearLayout linlayIconPage; //图标分页小按钮
	private ScrollLayout scrlayIcon;
	/**
	 * This screen's icon page adapters; onResume refreshes every adapter in it.
	 */
	private List<MainAppAdapter> lists=new ArrayList<MainAppAdapter>();  //主应用程序按钮
	/**
	 * Ordered feature entries; every page adapter gets this whole list, so insertion order in
	 * initIcon fixes icon order across pages.
	 */
	private List<FunctionModel> function=new ArrayList<FunctionModel>();
	private h_ActListType5Adapter type5adapter; // Gallery adapter
	/**
	 * Passed to SPM as both of its name arguments when reading and saving the first-launch flag.
	 */
	private String firstEnterKey="firstenter";
	private LinearLayout mLinearLayout; 			// 导航小圆点容器
	private ExtGallery gridView;
	private FrameLayout flNew;
	private TextView tvDownLoad;
	private TextView tvWXText;
	/**
	 * Kept so setTimer, setCheckTimer and onDestroy can cancel the running timers; each Timer runs
	 * its task on its own background thread.
	 */
	Timer mAutoTimer;
	Timer mCheckTimer;
	/**
	 * Pixel size of one dp; every dot size, margin and grid padding is a multiple of it.
	 */
	int onedip;
	/**
	 * Index of the news item being shown, in 0..count-1; written from both timer threads and reset
	 * to 0 on each news load.
	 */
	int nCurNewsPos=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {			
		setContentView(R.layout.mainapp);
		super.onCreate(savedInstanceState);
		// Must be read before initIcon, which sizes the page dots and grid spacing from it.
		onedip=getResources().getDimensionPixelSize(R.dimen.onedip); //1dp,密度 
		initView();
		initIcon();
		setInfo();
		getList();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent calls return the newest intent instead of the one that created the
		// activity.
		setIntent(intent); 
	}

	Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case -1://设置当前页面小圆点
				// obj carries the page index as text and must be within 0..childCount-1; for "1"
				// with three dots, all three are reset to the off image, then the second is lit.
				int nowpage=Integer.valueOf(msg.obj.toString());
				int num=linlayIconPage.getChildCount();
				for(int i=0;i<num;i++){
					linlayIconPage.getChildAt(i).setBackgroundResource(R.drawable.icon_pageno);
				}
				linlayIconPage.getChildAt(nowpage).setBackgroundResource(R.drawable.icon_pageok);
			break;
			// The layout id is reused as the message code that getList hands to GetMineRexActList,
			// so the reply lands here.
			case R.layout.a_noticelist:
				// A null reply or a reply that fails to parse changes nothing, so the frame and
				// the WeChat image keep their layout visibility.
				if(msg.obj!=null){
					h_ActListResult model=JsonParser.getInstance().GetMineRexActList(msg.obj.toString());
					if(model!=null){
						if(model.getResultcode()==1){
							// An empty list shows the WeChat image instead and returns before any
							// timer starts.
							if(model.getListType5().size()==0){
								flNew.setVisibility(View.GONE);
								imgWeiXin.setVisibility(View.VISIBLE);
								return;
							}
							// Clearing first makes a repeated load replace the items rather than
							// append to them.
							type5adapter.clearList();
							type5adapter.addList(model.getListType5());
							
							// With three items the first auto tick, after 5 s, moves 0 to 1; with
							// one item the position stays 0.
							nCurNewsPos=0;
							// 启动定时器，自动切换图片
							setTimer(5000, 10000, 0);
							
							// 启动图片定时器
							setCheckTimer(100, 1000, 0);
							
							// Rebuilds the dots to match the new item count, with the first one
							// lit.
							loadPositionImage();
							
							flNew.setVisibility(View.VISIBLE);
							
							flNew.setFocusable(true);
							flNew.setFocusableInTouchMode(true);
							flNew.requestFocus();
							
							imgWeiXin.setVisibility(View.GONE);
						}else if(model.getResultcode()==0){
							flNew.setVisibility(View.GONE);
							imgWeiXin.setVisibility(View.VISIBLE);
						}else{
							flNew.setVisibility(View.GONE);
							imgWeiXin.setVisibility(View.VISIBLE);
						}
					}
				}
			break;
			}
		};
	};
	
	private void initView(){
		imgPhoto=(ImageView)this.findViewById(R.id.imgPhoto);
		imgPhoto.setOnClickListener(this);
		
		imgWeiXin=(ImageView)this.findViewById(R.id.imgWeiXin);
		imgWeiXin.setOnClickListener(this);
		
		imgWXCode=(ImageView)this.findViewById(R.id.imgWXCode);
		imgWXCode.setOnClickListener(this);
		
		layoutWXCode=(RelativeLayout)this.findViewById(R.id.layoutWXCode);
		layoutWXCode.setOnClickListener(this);
		
		imgFirstEnter=(ImageView)this.findViewById(R.id.imgFirstEnter);
		imgFirstEnter.setOnClickListener(this);
		
		tvClass=(TextView)this.findViewById(R.id.tvClass);
		tvName=(TextView)this.findViewById(R.id.tvName);		
		tvName.setOnClickListener(this);
		tvNurseryName=(TextView)this.findViewById(R.id.tvNurseryName);
		tvNurseryName.setOnClickListener(this);
				
		btnSet=(Button)this.findViewById(R.id.btnSet);
		btnSet.setOnClickListener(this);
		//第一次打开系统显示
		String firstenter=SPM.getString(self, firstEnterKey, firstEnterKey);
		// A missing or empty stored value means first launch: "yes" is saved and the overlay shown
		// once; later launches hide it.
		if(firstenter==null||firstenter.equals("")){
			SPM.saveString(self, firstEnterKey, firstEnterKey, "yes");
			imgFirstEnter.setVisibility(View.VISIBLE);
		}else{
			imgFirstEnter.setVisibility(View.GONE);
		}
		
		mLinearLayout = (LinearLayout)findViewById(R.id.layoutPic);
		
		// The gallery adapter starts empty and is only filled when the news reply reaches handler.
		type5adapter = new h_ActListType5Adapter(self, imgLoader);
		gridView = (ExtGallery) findViewById(R.id.gridView1);
		gridView.setAdapter(type5adapter);
		
		flNew=(FrameLayout)this.findViewById(R.id.layoutnew);
		
		tvDownLoad=(TextView)this.findViewById(R.id.tvDownLoad);
		tvDownLoad.setOnClickListener(this);
		String content="方式二：点击这里下载二维码,微信扫一扫,从相册选取二维码";
		SpannableStringBuilder styled = new SpannableStringBuilder(content);
        // Colours characters 4 to 7 (end index 8 is exclusive), i.e. the four characters "点击这里"
        // after the "方式二：" prefix.
        styled.setSpan(new ForegroundColorSpan(getResources().getColor(R.color._f7e300)),4,8,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvDownLoad.setText(styled);
		
		tvWXText=(TextView)this.findViewById(R.id.tvWXText);
		tvWXText.setOnClickListener(this);
	}
	
	/**
	 * 获取最新消息
	 */
	private void getList(){
		AllBll.getInstance().GetMineRexActList(self, handler, R.layout.a_noticelist);
	}
	
	/**
	 * charge goes to every feature except the notice list, which alone gets free.
	 */
	private int charge=1;
	private int free=0;
	private void initIcon(){
		FunctionModel itemContact0 = new FunctionModel();
		itemContact0.setActname(ParentPhotos.class);
		itemContact0.setIcon(R.drawable.icon_xc);
		itemContact0.setFunactionname("相册");
		itemContact0.setCharge(charge);
		function.add(itemContact0);
		
		FunctionModel itemContact2 = new FunctionModel();
		itemContact2.setActname(a_PicDialog.class);
		itemContact2.setIcon(R.drawable.icon_pz);
		itemContact2.setFunactionname("拍照");
		itemContact2.setCharge(charge);
		function.add(itemContact2);
		
		FunctionModel itemContact5 = new FunctionModel();
		itemContact5.setActname(MessageTab.class);
		itemContact5.setIcon(R.drawable.icon_xx);
		itemContact5.setFunactionname("校园动态");
		itemContact5.setCharge(charge);
		function.add(itemContact5);
		
		FunctionModel itemContact10 = new FunctionModel();
		itemContact10.setActname(NoticeListTab.class);
		itemContact10.setIcon(R.drawable.icon_tzl);
		itemContact10.setFunactionname("通知列表");
		itemContact10.setCharge(free);
		function.add(itemContact10);
		
		FunctionModel itemContact11 = new FunctionModel(); //校园活动
		itemContact11.setActname(ActTab.class);
		itemContact11.setIcon(R.drawable.icon_hd);
		itemContact11.setFunactionname("校园活动");
		itemContact11.setCharge(charge);
		function.add(itemContact11);
		
		FunctionModel itemContact12 = new FunctionModel(); //小小广播站
		itemContact12.setActname(k_StoryList.class);
		itemContact12.setIcon(R.drawable.icon_xxg);
		itemContact12.setFunactionname("小小广播站");
		itemContact12.setCharge(charge);
		function.add(itemContact12);
		
		FunctionModel itemContactbk = new FunctionModel(); //家园联系
		itemContactbk.setActname(Contact_MessageList.class);
		itemContactbk.setIcon(R.drawable.icon_jy);
		itemContactbk.setFunactionname("家园联系");
		itemContactbk.setCharge(charge);
		function.add(itemContactbk);
		
		FunctionModel itemContact3 = new FunctionModel();
		itemContact3.setActname(l_Birth_Class.class);
		itemContact3.setIcon(R.drawable.icon_kl);
		itemContact3.setFunactionname("快乐生日屋");
		itemContact3.setCharge(charge);
		function.add(itemContact3);
		
		FunctionModel itemContact4 = new FunctionModel();
		itemContact4.setActname(GuideTab.class);
		itemContact4.setIcon(R.drawable.icon_gy);
		itemContact4.setFunactionname("共育课堂");
		itemContact4.setCharge(charge);
		function.add(itemContact4);

		DisplayMetrics dm=new DisplayMetrics();
		float height = getResources().getDisplayMetrics().heightPixels;
		int VerticalSpacing=1;
	     // Taller screens (over 1000 px) get 30 instead of 1; the value is used raw as top padding
	     // but multiplied by onedip as row spacing.
	     if(height > 1000){
	    	 VerticalSpacing=30;
	     }
		// Ceiling division: with 9 features and, say, 6 per page, 9/6 is 1 with remainder 3,
		// giving 2 pages.
		int page=function.size()/MainApp.MainButtonNum; //主应用界面按钮，每个页面放MainApp.MainButtonNum个图标
		if(function.size()%MainApp.MainButtonNum>0)
			page++;
		//设置小分页按钮/
		linlayIconPage=(LinearLayout)findViewById(R.id.linlayIconPage);
		// One dot per icon page, the first lit; case -1 in handler moves the lit dot.
		for(int i=0;i<page;i++){
			ImageView appPage=new ImageView(this);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(5*onedip, 5*onedip);
			lp.setMargins(5*onedip, 0, 5*onedip, 0);
			appPage.setLayoutParams(lp);
			if(i==0) appPage.setBackgroundResource(R.drawable.icon_pageok);
			else appPage.setBackgroundResource(R.drawable.icon_pageno);
			linlayIconPage.addView(appPage);
		}
		//增加分页Grid
		scrlayIcon=(ScrollLayout)findViewById(R.id.scrlayIcon);
		// Gives the icon pager this activity's handler; case -1 there is the code that updates the
		// page dots.
		scrlayIcon.setHandler(handler);
		
		for(int i=0;i<page;i++){
			GridView appPage=new GridView(this);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			appPage.setPadding(5*onedip, VerticalSpacing, 5*onedip, 0);
			appPage.setLayoutParams(lp);
			appPage.setNumColumns(3);
			appPage.setGravity(Gravity.TOP);
			appPage.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			appPage.setCacheColorHint(0);
			appPage.setFadingEdgeLength(0);
			appPage.setHorizontalSpacing(1*onedip);
			appPage.setVerticalSpacing(VerticalSpacing*onedip);
			// Each page's adapter receives its page index and the full list, and is kept in lists
			// so onResume can refresh it.
			MainAppAdapter adapter=new MainAppAdapter(getApplicationContext(), i,function);
			appPage.setAdapter(adapter);
			lists.add(adapter);
			scrlayIcon.addView(appPage);
		}
	}
	
	/**
	 * Called from onCreate and onResume, so returning to the screen reshows the child's current
	 * details. Without a child, or on any exception, the user is sent to StartActivity and this
	 * screen finishes.
	 */
	public void setInfo(){
		try{
			if(MainApp.appStatus.getChild()!=null){
				if(!MainApp.appStatus.getChild().getChildpic().equals("")){
					// The view's tag is set to the same photo key that the circular load task
					// uses.
					imgPhoto.setTag(MainApp.appStatus.getChild().getChildpic()+PhotoSize.UserBig);
					imgLoader.addTaskCircle(MainApp.appStatus.getChild().getChildpic()+PhotoSize.UserBig, imgPhoto);
					imgLoader.doTaskCircle();
				}else
					imgPhoto.setBackgroundResource(R.drawable.photo_bg);
				String ClassName=MainApp.appStatus.getChild().getClassname();
				String ChildName=MainApp.appStatus.getChild().getChildname();
				tvName.setText(ChildName);
				tvClass.setText("("+ClassName+")");
				tvNurseryName.setText(MainApp.appStatus.getChild().getNurseryname());
			}else{
				startActivity(new Intent(this,StartActivity.class));
				finish();
			}
		}catch(Exception e){
			e.printStackTrace();
			startActivity(new Intent(this,StartActivity.class));
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setInfo();
		for(int i=0;i<lists.size();i++)
			lists.get(i).notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		// The news timers run on their own threads until cancelled.
		if(mAutoTimer!=null) mAutoTimer.cancel();
		if(mCheckTimer!=null) mCheckTimer.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// isBack becomes 0 while the QR panel is shown and 1 once it is hidden; onKeyDown reads
		// it.
		switch(v.getId()){
		case R.id.imgPhoto:
		case R.id.tvName:
			startActivity(new Intent(self,MyProfilesTab.class));
		break;
		case R.id.imgFirstEnter:
			imgFirstEnter.setVisibility(View.GONE);
		break;
		case R.id.btnSet:
			startActivity(new Intent(self,e_ParentMe.class));
		break;
		case R.id.imgWeiXin:
			layoutWXCode.setVisibility(View.VISIBLE);
			isBack=0;
		break;
		case R.id.imgWXCode:
		case R.id.layoutWXCode:
			layoutWXCode.setVisibility(View.GONE);
			isBack=1;
		break;
		case R.id.tvDownLoad:
		case R.id.tvWXText:
			// Decodes the bundled QR drawable and writes it as jygywx_minerex.jpg under
			// MainApp.MiBaby_File, then asks the media scanner to index it.
			Bitmap mBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.wxcode);
			
			String PicFileURL=MainApp.MiBaby_File+"/"+"jygywx_minerex.jpg";
			
			File mfile=new File(PicFileURL);
			
			CropImage.saveOutput(self, mBitmap, Uri.fromFile(mfile));
			// 这里让系统对图片重新扫描.否则在相册看不到
	    	MediaScanner scanner = new MediaScanner(self);  
	    	scanner.scanFile(PicFileURL, "media/*"); 
			Toast.makeText(self, "已将二维码保存到"+MainApp.MiBaby_File+"文件夹中", Toast.LENGTH_SHORT).show();
		break;
		}
	}
	/**
	 * 自动切换图片
	 */
	final Handler mAutoGalleryHandler=new Handler()
	{
		// Created on the main thread, so messages posted by the timer threads are applied there,
		// where views may be changed.
		public void handleMessage(Message aMsg)
		{
			super.handleMessage(aMsg);
			switch (aMsg.what)
			{
			case R.id.layoutPic:
				// Moves the gallery to the posted index and then relights the matching dot.
				int gallerypisition = aMsg.getData().getInt("position");
				gridView.setSelection(gallerypisition); 
				changePositionImage(aMsg.getData().getInt("position"));
				break;
			}
		}
	};
	
	
	/**
	 * 启动定时器（自动滚屏）
	 * @param aDelay
	 * @param aPeriod
	 */
	private void setTimer(long aDelay, long aPeriod, int aPos)
	{
		// Cancelling first keeps repeated news loads from stacking several rotation timers.
		if(mAutoTimer != null) 
		{
			mAutoTimer.cancel();
		}
		mAutoTimer = new Timer();
		mAutoTimer.schedule(new TimerTask()
		{	
			int gallerypisition=aPos;
			public void run() 
			{	
				// Wraps around: with three items the sequence is 0, 1, 2, 0; with zero items it
				// stays 0.
				if(nCurNewsPos<type5adapter.getCount()-1)
					nCurNewsPos++;
				else
					nCurNewsPos=0;
				
				// The adapter's position is updated on this timer thread; the gallery itself is
				// moved only after the message reaches the main thread.
				type5adapter.setCurPos(nCurNewsPos);
				Message msg = new Message();  
                Bundle data = new Bundle();  
                data.putInt("position", nCurNewsPos);       
                
                msg.setData(data); 
                msg.what = R.id.layoutPic;
				mAutoGalleryHandler.sendMessage(msg);				
			}
		}, aDelay, aPeriod);
	}
	
	/**
	 * Every second, after 100 ms, checks whether the adapter's nFlingFlag is 1; if so it adopts
	 * the adapter's position as nCurNewsPos, so auto rotation continues from where the user
	 * stopped, posts the move and clears the flag.
	 */
	private void setCheckTimer(long aDelay, long aPeriod, int aPos)
	{
		if(mCheckTimer != null) 
		{
			mCheckTimer.cancel();
		}
		mCheckTimer = new Timer();
		mCheckTimer.schedule(new TimerTask()
		{	
			public void run() 
			{	
				if(type5adapter.nFlingFlag==1)
				{
					int nPos=type5adapter.getCurPos();
					nCurNewsPos=nPos;
					
					Message msg = new Message();  
	                Bundle data = new Bundle();  
	                data.putInt("position", nPos);       
	                
	                msg.setData(data); 
	                msg.what = R.id.layoutPic;
					mAutoGalleryHandler.sendMessage(msg);	 

					type5adapter.nFlingFlag=0;
				}
				
			}
		}, aDelay, aPeriod);				
	}
	
	/**
	 * Removes the old dots so a reload replaces them, then adds one dot per gallery item with the
	 * first lit.
	 */
	private void loadPositionImage()
	{
		int onedip=getResources().getDimensionPixelSize(R.dimen.onedip); //1dp,密度 
		mLinearLayout.removeAllViews();
		
		for(int i=0;i<type5adapter.getCount();i++){
			ImageView appPage=new ImageView(this);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(5*onedip, 5*onedip);
			lp.setMargins(5*onedip, 0, 5*onedip, 0);
			appPage.setLayoutParams(lp);
			if(i==0) appPage.setBackgroundResource(R.drawable.icon_pageok);
			else appPage.setBackgroundResource(R.drawable.icon_pageno);
			mLinearLayout.addView(appPage);
		}
	}
	
	/**
	 * Lights the dot at aPos and turns off every other dot; only the aPos lookup is null-checked,
	 * so the dot count must match the adapter count set by loadPositionImage.
	 */
	private void changePositionImage(int aPos)
	{
		ImageView aImageView=(ImageView) mLinearLayout.getChildAt(aPos);
		if(aImageView!=null)
		{
			aImageView.setBackgroundResource(R.drawable.icon_pageok);
		}
		
		for(int i=0; i<type5adapter.getCount(); i++)
		{
			if(i!=aPos)
			{
				aImageView=(ImageView) mLinearLayout.getChildAt(i);
				
				aImageView.setBackgroundResource(R.drawable.icon_pageno);
			}
		}
	}
	
	private int isBack=1;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=true;
		// Only the first Back event counts, not auto-repeats. With the panel hidden, an exit
		// confirmation is shown and the key is consumed; with the panel open, it is closed and
		// isBack reset. Every other key, and Back when it closes the panel, returns false without
		// calling super.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
			if(isBack==1){
				DialogUtil.confirm(this, "您确定要退出吗？", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						del();
					}
				}, null);
				return flag;
			}else{
				layoutWXCode.setVisibility(View.GONE);
				isBack=1;
			}
		}
		return false;
	}
	@Override
	public void del() {
		imgLoader.removeFileCache(); // 释放缓存图片
		MainApp.application.exitApp();
	}
}
