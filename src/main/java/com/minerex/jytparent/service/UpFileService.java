/*
 * Runs a background upload queue for records kept in a local database, one record at a time.
 * upFileAll loads the first row and passes it to upFileOne, which checks the network, prepares a
 * temp picture and sends the record's files through AllBll with the shared handler. Every outcome
 * ends as a message on that handler. An accepted result code deletes the row and its files and
 * starts the next pass, while repeat posts a code 0 message after ten seconds, so the loop keeps
 * polling. The handler is also published in the app status, so other code can post to it.
 */
package com.minerex.jytparent.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.bll.TeacherBll;
import com.minerex.jytparent.all.model.AddRecordModel;
import com.minerex.jytparent.all.views.e_UpAddRecordFileActivity;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.BaseResult;
import com.minerex.utils.CropImage;
import com.minerex.utils.MyDate;
import com.minerex.utils.SPM;

import java.io.File;
import java.sql.Time;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpFileService extends Service{

	/**
	 * Holds at most one record, because setList queries with "limit 0,1"; the record being
	 * uploaded is always element 0.
	 */
	public List<AddRecordModel> listRecord;
	private UpFileService self=this;
	private AllBll bll = AllBll.getInstance();
	private final int UPFILE = 1;
	public List<AddRecordModel> listTempRecord;
	private Time nowtime;
	public UpFileService() {
		super();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		upFileAll();
		// The handler is a field and already exists here, so upFileAll can post to it before it is
		// published.
		MainApp.appStatus.setUpFileServicehandler(handler);
	}
	
	public void setList() {
		listRecord = TeacherBll.getInstance().getListDataBase(self, " 1=1 limit 0,1");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * Stores the current time in the app status and logs it with the given tag, to mark upload and
	 * wait passes.
	 */
	public void curDate(String tag){
		nowtime = new Time(System.currentTimeMillis());
		nowtime.getTime();
		MainApp.appStatus.setCurDate(nowtime);
		System.out.println("-------------="+tag+"----------系统当前时间="+nowtime);
	}
	public void upFileAll(){
		setList();
		if (
				listRecord!=null&&listRecord.size()>0){
			upFileOne();
		}else{
			repeat();
		}
	}
	
	Handler handler=new Handler(){
		public void handleMessage(Message msg){
			// The text comes from an upload response or from the literal JSON built by sendsuccess
			// or repeat.
			String json = msg.obj.toString();
			BaseResult baseResult=JsonParser.getInstance().parseBaseResult(json);
			// These codes count as finished for the record, so it is dropped even when the code is
			// not 1. Any other code, including repeat's 0, only starts a new pass.
			if(baseResult.getResultcode()==1
					||baseResult.getResultcode()==-1
					||baseResult.getResultcode()==2
					||baseResult.getResultcode()==3
					||baseResult.getResultcode()==-9
					||baseResult.getResultcode()==-8){
				switch (msg.what) {
					case UPFILE:
						
						// Rebuilds the same temp picture path that upFileOne used so it can be
						// deleted. The original picture is removed only when delpic is 1.
						AddRecordModel model = listRecord.get(0);
						System.out.println("删除单个记录----"+model.getId());
						
						
						File tempFile = new File(model.getRecordurl());
						File pictemp =new File(MainApp.MiBaby_FileUploading,"temp_"+ tempFile.getName());
						File videoFile = new File(MainApp.MiBaby_FileUploading, tempFile.getName());
						
						MyDate.delFile(pictemp.getAbsolutePath());
						if(model.getDelpic()==1){
							MyDate.delFile(model.getRecordurl());
						}
						MyDate.delFile(model.getAudiorecord());
						MyDate.delFile(model.getVideorecord());
						
						// If no row is deleted, the list keeps the record and the next pass loads
						// and sends the same record again.
						int result = TeacherBll.getInstance().delRecordDataBase(self, "ID="+model.getId());
						if (result>0) {
							listRecord.remove(0);
							// Refreshes the upload list screen only when it is registered in
							// ActivityMap and has already loaded its list.
							if(MainApp.ActivityMap.get(e_UpAddRecordFileActivity.class)!=null){
								e_UpAddRecordFileActivity upAddRecordFileActivity = (e_UpAddRecordFileActivity)MainApp.ActivityMap.get(e_UpAddRecordFileActivity.class);
								if(upAddRecordFileActivity.listRecord!=null){
									upAddRecordFileActivity.setList();
									upAddRecordFileActivity.adapter.notifyDataSetChanged();
								}
							}
						}
						upFileAll();
						if(model.getRecordtype()==0){
							
						}
						else if(model.getRecordtype()==1){
							
						}
						else if(model.getRecordtype()==2){
							
						}
						break;
					
				}
			}
			else{
				// A new pass starts at once here, with no delay.
				upFileAll();
			}
		}
	};
	public void upFileOne(){
		// Without a usable network, the next check comes after repeat's ten-second delay.
		if(!isUpFile()){
			repeat();
		}
		else{
			curDate("上传");
			if(listRecord!=null&&listRecord.size()>0){
				AddRecordModel model=listRecord.get(0);
				Map<String, String> params = new HashMap<String, String>();
				params.put("nurseryid", String.valueOf(model.getNurseryid()));
				params.put("classid", (model.getClassid()) + "");
				params.put("title",(model.getTitle()) + "");
				params.put("recordtype", (model.getRecordtype()) + "");
				params.put("angle",(model.getAngle()) + "");
				params.put("videolength",(model.getVideolength()) + "");
				params.put("userid", String.valueOf(model.getUserid()));
				params.put("pwd", String.valueOf(model.getPwd()));				
				params.put("usertype", String.valueOf(model.getUsertype()));			
				params.put("actid",String.valueOf(model.getActid()));
				params.put("functiontype", String.valueOf(model.getFunctiontype()));
				
				// The upload folder must exist before the temp picture is created in it.
				File Pathfile=new File(MainApp.MiBaby_FileUploading);
				if (!Pathfile.exists()) {
					Pathfile.mkdirs();
				}
				
				Map<String, File> mapFile = new HashMap<String, File>();

				File tempFile = new File(model.getRecordurl());
				// For example, a recordurl ending in b.jpg gives temp_b.jpg inside
				// MiBaby_FileUploading. The picture is only made when this file is missing, so a
				// retry reuses it.
				File pic =new File(MainApp.MiBaby_FileUploading,"temp_"+ tempFile.getName());
				if(model.getRecordtype() == 0){
					if (tempFile.exists())
					{
						if(!pic.exists()){
							addImage(tempFile);
						}
					}
					else{
						// The picture is gone: the record is dropped once, and nothing is sent.
						sendsuccess();
						return;
					}
				}
				else {
					if (tempFile.exists()&&!pic.exists())
					{
						addImage(tempFile);
					}
				}
				File audioFile = new File(model.getAudiorecord());
				File videoFile = new File(model.getVideorecord());
				// A nonzero actid sends the record to ActJoin, and avlength carries the video
				// length. Otherwise addRecord or StoryUp is used.
				if(model.getActid()!=0){
					mapFile.clear();
					if(model.getRecordtype() == 0){
						if(pic.exists() && pic.length()>0){
							mapFile.put("record", pic);
							params.put("avlength", model.getVideolength() + "");
							bll.ActJoin(self, handler, UPFILE, params, mapFile);
						}else if(!pic.exists()){
							sendsuccess();
						}else if(pic.length() == 0){
							MyDate.delFile(pic.getAbsolutePath());
							sendsuccess();
						}else{
							repeat();
						}
					}else if(model.getRecordtype() == 1){
						
						// Video entries need the video file. A missing file drops the record
						// through sendsuccess.
						if(videoFile.exists()){
							mapFile.put("videorecord", videoFile);
							mapFile.put("record", pic);
							params.put("avlength", model.getVideolength() + "");
							bll.ActJoin(self, handler, UPFILE, params, mapFile);
						}else{
							sendsuccess();
						}
						
					}else if(model.getRecordtype() == 2){
						if (audioFile.exists())
						{
							mapFile.put("audiorecord", audioFile);
							if(pic.exists() && pic.length()>0){
								mapFile.put("record", pic);
							}else if(pic.exists() && pic.length()==0){
								// An empty picture drops the record, which is then not sent.
								MyDate.delFile(pic.getAbsolutePath());
								sendsuccess();
								return;
							}
							params.put("avlength", model.getVideolength() + "");
							bll.ActJoin(self, handler, UPFILE, params, mapFile);
						}else{
							sendsuccess();
						}
					}
				}else{
					// Photos go to addRecord only for usertype 0 with a nonzero classid, and
					// filelength is the picture size in bytes.
					if(model.getRecordtype() == 0){
						if(model.getUsertype()==0&&model.getClassid()!=0)
						{
							if(pic.exists() && pic.length()>0){
								mapFile.clear();
								mapFile.put("record", pic);
								params.put("filelength", pic.length() + "");
								bll.addRecord(self, handler, UPFILE, params, mapFile);				
							}else if(!pic.exists()){
								sendsuccess();
							}else if(pic.length() == 0){
								MyDate.delFile(pic.getAbsolutePath());
								repeat();
							}else{
								repeat();
							}
						}else{
							// A photo that can't go to a class album is dropped, so the queue goes
							// on.
							sendsuccess();
						}
						
					}else if(model.getRecordtype() == 2){
						if (audioFile.exists())
						{
							mapFile.put("audiorecord", audioFile);
							if(pic.exists() && pic.length()>0){
								mapFile.put("picrecord", pic);
							}else if(pic.exists() && pic.length()==0){
								// An empty picture is deleted and the story retried, so the next
								// pass makes it again before it is sent.
								MyDate.delFile(pic.getAbsolutePath());
								repeat();
								return;
							}
							if(model.getUsertype()==2)
							{
								// For usertype 2, the class id is sent in place of the user id.
								params.put("userid", String.valueOf(model.getClassid()));
							}
							params.put("storylength", model.getVideolength() + "");
							bll.StoryUp(self, handler, UPFILE, params, mapFile);
						}else{
							sendsuccess();
						}
					}else{
						// Remaining types send the video as the record, with the picture as a
						// cover only when it is non-empty.
						if (videoFile.exists())
						{
							mapFile.put("record", videoFile);						
							if(pic.exists() && pic.length()>0){
								mapFile.put("coverpage", pic);
							}
							bll.addRecord(self, handler, UPFILE, params, mapFile);	
						}else{
							sendsuccess();
						}						
					}
				}
			}else{
				// An empty list waits ten seconds and reloads.
				repeat();
			}
		}
	}
	public void sendsuccess(){
		Message msg=new Message();
		// A code of 1 makes the handler delete the record with no server call. Posting it, not
		// calling the handler directly, lets the next pass run from the message loop.
		msg.obj="{'resultcode':1}";
		msg.what=UPFILE;
		handler.sendMessage(msg);
	}
	
	public void repeat(){
		curDate("家长版repeat");
		System.out.println("jytong 家长版 等待上传");
		Message msg=new Message();
		msg.obj="{'resultcode':0}";
		msg.what=UPFILE;		
		// After 10000 ms the handler sees code 0, which is not an accepted code, so it only calls
		// upFileAll again.
		handler.sendMessageDelayed(msg, 10000);
	}
	
	public boolean addImage(File mFile) {
		return CropImage.Crop(getApplicationContext(), mFile);
	}

	public boolean isUpFile() {
		boolean b=false;
		if(MainApp.appStatus.isNetworkEnable()){
			// Blocks uploads when the Wi-Fi-only setting is on and the connection is not Wi-Fi;
			// for example, mobile data with that setting returns false.
			if(SPM.getWifiState(self)&&!MainApp.appStatus.isWifi()){
				System.out.println("wifi网络不可用");
			}else{
				b=true;
			}
		}
		return b;
	}
	
	
}
