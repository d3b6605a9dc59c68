/*
 * Settings screen for a parent account. It shows the current child's picture and lets the user
 * replace it, toggles the sound, vibration and Wi-Fi-only preferences, shows or saves a bundled QR
 * image, and opens other screens. A new picture comes from the gallery (request 2) or the camera
 * (request 1), and both feed startPhotoZoom. The crop result (request 3) is compressed to JPEG
 * bytes and sent through AllBll with handler as the reply target, and handler then updates the
 * cached child in MainApp.appStatus and in ParentUser.obj. Each toggle field mirrors a stored
 * setting, and its Set* method both redraws the button and writes the value back.
 */
package com.minerex.jytparent.all.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.alipay.AlipayActivity;
import com.minerex.jytparent.R;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.SetParentPicResult;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.app.PhotoSize;
import com.minerex.jytparent.common.model.Child;
import com.minerex.jytparent.common.model.ParentLoginResult;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.CropImage;
import com.minerex.utils.DialogUtil;
import com.minerex.utils.MediaScanner;
import com.minerex.utils.MyDate;
import com.minerex.utils.SPM;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class e_ParentMe extends BaseActivity implements View.OnClickListener{
	private ImageView imgWXCode, imgWXCodeBig, imgChildPic;
	private RelativeLayout layoutWXCode;
	private Button btnWXCode, btnOk, txxg, btnAddRecord;
	private Button btnChildInfo, btnUpdatePwd, btnChageChild, btnAbout, btnAlipay;
	private Button btnSetVoice, btnSetVibration, btnWifi, btnReset;
	private TextView tvVer, tvDownLoad;
	/**
	 * In-memory copies of the stored toggles; onCreate overwrites these defaults from SPM before
	 * the buttons are drawn.
	 */
	private boolean voice = true, vibration = true, wifi = true;
	/**
	 * Video quality read from SPM in onCreate and written back unchanged by SetVideo.
	 */
	private int video = 0;
	/**
	 * Id and picture key of the child current in MainApp.appStatus; cPic stays empty when no child
	 * is set, which makes initView show the placeholder image.
	 */
	private int cid;
	private String cPic = "";
	
	LinearLayout layouts;
	Dialog dialog;
	
	/**
	 * Target file for the camera shot. savePic sets both this and filepath_pic, and only
	 * filepath_pic is kept across recreation through onSaveInstanceState.
	 */
	private File PicFile;
	private String filepath_pic="";
	/**
	 * JPEG bytes of the last crop result, uploaded together with the child id.
	 */
	private byte[] photoByte;
	/**
	 * 1 when back should close the screen, 0 while the enlarged QR overlay is shown; onClick and
	 * onKeyDown switch it.
	 */
	private int isBack = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.p_me);
		
		super.onCreate(savedInstanceState);
		// The camera's file is kept when the screen is recreated while the camera is in front.
		if (savedInstanceState != null) {
			filepath_pic = savedInstanceState.getString("filepath_pic");
			PicFile = new File(filepath_pic);
		}
		
		// Child fields are read before initView because initView uses cPic to choose between the
		// placeholder and a loaded picture.
		if (MainApp.appStatus.getChild() != null) {
			cid = MainApp.appStatus.getChild().getChildid();
			cPic = MainApp.appStatus.getChild().getChildpic();
		}
		
		initView();
		
		// Stored settings are loaded after initView because each Set* call draws on buttons that
		// initView looks up; each call also writes the value straight back to SPM.
		voice = SPM.getSetting(self, "voice");
		vibration = SPM.getSetting(self, "vibration");
		wifi = SPM.getWifiState(self);
		video = SPM.getVideo(self);
		SetVoice(voice);
		SetVibration(vibration);
		SetWifi(wifi);
		SetVideo(video);
		
		baseHandler.sendEmptyMessage(-9);
	}
	
	private void initView(){
		tvVer = (TextView) findViewById(R.id.tvVer);
		tvVer.setText("当前版本：Ver" + getAppVersionName(self));
		
		btnOk = (Button) findViewById(R.id.btnOK);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setVisibility(View.INVISIBLE);
		
		imgWXCode = (ImageView) findViewById(R.id.imgWXCode);
		imgWXCode.setOnClickListener(this);
		imgWXCodeBig = (ImageView) findViewById(R.id.imgWXCodeBig);
		imgWXCodeBig.setOnClickListener(this);
		layoutWXCode = (RelativeLayout) findViewById(R.id.layoutWXCode);
		layoutWXCode.setOnClickListener(this);
		btnWXCode = (Button) findViewById(R.id.btnWXCode);
		btnWXCode.setOnClickListener(this);
		imgChildPic = (ImageView) findViewById(R.id.imgChildPic);
		imgChildPic.setOnClickListener(this);
		if (cPic.equals("")) {
			imgChildPic.setImageResource(R.drawable.photo_bg);
		} else {
			// The tag holds the same key that is given to imgLoader, with the large-size suffix
			// appended.
			imgChildPic.setTag(cPic + PhotoSize.UserBig);
			imgLoader.addTask(cPic + PhotoSize.UserBig, imgChildPic);
			imgLoader.doTask();
		}
		txxg = (Button) findViewById(R.id.txxg);
		txxg.setOnClickListener(this);
		btnAddRecord = (Button) findViewById(R.id.btnAddRecord);
		btnAddRecord.setOnClickListener(this);
		btnChildInfo = (Button) findViewById(R.id.btnChildInfo);
		btnChildInfo.setOnClickListener(this);
		btnUpdatePwd = (Button) findViewById(R.id.btnUpdatePwd);
		btnUpdatePwd.setOnClickListener(this);
		btnChageChild = (Button) findViewById(R.id.btnChageChild);
		btnChageChild.setOnClickListener(this);
		btnSetVoice = (Button) findViewById(R.id.btnSetVoice);
		btnSetVoice.setOnClickListener(this);
		btnSetVibration = (Button) findViewById(R.id.btnSetVibration);
		btnSetVibration.setOnClickListener(this);
		btnWifi = (Button) findViewById(R.id.btnWifi);
		btnWifi.setOnClickListener(this);
		btnReset = (Button) findViewById(R.id.btnReset);
		btnReset.setOnClickListener(this);
		
		// The picture-source layout is inflated once and reused; onClick puts it into dialog each
		// time the picture is tapped.
		layouts = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.dialogbj, null);
		dialog = new AlertDialog.Builder(self).create();
		dialog.setCanceledOnTouchOutside(true);
		
		btnAbout = (Button) findViewById(R.id.btnAbout);
		btnAbout.setOnClickListener(this);
		
		btnAlipay=(Button)findViewById(R.id.btnAlipay);
		btnAlipay.setOnClickListener(this);
		
		// The switch-child button is shown only when the saved login holds more than one child; if
		// the file is missing, the button keeps the visibility set in the layout.
		File tempFile = new File(MainApp.MiBaby_File + "/" + "ParentUser.obj");
		if (tempFile.exists()) {
			ParentLoginResult model = (ParentLoginResult)MyDate.getData("ParentUser.obj");
			if (model.getList() != null && model.getList().size() > 1) {
				btnChageChild.setVisibility(View.VISIBLE);
			} else {
				btnChageChild.setVisibility(View.GONE);
			}
		}		
		
		// 下载按钮
		tvDownLoad = (TextView) findViewById(R.id.tvDownLoad);		
		tvDownLoad.setOnClickListener(this);
		
		// 富文本部分
		String content = "方式二：点击这里下载二维码,微信扫一扫,从相册选取二维码";
		SpannableStringBuilder dd = new SpannableStringBuilder(content);
		ForegroundColorSpan redSpanStart1 = new ForegroundColorSpan(getResources().getColor(R.color._f7e300));
		// The end index is exclusive, so characters 4 through 7 of content get the highlight
		// color.
		dd.setSpan(redSpanStart1, 4, 8,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvDownLoad.setText(dd);
	}
	
	/**
	 * 设置声音提示
	 * 
	 * @param state
	 */
	private void SetVoice(boolean state) {
		int resId;
		if (state) {
			resId = R.drawable.private_selected;
		} else {
			resId = R.drawable.private_default;
		}
		// The icon goes in the right-hand slot (third argument), and the zeros clear the other
		// three slots.
		btnSetVoice.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
		SPM.setSetting(self, "voice", state);
	}
	
	/**
	 * 设置是否震动提示
	 * 
	 * @param state
	 */
	private void SetVibration(boolean state) {
		int resId;
		if (state) {
			resId = R.drawable.private_selected;
		} else {
			resId = R.drawable.private_default;
		}
		btnSetVibration.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
		SPM.setSetting(self, "vibration", state);
	}
	
	/**
	 * 设置视频画质
	 * 
	 * @param video
	 */
	
	private void SetVideo(int video) {
		SPM.setVideo(self, video);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored entirely, including the call to super, so a cancelled
		// pick, shot or crop leaves the current picture as it was.
		if (resultCode != RESULT_CANCELED){
			switch (requestCode) {
				// e_SetChild returns RESULT_OK after changing the current child, and this screen
				// then finishes rather than keep showing the previous child's data.
				case R.id.btnChageChild:
					if (resultCode == RESULT_OK) {
						finish();
					}
					break;
				case 2://获取相册图片
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					// The data URI of the gallery result points at the picked image, which is
					// passed to the cropper.
					startPhotoZoom(data.getData());
					break;
				case 1://获取拍照图片
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					// PicFile was set by savePic() inside cameraMethod() before the camera
					// started (or restored in onCreate), and the camera writes to it through
					// EXTRA_OUTPUT.
					startPhotoZoom(Uri.fromFile(PicFile));
					break; 
				case 3://图片裁剪
					// The cropper returns the bitmap inline because startPhotoZoom asked for
					// return-data; a result without a bitmap skips the upload.
					Bundle extras = data.getExtras(); 
					if (extras != null && extras.getParcelable("data") != null) { 
						Bitmap photo = extras.getParcelable("data"); 
						ByteArrayOutputStream baos=new ByteArrayOutputStream(); 
						// Quality 100 keeps the 128 by 128 crop at full JPEG quality for the
						// upload.
						photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						photoByte=baos.toByteArray();
						imgChildPic.setImageBitmap(photo);
						
						btnOk.setVisibility(View.GONE);
						showDialog();
						
						// Only the child id is set on the model, and the picture travels as
						// photoByte. The reply reaches handler with what set to R.id.imgChildPic.
						Child model = new Child();
						model.setChildid(cid);
						
						AllBll.getInstance().SetChildInfo(self, handler, R.id.imgChildPic, model, photoByte);
					}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the path lets onCreate rebuild PicFile if the activity is destroyed while the
		// camera runs, so the request-1 result still finds the photo.
		outState.putString("filepath_pic", filepath_pic);
	}
	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a square crop (aspect 1:1) scaled to 128 by 128 pixels and returned as data;
		// the result comes back to onActivityResult with request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*"); 
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 128); //输出图片大小 
		intent.putExtra("outputY", 128); 
		intent.putExtra("return-data", true); 
		startActivityForResult(intent, 3);
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog opened by showDialog is closed for every reply before the result
			// is checked.
			hideDialog();
			btnOk.setVisibility(View.VISIBLE);
			btnOk.setVisibility(View.INVISIBLE);
			switch (msg.what) {
				case R.id.imgChildPic:
					String json = msg.obj.toString();
					SetParentPicResult model = JsonParser.getInstance().SetChildInfo(json);
					if (model.getResultcode() == 1) {
						// All three cache keys for the old picture are dropped, so later loads
						// fetch the new image instead of a cached copy.
						imgLoader.removeBitmapToCache(cPic);
						imgLoader.removeBitmapToCache(cPic + PhotoSize.UserBig);		
						imgLoader.removeBitmapToCache(cPic + PhotoSize.UserSmall);
						
						MainApp.appStatus.getChild().setChildpic(model.getPictureurl());
						
						// The saved login is updated as well, so the new picture URL survives a
						// restart. Only the entry that matches the current child id is changed,
						// and the file is then written once.
						File tempFile = new File(MainApp.MiBaby_File + "/" + "ParentUser.obj");
						if (tempFile.exists()) {
							ParentLoginResult ParentUser = (ParentLoginResult)MyDate.getData("ParentUser.obj");
							if (ParentUser.getList() != null) {
								for(int i = 0; i < ParentUser.getList().size(); i++) {
									if (ParentUser.getList().get(i).getChildid() == MainApp.appStatus.getChild().getChildid()) {
										ParentUser.getList().get(i).setChildpic(model.getPictureurl());
										MyDate.saveData(ParentUser, "ParentUser.obj");
										break;										
									}									
								}
							}
						}
						
						MainApp.appStatus.getChild().setChangePic(true);
						
						Toast.makeText(self, "头像修改成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(self, "头像修改失败", Toast.LENGTH_SHORT).show();
					}					
					break;
			}
		};
	};
	/**
	 * 设置是否只用WIFI连接
	 * 
	 * @param state
	 */
	private void SetWifi(boolean state) {
		int resId;
		if (state) {
			resId = R.drawable.private_selected;
		} else {
			resId = R.drawable.private_default;
		}
		btnWifi.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
		SPM.setWifiState(self, state);
	}
	
	/*
	 * 按当前时间生成文件名
	 */
	private String createName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMdd_HHmmss");
		// The name has eight date digits, an underscore and six time digits, so two calls within
		// the same second give the same name.
		return dateFormat.format(date);
	}
	/**
	 * 生成拍照图片的保存路径
	 */
	public String savePic() {
		String fileName = createName()+".jpg";
		filepath_pic = MainApp.MiBaby_FileUploading + "/" + fileName;
		PicFile = new File(filepath_pic);
		return filepath_pic;
	}
	/**
	 * 调用相机拍照
	 */
	public void cameraMethod() {
		// savePic must run first because it sets PicFile. PicFile becomes the camera's
		// EXTRA_OUTPUT and is read again when request 1 returns.
		savePic();
		Intent imageCaptureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(PicFile));
		imageCaptureIntent.putExtra(
				MediaStore.EXTRA_VIDEO_QUALITY, 0);// 设置录制视频质量，0最低，1较高
		startActivityForResult(imageCaptureIntent, 1);		
	}	
	
	@Override
	public void onClick(View v) {
		// Both option views are looked up on every click, but only the picture case uses them.
		TextView seletimages = (TextView) layouts.findViewById(R.id.selectimage);
		TextView takeimages = (TextView) layouts.findViewById(R.id.takeimage);
		
		switch (v.getId()) {
			case R.id.imgWXCode:
			case R.id.btnWXCode:
				layoutWXCode.setVisibility(View.VISIBLE);
				// While the overlay is open, isBack 0 makes the back key hide the overlay instead
				// of closing the screen.
				isBack = 0;
				break;
			case R.id.layoutWXCode:
			case R.id.imgWXCodeBig:
				layoutWXCode.setVisibility(View.GONE);
				isBack = 1;
				break;
			case R.id.imgChildPic:
			case R.id.txxg:
				dialog.show();
				dialog.getWindow().setContentView(layouts);
				// The listeners are attached again each time the dialog opens, and each one
				// replaces the previous listener on the same view.
				seletimages.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, 2);
					}
				});
				takeimages.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {						
						cameraMethod();
					}
				});
				break;
			case R.id.tvDownLoad:
				// The bundled QR image is written as a fixed-name JPEG in MiBaby_File and then
				// passed to MediaScanner.
				Bitmap mBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.wxcode);
				String PicFileURL = MainApp.MiBaby_File + "/" + "jygywx_minerex" + ".jpg";
				File mfile = new File(PicFileURL);
				
				CropImage.saveOutput(self, mBitmap, Uri.fromFile(mfile));
				new MediaScanner(self).scanFile(PicFileURL, "media/*");
				Toast.makeText(self, "已将二维码保存到" + MainApp.MiBaby_File + "文件夹中", Toast.LENGTH_SHORT).show();
				break;
			case R.id.btnAddRecord:
				Intent i = new Intent(self, e_UpAddRecordFileActivity.class);
				startActivity(i);
				break;
			case R.id.btnChildInfo:
				i = new Intent(self, e_SetChildInfo.class);
				startActivity(i);
				break;
			case R.id.btnChageChild:
				i = new Intent(self, e_SetChild.class);
				// The request code is the button id, which onActivityResult matches so it can
				// finish this screen after a switch.
				startActivityForResult(i, R.id.btnChageChild);
				break;
			case R.id.btnUpdatePwd:
				i = new Intent(self, e_UpdatePwd.class);
				startActivity(i);
				break;
			case R.id.btnAlipay:
				i=new Intent(self,AlipayActivity.class);
				startActivity(i);
				break;
			case R.id.btnSetVoice:
				// Each toggle flips its field, and the Set* method redraws the button and stores
				// the new value.
				voice = !voice;
				SetVoice(voice);
				break;
			case R.id.btnSetVibration:
				vibration = !vibration;
				SetVibration(vibration);
				break;
			case R.id.btnWifi:
				wifi = !wifi;
				SetWifi(wifi);
				break;
			case R.id.btnAbout:
				i = new Intent(self, e_About.class);
				startActivity(i);
				break;
			case R.id.btnReset:
				DialogUtil.confirm(this, "确定要重新登录吗？", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Confirming deletes the saved login, calls SPM.setUser and exitApp2, and
						// then opens Login.
						MyDate.delFile(MainApp.MiBaby_File + "/"+ "ParentUser.obj");
						SPM.setUser(self);
						MainApp.application.exitApp2();
						startActivity(new Intent(self, Login.class));
					}
				}, null);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 获取本地软件版本号
	 */
	public String getAppVersionName(Context context) {
		// Returns an empty string when the package has no version name; if the lookup throws, it
		// logs the error and returns the initial empty string.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", e.getMessage());
		}
		return versionName;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Auto-repeated presses are ignored. With the overlay closed the screen finishes; with it
		// open, only the overlay is hidden, and false is returned without calling super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (isBack == 1) {
				finish();
				return true;
			} else {
				layoutWXCode.setVisibility(View.GONE);
				isBack = 1;
			}
		}
		return false;
	}
}
