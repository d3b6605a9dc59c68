/*
 * Runs the launch screen: it registers for push, restarts the upload service when needed, marks
 * the first install, then either checks for an update (online) or logs in straight away (offline).
 * The update check result arrives on updateHandler. A newer version opens a forced or optional
 * dialog, and every other outcome calls login. login sends the stored credentials to the server,
 * or offline posts a fake -3 result after a delay, and handler turns the result into MainActivity
 * or the Login screen. The fields isInstall, loaderAPK and dialog are shared between the update
 * handler, the dialogs and downloadAPK.
 */
package com.minerex.jytparent.all.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.CheckUpdateModel;
import com.minerex.jytparent.all.model.User;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.Child;
import com.minerex.jytparent.common.model.ParentLoginResult;
import com.minerex.jytparent.service.UpFileService;
import com.minerex.utils.LoaderApk;
import com.minerex.utils.MD5;
import com.minerex.utils.MyDate;
import com.minerex.utils.SPM;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.sql.Time;

public class StartActivity extends Activity
{
	/**
	 * Anonymous classes below use self as the Context, because inside them `this` refers to the
	 * inner object, not the activity.
	 */
	public Activity self = this;
	private LinearLayout layoutBg;
	private ImageView imgLogo;
	/**
	 * Bytes per megabyte, used to turn download byte counts into the MB figure shown in the
	 * progress dialog.
	 */
	private int MB = 1024*1024;
	private LoaderApk loaderAPK;
	/**
	 * Set from the update response and read again by the btnOK and btnClear cases; any value other
	 * than "1" is treated as an optional update.
	 */
	private String isInstall = "0";// 0否；1为强制安装
	private User user;

	private ServiceConnection conn = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			System.out.println("ReadMessageService服务连接成功！");
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			System.out.println("ReadMessageService服务断开连接！");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.p_start);
		super.onCreate(savedInstanceState);
		// 保存当前Activity
		MainApp.appStatus.setCurrentActivty(self);
		// 无网模式
		if(!MainApp.appStatus.isNetworkEnable())
		{
			Toast.makeText(self, "您现在没有联网，处于离线状态。", Toast.LENGTH_SHORT).show();
		}

		// 设置信鸽推送
		XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback()
		{
			@Override
			public void onSuccess(Object data, int flag)
			{
				// The push token is stored only when none is saved yet, so an existing token is
				// never overwritten here.
				if(SPM.getMobileToken(self).equals(""))
					SPM.setMobileToken(self, data.toString());// 设置信鸽token
			}

			@Override
			public void onFail(Object data, int errCode, String msg)
			{
			}
		});

		// 启动上传文件服务
		Time CurDate = new Time(System.currentTimeMillis());// 取当前时间
		Time LastDate = MainApp.appStatus.getCurDate();// 取上次启动时间
		// Integer division truncates, so launches 150,000 ms apart give 2 minutes.
		long minutesSinceLast = (CurDate.getTime() - LastDate.getTime()) / 60000;
		// The service is restarted when it is not running, when no handler for it is registered,
		// or when more than MainApp.UpFileTime minutes have passed.
		if(!MyDate.isServiceRunning(self, MainApp.serviceName)
				|| MainApp.appStatus.getUpFileServicehandler() == null || minutesSinceLast > MainApp.UpFileTime)
		{
			Intent intent = new Intent();
			intent.setClass(self, UpFileService.class);
			// Stopping first makes the service go through a fresh create and start, instead of
			// only receiving another start command while it is running.
			stopService(intent);
			startService(intent);

		}

		layoutBg = (LinearLayout) findViewById(R.id.layoutBg);
		imgLogo = (ImageView) findViewById(R.id.imgLogo);
		imgLogo.setImageResource(R.drawable.user_update_ing);
		// 记录安装标记
		String isInstallation = SPM.getString(self, "File_IsInstallation", "Key_IsInstallation");
		System.out.println("isInstallation---" + isInstallation);
		// The flag is written only once; later launches find "yes" and leave it unchanged.
		if(isInstallation == null || isInstallation.equals(""))
		{
			SPM.saveString(self, "File_IsInstallation", "Key_IsInstallation", "yes");
		}

		// 检测版本更新
		// 无网模式
		if(!MainApp.appStatus.isNetworkEnable())
		{
			login();
		}
		else
		{
			checkUpdate();
		}
	}

	private void checkUpdate()
	{
		// 检测版本更新
		AllBll.getInstance().CheckUpdate(self, updateHandler, R.id.btnNewVersion, 1);
	}

	Handler updateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Message text shown by the btnOK and btnClear toasts; it is null when the message
			// carries no object.
			String result = msg.obj != null ? msg.obj.toString() : null;
			switch(msg.what)
			{
			case R.id.btnNewVersion:
				// 登录检测版本更新
				if(msg.obj != null)
				{
					CheckUpdateModel model = JsonParser.getInstance().GetCheckUpdate(msg.obj.toString());
					if(model != null)
					{
						// A dialog appears only for resultcode 1 with a higher version. A null
						// message, an unparsed reply, any other code or a version that is not
						// higher all go to login.
						if(model.getResultcode() == 1)
						{
							isInstall = model.getIsinstall();
							// loaderAPK is created here, before either dialog can appear, so
							// downloadAPK always finds a loader; it is given updateHandler as its
							// handler.
							loaderAPK = new LoaderApk(self, updateHandler);
							String versionName = model.getNewversion();
							if(loaderAPK.isHigherAPK(versionName))
							{
								// 有新版本
								if(isInstall.equals("1"))
								{
									// 强制安装
									MyDialogQiangZhi dialog = new MyDialogQiangZhi(self, model.getDescription(),
											model.getNewversion(), model.getDownloadaddr());
									dialog.show();
								}
								else
								{
									// 不强制，可选择不更新进入程序
									MyDialog dialog = new MyDialog(self, model.getDescription(), model.getNewversion(),
											model.getDownloadaddr());
									dialog.show();
								}
							}
							else
							{
								login();
							}
						}
						else
						{
							login();
						}
					}
					else
					{
						login();
					}
				}
				else
				{
					login();
				}
				break;
			// btnOK and btnClear are handled the same way: an optional update continues to login,
			// while a forced update closes the activity because the user may not skip it. Then the
			// result is toasted and the progress dialog is closed.
			case R.id.btnOK:
				if(!isInstall.equals("1"))
				{
					login();
				}
				else
				{
					finish();
				}
				Toast.makeText(self, result, Toast.LENGTH_SHORT).show();
				if(dialog.isShowing())
					dialog.dismiss();
				break;
			case R.id.btnClear:
				if(!isInstall.equals("1"))
				{
					login();
				}
				else
				{
					finish();
				}
				Toast.makeText(self, result, Toast.LENGTH_SHORT).show();
				if(dialog.isShowing())
					dialog.dismiss();
				break;
			case R.id.tvTitle:
				// 更新下载进度
				int sizeHundredths = (int) (msg.arg1 * 100f / MB);
				float sizeMB = (float) sizeHundredths / 100f;

				// arg2 is the downloaded byte count; the 100L makes the product long so it cannot
				// overflow int. Example: 2,621,440 of 5,242,880 bytes gives 50%.
				dialog.setMessage("共" + sizeMB + "M,已下载" + msg.arg2 * 100L / msg.arg1 + "%");

				break;
			}
		};
	};

	/**
	 * Created in downloadAPK, then updated and dismissed by updateHandler.
	 */
	private ProgressDialog dialog;

	private void downloadAPK(String version, String apkurl)
	{
		// 显示进度条
		dialog = new ProgressDialog(self);
		// Tapping outside the dialog does not close it during a download.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle("正在下载");
		dialog.setMessage("下载新版本,请稍候...");
		dialog.show();
		// Progress and completion come back through the handler given to loaderAPK when it was
		// created.
		loaderAPK.downLoad(version, apkurl);
	}

	/**
	 * 自定义更新提示
	 * 
	 */
	private final class MyDialog extends android.app.Dialog
	{
		public String title;
		public String version;
		public String apkurl;
		private TextView tvTitle;

		private MyDialog(Context context, String title, String version, String apkurl)
		{
			super(context);
			this.title = title;
			this.version = version;
			this.apkurl = apkurl;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			Window win = getWindow();
			win.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
			setContentView(R.layout.user_logo_update);

			tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvTitle.setText("版本更新说明：\n" + title);

			// Not cancelable, so the prompt closes only through one of its buttons.
			this.setCancelable(false);

			// 更新
			Button btnUpDate_yes = (Button) findViewById(R.id.btnUpDate_yes);
			btnUpDate_yes.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MyDialog.this.dismiss();
					// The prompt is dismissed first so the progress dialog replaces it.
					downloadAPK(version, apkurl);
				}
			});

			Button btnUpDate_no = (Button) findViewById(R.id.btnUpDate_no);
			btnUpDate_no.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MyDialog.this.dismiss();
					// Skipping the update continues with the normal login.
					login();
				}
			});

		}

	}

	/**
	 * 自定义更新提示
	 * 
	 */
	private final class MyDialogQiangZhi extends android.app.Dialog
	{
		public String title;
		public String version;
		public String apkurl;
		private TextView tvTitle;

		private MyDialogQiangZhi(Context context, String title, String version, String apkurl)
		{
			super(context);
			this.title = title;
			this.version = version;
			this.apkurl = apkurl;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			Window win = getWindow();
			win.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
			setContentView(R.layout.user_logo_update);

			tvTitle = (TextView) findViewById(R.id.tvTitle);
			tvTitle.setText("版本更新说明：\n" + title);

			this.setCancelable(false);
			// 更新
			Button btnUpDate_yes = (Button) findViewById(R.id.btnUpDate_yes);
			btnUpDate_yes.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MyDialogQiangZhi.this.dismiss();
					downloadAPK(version, apkurl);
				}
			});

			Button btnUpDate_no = (Button) findViewById(R.id.btnUpDate_no);
			// GONE also removes the button's space from the layout.
			btnUpDate_no.setVisibility(View.GONE);
		}
	}

	/**
	 * 登录判断
	 */
	public void login()
	{
		user = SPM.getUser(self);
		String loginname = user.getLoginName();
		// The password is sent as a lowercase MD5 hex string; setLoginInfo stores the same form.
		String pwd = MD5.getInstance().getMD5ofStr(user.getPwd()).toLowerCase();
		if(loginname.equals("") || pwd.equals(""))
		{
			// Without stored credentials the user goes to the Login screen and this screen closes.
			startActivity(new Intent(self, Login.class));
			finish();
		}
		else
		{
			// 无网模式
			if(!MainApp.appStatus.isNetworkEnable())
			{
				Message msg = new Message();
				// A fake reply with resultcode -3, which handler treats as offline and answers
				// from the cached login.
				msg.obj = "{'resultcode':-3}";
				msg.what = R.id.btnLogin;
				// The delay keeps the launch screen visible before the cached login is used.
				handler.sendMessageDelayed(msg, 5000);// 延时5秒
			}
			else
			{
				imgLogo.setImageResource(R.drawable.user_login_ing);
				// The server reply comes back on handler with R.id.btnLogin as its message code.
				AllBll.getInstance().ParentLogin(self, handler, R.id.btnLogin, loginname, pwd);
			}

		}
	}

	/**
	 * Turns a login reply into the next screen. Success or a usable cached login go through
	 * setLoginInfo; every other path opens Login.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
			case R.id.btnLogin:
				// 登录判断
				if(msg.obj != null)
				{
					ParentLoginResult model = JsonParser.getInstance().ParentLoginNew(msg.obj.toString());
					if(model != null)
					{
						// Codes 1 and 3 both count as success. The result is saved to
						// ParentUser.obj so a later offline launch can reuse it.
						if(model.getResultcode() == 1 || model.getResultcode() == 3)
						{
							// 密码正确，进入首页
							MyDate.saveData(model, "ParentUser.obj");
							setLoginInfo(model);
						}
						else if(model.getResultcode() == -3)
						{
							// 无网络情况下判断缓存中是否有登陆信息
							File file = new File(MainApp.MiBaby_File + "/" + "ParentUser.obj");
							if(file.exists())
							{
								ParentLoginResult savedModel = (ParentLoginResult) MyDate
										.getData("ParentUser.obj");
								if(savedModel != null)
								{
									setLoginInfo(savedModel);
								}
								else
								{
									startActivity(new Intent(self, Login.class));
								}
							}
							else
							{
								startActivity(new Intent(self, Login.class));
							}

						}
						else
						{
							// 登录失败，返回登录页面
							startActivity(new Intent(self, Login.class));
						}
					}
					else
					{
						// 登录失败，返回登录页面
						startActivity(new Intent(self, Login.class));
					}
				}
				else
				{
					// 登录失败，返回登录页面
					startActivity(new Intent(self, Login.class));
				}

				// Runs after every branch, so this screen closes whatever the login result was.
				finish();
				break;
			}
		}

		/**
		 * 将数据保存至缓存/SD卡
		 * 
		 * @param model
		 */
		private void setLoginInfo(ParentLoginResult model)
		{
			// Only the first child in the list is used. Any exception inside the try is printed,
			// and in that case MainActivity is not started.
			Child child = null;
			try
			{
				System.out.println("孩子个数=" + model.getList().size());
				if(model.getList().size() > 0)
				{
					child = model.getList().get(0);
				}

				// 保存当前孩子信息
				// 保存密码MD5
				child.setPwdMd5(MD5.getInstance().getMD5ofStr(SPM.getUser(self).getPwd()).toLowerCase());
				MainApp.appStatus.setChild(child);
				System.out.println("getChild=" + MainApp.appStatus.getChild().getChildname());
				// 记住用户
				user = new User();
				user.setID(child.getChildid());
				user.setLoginName(SPM.getUser(self).getLoginName());
				user.setRemeber(true);
				user.setPwd(SPM.getUser(self).getPwd());// 保存密码
				user.setPwdMD5(MD5.getInstance().getMD5ofStr(SPM.getUser(self).getPwd()).toLowerCase());
				SPM.setUser(self, user);
				// The child's id is saved as the parent user id.
				SPM.setParentUser(self, child.getChildid());
				startActivity(new Intent(self, MainActivity.class));
				finish();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		// A repeat count of 0 means holding the back key exits only once; the key exits the whole
		// app, not just this screen.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			MainApp.application.exitApp();
			handled = true;
		}
		return handled;
	}
}
