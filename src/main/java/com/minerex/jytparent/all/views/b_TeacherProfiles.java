/*
 * Shows a teacher's nickname and large picture above a grid of the teacher's photos, loaded 20 per
 * page for a given class. getList raises PageIndex and calls AllBll.TeacherPhotosList with the
 * teacher id, ClassId and page, and handler answers messages tagged R.id.gridPhotos. The handler
 * parses the reply into a PhotoResult, replaces or extends the adapter's list, and shows btnMore
 * while the grid holds fewer photos than the server's total. Refresh restarts at page 1, and
 * tapping a photo opens b_RecordDetail for that record.
 */
package com.minerex.jytparent.all.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.PhotoAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.PhotoResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.Photo;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MyGridView;

public class b_TeacherProfiles extends BaseActivity implements
		View.OnClickListener {
	
	private PhotoAdapter adapter ;
	private TextView tvTeacherName,tvPhotosNum;
	private ImageView imgTeacherPic;
	private Button btnMore ;
	/**
	 * Teacher id from the "teacherid" extra; it stays 0 if the extras are missing.
	 */
	private int	tid = 0;
	private int	PageIndex = 0;
	private int	psize = 20;
	/**
	 * Class sent with every page request; set in onCreate before the first getList.
	 */
	public int ClassId ;
	private String teacherpic,nickname;
	
	/**
	 * Server total from the last successful reply; compared with the adapter's count to decide
	 * whether more pages remain.
	 */
	private int totalnum = 0 ;
	private b_TeacherProfiles self = this ;
	
	private MyGridView gridPhotos ;
	
	public boolean isLoader=true;
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each reply hides the dialog and marks loading as finished, whatever its result code.
			hideDialog();
			isLoader = false;
			String result;
			switch (msg.what) {
			case R.id.gridPhotos:
				result = msg.obj.toString();
				PhotoResult model =JsonParser.getInstance().TeacherPhotosList(result);
				// Result code 0 on page 1 means no photos: the list is emptied and the label shows
				// the stored totalnum.
				if(model.getResultcode() == 0 && PageIndex == 1){//没有资料
					adapter.clearList();
					tvPhotosNum.setText(totalnum+"");
					break;
				}
				if(model.getResultcode() == 1) {//返回正常
					totalnum = model.getTotalnum();
					// The count label changes only on a first-page reply; later pages update
					// totalnum just for the btnMore check.
					if(PageIndex == 1) {
						tvPhotosNum.setText(totalnum+"");
						adapter.clearList();
					}
					adapter.addList(model.getPhotolist()) ;
					syso("adapter.getCount()="+adapter.getCount()+"--totalnum="+totalnum);
					// With totalnum 30 and psize 20, page 1 leaves 20 of 30 and btnMore shows;
					// page 2 reaches 30 and hides it.
					if(adapter.getCount() == totalnum ){
						btnMore.setVisibility(View.GONE);
					}else{
						btnMore.setVisibility(View.VISIBLE);
					}
					if(PageIndex == 1){
						gridPhotos.setSelection(0);
					}
					break ;
				}else{
					// A failed later page steps PageIndex back so btnMore retries that same page;
					// a failed first page hides btnMore.
					if(PageIndex >1){PageIndex--;btnMore.setVisibility(View.VISIBLE);}
					else{btnMore.setVisibility(View.GONE);}
					if(model.getResultcode() == 0){
					}
					syso("\u8fd4\u56de\u9519\u8bef ="+model.getResultcode());
				}
				break;
			default:
				break;
			}
		
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.a_teacherphotoslist);
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		try {
			tid = bundle.getInt("teacherid");
			teacherpic = bundle.getString("teacherpic");
			nickname = bundle.getString("nickname");
		} catch (Exception e) {
			// finish() does not end onCreate; the steps below still run with tid at 0.
			finish();
		}
		initView();
		baseHandler.sendEmptyMessage(-9);
		
		// Starts with the current child's class, then takes the "classid" extra when there is
		// one.
		ClassId = MainApp.appStatus.getChild().getClassid();
		try {
			// If the extras are missing, the exception is swallowed and the current child's class
			// id stays in use.
			ClassId = bundle.getInt("classid", ClassId);
		} catch (Exception e) {
		}
		setPic();
		getList();
	}
	
	/***
	 *设置头像
	 */
	private void setPic(){
		tvPhotosNum.setText("0");
		tvTeacherName.setText(nickname);
		// The tag and the loader task share one key, teacherpic followed by PhotoSize.UserBig.
		imgTeacherPic.setTag(teacherpic+PhotoSize.UserBig);
		imgLoader.addTask(teacherpic+PhotoSize.UserBig, imgTeacherPic);
		imgLoader.doTask();
	}
	
	private void initView() {
		imgTeacherPic = (ImageView) findViewById(R.id.imgTeacherPic);
		tvTeacherName = (TextView) findViewById(R.id.tvTeacherName);
		
		tvPhotosNum = (TextView) findViewById(R.id.tvPhotosNum);
		gridPhotos = (MyGridView)findViewById(R.id.gridPhotos);
		btnMore = (Button) findViewById(R.id.btnMore) ;
		// Hidden until a reply shows whether more pages exist.
		btnMore .setVisibility(View.GONE);
		btnMore .setOnClickListener(this);
		btnFresh.setOnClickListener(this);
		adapter = new PhotoAdapter(self, imgLoader);
		gridPhotos.setAdapter(adapter) ;
		
		gridPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle b = new Bundle();
				// The record id comes from the tapped Photo and is sent with the teacher's id.
				b.putInt("recordid"	, ((Photo) (parent.getAdapter()).getItem(position)) .getRecordid());
				b.putInt("teacherid"	, tid);
				b.putInt("isnursery", 0);
				Intent intent = new Intent(self, b_RecordDetail.class) ;
				intent.putExtras(b);
				startActivity(intent) ;
			}
		});
	}

	public void getList(){
		// Both buttons are hidden before the request so no second one starts meanwhile; PageIndex
		// goes up first, so the request carries the new page.
		btnMore .setVisibility(View.GONE);
		btnFresh.setVisibility(View.GONE);
		
		PageIndex++;
		showDialog();
		isLoader = true;
		AllBll.getInstance().TeacherPhotosList(self, handler, tid,ClassId,PageIndex,psize,R.id.gridPhotos);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnFresh:
			// With no break, refresh falls into the btnMore case: PageIndex becomes 0, getList
			// asks for page 1, and the reply clears the grid first.
			PageIndex = 0 ;		
		case R.id.btnMore:
			getList();
			break;
		}
	}
}
