/*
 * Shows a child's nickname and large picture above a grid of that child's photos, loaded 20 at a
 * time. getList advances PageIndex and asks AllBll.BabyPhoto for that page, passing handler and
 * R.id.gridPhotos. handler acts only on messages whose what equals that id: it parses the JSON
 * into a PhotoResult, replaces or extends the adapter's list, and shows btnMore while fewer photos
 * are loaded than the server's total. The refresh button resets paging to the first page, and
 * tapping a photo opens b_RecordDetail for its record.
 */
package com.minerex.jytparent.all.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.PhotoAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.PhotoResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.Photo;
import com.minerex.jytparent.common.views.BaseActivity;

public class b_ParentProfiles extends BaseActivity implements
		View.OnClickListener {
	
	private PhotoAdapter adapter ;
	private TextView tvParentName,tvPhotosNum;
	private ImageView imgParentPic;
	private Button btnMore ;
	/**
	 * Page number of the latest request; starting at 0 makes the first getList ask for page 1.
	 */
	private int	PageIndex = 0;
	private int	psize = 20;
	private int childid;
	private String childpic,nickname;
	
	/**
	 * Total photo count from the last successful reply; the adapter's count is compared with it to
	 * decide whether more pages remain.
	 */
	private int totalnum = 0 ;
	private b_ParentProfiles self = this ;
	
	private GridView gridPhotos ;
	
	public boolean isLoader=true;
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, whatever its code, hides the dialog and brings back the refresh button
			// that getList hid.
			hideDialog();
			btnFresh.setVisibility(View.VISIBLE);
			isLoader = false;
			String result;
			switch (msg.what) {
			case R.id.gridPhotos:
				result = msg.obj.toString();
				PhotoResult model =JsonParser.getInstance().BabyPhoto(result);
				// Result code 0 on the first page means no photos: the grid is emptied and the
				// label shows the stored totalnum, which is 0 unless an earlier reply set it.
				if(model.getResultcode() == 0 && PageIndex == 1){//没有资料
					adapter.clearList();
					tvPhotosNum.setText(totalnum+"");
					break;
				}
				if(model.getResultcode() == 1) {//返回正常
					totalnum = model.getTotalnum();
					tvPhotosNum.setText(totalnum+"");
					if(PageIndex == 1){
						adapter.clearList();
					}
					adapter.addList(model.getPhotolist()) ;
					syso("adapter.getCount()="+adapter .getCount()+"--totalnum="+totalnum);
					// With totalnum 45, page 1 leaves 20 items and btnMore visible; page 3 brings
					// the count to 45 and hides it.
					if(adapter .getCount() == totalnum ){
						btnMore.setVisibility(View.GONE);
					}else{
						btnMore.setVisibility(View.VISIBLE);
					}
					if(PageIndex == 1){
						gridPhotos.setSelection(0);
					}
					break ;
				}else{
					// A failed later page steps PageIndex back, so the next btnMore tap asks for
					// the same page again: a failure on page 3 resets it to 2, and getList then
					// requests 3.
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
		setContentView(R.layout.a_getchildphotos);
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		try {
			childid = bundle.getInt("childid");
			childpic = bundle.getString("childpic");
			nickname = bundle.getString("nickname");
		} catch (Exception e) {
			finish();
		}
		initView();
		baseHandler.sendEmptyMessage(-9);
		setPic();
		getList();
	}
	
	/***
	 *设置头像
	 */
	private void setPic(){
		tvParentName.setText(nickname);
		tvPhotosNum.setText("0");
		// The tag and the loader task share one key, childpic followed by PhotoSize.UserBig.
		imgParentPic.setTag(childpic+PhotoSize.UserBig);
		imgLoader.addTask(childpic+PhotoSize.UserBig, imgParentPic);
		imgLoader.doTask();
	}
	
	private void initView() {
		imgParentPic = (ImageView) findViewById(R.id.imgParentPic);
		tvParentName = (TextView) findViewById(R.id.tvParentName);
		tvPhotosNum = (TextView) findViewById(R.id.tvPhotosNum);
		gridPhotos = (GridView)findViewById(R.id.gridPhotos);
		adapter = new PhotoAdapter(self, imgLoader);
		gridPhotos.setAdapter(adapter) ;
		
		gridPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle b = new Bundle();
				// The tapped item is read back from the adapter as a Photo, and its record id is
				// sent with this child's id.
				b.putInt("recordid"	, ((Photo) (parent.getAdapter()).getItem(position)) .getRecordid());
				b.putInt("childid"	, childid);
				b.putInt("isnursery", 0);
				Intent intent = new Intent(self, b_RecordDetail.class) ;
				intent.putExtras(b);
				startActivity(intent) ;
			}
		});
		
		btnMore = (Button) findViewById(R.id.btnMore) ;
		// Stays hidden until a reply shows whether more pages exist.
		btnMore .setVisibility(View.GONE);
		btnMore .setOnClickListener(this);
		
		btnFresh.setOnClickListener(this);
	}

	public void getList(){
		showDialog();
		// Both buttons are hidden while a request is in flight, so neither can start a second one;
		// PageIndex is raised before the call, so the request carries the new page.
		btnFresh.setVisibility(View.GONE);
		btnMore.setVisibility(View.GONE);
		
		PageIndex++;
		isLoader = true;
		AllBll.getInstance().BabyPhoto(self, handler,childid,PageIndex,psize,R.id.gridPhotos);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnFresh:
			// With no break, refresh falls through to the btnMore case: PageIndex becomes 0,
			// getList requests page 1, and the reply clears the list before adding to it.
			PageIndex = 0 ;		
		case R.id.btnMore:
			getList();
			break;
		}
	}
}
