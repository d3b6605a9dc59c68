/*
 * Edits the current child's birthday, sex and photo, starting from the values held in
 * MainApp.appStatus.getChild(). The birthday comes from a date picker opened on touch and the sex
 * from two radio buttons, and both are sent together when OK is pressed. A new photo goes through
 * a gallery pick (request 2) and a square crop (request 3), and is uploaded as soon as the crop
 * returns. Both uploads reply through one Handler whose msg.what is the view id given to AllBll,
 * and on success the handler updates the in-memory child and the saved login file
 * "ParentUser.obj". While a request is pending, the OK button is hidden and a progress dialog is
 * shown; the handler restores both.
 */
package com.minerex.jytparent.all.views;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.SetParentPicResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.Child;
import com.minerex.jytparent.common.model.ParentLoginResult;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MyDate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class e_SetChildInfo extends BaseActivity implements View.OnClickListener {
	private TextView tvBirthday, tvChildName, tvClassName, tvNurseryName;
	private e_SetChildInfo self = this;

	private Button btnOK;
	/**
	 * Working copies of the child's fields, read once in onCreate; cBrithday is replaced by the
	 * date picker and is what OK sends.
	 */
	private String cPic, cName, cBrithday, cClassname;
	/**
	 * cSex 0 means boy and any other value means girl, matching the radio setup in initView; cid
	 * selects the child both in requests and in the saved login list.
	 */
	private int cSex, cid;
	private ImageView imgChildPic, imgTu;
	private RadioButton radioBoy, radioGirl;
	private byte[] photoByte;// 用来保存新照片

	/**
	 * msg.obj holds the raw server reply, which is parsed as SetParentPicResult, and msg.what
	 * tells which request it answers: R.id.btnOK for info, R.id.imgChildPic for photo.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog and OK button are restored before parsing, so the screen is usable again
			// whether the update succeeded or failed.
			hideDialog();
			btnOK.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case R.id.btnOK:
				String result = msg.obj.toString();
				SetParentPicResult model = JsonParser.getInstance()
						.SetChildInfo(result);
				// Only resultcode 1 counts as success; cBrithday and cSex were set before sending,
				// so they now match what the server accepted.
				if (model.getResultcode() == 1) {
					MainApp.appStatus.getChild().setBirthday(cBrithday);
					MainApp.appStatus.getChild().setSex(cSex);
					// The saved login keeps the change too, as the child list reloads from it.
					ParentLoginResult saved = (ParentLoginResult) MyDate.getData("ParentUser.obj");
					// The loop stops at the end of the list, or at once if the file or its list is
					// null, and rewrites the file for each entry whose id equals cid; with no
					// match the file is left as it was.
					for (int i = 0; saved != null && saved.getList() != null && i < saved.getList().size(); i++) {
						if (saved.getList().get(i).getChildid() == cid) {
							saved.getList().get(i).setBirthday(cBrithday);
							saved.getList().get(i).setSex(cSex);
							MyDate.saveData(saved, "ParentUser.obj");
						}
					}
					Toast.makeText(self, "修改成功", Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(self, "信息修改失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.imgChildPic:
				String result2 = msg.obj.toString();
				SetParentPicResult model2 = JsonParser.getInstance()
						.SetChildInfo(result2);
				if (model2.getResultcode() == 1) {

					// The old URL is dropped from the image cache in its plain form and in both
					// size-suffixed forms, so the loader fetches the new picture instead of a
					// cached one.
					imgLoader.removeBitmapToCache(cPic);
					imgLoader.removeBitmapToCache(cPic + PhotoSize.UserBig);
					imgLoader.removeBitmapToCache(cPic + PhotoSize.UserSmall);
					MainApp.appStatus.getChild().setChildpic(
							model2.getPictureurl());
					File file = new File(MainApp.MiBaby_File
							+ "/"
							+ "ParentUser.obj");
					// The saved login is only patched if its file exists; the loop breaks after
					// the first matching child, so the file is saved at most once.
					if (file.exists()) {
						ParentLoginResult rsModel = (ParentLoginResult) MyDate
								.getData("ParentUser.obj");
						if (rsModel.getList() != null) {
							for (int i = 0; i < rsModel.getList().size(); i++) {
								if (rsModel.getList().get(i).getChildid() == MainApp.appStatus
										.getChild().getChildid()) {
									rsModel.getList().get(i).setChildpic(model2.getPictureurl());
									MyDate.saveData(rsModel,
											"ParentUser.obj");
									
									syso("保存本地图片="+model2.getPictureurl());
									break;
								}
							}
						}
					}

					MainApp.appStatus.getChild().setChangePic(
							true);
				} else
					Toast.makeText(self, "头像修改失败", Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.p_setchildinfo);

		super.onCreate(savedInstanceState);

		// All edits work on these copies; the shared child object is only changed after the server
		// confirms.
		cid = MainApp.appStatus.getChild().getChildid();
		cPic = MainApp.appStatus.getChild().getChildpic();
		cName = MainApp.appStatus.getChild().getChildname();
		cBrithday = MainApp.appStatus.getChild().getBirthday();
		cClassname = MainApp.appStatus.getChild().getClassname();
		cSex = MainApp.appStatus.getChild().getSex();
		initView();
		baseHandler.sendEmptyMessage(-9);

	}

	private void initView() {
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setVisibility(View.VISIBLE);
		btnOK.setOnClickListener(this);

		imgChildPic = (ImageView) findViewById(R.id.imgChildPic);
		imgTu = (ImageView) findViewById(R.id.imgTu);
		tvChildName = (TextView) findViewById(R.id.tvChildName);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		tvClassName = (TextView) findViewById(R.id.tvClassName);
		tvNurseryName = (TextView) findViewById(R.id.tvNurseryName);
		radioBoy = (RadioButton) findViewById(R.id.radioBoy);
		radioGirl = (RadioButton) findViewById(R.id.radioGirl);
		RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout1.setVisibility(View.GONE);

		imgChildPic.setOnClickListener(this);
		imgTu.setOnClickListener(this);

		tvNurseryName.setText("幼儿园：" + MainApp.appStatus.getChild()
				.getNurseryname());
		tvChildName.setText("姓名：" + cName);
		tvBirthday.setText("出生日期：" + cBrithday);
		tvClassName.setText("班级：" + cClassname);

		// The tag is set to the same key the loader task uses, the big-size form of the picture
		// URL.
		imgChildPic.setTag(cPic + PhotoSize.UserBig);
		imgLoader.addTask(cPic + PhotoSize.UserBig, imgChildPic);
		imgLoader.doTask();

		if (cSex == 0) {
			radioBoy.setChecked(true);
			radioGirl.setChecked(false);
		} else {
			radioBoy.setChecked(false);
			radioGirl.setChecked(true);
		}

		// A touch listener is used rather than a click listener, so the picker opens on the first
		// press.
		tvBirthday.setOnTouchListener(DateTouchListener);
		radioBoy.setOnClickListener(this);
		radioGirl.setOnClickListener(this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled pick or crop returns here and skips the super call as well.
		if (resultCode == RESULT_CANCELED)
			return;

		// 该照片是从相册选择的
		if (requestCode == 2) {
			// The chosen image is handed straight to the crop screen, whose result returns as
			// request 3.
			startPhotoZoom(data.getData());
		}

		// 从startPhotoZoom返回
		if (requestCode == 3) {
			Bundle extras = data.getExtras();
			// The bitmap is only read when the crop returned one under "data", which the
			// return-data extra asks for.
			if (extras != null && extras.getParcelable("data") != null) {
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The crop is encoded as JPEG at quality 100 and shown at once, before the server
				// replies; a failed upload only shows a toast and leaves the new preview in place.
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				photoByte = baos.toByteArray();

				imgChildPic.setImageBitmap(photo);
				btnOK.setVisibility(View.GONE);
				showDialog();

				// Only the child id and the photo bytes are sent; the R.id.imgChildPic tag routes
				// the reply to the photo branch of the handler.
				Child model = new Child();
				model.setChildid(cid);

				AllBll.getInstance().SetChildInfo(self, handler,
						R.id.imgChildPic, model, photoByte);

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// The crop is fixed to a 1:1 aspect and a 128×128 output, and return-data makes the bitmap
		// come back in the result extras rather than as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 宽高的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 128); // 保存图片的宽和高
		intent.putExtra("outputY", 128);
		intent.putExtra("return-data", true); // 返回data
		startActivityForResult(intent, 3);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgChildPic:
			// Both imgChildPic and imgTu open the same gallery pick with request code 2.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");// 调用的相册
			startActivityForResult(intent, 2);
			break;
		case R.id.imgTu:
			Intent intent1 = new Intent(Intent.ACTION_PICK, null);
			intent1.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");// 调用的相册
			startActivityForResult(intent1, 2);
			break;
		case R.id.radioBoy:
			radioBoy.setChecked(true);
			radioGirl.setChecked(false);
			break;
		case R.id.radioGirl:
			radioBoy.setChecked(false);
			radioGirl.setChecked(true);
			break;

		case R.id.btnOK:
			btnOK.setVisibility(View.GONE);
			showDialog();

			// The photo is not part of this request; cSex is taken from the radios now, so the
			// handler can copy it into app state once the server confirms.
			Child model = new Child();
			model.setChildid(cid);
			model.setBirthday(cBrithday);

			if (radioBoy.isChecked())
				cSex = 0;
			else
				cSex = 1;

			model.setSex(cSex);

			AllBll.getInstance().SetChildInfo(self, handler, R.id.btnOK, model);
			break;
		}

	}

	/**
	 * The dialog is shown on every ACTION_DOWN, and returning false leaves the touch unconsumed.
	 */
	private View.OnTouchListener DateTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				onCreateDialog().show();
			}
			return false;
		}
	};

	/**
	 * The picker starts at today when cBrithday is blank or the text "null"; otherwise cBrithday
	 * must be in the yyyy-mm-dd form that Date.valueOf parses.
	 */
	protected Dialog onCreateDialog() {
		Dialog dialog = null;
		final Calendar cal = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker datePicker, int year,
					int month, int day) {
				// DatePicker months are 0-based, so month 2 and day 7 in year Y give "Y-3-7",
				// which the formatter pads to "Y-03-07".
				Date selectdate = Date.valueOf(year + "-" + (month + 1)
						+ "-" + day);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				tvBirthday.setText("出生日期：" + sdf.format(selectdate));

				cBrithday = sdf.format(selectdate);
			}
		};
		// Trimming first makes a whitespace-only birthday count as empty.
		cBrithday = cBrithday.trim();
		if (cBrithday.equals("") || cBrithday.equals("null")) {
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			dialog = new DatePickerDialog(this, dateListener, year, month, day);
		} else {
			Date birth = Date.valueOf(cBrithday);
			// java.sql.Date counts years from 1900 and months from 0, which is the month form
			// DatePickerDialog expects.
			int year = birth.getYear() + 1900;
			int month = birth.getMonth();
			int day = birth.getDate();
			dialog = new DatePickerDialog(this, dateListener, year, month, day);
		}
		return dialog;
	}
}
