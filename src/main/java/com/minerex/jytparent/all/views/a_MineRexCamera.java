/*
 * Lets the user take photos with the system camera and queue them for upload. On the first resume
 * it opens the still-image camera. A ContentObserver on the external image store watches for the
 * picture count to grow by exactly one, then saves the newest image as a temporary AddRecordModel
 * through AddRecordBll. When the user comes back, the temporary records are shown in a grid.
 * Confirm titles them, passes them to TeacherBll, restarts UpFileService if needed and clears the
 * temporary table; back and onDestroy discard them. The picture count stored in SPM is the shared
 * baseline that lets the observer tell a new photo from other media changes.
 */
package com.minerex.jytparent.all.views;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.adapter.PaiZhaoTempAdapter;
import com.minerex.jytparent.all.bll.AddRecordBll;
import com.minerex.jytparent.all.bll.TeacherBll;
import com.minerex.jytparent.all.model.AddRecordModel;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.jytparent.service.UpFileService;
import com.minerex.utils.DialogUtil;
import com.minerex.utils.MyDate;
import com.minerex.utils.MyGridView;
import com.minerex.utils.SPM;

import java.io.IOException;
import java.sql.Time;
import java.util.List;

public class a_MineRexCamera extends BaseActivity implements View.OnClickListener {

	public a_MineRexCamera self = this;
	// 控件定义
	private Button btnConfirm;
	private MyGridView listView;

	// 变量定义
	public LinearLayout layout;
	public TextView tvNoData;
	public List<AddRecordModel> listRecord;
	private EditText txtTitle;
	private int actid;
	/**
	 * Default title, used when the title field is left empty; onCreate replaces it with the
	 * "actname" extra, which is null if that extra is absent.
	 */
	private String actname = "精彩瞬间";
	public int functiontype;
	public PaiZhaoTempAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.a_mibaocamera);
		super.onCreate(savedInstanceState);

		// 获取传入的数据
		Bundle bundle = getIntent().getExtras();

		txtTitle = (EditText) this.findViewById(R.id.txtTitle);
		if (bundle != null) {
			try {
				actid = bundle.getInt("actid");
				actname = bundle.getString("actname");
				functiontype = bundle
						.getInt("functiontype");
				// If "title" is missing, getString returns null and equals throws. The empty catch
				// swallows this, so actid, actname and functiontype, already read, are kept, but
				// the hint is not set.
				if (bundle.getString("title").equals(
						"paizhao")) {
					txtTitle.setHint("请输入标题，默认标题”精彩瞬间“");
				}
			} catch (Exception e) {
			}
		}
		// 初始化控件
		this.initViews();
		// Registered here, before onResume launches the camera, so the image the camera app writes
		// is seen; it is removed in onDestroy.
		getContentResolver().registerContentObserver(// 开启一个内容监听
				Media.EXTERNAL_CONTENT_URI, false, PicContentObserver);
	}

	// 第一次调起摄像头标志位
	public boolean isFirst = true;

	@Override
	protected void onResume() {
		super.onResume();
		// Storing the current count on every resume sets the baseline the observer compares
		// against.
		picnum();
		// The first resume opens the camera. When the camera closes and this activity resumes
		// again, the else branch shows the grid of records captured meanwhile.
		if (isFirst) {
			// 调起系统摄像头
			Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			isFirst = false;
		} else {
			layout.setVisibility(View.VISIBLE);
			setList();
		}
	}

	/**
	 * Counts images with a count(*) projection, stores the result in SPM as the observer's
	 * baseline and returns it. If the cursor is null or has no row, it returns 0 and leaves the
	 * stored count unchanged.
	 */
	public int picnum() {
		int num = 0;
		cr = getContentResolver();
		String[] projection = { "count(*) num" };
		// 获取到图片表的uri
		Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
		// 开始查询数据库
		Cursor cursor = cr.query(mImageUri, projection, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			int numColumn = cursor.getColumnIndex("num");
			num = cursor.getInt(numColumn);
			SPM.setPicNum(self, num);
			cursor.close();
		}
		return num;
	}

	// 拍摄后插入数据库
	private ContentResolver cr;
	private String PicUrl;

	/**
	 * Expects a cursor sorted by _ID descending, so its first row is the newest image. It stores
	 * that image as a photo record (recordtype 0) with an empty title, which updateRecord fills in
	 * on confirm. The user fields come from the current child in MainApp.appStatus.
	 */
	private void getColumnData(Cursor cursor) {
		String path = "";
		picnum();
		TeacherBll.getInstance()
				.getListDataBase(self, "");
		// 取出最新的一条数据
		if (cursor.moveToFirst()) {
			// 获取该列的索引，一般是0，需要注意哪个是data
			int pathColumn = cursor.getColumnIndex(Images.Media.DATA);
			int idcolumn = cursor.getColumnIndex(Images.Media._ID);
			cursor.getInt(idcolumn);
			path = cursor.getString(pathColumn);

			// 发布的数据
			AddRecordModel model = new AddRecordModel();
			model.setTitle("");
			model.setVideolength("");
			model.setRecordtype(0);
			model.setRecordurl(path);
			// The rotation angle travels with the record so the image can be displayed upright.
			model.setAngle(getExifOrientation(path));

			model.setUsertype(MainApp.appStatus.UserType);
			model.setClassid(MainApp.appStatus.getChild().getClassid());
			model.setNurseryid(MainApp.appStatus.getChild().getNurseryid());
			model.setUserid(MainApp.appStatus.getChild().getChildid());
			model.setPwd(MainApp.appStatus.getChild().getPwdMd5());
			model.setActid(actid);
			model.setDelpic(1);
			model.setFunctiontype(functiontype);
			int recordid = AddRecordBll.getInstance().addRecordDataBase(self,
					model);

			System.out.println("拍照插入本地:" + recordid + "----path=" + path);
		}
	}

	/**
	 * 获取图片的旋转方向
	 * 
	 * @param filepath
	 *            图片的绝对路径
	 * @return 图片的旋转角度， 图片有可能在任意方向
	 */
	public static int getExifOrientation(String filepath) {
		// Stays 0 when the file can't be read, has no orientation tag, or the tag is anything
		// other than the three rotations, such as normal or mirrored. ORIENTATION_ROTATE_270, for
		// example, gives 270.
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values.
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
			}
		}
		return degree;
	}

	private String packageCamera = "";
	private String packageName = "com.minerex.jytparent";

	// 判断当前activity是不是在页面最上层
	protected boolean isTopActivity(Activity a) {
		ActivityManager am = (ActivityManager) a
				.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = am
				.getRunningTasks(3);
		syso("tasksInfo.get(0).topActivity.getPackageName()=" + tasksInfo.get(0).topActivity.getPackageName());
		boolean istoptag = false;
		if (tasksInfo.size() > 0
				&& (tasksInfo.get(0).topActivity.getPackageName().equals(
						packageCamera) || tasksInfo.get(0).baseActivity
						.getPackageName().equals(packageName))) {
			istoptag = true;
		} else if (tasksInfo.size() > 1
				&& (tasksInfo.get(0).topActivity.getPackageName().equals(
						packageCamera) || tasksInfo.get(1).baseActivity
						.getPackageName().equals(packageName))) {
			istoptag = true;

		} else {
			syso("未知照片写入数据库-error");
		}
		return istoptag;
	}

	Handler mHandler = new Handler();

	// 注册监听内容发生变化
	// 当监听到系统拍照程序将照片写入系统后，再获取ContentProvider并取出最后一张图片和它的路径
	private ContentObserver PicContentObserver = new ContentObserver(mHandler) {

		@Override
		public void onChange(boolean selfChange) {
			if (isTopActivity(self)) {
				int oldpicnum = SPM.getPicNum(self);
				// Example: the baseline is 120 and the camera saves one photo, so picnum returns
				// 121 and a record is inserted. If two images appear in one change (122) or one is
				// deleted (119), nothing is inserted. picnum has already stored the new count in
				// every case.
				if (picnum() == oldpicnum + 1) { // 新增照片
					cr = getContentResolver();
					String[] projection = { Media._ID, Media.DATA };
					// 开始查询数据库
					Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI,
							projection, null, null, Media._ID + " desc");
					if (cursor != null) {
						getColumnData(cursor);
						cursor.close();
					}
				}
			} else {
				syso("----------------not current ");
			}
			// Refreshes the baseline even when the activity is not on top, so the next change is
			// compared with the real total.
			picnum();
			super.onChange(selfChange);
		}
	};

	// 返回键退出事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press opens the dialog; held-key repeats return false and fall through.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// 提示'您确定要放弃上传吗？',是则删除临时数据并关闭页面，否则返回
			DialogUtil.confirm(this, "您确定要放弃上传吗？",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Clears the temporary records before closing, so nothing captured is
							// uploaded.
							AddRecordBll.getInstance().delRecordDataBase(self,
									"");
							finish();
						}

					}, null);
			return true;
		}
		return false;
	}

	// 退出时删除数据
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removes the observer registered in onCreate. The temporary records are cleared on every
		// exit path, including after confirm, which has already cleared them.
		self.getContentResolver().unregisterContentObserver(PicContentObserver);// 移除监听程序
		AddRecordBll.getInstance().delRecordDataBase(self, "");
	}

	// 初始化控件
	private void initViews() {
		layout = (LinearLayout) findViewById(R.id.layout);
		// Hidden until the camera returns; the second onResume and the btnAdd result make it
		// visible.
		layout.setVisibility(LinearLayout.GONE);
		tvProjectTitle.setText("上传照片");
		tvNoData = (TextView) findViewById(R.id.tvNoData);

		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(this);

		btnBack.setOnClickListener(this);

		listView = (MyGridView) findViewById(R.id.gridBaby);

		// --设置列表点击
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { // 获取点击的那条记录并打开
				Adapter mapAdapter = parent.getAdapter();

				AddRecordModel currentModel = (AddRecordModel) mapAdapter
						.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putInt("recordid",
						currentModel.getId());
				bundle.putString("recordurl", currentModel.getRecordurl());
				bundle.putInt("delpic", currentModel.getDelpic());
				bundle.putInt("istemp", 1);
				// 增加position方便返回页面时的处理
				bundle.putInt("position", position);
				// This put replaces the single URL above, so a photo preview receives the whole
				// '|'-joined PicUrl; for videos it is replaced again by getVideorecord.
				bundle.putString("recordurl", PicUrl);

				if (currentModel.getRecordtype() == 0) {
					Intent intent = new Intent(self, a_PicPreview.class);
					intent.putExtras(bundle);
					// The request code R.id.btnConfirm matches the case in onActivityResult that
					// reloads the list on RESULT_OK.
					startActivityForResult(intent, R.id.btnConfirm);
				} else {
					bundle.putString("recordurl", currentModel.getVideorecord());
					Intent intent = new Intent(self, b_VideoDetail.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, R.id.btnConfirm);
				}
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Returning false leaves the touch unconsumed, so item clicks still reach the
				// grid.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConfirm:// --完成
			Time CurDate = new Time(System.currentTimeMillis());
			Time LastDate = MainApp.appStatus.getCurDate();
			long timecha = CurDate.getTime() - LastDate.getTime();

			// java.sql.Time differences are in milliseconds; dividing by 60000 gives whole
			// minutes, e.g. 330000 ms becomes 5.
			timecha = timecha / (1000 * 60);
			System.out.println("当前时间：" + CurDate.getTime() + ";程序结束时间："
					+ LastDate.getTime() + ";时间差：" + timecha);
			System.out.println("服务里面的handler="
					+ MainApp.appStatus.getUpFileServicehandler());
			// The upload service is stopped and started again unless all three hold: it is
			// running, its handler is registered, and no more than UpFileTime minutes have passed
			// since getCurDate.
			if (!(MyDate.isServiceRunning(self, MainApp.serviceName)
					&& MainApp.appStatus.getUpFileServicehandler() != null && timecha <= MainApp.UpFileTime)) {
				Intent intent = new Intent();
				intent.setClass(self, UpFileService.class);
				stopService(intent);
				startService(intent);
			}

			// With no temporary records, nothing is saved and the activity stays open.
			if (listRecord != null && listRecord.size() > 0) {
				syso("完成");

				String txtTitletmp = txtTitle.getText().toString();
				// An empty title falls back to actname, and to "精彩瞬间" if actname is null.
				if (txtTitletmp.equals("")) {
					txtTitletmp = actname;
					Log.e("error", txtTitletmp + "??????????");

					if (txtTitletmp == null) {
						txtTitletmp = "精彩瞬间";
					}
				}
				// The title update and TeacherBll.addRecordDataBase both run before the temporary
				// table is cleared.
				AddRecordBll.getInstance().updateRecord(self, txtTitletmp);
				// 添加数据
				TeacherBll.getInstance().addRecordDataBase(self);
				// 删除temp表的数据
				AddRecordBll.getInstance().delRecordDataBase(self, "");
				Toast.makeText(self, "正在上传，请稍后", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case R.id.btnBack:// --返回键
			exit();
			break;
		}
	}

	/**
	 * Gives the on-screen back button the same confirm-and-discard behaviour as the hardware back
	 * key.
	 */
	public void exit() {
		// 提示'您确定要放弃上传吗？',是则删除临时数据并关闭页面，否则返回
		DialogUtil.confirm(this, "您确定要放弃上传吗？",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						AddRecordBll.getInstance().delRecordDataBase(self, "");
						finish();
					}

				}, null);
	}

	// 设置列表
	public void setList() {
		// --绑定列表
		PicUrl="";
		listRecord = AddRecordBll.getInstance().getListDataBase(self, "");
		for(int i=0;i<listRecord.size();i++){
			PicUrl+=listRecord.get(i).getRecordurl()+"|";
		}
		// Binding happens in handler case 1 rather than directly here.
		handler.sendEmptyMessage(1);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				// An empty list closes the screen, for example when the user leaves the camera
				// without taking a picture.
				if (listRecord == null || listRecord.size()<=0) {
					finish();
				} else {
					listView.setVisibility(View.VISIBLE);
					// A new adapter is built on every refresh from the current listRecord.
					adapter = new PaiZhaoTempAdapter(self, listRecord, imgLoader);
					listView.setAdapter(adapter);
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case R.id.btnConfirm:
			if (resultCode == RESULT_OK) {
				setList();
			}
			break;
		// The btnAdd result shows the layout and reloads the list whatever resultCode is.
		case R.id.btnAdd:
			layout.setVisibility(LinearLayout.VISIBLE);
			setList();
			break;
		default:
			break;
		}
	}
}
