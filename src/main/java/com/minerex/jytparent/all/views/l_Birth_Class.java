/*
 * Shows the class birthday list and a panel about the current child's own birthday, and lets the
 * parent pick a picture to upload for it. onCreate fills in the child name from MainApp.appStatus
 * and calls getList, which shows the dialog and asks AllBll for the list. handler parses the reply
 * with JsonParser, fills the panel from appStatus's birthday id and present count, and appends the
 * rows to the adapter. Tapping a row or the panel opens l_Birth_ClassDetail with a birthday id.
 * onActivityResult turns a picked picture into a file path for l_UpBirthdayPic, and it updates a
 * row's wish count when a result for R.layout.l_brith_class_item comes back.
 */
package com.minerex.jytparent.all.views;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.l_Birth_ClassAdapter;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.Birth;
import com.minerex.jytparent.all.model.l_Birth_ClassResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.views.BaseActivity;

public class l_Birth_Class extends BaseActivity implements View.OnClickListener {
	/**
	 * Declared with this class's type; it hides any inherited field named self, so every use of
	 * self in this class refers to this field.
	 */
	private l_Birth_Class self = this;

	private l_Birth_ClassAdapter adapter;

	private ImageView imgChildPic;

	/**
	 * Request code for the image picker; onActivityResult matches it to handle the picked picture.
	 */
	private final int send_Pic = 1;

	private ListView listLetter;

	private LinearLayout layout1;

	private RelativeLayout layoutMyBirthday;

	private TextView tvChildInfo, tvInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.l_birth_class);
		super.onCreate(savedInstanceState);
		baseHandler.sendEmptyMessage(9);
		initView();
		getList();
	}

	private void initView() {
		btnFresh.setOnClickListener(this);

		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout1.setOnClickListener(this);

		layoutMyBirthday = (RelativeLayout) findViewById(R.id.layoutMyBirthday);
		// The panel stays hidden until a successful reply finds a non-zero birthday id in
		// appStatus.
		layoutMyBirthday.setVisibility(View.GONE);
		tvChildInfo = (TextView) findViewById(R.id.tvChildInfo);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		
		// MainApp.appStatus must already hold a child when this screen opens, because the name is
		// read here without a check.
		tvChildInfo.setText(MainApp.appStatus.getChild().getChildname());
		
		imgChildPic = (ImageView)findViewById(R.id.imgChildPic);
		imgChildPic.setOnClickListener(this);
		
		listLetter = (ListView) findViewById(R.id.listBirth);

		adapter = new l_Birth_ClassAdapter(self);
		listLetter.setAdapter(adapter);

		listLetter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Bundle b = new Bundle();
				Birth model = (Birth) parent.getAdapter().getItem(pos);
				b.putInt("birthid", model.getBirthid());
				Intent i = new Intent(self, l_Birth_ClassDetail.class);
				i.putExtras(b);
				startActivity(i);
			}
		});
	}

	public void getList() {
		btnFresh.setVisibility(View.GONE);
		this.showDialog();
		AllBll.getInstance().Birth_Class(self, handler,
				R.layout.l_birth_class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout1:
			Bundle b = new Bundle();
			// Opens the detail for the current child's own birthday id from appStatus rather than
			// for a list row.
			b.putInt("birthid", MainApp.appStatus.getBirthid());
			Intent i = new Intent(self, l_Birth_ClassDetail.class);
			i.putExtras(b);
			startActivity(i);
			break;
		
		case R.id.imgChildPic:
			if(this.hasFreeSD())
			{
				browsepicture();
			}else
			{
			    Toast.makeText(self, "SD卡空间不足", Toast.LENGTH_LONG).show();
			}
			break;
			
		case R.id.btnFresh:
			getList();
			break;
		}
	}

	private void browsepicture()
	{
		// Asks for any openable item of an image type; the pick comes back to onActivityResult
		// under request code send_Pic.
		Intent choicephotoIntent = new Intent(
				 Intent.ACTION_GET_CONTENT);
		choicephotoIntent.addCategory(Intent.CATEGORY_OPENABLE);
		choicephotoIntent.setType("image/*");
		startActivityForResult(choicephotoIntent, send_Pic);	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {
			// Cases match request codes; only results that are not cancelled get here, and
			// super.onActivityResult runs after every case.
			switch (requestCode) {
			case send_Pic:
			{
				Bundle b = new Bundle();
				
				Uri thisUri = data.getData(); // 获得图片的uri
				// Converts the picked content URI into a file path through the MediaStore DATA
				// column. l_UpBirthdayPic receives that path as "recordurl"; a picture that the
				// media store has no file for is refused.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(thisUri, proj, null,
						null, null);
				// The index is -1 when the query returns no cursor or the DATA column is missing.
				// The path stays null then, or when the cursor has no rows, so the empty check
				// below covers all three cases.
				int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				String img_path = actual_image_column_index >= 0 && actualimagecursor.moveToFirst()
						? actualimagecursor.getString(actual_image_column_index) : null;
				if (TextUtils.isEmpty(img_path)) {
					Toast.makeText(self, "请从相册中选择照片", Toast.LENGTH_SHORT).show();
					// This break leaves the switch, so super.onActivityResult still runs and no
					// upload screen opens.
					break;
				}
				b.putString("recordurl", img_path);
			
				Intent i = new Intent(self, l_UpBirthdayPic.class);
				i.putExtras(b);
				startActivity(i);
			}
				break;
			case R.layout.l_brith_class_item:
				if (resultCode == RESULT_OK) {
					if (data != null) {
						// The returned position must be a valid adapter index; that row's wish
						// count rises by one, for example from 4 to 5, and notifyDataSetChanged
						// redraws it.
						int position = data.getExtras().getInt("position");
						int wishnum = adapter.getItem(position).getWishnum();
						wishnum++;
						adapter.getItem(position).setWishnum(wishnum);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// These run for every message, so the dialog is hidden and the refresh button shown
			// even if the reply is missing.
			hideDialog();
			btnFresh.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case R.layout.l_birth_class:
				if (msg.obj != null) {
					l_Birth_ClassResult model = JsonParser.getInstance()
							.Birth_Class(msg.obj.toString());
					if (model != null) {
						if (model.getResultcode() == 1) {
							// A birthday id of 0 in appStatus keeps the panel hidden; any other id
							// shows it with either a no-present message or the present count.
							if (MainApp.appStatus.getBirthid()==0) {
								layoutMyBirthday.setVisibility(View.GONE);
							} else {
								layoutMyBirthday.setVisibility(View.VISIBLE);
								if(MainApp.appStatus.getPresentnum()==0)
								{
									tvInfo.setText("暂未收到生日礼物");
								}else
								{
									// The sentence is built from three pieces so each can take its
									// own color: the count and its unit in the _ffd800 color, and
									// the rest in white.
									String textBefore="我的生日到了，共收到";
									String presentCount=MainApp.appStatus.getPresentnum()+"份";
									String textAfter="礼物";
								    SpannableString ss = new SpannableString(textBefore+presentCount+textAfter);
								    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, textBefore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
								    // Span ends are exclusive. With a present count of 3,
								    // presentCount is two characters long, so this span covers
								    // textBefore.length() up to textBefore.length() + 2, and the
								    // last span starts where this one ends.
								    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color._ffd800)), textBefore.length(), textBefore.length()+presentCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), textBefore.length()+presentCount.length(), textBefore.length()+presentCount.length()+textAfter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
								    tvInfo.setText(ss);
								}
							}
							// The rows are added to whatever the adapter already holds.
							adapter.addList(model.getBirthlist());
						} else {
							// Code 0 means an empty list and gets its own message; any other
							// non-success code shows the NetFailure string.
							if (model.getResultcode() == 0) {
								Toast.makeText(self, "最近没有过生日的小朋友",
										Toast.LENGTH_SHORT).show();
							} else
								Toast.makeText(self,
										getResources().getString(R.string.NetFailure),
										Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

}
