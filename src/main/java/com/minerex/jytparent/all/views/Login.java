/*
 * Parent login screen: prefills the form from saved user data, sends the login name with the
 * lowercase MD5 of the password through AllBll, and handles the reply on the handler field. Result
 * codes 1 and 3 count as success: the result is cached to a file, the first child becomes the
 * active child in MainApp.appStatus, a User holding the password hash (and the plain password
 * while remember is set) is saved via SPM, and MainActivity is started before this screen
 * finishes. Code 0 reports a wrong number or password, 2 a disabled account, anything else a
 * network failure. A text watcher on the login-name field can clear the password field.
 */
package com.minerex.jytparent.all.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.minerex.jytparent.R;
import com.minerex.jytparent.all.bll.AllBll;
import com.minerex.jytparent.all.model.User;
import com.minerex.jytparent.api.JsonParser;
import com.minerex.jytparent.app.MainApp;
import com.minerex.jytparent.common.model.Child;
import com.minerex.jytparent.common.model.ParentLoginResult;
import com.minerex.jytparent.common.views.BaseActivity;
import com.minerex.utils.MD5;
import com.minerex.utils.MyDate;
import com.minerex.utils.SPM;

/**
 * 登录页面
 * 
 * 
 */
public class Login extends BaseActivity implements View.OnClickListener {

	private Button btnLogin;
	private EditText txtLoginName;
	private EditText txtPwd;
	
	private User user;
	/**
	 * Never changed, so remember is always on and the plain password is always saved.
	 */
	private boolean remeber = true;// 默认记住
	private Login self = this;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.p_login);
		super.onCreate(savedInstanceState);

		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		txtLoginName = (EditText) findViewById(R.id.txtLoginName);
		txtPwd = (EditText) findViewById(R.id.txtPwd);
		txtLoginName.addTextChangedListener(mTextWatcher);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);

		user = SPM.getUser(self);
		txtLoginName.setText(user.getLoginName());
		txtPwd.setText(user.getPwd());
	}

	/**
	 * 登录
	 */
	private void login() {
		// 启动异步加载信息
		String loginname = txtLoginName.getText().toString().trim();
		// Hashes the trimmed password and lowercases the hex digest before sending it.
		String pwd = MD5.getInstance()
				.getMD5ofStr(txtPwd.getText().toString().trim()).toLowerCase();

		if (loginname.equals("")) {
			Toast.makeText(self, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		} else if (pwd.equals("")) {
			Toast.makeText(self, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}

		// 设置登录按钮不可用
		btnLogin.setClickable(false);
		// A new progress dialog is made per attempt, and the button stays disabled until the
		// handler re-enables it.
		dialog = new ProgressDialog(self);
		dialog.setMessage("登陆中,请稍候...");
		dialog.show();
		// 登录逻辑处理
		AllBll.getInstance().ParentLogin(self, handler, R.id.btnLogin,
				loginname, pwd);
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			// Without a network the request is not sent and a failure toast is shown instead.
			if (!MainApp.appStatus.isNetworkEnable()) {
				Toast.makeText(self, getResources()
						.getString(R.string.NetFailure), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			login();
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The handler only receives this reply after login() has created the dialog.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			switch (msg.what) {
			case R.id.btnLogin:
				// Re-enabled on every reply, successful or not, so the user can retry.
				btnLogin.setClickable(true);
				String result = msg.obj.toString();
				ParentLoginResult model = JsonParser.getInstance()
						.ParentLoginNew(result);
				// Codes 1 and 3 both log in; the parsed result is first saved to "ParentUser.obj"
				// through MyDate.
				if (model.getResultcode() == 1
						|| model.getResultcode() == 3) {
					// 缓存登录用户信息
					MyDate.saveData(model, "ParentUser.obj");
					setLoginInfo(model);
					
				} else if (model.getResultcode()==0) {

					Toast.makeText(self, "手机号码或密码错误", Toast.LENGTH_SHORT)
							.show();
				} else if (model.getResultcode()==2) {
					Toast.makeText(self, "您的手机帐号已被禁用", Toast.LENGTH_SHORT)
					.show();
				} else {
					Toast.makeText(self,
							getResources().getString(R.string.NetFailure),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};

		/**
		 * 设置登录用户信息
		 * 
		 * @param model
		 */
		private void setLoginInfo(ParentLoginResult model) {
			try {
				Child child=null;
				// The first child in the returned list becomes the active child.
				if(model.getList().size()>0){
					child= model.getList().get(0);
				}
				// The child keeps the password's lowercase MD5, matching the hash sent at login.
				child.setPwdMd5(MD5.getInstance()
						.getMD5ofStr(txtPwd.getText().toString().trim())
						.toLowerCase());
				MainApp.appStatus.setChild(child);

				user = new User();
				user.setID(child.getChildid());
				user.setLoginName(txtLoginName.getText().toString().trim());
				user.setRemeber(remeber);

				user.setPwdMD5(MD5
						.getInstance()
						.getMD5ofStr(
								txtPwd.getText().toString().trim())
						.toLowerCase());
				// The plain password is saved only while remember is set, for prefilling the form
				// next time.
				if (remeber) {
					user.setPwd(txtPwd.getText().toString().trim());
				}

				// 保存本地用户信息
				SPM.setUser(self, user);
				// The child id is also recorded as the logged-in parent user.
				SPM.setParentUser(self, child.getChildid());
				startActivity(new Intent(self, MainActivity.class));

				// Finishing removes the login screen, so going back from MainActivity does not
				// return here.
				finish();
			} catch (Exception e) {
				// Any failure while saving is only printed, leaving the user on the login screen.
				e.printStackTrace();
			}

		}
	};

	private TextWatcher mTextWatcher = new TextWatcher() {

		private CharSequence temp;

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			// temp is the sequence passed to beforeTextChanged; when its length is zero the
			// password field is emptied.
			if (temp.length() == 0) {
				txtPwd.setText("");
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen; every other key returns false without being passed to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return false;
		}
	}
}
